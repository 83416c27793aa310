/*
 * Builds and posts a notification when a scheduled alarm fires, using the extras set by
 * LocalNotificationPlugin. The action becomes the title, the message becomes the text, and the
 * request code serves as both the notification ID and the click PendingIntent code. Tapping the
 * notification broadcasts to LocalNotificationClickedReceiver. After posting, it raises a
 * stacked-message counter and stores the latest message in the package-named preferences, which
 * the clicked receiver resets. Any exception is printed, and no notification or preference update
 * happens.
 */
package com.evtetec.glendale.plugins;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

public class LocalNotificationReceiver extends BroadcastReceiver {
	private static final String LOCAL_PUSH_NOTE_NUM_STACKED_MESSAGES = "LOCAL_PUSH_NOTE_NUM_STACKED_MESSAGES";
	private static final String LOCAL_PUSH_NOTE_STACKED_MESSAGES = "LOCAL_PUSH_NOTE_STACKED_MESSAGES";
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try 
		{
			Bundle bundle = intent.getExtras();
			String message = bundle.getString("message");
			String action = bundle.getString("action");
			int icon = bundle.getInt("icon");
			int requestCode = bundle.getInt("requestCode");
			
			// Check if any previous message stack
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			// Read before posting and written back plus one afterwards, so a stored 2 becomes 3.
			int numStackedMessages = prefs.getInt(LOCAL_PUSH_NOTE_NUM_STACKED_MESSAGES, 0);
			prefs.getString(LOCAL_PUSH_NOTE_STACKED_MESSAGES, "");
			
			// Create clicked receiver intent
			Intent receiverIntent = new Intent(context, LocalNotificationClickedReceiver.class);
			receiverIntent.putExtra("requestCode", requestCode);
			// Each request code gets its own click intent; FLAG_UPDATE_CURRENT refreshes the
			// extras when a code repeats.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Create bitmap for icon
			Bitmap icon_bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
			
			// Create large icon
			Resources res = context.getResources();
            // getDimension returns pixels as a float, and the cast truncates the fraction.
            int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
            int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
            // Passing false scales without bilinear filtering.
            Bitmap largeIcon = Bitmap.createScaledBitmap(icon_bitmap, width, height, false);
            
			// Set remoteviews
            int layoutId = context.getResources().getIdentifier("custom_notification", "layout", context.getPackageName());
	        RemoteViews contentView = new RemoteViews(context.getPackageName(), layoutId);

			// Build notification
			Notification.Builder notification = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setLargeIcon(largeIcon)
				.setContentTitle(action)
			    .setContentText(message)
			    .setAutoCancel(true)
			    .setContentIntent(pendingIntent);
			Notification buildNotification = notification.build();
			
			// Add custom text and image
			int imageViewId = context.getResources().getIdentifier("notification_image", "id", context.getPackageName());
			int textViewId = context.getResources().getIdentifier("notification_text", "id", context.getPackageName());
            contentView.setImageViewBitmap(imageViewId, largeIcon);
            contentView.setTextViewText(textViewId, message);
            // Assigning contentView after build replaces the standard layout with the custom
            // layout that shows the scaled icon and message.
            buildNotification.contentView = contentView;
			
			// Send notification
		    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    // Posting with an ID already shown replaces that notification, so one notification
		    // remains per request code while the counter keeps rising.
		    manager.notify(requestCode, buildNotification);
		    
		    // Update shared prefs
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putInt(LOCAL_PUSH_NOTE_NUM_STACKED_MESSAGES, (numStackedMessages + 1));
		    // Only the latest message is kept; each arrival overwrites the previous one.
		    editor.putString(LOCAL_PUSH_NOTE_STACKED_MESSAGES, message);
		    editor.commit();
		    
		    Log.d("LocalNotificationReceiver", "finished building local notification for: " + Integer.toString(requestCode));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
