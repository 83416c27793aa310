/*
 * Handles a tap on a local notification. It stores the request code in the preferences named after
 * the package and resets the stacked-message count and text that LocalNotificationReceiver builds
 * up. It then starts the app's launch activity. Any exception, such as a missing extras bundle, is
 * printed and ignored.
 */
package com.evtetec.glendale.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

public class LocalNotificationClickedReceiver extends BroadcastReceiver
{
	private static final String LOCAL_PUSH_NOTE_CLICKED_KEY = "LOCAL_PUSH_NOTE_CLICKED";
	private static final String LOCAL_PUSH_NOTE_NUM_STACKED_MESSAGES = "LOCAL_PUSH_NOTE_NUM_STACKED_MESSAGES";
	private static final String LOCAL_PUSH_NOTE_STACKED_MESSAGES = "LOCAL_PUSH_NOTE_STACKED_MESSAGES";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try 
		{
			// Null extras throw here and are caught below; a missing key yields 0.
			int requestCode = intent.getExtras().getInt("requestCode");
			
			// get Launch Activity
			PackageManager packageManager = context.getPackageManager();
			Intent activityIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
			// Without a launch intent, nothing is stored and nothing is started.
			if (activityIntent != null) 
			{
				SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
			    editor.putInt(LOCAL_PUSH_NOTE_CLICKED_KEY, requestCode);
				editor.putInt(LOCAL_PUSH_NOTE_NUM_STACKED_MESSAGES, 0);
				editor.putString(LOCAL_PUSH_NOTE_STACKED_MESSAGES, "");
			    // commit writes synchronously, so the values are saved before the activity is
			    // started.
			    editor.commit();
			    
				context.startActivity(activityIntent);
				
				Log.d("LocalNotificationClickedReceiver", "local notification clicked for: " + Integer.toString(requestCode));
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
