/*
 * Stand-in for the saved games of Google Play games services: a snapshot's bytes and
 * description are kept in the preferences of GoogleApiClient, so that a later open reads them.
 */
package com.google.android.gms.games.snapshot;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public class Snapshots {

	public static class OpenSnapshotResult {
		private final Status mStatus;
		private final Snapshot mSnapshot;

		OpenSnapshotResult(int statusCode, Snapshot snapshot) {
			mStatus = new Status(statusCode);
			mSnapshot = snapshot;
		}

		public Status getStatus() {
			return mStatus;
		}

		public Snapshot getSnapshot() {
			return mSnapshot;
		}
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
		final String saved = client.getStore().getString("snapshot:" + name, null);
		// This stub gives only this status or STATUS_OK, never STATUS_SNAPSHOT_CONFLICT, unlike
		// Play games services, which can report a conflict between saved versions.
		if (saved == null && !createIfMissing) {
			return new PendingResult<OpenSnapshotResult>(
					new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null));
		}
		final byte[] data = saved == null ? new byte[0] : Base64.decode(saved, Base64.DEFAULT);
		return new PendingResult<OpenSnapshotResult>(
				new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, new Snapshot(name, data)));
	}

	public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		final SharedPreferences.Editor editor = client.getStore().edit();
		editor.putString("snapshot:" + snapshot.getName(),
				Base64.encodeToString(snapshot.getSnapshotContents().readFully(), Base64.NO_WRAP));
		editor.putString("description:" + snapshot.getName(), change.getDescription());
		editor.commit();
	}
}
