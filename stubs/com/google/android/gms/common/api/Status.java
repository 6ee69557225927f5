/* Stand-in for the status of a Google Play services call. */
package com.google.android.gms.common.api;

public class Status {

	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
