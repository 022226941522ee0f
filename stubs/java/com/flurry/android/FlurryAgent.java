/* Stand-in for the Flurry analytics agent (a remote service): it only logs. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /**
     * The key and context go unused; Flurry opens its session with them.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end");
    }

    public static void setContinueSessionMillis(long millis) {
        Log.d(TAG, "continue session ms " + millis);
    }

    public static void onPageView() {
        Log.d(TAG, "page view");
    }

    public static void logEvent(String event) {
        Log.d(TAG, "event " + event);
    }
}
