package com.evtetec.mobilenetwork.utils;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Shared test helpers: Unity's messages as the UnityPlayer stand-in logs them, and a fresh process. */
public class AppTestSupport {

    /** The messages logged under a tag, in order. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept; level and throwable are dropped.
            messages.add(item.msg);
        }
        return messages;
    }

    public static List<String> unityMessages() {
        return logged("UnityPlayer");
    }

    /** Robolectric keeps statics between tests; a real process starts without an EnvironmentManager. */
    public static void resetProcess() throws Exception {
        // Reflects on the private field sInstance, so renaming it breaks every test's teardown.
        Field instance = EnvironmentManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clear the logs as well, so the next test's tag lookups start empty.
        ShadowLog.clear();
    }
}
