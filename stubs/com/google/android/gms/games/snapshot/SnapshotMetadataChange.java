/* Stand-in for a change of a saved game's metadata in Google Play games services. */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {

	private final String mDescription;

	SnapshotMetadataChange(String description) {
		mDescription = description;
	}

	String getDescription() {
		return mDescription;
	}

	public static class Builder {
		private String mDescription;

		public Builder setDescription(String description) {
			mDescription = description;
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange(mDescription);
		}
	}
}
