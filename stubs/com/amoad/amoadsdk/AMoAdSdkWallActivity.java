/*
 * Stand-in for the AMoAd SDK's ad wall: a plain Activity that shows no ads.
 */
package com.amoad.amoadsdk;

import android.app.Activity;

public class AMoAdSdkWallActivity extends Activity {
}
