/* Stand-in for a Google Play services pending result: the stand-in's work is done at once. */
package com.google.android.gms.common.api;

public class PendingResult<R> {

	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	/**
	 * Returns at once; Play services blocks until the work is done.
	 */
	public R await() {
		return mResult;
	}
}
