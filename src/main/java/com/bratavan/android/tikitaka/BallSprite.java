/*
 * A ball sprite that flies straight toward a player: setPath aims it and estimates the travel
 * time, update moves and spins it while moving, onDraw draws it rotated or still, and setTurbo
 * scales both speed and spin.
 */
package com.bratavan.android.tikitaka;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.bratavan.android.games.Sprite;

public class BallSprite extends Sprite {

	private float rotation = 0f;
	private float turbo = 1f;
	private Matrix matrix;
	
	public BallSprite(int x, int y, Bitmap bmp) {
		super(x, y, bmp);
		setMoving(false);
		matrix = new Matrix();
		speed = (availableY + availableX) / 250f;
	}
	
	//set the trajectory of the Ball and return time to reach the Player
	public int setPath(PlayerSprite player){
		float player_x = player.getCenterX() - width / 2;
		float player_y = player.getCenterY() - height / 2;
		double dist = Math.sqrt(Math.pow(player_x - x, 2) + Math.pow(player_y - y, 2));
		directionX = (float) ((player_x - x) / dist);
		directionY = (float) ((player_y - y) / dist);
		// Example: a distance of 300 with availableX/10 at 100 gives 25 + 3*2 = 31.
		return 25+Math.round((float)dist / (Sprite.availableX/10))*2;
	}

	@Override
	protected void update() {
		if (isMoving) {
			x += directionX * speed * turbo;
			y += directionY * speed * turbo;
			matrix.reset();
			rotation+=15f*turbo;
			// Rotate about the bitmap center first, then translate to x,y; the reverse order would
			// spin the ball around the canvas origin.
			matrix.postRotate(rotation, width/2, height/2);
			matrix.postTranslate(x,y);
			if (rotation >= 360f)
				rotation-=360f;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isMoving)
			canvas.drawBitmap(bmp, matrix, null);
		else
			canvas.drawBitmap(bmp, x, y, null);
	}
	
	//set the turbo mode of the ball
	public void setTurbo(int add){
		// Float division, so an add of 50 gives a turbo of 1.5.
		turbo = 1f+add/100f;
	}
}
