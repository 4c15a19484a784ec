/*
 * Checks which activity ShareIntent starts for each share type on a launched H3OSHandlerJava.
 * share passes key-value pairs to the plug-in and returns the next started intent, or null when
 * none was started; install registers an app that answers plain-text ACTION_SEND through the
 * package manager of PluginWrapper's context, which is the launched activity. Each social test
 * shares once before install to see the web page, then again after to see the app's composer.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import jp.co.tellenex.escape2.android.H3OSHandlerJava;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentTest {

    private ShadowActivity activity;
    private ShareIntent plugin;

    @Before
    public void launch() {
        H3OSHandlerJava launched = Robolectric.buildActivity(H3OSHandlerJava.class).setup().get();
        activity = shadowOf(launched);
        plugin = new ShareIntent(launched);
    }

    private Intent share(String... pairs) {
        plugin.share(AdsTest.info(pairs));
        return activity.getNextStartedActivity();
    }

    private void install(String packageName, String activityName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.name = activityName;
        app.activityInfo.packageName = packageName;
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = packageName;
        // Registered for an ACTION_SEND intent of type text/plain, so only sharing that resolves
        // such an intent finds the app.
        shadowOf(PluginWrapper.getContext().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
    }

    @Test
    public void twitterOpensTheWebPageThenTheInstalledComposer() {
        // The space in the text is percent-encoded as %20 in the web URL.
        assertEquals("http://mobile.twitter.com/compose/tweet?status=hi%20there",
                share("type", "twitter", "text", "hi there").getDataString());

        install("com.twitter.android", "com.twitter.android.PostActivity");
        Intent composer = share("type", "twitter", "text", "hi there");

        assertEquals("com.twitter.android/.PostActivity", composer.getComponent().flattenToShortString());
        assertEquals("hi there", composer.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookOpensTheWebPageThenTheInstalledComposer() {
        // The Facebook web page gets a bare address, with neither text nor url in it.
        assertEquals("http://m.facebook.com",
                share("type", "facebook", "text", "hi", "url", "http://x.jp").getDataString());

        install("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
        Intent composer = share("type", "facebook", "text", "hi", "url", "http://x.jp");

        assertEquals("com.facebook.katana.activity.composer.ImplicitShareIntentHandler",
                composer.getComponent().getClassName());
        // The composer's text is the text and url joined by one space.
        assertEquals("hi http://x.jp", composer.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lineOpensTheMessageLinkAndNoTypeStartsNothing() {
        assertEquals("http://line.naver.jp/R/msg/text/hi%20there",
                share("type", "line", "text", "hi there").getDataString());

        // Without a type no activity is started at all, not even a web page.
        assertNull(share("text", "hi"));
    }
}
