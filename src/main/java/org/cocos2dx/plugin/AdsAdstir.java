/*
 * Ad plugin that shows an Adstir web-view banner in its own panel window at the bottom of the
 * screen. showAds reads the media ID that configDeveloperInfo stores, so configDeveloperInfo has
 * to run first for the banner to get a real ID. The view and its window are built inside a
 * Runnable passed to PluginWrapper.runOnMainThread.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ad_stir.webview.AdstirWebView;

import java.util.Hashtable;

public class AdsAdstir implements InterfaceAds{
	
	private static final String LOG_TAG = "AdsAdstir";
	/**
	 * Static, so all instances share it; each constructor call overwrites it and mAdapter with the
	 * newest adapter.
	 */
	private static Activity mContext = null;
	private static boolean bDebug = false;
	private static AdsAdstir mAdapter = null;
	public  String mediaId = "";

	private WindowManager mWm = null;
	 
	public AdsAdstir(Context context) {
		mContext = (Activity)context;
		mAdapter = this;
	}
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		// Hashtable.get returns null when the AdstirID key is absent, so mediaId becomes null
		// rather than keeping its empty default.
		AdsAdstir.this.mediaId = devInfo.get("AdstirID");
	}
	
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		// Debug output only appears after setDebugMode(true); LogE logs errors either way.
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	@Override
	public void showAds(Hashtable<String, String> info, final int pos) {
		
		try {
			// This catch covers only the handoff; exceptions thrown while building the view are
			// caught inside run and logged at debug level.
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					try {
						AdstirWebView adstirWebView = new AdstirWebView(PluginWrapper.getContext(), AdsAdstir.this.mediaId, 1);
	
						RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
							adstirWebView.setLayoutParams(mLayoutParams);
						// Wrap-content size, bottom gravity and FLAG_NOT_FOCUSABLE, so the panel
						// window does not take key focus from the activity below it.
						WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
						wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
						wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
						wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
						wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
						wmLayoutParams.gravity = Gravity.BOTTOM;
						WindowManager wm = (WindowManager)PluginWrapper.getContext().getSystemService(PluginWrapper.getContext().WINDOW_SERVICE);
						wm.addView(adstirWebView, wmLayoutParams);
					} catch (Exception e) {
						Log.d(LOG_TAG, "showBannerOnBottom thread : " + e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			LogE("showBannerOnBottom : " + e.getMessage(), e);
		}
	}

	@Override
	public void hideAds(Hashtable<String, String> info) {
	}
	
	@Override
	public void queryPoints() {
	}

	@Override
	public void spendPoints(int pointValue) {
	}

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
	  return null;
	}
	@Override
	public String getPluginVersion() {
	  return "0.1";
	}
}
