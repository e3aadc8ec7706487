/*
 * Full-screen viewer that, when the "class" extra is "MonkeyCam", shows two bitmaps read from
 * MonkeyCamActivity's static fields side by side. The static bmp set there is what the save and
 * share buttons pass to save_image. Save asks for confirmation, then writes a timestamped JPEG
 * into a folder on external storage. Share also saves that JPEG, then writes both pictures as one
 * PNG to a fixed hidden file and opens a send chooser for it. onStart and onStop open and close a
 * Flurry analytics session around the visible lifetime.
 */
package com.velrira.funwithfriends;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageViewerActivity extends Activity {

	private ImageView mImageView;
	private ImageView mImageView2;
	ImageView image1, image2;
	public static Bitmap bmp;
	Bitmap bitmap;
	Bitmap bitmap2;
	private static final String TMP_FILENAME = ".hatter.png";
	private File mBitmapFile;
	private File mBitmapFile2;
	private ProgressDialog mProgressDialog;
	String called_class;
	
	int screen_width, screen_height;
	WindowManager winM;

	private ImageButton mShareButton;
	ImageButton save;
	
	
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window mywindow = getWindow();
		winM = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screen_width = winM.getDefaultDisplay().getWidth();
		screen_height = winM.getDefaultDisplay().getHeight();
		if (mywindow != null) {
			mywindow.setFlags(WindowManager.LayoutParams .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.viewer);
		
		// variable to check which image is to be displayed
		Intent intnt = getIntent();
		// Only the value "MonkeyCam" fills the views; any other value leaves both images empty and
		// bmp holding whatever it held before.
		called_class = intnt.getStringExtra("class");
		
		image1 = (ImageView) findViewById(R.id.imageView2);
		image2 = (ImageView) findViewById(R.id.imageView1);
	
		// Display horizontal combination of images.
		if(called_class.equals("MonkeyCam"))
		{
		// Each picture is scaled to half the screen width with its height unchanged, so on a 720
		// px wide screen both become 360 px wide and together span the width.
		image1.setImageBitmap(Bitmap.createScaledBitmap(MonkeyCamActivity.bitmap_exp, (screen_width/2), MonkeyCamActivity.bitmap_exp.getHeight(), false));
			bmp = MonkeyCamActivity.bitmap_exp;
			// If bitmapWithoutHat is null, getHeight throws inside this try and is only logged, so
			// the viewer shows just the first picture.
			try
			{
				image2.setImageBitmap(Bitmap.createScaledBitmap(MonkeyCamActivity.bitmapWithoutHat, (screen_width/2), MonkeyCamActivity.bitmapWithoutHat.getHeight(), false));
			}
			catch(Exception e)
			{
				Log.i("image", "not found");
			}
		}

		mShareButton = (ImageButton) findViewById(R.id.shareButton);
		mShareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing first stores a JPEG copy through the same path the save button uses.
				save_image(bmp);
				sharePicture();
				
			}
		});
		
		// Save Button
		save = (ImageButton) findViewById(R.id.save);
		// One dialog is built once; each tap on save re-sets its message and both buttons before
		// showing it again.
		final AlertDialog alert = (new AlertDialog.Builder(this)).create();
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				alert.setMessage("Are you sure ?");
				alert.setButton(AlertDialog.BUTTON_POSITIVE,"YES", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The toast text depends on whether compression and the file write
						// succeeded.
						boolean saved = save_image(bmp); // Saving image
						Toast toast = Toast.makeText(getApplicationContext(), saved ? "Image has been saved successfully!!!" : "Image could not be saved", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						// Declining returns to a fresh MonkeyCamActivity and closes this viewer.
						startActivity(new Intent(ImageViewerActivity.this, MonkeyCamActivity.class));
						finish();
					}
				});
				alert.show();
			}
		});
	}
	
	
	
	@Override
	protected void onStart()
	{
		// Flurry Startup
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		// Flurry Shutdown
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
	
	/**
	 * Records a page view plus an event named by tag.
	 */
	public void flurryBtnAppCount(String tag)
	{
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(tag);		
	}
	
	
	
	// Save image
	private boolean save_image(Bitmap bmp) {

		try {

			String filename = "/monkeyCamCapture";
			String path = Environment.getExternalStorageDirectory()
					.toString() + "/FunnyVelriRa";
			
			// Any failure here is logged and returns false.
			try
			{
				File dir = new File(path);
				if(!dir.exists())
				{
					dir.mkdir();
				}
				Log.i("data", "dir already exists");
				// The name is "/monkeyCamCapture" followed by a yyyy-MM-dd_HH.mm.ss timestamp and
				// ".jpg", so two saves within the same second write to the same file and the later
				// one replaces the earlier.
				OutputStream fout = new FileOutputStream(path + filename + new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".jpg");
				// Saving the Bitmap to the OutputStream
				boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 90, fout);
				fout.close();
				Log.i("data", "bitmap value : " + bmp);
				return saved;
				
			}
			catch(final Exception e)
			{
				Log.i("data", "exception raised");
				e.printStackTrace();
			}

		} catch (Exception e) {
			Log.i("image", "not found");
		}
		return false;
	}
	
	
	// Share Picture
	private void sharePicture() {

		File file = new File(Environment.getExternalStorageDirectory(),
				TMP_FILENAME);
		BufferedOutputStream out = null;

		try {
			// Both fields are refreshed from MonkeyCamActivity only in the "MonkeyCam" case;
			// otherwise they keep their previous values, which start as null.
			if(called_class.equals("MonkeyCam")){
				bitmap = MonkeyCamActivity.bitmap_exp;
				bitmap2 = MonkeyCamActivity.bitmapWithoutHat;
			}
			// The file is created or truncated before the null check, and the finally block closes
			// it even when the method returns early.
			out = new BufferedOutputStream(new FileOutputStream(file));
			if (bitmap == null && bitmap2 == null) { return; }
			// One file holds one picture, so both are drawn side by side as the viewer shows them; a
			// missing one leaves the other alone.
			Bitmap shared = (bitmap == null) ? bitmap2 : bitmap;
			if (bitmap != null && bitmap2 != null) {
				// For example, bitmap2 at 300x400 and bitmap at 300x500 give a 600x500 canvas,
				// with bitmap2 drawn at x=0 and bitmap at x=300.
				shared = Bitmap.createBitmap(bitmap2.getWidth() + bitmap.getWidth(), Math.max(bitmap2.getHeight(), bitmap.getHeight()), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(shared);
				canvas.drawBitmap(bitmap2, 0, 0, null);
				canvas.drawBitmap(bitmap, bitmap2.getWidth(), 0, null);
			}
			// PNG is lossless, so the quality value has no effect here.
			shared.compress(Bitmap.CompressFormat.PNG, 100, out);
			
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("image/png");
			// The stream points at the external-storage file just written, so the receiving app
			// reads it from there.
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
			
			
		} catch (FileNotFoundException e) {
			// A file that cannot be opened gives the share-failed message; other I/O errors give
			// the load-failed one.
			Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, R.string.load_failed, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Decodes the file and, when the EXIF-derived angle is non-zero, rotates it with a matrix. A
	 * failed decode returns null unchanged.
	 */
	private Bitmap loadBitmapFromFile(File file) throws IOException {
		Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
		int rot = getPictureRotation(file);
		if (rot != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(rot);
			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight()/2, m, true);
		}
		return b;
	}

	private Bitmap loadBitmapFromFile2(File file) throws IOException
	{
		
		return null;
	}
	
	
	private int getPictureRotation(File file) throws IOException {
		int rot = 0;
		// Missing orientation data reads as ORIENTATION_UNDEFINED, which falls to the default
		// branch.
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		switch (orientation) {
		case ExifInterface.ORIENTATION_NORMAL:
			rot = 0;
			break;
		default:
			rot = 0;
			break;
		}
		return rot;
	}

	
	
	/**
	 * Any key closes the viewer, then default key handling still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		finish();
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * Shows a wait dialog before the background step and dismisses it when onPostExecute runs on
	 * the UI thread.
	 */
	private class BitmapLoader extends AsyncTask<Void, Void, Void> {


		@Override
		protected void onPreExecute() {
			// The last two arguments make the dialog indeterminate and not cancelable, so only
			// onPostExecute removes it.
			mProgressDialog = ProgressDialog.show(ImageViewerActivity.this, getString(R.string.wait), getString(R.string.loading), true, false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
										mProgressDialog.dismiss();
		}

	}
}
