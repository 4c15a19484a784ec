/*
 * Drives each plug-in in the order the game would and prints, after every call, only the windows
 * and activity starts that call produced. The fields carry state between steps: activity is set
 * first and every plug-in is built on it, and windowsSeen counts the window views already printed,
 * so report must follow each call to keep later output from repeating earlier windows.
 */
package jp.co.tellenex.escape2.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.plugin.InterfaceAds;
import org.cocos2dx.plugin.InterfaceShare;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start, run by the README's start command: Android launches H3OSHandlerJava, then this does
 * what the native game does, calling its static methods and the plug-ins that the engine's
 * plug-in layer creates by class name, and prints what came back. It is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartExample {

    private H3OSHandlerJava activity;
    private int windowsSeen;

    @Test
    public void start() throws Exception {
        activity = Robolectric.buildActivity(H3OSHandlerJava.class).setup().get();
        System.out.println("launched " + activity.getLocalClassName() + " (" + activity.getTitle()
                + "), PluginWrapper.getContext() is it: " + (PluginWrapper.getContext() == activity));
        // Counts the windows already present after launch, so the first report lists only plug-in
        // windows.
        windowsSeen = windows().size();
        System.out.println("getUUID: " + H3OSHandlerJava.getUUID());
        System.out.println("getOSVersion: " + H3OSHandlerJava.getOSVersion());

        InterfaceAds adstir = (InterfaceAds) plugin("AdsAdstir");
        adstir.configDeveloperInfo(info("AdstirID", "adstir-media"));
        adstir.showAds(info(), 0);
        report("AdsAdstir.showAds");

        ((InterfaceAds) plugin("AdsAmoad")).showAds(info(), 0);
        report("AdsAmoad.showAds");

        InterfaceAds gamefeat = (InterfaceAds) plugin("AdsGamefeat");
        gamefeat.showAds(info(), 0);
        // report gives the views this call added; the strip is kept so its two icons can be
        // described after hideAds has run.
        ViewGroup strip = (ViewGroup) report("AdsGamefeat.showAds").get(0);
        gamefeat.hideAds(info());
        report("AdsGamefeat.hideAds");
        System.out.println("  icons: " + describe(strip.getChildAt(1)) + ", " + describe(strip.getChildAt(2)));

        InterfaceAds icon = (InterfaceAds) plugin("AdsIcon");
        icon.configDeveloperInfo(info("AstID", "ast-media"));
        icon.showAds(info(), 0);
        report("AdsIcon.showAds");
        // A tag makes showAds place a single spot icon at x and y instead of the strip; the same
        // tag later hides and reshows it.
        icon.showAds(info("tag", "5", "x", "0", "y", "100", "load", "true"), 0);
        View spot = report("AdsIcon.showAds tag 5").get(0);
        icon.hideAds(info("tag", "5"));
        report("AdsIcon.hideAds tag 5");
        System.out.println("  spot icon: " + describe(spot));
        // Showing the same tag again adds no window, so the second description of spot shows
        // whether the existing icon became visible again.
        icon.showAds(info("tag", "5"), 0);
        report("AdsIcon.showAds tag 5 again");
        System.out.println("  spot icon: " + describe(spot));

        InterfaceShare share = (InterfaceShare) plugin("ShareIntent");
        share.share(info("type", "twitter", "text", "Escaped!"));
        report("ShareIntent.share twitter");
        share.share(info("type", "facebook", "text", "Escaped!", "url", "http://example.com/"));
        report("ShareIntent.share facebook");
        share.share(info("type", "line", "text", "Escaped!"));
        report("ShareIntent.share line");
        // Without a type no activity is started, so this report prints only the call name.
        share.share(info("text", "Escaped!"));
        report("ShareIntent.share without type");
    }

    /** Creates a plug-in by its class name with the activity, as the engine's plug-in loader does. */
    private Object plugin(String name) throws Exception {
        // The class needs a public constructor taking a Context; a missing class or constructor
        // throws out of start.
        return Class.forName("org.cocos2dx.plugin." + name).getConstructor(Context.class).newInstance(activity);
    }

    /**
     * Pairs are read as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException, and a null key or value throws NullPointerException because
     * Hashtable rejects nulls.
     */
    private static Hashtable<String, String> info(String... pairs) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            info.put(pairs[i], pairs[i + 1]);
        }
        return info;
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** Runs the posted main-thread work, then prints the windows added and the activities started. */
    private List<View> report(String call) {
        // Plug-ins add their windows through PluginWrapper.runOnMainThread, which posts to the
        // main looper; without idling here nothing from the call would be listed yet.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(call + ":");
        List<View> windows = windows();
        // subList is taken before windowsSeen moves on, so with 1 window seen and 2 now it holds
        // just the view at index 1.
        List<View> added = windows.subList(windowsSeen, windows.size());
        windowsSeen = windows.size();
        for (View view : added) {
            WindowManager.LayoutParams window = (WindowManager.LayoutParams) view.getLayoutParams();
            System.out.println("  window gravity=" + window.gravity + " x=" + window.x + " y=" + window.y
                    + ": " + describe(view));
        }
        // Drains the queue of started activities; web page intents have no component, so their
        // data URI is printed instead.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  started " + (started.getComponent() != null
                    ? started.getComponent().getClassName() : started.getDataString()));
        }
        return added;
    }

    private static String describe(View view) {
        // Any visibility other than VISIBLE, GONE included, prints as INVISIBLE; the view must
        // have layout params or this throws.
        String text = view.getClass().getSimpleName() + " tag=" + view.getTag() + " width="
                + view.getLayoutParams().width + (view.getVisibility() == View.VISIBLE ? " VISIBLE" : " INVISIBLE");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are described recursively, each on its own line with the same four-space
            // indent whatever the depth.
            for (int i = 0; i < group.getChildCount(); i++) {
                text += "\n    " + describe(group.getChildAt(i));
            }
        }
        return text;
    }
}
