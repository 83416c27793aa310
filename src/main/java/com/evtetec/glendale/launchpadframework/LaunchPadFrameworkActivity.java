/*
 * Extends the network activity so its init also sets up e-mail, and logs the SKU on entry and a
 * line on exit. getInstance casts the shared mInstance from the base class.
 */
package com.evtetec.glendale.launchpadframework;

import android.annotation.SuppressLint;

import com.evtetec.emailmanager.EmailManager;
import com.evtetec.glendale.localnotification.LocalNotificationManager;
import com.evtetec.mobilenetwork.utils.EnvironmentManager;
import com.evtetec.mobilenetwork.utils.MobileNetworkActivity;

@SuppressLint("Registered")
public class LaunchPadFrameworkActivity extends MobileNetworkActivity 
{
	protected LocalNotificationManager mLocalNotificationManager;
	
	// Get Singleton
	public static LaunchPadFrameworkActivity getInstance() 
	{
		// The cast throws ClassCastException if the stored instance is not this subclass.
		return (LaunchPadFrameworkActivity) mInstance;
	}
	
	// Initialize framework
	@Override
	public void init() 
	{
		mLogger.logInfo("====================== Start LaunchPadFrameworkActivity init for platform: " + EnvironmentManager.getInstance().getSKU());

		// Base init runs before EmailManager.init is called.
		super.init();
		
		// Initialize Email
		EmailManager.init(this);
		
		mLogger.logInfo("====================== Exit LaunchPadFrameworkActivity init!");
	}
}
