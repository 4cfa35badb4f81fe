/*
 * Draws and refreshes the HUD-style clock widgets. A repeating alarm set in onEnabled fires the
 * HUD receiver each minute, and that receiver calls updateAll. updateAll walks every placed widget
 * of this provider. For each one that is already set up, update builds a RemoteViews through
 * BuildRemoteViews, pushes it to the AppWidgetManager and then plays that widget's sounds.
 * GetHUDWidgetBitmap stacks drawable layers, using GetHourOfDayBitmapID for the hour numeral and
 * GetDiamondColor for the per-widget diamond tint read from MMCWPreferences. onEnabled and
 * DisableAlarm must build an identical Intent and request code, or the cancel will not match the
 * scheduled alarm.
 */
package com.melsatro.MajorasMaskClockWidget.HudWidget;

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
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.common.MMCW;
import com.melsatro.MajorasMaskClockWidget.common.MMCWPreferences;
import com.melsatro.MajorasMaskClockWidget.common.MajorasMaskClockWidgetConfig;
import com.melsatro.MajorasMaskClockWidget.common.Utils;

import java.util.Calendar;

public class MajorasMaskHudClockWidgetProvider extends AppWidgetProvider
{
	// Build the widget update for today
	public static RemoteViews BuildRemoteViews(Context context, int widgetID)
	{
		Bitmap widgetBitmap = GetHUDWidgetBitmap(context, widgetID);

		// Build the widget update for today
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.hud_widget);
		updateViews.setImageViewBitmap(R.id.hud_widget_imageview, widgetBitmap);

		Intent configIntent = new Intent(context, MajorasMaskClockWidgetConfig.class);
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		// The per-widget data URI makes each config Intent differ under Intent.filterEquals. With
		// request code 0 and no flags, each widget therefore gets its own PendingIntent instead of
		// reusing one that carries another widget's ID.
		configIntent.setData(Uri.withAppendedPath(Uri.parse("abc" + "://widget/id/"), String.valueOf(widgetID)));

		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
		updateViews.setOnClickPendingIntent(R.id.hud_widget, configPendingIntent);

		return updateViews;
	}

	/**
	 * Builds the HUD picture for the current time. It turns the sun-and-moon ring by hours and
	 * minutes and the small sun by minutes, stacks them on a canvas the size of the clock face,
	 * then crops the bottom off.
	 */
	static Bitmap GetHUDWidgetBitmap(Context context, int widgetID)
	{
		// Get today
		Calendar date = Calendar.getInstance();
		// Get this Widget's preferences from the list
		MMCWPreferences widgetSpecificPreferences = new MMCWPreferences(context, widgetID);

		// Set images used
		Bitmap clockFace = BitmapFactory.decodeResource(context.getResources(), R.drawable.hud_clock_face);
		Bitmap clockDiamond = BitmapFactory.decodeResource(context.getResources(), R.drawable.hud_clock_diamond);
		Bitmap sunAndMoon = BitmapFactory.decodeResource(context.getResources(), R.drawable.hud_clock_sun_and_moon);
		Bitmap hourOfDay = BitmapFactory.decodeResource(context.getResources(), GetHourOfDayBitmapID(date));
		Bitmap minuteSun = BitmapFactory.decodeResource(context.getResources(), R.drawable.hud_clock_minute_sun);

		// sunAndMoon is replaced by its combination with the hour numeral before rotation, so both
		// the rotation and the offset math below use the combined bitmap.
		sunAndMoon = Utils.CombineBitmaps(sunAndMoon, hourOfDay);

		int minutes = date.get(Calendar.MINUTE);
		int hours = date.get(Calendar.HOUR_OF_DAY); // Military time (24hr)
		// HOUR_OF_DAY runs from 0 to 23, so the ring angle advances across the whole day plus a
		// share for each minute, using the degree steps in MMCW.
		float degreesToRotate = (hours * MMCW.HUD_DEGREES_FOR_HOUR) + (minutes * MMCW.HUD_DEGREES_FOR_MINUTE);
		Bitmap sunAndMoonRotated = Utils.RotateBitmap(sunAndMoon, degreesToRotate);

		// The small sun turns by minutes alone, so its sweep restarts every hour.
		degreesToRotate = minutes * MMCW.HUD_DEGREES_FOR_SUN_MINUTE;
		Bitmap minuteSunRotated = Utils.RotateBitmap(minuteSun, degreesToRotate);

		// Setup the widget base (relative layout)
		int w = clockFace.getWidth();
		int h = clockFace.getHeight();
		Bitmap.Config config = clockFace.getConfig();
		// getConfig can return null for some decoded formats; ARGB_8888 is the fallback so
		// createBitmap always gets a config that keeps alpha.
		if(config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		Bitmap widgetBitmap = Bitmap.createBitmap(w, h, config);

		Canvas canvas = new Canvas(widgetBitmap);
		Paint paint = new Paint();

		Paint diamondPaint;
		{
			int diamondColor = GetDiamondColor(widgetSpecificPreferences, date);
			diamondPaint = new Paint(diamondColor);
			// LightingColorFilter multiplies each RGB channel of the diamond image by the matching
			// channel of diamondColor, so white areas take that color. The add argument of 1
			// touches only the lowest blue bit.
			ColorFilter colorFilter = new LightingColorFilter(diamondColor, 1);
			diamondPaint.setColorFilter(colorFilter);
		}

		// Layer the ImageViews; rotated bitmaps are offset back by half their growth
		int newSunAndMoonX = (sunAndMoonRotated.getWidth() - sunAndMoon.getWidth()) / -2;
		// Example: a 100 px wide layer that grows to 140 px after rotation is drawn at x = (140 -
		// 100) / -2 = -20, which keeps its center on the face's center. Integer division drops odd
		// half-pixels.
		int newSunAndMoonY = (sunAndMoonRotated.getHeight() - sunAndMoon.getHeight()) / -2;

		double sunZDistanceModifier = .0935000;
		int newMinuteSunX = (minuteSunRotated.getWidth() - minuteSun.getWidth()) / -2;
		// The small sun is also lifted by 9.35% of its own height; for a 200 px tall sun that is
		// (int) 18.7 = 18 px further up.
		int newMinuteSunY = ((minuteSunRotated.getHeight() - minuteSun.getHeight()) / -2) - (int) (minuteSun.getHeight() * sunZDistanceModifier);
		// Draw order sets the stacking: face first, then the tinted diamond, then the sun-and-moon
		// ring, with the small sun on top.
		canvas.drawBitmap(clockFace, 0, 0, paint);
		canvas.drawBitmap(clockDiamond, 0, 0, diamondPaint);
		canvas.drawBitmap(sunAndMoonRotated, newSunAndMoonX, newSunAndMoonY, paint);
		canvas.drawBitmap(minuteSunRotated, newMinuteSunX, newMinuteSunY, paint);

		// Crop the widget height in proportion to its width
		double scalar = .5888000;
		// Keeps the full width and the top 58.88% of the height; a 500 px tall canvas yields (int)
		// 294.4 = 294 px.
		return Bitmap.createBitmap(widgetBitmap, 0, 0, widgetBitmap.getWidth(), (int) (widgetBitmap.getHeight() * scalar));
	}

	/**
	 * Maps the day of month to an entry of date_text_array, with day 1 at index 0, so day 5
	 * returns element 4. A day past the array length, or an empty array, returns an empty string.
	 */
	public static String DateText(Context context, Calendar calendar)
	{
		int dateIntValue = calendar.get(Calendar.DATE);
		String text = "";

		String[] arrayDate = context.getResources().getStringArray(R.array.date_text_array);
		if (arrayDate.length > 0 && dateIntValue <= arrayDate.length && dateIntValue >= 1)
		{
			text = arrayDate[dateIntValue-1];
		}
		return text;
	}

	/**
	 * Returns an empty string unless index lies between 1 and the array length minus one; index 2
	 * with entry X yields fonts/X.otf.
	 */
	public static String GetDateFontFilename(Context context, int index)
	{
		// Set the date
		String text = ""; // Default

		String[] arrayFont = context.getResources().getStringArray(R.array.diamond_date_font_array);
		if (arrayFont.length > 0 && index < arrayFont.length && index >= 1)
		{
			text = "fonts/" + arrayFont[index] + ".otf";
		}
		return text;
	}

	/**
	 * Picks the diamond color from the stored mode and defaults to green for any unmatched mode
	 * value. The switching mode alternates by day of month, so the 14th is blue and the 15th is
	 * green.
	 */
	public static int GetDiamondColor(MMCWPreferences preferences, Calendar date)
	{
		String green = "#82FD82";
		String blue = "#71C0FF";
		String white = "#ffffff";
		String hexColor = green;
		if (preferences.GetDiamondColor() == MMCW.DiamondColor.SWITCH_DIAMOND_WITH_DATE.ordinal())
		{
			if (date.get(Calendar.DATE) % 2 == 0)
			{
				hexColor = blue;
			}
			else
			{
				hexColor = green;
			}
		}
		else if (preferences.GetDiamondColor() == MMCW.DiamondColor.CUSTOM.ordinal())
		{
			int customColor = preferences.GetDiamondCustomColor();
			// The mask drops the alpha byte and %06X pads to six hex digits, so 0x80123456 becomes
			// #123456, which Color.parseColor returns as opaque 0xFF123456.
			hexColor = String.format("#%06X", (0xFFFFFF & customColor));
		}
		else if (preferences.GetDiamondColor() == MMCW.DiamondColor.BLUE_DIAMOND.ordinal())
			hexColor = blue;
			// DEBUG CODE:
		else if (preferences.GetDiamondColor() == MMCW.DiamondColor.DEBUG_DIAMOND.ordinal())
			hexColor = white;
		return Color.parseColor(hexColor);
	}

	/**
	 * Calendar.HOUR gives 0 to 11, so 3 PM reads 3 and selects hud_clock_hour_3, while noon and
	 * midnight read 0 and fall to the 12 image.
	 */
	public static int GetHourOfDayBitmapID(Calendar date)
	{
		int id = R.drawable.hud_clock_hour_12;

		switch(date.get(Calendar.HOUR))
		{
			case 1:
			case 13:
				id = R.drawable.hud_clock_hour_1;
				break;
			case 2:
			case 14:
				id = R.drawable.hud_clock_hour_2;
				break;
			case 3:
			case 15:
				id = R.drawable.hud_clock_hour_3;
				break;
			case 4:
			case 16:
				id = R.drawable.hud_clock_hour_4;
				break;
			case 5:
			case 17:
				id = R.drawable.hud_clock_hour_5;
				break;
			case 6:
			case 18:
				id = R.drawable.hud_clock_hour_6;
				break;
			case 7:
			case 19:
				id = R.drawable.hud_clock_hour_7;
				break;
			case 8:
			case 20:
				id = R.drawable.hud_clock_hour_8;
				break;
			case 9:
			case 21:
				id = R.drawable.hud_clock_hour_9;
				break;
			case 10:
			case 22:
				id = R.drawable.hud_clock_hour_10;
				break;
			case 11:
			case 23:
				id = R.drawable.hud_clock_hour_11;
				break;
			case 0:
			case 12:
			case 24:
			default:
				id = R.drawable.hud_clock_hour_12;
				break;
		}

		return id;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
	}

	/**
	 * Every system update request redraws all HUD widgets, not only the IDs passed in.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// HUD-Style Widget was updated
		updateAll(context);
	}

	/**
	 * Runs when the first HUD widget is placed and starts the per-minute alarm that drives the HUD
	 * receiver.
	 */
	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);

		Log.d(MMCW.LogTag(), "hud setting repeating alarm");

		// Setup alarm
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

		Calendar cal = Calendar.getInstance();

		// Start at the next full minute, then repeat every minute
		cal.clear(Calendar.MILLISECOND);
		cal.clear(Calendar.SECOND);
		// Example: if enabled at 10:42:37.512, clearing gives 10:42:00.000 and adding a minute
		// puts the first alarm at 10:43:00.000.
		cal.add(Calendar.MINUTE, 1);
		// RTC does not wake a sleeping device, so a tick that falls during sleep is delivered at
		// the next wake.
		alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), MMCW.ONE_MINUTE_INTERVAL, sender);
	}

	@Override
	public void onDisabled(Context context)
	{
		// Turn off the widget alarm
		DisableAlarm(context);
		// The alarm is cancelled once the last HUD widget is gone, before the base class handling
		// runs.
		super.onDisabled(context);
	}

	public void DisableAlarm(Context context)
	{
		Log.d(MMCW.LogTag(), "Hud Disabled");
		// Stop the repeating alarm if all widgets (of certain type) have been removed
		Intent intentAlarm = new Intent(context, AlarmManagerBroadcastReceiver.class);
		// Uses the same target class, request code 0 and flags as onEnabled, so getBroadcast
		// yields a PendingIntent equal to the scheduled one and cancel removes that alarm.
		PendingIntent senderAlarm = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);

		// Get the AlarmManager service
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(senderAlarm);
	}

	/** Update all hud widgets.
	 * @param context */
	public static void updateAll(Context context)
	{
		// Get all appWidget IDs
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidgetComponentName = new ComponentName(context, MajorasMaskHudClockWidgetProvider.class);

		// Only widgets registered under this provider are returned, so dial widgets are not
		// touched here.
		int[] allWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidgetComponentName);
		if (allWidgetIDs.length == 0)
		{
			// No HUD-style widgets
			Log.d(MMCW.LogTag(), "There are no HUD-style Widgets");
		}
		else
		{
			// Update each widget
			for (int currentWidgetID : allWidgetIDs)
			{
				MMCWPreferences widgetSpecificPreferences = new MMCWPreferences(context, currentWidgetID);
				// Widgets whose setup flag is still false are not drawn; instead, their
				// preferences record HUD as the widget type.
				if (widgetSpecificPreferences != null && widgetSpecificPreferences.GetWidgetSetup())
				{
					// Update Widget
					update(context, appWidgetManager, currentWidgetID);
				}
				else
				{
					// No widget setup (Stamp this widget as the latest used style)
					widgetSpecificPreferences.SetWidgetType(MMCW.WidgetType.HUD.ordinal());
				}
			}
		}
	}

	/** Update the single widget
	 * @param context
	 * @param appWidgetManager AppWidgetManager instance
	 * @param currentWidgetID App Widget ID assigned by Android when placed */
	public static void update(Context context, AppWidgetManager appWidgetManager, int currentWidgetID)
	{
		// Get THIS Widget's preferences from the list
		MMCWPreferences widgetSpecificPreferences = new MMCWPreferences(context, currentWidgetID);
		// Get today
		Calendar date = Calendar.getInstance();

		// BuildRemoteViews reads the clock and preferences again on its own, separately from the
		// date passed to the sound call below.
		RemoteViews updateViews = BuildRemoteViews(context, currentWidgetID);

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(currentWidgetID, updateViews);

		// Properly play sounds for THIS widget
		Utils.PlaySoundsAndVibrate(context, widgetSpecificPreferences, date);
	}
}
