/*
 * Tests the camera screen under Robolectric's shadowed Camera: opening and releasing across
 * resume, pause and keyguard focus, the category panels, overlay picks and hat_check, the capture
 * and the front and back flip. Frames are fed through the shadow's preview callback, so they go
 * through Preview.onPreviewFrame. capture, preview and greyFrame are package-visible because
 * ImageViewerActivityTest reaches the viewer through them. Settings go through Preferences, and
 * the expected ids follow from what each test stored there first.
 */
package com.velrira.funwithfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MonkeyCamActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private ActivityController<MonkeyCamActivity> open(Intent intent) {
		return Robolectric.buildActivity(MonkeyCamActivity.class, intent).setup();
	}

	private ActivityController<MonkeyCamActivity> open() {
		return open(new Intent(context, MonkeyCamActivity.class));
	}

	static Preview preview(MonkeyCamActivity activity) {
		// The Preview is the first child of the camera_surface frame.
		return (Preview) ((FrameLayout) activity.findViewById(R.id.camera_surface)).getChildAt(0);
	}

	private static void tap(MonkeyCamActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static int visibility(MonkeyCamActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** An NV21 frame of one grey level at the default preview size, 640x480. */
	static byte[] greyFrame(int y) {
		byte[] frame = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(frame, 0, 640 * 480, (byte) y);
		java.util.Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		return frame;
	}

	@Test
	public void resumeOpensStoredCameraAndPauseReleasesIt() {
		ActivityController<MonkeyCamActivity> controller = open();
		Preview preview = preview(controller.get());
		Camera camera = preview.mCamera;
		// The stored choice defaults to -1, and the shadow records the no-argument open as id 0.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		// releaseCamera nulls the field, and resume must open a new camera.
		assertNull(preview.mCamera);

		new Preferences(context).setCamera(1);
		// Resume reads the stored choice again, so the 1 set while paused is the id opened.
		controller.resume();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertNotNull(preview.mCamera);
	}

	@Test
	public void keyguardDefersCameraUntilWindowFocus() {
		shadowOf((android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
				.setinRestrictedInputMode(true);
		MonkeyCamActivity activity = open().get();
		assertNull(preview(activity).mCamera);

		activity.onWindowFocusChanged(true);
		assertNotNull(preview(activity).mCamera);
	}

	@Test
	public void categoryTogglesItsPanelsAndHidesOthers() {
		MonkeyCamActivity activity = open().get();
		tap(activity, R.id.btn_boy);
		// Opening girl after boy shows face_options with the girl scroll and hides the boy scroll
		// and the hat panel.
		tap(activity, R.id.btn_girl);
		assertEquals(View.VISIBLE, visibility(activity, R.id.face_options));
		assertEquals(View.VISIBLE, visibility(activity, R.id.scroll_girl));
		assertEquals(View.INVISIBLE, visibility(activity, R.id.hat_options));
		assertEquals(View.INVISIBLE, visibility(activity, R.id.scroll_boy));
		// The FlurryAgent stub writes each event to the log under its tag, which is what this
		// reads.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
				.anyMatch(log -> log.msg.equals("logEvent girlBtn_clicked")));

		// A second tap on the open category closes its panels.
		tap(activity, R.id.btn_girl);
		assertEquals(View.INVISIBLE, visibility(activity, R.id.face_options));
		assertEquals(View.INVISIBLE, visibility(activity, R.id.scroll_girl));
	}

	@Test
	public void pickSetsOverlayClosesPanelAndHatFlag() {
		MonkeyCamActivity activity = open().get();
		tap(activity, R.id.btn_hat);
		tap(activity, R.id.btn_hat2);
		// Picking a hat sets hat_check to 1, which makes Preview.onDraw sit the image on the
		// middle line.
		assertEquals(1, MonkeyCamActivity.hat_check);
		assertEquals(View.INVISIBLE, visibility(activity, R.id.cap_options));
		// 140 and 120 are the widths of the picked images as loaded here, which tells which one
		// was set.
		assertEquals(140, preview(activity).mMonkeyImage.getWidth());

		tap(activity, R.id.btn_boy);
		// Opening a face category resets hat_check to 0 before anything is picked.
		assertEquals(0, MonkeyCamActivity.hat_check);
		tap(activity, R.id.boy3);
		assertEquals(View.INVISIBLE, visibility(activity, R.id.hat_options));
		assertEquals(120, preview(activity).mMonkeyImage.getWidth());
	}

	/** Feeds a grey frame, picks the blue sumo face and captures. */
	static MonkeyCamActivity capture(MonkeyCamActivity activity) {
		// A grey byte of 126 comes out as 128 in each channel through Preview's conversion, giving
		// 0xff808080.
		shadowOf(preview(activity).mCamera).invokePreviewCallback(greyFrame(126));
		tap(activity, R.id.btn_boy);
		tap(activity, R.id.boy1);
		// hat_button is the capture button.
		tap(activity, R.id.hat_button);
		return activity;
	}

	@Test
	public void captureComposesFrameAndOverlayAndOpensViewer() {
		MonkeyCamActivity activity = open().get();
		Camera camera = preview(activity).mCamera;
		capture(activity);

		int grey = 0xff808080, blue = 0xff1565c0;
		// The 120-pixel face is centred; this point lies in its lower half, below the word.
		int x = MonkeyCamActivity.width / 2, y = MonkeyCamActivity.height / 2 + 40;
		// bitmap_exp is the frame with the overlay drawn on it, and bitmapWithoutHat is the frame
		// alone.
		assertEquals(blue, MonkeyCamActivity.bitmap_exp.getPixel(x, y));
		assertEquals(grey, MonkeyCamActivity.bitmap_exp.getPixel(5, 5));
		assertEquals(grey, MonkeyCamActivity.bitmapWithoutHat.getPixel(x, y));
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), next.getComponent().getClassName());
		// The viewer gets "MonkeyCam" under the "class" extra.
		assertEquals("MonkeyCam", next.getStringExtra("class"));
	}

	@Test
	public void flipTogglesBetweenFrontAndBackCamera() {
		CameraInfo back = new CameraInfo();
		back.facing = CameraInfo.CAMERA_FACING_BACK;
		CameraInfo front = new CameraInfo();
		front.facing = CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		// Camera 0 faces back and camera 1 front, so a flip must move between them.
		ShadowCamera.addCameraInfo(1, front);

		MonkeyCamActivity activity = open().get();
		Camera camera = preview(activity).mCamera;
		tap(activity, R.id.camera_rotate);
		assertTrue(shadowOf(camera).isReleased());
		// The flip releases the camera and restarts the screen through a new intent; the new
		// instance opens id 1.
		MonkeyCamActivity flipped = open(shadowOf(activity).getNextStartedActivity()).get();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		tap(flipped, R.id.camera_rotate);
		open(shadowOf(flipped).getNextStartedActivity());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void flipUsesFrontCameraWithIdZero() {
		CameraInfo front = new CameraInfo();
		front.facing = CameraInfo.CAMERA_FACING_FRONT;
		// The only front camera has id 0, so the flip must not mistake 0 for no camera: there is
		// no toast, 0 is stored and cameraSelected becomes 1.
		ShadowCamera.addCameraInfo(0, front);

		MonkeyCamActivity activity = open().get();
		tap(activity, R.id.camera_rotate);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, new Preferences(context).getCamera());
		assertEquals(1, new Preferences(context).getCameraSelected());
	}

	@Test
	public void flipButtonGoneWithoutFrontCamera() {
		// No camera info was added, so no front camera exists and the flip button is GONE.
		assertEquals(View.GONE, visibility(open().get(), R.id.camera_rotate));
	}

	@Test
	public void keyReleasesCameraResetsChoiceAndOpensMainMenu() {
		new Preferences(context).setCamera(1);
		MonkeyCamActivity activity = open().get();
		Camera camera = preview(activity).mCamera;

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));

		assertTrue(shadowOf(camera).isReleased());
		// A key press resets the stored choice to -1, the default camera.
		assertEquals(-1, new Preferences(context).getCamera());
		assertTrue(activity.isFinishing());
		assertEquals(MainMenu.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
