/*
 * Extends the shared graphics tab for the HUD widget with a diamond color spinner and a custom
 * color editor made of a color picker, old and new color panels and a hex text field. Every
 * control writes its value into the host activity's tempPrefs. The picker and hex field feed each
 * other: a picker change updates the new panel and the hex text, and valid hex text updates the
 * picker and the new panel. The old panel keeps showing the stored color, and the spinner's
 * selection decides whether the custom-color controls are shown.
 */
package com.melsatro.MajorasMaskClockWidget.tabswipe;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.common.ColorPanelView;
import com.melsatro.MajorasMaskClockWidget.common.ColorPickerView;
import com.melsatro.MajorasMaskClockWidget.common.MMCW;
import com.melsatro.MajorasMaskClockWidget.common.Utils;

public class HUDWidgetGraphicsConfigFragment extends GraphicsConfigFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run first, since it inflates mRootView and sets preferences, which every lookup
		// below uses.
		mRootView = super.onCreateView(inflater, container, savedInstanceState);

		// Reveal HUD-only preferences sections.
		mRootView.findViewById(R.id.diamondColorSpinner).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.diamondColorSpinnerPrompt).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.color_picker_view).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.old_color_panel).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.color_panel_arrow).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.new_color_panel).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.color_hex_edit_text).setVisibility(View.VISIBLE);

		// Manage the visibility of elements specific to some of the HUD preferences.
		if (preferences.GetDiamondColor() == MMCW.DiamondColor.CUSTOM.ordinal()) {
			mRootView.findViewById(R.id.color_picker_view).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.old_color_panel).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.color_panel_arrow).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.new_color_panel).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.color_hex_edit_text).setVisibility(View.VISIBLE);
		}

		// Initialize the Spinners.
		Spinner diamondColorSpinner = (Spinner) mRootView.findViewById(R.id.diamondColorSpinner);
		// The spinner position is used directly as the DiamondColor ordinal, here and in its
		// listener, so the spinner entries must follow the enum's order.
		diamondColorSpinner.setSelection(preferences.GetDiamondColor());
		diamondColorSpinner.setOnItemSelectedListener(diamondColorSpinnerOnItemSelectedListener);

		// Init the Pickers.
		ColorPickerView colorPicker = (ColorPickerView) mRootView.findViewById(R.id.color_picker_view);
		colorPicker.setOnColorChangedListener(customDiamondColorSelectedListener);
		// The picker, both panels and the hex field all start from the stored custom color, so the
		// old and new panels match until the user edits.
		colorPicker.setColor(preferences.GetDiamondCustomColor());
		ColorPanelView oldColorPanel = (ColorPanelView) mRootView.findViewById(R.id.old_color_panel);
		ColorPanelView newColorPanel = (ColorPanelView) mRootView.findViewById(R.id.new_color_panel);
		EditText colorHexEditText = (EditText) mRootView.findViewById(R.id.color_hex_edit_text);
		oldColorPanel.setColor(preferences.GetDiamondCustomColor());
		newColorPanel.setColor(preferences.GetDiamondCustomColor());
		colorHexEditText.setText(Utils.ColorIntToString(preferences.GetDiamondCustomColor()));
		// The watcher is added after setText, so filling in the initial text does not trigger it.
		colorHexEditText.addTextChangedListener(hexColorTextWatcher);

		return mRootView;
	}

	// Listeners - handle choice selections
	AdapterView.OnItemSelectedListener diamondColorSpinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		// CUSTOM shows the five custom-color controls, and any other position hides them.
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mHostActivity.tempPrefs.diamondColor = position;
			if (position != MMCW.DiamondColor.CUSTOM.ordinal()) {
				mRootView.findViewById(R.id.color_picker_view).setVisibility(View.GONE);
				mRootView.findViewById(R.id.old_color_panel).setVisibility(View.GONE);
				mRootView.findViewById(R.id.color_panel_arrow).setVisibility(View.GONE);
				mRootView.findViewById(R.id.new_color_panel).setVisibility(View.GONE);
				mRootView.findViewById(R.id.color_hex_edit_text).setVisibility(View.GONE);
			} else {
				mRootView.findViewById(R.id.color_picker_view).setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.old_color_panel).setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.color_panel_arrow).setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.new_color_panel).setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.color_hex_edit_text).setVisibility(View.VISIBLE);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	AdapterView.OnItemSelectedListener diamondDateFontSpinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Stores the chosen position as the diamond date font in tempPrefs.
			mHostActivity.tempPrefs.diamondDateFont = position;
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	ColorPickerView.OnColorChangedListener customDiamondColorSelectedListener = new ColorPickerView.OnColorChangedListener() {
		// Setting the hex text below fires hexColorTextWatcher; when Utils.ColorIntToString yields
		// six hex digits, the watcher parses them and sets the picker and new panel again.
		public void onColorChanged(int newColor) {
			mHostActivity.tempPrefs.diamondCustomColor = newColor;
			((ColorPanelView) mRootView.findViewById(R.id.new_color_panel)).setColor(newColor);
			((EditText) mRootView.findViewById(R.id.color_hex_edit_text)).setText(Utils.ColorIntToString(newColor));
		}
	};

	TextWatcher hexColorTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {
			// A leading "#" is dropped only when something follows it, and the rest must be
			// exactly six hex digits. For example, "#1a2B3c" becomes "1a2B3c", passes both tests
			// and parses to 0xFF1A2B3C, since Color.parseColor gives six-digit colors full alpha.
			// "#FFF", "12345G", "#" and empty text fail and leave tempPrefs unchanged.
			String hex = editable.toString();
			if (hex.length() > 1 && hex.charAt(0) == '#')
				hex = hex.substring(1);
			boolean textIsHex = hex.matches("[0-9A-Fa-f]+");
			boolean textIsSixDigits = hex.length() == 6;
			if (textIsHex && textIsSixDigits) {
				int color = Color.parseColor("#" + hex);
				mHostActivity.tempPrefs.diamondCustomColor = color;
				((ColorPickerView) mRootView.findViewById(R.id.color_picker_view)).setColor(color);
				((ColorPanelView) mRootView.findViewById(R.id.new_color_panel)).setColor(color);
			}
		}

		// Only afterTextChanged acts; the other two callbacks exist because TextWatcher requires
		// them.
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
	};
}
