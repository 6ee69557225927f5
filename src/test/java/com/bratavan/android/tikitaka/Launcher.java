/*
 * Finds the app's launcher activity in the manifest as a home screen would, starts it through
 * Robolectric with native graphics, and draws its whole window into a bitmap saved as a PNG file.
 * Nothing is asserted; the test fails only if a step throws.
 */
package com.bratavan.android.tikitaka;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does, under Robolectric as the host, and writes what the main
 * screen shows to target/main_menu.png. Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity matching MAIN and LAUNCHER in this package; the get(0) throws
		// if there is none.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The decor view is sized by setup and the bitmap takes its size; a zero width or height
		// would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The target directory must already exist; the stream is closed by the try block even when
		// compress fails.
		try (FileOutputStream out = new FileOutputStream(new File("target", "main_menu.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
