/*
 * Extends the shared graphics tab for the Normal widget by showing the clock style spinner,
 * selecting the stored style and writing each new choice into the host activity's tempPrefs.
 * Spinner positions and stored clock-style values are converted through Utils in both directions,
 * so the list order does not have to match the stored values.
 */
package com.melsatro.MajorasMaskClockWidget.tabswipe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.common.Utils;

public class NormalWidgetGraphicsConfigFragment extends GraphicsConfigFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = super.onCreateView(inflater, container, savedInstanceState);

		mRootView.findViewById(R.id.clockStyleSpinnerPrompt).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.clockStyleSpinner).setVisibility(View.VISIBLE);

		Spinner clockStyleSpinner = (Spinner) mRootView.findViewById(R.id.clockStyleSpinner);
		clockStyleSpinner.setSelection(Utils.ClockStyleToSpinnerClockStylePosition(preferences.GetClockStyle()));
		clockStyleSpinner.setOnItemSelectedListener(clockStyleSpinnerOnItemSelectedListener);

		return mRootView;
	}

	// Listeners - handle choice selections
	AdapterView.OnItemSelectedListener clockStyleSpinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position goes through Utils.SpinnerClockStylePositionToClockStyle before it is
			// stored, the opposite direction to the lookup used in onCreateView.
			mHostActivity.tempPrefs.clockStyle = Utils.SpinnerClockStylePositionToClockStyle(position);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
}
