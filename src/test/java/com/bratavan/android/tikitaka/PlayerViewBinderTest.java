/*
 * Feeds PlayerViewBinder one value at a time through a one-column MatrixCursor and checks how each
 * kind of row view is filled: pass grades as letters with their own colours, position numbers as
 * names, picture names as drawables, and the unlocked flag as the lock panel's visibility. A view
 * the binder does not fill itself gets false back.
 */
package com.bratavan.android.tikitaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewBinderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final PlayerViewBinder binder = new PlayerViewBinder(app);
	private final View row = LayoutInflater.from(app).inflate(R.layout.row_pick_player, null);
	private final View teamRow = LayoutInflater.from(app).inflate(R.layout.row_show_player, null);

	/**
	 * A single-row cursor moved to its first row lets setViewValue read column 0; the return tells
	 * whether the binder set the view itself.
	 */
	private boolean bind(View view, Object value) {
		MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
		cursor.addRow(new Object[] {value});
		cursor.moveToFirst();
		return binder.setViewValue(view, cursor, 0);
	}

	@Test
	public void gradesPositionsPicturesAndTheLockPanel() {
		TextView pass = (TextView) row.findViewById(R.id.player_pass);
		String[] letters = {"A", "B", "C"};
		// Grades 1 to 3 become A, B and C, each with its own opaque text colour.
		int[] colours = {0xffffd700, 0xffc0c0c0, 0xffcd7f32};
		for (int grade = 1; grade <= 3; grade++) {
			assertTrue(bind(pass, grade));
			assertEquals(letters[grade - 1], pass.getText().toString());
			assertEquals(colours[grade - 1], pass.getCurrentTextColor());
		}

		TextView position = (TextView) teamRow.findViewById(R.id.player_position);
		int[] names = {R.string.left, R.string.center_left, R.string.forward, R.string.center_right, R.string.right};
		// Positions 0 to 4 run from left to right across the team.
		for (int pos = 0; pos < names.length; pos++) {
			bind(position, pos);
			assertEquals(app.getString(names[pos]), position.getText().toString());
		}

		ImageView image = (ImageView) row.findViewById(R.id.player_image);
		bind(image, "leo_front");
		assertNotNull(image.getDrawable());

		View panel = row.findViewById(R.id.panel_locked);
		// Unlocked 0 shows the lock panel and 1 hides it.
		bind(panel, 0);
		assertEquals(View.VISIBLE, panel.getVisibility());
		bind(panel, 1);
		assertEquals(View.GONE, panel.getVisibility());
		// a row view reused for a locked player shows the lock again
		bind(panel, 0);
		assertEquals(View.VISIBLE, panel.getVisibility());

		// the name and the price are left to the adapter
		assertFalse(bind(row.findViewById(R.id.player_price), 50));
	}
}
