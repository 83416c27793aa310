/*
 * Drives HockeyApp update checks, crash reporting and usage tracking from the plugin lifecycle,
 * with each feature switched by a build setting. init reads the app ID and three flags into
 * fields. onCreate registers the update manager, onResume starts usage timing and registers the
 * crash manager, onPause stops timing, and onDestroy unregisters updates. Update and crash
 * registration also need a non-empty app ID, while usage tracking depends on its flag alone.
 */
package com.evtetec.mobilenetwork.plugins;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evtetec.mobilenetwork.utils.BuildSettings;
import com.evtetec.mobilenetwork.utils.Plugin;

import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.Tracking;
import net.hockeyapp.android.UpdateManager;

public class HockeyAppPlugin extends Plugin {
    private final String BUILD_SETTING_APP_ID = "mobilenetwork.hockeyApp.appID";
    private final String BUILD_SETTING_AUTO_SEND_CRASH_REPORT = "mobilenetwork.hockeyApp.autoSendCrashReport";
    private final String BUILD_SETTING_CHECK_FOR_UPDATES = "mobilenetwork.hockeyApp.checkForUpdates";
    private final String BUILD_SETTING_TRACK_USAGE_TIME = "mobilenetwork.hockeyApp.trackUsageTime";

    /**
     * These defaults hold only until init runs, which overwrites all four fields from the build
     * settings.
     */
    private String mAppID = "";
    private boolean mShouldAutoSendCrashReport = true;
    private boolean mShouldCheckForUpdates = false;
    private boolean mShouldTrackUsageTime = false;

    public void init(Application application, BuildSettings buildSettings) {
        super.init(application, buildSettings);

        // The single-argument getString requires the key to exist, so appIDIsValid only has to
        // guard against an empty ID.
        mAppID = mBuildSettings.getString(BUILD_SETTING_APP_ID);

        // getBool yields true for an absent key, so a flag missing from the settings turns its
        // feature on.
        mShouldAutoSendCrashReport = mBuildSettings.getBool(BUILD_SETTING_AUTO_SEND_CRASH_REPORT);
        mShouldCheckForUpdates = mBuildSettings.getBool(BUILD_SETTING_CHECK_FOR_UPDATES);
        mShouldTrackUsageTime = mBuildSettings.getBool(BUILD_SETTING_TRACK_USAGE_TIME);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkForUpdates();
    }

    public void onResume() {
        super.onResume();

        startTrackingUsage();
        checkForCrashes();
    }

    public void onPause() {
        // Tracking stops before the base class handles the pause, the reverse of onResume, where
        // the base class runs first.
        stopTrackingUsage();

        super.onPause();
    }

    public void onDestroy() {
        UpdateManager.unregister();

        super.onDestroy();
    }

    /**
     * Posts to the main looper so that the IndexOutOfBoundsException from reading index 0 of an
     * empty list is thrown on the main thread, outside the caller's stack, where no try block in
     * the caller can catch it.
     */
    public static void forceCrash() {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {

            @Override
            public void run() {
                List<String> emptyList = new ArrayList<>();
                emptyList.get(0);
            }
        });
    }

    private void checkForUpdates() {
        if (mShouldCheckForUpdates && appIDIsValid()) {
            mLogger.logInfo(String.format("=== %s %s mShouldCheckForUpdates: %s", this.getClass().getSimpleName(), "checkForUpdates", mShouldCheckForUpdates));

            UpdateManager.register(mActivity, mAppID);
        }
    }

    private void checkForCrashes() {
        if (appIDIsValid()) {
            mLogger.logInfo(String.format("=== %s %s mShouldAutoSendCrashReport: %s", this.getClass().getSimpleName(), "checkForCrashes", mShouldAutoSendCrashReport));

            if (mShouldAutoSendCrashReport) {
                // With shouldAutoUploadCrashes returning true, stored crash reports are sent
                // without asking the user; the two-argument register in the else branch leaves
                // that choice to the library's default.
                CrashManager.register(mActivity, mAppID, new CrashManagerListener() {
                    @Override
                    public boolean shouldAutoUploadCrashes() {
                        return true;
                    }
                });
            } else {
                CrashManager.register(mActivity, mAppID);
            }
        }
    }

    private void startTrackingUsage() {
        if (mShouldTrackUsageTime) {
            mLogger.logInfo(String.format("=== %s %s mShouldTrackUsageTime: %s", this.getClass().getSimpleName(), "startTrackingUsage", mShouldTrackUsageTime));

            Tracking.startUsage(mActivity);
        }
    }

    private void stopTrackingUsage() {
        if (mShouldTrackUsageTime) {
            mLogger.logInfo(String.format("=== %s %s mShouldTrackUsageTime: %s", this.getClass().getSimpleName(), "stopTrackingUsage", mShouldTrackUsageTime));

            Tracking.stopUsage(mActivity);
        }
    }

    private boolean appIDIsValid() {
        return mAppID != null && !mAppID.isEmpty();
    }
}
