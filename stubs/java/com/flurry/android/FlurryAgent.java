/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): only the calls the app
 * makes. Analytics is not rebuilt; events are written to the log and nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onEvent(String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "end session");
	}

	public static void setUserId(String userId) {
		Log.d(TAG, "user " + userId);
	}
}
