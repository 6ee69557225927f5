/*
 * Confirmation dialog for buying a player: the buy button deducts the price from the stored credit
 * and marks the player's provider row unlocked, while cancel does nothing. Price and id travel
 * through the fragment arguments, so they survive fragment recreation.
 */
package com.bratavan.android.tikitaka;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bratavan.android.tikitaka.database.PlayersProvider;

public class BuyPlayerDialogFragment extends DialogFragment {

	public static BuyPlayerDialogFragment newInstance(int price, int player_id) {
		BuyPlayerDialogFragment frag = new BuyPlayerDialogFragment();
		Bundle args = new Bundle();
		args.putInt("price", price);
		args.putInt("playerID", player_id);
		frag.setArguments(args);
		return frag;
	}
		
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int price = getArguments().getInt("price");
		final int player_id = getArguments().getInt("playerID");
        // Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String buyPlayer1 = getString(R.string.sign_player1);
		String buyPlayer2 = getString(R.string.sign_player2);
		builder.setMessage(buyPlayer1+price+buyPlayer2)
               .setTitle(R.string.sign_title);
		// The dialog is not cancelable, so back or outside taps cannot close it and only the two
		// buttons can.
		setCancelable(false);
		// Add the buttons
		builder.setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   		// Credit is deducted before the unlock, and neither step checks the
            	   		// other's result.
            	   		updateSharedPreferences(price);
            	   		updateDatabase(player_id);
               }
           });
		builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
               }
           });

        // Create the AlertDialog object and return it
        return builder.create();
    }
	
	protected void updateDatabase(int player_id) {
		ContentValues values = new ContentValues();
		// Targets a single row by appending the player id to the provider URI.
		Uri uri = ContentUris.withAppendedId(
				PlayersProvider.CONTENT_URI, player_id);
		values.put("unlocked", 1);		
		getActivity().getContentResolver().update(uri, values, null, null);
	}

	protected void updateSharedPreferences(int price) {
		SharedPreferences settings = getActivity().getSharedPreferences(GameActivity.PREFERENCES, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // A missing credit counts as 0, and the result is stored whatever its sign, e.g. 100 minus
	    // 150 stores -50.
	    int currentCredit = settings.getInt("credit", 0);
	    editor.putInt("credit", currentCredit-price);
	    // commit writes synchronously and returns only after the preference is saved.
	    editor.commit();
	}
}
