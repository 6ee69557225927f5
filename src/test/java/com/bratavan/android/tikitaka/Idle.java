package com.bratavan.android.tikitaka;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until loaders and background tasks have finished what a test waits for. */
final class Idle {
	static void until(Callable<Boolean> done) throws Exception {
		// At most 250 tries of 20 ms, about 5 s. This never fails by itself; the caller's
		// assertions do.
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
