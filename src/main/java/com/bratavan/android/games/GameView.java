package com.bratavan.android.games;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A surface with a game loop that hands the surface's canvas to onDraw about 30 times a second,
 * between resume() and pause().
 */
public abstract class GameView extends SurfaceView implements Runnable {

	/**
	 * 1000 / 30 is integer division: 33 ms a frame, so the loop runs at about 30.3 frames a
	 * second.
	 */
	private static final long FRAME_MILLIS = 1000 / 30;

	/**
	 * True when the next frame must set up a new game.
	 */
	protected volatile boolean new_game = true;
	private volatile boolean running;
	private Thread loop;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNew_game(boolean new_game) {
		this.new_game = new_game;
	}

	/**
	 * Starts a new thread each time, so each call must be paired with pause(). running is set
	 * first so the new thread does not leave the loop at once.
	 */
	public void resume() {
		running = true;
		loop = new Thread(this);
		loop.start();
	}

	/**
	 * Blocks until the current frame ends, so no canvas stays locked after it returns. It needs an
	 * earlier resume(), as loop is null until then.
	 */
	public void pause() {
		running = false;
		try {
			loop.join();
		} catch (InterruptedException e) {
			Log.e(Constants.LOG, "Game loop interrupted", e);
		}
	}

	@Override
	public void run() {
		final SurfaceHolder holder = getHolder();
		while (running) {
			final long start = System.currentTimeMillis();
			// No canvas while the surface is not ready: the frame is skipped.
			final Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					onDraw(canvas);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Time left in the 33 ms budget. A frame that took longer is followed at once, with no
			// sleep.
			final long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					// An interrupt during the wait ends the loop for good.
					return;
				}
			}
		}
	}

	protected abstract void setUpGame();

	protected abstract void update();
}
