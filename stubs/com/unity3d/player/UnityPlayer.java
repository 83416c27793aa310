// Stand-in for the Unity engine's player (the engine is not here): messages to Unity's scripts
// are written to the Android log instead.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
    }
}
