/*
 * Hosts the game view for a match: it passes the team from the launching intent to the view,
 * forwards pause and resume, keeps the system bars hidden and preloads an interstitial ad. Sharing
 * builds a text-plus-screenshot intent. A first share sets an in-memory flag that the next
 * successful sign-in turns into the social achievement. Sign-in results are passed to the view
 * together with the API client.
 */
package com.bratavan.android.tikitaka;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class GameActivity extends BaseGameActivity {

	public static final String PREFERENCES = "tikitaka";
	
	private MyGameView gameView;
	private InterstitialAd ad;
	private boolean hasShared = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Zero automatic attempts, so this screen never signs in on its own and only reacts to
		// sign-in callbacks.
		getGameHelper().setMaxAutoSignInAttempts(0);
		setContentView(R.layout.activity_game);

		if (getIntent()!=null){			
			// getExtras() is dereferenced directly, so the launching intent must carry a team
			// extra.
			int team = getIntent().getExtras().getInt("team");
			gameView = (MyGameView) findViewById(R.id.gameview);
			gameView.setPlayerTeam(team);
		}
		
		ad = new InterstitialAd(this);
		ad.setAdUnitId("YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().build();		
		ad.loadAd(adRequest);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Hide the system bars in sticky immersive mode
		if (hasFocus && Build.VERSION.SDK_INT > 18) {
			gameView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}	
	
	public void displayInterstitial() {		
		if (ad.isLoaded()) {
			ad.show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		gameView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.pause();
	}
	
	public synchronized void doPlayAgainClick() {
		gameView.setNew_game(true);
	}

	public synchronized void doShareClick(){
		int alreadyShared = getSharedPreferences(PREFERENCES,Activity.MODE_PRIVATE).getInt("shared", 0);
		// Only a stored 0 arms the flag; once the achievement is recorded as 2, further shares no
		// longer arm it.
		if (alreadyShared == 0){
			hasShared = true;
		}
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT,
		getString(R.string.share_text1) + " " + gameView.getScore() + " " + getString(R.string.score_points2)
		+ "\n" + getString(R.string.share_text2)+ "\n" + "https://play.google.com/store/apps/details?id=com.bratavan.android.tikitaka");
		shareIntent.setType("image/png");
		Uri screenShotUri = getScreenShot();
		shareIntent.putExtra(Intent.EXTRA_STREAM, screenShotUri);
		startActivity(Intent.createChooser(shareIntent, getResources()
				.getText(R.string.share_title)));
	}

	private Uri getScreenShot() {
		Bitmap screenShot = Bitmap.createBitmap(gameView.getWidth(),
					gameView.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(screenShot);
		// Draws the view's current frame into an off-screen bitmap the size of the view.
		gameView.onDraw(canvas);
		File file = new File(Environment.getExternalStorageDirectory(),
				"tikitaka_score.png");
		Uri uri = null;
		try {
			OutputStream fout = new FileOutputStream(file);
			screenShot.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			fout.close();
			// The URI is set only after the file is written; on any exception the method returns
			// null.
			uri = Uri.fromFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	private void getSharingAchievement() {
		// Does nothing when not signed in.
		if (isSignedIn()) {
			SharedPreferences settings = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putInt("shared", 2);
		    editor.commit();		
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_social));
		}
	}
		
	@Override
	public synchronized void onSignInFailed() {
		gameView.setLogged(false,null);
	}

	@Override
	public synchronized void onSignInSucceeded() {
		gameView.setLogged(true,getApiClient());
		// The flag lives only in this instance, so a share is rewarded only if a sign-in succeeds
		// while this instance is alive.
		if (hasShared){
			getSharingAchievement();
		}
	}
	
}
