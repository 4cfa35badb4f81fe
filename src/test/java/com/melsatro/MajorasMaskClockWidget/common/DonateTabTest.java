/*
 * Checks that clicking the one, three and five donate buttons on the donations tab of a bound
 * clock widget's config screen logs exactly one "Verification failed!" per click, and that the
 * screen stays open afterwards.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import static com.melsatro.MajorasMaskClockWidget.WidgetHost.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.melsatro.MajorasMaskClockWidget.MajorasMaskClockWidgetProvider;
import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.tabswipe.TabsPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class DonateTabTest {
	/** Each donate button ends unpaid, and the failed verification is logged. */
	@Test
	public void eachDonationEndsUnpaid() {
		// Bind returns a widget id, and Open shows the config screen for that id.
		MajorasMaskClockWidgetConfig screen = Open(Bind(MajorasMaskClockWidgetProvider.class));
		ShowTab(screen, TabsPagerAdapter.DonationsTab);
		screen.findViewById(R.id.donateonebutton).performClick();
		screen.findViewById(R.id.donatethreebutton).performClick();
		screen.findViewById(R.id.donatefivebutton).performClick();
		// Only exact matches under the app's log tag are counted, so 3 means one failure line per
		// click.
		long failed = ShadowLog.getLogsForTag(MMCW.LogTag()).stream()
				.filter(log -> log.msg.equals("Verification failed!")).count();
		assertEquals(3, failed);
		// A failed donation must leave the config screen open.
		assertFalse(screen.isFinishing());
	}
}
