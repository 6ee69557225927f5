/*
 * Holds the shared log tag string used by the games package.
 */
package com.bratavan.android.games;

public interface Constants {

	public static final String LOG = "com.bratavan.android.games"; 
	
}
