/*
 * Checks the HUD widget from binding to drawing, and the helpers that name the date and the font.
 * The drawn bitmap is checked by its size, the diamond pixel, and where the rotating sun and hour
 * image fall. Holds searches a small window because positions come from rounded trigonometry.
 */
package com.melsatro.MajorasMaskClockWidget.HudWidget;

import static com.melsatro.MajorasMaskClockWidget.WidgetHost.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.common.MMCW;
import com.melsatro.MajorasMaskClockWidget.common.MMCWPreferences;
import com.melsatro.MajorasMaskClockWidget.common.MajorasMaskClockWidgetConfig;
import com.melsatro.MajorasMaskClockWidget.tabswipe.TabsPagerAdapter;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HudWidgetTest {
	/** A new HUD widget is stamped HUD, gets the HUD graphics tab and is drawn after OK. */
	@Test
	public void boundHudWidgetGetsItsGraphicsTabAndIsDrawnCropped() throws Exception {
		// The broadcasts sent by Bind let the HUD provider record its type before the screen
		// opens.
		int id = Bind(MajorasMaskHudClockWidgetProvider.class);
		MMCWPreferences preferences = new MMCWPreferences(GetContext(), id);
		assertEquals(MMCW.WidgetType.HUD.ordinal(), preferences.GetWidgetType());

		MajorasMaskClockWidgetConfig screen = Open(id);
		// The graphics tab lists the diamond colour and hides the dial's clock style.
		ShowTab(screen, TabsPagerAdapter.GraphicsTab);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.diamondColorSpinner).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.clockStyleSpinner).getVisibility());
		PressOK(screen);

		Bitmap shown = Shown(id, R.id.hud_widget_imageview);
		Calendar now = Calendar.getInstance();
		assertEquals(96, shown.getWidth());
		// 96 * .5888 = 56.52, which the cast cuts to 56.
		assertEquals((int) (96 * .5888), shown.getHeight());
		// The white diamond takes the diamond colour; blue gains the filter's one step.
		assertTrue(Near(MajorasMaskHudClockWidgetProvider.GetDiamondColor(preferences, now) + 1, shown.getPixel(48, 53)));
		// The disc turns about (48, 24): the sun by hours and minutes, the hour image with it.
		double turn = Math.toRadians(now.get(Calendar.HOUR_OF_DAY) * 15 + now.get(Calendar.MINUTE) / 4.0);
		// The sun sits at radius 16. The hour image is read a quarter turn ahead, at radius 18.
		assertTrue(Holds(shown, 0xFFFFD030, 48 + 16 * Math.sin(turn), 24 - 16 * Math.cos(turn)));
		Bitmap hour = BitmapFactory.decodeResource(GetContext().getResources(),
				MajorasMaskHudClockWidgetProvider.GetHourOfDayBitmapID(now));
		assertTrue(Holds(shown, hour.getPixel(66, 24), 48 + 18 * Math.sin(turn + Math.PI / 2),
				24 - 18 * Math.cos(turn + Math.PI / 2)));
	}

	/** Whether the colour shows within four pixels of (x, y). */
	static boolean Holds(Bitmap bitmap, int colour, double x, double y) {
		// A 9 by 9 window around the truncated point, which absorbs rounding and blurred edges.
		for (int dx = -4; dx <= 4; dx++)
			for (int dy = -4; dy <= 4; dy++)
				if (Near(colour, bitmap.getPixel((int) x + dx, (int) y + dy)))
					return true;
		return false;
	}

	/** The day of the month's text and the date font's asset file. */
	@Test
	public void dateTextAndDateFontFilenameReadTheirArrays() throws Exception {
		Calendar date = Calendar.getInstance();
		// Only the day of the month matters here: 31 and 1 both take "st".
		date.set(2026, Calendar.DECEMBER, 31);
		assertEquals("31st", MajorasMaskHudClockWidgetProvider.DateText(GetContext(), date));
		date.set(Calendar.DATE, 1);
		assertEquals("1st", MajorasMaskHudClockWidgetProvider.DateText(GetContext(), date));

		// Index 0 gives an empty name, and index 1 names a real asset.
		assertEquals("", MajorasMaskHudClockWidgetProvider.GetDateFontFilename(GetContext(), 0));
		String font = MajorasMaskHudClockWidgetProvider.GetDateFontFilename(GetContext(), 1);
		assertEquals("fonts/DejaVuSansMono.otf", font);
		// A first byte of 0 or more shows that the asset exists and is not empty.
		assertTrue(GetContext().getAssets().open(font).read() >= 0);
	}
}
