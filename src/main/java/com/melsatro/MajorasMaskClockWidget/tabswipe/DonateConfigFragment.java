/*
 * Offers three in-app donation purchases through the billing helper IabHelper, next to the shared
 * OK button. onCreateView creates the helper and starts its asynchronous setup; on success it
 * queries the inventory into mInventory. All three donate buttons route to donateClicked, which
 * picks the product and payload from the button ID. Purchase results arrive in onActivityResult
 * and must be passed to the helper, which then calls mPurchaseFinishedListener. onDestroy disposes
 * the helper and clears the field.
 */
package com.melsatro.MajorasMaskClockWidget.tabswipe;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.melsatro.MajorasMaskClockWidget.R;
import com.melsatro.MajorasMaskClockWidget.common.MMCW;
import com.melsatro.MajorasMaskClockWidget.common.MMCWPreferences;
import com.melsatro.MajorasMaskClockWidget.common.MajorasMaskClockWidgetConfig;
import com.melsatro.MajorasMaskClockWidget.common.Utils;
import com.melsatro.MajorasMaskClockWidget.util.IabHelper;
import com.melsatro.MajorasMaskClockWidget.util.IabResult;
import com.melsatro.MajorasMaskClockWidget.util.Inventory;
import com.melsatro.MajorasMaskClockWidget.util.Purchase;

public class DonateConfigFragment extends Fragment {
	/**
	 * Read from the host activity in onCreateView; an invalid ID only produces a toast.
	 */
	int mAppWidgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	Context mContext;
	MMCWPreferences preferences;
	MajorasMaskClockWidgetConfig mHostActivity;

	IabHelper mHelper;
	/**
	 * Set only when the asynchronous inventory query succeeds; it stays null before that and after
	 * a failed query.
	 */
	Inventory mInventory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.donate_config, container, false);
		mContext = rootView.getContext();

		mHostActivity = (MajorasMaskClockWidgetConfig) getActivity();

		mAppWidgetID = mHostActivity.GetAppWidgetID();
		if (mAppWidgetID == AppWidgetManager.INVALID_APPWIDGET_ID)
			Toast.makeText(mContext, "Donate Widget ID:??", Toast.LENGTH_LONG).show();

		preferences = new MMCWPreferences(mHostActivity, mAppWidgetID);

		// Built with the key from Utils.GetLicenseKey and owned by this fragment until onDestroy
		// disposes it.
		mHelper = new IabHelper(mContext, Utils.GetLicenseKey());

		mHelper.enableDebugLogging(true);

		// Setup finishes asynchronously, and the inventory query is started only inside the
		// success callback, so it never runs on a helper whose setup failed; a failed setup is
		// dropped without a log.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result, Inventory inv) {
							if (result.isFailure()) {
								Log.e(MMCW.LogTag(), "Query failed:" + result.getMessage());
							} else {
								mInventory = inv;
							}
						}
					});
				}
			}
		});

		Button donateOneButton = (Button) rootView.findViewById(R.id.donateonebutton);
		Button donateThreeButton = (Button) rootView.findViewById(R.id.donatethreebutton);
		Button donateFiveButton = (Button) rootView.findViewById(R.id.donatefivebutton);
		Button okButton = (Button) rootView.findViewById(R.id.okconfig);

		donateOneButton.setOnClickListener(donateOneButtonOnClickListener);
		donateThreeButton.setOnClickListener(donateThreeButtonOnClickListener);
		donateFiveButton.setOnClickListener(donateFiveButtonOnClickListener);
		okButton.setOnClickListener(okButtonClickListener);

		return rootView;
	}

	/**
	 * Disposes the helper once and nulls the field so a repeated call skips it; an
	 * IllegalArgumentException during disposal is printed instead of rethrown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
			}
			mHelper = null;
		}
	}

	// Listeners - handle choice selections
	View.OnClickListener donateOneButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			donateClicked(v);
		}
	};

	View.OnClickListener donateThreeButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			donateClicked(v);
		}
	};

	View.OnClickListener donateFiveButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			donateClicked(v);
		}
	};

	View.OnClickListener okButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mHostActivity.mainOK(v);
		}
	};

	/**
	 * The id of the clicked button picks the product and payload. All three flows share request
	 * code MMCW.RC_REQUEST, and the result comes back through onActivityResult. An
	 * IllegalStateException from the helper is shown as a billing-not-available toast instead of
	 * crashing.
	 */
	public void donateClicked(View source) {
		try {
			// For example, a tap on donatethreebutton fails the first test, matches the second and
			// launches the Three product with its payload; a view with any other ID only gets the
			// "does not work yet" toast.
			if (source.getId() == R.id.donateonebutton)
				mHelper.launchPurchaseFlow(mHostActivity, MMCW.GetDonateOneAppID(), MMCW.RC_REQUEST,
						mPurchaseFinishedListener, MMCW.GetDonateOnePayload());
			else if (source.getId() == R.id.donatethreebutton)
				mHelper.launchPurchaseFlow(mHostActivity, MMCW.GetDonateThreeAppID(), MMCW.RC_REQUEST,
						mPurchaseFinishedListener, MMCW.GetDonateThreePayload());
			else if (source.getId() == R.id.donatefivebutton)
				mHelper.launchPurchaseFlow(mHostActivity, MMCW.GetDonateFiveAppID(), MMCW.RC_REQUEST,
						mPurchaseFinishedListener, MMCW.GetDonateFivePayload());
			else
				Toast.makeText(mContext, "That button does not work yet.", Toast.LENGTH_LONG).show();
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
			Toast.makeText(mContext, "In-app Billing not supported or not setup properly.", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// Not handled by the billing helper, so let the fragment handle it.
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			// Only logs; the purchase outcome itself goes to the listener passed to
			// launchPurchaseFlow.
			Log.i(MMCW.LogTag(), "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * The only action on a finished purchase is a payload check through MMCW.VerifyPayload, logged
	 * at debug level when it fails.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (!MMCW.VerifyPayload(purchase)) {
				Log.d(MMCW.LogTag(), "Verification failed!");
			}
		}
	};
}
