/* Stand-in for a saved game of Google Play games services: a name and its contents. */
package com.google.android.gms.games.snapshot;

public class Snapshot {

	private final String mName;
	private final SnapshotContents mContents;

	Snapshot(String name, byte[] data) {
		mName = name;
		mContents = new SnapshotContents(data);
	}

	String getName() {
		return mName;
	}

	public SnapshotContents getSnapshotContents() {
		return mContents;
	}
}
