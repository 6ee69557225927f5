/* Stand-in for the Google Play games snapshot metadata type, named only as a return type. */
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
}
