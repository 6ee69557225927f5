/*
 * Stand-in for the Google Play services client: it keeps the sign-in and everything that the
 * games services would hold in the cloud in the app's own "play_games" preferences.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleApiClient {

	private final Context mContext;

	public GoogleApiClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public Context getContext() {
		return mContext;
	}

	public SharedPreferences getStore() {
		return mContext.getSharedPreferences("play_games", Context.MODE_PRIVATE);
	}

	/**
	 * Persists across restarts, unlike a real connection.
	 */
	public boolean isConnected() {
		return getStore().getBoolean("signed_in", false);
	}

	public void setConnected(boolean connected) {
		getStore().edit().putBoolean("signed_in", connected).commit();
	}
}
