/*
 * Game activity built on Cocos2dxActivity that adds two static device helpers and declares native
 * callbacks. getUUID and getOSVersion never throw: each catches any exception, logs it under the
 * app alias tag, and returns its default, an empty string or 0. The four callback methods are
 * declared native, so they have no Java body.
 */
package jp.co.tellenex.escape2.android;

import android.os.Build;
import android.util.Log;

import java.util.UUID;

import org.cocos2dx.cpp.Cocos2dxActivity;

public class H3OSHandlerJava extends Cocos2dxActivity {
    
    public static Cocos2dxActivity instance;
    
    private static String APP_NAME_ALIAS = "escapeyusha2";
    private static String URL_SCHEME = APP_NAME_ALIAS + "://";
    private static String LOG_TAG = APP_NAME_ALIAS;
    
    public static String getUUID() {
        String ret = "";
        try {
            ret = UUID.randomUUID().toString();
        } catch (Exception e) {
            Log.d(LOG_TAG, "generateUUID : " + e.getMessage());
        }
        return ret;
    }
    
    public static float getOSVersion() {
        float ret = 0;
        try {
            // SDK_INT is an integer API level, so the float holds a whole number such as 21.0
            // rather than a release number.
            ret = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Log.d(LOG_TAG, "getOSVersion : " + e.getMessage());
        }
        return ret;
    }
   
    public native void onRemoteAdExists(String url, String msg, String cnt);
    public native void onPostedFacebook();
    public native void onPostedTwitter();
    public native void onReviewOpened();
}
