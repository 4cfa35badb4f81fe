/*
 * Shows the dawn and dusk time pickers for one widget, loading their starting values from that
 * widget's stored preferences and writing every change into the host activity's tempPrefs rather
 * than back to storage. onCreateView gets the widget ID from the host activity and writes default
 * preferences if the widget is not yet set up. It then fills the pickers, adjusts the views for
 * the widget type and wires the listeners. The OK button hands control to the host activity's
 * mainOK, the same call the other config tabs make.
 */
package com.melsatro.MajorasMaskClockWidget.tabswipe;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.common.MMCW;
import com.melsatro.MajorasMaskClockWidget.common.MMCWPreferences;
import com.melsatro.MajorasMaskClockWidget.common.MajorasMaskClockWidgetConfig;

public class BehaviorConfigFragment extends Fragment {
	/**
	 * Starts invalid and is replaced in onCreateView by the host activity's ID; if it is still
	 * invalid only a toast is shown, and setup goes on with that ID.
	 */
	int mAppWidgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	View mRootView;
	Context mContext;
	MMCWPreferences preferences;
	MajorasMaskClockWidgetConfig mHostActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.behavior_config, container, false);
		mContext = mRootView.getContext();

		mHostActivity = (MajorasMaskClockWidgetConfig) getActivity();

		mAppWidgetID = mHostActivity.GetAppWidgetID();
		
		if(mAppWidgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
			Toast.makeText(mContext, "Behavior Widget ID:??", Toast.LENGTH_LONG).show();
		}
		
		preferences = new MMCWPreferences(mHostActivity, mAppWidgetID);
		
		TimePicker dawnTimePicker = (TimePicker) mRootView.findViewById(R.id.dawnTimePicker);
		TimePicker duskTimePicker = (TimePicker) mRootView.findViewById(R.id.duskTimePicker);
		Button okButton = (Button) mRootView.findViewById(R.id.okconfig);

		// Defaults are written for a widget that is not yet set up before the picker values are
		// read from preferences below.
		if (!preferences.GetWidgetSetup())
			MajorasMaskClockWidgetConfig.SetThisWidgetsDefaultPreferences(mContext, mAppWidgetID);

		dawnTimePicker.setCurrentHour(preferences.GetDawnHour());
		dawnTimePicker.setCurrentMinute(preferences.GetDawnMinute());

		duskTimePicker.setCurrentHour(preferences.GetDuskHour());
		duskTimePicker.setCurrentMinute(preferences.GetDuskMinute());

		UpdateViewsVisibility(preferences);

		// BEGIN - Set Listeners
		dawnTimePicker.setOnTimeChangedListener(dawnOnTimeChangedListener);
		duskTimePicker.setOnTimeChangedListener(duskOnTimeChangedListener);
		okButton.setOnClickListener(okButtonClickListener);

		// END - Set Listeners

		return mRootView;
	}

	/**
	 * The note that behavior settings only affect sound is hidden for the Normal widget type; for
	 * any other type the layout's own visibility is left as it is.
	 */
	void UpdateViewsVisibility(MMCWPreferences preferences) {
		if (preferences.GetWidgetType() == MMCW.WidgetType.Normal.ordinal()) {
			mRootView.findViewById(R.id.willNotAffectHUDGraphicsOnlyAffectsSoundTextView).setVisibility(View.GONE);
		}
	}

	// Listeners - handle choice selections
	TimePicker.OnTimeChangedListener dawnOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {
		// Stores the hour of day (0 to 23, as TimePicker reports it) and the minute in the host
		// activity's tempPrefs, so the choice lives in the activity and not in this fragment.
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			mHostActivity.tempPrefs.dawnHour = hourOfDay;
			mHostActivity.tempPrefs.dawnMinute = minute;
		}
	};

	TimePicker.OnTimeChangedListener duskOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			mHostActivity.tempPrefs.duskHour = hourOfDay;
			mHostActivity.tempPrefs.duskMinute = minute;
		}
	};

	View.OnClickListener okButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mHostActivity.mainOK(v);
		}
	};
}
