/*
 * Schedules and cancels one-shot local notifications through AlarmManager. At the due time, the
 * system broadcasts to LocalNotificationReceiver with the message, action, icon ID and request
 * code as extras. The request code identifies each alarm: scheduling again with the same code
 * replaces the pending alarm, and cancelling with it removes that alarm. The overloads without a
 * code use a fixed default. init sets the context and the static instance, so getInstance returns
 * null before init runs.
 */
package com.evtetec.glendale.plugins;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evtetec.mobilenetwork.utils.BuildSettings;
import com.evtetec.mobilenetwork.utils.EnvironmentManager;
import com.evtetec.mobilenetwork.utils.Plugin;

import java.util.Calendar;

public class LocalNotificationPlugin extends Plugin 
{
	
	/**
	 * Default request code for the overloads that take none.
	 */
	private static final int LOCAL_NOTIFICATION_RESULT_CODE = 26567767;
	private Context mContext;
	private static LocalNotificationPlugin mInstance = null;
	
	public static LocalNotificationPlugin getInstance()
	{
		return mInstance;
	}

	@Override
	public void init(Application context, BuildSettings buildSettings) 
	{
		mContext = context;
		mLogger.setLogLevel(15);
		
		super.init(context, buildSettings);

		mInstance = this;
	}
	
	public void scheduleLocalNotification(int secondsInterval, String message, String action) 
	{
		scheduleLocalNotification(LOCAL_NOTIFICATION_RESULT_CODE, secondsInterval, message, action);
	}
	
	public void scheduleLocalNotification(int requestCode, int secondsInterval, String message, String action) 
	{
		AlarmManager alarmManager;
		PendingIntent pendingIntent;
	
		Calendar cal = Calendar.getInstance();
		// For example, 3600 moves the trigger an hour ahead of now; 0 or a negative value gives a
		// time already due, which the alarm fires at once.
		cal.add(Calendar.SECOND, secondsInterval);
		
		// Get icon
		int icon = mContext.getResources().getIdentifier("ui_notification_icon", "drawable", EnvironmentManager.getInstance().getBundleIdentifier());
	
		// Setup notification receiver intent
		Intent alarmIntent = new Intent(mContext, LocalNotificationReceiver.class);
		alarmIntent.putExtra("message", message);
		alarmIntent.putExtra("action", action);
		alarmIntent.putExtra("icon", icon);
		alarmIntent.putExtra("requestCode", requestCode);

		// With FLAG_UPDATE_CURRENT, an existing PendingIntent for this code and receiver gets its
		// extras replaced, so rescheduling changes the message too.
		pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	
		// Set the alarm 
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		
		Log.d("LocalNotificationPlugin", "finished scheduling local notification for: " + Integer.toString(requestCode));
	}
	
	public void cancelLocalNotification()
	{
		cancelLocalNotification(LOCAL_NOTIFICATION_RESULT_CODE);
	}
	
	public void cancelLocalNotification(int requestCode)
	{
		AlarmManager alarmManager;
		PendingIntent pendingIntent;
		
		// Setup notification receiver intent
		Intent alarmIntent = new Intent(mContext, LocalNotificationReceiver.class);

		pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		
		// Cancel the alarm 
		alarmManager.cancel(pendingIntent);

		Log.d("LocalNotificationPlugin", "finished cancelling local notification for: " + Integer.toString(requestCode));
	}
}
