package com.evtetec.emailmanager;

import android.app.Activity;
import android.util.Log;

/**
 * Email support for the game; the activity's init starts it.
 */
public class EmailManager {

    public static void init(Activity activity) {
        // One log line per call; StartTest expects exactly one line under this tag after the
        // activity's init.
        Log.i("EmailManager", "EmailManager init for " + activity.getClass().getSimpleName());
    }
}
