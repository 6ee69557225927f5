/*
 * Checks, under Robolectric, the players table that TikiTakaDbHelper builds and that
 * PlayersProvider serves. One test groups a fresh database's rows into kinds. Another rolls the
 * database back to each older schema version and expects reopening to restore the fresh rows. The
 * third updates and queries through the ContentResolver. rows() flattens query results into
 * strings so that whole tables compare with one assertEquals.
 */
package com.bratavan.android.tikitaka.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayersDatabaseTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each row becomes its column values joined by single spaces, with trim dropping the trailing
	 * one; a NULL column reads back as null, which StringBuilder writes as the word null.
	 */
	private List<String> rows(SQLiteDatabase db, String sql) {
		Cursor cursor = db.rawQuery(sql, null);
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.append(cursor.getString(i)).append(' ');
			}
			rows.add(row.toString().trim());
		}
		cursor.close();
		return rows;
	}

	@Test
	public void freshInstallHoldsStartersAndOptionalPlayers() {
		SQLiteDatabase db = new TikiTakaDbHelper(app).getReadableDatabase();
		// team, selected, unlocked, price: players of each kind
		List<String> kinds = rows(db, "SELECT team, selected, unlocked, price, count(*) FROM players"
				+ " GROUP BY team, selected, unlocked, price");
		// Read "0 0 0 25 4" as four team-0 players that are unselected, locked and priced 25, so
		// each team has 5 selected, unlocked, free starters and 10 priced extras.
		String[] expected = {"0 0 0 25 4", "0 0 0 50 5", "0 0 0 100 1", "0 1 1 0 5",
				"1 0 0 25 4", "1 0 0 50 5", "1 0 0 100 1", "1 1 1 0 5"};
		assertEquals(Arrays.asList(expected), kinds);
		// Team 0's five starters cover positions 0 to 4, one each.
		assertEquals(Arrays.asList("0 1", "1 1", "2 1", "3 1", "4 1"),
				rows(db, "SELECT position, count(*) FROM players WHERE selected = 1 AND team = 0 GROUP BY position"));
		db.close();
	}

	@Test
	public void eachUpgradeAddsThePlayersSinceThatVersionOnce() {
		String[][] addedIn = {{"Toni", "Ivan"}, {"Gary", "Luis"}, {"Luka", "Andy"}, {"Dani", "Pete"}, {"James", "Sergi"}};
		String all = "SELECT team, name, position, speed, pass, image, price, selected, unlocked FROM players ORDER BY name";
		TikiTakaDbHelper helper = new TikiTakaDbHelper(app);
		List<String> fresh = rows(helper.getReadableDatabase(), all);
		helper.close();
		for (int version = 1; version <= 5; version++) {
			// an install of that version lacks the players added since
			SQLiteDatabase db = helper.getWritableDatabase();
			// For a given version, every pair from addedIn[version - 1] onward is removed; for
			// example, version 3 deletes Luka, Andy, Dani, Pete, James and Sergi, and each pair
			// fills the two placeholders.
			for (int later = version - 1; later < addedIn.length; later++) {
				db.delete("players", "name IN (?, ?)", addedIn[later]);
			}
			db.setVersion(version);
			// Closing makes the next get reopen the file and compare its stored version with the
			// helper's, which is when SQLiteOpenHelper runs onUpgrade; equality with fresh means
			// each lost player comes back exactly once.
			helper.close();
			assertEquals(fresh, rows(helper.getReadableDatabase(), all));
			helper.close();
		}
	}

	@Test
	public void providerUpdatesTheTableOrOneRowAndQueriesInOrder() {
		ContentResolver resolver = app.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("selected", 0);
		// Three team-0 rows sit at position 2: the starter seen in the first test plus two extras.
		assertEquals(3, resolver.update(PlayersProvider.CONTENT_URI, values, "team == ? AND position == ?",
				new String[] {"0", "2"}));
		Cursor cursor = resolver.query(PlayersProvider.CONTENT_URI, new String[] {"_id", "name"},
				"team == ? AND selected == 1", new String[] {"0"}, "position");
		// Clearing the position-2 starter leaves four selected team-0 players.
		assertEquals(4, cursor.getCount());
		cursor.close();

		values.put("selected", 1);
		cursor = resolver.query(PlayersProvider.CONTENT_URI, new String[] {"_id"}, "name == ?",
				new String[] {"James"}, null);
		cursor.moveToFirst();
		long james = cursor.getLong(0);
		cursor.close();
		// The id-appended URI limits the update to James's row, and values now sets selected back
		// to 1.
		assertEquals(1, resolver.update(ContentUris.withAppendedId(PlayersProvider.CONTENT_URI, james), values, null, null));
		cursor = resolver.query(PlayersProvider.CONTENT_URI, new String[] {"name", "position"},
				"team == ? AND selected == 1", new String[] {"0"}, "position");
		// With one selected player per position again, position order puts the position-2 player
		// at index 2, so James must play position 2.
		cursor.moveToPosition(2);
		assertEquals("James", cursor.getString(0));
		assertEquals(5, cursor.getCount());
		cursor.close();
	}
}
