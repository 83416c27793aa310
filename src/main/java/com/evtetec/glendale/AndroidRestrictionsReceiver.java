/*
 * Answers the restrictions broadcast on API 18 and up by building the result on a worker thread.
 * goAsync keeps the broadcast open until that thread sets the result bundle and calls finish. On
 * older versions it returns without setting any result.
 */
package com.evtetec.glendale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionEntry;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

/* Publishes the app's restriction entries so external links can be restricted for restricted users. */

@SuppressWarnings({"deprecation", "unused"})
public class AndroidRestrictionsReceiver extends BroadcastReceiver
{
    @SuppressLint("NewApi")
	@Override
    public void onReceive(Context context, Intent intent) {
        // RestrictionEntry exists only from API 18, so older devices get no result.
        if (Build.VERSION.SDK_INT >= 18) {
	        // Keeps the broadcast pending after onReceive returns, so the result set later on the
	        // worker thread still reaches the sender.
	        final BroadcastReceiver.PendingResult result = goAsync();

	        Thread thread = new Thread() {
	            @Override
	            public void run() {
	                final Bundle restrictions = new Bundle();
	                // Boolean entry whose default value is true.
	                RestrictionEntry externalLinksRestrictionsEntry = new RestrictionEntry("externalLinks", true);
	                externalLinksRestrictionsEntry.setTitle("External Links");
	                externalLinksRestrictionsEntry.setDescription("Restrict user from going to external links from within the app.");
	                final ArrayList<RestrictionEntry> restrictionsList = new ArrayList<RestrictionEntry>();
	                restrictionsList.add(externalLinksRestrictionsEntry);
	                // The list is stored under EXTRA_RESTRICTIONS_LIST in the result extras
	                // bundle.
	                restrictions.putParcelableArrayList(Intent.EXTRA_RESTRICTIONS_LIST, restrictionsList);
	                result.setResult(Activity.RESULT_OK, null, restrictions);

	                // Must call finish() so the BroadcastReceiver can be recycled.
	                result.finish();
	            }
	        };
	        thread.start();

        }
    }
}
