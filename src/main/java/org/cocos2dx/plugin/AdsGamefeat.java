/*
 * Ad plugin that shows a strip of two GameFeat icon ads in a translucent, non-focusable panel
 * window at the top of the screen. One lazily created GameFeatAppController loads both icons, and
 * a static map keyed 1 and 2 keeps the newest pair so hideAds can reach them. showAds builds the
 * views inside a Runnable passed to PluginWrapper.runOnMainThread and sizes them by getActualScale
 * against a 320-wide base layout. hideAds only makes the icons invisible; the strip window stays
 * attached until the next showAds replaces it.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Hashtable;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

@SuppressLint("NewApi")
public class AdsGamefeat implements InterfaceAds{
	
	private static final String LOG_TAG = "AdsGamefeat";
	private static Activity mContext = null;
	private static boolean bDebug = false;
	private static AdsGamefeat mAdapter = null;
	public  String mediaId = "";
	/**
	 * Base layout size: 320 wide, with height 568 for screens at least double that size and 480
	 * otherwise; getActualScale chooses between the two heights.
	 */
	private static float BASE_WIDTH = 320;
	private static float BASE_HEIGHT = 568;
	private static float BASE_HEIGHT_L = 480;
	/**
	 * Icon side before scaling; each icon is 72 * scale pixels square.
	 */
	private static int GAMEFEAT_ICON_WIDTH = 72;
	private static int GAMEFEAT_ICON_HEIGHT = 72;
	private static GameFeatAppController gameFeat = null;
	/**
	 * Maps icon tag 1 or 2 to its view; each showAds call overwrites both keys.
	 */
	private static HashMap<Integer, GameFeatIconView> iconGameFeatIconHash = null;
	private static LinearLayout iconStripLayout = null;
	
	private WindowManager mWm = null;
	 
	public AdsGamefeat(Context context) {
		mContext = (Activity)context;
		mAdapter = this;
	}
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		AdsGamefeat.this.mediaId = devInfo.get("GamefeatID");
	}
	
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}
	
	/**
	 * Creates and initialises the shared controller on first use, with a refresh interval of 30,
	 * and returns the same object afterwards.
	 */
	private static GameFeatAppController getGfAppController() {
		if(AdsGamefeat.gameFeat == null) {
			AdsGamefeat.gameFeat = new GameFeatAppController();
			AdsGamefeat.gameFeat.init(PluginWrapper.getContext());
			AdsGamefeat.gameFeat.setRefreshInterval(30);
		}
		return AdsGamefeat.gameFeat;
	}
	
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, GameFeatIconView> getGameFeatIconHash() {
		if (AdsGamefeat.iconGameFeatIconHash == null) {
			AdsGamefeat.iconGameFeatIconHash = new HashMap<Integer, GameFeatIconView>();
		}
		return AdsGamefeat.iconGameFeatIconHash;
	}

	@Override
	public void showAds(Hashtable<String, String> info, final int pos) {
		try {
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					try {
						WindowManager windowManager = (WindowManager)PluginWrapper.getContext().getSystemService(PluginWrapper.getContext().WINDOW_SERVICE);							
						Resources resource = PluginWrapper.getContext().getResources();
	
						// Every pixel size below is a base size times this scale; for example, on
						// a 1080x1920 screen each icon is 72 * 3.375 = 243 px.
						float scale = getActualScale();
						
						int colorTransparent = resource.getColor(android.R.color.transparent);
						
						LinearLayout lay = new LinearLayout(PluginWrapper.getContext());
						// An empty spacer column, 36 * scale wide, pushes the icons to the right.
						LinearLayout.LayoutParams layoutParamsIconMarginLeft = new LinearLayout.LayoutParams((int)(36 * scale), LinearLayout.LayoutParams.MATCH_PARENT);
	
						LinearLayout.LayoutParams layoutParamsIconGameFeat = new LinearLayout.LayoutParams(
								(int)(GAMEFEAT_ICON_WIDTH * scale),  (int)(GAMEFEAT_ICON_HEIGHT * scale));
						
						// A negative left margin of 4 * scale pulls each icon toward its left
						// neighbour; both icons share this params object.
						layoutParamsIconGameFeat.leftMargin -= (int)(4 * scale);
	
						layoutParamsIconGameFeat.gravity = Gravity.CENTER_HORIZONTAL;
								
						GameFeatIconView iconGameFeatIcon = new GameFeatIconView(PluginWrapper.getContext());
						GameFeatIconView iconGameFeatIcon2 = new GameFeatIconView(PluginWrapper.getContext());		
						iconGameFeatIcon.setLayoutParams(layoutParamsIconGameFeat);
						iconGameFeatIcon2.setLayoutParams(layoutParamsIconGameFeat);					
						
						getGfAppController().setIconTextColor(colorTransparent);
						iconGameFeatIcon.setBackgroundColor(colorTransparent);
						iconGameFeatIcon2.setBackgroundColor(colorTransparent);
	
						iconGameFeatIcon.addLoader(getGfAppController());
						iconGameFeatIcon2.addLoader(getGfAppController());	
						iconGameFeatIcon.setTag(1);
						iconGameFeatIcon2.setTag(2);
	
						lay.addView(new LinearLayout(PluginWrapper.getContext()), layoutParamsIconMarginLeft);
						lay.addView(iconGameFeatIcon);
						lay.addView(iconGameFeatIcon2);								
	
						// Fixed keys mean an earlier pair is replaced, so hideAds reaches only the
						// icons from the latest showAds call.
						getGameFeatIconHash().put(1, iconGameFeatIcon);
						getGameFeatIconHash().put(2, iconGameFeatIcon2);
	
						WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
						wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
						wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
						wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
						wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
						wmLayoutParams.gravity = Gravity.TOP;
						// TRANSLUCENT together with the transparent backgrounds lets content
						// behind the strip show through around the icons.
						wmLayoutParams.format = android.graphics.PixelFormat.TRANSLUCENT;
	
						// A strip from an earlier call is replaced, so only one stays on screen.
						if (iconStripLayout != null && iconStripLayout.getParent() != null)
							windowManager.removeView(iconStripLayout);
						iconStripLayout = lay;
						windowManager.addView(lay, wmLayoutParams);
	
						// バナー広告の取得開始
						getGfAppController().startIconAd();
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
		try {
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					try {
						// If showAds has never run, the map is empty and nothing happens;
						// INVISIBLE keeps the icons' space in the strip.
						for (GameFeatIconView icon : getGameFeatIconHash().values()) {
							icon.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						Log.d(LOG_TAG, "hideAds thread : " + e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			LogE("hideAds : " + e.getMessage(), e);
		}
	}
	
	/**
	 * Fits the 320-wide base inside the display along its tighter side. For 1080x1920 both sides
	 * reach 640x1136, so the base height is 568 and the base ratio is about 0.563; the display
	 * ratio 0.5625 is not larger, so scale = 1080/320 = 3.375. For 1920x1080 the height is under
	 * 1136, so the base height is 480 and the ratio 1.78 exceeds 0.667, giving scale = 1080/480 =
	 * 2.25.
	 */
	public static float getActualScale() {
		WindowManager windowManager = (WindowManager)PluginWrapper.getContext().getSystemService(PluginWrapper.getContext().WINDOW_SERVICE);							
		Display display = windowManager.getDefaultDisplay();
		Point dispSize = new Point();
		display.getSize(dispSize);
        boolean isHD = false;
        if (dispSize.x >= AdsGamefeat.BASE_WIDTH * 2 && dispSize.y >= AdsGamefeat.BASE_HEIGHT * 2) {
            isHD = true;
        }
        float baseHeight = (isHD) ? AdsGamefeat.BASE_HEIGHT : AdsGamefeat.BASE_HEIGHT_L;
        float baseRatio = AdsGamefeat.BASE_WIDTH / baseHeight;
        float scale = 0f;
        // A display wider than the base ratio is limited by its height, otherwise by its width, so
        // the scaled base always fits on screen.
        if (((float)dispSize.x / (float)dispSize.y) > baseRatio) {
            scale = ((float)dispSize.y) / baseHeight;
        }
        else {
            scale = ((float)dispSize.x) / AdsGamefeat.BASE_WIDTH;
        }
        return scale;
	}
	
	@Override
	public void queryPoints() {
	}

	@Override
	public void spendPoints(int pointValue) {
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
