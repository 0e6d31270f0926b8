/* Stand-in for the cocos2d-x engine's activity: the GL thread is played by the main looper. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glThread = new Handler(Looper.getMainLooper());

    /** Queues the task to run later, in order, as the engine's GL thread does. */
    public void runOnGLThread(Runnable task) {
        glThread.post(task);
    }
}
