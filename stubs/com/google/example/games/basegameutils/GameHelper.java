/*
 * Stand-in for the BaseGameUtils GameHelper: the stand-in sign-in never prompts on its own, so
 * there are no automatic attempts to limit.
 */
package com.google.example.games.basegameutils;

public class GameHelper {

	public void setMaxAutoSignInAttempts(int max) {
	}
}
