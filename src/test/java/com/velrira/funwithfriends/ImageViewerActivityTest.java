/*
 * Tests the picture viewer by reaching it the way the app does: openViewer runs a real capture on
 * the camera screen and opens the viewer with the intent that the capture started. The tests read
 * the two static bitmaps left by the capture, the FunnyVelriRa folder on external storage and the
 * hidden share file. answer() clicks save, picks a dialog button and then drains the main looper,
 * so toasts and activity starts have happened before the asserts.
 */
package com.velrira.funwithfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

	/** Captures on the camera screen and opens the viewer with the intent that it sends. */
	private ImageViewerActivity openViewer() {
		MonkeyCamActivity camera = Robolectric.buildActivity(MonkeyCamActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MonkeyCamActivity.class)).setup().get();
		// The capture leaves MonkeyCamActivity.bitmap_exp and bitmapWithoutHat set, and the viewer
		// and the share test read them.
		MonkeyCamActivityTest.capture(camera);
		// Only reads the intent the capture recorded; nothing is launched until buildActivity.
		Intent intent = shadowOf(camera).getNextStartedActivity();
		return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
	}

	private static int shownWidth(ImageViewerActivity viewer, int id) {
		return ((BitmapDrawable) ((ImageView) viewer.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	private static void answer(ImageViewerActivity viewer, int button) {
		viewer.findViewById(R.id.save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs whatever the click posted to the main looper, so its results are visible to the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File[] saved() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "FunnyVelriRa").listFiles();
		// listFiles gives null when the folder is absent or is not a directory, and the empty
		// array makes the counts read 0.
		return files == null ? new File[0] : files;
	}

	@Test
	public void showsBothPicturesAtHalfScreenWidthAndKeyCloses() {
		ImageViewerActivity viewer = openViewer();
		// Each of the two pictures is shown at half the screen width.
		assertEquals(MonkeyCamActivity.width / 2, shownWidth(viewer, R.id.imageView1));
		assertEquals(MonkeyCamActivity.width / 2, shownWidth(viewer, R.id.imageView2));

		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void saveYesWritesJpegAndNoReturnsToCamera() {
		ImageViewerActivity viewer = openViewer();
		answer(viewer, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, saved().length);
		// The name is monkeyCamCapture, then the date with dashes, an underscore and the time with
		// dots, ending in .jpg.
		assertTrue(saved()[0].getName().matches("monkeyCamCapture\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.jpg"));
		assertTrue(saved()[0].length() > 0);

		// The save click opens a fresh dialog, where No goes back to the camera screen and closes
		// the viewer.
		answer(viewer, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MonkeyCamActivity.class.getName(),
				shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void failedSaveIsNotToastedAsSaved() throws Exception {
		ImageViewerActivity viewer = openViewer();
		// A plain file where the folder belongs makes the save fail.
		new File(Environment.getExternalStorageDirectory(), "FunnyVelriRa").createNewFile();
		answer(viewer, AlertDialog.BUTTON_POSITIVE);
		// A failed save shows its own failure text instead of a success toast.
		assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSavesWritesShareFileAndOpensChooser() {
		ImageViewerActivity viewer = openViewer();
		viewer.findViewById(R.id.shareButton).performClick();

		// A hidden PNG in the storage root, written again on each share, as the second share's new
		// width shows.
		File share = new File(Environment.getExternalStorageDirectory(), ".hatter.png");
		assertTrue(share.length() > 0);
		// Sharing also saves one JPEG into the folder.
		assertEquals(1, saved().length);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(share), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The share file holds one picture: both side by side.
		assertEquals(MonkeyCamActivity.bitmap_exp.getWidth() + MonkeyCamActivity.bitmapWithoutHat.getWidth(),
				BitmapFactory.decodeFile(share.getPath()).getWidth());

		// With one picture missing the other is shared alone.
		MonkeyCamActivity.bitmapWithoutHat = null;
		viewer.findViewById(R.id.shareButton).performClick();
		assertEquals(MonkeyCamActivity.bitmap_exp.getWidth(), BitmapFactory.decodeFile(share.getPath()).getWidth());
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
	}
}
