package com.evtetec.glendale.localnotification;

/**
 * The type of LaunchPadFrameworkActivity's local notification field; notifications themselves are
 * handled by LocalNotificationPlugin.
 */
public class LocalNotificationManager {
}
