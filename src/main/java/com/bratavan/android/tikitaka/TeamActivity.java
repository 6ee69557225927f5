/*
 * Shows the lineup of one of two teams, chosen with a radio group, and keeps the chosen team, the
 * local credit and a saved-game snapshot in step. Pausing stores the checked team in shared
 * preferences and remembers the credit. Resuming reads both back, shows the credit and rechecks
 * the matching button. When signed in, it also builds a SavedGame from the players table. That
 * game is written to the snapshot when credit fell while paused, or once after sign-in when credit
 * is positive, and achievements are checked from the sum of unlocked prices.
 */
package com.bratavan.android.tikitaka;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.bratavan.android.tikitaka.database.PlayersTable;
import com.bratavan.android.tikitaka.database.TikiTakaDbHelper;

import java.util.ArrayList;

public class TeamActivity extends MyBaseGameActivity {
	/** The total value: credit plus the price of every unlocked player */
	private int moneyEarned = 0;
	/** The int used to store the old credit */
	private int oldCredit = 0;
    /** The var used to know if we're saving the data yet */
    private volatile boolean isSaving = false;

    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// we're not going to auto sign in
		getGameHelper().setMaxAutoSignInAttempts(0);
		
		setContentView(R.layout.activity_team);
		final RadioGroup rg = (RadioGroup) findViewById(R.id.radio_group);
		// Each change of the checked button swaps in a fresh TeamFragment for team 0 or 1; any
		// other id is ignored.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, final int checkedId) {
				switch (checkedId) {
					case R.id.radio_button_one:
						loadFragment(0);
						break;
					case R.id.radio_button_two:
						loadFragment(1);
						break;
				}
				
			}
		});
		// by default load the first team
		loadFragment(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A missing "team" key reads as -1, which the radio logic below treats like team 0.
		final SharedPreferences settings = getSharedPreferences(GameActivity.PREFERENCES, Activity.MODE_PRIVATE);
		final int credit = settings.getInt("credit", 0);
		final int teamSelected = settings.getInt("team", -1);
		
        if (isSignedIn()) {
            // just save if credit amount is lower than when the activity was paused
            final SavedGame sg = getGameData(credit, teamSelected);
            if (oldCredit > credit) {
                saveGameData(sg);
            }
            // moneyEarned counts credit as well as unlocked prices, so above 24 means at least 25,
            // the lowest seeded price; with credit 25 and nothing bought, updateAchievements finds
            // a spend of 0 and unlocks nothing.
            moneyEarned = sg.getTotal();
            if (moneyEarned > 24) {
                updateAchievements();
            }
        }
		// update textView
		final TextView tw = (TextView) findViewById(R.id.millions_amount);
		tw.setText(credit + "");
		 
		// Any value but 1, including the -1 default, checks the first button; when this changes
		// the checked button, the listener fires and the list is reloaded.
		if (teamSelected != 1) {
			final RadioButton radio = (RadioButton) findViewById(R.id.radio_button_one);
			radio.setChecked(true);
		} else {
			final RadioButton radio = (RadioButton) findViewById(R.id.radio_button_two);
			radio.setChecked(true);
		}
	}

	/**
	 * Reads every player row of both teams and sums credit with the price of each unlocked row;
	 * credit 10, the free starters and one bought player at 50 give a total of 60.
	 */
	private SavedGame getGameData(final int credit, final int team) {
		final TikiTakaDbHelper database = new TikiTakaDbHelper(this);
		final SQLiteDatabase db = database.getReadableDatabase();
		final String[] projection = {
			PlayersTable.COLUMN_ID, PlayersTable.COLUMN_SELECTED, 
			PlayersTable.COLUMN_UNLOCKED, PlayersTable.COLUMN_PRICE, 
			PlayersTable.COLUMN_NAME	
		};
		
		final Cursor cursor = db.query(PlayersTable.NAME, projection, null, null, null, null, null, null);
		final ArrayList<SavedPlayer> players = new ArrayList<SavedPlayer>();
		// total value: the credit plus the price of every unlocked player
		int total = credit;
		// Columns are read by their index in projection: 1 selected, 2 unlocked, 3 price, 4 name;
		// reordering projection means changing these indexes.
		while (cursor.moveToNext()) {
			final SavedPlayer player = new SavedPlayer();
			player.setName(cursor.getString(4));
			player.setSelected(cursor.getInt(1));
			player.setUnlocked(cursor.getInt(2));
			players.add(player);
			if (player.getUnlocked() == 1) {
				total += cursor.getInt(3);
			}
		}
		
		cursor.close();
		database.close();
		return new SavedGame(credit, team, total, players);
	}
	
	private void saveGameData(final SavedGame game) {
        // The flag drops a request while a save is in flight; it is cleared in showToast after a
        // commit, or when the open, write or commit fails.
        if (!isSaving) {
            isSaving = true;
            // The blocking open runs in doInBackground, while writing and committing run in
            // onPostExecute on the UI thread; the snapshot description carries the total.
            final AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task =
                    new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {

                        @Override
                        protected Snapshots.OpenSnapshotResult doInBackground(final Void... params) {
                            // Passing true creates the named snapshot when none exists yet.
                            return Games.Snapshots.open(getApiClient(),
                                    "my_game_data", true).await();
                        }

                        @Override
                        protected void onPostExecute(final Snapshots.OpenSnapshotResult result) {
                            try {
                                final Snapshot snapshot = result.getSnapshot();
                                // The whole serialized game replaces the snapshot contents; a
                                // failure here or in the commit drops into the catch, which frees
                                // the flag.
                                snapshot.getSnapshotContents().writeBytes(game.toBytes());

                                // Create the change operation
                                final SnapshotMetadataChange metadataChange =
                                        new SnapshotMetadataChange.Builder().setDescription(
                                                getString(R.string.total_credit)
                                                        + " " + game.getTotal()).build();

                                // The commit is requested without waiting for its result, so the
                                // toast and the flag reset follow at once.
                                Games.Snapshots.commitAndClose(getApiClient(), snapshot,
                                        metadataChange);
                                // show a toast
                                showToast();
                            } catch (final Exception e) {
                                e.printStackTrace();
                                isSaving = false;
                            }
                        }

                    };

            task.execute();
        }
	}
	
	/**
	 * Also releases the isSaving flag after a successful commit.
	 */
	protected void showToast() {
        isSaving = false;
        Toast.makeText(TeamActivity.this, getString(R.string.saving_game), Toast.LENGTH_SHORT)
                .show();

	}
	/**
	 * Sums the price of unlocked rows and unlocks up to three achievements by threshold; with the
	 * rows PlayersTable.onCreate inserts, priced players cost 450 per team, 900 in all, so above
	 * 899 needs every one bought, and above 149 needs, say, three at 50.
	 */
	private void updateAchievements() {
		// let's unlock every achievement that applies
		final TikiTakaDbHelper database = new TikiTakaDbHelper(this);
		final SQLiteDatabase db = database.getReadableDatabase();
		final String[] projection = {
			PlayersTable.COLUMN_ID, PlayersTable.COLUMN_PRICE	
		};
		// Starters cost 0, so only bought players raise the sum.
		final String selection = PlayersTable.COLUMN_UNLOCKED + " == 1" ;
		final Cursor cursor = db.query(PlayersTable.NAME, projection, selection, null, null, null, null, null);
		int moneySpent = 0;
		while (cursor.moveToNext()) {
			moneySpent += cursor.getInt(1);
		}
		
		// Each unlock is sent on every call that meets its threshold, not only the first.
		if (moneySpent > 0) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_manager));
		}
		if (moneySpent > 149) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_big_spender));
		}
		if (moneySpent > 899) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_gotta_catch_em_all));
		}
		cursor.close();
		database.close();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		final SharedPreferences settings = getSharedPreferences(GameActivity.PREFERENCES, Activity.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		// Credit is captured on leaving so onResume can tell whether it dropped meanwhile; commit
		// writes the team synchronously before returning.
		oldCredit = settings.getInt("credit", 0);

    	final RadioButton radio = (RadioButton) findViewById(R.id.radio_button_one);
    	
    	// Any state but the first button checked stores team 1, matching the 0 and 1 that
    	// loadFragment uses.
    	if (radio.isChecked()) {
    		editor.putInt("team", 0);
    	} else {
    		editor.putInt("team", 1);
    	}
    	editor.commit();
	}
	
	/**
	 * Replaces whatever list holds list_holder; TeamFragment reads the "team" argument and lists
	 * only selected players of that team, ordered by position.
	 */
	private void loadFragment(final int team) {
    	final TeamFragment fragment = new TeamFragment();
        final Bundle bundle = new Bundle();  
        bundle.putInt("team", team);
        fragment.setArguments(bundle); 
        
    	final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	ft.replace(R.id.list_holder, fragment);
        ft.commit();
	}

	public void goToMainMenu(final View view) {
		finish();
	}

	@Override
	public void onSignInFailed() {
		// do nothing
	}

	@Override
	public void onSignInSucceeded() {
		// Same reads as onResume, but saves whenever credit is positive, with no drop check; with
		// credit 0 nothing is saved.
		final SharedPreferences settings = getSharedPreferences(GameActivity.PREFERENCES, Activity.MODE_PRIVATE);
		final int credit = settings.getInt("credit", 0);
		final int teamSelected = settings.getInt("team", -1);
        // save the current state once signed in
        final SavedGame sg = getGameData(credit, teamSelected);
        if (credit > 0) {
            saveGameData(sg);
        }
	}
}
