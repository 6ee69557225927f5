package com.bratavan.android.games;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A moving picture on the game screen; its size is the bitmap's unless a subclass sets its own
 * frame size.
 */
public abstract class Sprite {

	/**
	 * Screen size available to every sprite, set by the game view.
	 */
	public static int availableX;
	public static int availableY;

	protected float x;
	protected float y;
	protected int width;
	protected int height;
	protected Bitmap bmp;
	protected float speed;
	protected float directionX;
	protected float directionY;
	protected boolean isMoving;
	protected int xMin, yMin, xMax, yMax;

	/**
	 * Width and height come from the bitmap here, so bmp must not be null.
	 */
	public Sprite(int x, int y, Bitmap bmp) {
		this.x = x;
		this.y = y;
		this.bmp = bmp;
		this.width = bmp.getWidth();
		this.height = bmp.getHeight();
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * 2f keeps the half pixel of an odd width: width 41 at x 10 gives a centre of 30.5.
	 */
	public float getCenterX() {
		return x + width / 2f;
	}

	public float getCenterY() {
		return y + height / 2f;
	}

	public boolean isMoving() {
		return isMoving;
	}

	public void setMoving(boolean isMoving) {
		this.isMoving = isMoving;
	}

	protected abstract void update();

	public abstract void onDraw(Canvas canvas);
}
