package com.bratavan.android.tikitaka;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.bratavan.android.tikitaka.database.PlayersProvider;
import com.bratavan.android.tikitaka.database.PlayersTable;

/**
 * Lists the selected players of one team, ordered by position, over a soccer field background.
 */
public class TeamFragment extends ListFragment 
	implements LoaderManager.LoaderCallbacks<Cursor>{

    // For the cursor adapter, specify which columns go into which views
    private SimpleCursorAdapter mAdapter;
    // Identifies a particular Loader being used in this component
    private static final int URL_LOADER = 0;
    // used to know which team to show
    private int teamToShow;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // let's know which team must be filtered
        final Bundle bundle = getArguments();
        // The "team" argument is set by TeamActivity.loadFragment; getInt gives 0 if it is absent,
        // which shows the first team.
        teamToShow = bundle.getInt("team");
        // Prepare the loader. Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(URL_LOADER, null, this);
        
		// For the cursor adapter, specify which columns go into which views
        final String[] fromColumns = {PlayersTable.COLUMN_POS, 
    		PlayersTable.COLUMN_IMAGE, PlayersTable.COLUMN_NAME, 
    		PlayersTable.COLUMN_PASS, PlayersTable.COLUMN_SPEED};
        
        final int[] toViews = {R.id.player_position, R.id.player_image, R.id.player_name,
        		R.id.player_pass, R.id.player_speed};

        // Create an empty adapter we will use to display the loaded data.
        // We pass null for the cursor, then update it in onLoadFinished()
        mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.row_show_player,
                null, fromColumns, toViews, 0);
        // The binder handles custom rendering of the mapped columns such as the image.
        mAdapter.setViewBinder(new PlayerViewBinder(getActivity()));
        setListAdapter(mAdapter);
	}
	
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setBackground exists only from API 16, older versions need the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < 16) {
        	getListView().setBackgroundDrawable(getResources().getDrawable(R.drawable.soccer_field));
        } else {
        	getListView().setBackground(getResources().getDrawable(R.drawable.soccer_field));
        }
        // A transparent cache hint keeps the field background visible while scrolling.
        getListView().setCacheColorHint(Color.TRANSPARENT);
    }
	
	@Override
	public void onListItemClick(final ListView l, final View v, final int pos, final long id) {
		final Intent intent = new Intent(getActivity(), PlayersActivity.class);
		// pos is the row index in the position-ordered list, not the database id.
		intent.putExtra("player_pos", pos);
		intent.putExtra("team", teamToShow);
		startActivity(intent);
	}

    public Loader<Cursor> onCreateLoader(final int loaderID, final Bundle args) {
        // Now create and return a CursorLoader that will take care of
        // creating a Cursor for the data being displayed.
        final String[] PROJECTION = new String[] {PlayersTable.COLUMN_ID, PlayersTable.COLUMN_POS,
        	PlayersTable.COLUMN_NAME, PlayersTable.COLUMN_PASS, PlayersTable.COLUMN_SPEED,
        	PlayersTable.COLUMN_IMAGE };
        // Selects only the selected players from the selected team
        final String SELECTION = PlayersTable.COLUMN_TEAM + " == ? AND " + 
        		PlayersTable.COLUMN_SELECTED + " == 1";

        return new CursorLoader(getActivity(), 
                PlayersProvider.CONTENT_URI, PROJECTION, SELECTION, 
                new String[]{teamToShow + ""}, PlayersTable.COLUMN_POS);
    }

    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
        mAdapter.swapCursor(data);
    }

    public void onLoaderReset(final Loader<Cursor> loader) {
    }
}
