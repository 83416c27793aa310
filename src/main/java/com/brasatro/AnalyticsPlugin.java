/*
 * Wraps a DMOAnalytics object behind a lazily created singleton so callers can log app lifecycle
 * events and named events, with JSON strings parsed into JSONObject before they are forwarded.
 * init builds the analytics object from the context stored by setContext, so setContext is
 * expected to run first. Until init has run, the logging methods do nothing, while the debug,
 * network and flush settings write an error log instead. Malformed JSON is caught and logged, and
 * that event is dropped.
 */
package com.brasatro;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.disneymobile.analytics.DMOAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AnalyticsPlugin is used to wrap the functionality of DMOAnalytics API
 *
 */
public class AnalyticsPlugin
{
	/**
	 * Shared instance, created on the first call to instance().
	 */
	static AnalyticsPlugin instance = null;
	/**
	 * Static, so the context set through any call is the one init hands to DMOAnalytics.
	 */
	static private Context m_context;
	/**
	 * Stays null until init runs; every forwarding method checks it before use.
	 */
	private DMOAnalytics analyticsInstance = null;
	private final static String analyticsTag = "DMOAnalytics";

	/**
	 * Private, so instances come only from instance().
	 */
	private AnalyticsPlugin() 
	{
	}

	public void init(String inAnalyticsAppID, String inAnalyticsAppToken) 
	{
		// Once created, later init calls are ignored, so the first app ID and token stay in
		// effect.
		if (analyticsInstance == null)
		{
			analyticsInstance = new DMOAnalytics(m_context, inAnalyticsAppID, inAnalyticsAppToken);
		}
	}

	public void setContext(Activity inContext)
	{
		// The application context outlives the activity, so keeping it in a static field does not
		// hold the activity alive.
		m_context = inContext.getApplicationContext();
	}
	
	public static AnalyticsPlugin instance()
	{
		if (instance == null)
		{
			instance = new AnalyticsPlugin();
		}
		return instance;
	}	
	
	public void dmoAnalyticsLogEvent(String inEventName)
	{
		if(analyticsInstance != null)
			analyticsInstance.logAnalyticsEvent(inEventName);
	}
	
	public void dmoAnalyticsLogAppStart()
	{
		if(analyticsInstance != null)
			analyticsInstance.logAppStart();
	}
	
	public void dmoAnalyticsLogAppForeground()
	{
		if(analyticsInstance != null)
			analyticsInstance.logAppForeground();
	}
	
	public void dmoAnalyticsLogAppBackground()
	{
		if(analyticsInstance != null)
			analyticsInstance.logAppBackground();
	}
	
	public void dmoAnalyticsLogAppEnd()
	{
		if(analyticsInstance != null)
			analyticsInstance.logAppEnd();
	}

	public void dmoAnalyticsLogEventWithContext(String eventName, String json)
	{
		if(analyticsInstance != null)
		{
			try
			{
				// Text such as "{}" gives an empty object; text that is not a JSON object throws
				// JSONException, and the event is not sent.
				JSONObject jsonObject = new JSONObject(json);
				analyticsInstance.logAnalyticsEventWithContext(eventName, jsonObject);
			}
			catch(JSONException je)
			{
				Log.e(analyticsTag, "dmoAnalyticsLogEventWithContext can't parse the JSONObject." + je.getLocalizedMessage());
			}
		}
	}

	public void dmoAnalyticsLogGameAction(String json)
	{
		if(analyticsInstance != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				analyticsInstance.logGameAction(jsonObject);
			}
			catch(JSONException je)
			{
				Log.e(analyticsTag, "dmoAnalyticsLogGameAction can't parse the JSONObject." + je.getLocalizedMessage());
			}
		}
	}
	
	public void dmoAnalyticsLogMoneyAction(String json)
	{
		if(analyticsInstance != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				analyticsInstance.logMoneyAction(jsonObject);
			}
			catch(JSONException je)
			{
				Log.e(analyticsTag, "dmoAnalyticsLogMoneyAction can't parse the JSONObject." + je.getLocalizedMessage());
			}
		}
	}
		
	/**
	 * Unlike the logging methods, the settings methods report a missing init through the error
	 * log.
	 */
	public void dmoAnalyticsSetDebugLogging(boolean enabled)
	{
		if(analyticsInstance != null)
		{
			analyticsInstance.setDebugLogging(enabled);
		}
		else
		{
			Log.e(analyticsTag, "dmoAnalyticsSetDebugLogging can't function because analytics is null");
		}
	}
	
	public void dmoAnalyticsSetCanUseNetwork(boolean enabled)
	{
		if(analyticsInstance != null)
		{
			analyticsInstance.setCanUseNetwork(enabled);
		}
		else
		{
			Log.e(analyticsTag, "dmoAnalyticsSetCanUseNetwork can't function because analytics is null");
		}
	}
	
	public void dmoAnalyticsflushAnalyticsQueue()
	{
		if(analyticsInstance != null)
		{
			analyticsInstance.flushAnalyticsQueue();
		}
		else
		{
			Log.e(analyticsTag, "dmoAnalyticsflushAnalyticsQueue can't function because analytics is null");
		}
	}
}
