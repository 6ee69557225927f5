package com.bratavan.android.tikitaka;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.bratavan.android.tikitaka.database.PlayersProvider;

/**
 * Loads the players matching one team and position and lets the user buy or select one.
 */
public class PlayersFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	// This is the Adapter being used to display the list's data.
	private SimpleCursorAdapter mAdapter;

	private static final int URL_LOADER = 1;

	private int posToShow;
	private int teamToShow;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Read the arguments of the activity.
		teamToShow = getArguments().getInt("team");
		posToShow = getArguments().getInt("pos");

		// The loader reads teamToShow and posToShow, so they must be set before this call.
		getLoaderManager().initLoader(URL_LOADER, null, this);

		// The adapter starts without a cursor; onLoadFinished supplies it.
		mAdapter = new SimpleCursorAdapter(getActivity(),
				R.layout.row_pick_player, null, new String[] { "unlocked",
						"image", "name", "pass", "speed", "price"},
				new int[] { R.id.panel_locked, R.id.player_image,
						R.id.player_name, R.id.player_pass, R.id.player_speed,
						R.id.player_price }, 0);

		// We use a view binder to load correctly the values into the
		// on-screen views.
		mAdapter.setViewBinder(new PlayerViewBinder(getActivity()));

		setListAdapter(mAdapter);
	}
	
	// When a player of the list is selected.
	@Override
	public void onListItemClick(ListView l, View v, int pos, long id) {
		// Point the cursor at the clicked row.
		mAdapter.getCursor().moveToPosition(pos);
		// We store the id of the selected row.
		int player_id = mAdapter.getCursor().getInt(0);
		
		// If this player is locked we show the buy dialog.
		if (mAdapter.getCursor().getInt(5) == 0) {
			// Check if we have enough money to buy.
			// Load the values for the current game.
			SharedPreferences settings = getActivity().getSharedPreferences(GameActivity.PREFERENCES, Activity.MODE_PRIVATE);
			int credit = settings.getInt("credit", 0);
			int price = mAdapter.getCursor().getInt(6);
			// If we have enough money we alert the user and ask for permission
			// to buy.
			if (price <= credit) {
				// Creates a new instance of the Dialog Fragment that knows 
				// the price and the id of the player.
				BuyPlayerDialogFragment dialog = BuyPlayerDialogFragment.newInstance(price, player_id);
				dialog.show(getActivity().getSupportFragmentManager(), "dialog");
			} else {
				// We don't have enough money, launch the no credit dialog.
				NoCreditDialogFragment dialog = NoCreditDialogFragment.newInstance(price-credit);
				dialog.show(getActivity().getSupportFragmentManager(), "dialog");
			}
		} else {
			// The player is already unlocked so we change the player in 
			// in the parent activity. To do this, we use a content resolver
			// and update the corresponding players in the provider.
			// 1. For all the players team == teamToShow and position == posToShow
			// we put selected to false.
			ContentValues values = new ContentValues();
			values.put("selected", 0);
			getActivity().getContentResolver().update(PlayersProvider.CONTENT_URI, values, 
					"team == ? AND position == ?", new String[] {""+teamToShow, ""+posToShow});
			// 2. For the player that has been clicked, we put selected to true. 
			Uri uri = ContentUris.withAppendedId(PlayersProvider.CONTENT_URI, player_id);
			values.put("selected", 1);
			getActivity().getContentResolver().update(uri, values, null, null);
			// 3. Finish the parent activity.
			getActivity().finish();
		}
		
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
		String[] projection = { "_id", "name", "pass",
				"speed", "image",
				"unlocked", "price"};

		// Defines a string to contain the selection clause
		String selection = "team == ? AND position == ?";
		// The team and position are passed as selection arguments to fill the two placeholders.
		return new CursorLoader(getActivity(), PlayersProvider.CONTENT_URI, projection, selection, new String[] {""+teamToShow,""+posToShow}, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Swap the new cursor in. (The framework will take care of closing the
		// old cursor once we return.)
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
