/*
 * Acts as the launcher from start to end: it places one widget of each type and confirms both
 * screens. It then fires every scheduled alarm, with a looper idle after each so that the receiver
 * runs, and saves both bitmaps as PNG files. Progress is printed along the way.
 */
package com.melsatro.MajorasMaskClockWidget;

import static com.melsatro.MajorasMaskClockWidget.WidgetHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import com.melsatro.MajorasMaskClockWidget.HudWidget.MajorasMaskHudClockWidgetProvider;
import com.melsatro.MajorasMaskClockWidget.common.MajorasMaskClockWidgetConfig;

import java.io.FileOutputStream;

/**
 * The start. Robolectric is the host, and this does the launcher's part: it places a dial and a
 * HUD widget, confirms their configuration screens, fires the minute alarms and writes each
 * widget's picture to target/NAME.png. Run: mvn -q test -Dtest=LauncherExample
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
	@Test
	public void placeConfigureAndTick() throws Exception {
		int dial = Bind(MajorasMaskClockWidgetProvider.class);
		int hud = Bind(MajorasMaskHudClockWidgetProvider.class);
		// Binding the first widget of each provider schedules that provider's minute alarm, so the
		// count printed here is the number of providers enabled.
		System.out.println("Placed dial widget " + dial + " and HUD widget " + hud + "; minute alarms: "
				+ GetAlarms().getScheduledAlarms().size());

		for (int id : new int[] { dial, hud }) {
			MajorasMaskClockWidgetConfig screen = Open(id);
			// PressOK waits out the last seconds of a minute, so each screen's drawing shows a
			// settled time.
			PressOK(screen);
			System.out.println("Widget " + id + ": configuration screen returned "
					+ (shadowOf(screen).getResultCode() == MajorasMaskClockWidgetConfig.RESULT_OK ? "OK" : "CANCELED"));
		}

		for (ScheduledAlarm alarm : GetAlarms().getScheduledAlarms()) {
			GetAlarms().fireAlarm(alarm);
			ShadowLooper.idleMainLooper();
			// The saved intent's component names the receiver that the alarm was aimed at.
			System.out.println("Fired the minute alarm of " + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}

		Write(Shown(dial, R.id.widget_imageview), "dial");
		Write(Shown(hud, R.id.hud_widget_imageview), "hud");
	}

	static void Write(Bitmap bitmap, String name) throws Exception {
		// The path is relative to the working directory, which is the project root under mvn. PNG
		// is lossless, so the quality of 100 has no effect, and try-with-resources closes the
		// stream.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/" + name + ".png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
