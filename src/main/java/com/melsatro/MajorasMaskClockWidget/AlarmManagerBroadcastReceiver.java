/*
 * Receives the repeating minute alarm broadcast that the dial provider schedules, and redraws
 * every dial-style widget by calling MajorasMaskClockWidgetProvider.updateAll.
 */
package com.melsatro.MajorasMaskClockWidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melsatro.MajorasMaskClockWidget.common.MMCW;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(MMCW.LogTag(), "Calling dial onUpdate() from AlarmManagerBroadcastReceiver...");
		MajorasMaskClockWidgetProvider.updateAll(context);
	}
}
