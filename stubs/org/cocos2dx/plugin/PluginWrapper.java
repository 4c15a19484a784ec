/*
 * Stand-in for the cocos2d-x plug-in layer's wrapper: it keeps the context that the engine's
 * activity hands it and posts work to the main thread.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {

    private static Context sContext = null;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
