/*
 * Drives the configuration screen of a dial widget through its tabs. Each case stores values,
 * opens the screen, checks what the controls show, changes them and presses OK. It then reads the
 * stored preferences back, and checks the effects of IsDay, the chimes or the drawing. A new
 * widget is bound for every test instance and marked set up before each case.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import static com.melsatro.MajorasMaskClockWidget.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.melsatro.MajorasMaskClockWidget.MajorasMaskClockWidgetProvider;
import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.tabswipe.TabsPagerAdapter;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ConfigScreenTest {
	/**
	 * Every test instance binds its own widget, and mPreferences is opened under that ID.
	 */
	int mID = Bind(MajorasMaskClockWidgetProvider.class);
	MMCWPreferences mPreferences = new MMCWPreferences(GetContext(), mID);

	/** The screen is reopened by a tap on a widget that is set up, so it shows what is stored. */
	@Before
	public void setUp() {
		mPreferences.SetWidgetSetup(true);
	}

	/** The pickers show the stored dawn and dusk; OK stores the new ones, which decide day. */
	@Test
	public void behaviorTabStoresDawnAndDusk() throws Exception {
		mPreferences.SetDawnHour(5);
		mPreferences.SetDawnMinute(30);
		MajorasMaskClockWidgetConfig screen = Open(mID);
		TimePicker dawn = screen.findViewById(R.id.dawnTimePicker);
		TimePicker dusk = screen.findViewById(R.id.duskTimePicker);
		assertEquals(5, dawn.getHour());
		assertEquals(30, dawn.getMinute());
		// Dusk was never set, so this is the default hour.
		assertEquals(18, dusk.getHour());
		// The notice that only sound is affected is hidden for a dial widget.
		assertEquals(View.GONE, screen.findViewById(R.id.willNotAffectHUDGraphicsOnlyAffectsSoundTextView).getVisibility());

		dawn.setHour(7);
		dawn.setMinute(15);
		dusk.setHour(21);
		PressOK(screen);
		assertEquals(7, mPreferences.GetDawnHour());
		assertEquals(15, mPreferences.GetDawnMinute());
		assertEquals(21, mPreferences.GetDuskHour());
		// Day starts at dawn and ends at dusk: 7:14 is night, 7:15 is day, and 21:00 is night
		// again.
		assertFalse(Utils.IsDay(ChimesTest.At(7, 14), GetContext(), mID));
		assertTrue(Utils.IsDay(ChimesTest.At(7, 15), GetContext(), mID));
		assertFalse(Utils.IsDay(ChimesTest.At(21, 0), GetContext(), mID));
	}

	/** With dawn after dusk, the day wraps past midnight. */
	@Test
	public void dayWrapsPastMidnightWhenDawnIsAfterDusk() {
		// With dawn at 20 and dusk at 4, day runs from 20:00 to 3:59. So 23:00, 3:59 and 20:00 are
		// day, and 4:00 and noon are night.
		mPreferences.SetDawnHour(20);
		mPreferences.SetDuskHour(4);
		assertTrue(Utils.IsDay(ChimesTest.At(23, 0), GetContext(), mID));
		assertTrue(Utils.IsDay(ChimesTest.At(3, 59), GetContext(), mID));
		assertTrue(Utils.IsDay(ChimesTest.At(20, 0), GetContext(), mID));
		assertFalse(Utils.IsDay(ChimesTest.At(4, 0), GetContext(), mID));
		assertFalse(Utils.IsDay(ChimesTest.At(12, 0), GetContext(), mID));
	}

	/** The sound tab and the vibration strength slider: each control shows its stored value, hides and shows its rows, and is stored. */
	@Test
	public void soundTabShowsHidesAndStoresEachSetting() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		mPreferences.SetPlaySounds(true);
		mPreferences.SetVolume(.55f);
		mPreferences.SetDawnSound(MMCW.DawnSound.FULL_DAWN.ordinal());
		mPreferences.SetPlayKerchunkSound(false);
		mPreferences.SetKerchunkFrequencyIndex(MMCW.KerchunkRate._3_MINUTES.ordinal());
		mPreferences.SetEnableKerchunkVibration(true);
		mPreferences.SetKerchunkVibrationStrength(30);
		MajorasMaskClockWidgetConfig screen = Open(mID);
		CheckBox playSounds = screen.findViewById(R.id.playSoundsCheckBox);
		CheckBox kerchunk = screen.findViewById(R.id.playKeychunkCheckBox);
		SeekBar volume = screen.findViewById(R.id.volumeSeekbar);
		Spinner dawnSound = screen.findViewById(R.id.dawnSoundSpinner);
		View kerchunkRate = screen.findViewById(R.id.kerchunkFreqSpinner);
		SeekBar strength = screen.findViewById(R.id.kerchunkVibrationSeekbar);
		assertTrue(playSounds.isChecked());
		// A stored volume of .55 shows as progress 55, at 100 steps per unit.
		assertEquals(55, volume.getProgress());
		assertEquals(MMCW.DawnSound.FULL_DAWN.ordinal(), dawnSound.getSelectedItemPosition());
		assertEquals(MMCW.KerchunkRate._3_MINUTES.ordinal(), ((Spinner) kerchunkRate).getSelectedItemPosition());
		assertEquals(30, strength.getProgress());
		// The kerchunk rate is hidden while kerchunk is off, and the strength is shown because
		// vibration is on.
		assertEquals(View.GONE, kerchunkRate.getVisibility());
		assertEquals(View.VISIBLE, strength.getVisibility());

		kerchunk.performClick();
		assertEquals(View.VISIBLE, kerchunkRate.getVisibility());
		playSounds.performClick();
		// Turning off play sounds hides the volume and the kerchunk rate, but the vibration
		// strength still shows.
		assertEquals(View.GONE, volume.getVisibility());
		assertEquals(View.GONE, kerchunkRate.getVisibility());
		assertEquals(View.VISIBLE, strength.getVisibility());
		// Checked again, so that OK stores play sounds as true.
		playSounds.performClick();
		((CheckBox) screen.findViewById(R.id.enableVibrationCheckBox)).performClick();
		assertEquals(View.GONE, strength.getVisibility());

		// Letting go of the volume slider plays the test sound at that volume.
		Utils.mediaPlayer.reset();
		volume.setProgress(30);
		// setProgress does not count as letting go of the slider, so the listener is called
		// directly.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(Utils.mediaPlayer).getState());
		assertEquals(.3f, shadowOf(Utils.mediaPlayer).getLeftVolume(), 1e-6);
		// Letting go of the strength slider vibrates at that strength.
		strength.setProgress(60);
		shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
		Vibrator vibrator = (Vibrator) GetContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Strength 60 gives 110 ms on, 50 ms off and 220 ms on.
		assertArrayEquals(new long[] { 0, 110, 50, 220 }, shadowOf(vibrator).getPattern());
		dawnSound.setSelection(MMCW.DawnSound.NONE.ordinal());
		// The selection reaches its listener only after the looper idles.
		ShadowLooper.idleMainLooper();

		PressOK(screen);
		assertTrue(mPreferences.GetPlaySounds());
		assertEquals(.3f, mPreferences.GetVolume(), 1e-6);
		assertEquals(MMCW.DawnSound.NONE.ordinal(), mPreferences.GetDawnSound());
		// Storing the NONE dawn sound also clears the dawn play flag.
		assertFalse(mPreferences.GetPlayDawnSound());
		assertTrue(mPreferences.GetPlayKerchunkSound());
		assertEquals(MMCW.KerchunkRate._3_MINUTES.ordinal(), mPreferences.GetKerchunkFrequencyIndex());
		// The vibration check box was clicked off earlier, but the strength of 60 is still stored.
		assertFalse(mPreferences.GetEnableKerchunkVibration());
		assertEquals(60, mPreferences.GetKerchunkVibrationStrength());
	}

	/** Add, edit and remove silent times; OK stores the list for every widget, and it mutes. */
	@Test
	public void silentTimesAreAddedEditedRemovedAndStored() throws Exception {
		mPreferences.SetSilentTimes(SilentTimeTest.WEEKEND_NIGHTS.toXML());
		MajorasMaskClockWidgetConfig screen = Open(mID);
		LinearLayout rows = screen.findViewById(R.id.soundConfigLinearLayout);
		// Rows are looked up by view ID, which is the silent time's place in the list.
		TextView weekendNights = rows.findViewById(0);
		// The row reads start-end, then a tab and "No vibration" when vibration is forbidden, then
		// a new line and each day followed by a space.
		assertEquals("22:00-06:30\tNo vibration\nFri Sat ", weekendNights.getText().toString());

		screen.findViewById(R.id.addSilentTimeButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.wednesdaySilentCheckBox)).setChecked(true);
		((TimePicker) dialog.findViewById(R.id.startSilentTimePicker)).setHour(11);
		((TimePicker) dialog.findViewById(R.id.endSilentTimePicker)).setHour(13);
		((CheckBox) dialog.findViewById(R.id.vibrationEnabledSilentTimeCheckBox)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("11:00-13:00\nWed ", ((TextView) rows.findViewById(1)).getText().toString());

		// The edit is read from the same dialog object as the add, so the screen reuses one
		// dialog.
		weekendNights.performClick();
		assertTrue(((CheckBox) dialog.findViewById(R.id.fridaySilentCheckBox)).isChecked());
		assertEquals(22, (int) ((TimePicker) dialog.findViewById(R.id.startSilentTimePicker)).getHour());
		((CheckBox) dialog.findViewById(R.id.sundaySilentCheckBox)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Days are listed from Sunday, whatever order they were checked in.
		assertEquals("22:00-06:30\tNo vibration\nSun Fri Sat ", weekendNights.getText().toString());

		// A long click removes the row. The row left behind is renumbered to ID 0.
		weekendNights.performLongClick();
		assertNull(weekendNights.getParent());
		assertEquals("11:00-13:00\nWed ", ((TextView) rows.findViewById(0)).getText().toString());

		PressOK(screen);
		// Read under another widget's ID to show that the list is stored in the file shared by all
		// widgets.
		String stored = new MMCWPreferences(GetContext(), mID + 1).GetSilentTimes();
		assertEquals(new SilentTime(false, false, false, true, false, false, false, 11, 0, 13, 0, true).toXML(), stored);
		mPreferences.SetPlaySounds(true);
		mPreferences.SetPlayBellToll(true);
		Utils.ResetSounds();
		Utils.mediaPlayer.reset();
		// Wednesday noon falls inside 11:00-13:00, so nothing is queued and the player stays IDLE.
		Utils.PlaySoundsAndVibrate(GetContext(), mPreferences, ChimesTest.At(12, 0));
		assertTrue(Utils.playlist.isEmpty());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(Utils.mediaPlayer).getState());
	}

	/** The style spinner shows the stored style; the chosen one is stored and drawn. */
	@Test
	public void dialGraphicsTabStoresAndDrawsTheClockStyle() throws Exception {
		mPreferences.SetClockStyle(MMCW.ClockStyle._TWILI.ordinal());
		MajorasMaskClockWidgetConfig screen = Open(mID);
		ShowTab(screen, TabsPagerAdapter.GraphicsTab);
		Spinner style = screen.findViewById(R.id.clockStyleSpinner);
		assertEquals(View.VISIBLE, style.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.diamondColorSpinner).getVisibility());
		// The stored style and the spinner position come from different enums. The stored _TWILI
		// shows at the position of SpinnerClockStyle._TWILI.
		assertEquals(MMCW.SpinnerClockStyle._TWILI.ordinal(), style.getSelectedItemPosition());

		style.setSelection(MMCW.SpinnerClockStyle._SPENCER.ordinal());
		ShadowLooper.idleMainLooper();
		PressOK(screen);
		// The spinner position is turned back into the ClockStyle ordinal before it is stored.
		assertEquals(MMCW.ClockStyle._SPENCER.ordinal(), mPreferences.GetClockStyle());
		Bitmap shown = Shown(mID, R.id.widget_imageview);
		// Read opposite the minute's angle at radius 15, where the Spencer style draws this
		// colour.
		assertTrue(Near(0xFF800000, At(shown, Calendar.getInstance().get(Calendar.MINUTE) * 6 + 180, 15)));
	}
}
