/*
 * Builds the shared state when the process starts, before any activity exists: it creates the
 * environment manager singleton, reads build settings, configures logging, then creates the plugin
 * manager and loads plugins from the SKU plugin manifest JSON. The activity later fetches this
 * plugin manager and calls init and shutdown, which only log.
 */
package com.evtetec.mobilenetwork.utils;

import android.app.Application;

public class MobileNetworkApplication extends Application {

    protected Logger mLogger = new Logger();
    protected EnvironmentManager mEnvironmentManager;
    protected BuildSettings mBuildSettings;
    protected PluginManager mPluginManager;

    protected void initLogger() {
        mLogger.setTag(getClass().getSimpleName());
        mLogger.setLogLevel(mBuildSettings.getInt("mobilenetwork.logger.logLevel", 15));
    }

    @Override
    public void onCreate() {
        // This runs before initLogger, so it uses the Logger's initial tag and level.
        mLogger.logInfo("====================== Start MobileNetworkApplication onCreate!");

        // The singleton must be created here before any getInstance call, including the ones the
        // activity makes.
        EnvironmentManager.createInstance(this);
        mEnvironmentManager = EnvironmentManager.getInstance();
        mBuildSettings = EnvironmentManager.getInstance().getBuildSettings();

        initLogger();

        mPluginManager = new PluginManager(this, mBuildSettings);
        // Plugins are created and initialized now; a listed class that cannot be instantiated is
        // skipped.
        mPluginManager.initPlugins(mEnvironmentManager.getSKUPluginManifestJson());

        mLogger.logInfo("====================== Exit MobileNetworkApplication onCreate!");
    }

    public void init() {
        mLogger.logInfo("====================== Start MobileNetworkApplication init for platform: " + EnvironmentManager.getInstance().getSKU());
        mLogger.logInfo("====================== Exit MobileNetworkApplication init!");
    }

    public void shutdown() {
        mLogger.logInfo("====================== Start MobileNetworkApplicaion shutdown!!");
        mLogger.logInfo("====================== Exit MobileNetworkApplicaion shutdown!!");
    }

    public PluginManager getPluginManager() {
        return mPluginManager;
    }

}
