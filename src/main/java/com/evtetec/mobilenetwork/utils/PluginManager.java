package com.evtetec.mobilenetwork.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PluginManager manages all of the plugins specified by a JSON configuration,
 * and makes sure all the plugins get called at the appropriate times during the Application
 * and Activity lifetimes. The Application passes the plugin manager a JSON list of plugin
 * class names, from which it dynamically creates instances of each plugin class and stores
 * them in a private list. The Activity forwards its callbacks to the plugin manager.
 */
public class PluginManager {
	private Application mApplication = null;
	private Activity mActivity = null;
	private List<Plugin> mPlugins = new ArrayList<Plugin>();

    protected BuildSettings mBuildSettings = null;
	
	@SuppressWarnings("unused")
    private PluginManager()	{}
	
	/**
	 * This constructor is called once during the Application startup.
	 * 
	 * @param app
	 *            The application object.
	 */
	public PluginManager(Application app, BuildSettings buildSettings) {
		mApplication = app;
		mBuildSettings = buildSettings;
	}

	/**
	 * This is called whenever the Activity changes to notify all plugins.
	 * 
	 * @param activity
	 *            The Activity.
	 */
	public void setActivity(Activity activity) {
		// The activity is stored even when no plugins exist; each plugin receives the same
		// instance.
		mActivity = activity;

		for (int index = 0; index < mPlugins.size(); index++) {
			Plugin plugin = mPlugins.get(index);
			if (plugin != null) {
				plugin.setActivity(mActivity);
			}
		}
	}

	/**
	 * Expects JSON such as {"Plugins":["a.B","c.D"]}; each entry is a fully qualified class name
	 * that extends Plugin and has a public no-argument constructor.
	 */
	public void initPlugins(String plugins) {
		// When parsing yields null, no plugins are added and the init loop below runs over an
		// empty list.
		JSONObject json = JsonHelper.parseJson(plugins);
		if(json != null) {
			try {
				// If "Plugins" is missing or not an array, the method returns early and init is
				// skipped for every plugin.
				JSONArray pluginList = json.getJSONArray("Plugins");
				for(int index = 0; index < pluginList.length(); index++) {
					// A bad entry, such as an unknown class, a class that is not a Plugin, or one
					// that fails to construct, is logged and skipped so the rest still load.
					try {
						String className = pluginList.getString(index);
						Plugin plugin = (Plugin) Class.forName(className).newInstance();
						mPlugins.add(plugin);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}

		// Initialize every created plugin.
		for (int index = 0; index < mPlugins.size(); index++) {
			Plugin plugin = mPlugins.get(index);
			if (plugin != null) {
				plugin.init(mApplication, mBuildSettings);
			}
		}
	}

	/**
	 * This must be called by MobileNetworkActivity in order for the plugins
	 * to function correctly.
	 *
	 * @param savedInstanceState
	 *            UnityPlayer saved state.
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Unlike setActivity and onDestroy, these loops have no null check; the list only ever
		// holds created instances, so none are null.
		for (Plugin plugin : mPlugins) {
			plugin.onCreate(savedInstanceState);
		}
	}

	/**
	 * This must be called by MobileNetworkActivity in order for the plugins
	 * to function correctly.
	 */
	public void onStart() {
		for (Plugin plugin : mPlugins) {
			plugin.onStart();
		}
	}

	/**
	 * This must be called by MobileNetworkActivity in order for the plugins
	 * to function correctly.
     */
	public void onRestart() {
	    for(Plugin plugin : mPlugins) {
	        plugin.onRestart();
        }
    }

	/**
	 * This must be called by MobileNetworkActivity in order for the plugins
	 * to function correctly.
	 */
	public void onResume() {
		for (Plugin plugin : mPlugins) {
			plugin.onResume();
		}
	}

	/**
	 * This must be called by MobileNetworkActivity in order for the plugins
	 * to function correctly.
	 */
	public void onPause() {
		for (Plugin plugin : mPlugins) {
			plugin.onPause();
		}
	}

	/**
	 * This must be called by MobileNetworkActivity in order for the plugins
	 * to function correctly.
	 */
	public void onStop() {
		for (Plugin plugin : mPlugins) {
			plugin.onStop();
		}
	}

	/**
	 * This must be called by MobileNetworkActivity in order for the plugins
	 * to function correctly.
	 */
	public void onDestroy() {
		// Plugins are destroyed in the reverse of their creation order, so later plugins shut down
		// before the ones they may depend on.
		for(int index = mPlugins.size()-1; index >= 0; index--) {
			Plugin plugin = mPlugins.get(index);
			if(plugin != null) {
				plugin.onDestroy();
			}
		}
	}

	/**
	 * This must be called by MobileNetworkActivity in order for the plugins
	 * to function correctly.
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
	 * @return Implementation returns true if event handled.
	 *         Returns false by default.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first plugin to return true handles the result exclusively; list order decides
		// priority, and later plugins are never called.
		for (Plugin plugin : mPlugins) {
			if(plugin.onActivityResult(requestCode, resultCode, data)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * This must be called by MobileNetworkActivity in order for the plugins
	 * to function correctly.
	 * 
	 * @param newConfig
	 *            The new device configuration.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		for (Plugin plugin : mPlugins) {
			plugin.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * This must be called by MobileNetworkActivity in order for the plugins
	 * to function correctly.
	 */
	public void onLowMemory() {
		for (Plugin plugin : mPlugins) {
			plugin.onLowMemory();
		}
	}

	/**
	 *  This must be called by MobileNetworkActivity in order for the plugins
	 *  to function correctly.
	 * @param hasFocus If true, window has focus
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		for (Plugin plugin : mPlugins) {
			plugin.onWindowFocusChanged(hasFocus);
		}
	}
}
