/*
 * Draws and refreshes the dial-style clock widgets. A repeating alarm set in onEnabled fires the
 * root-package receiver every minute, and that receiver calls updateAll. updateAll walks each
 * placed dial widget. For each one already set up, update builds a RemoteViews through
 * BuildRemoteViews, hands it to the AppWidgetManager and plays the widget's sounds.
 * GetAnalogWidgetBitmap picks the dial, hour ring and minute ring images from the stored clock
 * style and chooses day or night hour art. It then rotates both rings to the current time and
 * stacks them with the dial. onDisabled cancels the alarm by rebuilding the same PendingIntent
 * that onEnabled scheduled.
 */
package com.melsatro.MajorasMaskClockWidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.melsatro.MajorasMaskClockWidget.common.MMCW;
import com.melsatro.MajorasMaskClockWidget.common.MMCWPreferences;
import com.melsatro.MajorasMaskClockWidget.common.MajorasMaskClockWidgetConfig;
import com.melsatro.MajorasMaskClockWidget.common.Utils;

import java.util.Calendar;

public class MajorasMaskClockWidgetProvider extends AppWidgetProvider
{
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) { }

	/**
	 * Redraws every dial widget, whichever IDs the system passes.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		updateAll(context);
	}

	/**
	 * Runs when the first dial widget is placed. This alarm targets the root-package receiver, not
	 * the HUD one, so the two widget kinds keep independent alarms.
	 */
	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

		Calendar cal = Calendar.getInstance();

		// Start at the next full minute, then repeat every minute
		cal.clear(Calendar.MILLISECOND);
		cal.clear(Calendar.SECOND);
		// Example: if enabled at 08:15:59.900, the first tick lands at 08:16:00.000 and then
		// repeats every ONE_MINUTE_INTERVAL milliseconds.
		cal.add(Calendar.MINUTE, 1);
		alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), MMCW.ONE_MINUTE_INTERVAL, sender);
	}

	@Override
	public void onDisabled(Context context)
	{
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		// Matches onEnabled's intent class, request code 0 and flags, so cancel finds and removes
		// the scheduled alarm once the last dial widget is removed.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

		// Get the AlarmManager service
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		super.onDisabled(context);
	}

	/** Build the widget update for today
	 * @param context
	 * @param widgetID App Widget ID assigned by Android when placed
	 * @return Remote view for current date	 */
	public static RemoteViews BuildRemoteViews(Context context,  int widgetID)
	{
		Bitmap widgetBitmap = GetAnalogWidgetBitmap(context, widgetID);

		// Build the widget update for today
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.analog_widget);
		updateViews.setImageViewBitmap(R.id.widget_imageview, widgetBitmap);

		Intent configIntent = new Intent(context, MajorasMaskClockWidgetConfig.class);
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		// The per-widget data URI keeps each widget's config PendingIntent distinct under
		// Intent.filterEquals. Extras alone do not count toward that match, so without it every
		// widget would reuse the first PendingIntent and its widget ID.
		configIntent.setData(Uri.withAppendedPath(Uri.parse("abc" + "://widget/id/"), String.valueOf(widgetID)));

		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
		updateViews.setOnClickPendingIntent(R.id.widget, configPendingIntent);

		return updateViews;
	}

	/**
	 * Composes the analog face for the current time from the chosen style's dial, hour ring and
	 * minute ring images, on a canvas the size of the dial.
	 */
	static Bitmap GetAnalogWidgetBitmap(Context context, int widgetID)
	{
		// Get today
		Calendar date = Calendar.getInstance();

		// Get Widget Preferences
		MMCWPreferences widgetSpecificPreferences = new MMCWPreferences(context, widgetID);
		int clockStyle = widgetSpecificPreferences.GetClockStyle();

		int dialID = 0;
		int hourID = 0;
		int hourNightID = 0;
		int minuteID = 0;

		// Each style supplies four drawable IDs; an unmatched style leaves all of them at 0 and
		// only shows a toast and writes a log line.
		if (clockStyle == MMCW.ClockStyle._CLOCK_TOWER.ordinal())
		{
			dialID = R.drawable.clock_town_3ds_hub;
			hourID = R.drawable.clock_town_3ds_hour_day;
			hourNightID = R.drawable.clock_town_3ds_hour_night;
			minuteID = R.drawable.clock_town_3ds_minute;
		}
		else if (clockStyle == MMCW.ClockStyle._CLOCK_TOWER_N64.ordinal())
		{
			dialID = R.drawable.n64_town_clock_dial;
			hourID = R.drawable.n64_town_clock_hour;
			hourNightID = R.drawable.n64_town_clock_hour_night;
			minuteID = R.drawable.n64_town_clock_minute;
		}
		else if (clockStyle == MMCW.ClockStyle._TIME_TRAVEL.ordinal())
		{
			dialID = R.drawable.time_travel_clock_dial;
			hourID = R.drawable.time_travel_clock_hour;
			// Time-travel styles have no separate night art, so day and night use the same hour
			// image.
			hourNightID = hourID;
			minuteID = R.drawable.time_travel_clock_minute;
		}
		else if (clockStyle == MMCW.ClockStyle._TIME_TRAVEL_N64.ordinal())
		{
			dialID = R.drawable.n64_time_travel_clock_dial;
			hourID = R.drawable.n64_time_travel_clock_hour;
			hourNightID = hourID;
			minuteID = R.drawable.n64_time_travel_clock_minute;
		}
		else if (clockStyle == MMCW.ClockStyle._TWILI.ordinal())
		{
			dialID = R.drawable.twili_hub;
			hourID = R.drawable.twili_hour;
			hourNightID = R.drawable.twili_hour_night;
			minuteID = R.drawable.twili_minute;
		}
		else if (clockStyle == MMCW.ClockStyle._SPENCER.ordinal())
		{
			dialID = R.drawable.spencer_hub;
			hourNightID = R.drawable.spencer_hour_night;
			hourID = R.drawable.spencer_hour;
			minuteID = R.drawable.spencer_minute;
		}
		else
		{
			// UNKNOWN clock style!
			Toast.makeText(context, "UNKNOWN CLOCK STYLE!!", Toast.LENGTH_LONG).show();
			Log.d(MMCW.LogTag(), "UNKNOWN CLOCK STYLE!!");
		}

		Bitmap dial = BitmapFactory.decodeResource(context.getResources(), dialID);

		// Set whether it is day or night time
		Bitmap hourRing;
		// Utils.IsDay decides, from the date and this widget's ID, which of the two hour images is
		// loaded.
		if (Utils.IsDay(date, context, widgetID))
			hourRing = BitmapFactory.decodeResource(context.getResources(), hourID);
		else
			hourRing = BitmapFactory.decodeResource(context.getResources(), hourNightID);

		Bitmap minuteRing = BitmapFactory.decodeResource(context.getResources(), minuteID);

		// Rotate the clock hands to get the current time.
		int minute = date.get(Calendar.MINUTE);
		int hour = date.get(Calendar.HOUR); // 0-11
		// Six degrees per minute: minute 45 gives 270.
		int minuteDegree = (minute * 360) / 60;
		// Thirty degrees per hour with no minute share, so the hour ring steps once an hour; at
		// 3:45 PM HOUR is 3 and the ring turns 90 degrees.
		int hourDegree = (hour * 360) / 12;

		// Set Rotation
		Matrix minuteMatrix = new Matrix();
		Matrix hourMatrix = new Matrix();
		minuteMatrix.postRotate(minuteDegree);
		hourMatrix.postRotate(hourDegree);
		// createBitmap with a rotation matrix returns a bitmap whose bounds enclose the rotated
		// image, so it is larger than the source for angles that are not multiples of 90.
		Bitmap hourRingRotated = Bitmap.createBitmap(hourRing, 0, 0, hourRing.getWidth(), hourRing.getHeight(), hourMatrix, true);
		Bitmap minuteRingRotated = Bitmap.createBitmap(minuteRing, 0, 0, minuteRing.getWidth(), minuteRing.getHeight(), minuteMatrix, true);

		// Layer the ImageViews.
		int w = dial.getWidth();
		int h = dial.getHeight();
		Bitmap.Config config = dial.getConfig();
		if(config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		Bitmap widgetBitmap = Bitmap.createBitmap(w, h, config);

		Canvas canvas = new Canvas(widgetBitmap);
		Paint paint = new Paint();

		// When placing the rotated clock hands on top of foreground image, rotation must be an inverted dx and dy.
		int newHourX = (hourRingRotated.getWidth() - hourRing.getWidth()) / -2;
		int newHourY = (hourRingRotated.getHeight() - hourRing.getHeight()) / -2;
		// Example: a 300 px ring turned 30 degrees grows to about 410 px, giving an offset of (410
		// - 300) / -2 = -55, which keeps its center on the dial's center.
		int newMinuteX = (minuteRingRotated.getWidth() - minuteRing.getWidth()) / -2;
		int newMinuteY = (minuteRingRotated.getHeight() - minuteRing.getHeight()) / -2;
		// The hour ring is drawn beneath the dial and the minute ring above it, so the dial image
		// can cover parts of the hour ring.
		canvas.drawBitmap(hourRingRotated, newHourX, newHourY, paint);
		canvas.drawBitmap(dial, 0, 0, paint);
		canvas.drawBitmap(minuteRingRotated, newMinuteX, newMinuteY, paint);

		return widgetBitmap;
	}

	/** Update all analog widgets.
	 * @param context */
	public static void updateAll(Context context)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidgetComponentName = new ComponentName(context, MajorasMaskClockWidgetProvider.class);

		int[] allWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidgetComponentName);
		if (allWidgetIDs.length == 0)
		{
			// No dial-style widgets
			Log.d(MMCW.LogTag(), "There are no dial-style Widgets");
		}
		else
		{
			// Update each widget
			for (int currentWidgetID : allWidgetIDs)
			{
				MMCWPreferences widgetSpecificPreferences = new MMCWPreferences(context, currentWidgetID);
				// Widgets not yet set up are skipped and left as they are; unlike the HUD
				// provider, nothing is written to their preferences.
				if (widgetSpecificPreferences != null && widgetSpecificPreferences.GetWidgetSetup())
				{
					// Update Widget
					update(context, appWidgetManager, currentWidgetID);
				}
			}
		}
	}

	/** Update the single widget
	 * @param context
	 * @param appWidgetManager
	 * @param currentWidgetID App Widget ID assigned by Android when placed */
	public static void update(Context context, AppWidgetManager appWidgetManager, int currentWidgetID)
	{
		// Get THIS Widget's preferences from the list
		MMCWPreferences widgetSpecificPreferences = new MMCWPreferences(context, currentWidgetID);
		// Get today
		Calendar date = Calendar.getInstance();

		RemoteViews updateViews = BuildRemoteViews(context, currentWidgetID);

		appWidgetManager.updateAppWidget(currentWidgetID, updateViews);
		// Sounds and vibration come after the new view is pushed, using this method's own date and
		// preferences.
		Utils.PlaySoundsAndVibrate(context, widgetSpecificPreferences, date);
	}
}
