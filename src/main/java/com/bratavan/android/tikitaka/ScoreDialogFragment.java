/*
 * Shows the end-of-game dialog. It compares the score with the previous best, both passed in the
 * arguments, to choose the title, and adds credit by score tier to the "credit" value in shared
 * preferences. It then offers three buttons: share and play again call back into the hosting
 * GameActivity, and the menu button finishes that activity.
 */
package com.bratavan.android.tikitaka;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ScoreDialogFragment extends DialogFragment {

    /**
     * Score and previous best travel in the arguments bundle, so a recreated fragment still has
     * them.
     */
    public static ScoreDialogFragment newInstance(int score, int hiscore) {
        ScoreDialogFragment frag = new ScoreDialogFragment();
        Bundle args = new Bundle();
        args.putInt("score", score);
        args.putInt("hiscore", hiscore);
        frag.setArguments(args);
        return frag;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	SharedPreferences settings = getActivity().getSharedPreferences(GameActivity.PREFERENCES, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		boolean is_hiscore = false;
       
    	//Retrieve the credits and the score
		int credit = settings.getInt("credit", 0);
		int score = getArguments().getInt("score");
		int hiscore = getArguments().getInt("hiscore");
		
		// Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
		// Only a strictly greater score counts as a new record. A score equal to the old best gets
		// the plain title and a line quoting that best.
		if (score > hiscore) {
			builder.setTitle(R.string.score_title_hiscore);
			is_hiscore = true;
		} else {
			builder.setTitle(R.string.score_title);
		}
        
		String points1 = getString(R.string.score_points1);
		String points2 = getString(R.string.score_points2);
		String no_money = getString(R.string.score_no_money);
		String money1 = getString(R.string.score_money1);
		String money2 = getString(R.string.score_money2);
		
        // Set the dialog text
		String text;
		// Tiers award 0 below 1000, then 1, 2, 3, 5 and 10 from 1000, 1500, 2000, 3000 and 4000
		// upward. For example, 1750 fails the first two tests and earns 2, so a stored credit of 4
		// becomes 6.
		if (score < 1000) {
			text = points1+" "+score+ " "+points2+"\n"+no_money;
		} else if (score < 1500) {
			credit += 1;
			// The + here is string concatenation, so the digit 1 sits between the two message
			// parts rather than being added to anything.
			text = points1+" "+score+ " "+points2+"\n"+money1+1+money2;
		} else if (score < 2000) {
			credit += 2;
			text = points1+" "+score+ " "+points2+"\n"+money1+2+money2;
		} else if (score < 3000){
			credit += 3;
			text = points1+" "+score+ " "+points2+"\n"+money1+3+money2;
		} else if (score < 4000){
			credit += 5;
			text = points1+" "+score+ " "+points2+"\n"+money1+5+money2;
		} else {
			credit += 10;
			text = points1+" "+score+ " "+points2+"\n"+money1+10+money2;
		}
		
		// Credit is saved only when the dialog is first created, not when it is recreated with
		// its saved state (a rotation), so it is awarded once.
		if (savedInstanceState == null) {
			editor.putInt("credit", credit);
			editor.commit();
		}
		
		if (is_hiscore) {
			// The record line either announces a new record or quotes the old best followed by the
			// points label.
			text += "\n" + getString(R.string.score_new_record);
		} else {
			text += "\n" + getString(R.string.score_old_record) + " "+hiscore+" "+points2;
		}
		builder.setMessage(text);

        // Add the buttons
        builder.setNeutralButton(R.string.share_button, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		// Share button clicked
        		GameActivity activity = ((GameActivity) getActivity());
        		activity.doShareClick();
        	}
        });
        
        // Add the buttons
        builder.setPositiveButton(R.string.play_button, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		// Play again button clicked
        		GameActivity activity = ((GameActivity) getActivity());
        		activity.doPlayAgainClick();
        	}
        });
        
        builder.setNegativeButton(R.string.menu_button, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		// Finishing the game activity leaves it and goes back to the activity beneath it.
        		getActivity().finish();
        	}
        });
 
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
