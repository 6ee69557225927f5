/* Stand-in for the contents of a saved game of Google Play games services. */
package com.google.android.gms.games.snapshot;

public class SnapshotContents {

	private byte[] mData;

	SnapshotContents(byte[] data) {
		mData = data;
	}

	public byte[] readFully() {
		return mData;
	}

	/**
	 * Never fails here, unlike Play services.
	 */
	public boolean writeBytes(byte[] data) {
		mData = data;
		return true;
	}
}
