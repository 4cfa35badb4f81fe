// Stand-in for the app store's billing helper: the result of one of its operations.
package com.melsatro.MajorasMaskClockWidget.util;

public class IabResult {
	final boolean mSuccess;
	final String mMessage;

	/**
	 * Takes a flag instead of the real billing response code.
	 */
	public IabResult(boolean success, String message) {
		mSuccess = success;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public boolean isFailure() {
		return !mSuccess;
	}

	public String getMessage() {
		return mMessage;
	}
}
