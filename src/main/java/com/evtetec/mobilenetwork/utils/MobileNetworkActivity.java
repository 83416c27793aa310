/*
 * Hosts the Unity player and relays Android lifecycle, activity-result, focus, configuration,
 * low-memory and permission callbacks to the plugin manager and environment manager that the
 * application set up. onCreate must run before the other callbacks because it records the static
 * instance and fetches the environment manager, build settings and plugin manager, which every
 * later callback uses. Whenever the screen orientation may have changed, the current orientation
 * is sent to Unity as a message.
 */
package com.evtetec.mobilenetwork.utils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.prime31.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

/**
 * MobileNetworkActivity is the Android activity that should be extended by each
 * game project to be built. If you have multiple games, each game project that
 * is built should have an activity class that extends this class.
 */
public class MobileNetworkActivity extends UnityPlayerNativeActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback {

	protected Logger mLogger = new Logger();
	protected MobileNetworkApplication mApplication;
	protected EnvironmentManager mEnvironmentManager;
	protected BuildSettings mBuildSettings;
	protected PluginManager mPluginManager;

	/**
	 * Holds the activity most recently passed through onCreate, so getInstance returns null until
	 * an activity has been created.
	 */
	protected static MobileNetworkActivity mInstance;

	public static MobileNetworkActivity getInstance() {
		return mInstance;
	}

	protected void initLogger() {
		mLogger.setTag(getClass().getSimpleName());
		// The log level comes from the build settings, with 15 passed as the default for the key.
		mLogger.setLogLevel(mBuildSettings.getInt("mobilenetwork.logger.logLevel", 15));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate so that the logger and managers already
		// exist when the plugin manager and the orientation code use them below.
		mInstance = this;
		mApplication = (MobileNetworkApplication)getApplication();
		mEnvironmentManager = EnvironmentManager.getInstance();
		mEnvironmentManager.setActivity(this);
		mBuildSettings = EnvironmentManager.getInstance().getBuildSettings();
		mPluginManager = mApplication.getPluginManager();

		// initLogger reads mBuildSettings, so it must follow the assignment above.
		initLogger();

		super.onCreate(savedInstanceState);

        // Plugins receive the activity before their onCreate runs, so they can use it there.
        mPluginManager.setActivity(this);
        mPluginManager.onCreate(savedInstanceState);

		setOrientation();
		mLogger.logInfo("====================== Exit Activity OnCreate!");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// call the plugins. If they didn't handle it, call the super implementation.
		if(!mPluginManager.onActivityResult(requestCode, resultCode, data)) {
			// The plugin manager stops at the first plugin that returns true, so the default
			// handling runs only when no plugin claimed the result.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		mLogger.logInfo("==== MobileNetworkActivity onStart");

		super.onStart();
		mPluginManager.onStart();
	}
	@Override
    protected void onRestart() {
        mLogger.logInfo("==== MobileNetworkActivity onRestart");

        super.onRestart();
        mPluginManager.onRestart();
    }

	@Override
	public void onResume() {
		mLogger.logInfo("==== MobileNetworkActivity onResume");

		super.onResume();
		mPluginManager.onResume();
		// The orientation is resent on resume because it may have changed while the activity was
		// paused.
		setOrientation();
	}

	@Override
	public void onPause() {
		mLogger.logInfo("==== MobileNetworkActivity onPause");

		super.onPause();
		mPluginManager.onPause();
	}
	@Override
	public void onStop() {
		mLogger.logInfo("==== MobileNetworkActivity onStop");

		super.onStop();
		mPluginManager.onStop();
	}
	@Override
	public void onDestroy() {
		mLogger.logInfo("==== MobileNetworkActivity onDestroy");

		// Plugins are destroyed in reverse order of creation, then the application shuts down, and
		// only then does the superclass tear down the activity.
		mPluginManager.onDestroy();
		mApplication.shutdown();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mPluginManager.onWindowFocusChanged(hasFocus);
		mEnvironmentManager.onFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		mLogger.logInfo("==== MobileNetworkActivity onConfigurationChanged");

		mPluginManager.onConfigurationChanged(config);

		setOrientation();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mLogger.logInfo("==== MobileNetworkActivity onLowMemory");
		mPluginManager.onLowMemory();
		mEnvironmentManager.onLowMemory();
	}

	public void init() {
		mApplication.init();
	}

	public void exitApp() {
		mLogger.logInfo("==== MobileNetworkActivity exitApp");

		// Finishing leads to onDestroy, which runs the plugin and application teardown.
		finish();
	}

	protected void setOrientation() {
		deviceOrientationEvent();
	}

	protected void deviceOrientationEvent() {
		// Starts as "LANDSCAPE", so any configuration value other than landscape or portrait, such
		// as undefined, is reported as landscape.
		String orientation = "LANDSCAPE";
		switch (this.getApplicationContext().getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				orientation = "LANDSCAPE";
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				orientation = "PORTRAIT";
				break;
		}
		if(orientation != null && orientation != "") {
			// Calls the DeviceOrientationChange method on the Unity object named AppController
			// with "LANDSCAPE" or "PORTRAIT".
			UnityPlayer.UnitySendMessage("AppController", "DeviceOrientationChange", orientation);
		}
	}

	/**
	 * Permission results go only to the environment manager and are not passed to plugins.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		mEnvironmentManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
