/*
 * Tests that a setting changed on the settings screen reaches a restarted main screen. Also tests
 * how SettingsScreen stores a setting: as a text file named after its key in the app's files
 * directory, read back as a boolean.
 */
package launcher.mco.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import launcher.mco.mobi.settings.SettingsScreen;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void untickingHomeButtonHidesItOnReturn() throws Exception {
        MainActivity main = TestApp.start(null);
        assertEquals(View.VISIBLE, main.homeButton.getVisibility());
        main.menuButton.performClick();
        // The settings button finishes MainActivity. The intent it started is then used to build
        // SettingsActivity, as the system would.
        main.settingsButton.performClick();
        assertTrue(main.isFinishing());
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();

        ArrayList<View> found = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(found, "Кнопка \"Домой\"", View.FIND_VIEWS_WITH_TEXT);
        CheckBox homeBox = (CheckBox) found.get(0);
        assertTrue(homeBox.isChecked());
        homeBox.performClick();
        assertFalse(homeBox.isChecked());
        // An unticked box draws mc_deactive_checkbox, checked through the drawable's resource id.
        assertEquals(R.drawable.mc_deactive_checkbox, shadowOf(homeBox.getButtonDrawable().getCurrent()).getCreatedFromResId());

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The intent from back builds a new MainActivity, which reads the saved choice and hides
        // Home.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(View.GONE, restarted.homeButton.getVisibility());
    }

    @Test
    public void savedSettingLoadsBackAndAbsentFileGivesDefault() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsScreen prefs = new SettingsScreen(activity);
        // The file is the key plus .txt, and loading index 2 reads it back, so settings.viewTitle
        // sits at index 2.
        File titleFile = new File(activity.getFilesDir(), "settings.viewTitle.txt");
        assertFalse(titleFile.exists());
        // A missing file loads as false.
        assertFalse(prefs.loadSetting((byte) 2));
        prefs.saveSetting("settings.viewTitle", true);
        assertTrue(prefs.loadSetting((byte) 2));
        // only "true", in any case, loads as true
        try (FileOutputStream out = new FileOutputStream(titleFile)) {
            out.write("yes".getBytes());
        }
        assertFalse(prefs.loadSetting((byte) 2));
    }
}
