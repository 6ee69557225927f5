/*
 * Main menu that starts a match, opens team management, leaderboards, achievements and the about
 * dialog, and handles the sign-in buttons. On the first successful sign-in it loads a cloud
 * snapshot in the background. If the cloud progress is at least the local one, it copies the
 * snapshot's credit, team and player flags into preferences and the players table. A pending
 * rating reward is unlocked once a signed-in user is seen.
 */
package com.bratavan.android.tikitaka;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;
import com.bratavan.android.tikitaka.database.TikiTakaDbHelper;

import java.util.ArrayList;

public class MainMenuActivity extends MyBaseGameActivity implements View.OnClickListener {

	/**
	 * Team from preferences; -1 when none is stored, which makes startGame show the team picker.
	 */
	private int teamSelected;
	/**
	 * Rating state: 1 means a reward is pending, 2 means the achievement was unlocked.
	 */
	private int rated;
	/**
	 * Limits the snapshot load to the first successful sign-in of this activity instance.
	 */
	private boolean mAlreadyLoadedState = false;
	private static final int RC_UNUSED = 3333;
	private ProgressDialog mLoadingDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One automatic sign-in attempt, unlike the game screen, which allows none.
		getGameHelper().setMaxAutoSignInAttempts(1);
		setContentView(R.layout.activity_main);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "vitamin.ttf");
		TextView appName = (TextView) findViewById(R.id.app_name);
		appName.setTypeface(font);
		TextView appName2 = (TextView) findViewById(R.id.app_name2);
		appName2.setTypeface(font);
		Button playButton = (Button) findViewById(R.id.buttonPlay);
		playButton.setTypeface(font);
		Button teamButton = (Button) findViewById(R.id.buttonTeam);
		teamButton.setTypeface(font);
		
		findViewById(R.id.sign_in_button).setOnClickListener(this);
		findViewById(R.id.sign_out_button).setOnClickListener(this);
		
		// Before Honeycomb the dark icon variants replace the layout's defaults.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			loadBlackIcons();
		}
	}
	
	private void loadBlackIcons() {
		((ImageButton) findViewById(R.id.button1)).setImageResource(R.drawable.games_achievements_black);
		((ImageButton) findViewById(R.id.button2)).setImageResource(R.drawable.games_leaderboards_black);
		((ImageButton) findViewById(R.id.button3)).setImageResource(R.drawable.about_black);
		((ImageButton) findViewById(R.id.sign_out_button)).setImageResource(R.drawable.logout_black);
	}

	public void startGame(View v) {
		// Teams 0 and 1 launch the game with the team extra; any other value, including the -1
		// default, opens the team picker.
		if (teamSelected==0) {
			Intent intent = new Intent(this, GameActivity.class);
			intent.putExtra("team", teamSelected);
			startActivity(intent);
		} else if (teamSelected==1) {
			Intent intent = new Intent(this, GameActivity.class);
			intent.putExtra("team", teamSelected);
			startActivity(intent);
		} else {
			PickTeamDialogFragment dialog = PickTeamDialogFragment.newInstance();
			dialog.show(getSupportFragmentManager(), "dialog");
		}		
	}

	public void showLeaderboards(View v) {
		if (isSignedIn()) {
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),RC_UNUSED);
		} else {
			showAlert(getString(R.string.leaderboards_not_available));
		}	
	}

	public void showAbout(View v) {
		AboutDialogFragment dialog = AboutDialogFragment.newInstance();
		dialog.show(getSupportFragmentManager(), "dialog");
	}
	
	public void showAchievements(View v) {
		if (isSignedIn()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
		} else {
			showAlert(getString(R.string.achievements_not_available));
		}
	}
	
	public void manageTeam(View v) {
		Intent intent = new Intent(this, TeamActivity.class);
		startActivity(intent);
	}	
	
	@Override
	protected void onStop() {
		// Dismiss the progress dialog before stopping so it does not outlive the window;
		// onPostExecute then sees null.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = getSharedPreferences(GameActivity.PREFERENCES, Activity.MODE_PRIVATE);
		// Reread on every resume so a team picked elsewhere, or a restored save, takes effect.
		teamSelected = settings.getInt("team", -1);
		rated = settings.getInt("rated", 0);
		if (rated == 1){
			getRatingAchievement();
		}
	}

	@Override
	public void onSignInFailed() {
		findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
		findViewById(R.id.sign_out_button).setVisibility(View.GONE);
	}
	
	@Override
	public void onSignInSucceeded() {
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
		
		if (!mAlreadyLoadedState) {
			loadGameData(); 
			mAlreadyLoadedState = true;
		}	
		if (rated == 1){
			getRatingAchievement();
		}
	}
	
	private void loadGameData() {
	    if (mLoadingDialog == null) {
	        mLoadingDialog = new ProgressDialog(this);
	        mLoadingDialog.setMessage(getString(R.string.loading_game));
	    }
	    mLoadingDialog.show();	
	    // await() blocks, so the snapshot open and read run off the UI thread.
	    AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
	        @Override
	        protected Integer doInBackground(Void... params) {
	            Snapshots.OpenSnapshotResult open = Games.Snapshots.open(
	                    getApiClient(), "my_game_data", false).await();
	            int status = open.getStatus().getStatusCode();
	            
	            // In a conflict, the snapshot returned by getSnapshot is read without resolving
	            // the conflict.
	            if (status == GamesStatusCodes.STATUS_OK || status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
	                Snapshot snapshot = open.getSnapshot();
	                try {
	                	SavedGame savedGame = new SavedGame(snapshot.getSnapshotContents().readFully());
	                	// only restore the cloud save if it is not behind the local progress
	                    if (checkTotal() <= savedGame.getTotal()){
		                    SharedPreferences settings = getSharedPreferences(GameActivity.PREFERENCES, Activity.MODE_PRIVATE);
		                    SharedPreferences.Editor editor = settings.edit();
		                    editor.putInt("credit",savedGame.getCredit());
		                    editor.putInt("team", savedGame.getTeam());
		                    teamSelected = savedGame.getTeam();
		                    editor.commit();
		                    saveToDatabase(savedGame.getPlayers());
	                    }
	                } catch (Exception e) {
	                	e.printStackTrace();
	        		}
	            }
	            return status;
	        }
	        @Override
	        protected void onPostExecute(Integer status) {
	            // onStop may already have dismissed and cleared the dialog, hence the checks.
	            if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
	                mLoadingDialog.dismiss();
	                mLoadingDialog = null;
	            }
	        }
	    };
	    task.execute();
	}

	protected void saveToDatabase(ArrayList<SavedPlayer> players) {
		if (players!=null){
			TikiTakaDbHelper database = new TikiTakaDbHelper(MainMenuActivity.this);
			SQLiteDatabase db = database.getWritableDatabase();	
			ContentValues values = new ContentValues();
			// Clears every row first, so players absent from the save end up locked and
			// unselected.
			values.put("selected", 0);
			values.put("unlocked", 0);
			db.update("players", values, null, null);
			for (int i=0;i<players.size();i++){
				ContentValues playerValues = new ContentValues();
				playerValues.put("selected", players.get(i).getSelected());
				playerValues.put("unlocked", players.get(i).getUnlocked());
				// Rows are matched by name; a saved name with no matching row updates nothing.
				String selection = "name == ?";
				db.update("players", playerValues, selection, new String[]{players.get(i).getName()});						
			}
			database.close();	
		}
	}
	
	/**
	 * Progress score: stored credit plus the price of each unlocked player, e.g. credit 50 and
	 * unlocked prices 200 and 300 give 550.
	 */
	protected int checkTotal() {
		TikiTakaDbHelper database = new TikiTakaDbHelper(MainMenuActivity.this);
		SQLiteDatabase db = database.getReadableDatabase();
		int total = 0;
		SharedPreferences settings = getSharedPreferences(GameActivity.PREFERENCES, Activity.MODE_PRIVATE);
		total += settings.getInt("credit", 0);
		
		String[] projection = new String[] { "_id",
				"unlocked", "price"};
		Cursor cursor = db.query("players", projection, 
				null, null, null, null, null, null);

		while (cursor.moveToNext()) {
			// Column 1 is unlocked and column 2 is price, following the projection order.
			if (cursor.getInt(1)==1) total += cursor.getInt(2);
		}
		cursor.close();
		database.close();
		return total;
	} 
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.sign_in_button) {
			beginUserInitiatedSignIn();
		} 
		else if (view.getId() == R.id.sign_out_button) {
			signOut();
			findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
			findViewById(R.id.sign_out_button).setVisibility(View.GONE);
		}
	}
	
	public void getRatingAchievement() {
		// Sets rated to 2 before unlocking so later resumes do not repeat the unlock; when signed
		// out, rated stays 1 for a later try.
		if (isSignedIn()) {
			SharedPreferences settings = getSharedPreferences(GameActivity.PREFERENCES, Activity.MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putInt("rated", 2);
		    editor.commit();
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_fan));
		}
	}
}
