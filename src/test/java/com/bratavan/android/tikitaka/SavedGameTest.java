/*
 * Checks that SavedGame reads back the bytes it writes, and how its string constructor treats an
 * unread version, blank input and JSON cut short.
 */
package com.bratavan.android.tikitaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedGameTest {

	@Test
	public void readsBackWhatItWrote() {
		ArrayList<SavedPlayer> players = new ArrayList<SavedPlayer>();
		SavedPlayer leo = new SavedPlayer();
		leo.setName("Leo");
		leo.setSelected(1);
		leo.setUnlocked(1);
		players.add(leo);
		// A game with credit 7, team 1 and total 107 goes to bytes and back through the byte
		// constructor.
		SavedGame read = new SavedGame(new SavedGame(7, 1, 107, players).toBytes());
		assertEquals(7, read.getCredit());
		assertEquals(1, read.getTeam());
		assertEquals(107, read.getTotal());
		assertEquals("Leo", read.getPlayers().get(0).getName());
		assertEquals(1, read.getPlayers().get(0).getSelected());
		assertEquals(1, read.getPlayers().get(0).getUnlocked());
	}

	@Test
	public void refusesOtherVersionsAndIgnoresBlankInput() {
		try {
			// A document marked version 1.0 must throw, while 1.1 is read below.
			new SavedGame("{\"version\":\"1.0\",\"credit\":5,\"team\":0,\"total\":5,\"players\":[]}");
			fail("another version was read");
		} catch (RuntimeException expected) {
		}
		// Blank input leaves the fields at their defaults: total 0 and no players list.
		SavedGame blank = new SavedGame(" ");
		assertEquals(0, blank.getTotal());
		assertNull(blank.getPlayers());
		// a syntax error is only logged: what was read before it stays
		SavedGame broken = new SavedGame("{\"version\":\"1.1\",\"credit\":5,\"team\":0}");
		// Credit 5 was read before the JSON broke off, so it stays.
		assertEquals(5, broken.getCredit());
		assertNull(broken.getPlayers());
	}
}
