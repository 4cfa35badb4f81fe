/*
 * Checks SilentTime in three ways. Its XML form must survive a parse round trip with every field
 * intact. Its readable text is checked too. A range that crosses midnight must count its
 * early-morning part against the flag of the day the range started.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SilentTimeTest {
	/** Friday and Saturday, 22:00 to 06:30, vibration off. */
	static final SilentTime WEEKEND_NIGHTS = new SilentTime(false, false, false, false, false, true, true, 22, 0, 6, 30, false);

	@Test
	public void xmlRoundTripKeepsEveryField() {
		SilentTime weekdays = new SilentTime(false, true, true, true, true, true, false, 9, 15, 17, 45, true);
		// The two XML forms are joined, and the parser returns them in order.
		ArrayList<SilentTime> parsed = SilentTime.ParseSilentTimes(WEEKEND_NIGHTS.toXML() + weekdays.toXML());
		assertEquals(2, parsed.size());
		assertEquals(WEEKEND_NIGHTS.toXML(), parsed.get(0).toXML());
		assertEquals(weekdays.toXML(), parsed.get(1).toXML());
		assertFalse(parsed.get(0).IsVibration());
		assertTrue(parsed.get(1).IsMonday());
		assertEquals(45, parsed.get(1).EndMinute());
		assertEquals("22:00-06:30\tNo vibration\nFri Sat ",
				parsed.get(0).HumanReadableString(RuntimeEnvironment.getApplication().getResources()));
	}

	/** The part after midnight is checked against the previous day's flag. */
	@Test
	public void rangePastMidnightBelongsToTheDayItStarts() {
		assertTrue(WEEKEND_NIGHTS.OccursDuring(At(Calendar.FRIDAY, 23, 0)));
		assertTrue(WEEKEND_NIGHTS.OccursDuring(At(Calendar.SATURDAY, 2, 0)));
		// Saturday's range ends at 06:30, and that minute still counts, while 06:31 does not.
		assertTrue(WEEKEND_NIGHTS.OccursDuring(At(Calendar.SUNDAY, 6, 30)));
		assertFalse(WEEKEND_NIGHTS.OccursDuring(At(Calendar.SUNDAY, 6, 31)));
		// At Friday 02:00 the night belongs to Thursday, which is off.
		assertFalse(WEEKEND_NIGHTS.OccursDuring(At(Calendar.FRIDAY, 2, 0)));
		// Sunday's own flag is false, so a new range never starts that night.
		assertFalse(WEEKEND_NIGHTS.OccursDuring(At(Calendar.SUNDAY, 23, 0)));
		assertFalse(WEEKEND_NIGHTS.OccursDuring(At(Calendar.SATURDAY, 21, 59)));
		// Vibration is false, so a time inside the range also cannot vibrate.
		assertTrue(WEEKEND_NIGHTS.OccursDuringAndCannotVibrate(At(Calendar.SATURDAY, 2, 0)));
	}

	/**
	 * The weekday is set after the date, so the Calendar resolves to that weekday; seconds are
	 * zeroed and milliseconds keep the current time's value.
	 */
	static Calendar At(int dayOfWeek, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(2026, Calendar.DECEMBER, 12, hour, minute, 0);
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return calendar;
	}
}
