package com.bratavan.android.tikitaka;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Informs the player how much credit is still missing; the amount travels in the fragment
 * arguments so it survives recreation.
 */
public class NoCreditDialogFragment extends DialogFragment {
    public static NoCreditDialogFragment newInstance(int money) {
    	NoCreditDialogFragment frag = new NoCreditDialogFragment();
        Bundle args = new Bundle();
        args.putInt("money", money);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads back the "money" key written by newInstance; both names must stay in step.
        int money = getArguments().getInt("money");
       
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The message is built as no_credit1 + money + no_credit2, so each string supplies its own
        // spacing around the number.
        String noCredit1 = getString(R.string.no_credit1);
        String noCredit2 = getString(R.string.no_credit2);
        // Set the dialog text
        builder.setMessage(noCredit1+ money +noCredit2)
               .setTitle(R.string.nocredit_title);

        // Set the cancelable as false, we don't want users to click 
        // outside the dialog and make it disappear.
        setCancelable(false);
        
        // Add the buttons
        builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		// In this case we don't do anything, the dialog will simply
        		// disappear when the button is clicked.
        	}
        });
        
 
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
