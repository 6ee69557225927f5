/*
 * Maps each cursor column onto its view in a player row, keyed by the view's id rather than by the
 * column. Image names become drawables, ratings become coloured letters, the unlocked flag shows
 * or hides a lock panel, and position codes become names. For any other view id it returns false,
 * so the adapter falls back to its default binding.
 */
package com.bratavan.android.tikitaka;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PlayerViewBinder implements SimpleCursorAdapter.ViewBinder{
	private Context mContext; 
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean result = true;
		// Ids not listed fall through to default and return false. The adapter then binds them
		// itself, which is how the name and price columns get plain text.
		switch (view.getId()) {
		case R.id.player_image:
			ImageView iv = (ImageView) view;
			// The column holds a drawable's name, which is resolved to a resource id within this
			// app's package.
			int resID = mContext.getResources().getIdentifier(cursor.getString(columnIndex), "drawable", mContext.getPackageName());
			iv.setImageDrawable(mContext.getResources().getDrawable(resID));
			break;
		case R.id.player_pass:
		case R.id.player_speed:
			TextView tv = (TextView) view;
			// Ratings 1 to 3 become A, B and C, each in its own colour. Any other value leaves the
			// view's existing text and colour as they were.
			switch (cursor.getInt(columnIndex)) {
			case 1:
				tv.setText("A");
				tv.setTextColor(Color.parseColor("#ffffd700"));
				break;
			case 2:
				tv.setText("B");
				tv.setTextColor(Color.parseColor("#ffC0C0C0"));
				break;
			case 3:
				tv.setText("C");
				tv.setTextColor(Color.parseColor("#ffcd7f32"));
				break;
			}
			break;
			case R.id.panel_locked:
				int is_unlocked = cursor.getInt(columnIndex);
				// The lock panel is hidden for unlocked players and shown again for locked ones,
				// since the adapter reuses row views.
				if (is_unlocked == 1) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.player_position:
				TextView tv_pos = (TextView) view;
				// Position codes 0 to 4 run left, centre left, forward, centre right, right. This
				// is the same order the players screen uses for its titles.
				switch (cursor.getInt(columnIndex)) {
				case 0:
					tv_pos.setText(R.string.left);
					break;
				case 1:
					tv_pos.setText(R.string.center_left);
					break;
				case 2:
					tv_pos.setText(R.string.forward);
					break;
				case 3:
					tv_pos.setText(R.string.center_right);
					break;
				case 4:
					tv_pos.setText(R.string.right);
					break;
			}
			break;
		default:
			result = false;
		}
		return result;
	}
	
	public PlayerViewBinder(Context context) {
		mContext = context;
	}

	
}
