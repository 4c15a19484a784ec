/*
 * Ad plugin that opens the AMoAd wall screen as a new activity each time showAds is called. It
 * reads no developer info, so mediaId keeps its empty default. A failure to start the activity is
 * logged through LogE and not rethrown.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import java.util.Hashtable;

public class AdsAmoad implements InterfaceAds{
	
	private static final String LOG_TAG = "AdsAmoad";
	private static Activity mContext = null;
	private static boolean bDebug = false;
	private static AdsAmoad mAdapter = null;
	public  String mediaId = "";
	private WindowManager mWm = null;
	 
	public AdsAmoad(Context context) {
		mContext = (Activity)context;
		mAdapter = this;
	}
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
	}
	
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	/**
	 * bDebug is set by setDebugMode but not checked here, so every message is logged.
	 */
	protected static void LogD(String msg) {
		Log.d(LOG_TAG, msg);
	}

	@Override
	public void showAds(Hashtable<String, String> info, final int pos) {
		 try {
			 // Started directly from the plugin context on the caller's thread, with no extra
			 // intent flags.
			 Intent intent = new Intent(PluginWrapper.getContext(), AMoAdSdkWallActivity.class);
			 PluginWrapper.getContext().startActivity(intent);
         }
         catch (Exception e) {
             LogE("amoad showAds : " + e.getMessage(), e);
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
