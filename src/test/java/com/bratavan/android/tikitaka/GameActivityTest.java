/*
 * Plays whole matches of GameActivity under Robolectric. Each frame is drawn by calling the game
 * view's onDraw on an offscreen canvas, and the view's private fields are read by reflection to
 * follow who holds the ball. The tests cover passing and scoring, the score dialog with its credit
 * bands, high score, sharing and buttons, and the games-services achievements and leaderboards
 * recorded in the client's store. Each test starts its own activity, which is paused afterwards.
 */
package com.bratavan.android.tikitaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(GameActivity.PREFERENCES, Context.MODE_PRIVATE);
	private final GoogleApiClient client = new GoogleApiClient(app);
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private MyGameView view;

	/**
	 * Builds and sets up a GameActivity with the team index in the "team" extra, then draws one
	 * frame so the match exists before any field is read.
	 */
	private void startMatch(int team) {
		controller = Robolectric.buildActivity(GameActivity.class,
				new Intent(app, GameActivity.class).putExtra("team", team)).setup();
		activity = controller.get();
		view = (MyGameView) activity.findViewById(R.id.gameview);
		frame();
	}

	private void frame() {
		view.onDraw(canvas);
	}

	@After
	public void stopLoop() {
		if (controller != null) {
			controller.pause();
		}
	}

	/**
	 * Reads a private field of MyGameView by name from the current view; a renamed field makes
	 * this throw, so names used by the tests must follow MyGameView.
	 */
	private Object field(String name) throws Exception {
		Field field = MyGameView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(view);
	}

	@SuppressWarnings("unchecked")
	private PlayerSprite teammate(int index) throws Exception {
		return ((List<PlayerSprite>) field("players")).get(index);
	}

	/**
	 * A single ACTION_DOWN at screen coordinates is the whole tap; no move or up event follows.
	 */
	private void tap(float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Passes to a teammate and draws frames until he has caught the ball. */
	private void passTo(PlayerSprite receiver) throws Exception {
		// taps closer than a quarter of a second are ignored
		Thread.sleep(260);
		tap(receiver.getCenterX(), receiver.getCenterY());
		// Draws up to 300 frames; the != compares object identity, so only this receiver catching
		// the ball stops the loop, and the assert then fails if he never did.
		for (int i = 0; i < 300 && field("ballKeeper") != receiver; i++) {
			frame();
		}
		assertTrue(receiver.hasTheBall());
	}

	/** Starts new matches until the ball is with the first or third teammate, far from the rivals. */
	private void ballAtTheTop() throws Exception {
		// Kick-off may give the ball to any teammate, so play-again is clicked, with a frame drawn
		// to set up each new match, until teammate 0 or 2 has it.
		while (field("ballKeeper") != teammate(0) && field("ballKeeper") != teammate(2)) {
			activity.doPlayAgainClick();
			frame();
		}
	}

	private void drawUntilTheEnd() throws Exception {
		// The match is over once "hiscore" is stored; up to 3000 frames are drawn, then the looper
		// runs until the score dialog exists.
		for (int i = 0; i < 3000 && !prefs.contains("hiscore"); i++) {
			frame();
		}
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void matchRunsFromPassesToTheScoreDialog() throws Exception {
		startMatch(0);
		ballAtTheTop();
		// Whichever of the two top teammates has the ball passes to the other.
		PlayerSprite other = field("ballKeeper") == teammate(0) ? teammate(2) : teammate(0);
		passTo(other);
		int score = view.getScore();
		assertTrue(score > 0);

		drawUntilTheEnd();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The score appears in the message between spaces, as in " 150 ". With no earlier record
		// the stored high score equals it, and credit 0 means, by the bands tested below, a score
		// under 1000.
		assertTrue(shadowOf(dialog).getMessage().toString().contains(" " + score + " "));
		assertEquals(score, prefs.getInt("hiscore", 0));
		assertEquals(0, prefs.getInt("credit", -1));

		// a tap once the match is over starts a new one on the next frame
		Thread.sleep(1100);
		tap(10, 10);
		frame();
		assertEquals(0, view.getScore());
	}

	@Test
	public void quickPassesAndOneTwosReachTheAchievements() throws Exception {
		client.setConnected(true);
		startMatch(0);
		assertEquals(1, client.getStore().getInt("steps:achievement_madridista_lv1", 0));
		ballAtTheTop();
		PlayerSprite first = (PlayerSprite) field("ballKeeper");
		PlayerSprite second = first == teammate(0) ? teammate(2) : teammate(0);
		// the first pass comes too late after the kick-off to be a first touch
		passTo(second);
		// The multiplier goes 0, 1, 2 as the ball keeps going back to the player who has just
		// passed it; the second return also unlocks the tikitaka achievement.
		assertEquals(0, field("multiplier"));
		passTo(first);
		assertEquals(1, field("multiplier"));
		assertEquals(1, client.getStore().getInt("steps:achievement_onetwo_king", 0));
		assertFalse(client.getStore().getBoolean("unlocked:achievement_tikitaka", false));
		passTo(second);
		assertEquals(2, field("multiplier"));
		assertTrue(client.getStore().getBoolean("unlocked:achievement_tikitaka", false));

		// a pass tapped onto a rival ends the match
		PlayerSprite rival = (PlayerSprite) ((List<?>) field("rivals")).get(0);
		tap(rival.getCenterX(), rival.getCenterY());
		drawUntilTheEnd();
		// The final score is submitted to three leaderboards: global, team and youth team.
		assertEquals(view.getScore(), client.getStore().getLong("score:leaderboard_global", -1));
		assertEquals(view.getScore(), client.getStore().getLong("score:leaderboard_madrid", -1));
		assertEquals(view.getScore(), client.getStore().getLong("score:leaderboard_youth_team", -1));
	}

	/**
	 * Tags each dialog with its score so each one can be found on its own, waits until the
	 * fragment manager holds it, and returns the newest alert dialog.
	 */
	private AlertDialog showScore(int score, int hiscore) throws Exception {
		ScoreDialogFragment.newInstance(score, hiscore).show(activity.getSupportFragmentManager(), "score" + score);
		Idle.until(() -> activity.getSupportFragmentManager().findFragmentByTag("score" + score) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void scoreBandsEarnCreditAndTellTheRecord() throws Exception {
		startMatch(1);
		// Pairs of score and the credit it earns, each shown against a 2500 record; credit adds up
		// over the dialogs, 0+1+2+3+5+10 = 21.
		int[][] bands = {{999, 0}, {1000, 1}, {1500, 2}, {2500, 3}, {3000, 5}, {4000, 10}};
		int credit = 0;
		for (int[] band : bands) {
			AlertDialog dialog = showScore(band[0], 2500);
			credit += band[1];
			assertEquals(credit, prefs.getInt("credit", 0));
			// Only a score strictly above 2500 gets the high-score title; an equal 2500 keeps the
			// old-record text followed by the amount.
			String title = app.getString(band[0] > 2500 ? R.string.score_title_hiscore : R.string.score_title);
			assertEquals(title, shadowOf(dialog).getTitle().toString());
			String record = band[0] > 2500 ? app.getString(R.string.score_new_record)
					: app.getString(R.string.score_old_record) + " 2500 ";
			assertTrue(shadowOf(dialog).getMessage().toString().contains(record));
		}
		// a dialog recreated with the screen (a rotation) gives no credit again
		controller.recreate();
		activity = controller.get();
		// The condition is true at once, so the main looper is idled only once, enough for the
		// recreated dialog fragment to be restored.
		Idle.until(() -> true);
		assertEquals(credit, prefs.getInt("credit", 0));
	}

	@Test
	public void scoreDialogSharesPlaysAgainAndGoesBack() throws Exception {
		client.setConnected(true);
		startMatch(0);
		// The neutral button shares: a chooser wraps an ACTION_SEND intent with a text and a
		// picture file that must decode as a bitmap.
		showScore(1200, 0).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" 0 " + app.getString(R.string.score_points2)));
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(picture);
		assertNotNull(BitmapFactory.decodeFile(picture.getPath()));
		// back from sharing, signed in: the sharing achievement
		controller.pause().stop().restart().start().resume();
		assertTrue(client.getStore().getBoolean("unlocked:achievement_social", false));

		// The positive button plays again: after one frame the view holds a different players
		// list, checked by reference.
		Object players = field("players");
		showScore(1200, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.until(() -> true);
		frame();
		assertNotSame(players, field("players"));

		// The negative button finishes the activity.
		showScore(1200, 0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Idle.until(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
	}
}
