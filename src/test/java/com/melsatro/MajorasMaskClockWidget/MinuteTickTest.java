/*
 * Shows that each provider's minute alarm redraws only its own widgets that are set up, and that
 * DISABLED for a provider cancels only that provider's alarm. Fire finds the single alarm aimed at
 * a receiver class, fires it and idles the looper so that the broadcast is handled.
 */
package com.melsatro.MajorasMaskClockWidget;

import static com.melsatro.MajorasMaskClockWidget.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import com.melsatro.MajorasMaskClockWidget.HudWidget.MajorasMaskHudClockWidgetProvider;
import com.melsatro.MajorasMaskClockWidget.common.MMCWPreferences;

@RunWith(RobolectricTestRunner.class)
public class MinuteTickTest {
	/** Each provider's alarm redraws its own set-up widgets; DISABLED cancels it. */
	@Test
	public void eachAlarmRedrawsItsSetUpWidgetsUntilDisabled() {
		int dial = Bind(MajorasMaskClockWidgetProvider.class);
		int hud = Bind(MajorasMaskHudClockWidgetProvider.class);
		// Left not set up, to show that the tick skips such widgets.
		int hudNotSetUp = Bind(MajorasMaskHudClockWidgetProvider.class);
		// Marked set up directly, without the screen, so nothing is drawn before the first tick.
		new MMCWPreferences(GetContext(), dial).SetWidgetSetup(true);
		new MMCWPreferences(GetContext(), hud).SetWidgetSetup(true);

		// Named in full because the dial's receiver in this package has the same simple name.
		Fire(com.melsatro.MajorasMaskClockWidget.HudWidget.AlarmManagerBroadcastReceiver.class);
		assertNotNull(Shown(hud, R.id.hud_widget_imageview));
		assertNull(Shown(hudNotSetUp, R.id.hud_widget_imageview));
		// The HUD alarm does not touch the dial widget.
		assertNull(Shown(dial, R.id.widget_imageview));
		Fire(AlarmManagerBroadcastReceiver.class);
		assertNotNull(Shown(dial, R.id.widget_imageview));

		Send(AppWidgetManager.ACTION_APPWIDGET_DISABLED, new ComponentName(GetContext(), MajorasMaskHudClockWidgetProvider.class));
		// Each DISABLED removes only its own provider's alarm: two alarms become one, then none.
		assertEquals(1, GetAlarms().getScheduledAlarms().size());
		Send(AppWidgetManager.ACTION_APPWIDGET_DISABLED, new ComponentName(GetContext(), MajorasMaskClockWidgetProvider.class));
		assertEquals(0, GetAlarms().getScheduledAlarms().size());
	}

	/** Fires the one scheduled alarm that goes to the receiver. */
	static void Fire(Class<?> receiver) {
		ScheduledAlarm found = null;
		for (ScheduledAlarm alarm : GetAlarms().getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				// Fails if two alarms go to the same receiver.
				assertNull(found);
				found = alarm;
			}
		GetAlarms().fireAlarm(found);
		// Without idling, the broadcast would stay queued and nothing would be drawn before the
		// assertions.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}
}
