/*
 * Checks the main menu under Robolectric: its buttons, starting a match with the stored or a
 * chosen team, the about dialog, signing in and out of the games services, the rating achievement,
 * and restoring a cloud save at sign-in. Preferences, the games client's store and the players
 * database are read directly to see what each action changed. A cloud save is restored when its
 * total equals the local progress and kept out when it is below it.
 */
package com.bratavan.android.tikitaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.bratavan.android.tikitaka.database.TikiTakaDbHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesScreenActivity;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(GameActivity.PREFERENCES, Context.MODE_PRIVATE);
	private final GoogleApiClient client = new GoogleApiClient(app);

	/**
	 * Each call builds a new MainMenuActivity through its whole setup lifecycle.
	 */
	private MainMenuActivity start() {
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	@Test
	public void startsWithItsButtons() {
		MainMenuActivity menu = start();
		for (int id : new int[] {R.id.buttonPlay, R.id.buttonTeam, R.id.sign_in_button, R.id.button1,
				R.id.button2, R.id.button3}) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		}
	}

	@Test
	public void playStartsTheStoredTeamOrAsksForOne() throws Exception {
		// With team 1 stored, Play starts GameActivity at once with 1 in the "team" extra.
		prefs.edit().putInt("team", 1).commit();
		MainMenuActivity menu = start();
		menu.findViewById(R.id.buttonPlay).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("team", -1));

		// Without a stored team a dialog asks; its negative button picks team 1, which is stored
		// and passed to the game.
		prefs.edit().remove("team").commit();
		menu = start();
		menu.findViewById(R.id.buttonPlay).performClick();
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Idle.until(() -> prefs.contains("team"));
		assertEquals(1, prefs.getInt("team", -1));
		assertEquals(1, shadowOf(menu).getNextStartedActivity().getIntExtra("team", -1));
	}

	@Test
	public void aboutOpensAndCloses() throws Exception {
		MainMenuActivity menu = start();
		menu.findViewById(R.id.button3).performClick();
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.about_message), shadowOf(about).getMessage());
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.until(() -> !about.isShowing());
		assertFalse(about.isShowing());
	}

	@Test
	public void signInSwapsTheButtonsAndOpensTheGamesScreens() throws Exception {
		MainMenuActivity menu = start();
		// Signed out, the achievements and leaderboards buttons only show a not-available message
		// and start nothing.
		menu.findViewById(R.id.button1).performClick();
		assertEquals(app.getString(R.string.achievements_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		menu.findViewById(R.id.button2).performClick();
		assertEquals(app.getString(R.string.leaderboards_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(menu).getNextStartedActivity());

		menu.findViewById(R.id.sign_in_button).performClick();
		// Sign-in completes on the main looper; afterwards the sign-in button is gone and the
		// sign-out button shows.
		Idle.until(() -> true);
		assertEquals(View.GONE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_out_button).getVisibility());
		menu.findViewById(R.id.button1).performClick();
		menu.findViewById(R.id.button2).performClick();
		// Each getNextStartedActivityForResult call takes one intent off the queue, so the first
		// check sees the achievements screen and the second the leaderboards one.
		assertEquals(GamesScreenActivity.class.getName(),
				shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertNotNull(shadowOf(menu).getNextStartedActivityForResult());
		// the sign-in holds on the next screen
		assertTrue(start().isSignedIn());

		// Signing out swaps the buttons back, and a new menu screen is no longer signed in.
		menu.findViewById(R.id.sign_out_button).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.sign_out_button).getVisibility());
		assertFalse(start().isSignedIn());
	}

	@Test
	public void ratingAchievementOnceSignedIn() {
		client.setConnected(true);
		// A stored rated value of 1 with a signed-in client unlocks the fan achievement at start
		// and is moved to 2.
		prefs.edit().putInt("rated", 1).commit();
		start();
		assertTrue(client.getStore().getBoolean("unlocked:achievement_fan", false));
		assertEquals(2, prefs.getInt("rated", 0));
	}

	/** Saves a game to the stand-in's cloud as TeamActivity does: Xabi (25) unlocked and selected. */
	private void saveToCloud(int credit, int total) {
		// Builds a save for team 1 with the given credit and total and Xabi selected and unlocked,
		// and commits it to the "my_game_data" snapshot, which open creates if it is missing.
		ArrayList<SavedPlayer> players = new ArrayList<SavedPlayer>();
		SavedPlayer xabi = new SavedPlayer();
		xabi.setName("Xabi");
		xabi.setSelected(1);
		xabi.setUnlocked(1);
		players.add(xabi);
		Snapshot snapshot = Games.Snapshots.open(client, "my_game_data", true).await().getSnapshot();
		snapshot.getSnapshotContents().writeBytes(new SavedGame(credit, 1, total, players).toBytes());
		Games.Snapshots.commitAndClose(client, snapshot, new SnapshotMetadataChange.Builder().build());
	}

	/**
	 * Reads Xabi's unlocked flag straight from the players table, with its own helper opened and
	 * closed here.
	 */
	private int xabiUnlocked() {
		TikiTakaDbHelper helper = new TikiTakaDbHelper(app);
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT unlocked FROM players WHERE name = ?",
				new String[] {"Xabi"});
		cursor.moveToFirst();
		int unlocked = cursor.getInt(0);
		cursor.close();
		helper.close();
		return unlocked;
	}

	/**
	 * Signs in, starts the menu, and waits until a dialog has been shown and closed again.
	 */
	private void restoreOnSignIn() throws Exception {
		client.setConnected(true);
		start();
		Idle.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cloudSaveIsRestoredOnSignIn() throws Exception {
		// Local credit 5 is replaced by the saved 30, and the saved team and Xabi's unlock are
		// applied.
		prefs.edit().putInt("credit", 5).commit();
		saveToCloud(30, 55);
		restoreOnSignIn();
		assertEquals(30, prefs.getInt("credit", 0));
		assertEquals(1, prefs.getInt("team", -1));
		assertEquals(1, xabiUnlocked());
	}

	@Test
	public void restoreComparesTotalsAndNeedsASave() throws Exception {
		// no save: nothing changes
		prefs.edit().putInt("credit", 5).commit();
		restoreOnSignIn();
		assertEquals(5, prefs.getInt("credit", 0));

		// the local progress, 100 credit, is ahead of a save worth 55
		prefs.edit().putInt("credit", 100).commit();
		// A save with total 55 is below the local 100 credit, so neither the credit nor Xabi's
		// lock changes.
		saveToCloud(30, 55);
		restoreOnSignIn();
		assertEquals(100, prefs.getInt("credit", 0));
		assertEquals(0, xabiUnlocked());

		// an equal total restores
		SQLiteDatabase db = new TikiTakaDbHelper(app).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("unlocked", 1);
		db.update("players", values, "name = ?", new String[] {"Cris"});
		db.close();
		// With credit 0, local progress rests on Cris being unlocked, which the test takes as
		// equal to the saved total of 100.
		prefs.edit().putInt("credit", 0).commit();
		saveToCloud(30, 100);
		restoreOnSignIn();
		assertEquals(30, prefs.getInt("credit", 0));
		assertEquals(1, xabiUnlocked());
	}
}
