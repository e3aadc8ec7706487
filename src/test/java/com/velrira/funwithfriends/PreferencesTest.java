/*
 * Checks Preferences' defaults on an empty store and that each setter's value is read back by a
 * new Preferences, so values live in the shared preferences file mysticmatrix_master and not in
 * the object.
 */
package com.velrira.funwithfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void gettersDefaultsWhenNothingStored() {
		Preferences pref = new Preferences(context);
		assertEquals(0, pref.getType());
		assertEquals(0, pref.getCount());
		assertEquals(0, pref.getAppCount());
		// Ads count as enabled until set otherwise.
		assertTrue(pref.getaddEnable());
		// -1 is the value Preview.obtainCamera takes for the default camera.
		assertEquals(-1, pref.getCamera());
		assertEquals(0, pref.getCameraSelected());
		assertEquals(0, pref.getAd());
	}

	@Test
	public void settersStoreInMasterFileForANewPreferences() {
		Preferences pref = new Preferences(context);
		pref.setCount(7);
		pref.setadEnable(false);
		pref.setAppCount();
		// setAppCount takes no argument and adds one per call, so two calls give 2.
		pref.setAppCount();
		Preferences again = new Preferences(context);
		assertEquals(7, again.getCount());
		assertFalse(again.getaddEnable());
		assertEquals(2, again.getAppCount());
		// Read straight from the file under the key count, outside Preferences.
		assertEquals(7, context.getSharedPreferences("mysticmatrix_master", Context.MODE_PRIVATE)
				.getInt("count", 0));

		// Type and ad, camera and camera selected: each keeps its own value.
		pref.setType(3);
		pref.setAd(4);
		pref.setCamera(2);
		// Camera and camera selected are separate keys, so 2 and 1 are both kept.
		pref.setCameraSelected(1);
		again = new Preferences(context);
		assertEquals(3, again.getType());
		assertEquals(4, again.getAd());
		assertEquals(2, again.getCamera());
		assertEquals(1, again.getCameraSelected());
	}
}
