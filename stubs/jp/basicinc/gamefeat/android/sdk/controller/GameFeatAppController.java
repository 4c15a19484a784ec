/*
 * Stand-in for the GameFeat SDK's controller: it keeps what it is handed and loads no ads.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;

public class GameFeatAppController {

    public Context context;
    public int refreshInterval;
    public int iconTextColor;
    public boolean iconAdStarted;
    public int activations;

    public void init(Context context) {
        this.context = context;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setIconTextColor(int iconTextColor) {
        this.iconTextColor = iconTextColor;
    }

    public void startIconAd() {
        iconAdStarted = true;
    }

    public void activateGF(Context context, boolean first, boolean second, boolean third) {
        activations++;
    }
}
