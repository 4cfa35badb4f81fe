/*
 * Keeps one widget's pending settings while the tabbed screen is open and commits them on OK.
 * onCreate reads the widget ID from the intent, copies the stored preferences into tempPrefs and
 * gives the pager the tabs for the widget's type. The tab fragments edit the public tempPrefs
 * fields. mainOK writes every field back, marks the widget set up, redraws it through the provider
 * of its type and returns the ID.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melsatro.MajorasMaskClockWidget.MajorasMaskClockWidgetProvider;
import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.HudWidget.MajorasMaskHudClockWidgetProvider;
import com.melsatro.MajorasMaskClockWidget.tabswipe.TabsPagerAdapter;

/**
 * Configuration screen of both widget types, opened by the launcher when a widget is placed and by
 * a tap on the widget. The tabs write their edits into tempPrefs; mainOK stores them, redraws the
 * widget and hands the launcher RESULT_OK. Until then the result is RESULT_CANCELED.
 */
public class MajorasMaskClockWidgetConfig extends FragmentActivity {
	/**
	 * Stays INVALID_APPWIDGET_ID when the intent has no ID extra, and the preferences are then
	 * opened under that value.
	 */
	int mAppWidgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	public TempPrefs tempPrefs;

	/**
	 * The open screen's edits. It starts from the widget's stored preferences, so what the user
	 * leaves alone keeps its value.
	 */
	public static class TempPrefs {
		public int dawnHour;
		public int dawnMinute;
		public int duskHour;
		public int duskMinute;
		public boolean playSounds;
		public float volume;
		public boolean playDawnSound;
		public boolean playDuskSound;
		public int dawnSound;
		public int duskSound;
		public boolean playBellToll;
		public boolean playKerchunkSound;
		public int kerchunkFrequencyIndex;
		public boolean enableKerchunkVibration;
		public int kerchunkVibrationFrequencyIndex;
		public int kerchunkVibrationStrength;
		public String silentTimes;
		public int clockStyle;
		public int diamondColor;
		public int diamondDateFont;
		public int diamondCustomColor;

		/**
		 * A one-time copy. Stored values that change while the screen is open are not seen here.
		 */
		TempPrefs(MMCWPreferences preferences) {
			dawnHour = preferences.GetDawnHour();
			dawnMinute = preferences.GetDawnMinute();
			duskHour = preferences.GetDuskHour();
			duskMinute = preferences.GetDuskMinute();
			playSounds = preferences.GetPlaySounds();
			volume = preferences.GetVolume();
			playDawnSound = preferences.GetPlayDawnSound();
			playDuskSound = preferences.GetPlayDuskSound();
			dawnSound = preferences.GetDawnSound();
			duskSound = preferences.GetDuskSound();
			playBellToll = preferences.GetPlayBellToll();
			playKerchunkSound = preferences.GetPlayKerchunkSound();
			kerchunkFrequencyIndex = preferences.GetKerchunkFrequencyIndex();
			enableKerchunkVibration = preferences.GetEnableKerchunkVibration();
			kerchunkVibrationFrequencyIndex = preferences.GetKerchunkVibrationFrequencyIndex();
			kerchunkVibrationStrength = preferences.GetKerchunkVibrationStrength();
			silentTimes = preferences.GetSilentTimes();
			clockStyle = preferences.GetClockStyle();
			diamondColor = preferences.GetDiamondColor();
			diamondDateFont = preferences.GetDiamondDateFont();
			diamondCustomColor = preferences.GetDiamondCustomColor();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher drops a new widget whose configuration ends without OK.
		setResult(RESULT_CANCELED);

		mAppWidgetID = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		MMCWPreferences preferences = new MMCWPreferences(this, mAppWidgetID);
		tempPrefs = new TempPrefs(preferences);

		setContentView(R.layout.config);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The HUD provider stamps its type on a new widget; a dial widget keeps the default Normal.
		pager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), preferences.GetWidgetType()));
	}

	/**
	 * The ID read in onCreate, or INVALID_APPWIDGET_ID when the intent had none.
	 */
	public int GetAppWidgetID() {
		return mAppWidgetID;
	}

	/**
	 * Gives a widget that is not set up the default preferences.
	 */
	public static void SetThisWidgetsDefaultPreferences(Context context, int appWidgetID) {
		// Builds the widget's preferences from an MMCWPreferences opened without an ID. The new
		// object is not kept, so the constructor's own writes are the whole effect.
		new MMCWPreferences(context, appWidgetID, new MMCWPreferences(context));
	}

	/**
	 * The OK of every tab.
	 */
	public void mainOK(View view) {
		// Opened again under the same ID, not kept from onCreate.
		MMCWPreferences preferences = new MMCWPreferences(this, mAppWidgetID);
		preferences.SetDawnHour(tempPrefs.dawnHour);
		preferences.SetDawnMinute(tempPrefs.dawnMinute);
		preferences.SetDuskHour(tempPrefs.duskHour);
		preferences.SetDuskMinute(tempPrefs.duskMinute);
		preferences.SetPlaySounds(tempPrefs.playSounds);
		// These also store the play flags, in step with the sounds.
		preferences.SetDawnSound(tempPrefs.dawnSound);
		preferences.SetDuskSound(tempPrefs.duskSound);
		preferences.SetPlayBellToll(tempPrefs.playBellToll);
		preferences.SetPlayKerchunkSound(tempPrefs.playKerchunkSound);
		preferences.SetKerchunkFrequencyIndex(tempPrefs.kerchunkFrequencyIndex);
		preferences.SetEnableKerchunkVibration(tempPrefs.enableKerchunkVibration);
		preferences.SetKerchunkVibrationFrequencyIndex(tempPrefs.kerchunkVibrationFrequencyIndex);
		preferences.SetKerchunkVibrationStrength(tempPrefs.kerchunkVibrationStrength);
		preferences.SetClockStyle(tempPrefs.clockStyle);
		preferences.SetDiamondColor(tempPrefs.diamondColor);
		preferences.SetDiamondDateFont(tempPrefs.diamondDateFont);
		preferences.SetDiamondCustomColor(tempPrefs.diamondCustomColor);
		// Volume and silent times land in the common file, shared by all widgets.
		preferences.SetVolume(tempPrefs.volume);
		preferences.SetSilentTimes(tempPrefs.silentTimes);
		// Set only after every value is written. The minute alarm redraws only widgets marked set
		// up.
		preferences.SetWidgetSetup(true);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// The stored type picks the drawing code, so a HUD widget is never drawn as a dial.
		if (preferences.GetWidgetType() == MMCW.WidgetType.HUD.ordinal())
			MajorasMaskHudClockWidgetProvider.update(this, appWidgetManager, mAppWidgetID);
		else
			MajorasMaskClockWidgetProvider.update(this, appWidgetManager, mAppWidgetID);

		// The result carries the widget ID, as the launcher expects from a configuration screen.
		// finish then closes the screen.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetID);
		setResult(RESULT_OK, resultValue);
		finish();
	}
}
