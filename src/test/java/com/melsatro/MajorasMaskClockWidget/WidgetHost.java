/*
 * Plays the launcher's and the system's part on Robolectric. Bind, Send, Open, ShowTab and PressOK
 * each end by idling the main looper, so broadcasts and clicks are fully handled when they return.
 * Shown, At and Near read back what was drawn. Bind must come before Open, because the screen
 * reads the preferences that the providers write for the new ID.
 */
package com.melsatro.MajorasMaskClockWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import com.melsatro.MajorasMaskClockWidget.common.MajorasMaskClockWidgetConfig;

import java.util.Calendar;

/**
 * Does a launcher's part for the tests and the example, as Android does it: binds widgets, sends
 * the broadcasts of binding and removal, and opens and confirms the configuration screen.
 */
public class WidgetHost {
	/**
	 * Counts up from 1, so every Bind in a run gets a new ID.
	 */
	static int sNextID = 1;

	public static Application GetContext() {
		return RuntimeEnvironment.getApplication();
	}

	public static AppWidgetManager GetManager() {
		return AppWidgetManager.getInstance(GetContext());
	}

	public static ShadowAlarmManager GetAlarms() {
		return shadowOf((AlarmManager) GetContext().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Binds a new widget of the provider, then sends ENABLED for the provider's first widget and
	 * UPDATE for the new one.
	 */
	public static int Bind(Class<? extends AppWidgetProvider> provider) {
		ComponentName component = new ComponentName(GetContext(), provider);
		// Without this permission, bindAppWidgetIdIfAllowed would refuse the binding.
		shadowOf(GetManager()).setAllowedToBindAppWidgets(true);
		// Checked before binding, since afterwards the count includes the new widget.
		boolean first = GetManager().getAppWidgetIds(component).length == 0;
		int appWidgetID = sNextID++;
		GetManager().bindAppWidgetIdIfAllowed(appWidgetID, component);
		// ENABLED goes before UPDATE, in the order Android sends them.
		if (first)
			Send(AppWidgetManager.ACTION_APPWIDGET_ENABLED, component);
		GetContext().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetID }));
		ShadowLooper.idleMainLooper();
		return appWidgetID;
	}

	/**
	 * Sends a widget broadcast such as DISABLED, which follows the removal of a provider's last
	 * widget.
	 */
	public static void Send(String action, ComponentName component) {
		GetContext().sendBroadcast(new Intent(action).setComponent(component));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Opens the configuration screen as the launcher does for a new widget.
	 */
	public static MajorasMaskClockWidgetConfig Open(int appWidgetID) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
		// setup takes the activity through create, start and resume, so its views and tabs are in
		// place.
		MajorasMaskClockWidgetConfig screen = Robolectric.buildActivity(MajorasMaskClockWidgetConfig.class, intent)
				.setup().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	public static void ShowTab(MajorasMaskClockWidgetConfig screen, int tab) {
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(tab);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Presses OK, just after a minute turns if one is about to, so that the caller sees the time
	 * that was drawn.
	 */
	public static void PressOK(MajorasMaskClockWidgetConfig screen) throws InterruptedException {
		// From second 57 on, it waits for the next minute. For example, at 12:00:58 it waits about
		// 2 s, which leaves at least 57 s for the drawing and the caller's reading of the clock to
		// agree.
		while (Calendar.getInstance().get(Calendar.SECOND) >= 57)
			Thread.sleep(100);
		screen.findViewById(R.id.okconfig).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The bitmap the widget shows, or null when it was never drawn.
	 */
	public static Bitmap Shown(int appWidgetID, int imageViewID) {
		View widget = shadowOf(GetManager()).getViewFor(appWidgetID);
		ImageView image = widget == null ? null : (ImageView) widget.findViewById(imageViewID);
		// Null when there is no widget view, no such ImageView or no drawable.
		return image == null || image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/**
	 * The pixel at the given angle (degrees clockwise from 12) and radius from the bitmap's centre.
	 */
	public static int At(Bitmap bitmap, double degrees, double radius) {
		double angle = Math.toRadians(degrees);
		// y is taken as minus cosine because bitmap rows grow downward. For example, 90 degrees at
		// radius 20 on a 100 by 100 bitmap gives (70, 50).
		return bitmap.getPixel((int) (bitmap.getWidth() / 2 + radius * Math.sin(angle)),
				(int) (bitmap.getHeight() / 2 - radius * Math.cos(angle)));
	}

	/**
	 * Whether two colours differ by at most a filtered edge's blur in each channel.
	 */
	public static boolean Near(int expected, int actual) {
		// Compares the blue, green, red and alpha bytes in turn, each allowed to differ by up to
		// 40.
		for (int shift = 0; shift <= 24; shift += 8)
			if (Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) > 40)
				return false;
		return true;
	}
}
