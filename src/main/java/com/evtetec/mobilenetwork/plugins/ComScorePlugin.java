/*
 * Configures the comScore analytics singleton from the decrypted build settings and reports
 * foreground changes to it. init hands comScore the application context, then the app name,
 * customer C2 and publisher secret read from settings. onResume and onPause report entering and
 * leaving the foreground, so init must run before either lifecycle call.
 */
package com.evtetec.mobilenetwork.plugins;

import android.app.Application;

import com.evtetec.mobilenetwork.utils.BuildSettings;
import com.evtetec.mobilenetwork.utils.Plugin;

public class ComScorePlugin extends Plugin {
    private final String BUILD_SETTING_APP_NAME = "mobilenetwork.comScore.appName";
    private final String BUILD_SETTING_CUSTOMER_C2 = "mobilenetwork.comScore.customerC2";
    private final String BUILD_SETTING_PUBLISHER_SECRET = "mobilenetwork.comScore.publisherSecret";

    /**
     * All three keys are read with the single-argument getString, so each must exist in the build
     * settings or the lookup fails before comScore is configured.
     */
    public void init(Application application, BuildSettings buildSettings) {
        super.init(application, buildSettings);

        // Initialize the comScore singleton
        com.comscore.analytics.comScore.setAppContext(mApplication);

        // Set the app name
        com.comscore.analytics.comScore.setAppName(mBuildSettings.getString(BUILD_SETTING_APP_NAME));

        // Set customer C2 value
        com.comscore.analytics.comScore.setCustomerC2(mBuildSettings.getString(BUILD_SETTING_CUSTOMER_C2));

        // Set the publisher secret
        com.comscore.analytics.comScore.setPublisherSecret(mBuildSettings.getString(BUILD_SETTING_PUBLISHER_SECRET));
    }

    public void onPause() {
        super.onPause();

        com.comscore.analytics.comScore.onExitForeground();
    }

    public void onResume() {
        super.onResume();

        com.comscore.analytics.comScore.onEnterForeground();
    }
}
