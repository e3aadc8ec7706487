/*
 * Runs the app's launcher activity under Robolectric from a test and saves a PNG of its window
 * under target. The class name comes from the manifest's launch intent and is loaded by
 * reflection, so a change of launcher needs no edit here. NATIVE graphics mode makes drawing
 * produce real pixels.
 */
package com.velrira.funwithfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here: `mvn -q test -Dtest=StartApp`. It opens the
 * launcher activity that the manifest names, prints its name and writes a picture of its window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage gives null when no launcher activity is declared, and the next
		// line then throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		String name = launch.getComponent().getClassName();
		// asSubclass throws ClassCastException when the named class is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("Started " + activity.getClass().getName());

		View decor = activity.getWindow().getDecorView();
		// setup() has laid out the window; a zero width or height would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		// target is taken relative to the working directory, which is the project folder under
		// Maven.
		File file = new File("target", activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 is ignored.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + file);
	}
}
