package com.bratavan.android.tikitaka;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks which team to play and starts GameActivity with it; it cannot be dismissed without
 * choosing.
 */
public class PickTeamDialogFragment extends DialogFragment {
    public static PickTeamDialogFragment newInstance() {
    	PickTeamDialogFragment frag = new PickTeamDialogFragment();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	       
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Set the dialog text
        builder.setMessage(R.string.pick_team);

        // Set the cancelable as false, we don't want users to click 
        // outside the dialog and make it disappear.
        setCancelable(false);
        
        // Add the buttons
        builder.setPositiveButton(R.string.team1, new DialogInterface.OnClickListener() {
        	// The positive button maps to team 0 and the negative one to team 1.
        	public void onClick(DialogInterface dialog, int id) {
        		// We start the game with team 0.
        		startGame(0);
        	}
        });
        
        // Add the buttons
        builder.setNegativeButton(R.string.team2, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		// We start the game with team 1.
        		startGame(1);
        	}
        });
        
 
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
    /**
     * Stores the team in the "tikitaka" preferences before launching, so later screens can read it
     * without the intent.
     */
    private void startGame(int team) {
        // Save the data for future use
		SharedPreferences settings = getActivity().getSharedPreferences(GameActivity.PREFERENCES, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("team",team);
		// commit() writes synchronously, so the value is on disk before GameActivity starts.
		editor.commit();
		// We create an intent for the second activity, send the team and
		// launch the activity.
		Intent intent = new Intent(getActivity(), GameActivity.class);
		// The team is also sent as an extra under the same "team" key.
		intent.putExtra("team", team);
		startActivity(intent);
    }
}
