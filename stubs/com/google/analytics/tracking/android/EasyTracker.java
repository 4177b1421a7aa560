/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry serves. It keeps the fields
 * that the app sets and logs activity starts and stops; nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {

    private static final String TAG = "EasyTracker";
    private static EasyTracker instance;

    private final Map<String, String> fields = new HashMap<String, String>();

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void activityStart(Activity activity) {
        Log.d(TAG, "start " + activity.getClass().getName() + " " + fields);
    }

    public void activityStop(Activity activity) {
        Log.d(TAG, "stop " + activity.getClass().getName());
    }
}
