/*
 * Keeps a table of on/off preferences persisted as one small text file per key, and builds the
 * themed Android views of a settings screen. The constructor fills the table with defaults,
 * resolves the app's files directory, and only then replaces each default with what loadSetting
 * reads, so dataDir must be set before that loop runs. saveSetting writes a value in the textual
 * form that loadSetting parses back. Every view factory and its touch or hover listener reads the
 * dark-mode entry of the shared settings array to pick drawables and colors, and sizes everything
 * through dp.
 */
package launcher.mco.mobi.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import launcher.mco.mobi.R;

public class SettingsScreen
{
	/**
	 * Used both as the parent context for created views and dialogs and, through its application
	 * context, for toasts and display density.
	 */
	private final Activity activity;
	// index 9 ("settings.blackMode") selects the dark variants used by the view factories below
	public final Setting[] settings;
	/**
	 * Stays null if getFilesDir throws; string concatenation then builds paths that start with
	 * "null/".
	 */
	public File dataDir = null;
	public SettingsScreen(Activity activity)
	{
		// Each entry's value starts as its default and is overwritten by the loop below; the array
		// position is the id passed to loadSetting.
		settings = new Setting[] {
			new Setting("Разрешить JavaScript", true, "settings.allowJavaScript", (byte) -127),
			new Setting("Загружать картинки", true, "settings.allowLoadImages", (byte) -127),
			new Setting("Отображать заголовок", false, "settings.viewTitle", (byte) -127),
			new Setting("Сохранять текущий url", true, "settings.saveCurrentURL", (byte) -127),
			new Setting("Закруглить URL строку", true, "settings.circleURL", (byte) -127),
			new Setting("Кнопка \"Домой\"", true, "settings.viewButtonHome", (byte) -127),
			new Setting("Обновить страницу свайпом", false, "settings.swipeToRefresh", (byte) -127),
			new Setting("Копирование ссылки из URL", true, "settings.copyAddressFromURL", (byte) -127),
			new Setting("Отображать иконку страницы", true, "settings.viewFaviconWebPage", (byte) -127),
			new Setting("Тёмный фон (нестабильно)", false, "settings.blackMode", (byte) -127),
			new Setting("ВВ-Код зажатием картинки", true, "settings.copyAddressDownImg", (byte) -127)
		};
		// Assigned before the try so showToast can use the activity if resolving the files
		// directory fails.
		this.activity = activity;
		try
		{
			dataDir = activity.getFilesDir();
		}
		catch (Exception exception)
		{
			showToast("Error: " + exception);
		}
		// A byte counter is enough here because the table has eleven entries.
		for (byte id = 0; id < settings.length; id++) {
			settings[id].value = loadSetting(id);
		}
	}
	/**
	 * One preference: a display title, its current value (a Boolean in every entry built here,
	 * which the casts elsewhere rely on), the file-name key, and a byte default.
	 */
	public class Setting
	{
		public final String title;
		/**
		 * Typed as Object, but every reader casts it to Boolean, so storing any other type would
		 * make those casts throw.
		 */
		public Object value;
		public final String key;
		public final byte defaultValue;
		
		public Setting(String title, Object value, String key, byte defaultValue)
		{
			this.title = title;
			this.value = value;
			this.key = key;
			this.defaultValue = defaultValue;
		}
	}
	public void showInfoDialog(String info)
	{
		// The dialog is not cancelable, so back presses and outside taps do not close it; only the
		// OK button does.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Информация")
			.setMessage(info)
			.setIcon(R.drawable.ic_launcher)
			.setCancelable(false)
			.setNegativeButton("ОК",
				new OkClickListener());
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Does nothing itself; the negative button of an AlertDialog dismisses the dialog on its own
	 * after the click.
	 */
	private class OkClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id)
		{ }
	}
	public LinearLayout createPanel()
	{
		LinearLayout panel = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dp(5), 0, dp(5), 0);
		panel.setLayoutParams(layoutParams);
		panel.setOrientation(LinearLayout.VERTICAL);
		// Light grey panel normally, near-black when dark mode is on; the choice is fixed at
		// creation time.
		panel.setBackgroundColor(!(Boolean) settings[9].value ? 0xFFD4D4D4 : 0xFF1B1B1B);
		panel.setPadding(dp(4), dp(4), dp(4), dp(4));
		return panel;
	}
	public Button createButton(String text)
	{
		Button button = new Button(activity);
		LinearLayout.LayoutParams params =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(42));
		params.setMargins(0, dp(2), 0, dp(2));
		button.setLayoutParams(params);
		button.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.ic_button : R.drawable.ic_button_dark);
		button.setTextColor(!(Boolean) settings[9].value ? 0xFF000000 : 0xFFBBBBBB);
		button.setText(text);
		button.setAllCaps(false);
		// Both listeners return false so the button's normal click handling still runs after the
		// background swap.
		button.setOnTouchListener(new ButtonTouchListener());
		button.setOnHoverListener(new ButtonHoverListener());
		return button;
	}
	private class ButtonTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Shows the pressed drawable on finger down and restores the resting one on finger up;
			// the theme is re-read on each event, so it follows later changes to the dark-mode
			// value.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				v.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.ic_button_touch : R.drawable.ic_button_touch_dark);
			if (event.getAction() == MotionEvent.ACTION_UP)
				v.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.ic_button : R.drawable.ic_button_dark);
			return false;
		}
	}
	private class ButtonHoverListener implements View.OnHoverListener
	{
		@Override
		public boolean onHover(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
				v.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.ic_button_touch : R.drawable.ic_button_touch_dark);
			if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
				v.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.ic_button : R.drawable.ic_button_dark);
			return false;
		}
	}
	/**
	 * The check drawable follows the checked state, and setChecked sets the starting state from
	 * active.
	 */
	public CheckBox createCheckBox(String text, boolean active)
	{
		CheckBox checkbox = new CheckBox(activity);
		LinearLayout.LayoutParams params =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(42));
		params.setMargins(0, dp(2), 0, dp(2));
		checkbox.setLayoutParams(params);
		// The check drawable follows the checked state, and setChecked sets the starting state
		// from active.
		checkbox.setButtonDrawable(R.drawable.mc_checkbox);
		checkbox.setChecked(active);
		checkbox.setTextColor(!(Boolean) settings[9].value ? 0xFF000000 : 0xFFBBBBBB);
		checkbox.setText(text);
		checkbox.setPadding(dp(2), 0, dp(2), 0);
		checkbox.setOnTouchListener(new CheckBoxTouchListener());
		checkbox.setOnHoverListener(new CheckBoxHoverListener());
		return checkbox;
	}
	private class CheckBoxHoverListener implements View.OnHoverListener
	{
		public boolean onHover(View view, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
				view.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.ic_button_touch : R.drawable.ic_button_touch_dark);
			if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
				view.setBackgroundResource(0);
			return false;
		}
	}
	private class CheckBoxTouchListener implements View.OnTouchListener
	{
		public boolean onTouch(View view, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				view.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.ic_button_touch : R.drawable.ic_button_touch_dark);
			// As with hover, release clears the pressed highlight to no background.
			if (event.getAction() == MotionEvent.ACTION_UP)
				view.setBackgroundResource(0);
			return false;
		}
	}
	/**
	 * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
	 * truncation; with density 2.75, dp(5) gives 13.75 + 0.5 = 14.25, which becomes 14.
	 */
	public int dp(int value)
	{
		return (int) (value * activity.getApplicationContext()
			.getResources().getDisplayMetrics().density + 0.5f);
	}
	public void showToast(String info)
	{ 
		Context context = activity.getApplicationContext();
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_LONG);
		toast.show();
 	}
	/**
	 * Returns the stored value for the entry at id, or that entry's current value when the file
	 * cannot be opened or read.
	 */
	public boolean loadSetting(byte id)
	{
		StringBuffer strBuffer = new StringBuffer();
		try
		{
			// Reads the whole file one byte at a time, treating each byte as a character.
			FileInputStream fin = new FileInputStream(dataDir + "/" + settings[id].key + ".txt");
			int c;
			while( (c = fin.read()) != -1) {
				strBuffer.append((char) c);
			}
			fin.close();
		}
		catch (Exception exception)
		{ return (Boolean) settings[id].value; }
		boolean value = (Boolean) settings[id].value; 
		try
		{ value = Boolean.parseBoolean(strBuffer.toString()); }
		catch (Exception exception) {} 
		return value;
	}
	public TextView createHeaderText(String text)
	{
		TextView textView = new TextView(activity);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(26)));
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.lent : R.drawable.lent_dark);
		// Dark navy header text normally, a brighter blue in dark mode, drawn over the matching
		// ribbon drawable.
		textView.setTextColor(!(Boolean) settings[9].value ? 0xFF002A41 : 0xFF015C8E);
		textView.setText(text);
		textView.setBottom(dp(10));
		return textView;
	}
	public Button createMenuButton(String text)
	{
		Button button = new Button(activity);
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(36)));
		button.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.mbutton : R.drawable.mbutton_dark);
		// The text color is the same in both themes; only the background drawables switch.
		button.setTextColor(0xFF007C55);
		button.setText(text);
		button.setAllCaps(false);
		button.setTextSize(18);
		button.setPadding(dp(8), 0, 0, 0);
		// Left-aligned with an 8dp left pad, so menu entries read as a list rather than centred
		// buttons.
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setOnTouchListener(new MenuButtonTouchListener());
		button.setOnHoverListener(new MenuButtonHoverListener());
		return button;
	}
	private class MenuButtonTouchListener implements View.OnTouchListener
	{
		public boolean onTouch(View view, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				view.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.mbutton_touch : R.drawable.mbutton_touch_dark);
			if (event.getAction() == MotionEvent.ACTION_UP)
				view.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.mbutton : R.drawable.mbutton_dark);
			return false;
		}
	}
	private class MenuButtonHoverListener implements View.OnHoverListener
	{
		@Override
		public boolean onHover(View view, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
				view.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.mbutton_touch : R.drawable.mbutton_touch_dark);
			if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
				view.setBackgroundResource(!(Boolean) settings[9].value ? R.drawable.mbutton : R.drawable.mbutton_dark);
			return false;
		}
	}
	public LinearLayout createBorderedLayout()
	{
		GradientDrawable border = new GradientDrawable();
		border.setShape(GradientDrawable.RECTANGLE);
		// Dark mode uses a grey stroke and a near-black fill given as signed ARGB ints; the light
		// theme uses black on white.
		border.setStroke(dp(2), !(Boolean) settings[9].value ? Color.BLACK : -12961222);
		border.setColor(!(Boolean) settings[9].value ? Color.WHITE : -16514044);
		LinearLayout panel = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dp(2), dp(1), dp(2), dp(1));
		panel.setLayoutParams(layoutParams);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackground(border);
		// Same frame as createFramedLayout, except that this one has 2dp of inner padding instead
		// of 5dp.
		panel.setPadding(dp(2), dp(2), dp(2), dp(2));
		return panel;
	}
	public ProgressBar createProgressBar()
	{
		ProgressBar pb = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		// A 2dp-high horizontal bar over a fixed light grey background that does not follow the
		// dark-mode setting.
		pb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(2)));
		pb.setBackgroundColor(0xFFD8D8D8);
		return pb;
	}
	/**
	 * Writes the value's string form, so Boolean true becomes "true", which loadSetting parses
	 * back to true; the file is replaced on each save.
	 */
	public void saveSetting(String key, Object value)
	{
		try
		{
			FileOutputStream fileOutput = new FileOutputStream(dataDir + "/" + key + ".txt");
			fileOutput.write(("" + value).getBytes());
			fileOutput.close();
        }
        catch (Exception exception)
		{ showToast("Error: " + exception); }
	}
	/**
	 * A bordered vertical panel with 5dp of inner padding, giving content more room from the frame
	 * than createBorderedLayout does.
	 */
	public LinearLayout createFramedLayout()
	{
		GradientDrawable border = new GradientDrawable();
		border.setShape(GradientDrawable.RECTANGLE);
		border.setStroke(dp(2), !(Boolean) settings[9].value ? Color.BLACK : -12961222);
		border.setColor(!(Boolean) settings[9].value ? Color.WHITE : -16514044);
		LinearLayout panel = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dp(2), dp(1), dp(2), dp(1));
		panel.setLayoutParams(layoutParams);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackground(border);
		panel.setPadding(dp(5), dp(5), dp(5), dp(5));
		return panel;
	}
}
