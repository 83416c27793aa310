// Stand-in for Unity's player activity (the engine is not here): a plain Android activity.
package com.prime31;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
