// Stand-in for the DMO analytics service: each call is written to the Android log, nothing is
// sent.
package com.disneymobile.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Each method only writes its name and arguments to the Android log under the DMOAnalytics tag; no
 * event is stored, queued or sent.
 */
public class DMOAnalytics {
    private static final String TAG = "DMOAnalytics";

    public DMOAnalytics(Context context, String appId, String appToken) {
        Log.i(TAG, "init " + appId + " " + appToken);
    }

    public void logAnalyticsEvent(String eventName) {
        Log.i(TAG, "logAnalyticsEvent " + eventName);
    }

    public void logAppStart() {
        Log.i(TAG, "logAppStart");
    }

    public void logAppForeground() {
        Log.i(TAG, "logAppForeground");
    }

    public void logAppBackground() {
        Log.i(TAG, "logAppBackground");
    }

    public void logAppEnd() {
        Log.i(TAG, "logAppEnd");
    }

    public void logAnalyticsEventWithContext(String eventName, JSONObject context) {
        Log.i(TAG, "logAnalyticsEventWithContext " + eventName + " " + context);
    }

    public void logGameAction(JSONObject action) {
        Log.i(TAG, "logGameAction " + action);
    }

    public void logMoneyAction(JSONObject action) {
        Log.i(TAG, "logMoneyAction " + action);
    }

    public void setDebugLogging(boolean enabled) {
        Log.i(TAG, "setDebugLogging " + enabled);
    }

    public void setCanUseNetwork(boolean enabled) {
        Log.i(TAG, "setCanUseNetwork " + enabled);
    }

    public void flushAnalyticsQueue() {
        Log.i(TAG, "flushAnalyticsQueue");
    }
}
