// Stand-in for the app store's billing helper: the store's billing service is not rebuilt here.
// It answers unpaid: setup succeeds, the inventory holds no purchase, and every purchase flow ends
// in a failed result with no Purchase.
package com.melsatro.MajorasMaskClockWidget.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	// Kept as given; never decoded or checked.
	final String mSignatureBase64;
	boolean mDebugLog = false;
	boolean mSetupDone = false;
	boolean mDisposed = false;

	public IabHelper(Context context, String base64PublicKey) {
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		if (mDisposed)
			throw new IllegalStateException("IabHelper was disposed of.");
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	/**
	 * Calls the listener at once on the caller's thread, unlike the real helper, which queries on
	 * a background thread.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		CheckSetupDone("queryInventory");
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory holds no purchase."), new Inventory());
	}

	/**
	 * act, requestCode and extraData are ignored here, whereas the real helper starts the purchase
	 * activity with requestCode.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		CheckSetupDone("launchPurchaseFlow");
		if (mDebugLog)
			Log.d("IabHelper", "Purchase flow for " + sku + " ends unpaid.");
		listener.onIabPurchaseFinished(new IabResult(false, "No billing service: " + sku + " was not bought."), null);
	}

	/**
	 * No purchase flow starts an activity, so no request is this helper's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		CheckSetupDone("handleActivityResult");
		return false;
	}

	public void dispose() {
		mSetupDone = false;
		mDisposed = true;
	}

	void CheckSetupDone(String operation) {
		if (!mSetupDone)
			throw new IllegalStateException("IabHelper is not set up. Can't perform operation: " + operation);
	}
}
