/*
 * Stand-in for Google Play games services: achievements, leaderboards and saved games are kept
 * on the device, in the preferences of GoogleApiClient, in place of the cloud.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {

	public static final Snapshots Snapshots = new Snapshots();

	public static final class Achievements {

		public static void unlock(GoogleApiClient client, String id) {
			client.getStore().edit().putBoolean("unlocked:" + id, true).commit();
		}

		public static void increment(GoogleApiClient client, String id, int steps) {
			final SharedPreferences store = client.getStore();
			// Uncapped, unlike Play services.
			store.edit().putInt("steps:" + id, store.getInt("steps:" + id, 0) + steps).commit();
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return GamesScreenActivity.intent(client, "unlocked:", "steps:");
		}
	}

	public static final class Leaderboards {

		/** Each board keeps the best score submitted to it. */
		public static void submitScore(GoogleApiClient client, String id, long score) {
			final SharedPreferences store = client.getStore();
			// Higher always wins; Play boards may rank lower scores first.
			if (score > store.getLong("score:" + id, Long.MIN_VALUE)) {
				store.edit().putLong("score:" + id, score).commit();
			}
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return GamesScreenActivity.intent(client, "score:");
		}
	}
}
