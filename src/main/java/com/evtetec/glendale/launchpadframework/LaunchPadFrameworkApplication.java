/*
 * Wraps the base application's init and shutdown with log lines that mark entry and exit, adding
 * no other behavior. The init entry line includes the SKU from EnvironmentManager.
 */
package com.evtetec.glendale.launchpadframework;

import android.annotation.SuppressLint;

import com.evtetec.mobilenetwork.utils.EnvironmentManager;
import com.evtetec.mobilenetwork.utils.MobileNetworkApplication;

@SuppressLint("Registered")
public class LaunchPadFrameworkApplication extends MobileNetworkApplication 
{
	@Override
	public void init() 
	{
		mLogger.logInfo("====================== Start LaunchPadFrameworkApplication init for platform: " + EnvironmentManager.getInstance().getSKU());

		super.init();
		
		mLogger.logInfo("====================== Exit LaunchPadFrameworkApplication init!");
	}
	
	@Override
	public void shutdown()
	{
		mLogger.logInfo("====================== Start LaunchPadFrameworkApplication shutdown!!");
		
		super.shutdown();
		
		mLogger.logInfo("====================== Exit LaunchPadFrameworkApplication shutdown!!");
	}

}
