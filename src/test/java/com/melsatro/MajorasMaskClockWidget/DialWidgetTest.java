/*
 * Goes through a dial widget's whole life on the Robolectric host. It binds the widget and checks
 * the minute alarm, then confirms the screen and its result. It reads the drawn bitmap at chosen
 * angles and radii, and finally taps the widget to check that the screen opens again.
 */
package com.melsatro.MajorasMaskClockWidget;

import static com.melsatro.MajorasMaskClockWidget.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import com.melsatro.MajorasMaskClockWidget.common.MMCWPreferences;
import com.melsatro.MajorasMaskClockWidget.common.MajorasMaskClockWidgetConfig;
import com.melsatro.MajorasMaskClockWidget.common.Utils;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DialWidgetTest {
	/** The dial widget and the whole configuration: bind, the minute alarm, the screen, OK, the drawn dial and a tap. */
	@Test
	public void boundDialWidgetIsConfiguredDrawnAndOpensItsScreenOnATap() throws Exception {
		// Taken before Bind so that the first alarm can be bounded from below.
		long bound = System.currentTimeMillis();
		int id = Bind(MajorasMaskClockWidgetProvider.class);

		ScheduledAlarm alarm = GetAlarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		assertEquals(60000, alarm.interval);
		// The first alarm falls on a whole minute within a minute of binding; for example, binding
		// at 12:00:30.250 gives 12:01:00.000.
		assertEquals(0, alarm.triggerAtTime % 60000);
		assertTrue(alarm.triggerAtTime > bound && alarm.triggerAtTime <= bound + 60000);

		MajorasMaskClockWidgetConfig screen = Open(id);
		// The UPDATE sent by Bind draws nothing for a widget that is not yet set up.
		assertNull(Shown(id, R.id.widget_imageview));
		PressOK(screen);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(screen.isFinishing());
		assertTrue(new MMCWPreferences(GetContext(), id).GetWidgetSetup());

		// The default style, Clock Tower: the hour ring turned to the hour in its day or night
		// colour beyond the dial, and the minute ring turned to the minute over it.
		Bitmap shown = Shown(id, R.id.widget_imageview);
		Calendar now = Calendar.getInstance();
		assertTrue(shown.sameAs(MajorasMaskClockWidgetProvider.GetAnalogWidgetBitmap(GetContext(), id)));
		// IsDay picks which of the two colours the hour ring should show now.
		int hourRing = Utils.IsDay(now, GetContext(), id) ? 0xFFFFD700 : 0xFF3050C0;
		// 30 degrees per hour on the 12-hour clock, read at radius 28 from the centre.
		assertTrue(Near(hourRing, At(shown, now.get(Calendar.HOUR) * 30, 28)));
		assertTrue(Near(0xFFF8F8F8, At(shown, now.get(Calendar.MINUTE) * 6, 20)));
		// Read opposite the minute's angle, at radius 15.
		assertTrue(Near(0xFF8B5A2B, At(shown, now.get(Calendar.MINUTE) * 6 + 180, 15)));

		// The tap goes through the click intent that the provider set on the widget's view.
		shadowOf(GetManager()).getViewFor(id).performClick();
		Intent opened = shadowOf(GetContext()).getNextStartedActivity();
		assertEquals(MajorasMaskClockWidgetConfig.class.getName(), opened.getComponent().getClassName());
		assertEquals(id, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}
}
