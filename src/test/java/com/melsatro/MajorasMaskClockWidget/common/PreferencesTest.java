/*
 * Checks the upgrade of preference files written in the old format and the copying of defaults
 * into a new widget. Each widget's file is named by the prefs file name plus the widget id.
 * Opening a file upgrades it once: the play-sound flags become sound choices and the N64 flag is
 * folded into the clock style. Setters called later must not cause a second upgrade.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * Robolectric gives each test fresh shared preferences, so files from one test do not leak
	 * into the other.
	 */
	Context mContext = RuntimeEnvironment.getApplication();

	/** A version 0 file is upgraded once; play flags become NONE sounds, N64 folds into the style. */
	@Test
	public void versionZeroFilesAreUpgradedOnce() {
		// Widget 1 has the dawn sound off, N64 on and the time-travel style.
		mContext.getSharedPreferences(MMCW.PrefsFileName() + 1, Context.MODE_PRIVATE).edit()
				.putBoolean("PlayDawnSound", false).putBoolean("UseN64Graphics", true)
				.putInt("ClockStyle", MMCW.ClockStyle._TIME_TRAVEL.ordinal()).commit();
		// Widget 2 has only N64 set, and the style it reads back below is clock tower N64.
		mContext.getSharedPreferences(MMCW.PrefsFileName() + 2, Context.MODE_PRIVATE).edit()
				.putBoolean("UseN64Graphics", true).commit();

		MMCWPreferences timeTravel = new MMCWPreferences(mContext, 1);
		assertEquals(MMCW.DawnSound.NONE.ordinal(), timeTravel.GetDawnSound());
		// The dusk flag was never written, and it reads back as WOLFOS_ONLY.
		assertEquals(MMCW.DuskSound.WOLFOS_ONLY.ordinal(), timeTravel.GetDuskSound());
		assertEquals(MMCW.ClockStyle._TIME_TRAVEL_N64.ordinal(), timeTravel.GetClockStyle());
		// After the upgrade the N64 flag reads false, because the style now carries it.
		assertFalse(timeTravel.GetUseN64Graphics());
		// The clock tower turns N64 and no further.
		assertEquals(MMCW.ClockStyle._CLOCK_TOWER_N64.ordinal(), new MMCWPreferences(mContext, 2).GetClockStyle());

		// These old-style setters are applied to the upgraded file, and the reopened file shows
		// the dusk sound unchanged and the flag true, so no second upgrade ran.
		timeTravel.SetPlayDuskSound(false);
		timeTravel.SetUseN64Graphics(true);
		MMCWPreferences reopened = new MMCWPreferences(mContext, 1);
		assertEquals(MMCW.DuskSound.WOLFOS_ONLY.ordinal(), reopened.GetDuskSound());
		assertTrue(reopened.GetUseN64Graphics());
	}

	/** A new widget gets the defaults copied in, and stays not set up. */
	@Test
	public void newWidgetGetsTheDefaultPreferences() {
		// The constructor with no id writes the default preferences, which
		// SetThisWidgetsDefaultPreferences copies into widget 3's file.
		new MMCWPreferences(mContext).SetDawnHour(5);
		new MMCWPreferences(mContext).SetDiamondColor(MMCW.DiamondColor.BLUE_DIAMOND.ordinal());
		MajorasMaskClockWidgetConfig.SetThisWidgetsDefaultPreferences(mContext, 3);
		MMCWPreferences widget = new MMCWPreferences(mContext, 3);
		assertEquals(5, widget.GetDawnHour());
		assertEquals(MMCW.DiamondColor.BLUE_DIAMOND.ordinal(), widget.GetDiamondColor());
		assertFalse(widget.GetWidgetSetup());
	}
}
