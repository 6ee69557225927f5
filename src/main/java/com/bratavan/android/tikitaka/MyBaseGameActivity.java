package com.bratavan.android.tikitaka;

import com.google.example.games.basegameutils.BaseGameActivity;

/**
 * Base of the screens that sign in to the games services: the main menu and the team screen.
 */
public abstract class MyBaseGameActivity extends BaseGameActivity {
}
