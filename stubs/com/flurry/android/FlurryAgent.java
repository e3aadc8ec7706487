package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's agent, with just the members that this app calls. The
 * served library lacks onStartSession(Context, String) and onPageView(), so each call here only
 * writes what it got to the log; nothing is sent over the network.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + context.getClass().getSimpleName() + " " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
	}

	public static void onPageView() {
		Log.i(TAG, "onPageView");
	}

	/**
	 * Only logs the id, unlike the real agent, which records the event for upload.
	 */
	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}
}
