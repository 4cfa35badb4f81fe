/*
 * Runs Utils.PlaySoundsAndVibrate at chosen times on a fixed Wednesday and reads what it queued,
 * played or vibrated. Utils keeps the playlist and the player in static state, so every case first
 * clears both. SoundsAt counts both the queued sounds and the one already taken to play, and
 * VibrationAt returns the vibrator's last pattern.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.melsatro.MajorasMaskClockWidget.R;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChimesTest {
	/**
	 * Widget ID 1 is never bound here; only its preferences are used.
	 */
	Context mContext = RuntimeEnvironment.getApplication();
	MMCWPreferences mPreferences = new MMCWPreferences(mContext, 1);

	@Before
	public void setUp() {
		// Every sound lasts 100 ms.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Both are static in Utils, so without this an earlier test's queue and player state would
		// carry over.
		Utils.ResetSounds();
		Utils.mediaPlayer.reset();
		mPreferences.SetPlaySounds(true);
		// Kerchunk is off by default, so each count sees only the sound under test.
		mPreferences.SetPlayKerchunkSound(false);
	}

	/** A Wednesday at the given time. */
	static Calendar At(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		// Seconds are set to 0, but milliseconds keep the current value.
		calendar.set(2026, Calendar.DECEMBER, 16, hour, minute, 0);
		return calendar;
	}

	/** The sounds a redraw at the given time queues, the one already taken to play included. */
	int SoundsAt(int hour, int minute) {
		Utils.ResetSounds();
		Utils.mediaPlayer.reset();
		Utils.PlaySoundsAndVibrate(mContext, mPreferences, At(hour, minute));
		// PREPARING means that one sound has left the playlist and is starting, so it is added
		// back into the count.
		boolean taken = shadowOf(Utils.mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARING;
		return Utils.playlist.size() + (taken ? 1 : 0);
	}

	/** The kerchunk, twelve tolls at noon and the dawn sound, at the stored volume, in turn. */
	@Test
	public void redrawOnTheHourPlaysKerchunkTollsAndDawnInTurnUnlessSilent() {
		mPreferences.SetVolume(.4f);
		mPreferences.SetPlayKerchunkSound(true);
		mPreferences.SetKerchunkFrequencyIndex(MMCW.KerchunkRate._1_MINUTE.ordinal());
		mPreferences.SetPlayBellToll(true);
		mPreferences.SetDawnHour(12);
		mPreferences.SetDawnSound(MMCW.DawnSound.FULL_DAWN.ordinal());

		// At noon the clock strikes 12 times. The tests show that 0:00 also gives 12 and 15:00
		// gives 3, so the number of strikes follows the 12-hour hour.
		Utils.PlaySoundsAndVibrate(mContext, mPreferences, At(12, 0));
		// The kerchunk is taken off the queue to play first.
		List<Integer> queued = new ArrayList<>(Collections.nCopies(12, R.raw.bell_single));
		queued.add(R.raw.full_dawn);
		assertEquals(queued, new ArrayList<>(Utils.playlist));
		// The stored volume of .4 reaches the player.
		assertEquals(.4f, shadowOf(Utils.mediaPlayer).getLeftVolume(), 1e-6);
		ShadowLooper.idleMainLooper();
		assertTrue(Utils.mediaPlayer.isPlaying());
		// With every sound lasting 100 ms, after 1250 ms only the dawn sound is still waiting. One
		// more second empties the queue and the player returns to IDLE.
		ShadowLooper.idleMainLooper(1250, TimeUnit.MILLISECONDS);
		assertEquals(1, Utils.playlist.size());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(Utils.playlist.isEmpty());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(Utils.mediaPlayer).getState());

		// A Wednesday silent time from 11:00 to 13:00 covers this noon, so nothing is queued.
		mPreferences.SetSilentTimes(new SilentTime(false, false, false, true, false, false, false, 11, 0, 13, 0, true).toXML());
		assertEquals(0, SoundsAt(12, 0));
	}

	/** Tolls stopped by a ringing call give way to the next hour's once the call is over. */
	@Test
	public void chimesStoppedForACallLeaveNoQueueBehind() {
		mPreferences.SetPlayBellToll(true);
		TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call keeps the player from starting.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Utils.PlaySoundsAndVibrate(mContext, mPreferences, At(15, 0));
		ShadowLooper.idleMainLooper();
		assertFalse(Utils.mediaPlayer.isPlaying());

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Utils.PlaySoundsAndVibrate(mContext, mPreferences, At(16, 0));
		ShadowLooper.idleMainLooper();
		assertTrue(Utils.mediaPlayer.isPlaying());
		// At 16:00 the clock strikes 4 times: one is playing and 3 wait. None of the 15:00 strikes
		// were left behind.
		assertEquals(3, Utils.playlist.size());
	}

	@Test
	public void kerchunkFollowsItsRate() {
		mPreferences.SetPlayKerchunkSound(true);
		mPreferences.SetKerchunkFrequencyIndex(MMCW.KerchunkRate._15_MINUTES.ordinal());
		// At the 15-minute rate, 9:30 is a multiple of 15 and 9:31 is not.
		assertEquals(1, SoundsAt(9, 30));
		assertEquals(0, SoundsAt(9, 31));
		mPreferences.SetKerchunkFrequencyIndex(MMCW.KerchunkRate._60_MINUTES.ordinal());
		assertEquals(1, SoundsAt(9, 0));
		// At the 60-minute rate, only the full hour counts.
		assertEquals(0, SoundsAt(9, 30));
		mPreferences.SetKerchunkFrequencyIndex(MMCW.KerchunkRate._NEVER.ordinal());
		assertEquals(0, SoundsAt(9, 0));
		mPreferences.SetKerchunkFrequencyIndex(MMCW.KerchunkRate._1_MINUTE.ordinal());
		// With play sounds off, even the 1-minute rate plays nothing.
		mPreferences.SetPlaySounds(false);
		assertEquals(0, SoundsAt(9, 0));
	}

	@Test
	public void bellTollsOncePerHourOnTheHour() {
		mPreferences.SetPlayBellToll(true);
		assertEquals(12, SoundsAt(0, 0));
		assertEquals(3, SoundsAt(15, 0));
		assertEquals(0, SoundsAt(15, 1));
	}

	@Test
	public void dawnAndDuskSoundsPlayInTheirExactMinute() {
		mPreferences.SetDuskHour(19);
		mPreferences.SetDuskMinute(30);
		mPreferences.SetDuskSound(MMCW.DuskSound.THREE_BELLS_AND_WOLFOS.ordinal());
		// The dusk sound plays only in its own minute, and NONE plays nothing even then.
		assertEquals(1, SoundsAt(19, 30));
		assertEquals(0, SoundsAt(19, 31));
		mPreferences.SetDuskSound(MMCW.DuskSound.NONE.ordinal());
		assertEquals(0, SoundsAt(19, 30));
	}

	/** The kerchunk vibration at its own rate and strength; a silent time may forbid it. */
	@Test
	public void kerchunkVibratesAtItsRateUnlessASilentTimeForbidsIt() {
		mPreferences.SetPlaySounds(false);
		mPreferences.SetEnableKerchunkVibration(true);
		mPreferences.SetKerchunkVibrationFrequencyIndex(MMCW.KerchunkRate._5_MINUTES.ordinal());
		// At strength 40, the pattern is 90 ms on, 50 ms off, then 180 ms on.
		assertArrayEquals(new long[] { 0, 90, 50, 180 }, VibrationAt(40, 10, 5));
		// 10:06 is not on the 5-minute rate, so no new vibration happens and the strength-40
		// pattern from the call before is still the last one.
		assertArrayEquals(new long[] { 0, 90, 50, 180 }, VibrationAt(10, 10, 6));

		mPreferences.SetSilentTimes(new SilentTime(false, false, false, true, false, false, false, 10, 0, 11, 0, true).toXML());
		// This silent time allows vibration, so 10:10 vibrates at strength 10: 60 and 120 ms.
		// Together with 40 giving 90/180 and 60 giving 110/220, the on time is 50 plus the
		// strength, followed by twice that.
		assertArrayEquals(new long[] { 0, 60, 50, 120 }, VibrationAt(10, 10, 10));
		mPreferences.SetSilentTimes(new SilentTime(false, false, false, true, false, false, false, 10, 0, 11, 0, false).toXML());
		// This silent time forbids vibration, so at 10:15 nothing new happens and the strength-20
		// pattern never appears.
		assertArrayEquals(new long[] { 0, 60, 50, 120 }, VibrationAt(20, 10, 15));
	}

	/** The last vibration pattern after a redraw at the given time and strength. */
	long[] VibrationAt(int strength, int hour, int minute) {
		mPreferences.SetKerchunkVibrationStrength(strength);
		Utils.PlaySoundsAndVibrate(mContext, mPreferences, At(hour, minute));
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// A repeat of -1 means the pattern plays once.
		assertEquals(-1, shadowOf(vibrator).getRepeat());
		// This is the last pattern given to the vibrator, so an unchanged result means no new
		// vibration took place.
		return shadowOf(vibrator).getPattern();
	}
}
