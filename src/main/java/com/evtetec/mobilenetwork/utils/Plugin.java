package com.evtetec.mobilenetwork.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The base class of a Plugin. This base class can be used to extend plugins.
 * The methods of this class are called by the PluginManager at various times
 * during the Application and Activity lifetimes. Plugins can override the
 * methods to execute custom logic.
 */
public class Plugin {
	/**
	 * The key that initLogger() reads.
	 */
	protected final String BUILD_SETTING_DEFAULT_LOG_LEVEL = "mobilenetwork.logger.logLevel";
	protected final String BUILD_SETTING_DEFAULT_LOG_TO_ANDORID = "mobilenetwork.logger.logToAndroid";

	// Set by the Plugin Manager in init.
	protected Application mApplication = null;

	// Set by the Plugin Manager whenever the Activity changes.
	protected Activity mActivity = null;

    // Set by the Plugin Manager in init.
	protected BuildSettings mBuildSettings = null;

    protected Logger mLogger = new Logger();

	/**
	 * Placeholder name used until init() replaces it with the concrete subclass name.
	 */
	private String mClassName = "MobileNetworkPlugin";

    /**
     * mBuildSettings must be set first, otherwise this throws a NullPointerException; init()
     * assigns it immediately before the call.
     */
    private void initLogger() {
        mLogger.setTag(getClass().getSimpleName());
        mLogger.setLogLevel(mBuildSettings.getInt(BUILD_SETTING_DEFAULT_LOG_LEVEL, 15));
    }

	/**
	 * This method is called by the PluginManager whenever the Activity changes.
	 * 
	 * @param activity
	 *            The application's activity.
	 */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * This method is called by the PluginManager after the plugin is created.
	 * When overriding this method you should call the base implementation first.
	 */
	public void init(Application app, BuildSettings buildSettings) {
		mApplication = app;
		mBuildSettings = buildSettings;

        initLogger();

		// The simple name of the subclass appears in every lifecycle log line that follows.
		mClassName = this.getClass().getSimpleName();
		mLogger.logInfo(String.format("=== Initializing %s", mClassName));
	}

	public Application getApplication() {
		return mApplication;
	}

	public Activity getActivity() {
		return mActivity;
	}

    public Logger getLogger() {
		return mLogger;
	}

	/**
	 * The Unity Android Plugin methods are being called. This is called from
	 * Activity.onCreate().
	 *
	 * @param savedInstanceState
	 *            UnityPlayer saved state.
	 */
	public void onCreate(Bundle savedInstanceState) {
		mLogger.logInfo(String.format("=== %s %s", mClassName, "onCreate"));
	}

	/**
	 * The Unity Android Plugin is being started.
	 */
	public void onStart() {
		mLogger.logInfo(String.format("=== %s %s", mClassName, "onStart"));
	}

    /**
	 * The Unity Android Plugin is being restarted.
	 */
    public void onRestart() {
		mLogger.logInfo(String.format("=== %s %s", mClassName, "onRestart"));
	}

	/**
	 * The Unity Android Plugin is being resumed.
	 */
	public void onResume() {
		mLogger.logInfo(String.format("=== %s %s", mClassName, "onResume"));
	}

	/**
	 * The Unity Android Plugin is being paused.
	 */
	public void onPause() {
		mLogger.logInfo(String.format("=== %s %s", mClassName, "onPause"));
	}

	/**
	 * The Unity Android Plugin is being stopped.
	 */
	public void onStop() {
		mLogger.logInfo(String.format("=== %s %s", mClassName, "onStop"));
	}

	/**
	 * The Unity Android Plugin is being destroyed.
	 */
	public void onDestroy() {
		mLogger.logInfo(String.format("=== %s %s", mClassName, "onDestroy"));
	}

	/**
	 * The Unity Android Plugin is being called with the result from an Activity
	 * that has been launched by Unity. See Start Activity for Result.
	 * 
	 * @param requestCode
	 *            The request code that was initially supplied to
	 *            startActivityForResult(), allowing us to identify who this
	 *            result came from.
	 * @param resultCode
	 *            The integer result code returned by the child activity through
	 *            its setResult().
	 * @param data
	 *            An Intent, which can return result data to the caller.
	 *            Various data can be attached to Intent "extras".
	 * @return Implementation true if event handled. Returns false by default.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		mLogger.logInfo(String.format("=== %s %s", mClassName, "onActivityResult"));
		return false;
	}

	/**
	 * The Unity Android Plugin received a configuration event.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		mLogger.logInfo(String.format("=== %s %s", mClassName, "onConfigurationChanged"));
	}

	/**
	 * The Unity Android Plugin received a memory low event.
	 */
	public void onLowMemory() {
		mLogger.logInfo(String.format("=== %s %s", mClassName, "onLowMemory"));
	}

	/**
	 * The Unity Android Plugin received window focus event.
	 * @param hasFocus If true, window has focus
	 */
	public void onWindowFocusChanged (boolean hasFocus) {
		mLogger.logInfo(String.format("=== %s %s", mClassName, "onWindowFocusChanged"));
	}
}
