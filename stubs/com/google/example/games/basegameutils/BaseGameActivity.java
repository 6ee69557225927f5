/*
 * Stand-in for the BaseGameUtils helper activity of Google Play games services, which no
 * registry serves. Signing in needs no account here: a user-initiated sign-in succeeds at once
 * and is remembered by GoogleApiClient until signOut().
 */
package com.google.example.games.basegameutils;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity {

	private final GameHelper mHelper = new GameHelper();
	private GoogleApiClient mClient;

	public GameHelper getGameHelper() {
		return mHelper;
	}

	public GoogleApiClient getApiClient() {
		if (mClient == null) {
			mClient = new GoogleApiClient(this);
		}
		return mClient;
	}

	/** Connects silently when the player is signed in, as each screen starts. */
	@Override
	protected void onStart() {
		super.onStart();
		// Callbacks run inside onStart here; BaseGameUtils calls them after connecting
		// asynchronously.
		if (isSignedIn()) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
	}

	public boolean isSignedIn() {
		return getApiClient().isConnected();
	}

	public void beginUserInitiatedSignIn() {
		getApiClient().setConnected(true);
		onSignInSucceeded();
	}

	public void signOut() {
		getApiClient().setConnected(false);
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
