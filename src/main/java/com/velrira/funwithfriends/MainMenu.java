/*
 * Shows the main_screen layout and hooks a single listener, on the enter view, that starts
 * MonkeyCamActivity and then finishes this menu.
 */
package com.velrira.funwithfriends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Start screen. Enter opens the camera screen and finishes this one, since the camera screen
 * starts a new MainMenu when a key is pressed.
 */
public class MainMenu extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);

		findViewById(R.id.enter).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainMenu.this, MonkeyCamActivity.class));
				// finish() comes after startActivity, so the camera screen is already queued; back
				// from there cannot return to this instance, which is why the camera screen starts
				// a new menu.
				finish();
			}
		});
	}
}
