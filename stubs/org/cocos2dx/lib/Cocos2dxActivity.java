package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity (GL view, native library, Lua VM), which is not
 * rebuilt here. It has no GL thread: runOnGLThread runs the task on the main thread.
 */
public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
