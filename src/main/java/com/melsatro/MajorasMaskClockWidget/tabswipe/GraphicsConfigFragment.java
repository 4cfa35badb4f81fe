/*
 * Holds the setup shared by the two graphics tabs: it inflates the graphics layout, reads the
 * widget ID and preferences, and writes defaults for a widget not yet set up. It then hides the
 * diamond date font controls and wires the OK button to the host's mainOK. The class is abstract;
 * each subclass calls super.onCreateView first, then reveals and fills the controls for its widget
 * type, relying on mRootView and preferences having been set here.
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
import android.widget.Toast;

import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.common.MMCWPreferences;
import com.melsatro.MajorasMaskClockWidget.common.MajorasMaskClockWidgetConfig;

public abstract class GraphicsConfigFragment extends Fragment {
	int mAppWidgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	View mRootView;
	Context mContext;
	MajorasMaskClockWidgetConfig mHostActivity;
	MMCWPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.graphics_config, container, false);
		mContext = mRootView.getContext();

		mHostActivity = (MajorasMaskClockWidgetConfig) getActivity();
		mAppWidgetID = mHostActivity.GetAppWidgetID();

		if (mAppWidgetID == AppWidgetManager.INVALID_APPWIDGET_ID)
			Toast.makeText(mContext, "Behavior Widget ID:??", Toast.LENGTH_LONG).show();

		preferences = new MMCWPreferences(mHostActivity, mAppWidgetID);

		if (!preferences.GetWidgetSetup())
			MajorasMaskClockWidgetConfig.SetThisWidgetsDefaultPreferences(mContext, mAppWidgetID);

		// Hide the diamond date font elements.
		mRootView.findViewById(R.id.diamondDateFontSpinner).setVisibility(View.GONE);
		mRootView.findViewById(R.id.diamondDateFontSpinnerPrompt).setVisibility(View.GONE);

		Button okButton = (Button) mRootView.findViewById(R.id.okconfig);

		okButton.setOnClickListener(okButtonClickListener);

		return mRootView;
	}

	// Listeners - handle choice selections
	View.OnClickListener okButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mHostActivity.mainOK(v);
		}
	};
}
