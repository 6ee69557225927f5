package com.bratavan.android.tikitaka;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Lists the players for one team and position, both taken from the intent extras.
 */
public class PlayersActivity extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_players);
		
		// Read intent and get the data if possible
		if ((getIntent() != null)) {
			Bundle extras = getIntent().getExtras();
			// Missing extras read as 0.
			int pos = extras.getInt("player_pos"); // We get the position
			int team = extras.getInt("team"); // We get the team
			setPositionTitle(pos);
			// Load the fragment.
			loadFragment(team, pos);
		}
	}
	
	// We load the corresponding fragment depending
	// the team and player position.
	private void loadFragment(int team, int pos) {
		// We create a new fragment.
		PlayersFragment fragment = new PlayersFragment();
		
		// We add the "team" and "pos" parameters to the fragment
		// so it knows the filters it must use to search the
		// corresponding players.
		Bundle bundle = new Bundle();
		bundle.putInt("team", team);
		bundle.putInt("pos", pos);
		fragment.setArguments(bundle);
		
			// Replace the new fragment with the empty one.
			FragmentTransaction ft =
				    getSupportFragmentManager().beginTransaction();
				// Replacing the holder's content puts a fresh list fragment in place.
				ft.replace(R.id.list_holder, fragment);
				ft.commit();
	}
	
	// Sets the name of the position as title for the activity.
	private void setPositionTitle(int pos) {
		// Positions 0 to 4 use the same order as PlayerViewBinder; any other value keeps the
		// default title.
		switch (pos) {
		case 0:
			setTitle(R.string.tleft);
			break;
		case 1:
			setTitle(R.string.tcenter_left);
			break;
		case 2:
			setTitle(R.string.tforward);
			break;
		case 3:
			setTitle(R.string.tcenter_right);
			break;
		case 4:
			setTitle(R.string.tright);
			break;	
		}
	}
}
