/*
 * Sends share text to one of three services chosen by the type key: twitter, facebook or line. For
 * the first two it asks the PackageManager which activities accept a plain-text ACTION_SEND. It
 * launches the first one whose class name matches a known app activity, and if none matches it
 * opens the service's mobile web page instead. The line type always opens a web address that
 * carries the URI-encoded text. Any other type does nothing, and exceptions, including those from
 * a missing type, are only logged.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import java.util.Hashtable;
import java.util.List;

public class ShareIntent implements InterfaceShare
{
	private static final String LOG_TAG = "ShareIntent";
	/**
	 * Activity class names matched against resolved activities; two names are accepted for the
	 * twitter app.
	 */
	private static String ACTIVITY_FACEBOOK = "com.facebook.katana.activity.composer.ImplicitShareIntentHandler";
	private static String ACTIVITY_TWITTER_1 = "com.twitter.android.PostActivity";
	private static String ACTIVITY_TWITTER_2 = "com.twitter.applib.PostActivity";
	
	private static Activity mContext = null;
	private static boolean bDebug = false;
	private static ShareIntent mAdapter = null;
	
	private WindowManager mWm = null;
	
	protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (ShareIntent.bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }
    
    public ShareIntent(Context context)
    {
        // The context must be an Activity, or the cast throws ClassCastException.
        ShareIntent.mContext = (Activity)context;
        ShareIntent.mAdapter = this;
    }
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) 
	{
	}
	
	@Override
	public void setDebugMode(boolean debug) 
	{
		ShareIntent.bDebug = debug;
	}

	@Override
	public void share(Hashtable<String, String> info) 
	{
		try
		{
			 String type = info.get("type");
			 String text = info.get("text");
			 
			 // Type matching is case-sensitive; a missing type makes equals throw, and the catch
			 // below logs it.
			 if(type.equals("twitter"))
				 _navigateToTwitter(text);
			 else if(type.equals("facebook"))
			 {
				 String url = info.get("url");
				 
				 _navigateToFacebook(text, url);
			 }
			 else if(type.equals("line"))
				 _navigateToLine(text);
		}
		catch (Exception e) 
		{
			ShareIntent.LogE("showBannerOnBottom : " + e.getMessage(), e);
		}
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
	
    private void _navigateToLine(String text)
    {
    	// The text is URI-encoded into the path, so spaces and other reserved characters survive
    	// in the view intent.
    	PluginWrapper.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://line.naver.jp/R/msg/text/" + Uri.encode(text))));
    }
    
    private void _navigateToFacebook(String text, String url)
    {
    	Intent intent = new Intent(Intent.ACTION_SEND);    	
    	// Text and url are joined with one space; a null url turns into the word null through
    	// string concatenation.
    	intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);  	
    	intent.setType("text/plain");
    	
    	PackageManager pm = PluginWrapper.getContext().getPackageManager();
    	List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
    	
    	// The first matching activity wins; the list order is whatever the PackageManager returns.
    	for(ResolveInfo app : activityList) 
    	{
    		 if(ACTIVITY_FACEBOOK.equals(app.activityInfo.name))
    		 {
    			 intent.addCategory(Intent.CATEGORY_LAUNCHER);
    			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_GRANT_READ_URI_PERMISSION);
    			 // setComponent below replaces the class set here, so the resolved package and
    			 // activity name are what gets launched.
    			 intent.setClassName("com.facebook.katana", app.activityInfo.name);
    			 intent.setComponent(new ComponentName(app.activityInfo.applicationInfo.packageName, app.activityInfo.name));
    			 PluginWrapper.getContext().startActivity(intent);
    			 return;
    		 }
    	}
    	
    	// Reached only when no resolved activity matches; neither the text nor the url is passed
    	// to this page.
    	PluginWrapper.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com")));
    }
	  
    private void _navigateToTwitter(String text)
    {
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	intent.putExtra(Intent.EXTRA_TEXT, text);
    	
    	PackageManager pm = PluginWrapper.getContext().getPackageManager();
    	List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
    	
    	for(ResolveInfo app : activityList) 
    	{
    		 // Either known name matches, and the package passed to setClassName depends on which
    		 // one matched.
    		 if(ACTIVITY_TWITTER_1.equals(app.activityInfo.name) || ACTIVITY_TWITTER_2.equals(app.activityInfo.name))
    		 {
    			 intent.addCategory(Intent.CATEGORY_LAUNCHER);
    			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_GRANT_READ_URI_PERMISSION);
    			 
    			 if(ACTIVITY_TWITTER_1.equals(app.activityInfo.name))
    				 intent.setClassName("com.twitter.android", app.activityInfo.name);
    			 else
    				 intent.setClassName("com.twitter.applib", app.activityInfo.name);
    			 
    			 intent.setComponent(new ComponentName(app.activityInfo.applicationInfo.packageName, app.activityInfo.name));
    			 PluginWrapper.getContext().startActivity(intent);
    			 return;
    		 }
    	}
    	
    	// This fallback carries the URI-encoded text in the query string.
    	PluginWrapper.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.twitter.com/compose/tweet?status=" + Uri.encode(text))));
    }
}
