/*
 * Shows the live camera picture with the chosen overlay drawn over it, and keeps each frame for
 * the capture. obtainCamera and surfaceCreated can arrive in either order, and mSurfaceReady with
 * a non-null mCamera lets whichever comes second start the preview. releaseCamera undoes
 * obtainCamera when the screen pauses. Each frame goes through onPreviewFrame, which converts NV21
 * to ARGB at the preview size, scales it to MonkeyCamActivity.width by height into mWorkBitmap and
 * calls invalidate, so onDraw repaints the overlay. MonkeyCamActivity's static width, height and
 * hat_check are read here and must be set by that activity.
 */
package com.velrira.funwithfriends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Live camera picture for MonkeyCamActivity. The camera draws into this view's surface, each
 * preview frame is kept in mWorkBitmap for the capture, and onDraw lays the chosen overlay on top.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private static final String TAG = "Preview";
	/**
	 * The last preview frame at the screen size. It starts blank, so a capture before the first
	 * frame gives a blank picture.
	 */
	public Bitmap mWorkBitmap;
	/**
	 * The chosen face, animal or hat. Null until one is picked.
	 */
	public Bitmap mMonkeyImage;
	/**
	 * Package-private so tests can reach the shadowed camera; null means no camera is held, and
	 * both obtainCamera and releaseCamera test for that.
	 */
	Camera mCamera;
	private Camera.Size mPreviewSize;
	// One frame's colours and the bitmap that holds them at the preview size, kept between frames
	// so that each frame does not allocate them again.
	private int[] mColors;
	private Bitmap mFrame;
	/**
	 * True between surfaceCreated and surfaceDestroyed; the preview is started only while it
	 * holds.
	 */
	private boolean mSurfaceReady;

	public Preview(Context context) {
		super(context);
		// Sized from MonkeyCamActivity's statics, so they must already be positive here or
		// createBitmap throws.
		mWorkBitmap = Bitmap.createBitmap(MonkeyCamActivity.width,
				MonkeyCamActivity.height, Bitmap.Config.ARGB_8888);
		getHolder().addCallback(this);
		// Needed before Android 3.0 for the camera to draw into the surface.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// A SurfaceView draws nothing of its own unless told to.
		setWillNotDraw(false);
	}

	/**
	 * Opens the stored camera choice: -1 the default camera, else that id. Does nothing while a
	 * camera is held.
	 */
	public void obtainCamera() {
		if (mCamera != null) {
			return;
		}
		int id = new Preferences(getContext()).getCamera();
		mCamera = (id == -1) ? Camera.open() : Camera.open(id);
		// Read once per opening; mColors and mFrame are sized to it, and every frame is assumed to
		// match this size.
		mPreviewSize = mCamera.getParameters().getPreviewSize();
		mColors = new int[mPreviewSize.width * mPreviewSize.height];
		mFrame = Bitmap.createBitmap(mPreviewSize.width, mPreviewSize.height,
				Bitmap.Config.ARGB_8888);
		mCamera.setPreviewCallback(this);
		// If the surface does not exist yet, surfaceCreated starts the preview later instead.
		if (mSurfaceReady) {
			startPreview();
		}
	}

	/**
	 * Stops the preview and frees the camera. Calling it again does nothing.
	 */
	public void releaseCamera() {
		if (mCamera == null) {
			return;
		}
		mCamera.stopPreview();
		// Clearing the callback before release stops onPreviewFrame from being called for a
		// released camera.
		mCamera.setPreviewCallback(null);
		mCamera.release();
		// Nulling the field lets a later obtainCamera open a camera again.
		mCamera = null;
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			// On failure the error is only logged and no preview runs, so no frames arrive and
			// mWorkBitmap stays as it was.
			Log.e(TAG, "preview display", e);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		if (mCamera != null) {
			// Stops without releasing, so a recreated surface restarts the same camera through
			// surfaceCreated.
			mCamera.stopPreview();
		}
	}

	/**
	 * Turns the NV21 frame into colours and keeps it, scaled to the screen, in mWorkBitmap.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		int w = mPreviewSize.width, h = mPreviewSize.height;
		int[] colors = mColors;
		for (int y = 0; y < h; y++) {
			// Each pair of rows shares one row of interleaved V and U values after the Y plane.
			int uv = w * h + (y >> 1) * w;
			for (int x = 0; x < w; x++) {
				int lum = (data[y * w + x] & 0xff) - 16;
				// Clearing the low bit makes both pixels of a pair read the same V and U, V first
				// as NV21 stores them.
				int v = (data[uv + (x & ~1)] & 0xff) - 128;
				int u = (data[uv + (x & ~1) + 1] & 0xff) - 128;
				// Fixed point scaled by 1024 using the BT.601 factors, 1192 being 1.164. A grey
				// byte of 126 gives lum 110 and c 131120; with v and u both 0, each channel is
				// 131120 >> 10 = 128.
				int c = 1192 * Math.max(lum, 0);
				int r = clamp(c + 1634 * v);
				int g = clamp(c - 833 * v - 400 * u);
				int b = clamp(c + 2066 * u);
				colors[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		mFrame.setPixels(colors, 0, w, 0, 0, w, h);
		// Filtered scaling to the screen size; the field gets a new bitmap on every frame.
		mWorkBitmap = Bitmap.createScaledBitmap(mFrame, MonkeyCamActivity.width,
				MonkeyCamActivity.height, true);
		invalidate();
	}

	private static int clamp(int c) {
		// Clamps to 0..262143, which is 18 bits, so the shift by 10 leaves a channel in 0..255.
		return Math.min(Math.max(c, 0), 262143) >> 10;
	}

	/**
	 * Draws the overlay at its own size: a face or an animal centred, a hat centred across with
	 * its bottom edge on the middle line, where it sits on a centred face.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until an overlay has been picked.
		if (mMonkeyImage == null) {
			return;
		}
		float left = (canvas.getWidth() - mMonkeyImage.getWidth()) / 2f;
		// On an 800-pixel-high canvas with a 100-pixel image, a hat's top is 400 - 100 = 300, so
		// its bottom sits on 400, while a face's top is (800 - 100) / 2 = 350.
		float top = (MonkeyCamActivity.hat_check == 1)
				? canvas.getHeight() / 2f - mMonkeyImage.getHeight()
				: (canvas.getHeight() - mMonkeyImage.getHeight()) / 2f;
		canvas.drawBitmap(mMonkeyImage, left, top, null);
	}
}
