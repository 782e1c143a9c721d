// Plain stand-in for the Unity engine's UnityPlayerActivity: the engine isn't built here, so the
// game's activity is a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
