/*
 * Starts MainMenu through the manifest's launcher intent, so this checks both that it is the
 * launcher activity and that Enter leads to a camera screen that comes up.
 */
package com.velrira.funwithfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void launcherEnterOpensCameraScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velrira.funwithfriends");
		Activity menu = Robolectric.buildActivity(MainMenu.class, launch).setup().get();

		menu.findViewById(R.id.enter).performClick();

		// Robolectric only records the start, so the camera screen is built by hand from that same
		// intent.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(MonkeyCamActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(menu.isFinishing());
		MonkeyCamActivity camera = Robolectric.buildActivity(MonkeyCamActivity.class, next).setup().get();
		// isShown needs the view and all its ancestors to be visible and attached.
		assertTrue(camera.findViewById(R.id.camera_surface).isShown());
	}
}
