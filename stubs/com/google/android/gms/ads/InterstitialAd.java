/*
 * Stand-in for an AdMob interstitial: there is no ad network here, so loading marks the ad
 * loaded and showing it writes a log line and uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String mAdUnitId;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	/**
	 * Loaded at once; AdMob loads asynchronously.
	 */
	public void loadAd(AdRequest request) {
		mLoaded = true;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		Log.i("InterstitialAd", "interstitial ad " + mAdUnitId + " shown");
		mLoaded = false;
	}
}
