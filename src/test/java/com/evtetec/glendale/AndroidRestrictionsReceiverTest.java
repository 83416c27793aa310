/*
 * Sends the platform's GET_RESTRICTION_ENTRIES query as an ordered broadcast to the app's own
 * package and checks the result the app's receiver leaves. The final result receiver copies the
 * result code and extras into one-element arrays, because the anonymous class can only write
 * through final references. The test then pumps the main looper until the extras arrive.
 */
package com.evtetec.glendale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionEntry;
import android.os.Bundle;
import android.os.Looper;

import com.evtetec.mobilenetwork.utils.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The restrictions receiver answers GET_RESTRICTION_ENTRIES with its "externalLinks" entry. */
@RunWith(RobolectricTestRunner.class)
public class AndroidRestrictionsReceiverTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    @Test
    public void answersWithExternalLinksEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Bundle[] answer = new Bundle[1];
        final int[] code = new int[1];
        BroadcastReceiver resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code[0] = getResultCode();
                answer[0] = getResultExtras(false);
            }
        };
        // Starting the broadcast at RESULT_CANCELED means a RESULT_OK below can only have been set
        // by the app's receiver.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_GET_RESTRICTION_ENTRIES).setPackage(app.getPackageName()),
                null, resultReceiver, null, Activity.RESULT_CANCELED, null, null);
        // Loops at most 100 times at 20 ms each, about two seconds, idling the main looper on each
        // pass so a queued result is delivered; it stops as soon as the extras are in.
        for (int tries = 0; answer[0] == null && tries < 100; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Activity.RESULT_OK, code[0]);
        // The answer must hold exactly one boolean entry keyed "externalLinks" whose selected
        // state is true.
        List<RestrictionEntry> entries = answer[0].getParcelableArrayList(Intent.EXTRA_RESTRICTIONS_LIST);
        assertEquals(1, entries.size());
        assertEquals("externalLinks", entries.get(0).getKey());
        assertEquals(RestrictionEntry.TYPE_BOOLEAN, entries.get(0).getType());
        assertTrue(entries.get(0).getSelectedState());
    }
}
