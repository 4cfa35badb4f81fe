// Stand-in for the app store's billing helper: one purchase. The stand-in never makes one.
package com.melsatro.MajorasMaskClockWidget.util;

public class Purchase {
	final String mDeveloperPayload;

	/**
	 * The real Purchase parses purchase JSON and a signature.
	 */
	public Purchase(String developerPayload) {
		mDeveloperPayload = developerPayload;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
