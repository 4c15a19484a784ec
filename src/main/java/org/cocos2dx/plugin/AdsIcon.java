/*
 * Shows icon ads over a cocos2d-x game as Android panel windows, in answer to the plugin's show
 * and hide calls. showAds without a tag builds a strip at the top of the screen holding two
 * GameFeatIconView and two IconCell icons. With a tag, showAds shows a single IconCell spot icon
 * placed in design coordinates, creating it first if needed. All view work is posted through
 * PluginWrapper.runOnMainThread. The lazily made GameFeat controller, IconLoader and both icon
 * maps are static, so every instance shares them, and getActualScale turns every design size and
 * offset into pixels.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Hashtable;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

@SuppressLint("NewApi") public class AdsIcon  implements InterfaceAds
{
	private static final String LOG_TAG = "AdsIcon";
	/**
	 * Media id given to the IconLoader when it is built; it is null if the AstID key is absent.
	 */
	public static String mediaId = "";
	/**
	 * Static, so the GameFeat activation in showAds runs once for all instances, not once per
	 * instance.
	 */
	public static boolean gfActivated = false;
	private static Activity mContext = null;
	private static boolean bDebug = false;
	private static AdsIcon mAdapter = null;
	
	/**
	 * Spot icons are stored under tag + 2000 in the same map as the strip's icons, which use keys
	 * 1 and 2, keeping the two kinds apart for small tags.
	 */
	private static int SPOT_ICON_TAG_START_FROM = 2000;
	/**
	 * Design area that spot coordinates refer to: 320 by 568 on displays at least twice that size
	 * in both directions, otherwise 320 by BASE_HEIGHT_L.
	 */
	private static float BASE_WIDTH = 320f;
	private static float BASE_HEIGHT = 568.0f;
	private static float BASE_HEIGHT_L = 480f;
	/**
	 * Icon sizes in design units; each is multiplied by getActualScale() before it is used as
	 * pixels.
	 */
	private static int GAMEFEAT_ICON_WIDTH = 72;
	private static int GAMEFEAT_ICON_HEIGHT = 72;
	private static int AST_ICON_WIDTH = 76;
	private static int AST_ICON_HEIGHT = 76;
		
	private WindowManager mWm = null;
	
	private static GameFeatAppController gameFeat = null;
	private static IconLoader<Integer> ast = null;
	/**
	 * The GameFeat map only ever holds the strip keys 1 and 2; the IconCell map holds strip and
	 * spot icons.
	 */
	private static HashMap<Integer, GameFeatIconView> iconGameFeatIconHash = null;
	private static HashMap<Integer, IconCell> iconAstIconHash = null;
	/**
	 * The strip now added to the window manager, kept so the next untagged showAds can remove it
	 * first.
	 */
	private static LinearLayout iconStripLayout = null;
	
	/**
	 * Logs whatever the debug setting, and also prints the stack trace.
	 */
	protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    /**
     * Output only appears after setDebugMode(true).
     */
    protected static void LogD(String msg) {
        if (AdsIcon.bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }
    
    /**
     * The context must be an Activity; any other Context fails the cast with ClassCastException.
     */
    public AdsIcon(Context context)
    {
        AdsIcon.mContext = (Activity)context;
        AdsIcon.mAdapter = this;
    }
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) 
	{
		// Must run before the IconLoader is first built, since getAstIconLoader reads mediaId only
		// at that moment.
		AdsIcon.mediaId = devInfo.get("AstID");
	}
	
	@Override
	public void setDebugMode(boolean debug) 
	{
		AdsIcon.bDebug = debug;
	}
	
	/**
	 * Builds the controller on first use with a refresh interval of 30; later calls return the
	 * same object.
	 */
	private static GameFeatAppController getGfAppController() {
		if (AdsIcon.gameFeat == null) {
			AdsIcon.gameFeat = new GameFeatAppController();
			AdsIcon.gameFeat.init(PluginWrapper.getContext());
			AdsIcon.gameFeat.setRefreshInterval(30);
        }
        return AdsIcon.gameFeat;
    }
	/**
	 * The loader keeps the mediaId it was built with, so a later configDeveloperInfo does not
	 * reach it.
	 */
	private static IconLoader<Integer> getAstIconLoader() {
        if (AdsIcon.ast == null) {
        	AdsIcon.ast = new IconLoader<Integer>(AdsIcon.mediaId, PluginWrapper.getContext());
        	AdsIcon.ast.setRefreshInterval(30);
        }
        return AdsIcon.ast;
    }
	
	/**
	 * Both maps are created on first access and never replaced, so entries from earlier calls stay
	 * visible to later ones.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, GameFeatIconView> getGameFeatIconHash() {
        if (AdsIcon.iconGameFeatIconHash == null) {
        	AdsIcon.iconGameFeatIconHash = new HashMap<Integer, GameFeatIconView>();
        }
        return AdsIcon.iconGameFeatIconHash;
    }
	
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, IconCell> getAstIconHash() {
        if (AdsIcon.iconAstIconHash == null) {
        	AdsIcon.iconAstIconHash = new HashMap<Integer, IconCell>();
        }
        return AdsIcon.iconAstIconHash;
    }
	
	/**
	 * Calls activateGF with fixed flags and sets gfActivated so that showAds skips this step
	 * afterwards.
	 */
	public void activateGfController() 
	{
		AdsIcon.getGfAppController().activateGF(PluginWrapper.getContext(), false, true, true);
		gfActivated = true;
	}

	/**
	 * A non-null tag selects the spot-icon path, which reads x, y and load from info; without a
	 * tag the icon strip is built. A missing load value parses to false through Boolean.valueOf.
	 */
	@Override
	public void showAds(Hashtable<String, String> info, int pos) 
	{
		if(!gfActivated)
			activateGfController();
		
		if(info.get("tag") != null)
		{
			// The tag must parse as an int; spot keys are tag plus 2000, so tag 5 is stored under
			// 2005.
			final int tag = Integer.valueOf(info.get("tag"));
			LogD("showAds 1 tag " + (SPOT_ICON_TAG_START_FROM + tag));
			
			if (AdsIcon.getAstIconHash().containsKey(SPOT_ICON_TAG_START_FROM + tag))
			{
				// An icon that already exists is only made visible again, on the main thread where
				// views may be changed.
				PluginWrapper.runOnMainThread(new Runnable()  
		    	{
					@Override
					public void run() 
					{
						try
						{
							LogD("showAds 3 tag " + (tag + SPOT_ICON_TAG_START_FROM));
							AdsIcon.getAstIconHash().get(tag + SPOT_ICON_TAG_START_FROM).setVisibility(View.VISIBLE);
						} 
						catch (Exception e)
						{
							Log.d(LOG_TAG, "showSpotIcon thread : " + e.getMessage());
						}
					}
		    	});
				
				return;
			}
			else
			{
				LogD("showAds 2 tag " + tag);
				// x and y are in design units; _createSpotIcon converts them to window pixels.
				_createSpotIcon(Float.valueOf(info.get("x")), Float.valueOf(info.get("y")), tag, Boolean.valueOf(info.get("load")));
			}
			
			return;
		}
		
		try
		{
			PluginWrapper.runOnMainThread(new Runnable() 
			{
				@SuppressLint("ResourceAsColor") 
				public void run() 
				{
					try 
					{
						 WindowManager windowManager = (WindowManager)PluginWrapper.getContext().getSystemService(PluginWrapper.getContext().WINDOW_SERVICE);
						 Resources resource = PluginWrapper.getContext().getResources();
						 // On a 1080x1920 display this is 3.375, so a 76-unit IconCell becomes
						 // (int)256.5 = 256 pixels wide.
						 float scale = getActualScale();
						 
						 int colorTransparent = resource.getColor(android.R.color.transparent);
						 	LinearLayout layout = new LinearLayout(PluginWrapper.getContext());
							// An empty LinearLayout with this width serves as a 36-unit spacer
							// before the first icon.
							LayoutParams layoutParamsIconMarginLeft = new LayoutParams((int)(36 * scale), LayoutParams.FILL_PARENT);
							LayoutParams layoutParamsIconGameFeat = new LayoutParams((int)(GAMEFEAT_ICON_WIDTH * scale), (int)(GAMEFEAT_ICON_HEIGHT * scale));
							LayoutParams layoutParamsIconAst = new LayoutParams((int)(AST_ICON_WIDTH * scale), (int)(AST_ICON_HEIGHT * scale));
							// Negative left margins of 4 units pull each icon toward its left
							// neighbour.
							layoutParamsIconGameFeat.leftMargin = (int)(-4 * scale);
							layoutParamsIconAst.leftMargin = (int)(-4 * scale);
							layoutParamsIconGameFeat.gravity = Gravity.CENTER_HORIZONTAL;//center_horizontal
							layoutParamsIconAst.gravity = Gravity.CENTER_HORIZONTAL;//center_horizontal
						    // The two icons of each kind share one layout params object and one
						    // loader per kind.
						    GameFeatIconView icon1_gf = new GameFeatIconView(PluginWrapper.getContext());//gf
						    GameFeatIconView icon2_gf = new GameFeatIconView(PluginWrapper.getContext());//gf
						    IconCell icon1_ast = new IconCell(PluginWrapper.getContext());//asto	
						    IconCell icon2_ast = new IconCell(PluginWrapper.getContext());//asto
						    icon1_gf.setLayoutParams(layoutParamsIconGameFeat);//gf
						    icon2_gf.setLayoutParams(layoutParamsIconGameFeat);//gf
						    icon1_ast.setLayoutParams(layoutParamsIconAst);//asto
						    icon2_ast.setLayoutParams(layoutParamsIconAst);//asto
						    // Transparent title text on the controller hides the GameFeat
						    // captions; IconCell titles are switched off directly below.
						    getGfAppController().setIconTextColor(colorTransparent);
						    icon1_ast.setShouldDrawTitle(false);//asto
						    icon2_ast.setShouldDrawTitle(false);//asto
						    icon1_gf.setBackgroundColor(colorTransparent);//gf
						    icon2_gf.setBackgroundColor(colorTransparent);//gf
						    icon1_ast.setBackgroundColor(colorTransparent);//asto
						    icon2_ast.setBackgroundColor(colorTransparent);	//asto					    
						    icon1_gf.addLoader(getGfAppController());//gf
							icon2_gf.addLoader(getGfAppController());//gf
							icon1_ast.addToIconLoader(getAstIconLoader());//asto
							icon2_ast.addToIconLoader(getAstIconLoader());//asto
						    // View tags 1 to 4 label the four strip icons, while the map keys
						    // below are 1 and 2 within each kind.
						    icon1_gf.setTag(1);//gf
						    icon2_gf.setTag(2);//gf
						    icon1_ast.setTag(3);//asto
						    icon2_ast.setTag(4);//asto
						    layout.addView(new LinearLayout(PluginWrapper.getContext()), layoutParamsIconMarginLeft);
						    layout.addView(icon1_gf);//gf
						    layout.addView(icon2_gf);//gf
						    layout.addView(icon1_ast);//asto
						    layout.addView(icon2_ast);	//asto		  
							
							// Keys 1 and 2 overwrite the entries stored by any earlier strip.
							AdsIcon.getGameFeatIconHash().put(1, icon1_gf);//gf
							AdsIcon.getGameFeatIconHash().put(2, icon2_gf);//gf
							AdsIcon.getAstIconHash().put(1, icon1_ast);//asto
							AdsIcon.getAstIconHash().put(2, icon2_ast);	//asto
						        
						    // Panel window sized to its content, pinned to the top and never
						    // focusable, so key events keep going to the game.
						    WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
						    wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL; 
						    wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
						    wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;	
						    wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
						    wmLayoutParams.gravity = Gravity.TOP;
						    wmLayoutParams.format = PixelFormat.TRANSLUCENT;
						    
						    // A strip from an earlier call is replaced, so only one stays on screen.
						    if (AdsIcon.iconStripLayout != null && AdsIcon.iconStripLayout.getParent() != null)
						    	windowManager.removeView(AdsIcon.iconStripLayout);
						    AdsIcon.iconStripLayout = layout;
						    windowManager.addView(layout, wmLayoutParams);
						    // Loading starts only after the views are attached and registered with
						    // their loaders.
						    getGfAppController().startIconAd();//gf
						    getAstIconLoader().startLoading();//asto					
					} 
					catch (Exception e) 
					{
						// A failure on the main thread is only logged at debug level.
						Log.d(LOG_TAG, "showBannerOnBottom thread : " + e.getMessage());
					}
				}
			});
		} 
		catch (Exception e) 
		{
			AdsIcon.LogE("showBannerOnBottom : " + e.getMessage(), e);
		}
	}
	
	/**
	 * Only spot icons can be hidden: without a tag nothing happens and the strip stays. A tag with
	 * no stored icon is skipped. A hidden icon stays in its window and keeps its map entry, so a
	 * later showAds just makes it visible.
	 */
	@Override
	public void hideAds(Hashtable<String, String> adsInfo) 
	{
		try
		{
			
			if(adsInfo.get("tag") != null)
			{
				final int tag = Integer.valueOf(adsInfo.get("tag"));
				
				LogD("hideAds 1 tag " + tag);
				
				PluginWrapper.runOnMainThread(new Runnable()  
	    		{
					@Override
					public void run() 
					{
						try
						{
							LogD("hideAds 2 tag " + (tag + SPOT_ICON_TAG_START_FROM));
							if (AdsIcon.getAstIconHash().containsKey(tag + SPOT_ICON_TAG_START_FROM))
								AdsIcon.getAstIconHash().get(tag + SPOT_ICON_TAG_START_FROM).setVisibility(View.INVISIBLE);
						} 
						catch (Exception e)
						{
							Log.d(LOG_TAG, "hideSpotIcon thread : " + e.getMessage());
						}
					}
	    		});
			}
		}
		catch (Exception e)
		{
			Log.d(LOG_TAG, "hideSpotIcon : " + e.getMessage());
		}
	}
	
	@Override
	public void queryPoints() 
	{
	}

	@Override
	public void spendPoints(int points) 
	{
	}
	
	/**
	 * Returns the icon already stored for the tag, or null once creation has been posted to the
	 * main thread; the new icon can then be reached only through the map, after that runnable has
	 * run. The call never waits for it.
	 */
	@SuppressLint("NewApi") 
	public static IconCell _createSpotIcon(final float x, final float y, final int tag, final boolean load) 
	{		
		try
		{
			LogD("_createSpotIcon 1 tag " + (SPOT_ICON_TAG_START_FROM + tag));
			
			IconCell icon = AdsIcon.getAstIconHash().get(SPOT_ICON_TAG_START_FROM + tag);
			
			if(icon != null)
				return icon;
			
			PluginWrapper.runOnMainThread(new Runnable()  
			{
			     @Override
			     public void run() 
			     {
			    	 try
			    	 {
			    		 // An earlier call for the same tag may have stored its icon since the
			    		 // calling thread's check.
			    		 if (AdsIcon.getAstIconHash().containsKey(SPOT_ICON_TAG_START_FROM + tag))
			    			 return;
			    		 WindowManager windowManager = (WindowManager)PluginWrapper.getContext().getSystemService(PluginWrapper.getContext().WINDOW_SERVICE);
						 Display display = windowManager.getDefaultDisplay();
						 Resources resource = PluginWrapper.getContext().getResources();
						 Point dispSize = new Point();
						 display.getSize(dispSize);
						 float scale = getActualScale();
						 
						 int colorTransparent = resource.getColor(android.R.color.transparent);
					     RelativeLayout.LayoutParams layoutParamsIcon = new RelativeLayout.LayoutParams((int)(AST_ICON_WIDTH * scale), (int)(AST_ICON_HEIGHT * scale));						
					     IconCell icon_ast = new IconCell(PluginWrapper.getContext());//asto	
					     icon_ast.setLayoutParams(layoutParamsIcon);//asto
					     icon_ast.setShouldDrawTitle(false);//asto
					     icon_ast.setBackgroundColor(colorTransparent);//asto					   
						 icon_ast.addToIconLoader(AdsIcon.getAstIconLoader());//asto
						 icon_ast.setTag(tag + SPOT_ICON_TAG_START_FROM);
						 
						// offsets of the scaled design area inside the display
						int marginLeft = (int)(dispSize.x - BASE_WIDTH * scale) / 2;
						int marginTop = (int)(dispSize.y - BASE_HEIGHT * scale) / 2;
						 
						LogD("_createSpotIcon 2 tag " + (tag + SPOT_ICON_TAG_START_FROM));
						 
					    // Registering under the spot key lets showAds and hideAds find the icon
					    // and stops a second creation for the same tag.
					    AdsIcon.getAstIconHash().put(SPOT_ICON_TAG_START_FROM + tag, icon_ast);//asto
					        
					    // window position is relative to the display centre
					    WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
					    wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
					    // For a 1080x1920 display, scale 3.375 and x = 100: marginLeft is 0, so x
					    // = 337 + 0 - 540 + 128 = -75.
					    wmLayoutParams.x = (int)(x * scale) + marginLeft - dispSize.x / 2 + (int)(AST_ICON_WIDTH * scale / 2);
					    // For y = 200: marginTop is (int)(1920 - 1917) / 2 = 1, so y = 675 + 1 -
					    // 960 + 128 = -156.
					    wmLayoutParams.y = (int)(y * scale) + marginTop - dispSize.y / 2 + (int)(AST_ICON_HEIGHT * scale / 2);
					    wmLayoutParams.width = (int)(AST_ICON_WIDTH * scale);
					    wmLayoutParams.height = (int)(AST_ICON_HEIGHT * scale);						    
					    wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					    wmLayoutParams.format = PixelFormat.TRANSLUCENT;
						    
					    windowManager.addView(icon_ast, wmLayoutParams);
					    
						// The loader is shared, so this restart affects every cell on it, the
						// strip icons included.
						if(load)
						{
							getAstIconLoader().stopLoading();//asto
							getAstIconLoader().startLoading();					    
						}
			    	 }
			    	 catch (Exception e)
			    	 {
			    		 Log.d(LOG_TAG, "_createSpotIcon thread : " + e.getMessage());
			    	 }
			     }
		   });
		}
		catch (Exception e) 
		{
			Log.d(LOG_TAG, "_createSpotIcon : " + e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Displays of at least 640x1136 use the 320x568 base, and smaller ones use 320x480; the scale
	 * fits the base to the display's tighter side. 1080x1920 counts as HD, and 0.5625 is below
	 * 320/568, so the scale is 1080/320 = 3.375. 480x800 uses the 480 base and gets 480/320 = 1.5,
	 * and a landscape 1920x1080 gets 1080/568, about 1.90.
	 */
	public static float getActualScale()
	{
		Display display = ((WindowManager)PluginWrapper.getContext().getSystemService(PluginWrapper.getContext().WINDOW_SERVICE)).getDefaultDisplay();
		 
		 Point dispSize = new Point();
		 display.getSize(dispSize);
		 
		 int actualWidth = dispSize.x;
		 int actualHeight = dispSize.y;
		 
		 boolean isHD = actualWidth >= BASE_WIDTH * 2 && actualHeight >= BASE_HEIGHT * 2;
		 float actualScale;
		 float realBaseHeight = isHD ? BASE_HEIGHT : BASE_HEIGHT_L;
		 float baseRatio = BASE_WIDTH / realBaseHeight;
		 
		 // fit the base size to the limiting display dimension
		 if ((float)actualWidth / (float)actualHeight > baseRatio)
		 {
			 actualScale = (float)actualHeight / realBaseHeight;
		 }
		 else
		 {
			 actualScale = (float)actualWidth / BASE_WIDTH;
		 }
		
		 return actualScale;
	}
	
	@Override
	public String getSDKVersion() 
	{
		return null;
    }
    
    @Override
    public String getPluginVersion() 
    {
        return "0.1";
    }
}
