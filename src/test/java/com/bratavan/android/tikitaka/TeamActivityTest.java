/*
 * Checks the team and players screens under Robolectric: the credit and the five players of the
 * stored team, switching team, opening the players for a position, buying a locked player with
 * credit and choosing him, saving to the cloud when signed in, and the spending achievements.
 * Lists are filled by loaders, so every read goes through list(), which idles the main looper
 * until the list fragment's adapter has rows. State is set and checked through the preferences,
 * the players content provider and the games client's store.
 */
package com.bratavan.android.tikitaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratavan.android.tikitaka.database.PlayersProvider;
import com.bratavan.android.tikitaka.database.TikiTakaDbHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeamActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(GameActivity.PREFERENCES, Context.MODE_PRIVATE);
	private final GoogleApiClient client = new GoogleApiClient(app);

	/** The list of a screen once its loader has filled it. */
	private ListView list(FragmentActivity activity) throws Exception {
		// Polls until the fragment in list_holder exists with a non-empty adapter; if Idle.until
		// gives up first, the line after it fails with an exception.
		Idle.until(() -> {
			ListFragment fragment = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.list_holder);
			return fragment != null && fragment.getListAdapter() != null && fragment.getListAdapter().getCount() > 0;
		});
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.list_holder)).getListView();
	}

	/**
	 * Builds a new row view from the adapter with nothing to reuse, so it shows the cursor's
	 * current data.
	 */
	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Goes through performItemClick with the row's view, position and id, so the screen's own item
	 * click handler runs.
	 */
	private void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	@Test
	public void teamScreenShowsCreditAndTheChosenTeam() throws Exception {
		prefs.edit().putInt("credit", 12).commit();
		ActivityController<TeamActivity> controller = Robolectric.buildActivity(TeamActivity.class).setup();
		TeamActivity team = controller.get();
		// Credit 12 in preferences shows as "12" on the screen.
		assertEquals("12", text(team.findViewById(android.R.id.content), R.id.millions_amount));
		ListView list = list(team);
		assertEquals(5, list.getCount());
		// Row 2 of team 0 is the forward: John with pass grade C.
		View forward = row(list, 2);
		assertEquals(app.getString(R.string.forward), text(forward, R.id.player_position));
		assertEquals("John", text(forward, R.id.player_name));
		assertEquals("C", text(forward, R.id.player_pass));

		((RadioButton) team.findViewById(R.id.radio_button_two)).setChecked(true);
		// Checking the second radio button reloads the list for team 1, whose first player is
		// Joff; team 1 is stored by the time the screen has paused.
		Idle.until(() -> "Joff".equals(text(row(list(team), 0), R.id.player_name)));
		assertEquals("Joff", text(row(list(team), 0), R.id.player_name));
		controller.pause();
		assertEquals(1, prefs.getInt("team", -1));

		// Clicking row 2 opens PlayersActivity for position 2 of team 1.
		click(list(team), 2);
		Intent players = shadowOf(team).getNextStartedActivity();
		assertEquals(PlayersActivity.class.getName(), players.getComponent().getClassName());
		assertEquals(2, players.getIntExtra("player_pos", -1));
		assertEquals(1, players.getIntExtra("team", -1));
	}

	/**
	 * The players screen for position 2, the forward, of team 0.
	 */
	private PlayersActivity forwards() {
		return Robolectric.buildActivity(PlayersActivity.class, new Intent(app, PlayersActivity.class)
				.putExtra("player_pos", 2).putExtra("team", 0)).setup().get();
	}

	@Test
	public void playersAreBoughtWithCreditAndThenChosen() throws Exception {
		prefs.edit().putInt("credit", 60).commit();
		PlayersActivity players = forwards();
		assertEquals(app.getString(R.string.tforward), players.getTitle().toString());
		ListView list = list(players);
		// Three forwards are listed; Karim, at row 1, costs 50 and is locked.
		assertEquals(3, list.getCount());
		View karim = row(list, 1);
		assertEquals("Karim", text(karim, R.id.player_name));
		assertEquals("50", text(karim, R.id.player_price));
		assertEquals(View.VISIBLE, karim.findViewById(R.id.panel_locked).getVisibility());

		// cancel, then buy
		click(list, 1);
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Idle.until(() -> true);
		assertEquals(60, prefs.getInt("credit", 0));
		// Confirming the purchase takes his price, 60 - 50 = 10, and hides his lock panel.
		click(list, 1);
		Idle.until(() -> true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.until(() -> row(list(players), 1).findViewById(R.id.panel_locked).getVisibility() == View.GONE);
		assertEquals(View.GONE, row(list(players), 1).findViewById(R.id.panel_locked).getVisibility());
		assertEquals(10, prefs.getInt("credit", 0));

		// James costs 50 too: 40 are missing
		click(list(players), 2);
		Idle.until(() -> true);
		assertEquals(app.getString(R.string.no_credit1) + 40 + app.getString(R.string.no_credit2),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Karim is chosen, and the team screen shows him
		click(list(players), 1);
		// An unlocked player is chosen with one click and the players screen closes; a new team
		// screen shows Karim as forward and still five players.
		assertTrue(players.isFinishing());
		TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
		Idle.until(() -> "Karim".equals(text(row(list(team), 2), R.id.player_name)));
		assertEquals("Karim", text(row(list(team), 2), R.id.player_name));
		assertEquals(5, list(team).getCount());
	}

	/**
	 * Opens the "my_game_data" snapshot without creating it and decodes its contents as a
	 * SavedGame.
	 */
	private SavedGame cloudSave() {
		Snapshots.OpenSnapshotResult open = Games.Snapshots.open(client, "my_game_data", false).await();
		return new SavedGame(open.getSnapshot().getSnapshotContents().readFully());
	}

	@Test
	public void signedInTeamScreenSavesToTheCloud() throws Exception {
		client.setConnected(true);
		// a player with credit has played before: the database exists
		new TikiTakaDbHelper(app).getReadableDatabase().close();
		prefs.edit().putInt("credit", 30).commit();
		// Setting up while signed in saves at once and shows the saving toast.
		ActivityController<TeamActivity> controller = Robolectric.buildActivity(TeamActivity.class).setup();
		Idle.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.saving_game), ShadowToast.getTextOfLatestToast());
		// The save holds credit 30, total 30 and 30 players.
		SavedGame saved = cloudSave();
		assertEquals(30, saved.getCredit());
		assertEquals(30, saved.getTotal());
		assertEquals(30, saved.getPlayers().size());
		// The snapshot description is the total-credit text, a space and the total.
		assertEquals(app.getString(R.string.total_credit) + " 30",
				client.getStore().getString("description:my_game_data", null));

		// 25 spent on Xabi on the players screen: coming back saves again
		controller.pause().stop();
		// Credit drops to 5 and Xabi is unlocked through the provider while the screen is stopped;
		// after the restart the save has credit 5 and total 30, as 5 + 25 spent = 30.
		prefs.edit().putInt("credit", 5).commit();
		ContentValues unlocked = new ContentValues();
		unlocked.put("unlocked", 1);
		app.getContentResolver().update(PlayersProvider.CONTENT_URI, unlocked, "name == ?", new String[] {"Xabi"});
		controller.restart().start().resume();
		Idle.until(() -> cloudSave().getCredit() == 5);
		assertEquals(5, cloudSave().getCredit());
		assertEquals(30, cloudSave().getTotal());
	}

	@Test
	public void moneySpentUnlocksTheManagerAchievements() {
		client.setConnected(true);
		// Each step unlocks more players by a LIKE match, "%" matching every name; after step s,
		// the first s + 1 achievements must be unlocked, checked on a new team screen.
		String[][] spending = {{"Xabi"}, {"Cris", "Gary"}, {"%"}};
		String[] achievements = {"manager", "big_spender", "gotta_catch_em_all"};
		ContentValues unlocked = new ContentValues();
		unlocked.put("unlocked", 1);
		for (int step = 0; step < spending.length; step++) {
			for (String name : spending[step]) {
				app.getContentResolver().update(PlayersProvider.CONTENT_URI, unlocked, "name LIKE ?", new String[] {name});
			}
			Robolectric.buildActivity(TeamActivity.class).setup();
			for (int a = 0; a < achievements.length; a++) {
				assertEquals(a <= step, client.getStore().getBoolean("unlocked:achievement_" + achievements[a], false));
			}
		}
		// Credit was never stored, so the achievements came from unlocked players alone, and no
		// credit was written.
		assertFalse(prefs.contains("credit"));
	}
}
