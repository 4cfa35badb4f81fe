/*
 * Checks the HUD widget's custom diamond colour from end to end. Choosing CUSTOM in the spinner
 * reveals the picker and the hex field. A touch on the picker, or valid text in the hex field,
 * updates tempPrefs, the picker, the hex text and the new-colour panel together, and malformed
 * text is ignored. Pressing OK then writes the colour to the widget's stored preferences and
 * redraws the widget with it.
 */
package com.melsatro.MajorasMaskClockWidget.common;

import static com.melsatro.MajorasMaskClockWidget.WidgetHost.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.HudWidget.MajorasMaskHudClockWidgetProvider;
import com.melsatro.MajorasMaskClockWidget.tabswipe.TabsPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class HudGraphicsTabTest {
	/** The custom diamond colour, picked by touch or typed in hex, is stored and drawn. */
	@Test
	public void customDiamondColourIsPickedTypedStoredAndDrawn() throws Exception {
		int id = Bind(MajorasMaskHudClockWidgetProvider.class);
		MajorasMaskClockWidgetConfig screen = Open(id);
		ShowTab(screen, TabsPagerAdapter.GraphicsTab);
		ColorPickerView picker = screen.findViewById(R.id.color_picker_view);
		EditText hex = screen.findViewById(R.id.color_hex_edit_text);
		// Before CUSTOM is chosen the picker is hidden.
		assertEquals(View.GONE, picker.getVisibility());
		((Spinner) screen.findViewById(R.id.diamondColorSpinner)).setSelection(MMCW.DiamondColor.CUSTOM.ordinal());
		// Runs the pending main-looper work so the spinner's selection handling has finished
		// before the visibility checks.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, picker.getVisibility());
		assertEquals(View.VISIBLE, hex.getVisibility());

		// A third of the way along the top is pure green.
		long now = SystemClock.uptimeMillis();
		// This is a single down event with no move or up, and its last argument is the meta state.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, 0, 0));
		assertEquals(Color.GREEN, screen.tempPrefs.diamondCustomColor);
		assertEquals("#00FF00", hex.getText().toString());
		assertEquals(Color.GREEN, PanelColour(screen, R.id.new_color_panel));

		// The text has no alpha digits, yet it is stored as 0xFF123456, so full alpha is added.
		hex.setText("#123456");
		assertEquals(0xFF123456, screen.tempPrefs.diamondCustomColor);
		assertEquals(0xFF123456, picker.mColor);
		assertEquals(0xFF123456, PanelColour(screen, R.id.new_color_panel));
		// Only tempPrefs has changed so far, so the old-colour panel still shows the default
		// custom colour.
		assertEquals(MMCWPreferences.DEFAULT_DIAMOND_CUSTOM_COLOR, PanelColour(screen, R.id.old_color_panel));
		// Five digits, a non-hex G and seven digits are each rejected, so the last valid colour
		// stays.
		hex.setText("#12345");
		hex.setText("12345G");
		hex.setText("#1234567");
		assertEquals(0xFF123456, screen.tempPrefs.diamondCustomColor);
		assertEquals(0xFF123456, picker.mColor);

		// The saved values are read back only after OK, through a new preferences object for the
		// same widget id.
		PressOK(screen);
		MMCWPreferences preferences = new MMCWPreferences(GetContext(), id);
		assertEquals(MMCW.DiamondColor.CUSTOM.ordinal(), preferences.GetDiamondColor());
		assertEquals(0xFF123456, preferences.GetDiamondCustomColor());
		// The pixel at (48, 53) is compared through Near rather than exactly, against a value one
		// off in blue from the stored colour.
		assertTrue(Near(0xFF123457, Shown(id, R.id.hud_widget_imageview).getPixel(48, 53)));
	}

	/**
	 * Reads a panel's colour from its background; any background other than a ColorDrawable throws
	 * ClassCastException.
	 */
	static int PanelColour(MajorasMaskClockWidgetConfig screen, int panelID) {
		return ((ColorDrawable) screen.findViewById(panelID).getBackground()).getColor();
	}
}
