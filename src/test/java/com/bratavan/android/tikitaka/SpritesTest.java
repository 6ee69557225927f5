package com.bratavan.android.tikitaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bratavan.android.games.Sprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpritesTest {

	// a sheet of 3 x 4 frames of 40 x 40
	private final Bitmap sheet = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
	private final Bitmap ballBmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

	@Before
	public void screen() {
		// The screen size and error_margin are static and shared by every sprite, so each test
		// sets them again.
		Sprite.availableX = 300;
		Sprite.availableY = 300;
		PlayerSprite.error_margin = 5;
	}

	@Test
	public void playersBounceInsideTheirAreaOnceOnTheField() {
		PlayerSprite player = new PlayerSprite(30, 30, 0, 0, 100, 100, sheet);
		player.update();
		assertEquals(30.707f, player.getX(), 0.01f);
		// one step before the right and bottom edges it turns back
		player.setX(59.3f);
		player.update();
		assertTrue(player.getX() < 59.3f);
		player.setX(0);
		player.update();
		assertTrue(player.getX() > 0);

		// a rival entering from above the area is not turned back by its edge
		PlayerSprite rival = new PlayerSprite(50, -40, 0, 0, 100, 100, sheet);
		rival.setEnteringField(true);
		rival.setPath(50, 50);
		for (int i = 0; i < 50; i++) {
			rival.update();
		}
		assertTrue(rival.getY() > 0);
		assertFalse(rival.isEnteringField());
	}

	@Test
	public void touchAndCatchAreas() {
		PlayerSprite player = new PlayerSprite(100, 100, 0, 0, 300, 300, sheet);
		// The frame spans 100 to 140. A tap 4 px outside it, at 96 or 144, still counts; one 6 px
		// outside, at 94, does not.
		assertTrue(player.isTouched(96, 144));
		assertFalse(player.isTouched(94, 120));
		// the ball is caught in the middle half of the width, below the top quarter
		assertTrue(player.getsBall(120, 120));
		assertFalse(player.getsBall(120, 105));
		assertFalse(player.getsBall(105, 120));
		// nearBall accepts 105, 105, which getsBall refuses, but not a point 5 px right of the
		// frame at 145.
		assertTrue(player.nearBall(105, 105));
		assertFalse(player.nearBall(145, 120));
	}

	@Test
	public void ballPathsAndPlayersChasingIt() {
		PlayerSprite receiver = new PlayerSprite(200, 100, 0, 0, 300, 300, sheet);
		BallSprite ball = new BallSprite(15, 115, ballBmp);
		// 200 px away: 25 frames plus twice the distance in tenths of the screen width
		assertEquals(25 + 7 * 2, ball.setPath(receiver));
		ball.setMoving(true);
		for (int i = 0; i < 200 && !receiver.getsBall(ball.getCenterX(), ball.getCenterY()); i++) {
			ball.update();
		}
		assertTrue(receiver.getsBall(ball.getCenterX(), ball.getCenterY()));

		// a rival stops when the ball leaves its area, and walks to it when it is inside
		PlayerSprite rival = new PlayerSprite(10, 10, 0, 0, 100, 300, sheet);
		rival.setPath(ball);
		assertFalse(rival.isMoving());
		ball.setX(50);
		rival.setPath(ball);
		for (int i = 0; i < 300 && !rival.getsBall(ball.getCenterX(), ball.getCenterY()); i++) {
			rival.update();
		}
		assertTrue(rival.getsBall(ball.getCenterX(), ball.getCenterY()));
	}
}
