/*
 * Runs a camera screen where the user picks an overlay image from one of four button panels,
 * stores it in the Preview view's mMonkeyImage, and captures the result. onCreate wires every
 * button: each category button hides the other panels and toggles its own, and it attaches
 * listeners to the image buttons inside a panel only when it opens that panel. The capture button
 * copies Preview's work bitmap, has Preview draw onto the copy, keeps both bitmaps in static
 * fields, and opens ImageViewerActivity. The camera is released in onPause and onDestroy. It is
 * obtained in onResume, or later on window focus while the lock screen is up. Flipping the camera
 * and pressing any key both write the camera choice to Preferences and then start another
 * activity.
 */
package com.velrira.funwithfriends;

import android.annotation.SuppressLint;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;

public class MonkeyCamActivity extends Activity {
	private static final String TAG = "MonkeyCamActivity";
	private Bitmap mUnRotatedBitmap;
	private Preview mPreview;
	/**
	 * Captured image after Preview has drawn onto it, set by the capture button; being static, it
	 * outlives this instance after finish().
	 */
	public static Bitmap bitmap_exp;
	/**
	 * Display size in pixels, read once in onCreate through the older Display getters; public
	 * static, so it can be read without an instance.
	 */
	public static int width, height;
	/**
	 * Set by flipCamera to the first front camera id, or -1 when there is none; -1 until
	 * flipCamera runs.
	 */
	public static int camera_num = -1;

	private File mPicture, mPicture2;
	// Camera is obtained once the keyguard is gone and the window has focus
	private boolean resumingPending;
	public static final String PICTURE_ID = "picture";
	public static final String PICTURE_ID2 = "picture2";
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Reset to 0 whenever the boy, girl or animal panel is opened, and set to 1 when a hat image
	 * is picked; opening the hat panel alone leaves it unchanged.
	 */
	public static int hat_check;
	public static Bitmap bitmapWithoutHats;
	/**
	 * The work bitmap itself, not a copy, taken at capture time before Preview draws onto the
	 * separate mutable copy.
	 */
	public static Bitmap bitmapWithoutHat;
	WindowManager winM;
	/**
	 * Holds the stored camera id and selected flag that flipCamera toggles and onKeyDown resets.
	 */
	Preferences pref ;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.surface);

		winM = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE));
		width = winM.getDefaultDisplay().getWidth();
		height = winM.getDefaultDisplay().getHeight();

		pref = new Preferences(MonkeyCamActivity.this
				.getApplicationContext());
		click_btn = (ImageButton) findViewById(R.id.hat_button);

		boy = (ImageButton) findViewById(R.id.btn_boy);
		girl = (ImageButton) findViewById(R.id.btn_girl);
		animal = (ImageButton) findViewById(R.id.btn_animal);
		hat = (ImageButton) findViewById(R.id.btn_hat);
		cam_rotate = (ImageButton) findViewById(R.id.camera_rotate);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A value of -1 means no front camera, so the flip button is hidden.
		int frontCameraId = findFirstFrontFacingCamera();
		if (frontCameraId < 0) {
			cam_rotate
					.setVisibility(android.view.View.GONE);
		}

		face_options = (LinearLayout) findViewById(R.id.face_options);
		hat_options = (LinearLayout) findViewById(R.id.hat_options);
		animal_options = (LinearLayout) findViewById(R.id.animal_options);
		cap_options = (LinearLayout) findViewById(R.id.cap_options);

		scroll_boy = (ScrollView) findViewById(R.id.scroll_boy);
		scroll_girl = (ScrollView) findViewById(R.id.scroll_girl);
		scroll_animal = (ScrollView) findViewById(R.id.scroll_animal);
		scroll_hat = (ScrollView) findViewById(R.id.scroll_hat);
		// Every panel and its scroll view start hidden, and each category listener's INVISIBLE
		// check depends on this starting state.
		scroll_boy.setVisibility(android.view.View.INVISIBLE);
		scroll_girl.setVisibility(android.view.View.INVISIBLE);
		scroll_animal.setVisibility(android.view.View.INVISIBLE);
		scroll_hat.setVisibility(android.view.View.INVISIBLE);
		face_options.setVisibility(android.view.View.INVISIBLE);
		hat_options.setVisibility(android.view.View.INVISIBLE);
		animal_options.setVisibility(android.view.View.INVISIBLE);
		cap_options.setVisibility(android.view.View.INVISIBLE);

		mPreview = new Preview(this);

		FrameLayout frame = (FrameLayout) findViewById(R.id.camera_surface);

		LayoutParams previewLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		frame.addView(mPreview, previewLayoutParams);

		boy.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				flurryBtnAppCount("boyBtn_clicked");
				face_options.setVisibility(android.view.View.INVISIBLE);
				animal_options.setVisibility(android.view.View.INVISIBLE);
				cap_options.setVisibility(android.view.View.INVISIBLE);
				scroll_girl.setVisibility(android.view.View.INVISIBLE);
				scroll_animal.setVisibility(android.view.View.INVISIBLE);
				scroll_hat.setVisibility(android.view.View.INVISIBLE);
				// Example: the first tap on boy finds hat_options INVISIBLE, shows it with
				// scroll_boy and attaches the boy listeners, and a second tap hides both. Tapping
				// another category hides this panel, so a later boy tap opens it again.
				if (hat_options.getVisibility() == android.view.View.INVISIBLE) {
					hat_options.setVisibility(android.view.View.VISIBLE);
					scroll_boy.setVisibility(android.view.View.VISIBLE);
					// This runs on every opening, but setOnClickListener replaces the previous
					// listener, so listeners never pile up.
					boy_image();

				} else {
					hat_options.setVisibility(android.view.View.INVISIBLE);
					scroll_boy.setVisibility(android.view.View.INVISIBLE);
				}
			}
		});

		girl.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				flurryBtnAppCount("girlBtn_clicked");
				animal_options.setVisibility(android.view.View.INVISIBLE);
				hat_options.setVisibility(android.view.View.INVISIBLE);
				cap_options.setVisibility(android.view.View.INVISIBLE);
				scroll_boy.setVisibility(android.view.View.INVISIBLE);
				scroll_animal.setVisibility(android.view.View.INVISIBLE);
				scroll_hat.setVisibility(android.view.View.INVISIBLE);
				if (face_options.getVisibility() == android.view.View.INVISIBLE) {
					face_options.setVisibility(android.view.View.VISIBLE);
					scroll_girl.setVisibility(android.view.View.VISIBLE);
					girl_image();

				} else {
					face_options.setVisibility(android.view.View.INVISIBLE);
					scroll_girl.setVisibility(android.view.View.INVISIBLE);
				}
			}
		});

		animal.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				flurryBtnAppCount("animalBtn_clicked");
				face_options.setVisibility(android.view.View.INVISIBLE);
				hat_options.setVisibility(android.view.View.INVISIBLE);
				cap_options.setVisibility(android.view.View.INVISIBLE);
				scroll_boy.setVisibility(android.view.View.INVISIBLE);
				scroll_girl.setVisibility(android.view.View.INVISIBLE);
				scroll_hat.setVisibility(android.view.View.INVISIBLE);
				if (animal_options.getVisibility() == android.view.View.INVISIBLE) {
					animal_options.setVisibility(android.view.View.VISIBLE);
					scroll_animal.setVisibility(android.view.View.VISIBLE);
					animal_image();

				} else {
					animal_options.setVisibility(android.view.View.INVISIBLE);
					scroll_animal.setVisibility(android.view.View.INVISIBLE);
				}
			}
		});

		hat.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				flurryBtnAppCount("hatBtn_clicked");
				animal_options.setVisibility(android.view.View.INVISIBLE);
				face_options.setVisibility(android.view.View.INVISIBLE);
				hat_options.setVisibility(android.view.View.INVISIBLE);
				scroll_boy.setVisibility(android.view.View.INVISIBLE);
				scroll_girl.setVisibility(android.view.View.INVISIBLE);
				scroll_animal.setVisibility(android.view.View.INVISIBLE);
				if (cap_options.getVisibility() == android.view.View.INVISIBLE) {
					cap_options.setVisibility(android.view.View.VISIBLE);
					scroll_hat.setVisibility(android.view.View.VISIBLE);
					hat_image();

				} else {
					cap_options.setVisibility(android.view.View.INVISIBLE);
					scroll_hat.setVisibility(android.view.View.INVISIBLE);
				}
			}
		});

		click_btn.setOnClickListener(new OnClickListener() {
			@SuppressLint("WrongCall")
			public void onClick(View mView) {
				flurryBtnAppCount("captureBtn_clicked");
				// A mutable ARGB_8888 copy is needed because a Canvas can only be built over a
				// mutable bitmap; drawing then changes the copy and leaves mWorkBitmap as it was.
				Bitmap mutable_bitmap = mPreview.mWorkBitmap.copy(
						Bitmap.Config.ARGB_8888, true);
				bitmapWithoutHat = mPreview.mWorkBitmap;
				Canvas canvas = new Canvas(mutable_bitmap);
				// Calling onDraw directly with this canvas makes Preview paint into the copy
				// instead of onto the screen; the lint warning for direct onDraw calls is
				// suppressed above.
				mPreview.onDraw(canvas);
				bitmap_exp = mutable_bitmap;
				// finish() only marks this activity to close, so startActivity below still runs
				// and opens the viewer with the extra "class" set to "MonkeyCam".
				mPreview.releaseCamera();
				finish();
				final Intent in = new Intent(MonkeyCamActivity.this,
						ImageViewerActivity.class);
				in.putExtra("class", "MonkeyCam");
				startActivity(in);
			}
		});

		cam_rotate.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				flurryBtnAppCount("cameraflipBtn_clicked");
				flipCamera();
			}
		});
	}

	/**
	 * Walks camera ids from 0 upward and returns the first front-facing one, or -1 when none
	 * exists, including on a device with no cameras.
	 */
	private int findFirstFrontFacingCamera() {
		int foundId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				foundId = i;
				break;
			}
		}
		return foundId;
	}

	/**
	 * Toggles the stored camera choice and then replaces this activity with a new instance, whose
	 * onResume obtains the camera again. Example with front id 1: flag 0 stores id 1 with flag 1,
	 * and the next flip stores -1 with flag 0. With no front camera it shows a toast, stores -1
	 * and leaves the flag untouched.
	 */
	public void flipCamera() {

		int frontCameraId = findFirstFrontFacingCamera();
		camera_num = frontCameraId;

		// The camera is released before the new instance starts, so that instance's onResume can
		// open the device.
		mPreview.releaseCamera();

		if (frontCameraId >= 0) {

			if(pref.getCameraSelected() == 1){

				pref.setCamera(-1);
				pref.setCameraSelected(0);
			}else{
				
				pref.setCamera(frontCameraId);
				pref.setCameraSelected(1);
			}
		} else {
			Toast.makeText(getApplicationContext(), "No front camera",
					Toast.LENGTH_LONG).show();
			pref.setCamera(-1);

		}

		Intent reopen = new Intent(MonkeyCamActivity.this, MonkeyCamActivity.class);
		startActivity(reopen);
		finish();

	}

	/**
	 * These view fields are declared here but assigned in onCreate, before any listener can use
	 * them.
	 */
	ImageButton click_btn, boy, girl, animal, hat, cam_rotate;
	LinearLayout face_options, hat_options, animal_options, cap_options;
	ScrollView scroll_boy, scroll_girl, scroll_animal, scroll_hat;

	/**
	 * Looks up the five boy image buttons and resets hat_check to 0. Each button's listener hides
	 * hat_options and decodes its drawable into mPreview.mMonkeyImage, replacing any earlier
	 * overlay.
	 */
	private void boy_image() {

		ImageButton btn_boy1 = (ImageButton) findViewById(R.id.boy1);
		ImageButton btn_boy2 = (ImageButton) findViewById(R.id.boy2);
		ImageButton btn_boy3 = (ImageButton) findViewById(R.id.boy3);
		ImageButton btn_boy4 = (ImageButton) findViewById(R.id.boy4);
		ImageButton btn_boy5 = (ImageButton) findViewById(R.id.boy5);

		hat_check = 0;

		btn_boy1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hat_options.setVisibility(android.view.View.INVISIBLE);
				// The drawable is decoded again on every click, so each pick gives Preview a new
				// Bitmap.
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.sumo_fighter);

			}
		});

		btn_boy2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hat_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.funny_man);

			}
		});

		btn_boy3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hat_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.devil);

			}
		});

		btn_boy4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hat_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.confused_man);

			}
		});

		btn_boy5.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hat_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.robot);

			}
		});

	}

	/**
	 * Works like boy_image for the girl images, except that each listener hides face_options.
	 */
	private void girl_image() {

		ImageButton btn_gal1 = (ImageButton) findViewById(R.id.btn_girl1);
		ImageButton btn_gal2 = (ImageButton) findViewById(R.id.btn_girl2);
		ImageButton btn_gal3 = (ImageButton) findViewById(R.id.btn_girl3);
		ImageButton btn_gal4 = (ImageButton) findViewById(R.id.btn_girl4);
		ImageButton btn_gal5 = (ImageButton) findViewById(R.id.btn_girl5);

		hat_check = 0;

		btn_gal1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				face_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.schoolgirl);

			}
		});

		btn_gal2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				face_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.scary_gil);

			}
		});

		btn_gal3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				face_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.nerdygil);

			}
		});

		btn_gal4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				face_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.black_woman);

			}
		});

		btn_gal5.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				face_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.woman);

			}
		});

	}

	/**
	 * Works like boy_image for the four animal images, except that each listener hides
	 * animal_options.
	 */
	private void animal_image() {

		ImageButton btn_animal1 = (ImageButton) findViewById(R.id.btn_animal1);
		ImageButton btn_animal2 = (ImageButton) findViewById(R.id.btn_animal2);
		ImageButton btn_animal3 = (ImageButton) findViewById(R.id.btn_animal3);
		ImageButton btn_animal4 = (ImageButton) findViewById(R.id.btn_animal4);

		hat_check = 0;

		btn_animal1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				animal_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.panda);

			}
		});

		btn_animal2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				animal_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.monkey);

			}
		});

		btn_animal3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				animal_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.tigar);

			}
		});

		btn_animal4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				animal_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.snake_texture);

			}
		});

	}

	/**
	 * Unlike the face panels, this method leaves hat_check alone when the panel opens; only
	 * picking a hat sets it to 1.
	 */
	private void hat_image() {

		ImageButton btn_hat1 = (ImageButton) findViewById(R.id.btn_hat1);
		ImageButton btn_hat2 = (ImageButton) findViewById(R.id.btn_hat2);
		ImageButton btn_hat3 = (ImageButton) findViewById(R.id.btn_hat3);

		btn_hat1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// hat_check is set before the image is replaced, so it already reads 1 once the
				// hat becomes the overlay.
				hat_check = 1;
				cap_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.hat_4);

			}
		});

		btn_hat2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				hat_check = 1;
				cap_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.hat_5);

			}
		});

		btn_hat3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				hat_check = 1;
				cap_options.setVisibility(android.view.View.INVISIBLE);
				mPreview.mMonkeyImage = BitmapFactory.decodeResource(
						getResources(), R.drawable.hat_6);

			}
		});

	}

	@Override
	protected void onPause() {
		// The camera is released before the superclass pauses, so the device is free while the
		// activity is not in front.
		mPreview.releaseCamera();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		KeyguardManager myKM = (KeyguardManager) getApplicationContext()
				.getSystemService(Context.KEYGUARD_SERVICE);
		// While the lock screen is showing, the camera is not opened here. Otherwise obtainCamera
		// runs, any exception it throws is caught and dropped, and the pending flag is cleared in
		// both cases.
		if (myKM.inKeyguardRestrictedInputMode()) {
			resumingPending = true;
		} else {
			try {
				mPreview.obtainCamera();
			} catch (Exception e) {

			}
			resumingPending = false;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (resumingPending) {
				mPreview.obtainCamera();
				resumingPending = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases again in case the activity is destroyed without going through the capture, flip
		// or key paths that release first.
		mPreview.releaseCamera();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any key press releases the camera, resets the stored camera choice to -1 with flag 0, and
		// returns to MainMenu.
		mPreview.releaseCamera();
		pref.setCamera(-1);
		pref.setCameraSelected(0);
		finish();
		final Intent mainMenu = new Intent(MonkeyCamActivity.this, MainMenu.class);
		startActivity(mainMenu);

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		// Starts an analytics session that is ended by onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * Records a page view plus an event named by btnName; every button listener in this activity
	 * calls it first.
	 */
	public void flurryBtnAppCount(String btnName) {
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(btnName);
	}
}
