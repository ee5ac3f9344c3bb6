package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener. No ad ever arrives, so nothing calls it.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
