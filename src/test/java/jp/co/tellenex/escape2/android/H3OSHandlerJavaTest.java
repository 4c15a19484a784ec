/*
 * Launches H3OSHandlerJava under Robolectric and checks what the rest of the program relies on:
 * that it is the package's launch activity, that creating it hands it to PluginWrapper, that its
 * label and icon come from resources, and what its two static helpers return.
 */
package jp.co.tellenex.escape2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H3OSHandlerJavaTest {

    @Test
    public void launcherStartsTheActivityAndHandsItToThePluginLayer() {
        H3OSHandlerJava activity = Robolectric.buildActivity(H3OSHandlerJava.class).setup().get();
        PackageManager pm = activity.getPackageManager();

        // The launch intent resolves to this class only if the manifest declares it as the
        // launcher entry.
        assertEquals(H3OSHandlerJava.class.getName(),
                pm.getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
        assertSame(activity, PluginWrapper.getContext());
        ApplicationInfo app = activity.getApplicationInfo();
        assertEquals(activity.getString(R.string.app_name), app.loadLabel(pm).toString());
        assertEquals(R.drawable.icon, app.icon);
        assertNotNull(activity.getDrawable(app.icon));
    }

    @Test
    public void getUUIDGivesANewRandomUUIDEachCall() {
        String first = H3OSHandlerJava.getUUID();

        // Parsing and reprinting gives the same string only when getUUID already returns the
        // canonical lowercase 36-character form.
        assertEquals(first, UUID.fromString(first).toString());
        assertNotEquals(first, H3OSHandlerJava.getUUID());
    }

    @Test
    public void getOSVersionGivesTheApiLevel() {
        assertEquals(35.0f, H3OSHandlerJava.getOSVersion(), 0f);
    }
}
