package com.bratavan.android.tikitaka;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Tells what the game is; the OK button closes it.
 */
public class AboutDialogFragment extends DialogFragment {
    /**
     * The fragment takes no arguments, so it can be recreated with its empty constructor.
     */
    public static AboutDialogFragment newInstance() {
    	return new AboutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name)
               .setMessage(R.string.about_message)
               .setPositiveButton(R.string.ok_button, null);
        return builder.create();
    }
}
