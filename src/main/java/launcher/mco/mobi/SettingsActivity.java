/*
 * Builds the settings screen in code: one checkbox per entry of the SettingsScreen helper's
 * settings array, each saving its value when changed, inside a scroll view. The dark or light look
 * is chosen by settings[9], read as a boolean. Leaving by the back button or the system back key
 * starts a new MainActivity and finishes this one.
 */
package launcher.mco.mobi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import launcher.mco.mobi.settings.SettingsScreen;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Holds every setting as read at creation; the checkbox listeners update its values in place.
     */
    SettingsScreen prefs;

    // Логика экрана настроек
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // помощник сам считывает все настройки
        prefs = new SettingsScreen(this);
        // та же тема, что и на главном экране
        setTheme((boolean)prefs.settings[9].value?R.style.Theme_AppCompat_NoActionBar:R.style.Theme_AppCompat_Light_NoActionBar);
        // setTheme has to come before super.onCreate so that the chosen theme applies to the
        // window being created.
        super.onCreate(savedInstanceState);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor((boolean)prefs.settings[9].value?Color.BLACK:-1513240);
        LinearLayout rootLayout = prefs.createPanel();
        scrollView.addView(rootLayout);

        // кнопка возврата на главный экран
        Button backButton = prefs.createMenuButton("< Назад");
        rootLayout.addView(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToMain();
            }
        });
        rootLayout.addView(prefs.createHeaderText("Настройки"));

        // по флажку на каждую настройку
        LinearLayout settingsLayout = prefs.createBorderedLayout();
        rootLayout.addView(settingsLayout);
        // The loop index doubles as the listener's id, so each checkbox writes back to the same
        // array slot it was built from.
        for(byte i=0; i < prefs.settings.length; i++) {
            CheckBox settingCheckBox = prefs.createCheckBox(prefs.settings[i].title, (boolean)prefs.settings[i].value);
            settingCheckBox.setOnCheckedChangeListener(new SettingListener(i));
            settingsLayout.addView(settingCheckBox);
        }
        setContentView(scrollView);
    }

    // Главная активность закрылась при переходе сюда, поэтому запускаем её заново
    void returnToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        returnToMain();
    }

    // Сохраняет изменённую настройку
    class SettingListener implements CompoundButton.OnCheckedChangeListener {
        public final byte id;

        public SettingListener(byte id) {
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Updates the in-memory value, so later reads of prefs on this screen agree, and
            // stores it under the setting's key through saveSetting.
            prefs.settings[id].value = isChecked;
            prefs.saveSetting(prefs.settings[id].key, isChecked);
        }
    }
}
