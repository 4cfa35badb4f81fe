/*
 * Static helpers for the clock widget: day-or-night tests built from each widget's dawn and dusk
 * preferences, a two-way mapping between stored clock-style ordinals and spinner positions, bitmap
 * overlay and rotation, pixel scaling, and the per-minute sound and vibration logic.
 * PlaySoundsAndVibrate handles a minute tick. It checks silent times, then the calendar form of
 * PlaySounds queues raw resource ids into the static playlist. The two-argument PlaySounds drains
 * that queue one sound at a time through the one static MediaPlayer, and each completion starts
 * the next sound. Because both are static, every widget shares one queue and one player, and a new
 * batch is queued only when both are idle.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melsatro.MajorasMaskClockWidget.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class Utils
{
    /**
     * FIFO of raw resource ids waiting to play, shared by every caller; sounds are taken from the
     * head, so insertion order is play order.
     */
    final static LinkedList<Integer> playlist = new LinkedList<Integer>();
    /**
     * One player reused for every sound; it is reset before each new data source is set.
     */
    final static MediaPlayer mediaPlayer = new MediaPlayer();

    public static void ResetSounds()
    {
        // Only the queue is emptied; a sound already playing runs to its end, and the completion
        // listener then finds the queue empty and resets the player.
        playlist.clear();
    }

    public static String ColorIntToString(int color)
    {
        // The mask drops the alpha byte and keeps six hex digits, e.g. 0xFF336699 gives "#336699"
        // and -1 gives "#FFFFFF".
        return String.format("#%06X", (0xFFFFFF & color));
    }
    public static boolean TimeIsBefore(final int hourA, final int minuteA, final int hourB, final int minuteB)
    {
        // The comparison is strict, so equal times give false; e.g. 9:30 before 9:45 is true, and
        // 9:30 before 9:30 is false.
        return hourA < hourB || (hourA == hourB && minuteA < minuteB);
    }
    public static boolean TimeIsBetween(final int hour, final int minute, final int beforeHour, final int beforeMinute, final int afterHour, final int afterMinute)
    {
        // Both ends are inclusive, so with 8:00 to 17:00 both 8:00 and 17:00 count. For a range
        // that wraps midnight, such as 22:00 to 02:00, every time gives false, because no time is
        // both at or after 22:00 and at or before 02:00.
        return !TimeIsBefore(hour, minute, beforeHour, beforeMinute) && !TimeIsBefore(afterHour, afterMinute, hour, minute);
    }
    public static boolean IsDay(Calendar currentDate, Context context, int widgetID)
    {
        boolean isDay = true;
        // Dawn and dusk are read fresh from this widget's preferences on every call, so a changed
        // setting takes effect on the next tick.
        MMCWPreferences preferences = new MMCWPreferences(context, widgetID);

        int dawnHour   = preferences.GetDawnHour();
        int dawnMinute = preferences.GetDawnMinute();
        int duskHour   = preferences.GetDuskHour();
        int duskMinute = preferences.GetDuskMinute();

        int theHour   = currentDate.get(Calendar.HOUR_OF_DAY);
        int theMinute = currentDate.get(Calendar.MINUTE);

        boolean dawnIsFirst = false;
        // Dawn counts as first when dusk falls at or after dawn on the same day, which means the
        // daytime span does not cross midnight; equal times also take this branch.
        if (duskHour > dawnHour || (duskHour == dawnHour && duskMinute >= dawnMinute))
        {
            dawnIsFirst = true;
        }

        if (dawnIsFirst)
        {
            // Day is the half-open span [dawn, dusk). With dawn 6:00 and dusk 18:00, 6:00 is day
            // and 18:00 is night. The third clause covers dawn equal to dusk: the span is then
            // empty, so only that exact minute is day and every other minute is night.
            if ((theHour > dawnHour || (theHour == dawnHour && theMinute >= dawnMinute)) &&
                    (theHour < duskHour || (theHour == duskHour && theMinute < duskMinute)) ||
                (theHour == dawnHour && theHour == duskHour && theMinute == dawnMinute && theMinute == duskMinute))
            {
                isDay = true;
            }
            else
            {
                isDay = false;
            }
        }
        else
        {
            // Here the daytime span wraps midnight, so day means before dusk or at or after dawn.
            // With dawn 20:00 and dusk 04:00, 02:00 and 20:00 are day, while 04:00 and 10:00 are
            // night.
            if ((theHour < duskHour || (theHour == duskHour && theMinute < duskMinute)) ||
                    (theHour > dawnHour || (theHour == dawnHour && theMinute >= dawnMinute)))
            {
                isDay = true;
            }
            else
            {
                isDay = false;
            }
        }

        return isDay;
    }
    public static boolean JustTurnedDay(Calendar currentDate, int hourToSwitchToDayOrNight, int minuteToSwitchToDayOrNight)
    {
        int theHour   = currentDate.get(Calendar.HOUR_OF_DAY);
        int theMinute = currentDate.get(Calendar.MINUTE);

        // Seconds are ignored, so this is true for the whole matching minute. This test is the
        // same as in JustTurnedDusk; which event is meant depends only on the hour and minute the
        // caller passes in.
        return theHour == hourToSwitchToDayOrNight && theMinute == minuteToSwitchToDayOrNight;
    }
    public static boolean JustTurnedDusk(Calendar currentDate, int hourToSwitchToDayOrNight, int minuteToSwitchToDayOrNight)
    {
        int theHour   = currentDate.get(Calendar.HOUR_OF_DAY);
        int theMinute = currentDate.get(Calendar.MINUTE);

        // Same exact-minute match as JustTurnedDay, used with the dusk hour and minute.
        return theHour == hourToSwitchToDayOrNight && theMinute == minuteToSwitchToDayOrNight;
    }
    public static int ClockStyleToSpinnerClockStylePosition(int clockStyle)
    {
        // Lookup goes by matching constant names, not by equal ordinals, so it stays correct
        // whatever order each enum declares its constants in.
        int spinnerChoiceIndex = 0;

        if (clockStyle       == MMCW.ClockStyle._CLOCK_TOWER.ordinal())
        {
            spinnerChoiceIndex = MMCW.SpinnerClockStyle._CLOCK_TOWER.ordinal();
        }
        else if (clockStyle  == MMCW.ClockStyle._CLOCK_TOWER_N64.ordinal())
        {
            spinnerChoiceIndex = MMCW.SpinnerClockStyle._CLOCK_TOWER_N64.ordinal();
        }
        else if (clockStyle == MMCW.ClockStyle._TIME_TRAVEL.ordinal())
        {
            spinnerChoiceIndex = MMCW.SpinnerClockStyle._TIME_TRAVEL.ordinal();
        }
        else if (clockStyle == MMCW.ClockStyle._TIME_TRAVEL_N64.ordinal())
        {
            spinnerChoiceIndex = MMCW.SpinnerClockStyle._TIME_TRAVEL_N64.ordinal();
        }
        else if (clockStyle == MMCW.ClockStyle._TWILI.ordinal())
        {
            spinnerChoiceIndex = MMCW.SpinnerClockStyle._TWILI.ordinal();
        }
        else if (clockStyle == MMCW.ClockStyle._CLOCK_TOWN_INDOORS.ordinal())
        {
            spinnerChoiceIndex = MMCW.SpinnerClockStyle._CLOCK_TOWN_INDOORS.ordinal();
        }
        else if (clockStyle == MMCW.ClockStyle._CLOCK_TOWN_INDOORS_N64.ordinal())
        {
            spinnerChoiceIndex = MMCW.SpinnerClockStyle._CLOCK_TOWN_INDOORS_N64.ordinal();
        }
        else if (clockStyle == MMCW.ClockStyle._SPENCER.ordinal())
        {
            spinnerChoiceIndex = MMCW.SpinnerClockStyle._SPENCER.ordinal();
        }
        else
        {
            // An unmatched style is logged, and the method returns 0, the first spinner position.
            Log.e(MMCW.LogTag(), "Unknown clock style selected!!");
        }

        return spinnerChoiceIndex;
    }
    public static int SpinnerClockStylePositionToClockStyle(int spinnerClockChoiceIndex)
    {
        // Inverse of ClockStyleToSpinnerClockStylePosition. An unmatched position is logged and
        // falls back to 0, which is the ClockStyle constant with ordinal 0.
        int clockStyle = 0;

        if (spinnerClockChoiceIndex       == MMCW.SpinnerClockStyle._CLOCK_TOWER.ordinal())
        {
            clockStyle = MMCW.ClockStyle._CLOCK_TOWER.ordinal();
        }
        else if (spinnerClockChoiceIndex  == MMCW.SpinnerClockStyle._CLOCK_TOWER_N64.ordinal())
        {
            clockStyle = MMCW.ClockStyle._CLOCK_TOWER_N64.ordinal();
        }
        else if (spinnerClockChoiceIndex == MMCW.SpinnerClockStyle._TIME_TRAVEL.ordinal())
        {
            clockStyle = MMCW.ClockStyle._TIME_TRAVEL.ordinal();
        }
        else if (spinnerClockChoiceIndex == MMCW.SpinnerClockStyle._TIME_TRAVEL_N64.ordinal())
        {
            clockStyle = MMCW.ClockStyle._TIME_TRAVEL_N64.ordinal();
        }
        else if (spinnerClockChoiceIndex == MMCW.SpinnerClockStyle._TWILI.ordinal())
        {
            clockStyle = MMCW.ClockStyle._TWILI.ordinal();
        }
        else if (spinnerClockChoiceIndex == MMCW.SpinnerClockStyle._CLOCK_TOWN_INDOORS.ordinal())
        {
            clockStyle = MMCW.ClockStyle._CLOCK_TOWN_INDOORS.ordinal();
        }
        else if (spinnerClockChoiceIndex == MMCW.SpinnerClockStyle._CLOCK_TOWN_INDOORS_N64.ordinal())
        {
            clockStyle = MMCW.ClockStyle._CLOCK_TOWN_INDOORS_N64.ordinal();
        }
        else if (spinnerClockChoiceIndex == MMCW.SpinnerClockStyle._SPENCER.ordinal())
        {
            clockStyle = MMCW.ClockStyle._SPENCER.ordinal();
        }
        else
        {
            Log.e(MMCW.LogTag(), "Unknown clock style selected!!");
        }

        return clockStyle;
    }
    public static Bitmap CombineBitmaps(Bitmap bmp1, Bitmap bmp2)
    {
        // The result takes bmp1's width, height and config. Neither input is modified.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, new Paint());
        // bmp2 is drawn second, at the top-left corner over bmp1, so it covers bmp1 wherever it is
        // opaque; any part beyond bmp1's bounds is clipped.
        canvas.drawBitmap(bmp2, 0, 0, new Paint());
        return bmOverlay;
    }
    public static Bitmap RotateBitmap(Bitmap bitmapToRotate, float degreesToRotate)
    {
        Matrix rotationMatrix = new Matrix();
        // The rotation is about the origin. createBitmap with a matrix sizes the output to the
        // rotated bounds, so a 100x100 bitmap at 45 degrees comes out about 142x142. The true flag
        // enables filtering for smoother edges.
        rotationMatrix.setRotate(degreesToRotate);
        return Bitmap.createBitmap(bitmapToRotate, 0, 0, bitmapToRotate.getWidth(), bitmapToRotate.getHeight(), rotationMatrix, true);
    }
    public static void PlaySoundTest(Context context, float volume)
    {
        // Clearing the queue first means kerchunk is the only queued item. If a sound is already
        // playing, the call below does nothing, and the completion listener plays kerchunk
        // afterwards.
        playlist.clear();
        playlist.add(R.raw.kerchunk);
        PlaySounds(context, volume);
    }
    public static void PlaySoundsAndVibrate(Context context, final MMCWPreferences preferences, Calendar calendar)
    {
        boolean playTheSound = true;
        boolean vibrateTheVibes = true;

        // Silent periods come from the stored preference string each tick.
        final ArrayList<SilentTime> silentTimes = SilentTime.ParseSilentTimes(preferences.GetSilentTimes());
        for (SilentTime silentTime : silentTimes)
        {
            // Any period covering this time mutes sound. Vibration is cut only when that same
            // period also forbids vibrating, so a period that mutes sound alone still lets the
            // phone vibrate.
            if (silentTime.OccursDuring(calendar))
            {
                playTheSound = false;

                if (silentTime.OccursDuringAndCannotVibrate(calendar))
                {
                    vibrateTheVibes = false;
                }
            }
            // Once both outputs are suppressed, the remaining periods cannot change the outcome,
            // so the method returns at once.
            if (!playTheSound && !vibrateTheVibes)
            {
                return;
            }
        }

        if (playTheSound)
        {
            PlaySounds(calendar, preferences, context);
        }
        if (vibrateTheVibes)
        {
            VibrateThoseVibes(calendar, preferences, context);
        }
    }
    //queues the sounds due at this minute and starts playing them, unless sounds are already queued or playing
    private static void PlaySounds(Calendar currentDate, MMCWPreferences preferences, Context context)
    {
        // A new batch is built only when nothing is queued or playing. A tick that arrives while
        // an earlier batch is still sounding is skipped entirely, so its sounds are lost rather
        // than added.
        if (preferences.GetPlaySounds() && playlist.isEmpty() && !mediaPlayer.isPlaying())
        {
            int dawnHour   = preferences.GetDawnHour();
            int dawnMinute = preferences.GetDawnMinute();
            int duskHour   = preferences.GetDuskHour();
            int duskMinute = preferences.GetDuskMinute();
            boolean playKerchunk  = preferences.GetPlayKerchunkSound();
            int kerchunkFreq      = preferences.GetKerchunkFrequency();
            boolean playBellTolls = preferences.GetPlayBellToll();
            boolean playDawn = preferences.GetPlayDawnSound();
            boolean playDusk = preferences.GetPlayDuskSound();
            int dawnSoundIndex = preferences.GetDawnSound();
            int duskSoundIndex = preferences.GetDuskSound();
            int theMinute = currentDate.get(Calendar.MINUTE);
            // Calendar.HOUR runs 0 to 11, so 15:00 gives 3, which means three tolls.
            int theBellTollHour = currentDate.get(Calendar.HOUR);

            // Midnight and noon both report hour 0 and are turned into 12 tolls.
            if (theBellTollHour == 0)
            {
                theBellTollHour = 12;
            }

            // Kerchunk runs only when it is enabled and its rate is something other than never.
            if (playKerchunk && kerchunkFreq != MMCW.KerchunkRate._NEVER.getRate())
            {
                boolean itIsTimeToPlayKerchunk = false;

                // The hourly rate is matched on its own and fires only at minute 0. Any other rate
                // fires when the minute is a multiple of it; e.g. a rate value of 15 fires at :00,
                // :15, :30 and :45.
                if (kerchunkFreq == MMCW.KerchunkRate._60_MINUTES.getRate())
                {
                    if (theMinute == 0)
                    {
                        itIsTimeToPlayKerchunk = true;
                    }
                }
                else if (theMinute % kerchunkFreq == 0)
                {
                    itIsTimeToPlayKerchunk = true;
                }

                if (itIsTimeToPlayKerchunk)
                {
                    playlist.add(R.raw.kerchunk);
                }
            }
            // The order of the adds sets the play order. At 15:00 with everything due, the queue
            // is kerchunk, then three single bells, then the dawn or dusk sound.
            if (playBellTolls)
            {
                if (theMinute == 0)
                {
                    for (int i = 0; i < theBellTollHour; ++i)
                    {
                        playlist.add(R.raw.bell_single);
                    }
                }
            }
            // Dusk is only checked in the else branch. If dawn and dusk share the same minute and
            // both are enabled, only the dawn sound is queued.
            if (playDawn && JustTurnedDay(currentDate, dawnHour, dawnMinute))
            {
                if (dawnSoundIndex == MMCW.DawnSound.CUCCO_ONLY.ordinal())
                {
                    playlist.add(R.raw.dawn_crow);
                }
                else if (dawnSoundIndex == MMCW.DawnSound.EXTENDED_CUCCO.ordinal())
                {
                    playlist.add(R.raw.dawn_extended_crow);
                }
                else if (dawnSoundIndex == MMCW.DawnSound.THREE_BELLS_AND_EXTENDED_CUCCO.ordinal())
                {
                    playlist.add(R.raw.three_bells_and_extended_cucco);
                }
                else if (dawnSoundIndex == MMCW.DawnSound.FULL_DAWN.ordinal())
                {
                    playlist.add(R.raw.full_dawn);
                }
                else if (dawnSoundIndex == MMCW.DawnSound.NONE.ordinal())
                {
                    // A NONE choice with dawn enabled queues nothing and only logs.
                    Log.e(MMCW.LogTag(), "Dawn Sound is NONE, but playDawn is true!");
                }
                else
                {
                    Log.d(MMCW.LogTag(), "unknown Dawn Sound index:" + dawnSoundIndex);
                }
            }
            else if (playDusk && JustTurnedDusk(currentDate, duskHour, duskMinute))
            {
                if (duskSoundIndex == MMCW.DuskSound.WOLFOS_ONLY.ordinal())
                {
                    playlist.add(R.raw.dusk_howl);
                }
                else if (duskSoundIndex == MMCW.DuskSound.THREE_BELLS_AND_WOLFOS.ordinal())
                {
                    playlist.add(R.raw.three_bells_and_wolfos);
                }
                else if (duskSoundIndex == MMCW.DuskSound.FULL_DUSK.ordinal())
                {
                    playlist.add(R.raw.full_dusk);
                }
                else if (duskSoundIndex == MMCW.DuskSound.NONE.ordinal())
                {
                    // As with dawn, NONE queues nothing.
                    Log.e(MMCW.LogTag(), "Dusk Sound is NONE, but playDusk is true!");
                }
                else
                {
                    Log.d(MMCW.LogTag(), "unknown Dusk Sound index:" + duskSoundIndex);
                }
            }
            // Starts draining the queue with the stored volume; if nothing was queued above, this
            // call does nothing.
            PlaySounds(context, preferences.GetVolume());
        }
    }

    //plays the next queued sound; does nothing if the queue is empty or the player is busy
    private static void PlaySounds(final Context context, final float volume)
    {
        // Plays at most one sound per call. Later sounds are started by the completion listener,
        // not by a loop here.
        if (!playlist.isEmpty() && !mediaPlayer.isPlaying())
        {
            // The head is removed before loading, so a sound that fails to load is skipped rather
            // than retried.
            final int resourceID = playlist.remove();
            final AssetFileDescriptor fileDesc = context.getResources().openRawResourceFd(resourceID);

            // Reset returns the player to the idle state, which setDataSource requires whatever
            // state the previous sound left it in.
            mediaPlayer.reset();
            // The alarm stream makes loudness follow the device alarm volume, scaled further by
            // the per-player volume on both channels.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setVolume(volume, volume);
            try
            {
                mediaPlayer.setDataSource(fileDesc.getFileDescriptor(), fileDesc.getStartOffset(), fileDesc.getLength());
                // MediaPlayer allows the caller to close the descriptor once setDataSource
                // returns, because the player keeps its own reference.
                fileDesc.close();
                // The listeners are set again for each sound. Each one captures this call's
                // context and volume, and the completion listener passes them on to the next
                // sound.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

                        // Playback starts only when no call is ringing or active; otherwise the
                        // prepared sound is stopped instead of played, and the rest of the queue
                        // is dropped, since a stopped sound never completes to start it.
                        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
                        {
                            mp.start();
                        }
                        else
                        {
                            mp.stop();
                            playlist.clear();
                        }
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        // Chaining happens from the callback and not by nesting calls, so a long
                        // queue, such as twelve tolls plus extras, does not deepen the stack.
                        if (!playlist.isEmpty())
                        {
                            PlaySounds(context, volume);
                        }
                        else
                        {
                            // Resetting at the end of the queue leaves the player idle, so
                            // isPlaying is false and the next tick can queue a new batch.
                            mediaPlayer.reset();
                        }
                    }
                });
                // This returns at once; playback starts later in onPrepared, on the thread whose
                // looper the player was created with.
                mediaPlayer.prepareAsync();
            }
            catch (IllegalArgumentException e)
            {
                // Load failures are only printed. No completion event will follow, so any sounds
                // left in the queue wait until the next call to PlaySounds.
                e.printStackTrace();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private static void VibrateThoseVibes(Calendar currentDate, MMCWPreferences preferences, Context context)
    {
        // Vibration uses its own enable flag, strength and frequency, separate from the kerchunk
        // sound settings.
        if (preferences.GetEnableKerchunkVibration())
        {
            int kerchunkVibStrength  = preferences.GetKerchunkVibrationStrength();
            int kerchunkVibFreq      = preferences.GetKerchunkVibrationFrequency();

            if (kerchunkVibFreq != MMCW.KerchunkRate._NEVER.getRate())
            {
                boolean itIsTimeToKerchunkVibrate = false;
                int theMinute = currentDate.get(Calendar.MINUTE);

                // Same timing rule as the kerchunk sound: the hourly rate fires only at minute 0,
                // and other rates fire on multiples of the rate.
                if (kerchunkVibFreq == MMCW.KerchunkRate._60_MINUTES.getRate())
                {
                    if (theMinute == 0)
                    {
                        itIsTimeToKerchunkVibrate = true;
                    }
                }
                else if (theMinute % kerchunkVibFreq == 0)
                {
                    itIsTimeToKerchunkVibrate = true;
                }

                if (itIsTimeToKerchunkVibrate)
                {
                    KerchunkVibrate(context, kerchunkVibStrength);
                }
            }
        }
    }
    public static void KerchunkVibrate(Context context, int kerchunkVibStrength)
    {
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        // The pattern alternates wait and vibrate times in milliseconds: no delay, a short buzz, a
        // 50 ms gap, then a longer buzz. Strength 100 gives 0, 150, 50, 300.
        long[] pattern = {
                0,
                kerchunkVibStrength + 50,
                50,
                kerchunkVibStrength * 2 + 100,
        };

        // A repeat index of -1 plays the pattern once with no looping.
        vibrator.vibrate(pattern, -1);
    }
    public static int ScaledPixels(final Context context, final int pixels)
    {
        // Converts density-independent pixels to physical pixels, rounding to the nearest whole
        // number for positive input. At density 2.0, 24 gives 48; at density 1.5, 25 gives 37.5 +
        // 0.5 = 38.
        return (int) (pixels * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    public static String GetLicenseKey()
    {
        final String piece01 = "MII";
        final String piece02 = "BIjANB";
        final String piece03 = "gkqh";
        final String piece04 = "kiG9w0BAQEFA";
        final String piece05 = "A";
        final String piece06 = "OC";
        final String piece07 = "A";
        final String piece08 = "Q8AMIIBC";
        final String piece09 = "gKC";
        final String piece10 = "AQE";
        final String piece11 = "Ajj+";
        final String piece12 = "4SE3CQ";
        final String piece13 = "AV";
        final String piece14 = "j6HwimVYZAO";
        final String piece15 = "Hssb";
        final String piece16 = "nC367";
        final String piece17 = "lgIhQc";
        final String piece18 = "iEQ";
        final String piece19 = "qStZmh";
        final String piece20 = "belg/DE5qdYrQ";
        final String piece21 = "sx7+";
        final String piece22 = "pFUvfeY";
        final String piece23 = "kBqkh";
        final String piece24 = "ZX1VyYnZn/c";
        final String piece25 = "ltm05";
        final String piece26 = "3hm4KIiFDBGi425rvo";
        final String piece27 = "rBCt";
        final String piece28 = "44Maz";
        final String piece29 = "exhh";
        final String piece30 = "1FYMF";
        final String piece31 = "2l0";
        final String piece32 = "K";
        final String piece33 = "j";
        final String piece34 = "cgiEu+Ts";
        final String piece35 = "5DSHW";
        final String piece36 = "wiPMJ";
        final String piece37 = "396DeZ";
        final String piece38 = "q3Nd2VhyHv";
        final String piece39 = "QmTmlc";
        final String piece40 = "O9H//BYbFM";
        final String piece41 = "all";
        final String piece42 = "eUwtj";
        final String piece43 = "PbN";
        final String piece44 = "AdYShZZHi";
        final String piece45 = "M5kIu";
        final String piece46 = "/7HOK3xtzFQDNV5";
        final String piece47 = "XMxOHw7";
        final String piece48 = "PJ6uUnD";
        final String piece49 = "vnoS";
        final String piece50 = "HfbJKEx";
        final String piece51 = "7MWsJ";
        final String piece52 = "Cq8";
        final String piece53 = "fvlxvFTi8";
        final String piece54 = "4bzfJ";
        final String piece55 = "JG";
        final String piece56 = "Gr";
        final String piece57 = "3yP";
        final String piece58 = "s2";
        final String piece59 = "3YH4";
        final String piece60 = "0KT+I";
        final String piece61 = "We";
        final String piece62 = "fXUa";
        final String piece63 = "8SM";
        final String piece64 = "jV";
        final String piece65 = "ys";
        final String piece66 = "rz";
        final String piece67 = "VTY";
        final String piece68 = "4w";
        final String piece69 = "N6r2e";
        final String piece70 = "hbkY";
        final String piece71 = "Cv0o/q";
        final String piece72 = "z8xSv";
        final String piece73 = "fP";
        final String piece74 = "XR1KX";
        final String piece75 = "4ua";
        final String piece76 = "EDQwQIDAQA";
        final String piece77 = "B";

        // The pieces are joined strictly in numeric order, so moving, adding or editing any piece
        // changes the returned value.
        final String assembledString =
            piece01 +
            piece02 +
            piece03 +
            piece04 +
            piece05 +
            piece06 +
            piece07 +
            piece08 +
            piece09 +
            piece10 +
            piece11 +
            piece12 +
            piece13 +
            piece14 +
            piece15 +
            piece16 +
            piece17 +
            piece18 +
            piece19 +
            piece20 +
            piece21 +
            piece22 +
            piece23 +
            piece24 +
            piece25 +
            piece26 +
            piece27 +
            piece28 +
            piece29 +
            piece30 +
            piece31 +
            piece32 +
            piece33 +
            piece34 +
            piece35 +
            piece36 +
            piece37 +
            piece38 +
            piece39 +
            piece40 +
            piece41 +
            piece42 +
            piece43 +
            piece44 +
            piece45 +
            piece46 +
            piece47 +
            piece48 +
            piece49 +
            piece50 +
            piece51 +
            piece52 +
            piece53 +
            piece54 +
            piece55 +
            piece56 +
            piece57 +
            piece58 +
            piece59 +
            piece60 +
            piece61 +
            piece62 +
            piece63 +
            piece64 +
            piece65 +
            piece66 +
            piece67 +
            piece68 +
            piece69 +
            piece70 +
            piece71 +
            piece72 +
            piece73 +
            piece74 +
            piece75 +
            piece76 +
            piece77;

        return assembledString;
    }
}
