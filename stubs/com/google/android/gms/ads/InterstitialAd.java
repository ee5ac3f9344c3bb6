package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's full-screen ad. No ad ever loads: it counts the requests made, so
 * that a test can see when the app asks for one.
 */
public final class InterstitialAd {

	public static int requests;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
		requests++;
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
