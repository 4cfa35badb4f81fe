/*
 * Receives the repeating minute alarm broadcast that the HUD provider schedules, and redraws every
 * HUD-style widget by calling MajorasMaskHudClockWidgetProvider.updateAll.
 */
package com.melsatro.MajorasMaskClockWidget.HudWidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melsatro.MajorasMaskClockWidget.common.MMCW;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(MMCW.LogTag(), "Calling hud onUpdate() from AlarmManagerBroadcastReceiver...");
		MajorasMaskHudClockWidgetProvider.updateAll(context);
	}
}
