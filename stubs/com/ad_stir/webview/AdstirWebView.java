/*
 * Stand-in for the AdStir SDK's banner view: a plain WebView that keeps the media id and spot it
 * is given and loads no ad.
 */
package com.ad_stir.webview;

import android.content.Context;
import android.webkit.WebView;

public class AdstirWebView extends WebView {

    public final String media;
    public final int spot;

    public AdstirWebView(Context context, String media, int spot) {
        super(context);
        this.media = media;
        this.spot = spot;
    }
}
