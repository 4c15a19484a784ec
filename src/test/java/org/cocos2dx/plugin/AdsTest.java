/*
 * Checks the windows, views and activity starts that the four ads plug-ins produce on a launched
 * H3OSHandlerJava at a fixed 360 by 640 dp xxhdpi display, plus the scale the icon plug-ins
 * compute. Each test builds a fresh activity in launch, then wraps plug-in calls in added, which
 * runs them, drains the main looper and returns only the window views added during the call; the
 * helpers then check each view's type, tag, size and window placement.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ad_stir.webview.AdstirWebView;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import java.util.Hashtable;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.co.tellenex.escape2.android.H3OSHandlerJava;
import jp.maru.mrd.IconCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * xxhdpi is density 3, so the display is 1080 by 1920 pixels; the pixel sizes expected below
 * depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdsTest {

    private H3OSHandlerJava activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(H3OSHandlerJava.class).setup().get();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    static Hashtable<String, String> info(String... pairs) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            info.put(pairs[i], pairs[i + 1]);
        }
        return info;
    }

    /** Runs the posted main-thread work and gives the windows it added. */
    private List<View> added(Runnable call) {
        int before = windows().size();
        call.run();
        // Plug-ins post their work via PluginWrapper.runOnMainThread, so the main looper is idled
        // before counting again; the returned subList covers every window past the earlier count.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> after = windows();
        return after.subList(before, after.size());
    }

    private static WindowManager.LayoutParams window(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    /**
     * Checks type, tag, a square size of the given pixel count and a fixed -13 left margin, all
     * read from the view's layout params.
     */
    private static void assertIcon(View icon, Class<?> type, int tag, int size) {
        assertTrue(type.isInstance(icon));
        assertEquals(tag, icon.getTag());
        assertEquals(size, icon.getLayoutParams().width);
        assertEquals(size, icon.getLayoutParams().height);
        assertEquals(-13, ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).leftMargin);
    }

    /** The one top window added: a 36-unit spacer, then two 72-unit GameFeat icons tagged 1 and 2. */
    private static LinearLayout assertGamefeatStrip(List<View> strips, int children) {
        assertEquals(1, strips.size());
        LinearLayout strip = (LinearLayout) strips.get(0);
        assertEquals(Gravity.TOP, window(strip).gravity);
        assertEquals(children, strip.getChildCount());
        // 36 × 3.375 = 121.5 px, expected as 121, and 72 × 3.375 = 243 px for each icon, 3.375
        // being the scale at this display.
        assertEquals(121, strip.getChildAt(0).getLayoutParams().width);
        assertIcon(strip.getChildAt(1), GameFeatIconView.class, 1, 243);
        assertIcon(strip.getChildAt(2), GameFeatIconView.class, 2, 243);
        return strip;
    }

    @Test
    public void adstirAddsABottomBannerWindowEachCall() {
        final AdsAdstir plugin = new AdsAdstir(activity);
        plugin.configDeveloperInfo(info("AdstirID", "media-1"));

        // Both calls run inside one added, so two banners show that AdsAdstir adds a new window
        // per call rather than reusing one.
        List<View> banners = added(() -> {
            plugin.showAds(info(), 0);
            plugin.showAds(info(), 0);
        });

        assertEquals(2, banners.size());
        AdstirWebView banner = (AdstirWebView) banners.get(0);
        assertEquals("media-1", banner.media);
        assertEquals(1, banner.spot);
        assertEquals(Gravity.BOTTOM, window(banner).gravity);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, window(banner).type);
        assertTrue((window(banner).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
    }

    @Test
    public void amoadStartsTheDeclaredWallActivity() throws Exception {
        new AdsAmoad(activity).showAds(info(), 0);

        ComponentName wall = shadowOf(activity).getNextStartedActivity().getComponent();
        assertEquals(AMoAdSdkWallActivity.class.getName(), wall.getClassName());
        // getActivityInfo throws NameNotFoundException if the wall activity is not declared in the
        // manifest, which fails the test; the result is not otherwise used.
        activity.getPackageManager().getActivityInfo(wall, 0);
    }

    @Test
    public void gamefeatShowsTwoIconsOnTopAndHidesThem() {
        final AdsGamefeat plugin = new AdsGamefeat(activity);
        // Two showAds calls still give one strip, so the second call must not add another window.
        List<View> strips = added(() -> {
            plugin.showAds(info(), 0);
            plugin.showAds(info(), 0);
        });

        LinearLayout strip = assertGamefeatStrip(strips, 3);
        GameFeatIconView icon = (GameFeatIconView) strip.getChildAt(1);
        assertSame(icon.loader, ((GameFeatIconView) strip.getChildAt(2)).loader);
        assertEquals(30, icon.loader.refreshInterval);
        assertEquals(Color.TRANSPARENT, icon.loader.iconTextColor);
        assertTrue(icon.loader.iconAdStarted);

        // Hiding keeps the same strip and icon objects; it is checked only through their
        // visibility.
        added(() -> plugin.hideAds(info()));

        assertEquals(View.INVISIBLE, strip.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, strip.getChildAt(2).getVisibility());
    }

    @Test
    public void iconStripShowsTwoGamefeatAndTwoIconCells() {
        final AdsIcon plugin = new AdsIcon(activity);
        plugin.configDeveloperInfo(info("AstID", "ast-1"));
        List<View> strips = added(() -> {
            plugin.showAds(info(), 0);
            plugin.showAds(info(), 0);
        });

        LinearLayout strip = assertGamefeatStrip(strips, 5);
        assertIcon(strip.getChildAt(3), IconCell.class, 3, 256);
        assertIcon(strip.getChildAt(4), IconCell.class, 4, 256);
        GameFeatIconView gamefeat = (GameFeatIconView) strip.getChildAt(1);
        // activations is 1 after two showAds calls, so the second call does not activate GameFeat
        // again.
        assertEquals(1, gamefeat.loader.activations);
        assertTrue(gamefeat.loader.iconAdStarted);
        IconCell cell = (IconCell) strip.getChildAt(3);
        assertFalse(cell.shouldDrawTitle);
        // The media code comes from the AstID key given to configDeveloperInfo before showAds.
        assertEquals("ast-1", cell.loader.mediaCode);
        assertTrue(cell.loader.loading);
    }

    @Test
    public void spotIconIsPlacedHiddenAndShownAgain() {
        final AdsIcon plugin = new AdsIcon(activity);
        plugin.configDeveloperInfo(info("AstID", "ast-1"));
        // Passing a tag makes showAds place one IconCell window at the given x and y instead of a
        // strip; load true starts its loader.
        List<View> spots = added(() -> plugin.showAds(info("tag", "5", "x", "0", "y", "100", "load", "true"), 0));

        assertEquals(1, spots.size());
        IconCell spot = (IconCell) spots.get(0);
        // The expected tag 2005 and position -412, -494 differ from the given tag 5 and x 0, y
        // 100, so the plug-in transforms them; hideAds and the later showAds still take tag 5.
        assertEquals(2005, spot.getTag());
        assertEquals(-412, window(spot).x);
        assertEquals(-494, window(spot).y);
        assertEquals(256, window(spot).width);
        assertTrue(spot.loader.loading);

        added(() -> plugin.hideAds(info("tag", "5")));
        assertEquals(View.INVISIBLE, spot.getVisibility());

        // Showing an existing tag again adds no window and only makes the same view visible.
        assertTrue(added(() -> plugin.showAds(info("tag", "5"), 0)).isEmpty());
        assertEquals(View.VISIBLE, spot.getVisibility());
    }

    @Test
    public void actualScaleFitsTheBaseLayoutToTheDisplay() {
        assertEquals(3.375f, AdsGamefeat.getActualScale(), 0f);
        assertEquals(3.375f, AdsIcon.getActualScale(), 0f);

        // setQualifiers changes the display for the rest of this test, and both static
        // getActualScale methods follow it without rebuilding anything; mdpi is density 1, so 480
        // by 800 dp is 480 by 800 px.
        RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
        assertEquals(1.5f, AdsGamefeat.getActualScale(), 0f);
        assertEquals(1.5f, AdsIcon.getActualScale(), 0f);

        // At mdpi this display is 1920 by 1080 px.
        RuntimeEnvironment.setQualifiers("w1920dp-h1080dp-mdpi");
        assertEquals(2.25f, AdsGamefeat.getActualScale(), 0f);
        assertEquals(2.25f, AdsIcon.getActualScale(), 0f);
    }
}
