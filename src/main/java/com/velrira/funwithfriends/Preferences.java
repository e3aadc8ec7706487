/*
 * Wraps one private SharedPreferences file, opened in the constructor, with typed getters and
 * setters, each keyed by one of the string fields. Every setter writes one value and commits
 * synchronously. When a key is absent the getters return defaults: 0 for most ints, -1 for the
 * camera id, and true for the ad flag.
 */
package com.velrira.funwithfriends;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	/**
	 * MASTER_NAME is already set here, because field initializers run before the constructor body.
	 */
	public Preferences(Context base) {
		mysticMatrixPref = base.getSharedPreferences(MASTER_NAME,
				Context.MODE_PRIVATE);
	}

	SharedPreferences mysticMatrixPref;
	String MASTER_NAME = "mysticmatrix_master";
	String rate = "rate";
	String counter = "count";
	String Master_Name2 = "mysticmaster2_master";
	String _removeAdds = "isAddRemove";
	String CountNumber = "countnumber";
	String camera_number = "camera";
	String camera_selected = "camera_selected";
	String ad = "ad";
	String first_check = "first";

	public void setType(int type) {
		SharedPreferences.Editor prefEditor = mysticMatrixPref.edit();
		prefEditor.putInt(rate, type);
		prefEditor.commit();
	}

	public int getType() {

		return mysticMatrixPref.getInt(rate, 0);
	}

	public void setCount(int count) {
		SharedPreferences.Editor prefEditor = mysticMatrixPref.edit();
		prefEditor.putInt(counter, count);
		prefEditor.commit();
	}

	public int getCount() {

		return mysticMatrixPref.getInt(counter, 0);
	}

	void setadEnable(boolean enable) {
		SharedPreferences.Editor prefEditor = mysticMatrixPref.edit();
		prefEditor.putBoolean(_removeAdds, enable);
		prefEditor.commit();

	}

	public int getAppCount() {
		return mysticMatrixPref.getInt(CountNumber, 0);
	}

	/**
	 * Increments instead of setting: it reads the stored count and writes it back plus one, so 4
	 * becomes 5, and the first call on a new file writes 1.
	 */
	public void setAppCount() {
		SharedPreferences.Editor prefEditor = mysticMatrixPref.edit();
		prefEditor.putInt(CountNumber, getAppCount() + 1);
		prefEditor.commit();
	}

	/**
	 * Reads the key written by setadEnable and returns true if that key has never been written.
	 */
	boolean getaddEnable() {
		return mysticMatrixPref.getBoolean(_removeAdds, true);
	}

	public int getCamera() {

		// The default -1 is also the value that flipCamera and onKeyDown store when no front
		// camera is chosen.
		return mysticMatrixPref.getInt(camera_number, -1);
	}

	public void setCamera(int cameraId) {
		SharedPreferences.Editor prefEditor = mysticMatrixPref.edit();
		prefEditor.putInt(camera_number, cameraId);
		prefEditor.commit();
	}

	public int getCameraSelected() {

		// Returns 0 when unset; flipCamera treats 1 as meaning the front camera is currently
		// selected.
		return mysticMatrixPref.getInt(camera_selected, 0);
	}

	public void setCameraSelected(int selected) {
		SharedPreferences.Editor prefEditor = mysticMatrixPref.edit();
		prefEditor.putInt(camera_selected, selected);
		prefEditor.commit();
	}

	public void setAd(int status) {
		SharedPreferences.Editor prefEditor = mysticMatrixPref.edit();
		prefEditor.putInt(ad, status);
		prefEditor.commit();

	}

	public int getAd() {
		return mysticMatrixPref.getInt(ad, 0);
	}
}
