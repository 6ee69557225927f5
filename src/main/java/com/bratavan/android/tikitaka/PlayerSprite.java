package com.bratavan.android.tikitaka;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.bratavan.android.games.Sprite;

/**
 * Animated player that bounces inside its area, walks towards the ball and picks a sprite row from
 * its heading.
 */
public class PlayerSprite extends Sprite {
	/**
	 * The sheet is 4 rows of directions by 3 columns of walking frames.
	 */
	private static final int BMP_ROWS = 4;
	private static final int BMP_COLUMNS = 3;

	// Map each quarter of the compass to the corresponding
	// animation row in the bitmap
	private static int[] DIRECTION_TO_ANIMATION_MAP = { 3, 1, 0, 2 };

	/**
	 * Shared touch tolerance in pixels applied to every player by isTouched.
	 */
	public static float error_margin;
	
	private int currentFrame = 0;
	private int frameCountdown = 0;
	private boolean hasBall;
	private boolean enteringField;
	private Rect origin;
	private Rect destination;
	
	private int turboPass = 0;
	private float turboSpeed = 1; //The base speed is 1, and there are no multipliers



	public PlayerSprite(int x, int y, int xMin, int yMin, int xMax, int yMax, Bitmap bmp) {
		super(x,y,bmp);
		
		// One frame is a third of the bitmap width and a quarter of its height.
		this.width = bmp.getWidth() / BMP_COLUMNS;
		this.height = bmp.getHeight() / BMP_ROWS;
		
		this.xMax = xMax;
		this.yMax = yMax;
		this.xMin = xMin;
		this.yMin = yMin;
		
		// Speed proportional to the available field size
		speed = (availableX + availableY) / 600.0F;
		
		// With equal components d is speed times the square root of 2, so both directions become
		// about 0.707, a unit diagonal.
		double d = Math.sqrt(Math.pow(speed, 2) + Math.pow(speed, 2));
		directionX = (float)(speed/d);
		directionY = (float)(speed/d);
		
		//Set the player in motion
		this.isMoving = true;
		
		origin = new Rect(0, 0, width, height);
		destination = new Rect(x, y, x + width, y + height);
	}
	
	@Override
	protected void update() {
		if (isMoving) {
			float newDirectionX = directionX * speed * turboSpeed;
			float newDirectionY = directionY * speed * turboSpeed;
			
			if (enteringField) {
				// While entering, bouncing is skipped until the sprite lies fully between yMin and
				// yMax; otherwise a player starting outside would flip back and forth at the edge.
				if ((y > yMin) && ((y+height) < yMax)) {
					enteringField = false;
				}
			} else {
				// Subtracting the next step means the bounce happens one step before the right or
				// bottom edge would be crossed.
				if ((x >= xMax - width - newDirectionX) || (x <= xMin)) {
					newDirectionX = -newDirectionX;
					directionX = -directionX;
				}
				if ((y >= yMax - height - newDirectionY  ) || (y <= yMin)) {
					newDirectionY = -newDirectionY;
					directionY = -directionY;
				}	
			}
			
			x += newDirectionX;
			y += newDirectionY;
			
			// frameCountdown counts down from 4, so the walking frame advances every fourth update.
			if (frameCountdown == 0) {
				// Cycles frames 0, 1, 2, 0 across the three columns.
				currentFrame = ++currentFrame % BMP_COLUMNS;
				int srcX = currentFrame * width;
				int srcY = getAnimationRow() * height;
				origin = new Rect(srcX, srcY, srcX + width, srcY + height);
				frameCountdown = 4;
			}
			
			destination = new Rect((int) x, (int) y, (int) x + width,(int)  y + height);
			frameCountdown -= 1;
		}
	}

	private int getAnimationRow() {
		// atan2 in quarter turns plus 2 gives a value from 0 to 4; rounding and modulo 4 yields
		// the compass quarter, e.g. straight down (0, 1) gives 2.
		double dirDouble = (Math.atan2(directionX, directionY) / (Math.PI / 2) + 2);
		int direction = (int) Math.round(dirDouble) % BMP_ROWS;
		return DIRECTION_TO_ANIMATION_MAP[direction];
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(bmp, origin, destination, null);
	}
	
	/**
	 * The ball sits at the bottom right of a player in the left half of the field, otherwise at
	 * the bottom left.
	 */
	public Point getBallPlacement (int sizeBall) {
		int PlaceX;
		int PlaceY;

		//Set the position of the ball depending if we are in our field or not
		if (x < availableX / 2) {
			PlaceX = (int)x + width -(sizeBall );
		} else {
			PlaceX = (int)x;
		}
		//Set the position to the ball
		PlaceY =(int) y + height -(sizeBall );

		return (new Point(PlaceX,PlaceY));	
	}
	
	public void faceBall(float xBall, float yBall) {
		// Same quarter mapping as getAnimationRow but pointing at the ball; it shows the standing
		// frame in column 0.
		double dirDouble = (Math.atan2(xBall - getCenterX(), yBall - getCenterY()) / (Math.PI / 2) + 2);
		int direction = (int) Math.round(dirDouble) % BMP_ROWS;
		int srcY = DIRECTION_TO_ANIMATION_MAP[direction] * height;
		origin = new Rect(0, srcY, width, srcY + height);
	}
	
	public boolean isTouched (float X, float Y) {
		//We are analysing if the player has been touched
		if ((X + error_margin >= x) && (X - error_margin <= x + width) && (Y + error_margin >= y) && (Y - error_margin <= y + height)) { 
			return true;
		}
		return false;    	
	}
	
	//Method tha analyse if the player has got the ball.
	public boolean getsBall(float xBall, float yBall) {
		//A player has got the ball if the ball is inside the image, excluding
		//its top quarter and its left and right quarters.
		if ((xBall > x + width / 4) && (xBall < x + width - width / 4) &&
			(yBall > y + height / 4) && (yBall < y + height)) { 
			return true;
		}
		return false;    	

	}
	
	//Method that analyse the Player's position and returns true if it's near the ball.
	public boolean nearBall (float xBall, float yBall) {
		
		//If the ball is inside player's image
		if ((xBall > x) && (xBall < x + width) && (yBall > y) && (yBall < y + height)) { 
			return true;
		}
		return false;    	
	}
	
	public boolean hasTheBall () {
		return (hasBall);
	}
	
	/**
	 * Holding the ball stops the player; releasing it sets it moving again.
	 */
	public void setHasTheBall (boolean hasTheBall) {
		this.hasBall = hasTheBall;
		if (this.hasBall) {
			//Player stops moving if it has a ball
			this.setMoving(false);
		} else {
			this.setMoving(true);
		}
	}
	
	public boolean isEnteringField () {
		return (enteringField);
	}
	
	public void setEnteringField (boolean isEntering) {
		this.enteringField = isEntering;
	}

	//Steers the player towards the ball, stopping it if the ball is out of its area
	public void setPath (BallSprite ball) {
		float xOrigin = x;
		float yOrigin = y;
		// The target puts the ball horizontally centred and five eighths down the sprite.
		float xDestination = ball.getCenterX() - width/2;
		float yDestination = ball.getCenterY() - height*5/8;
		// A ball outside xMin..xMax or yMin..yMax stops the player instead of steering it.
		if (ball.getCenterX() > xMax || ball.getCenterX() < xMin ||
				ball.getCenterY() > yMax || ball.getCenterY() < yMin) {
			this.setMoving(false);
		} else {
			//Unit vector towards the destination
			double d = Math.sqrt(Math.pow(xDestination - xOrigin, 2) + Math.pow(yDestination - yOrigin, 2));
			directionX = (float)((xDestination - xOrigin)/d);
			directionY = (float)((yDestination - yOrigin)/d);
			//Set the player in motion
			this.setMoving(true);
		}
	}
	
	//The same method as above but specifying the destination
	public void setPath (float xDestination, float yDestination) {
		float xOrigin = x;
		float yOrigin = y;
		double d = Math.sqrt(Math.pow(xDestination - xOrigin, 2) + Math.pow(yDestination - yOrigin, 2));
		// Already at the destination: the direction is kept, as a zero distance has none.
		if (d > 0) {
			directionX = (float)((xDestination - xOrigin)/d);
			directionY = (float)((yDestination - yOrigin)/d);
		}
		//Set the player in motion
		this.setMoving(true);
	}
	
	public void setTurboPass(int t){
		turboPass = t;
	}
	
	public int getTurboPass(){
		return turboPass;
	}
	
	public void setTurboSpeed(int t){
		// t is a percentage bonus, e.g. 25 gives a multiplier of 1.25.
		turboSpeed = 1 + (float)t/100;
	}


}
