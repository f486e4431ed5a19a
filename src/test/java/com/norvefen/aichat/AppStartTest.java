/*
 * Checks that the app starts under Robolectric. The launcher activity must hand over to the chat
 * screen, which must inflate its pager and left menu. Every activity the manifest lists must also
 * build through setup with one shared set of extras. The second test gathers every failure before
 * asserting, so a single run names all screens that throw.
 */
package com.norvefen.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTest {

    /** The launcher runs under the manifest's theme and hands over to the chat screen. */
    @Test
    public void launcherOpensChatScreen() {
        // setup() takes the splash through create, start and resume; it must record a start of the
        // next screen, which the test then reads back.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));
        // getNextStartedActivity takes the recorded intent off the list; with no start recorded it
        // is null and the next line fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is passed on, so the chat screen receives exactly what the splash
        // sent.
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.viewPager));
        assertNotNull(main.findViewById(R.id.fragment_leftmenu));
    }

    /** Every activity of the manifest is created and shown, with the extras its callers pass. */
    @Test
    public void everyManifestActivityStarts() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES)
                .activities;
        // A floor on the count keeps the loop from passing with nothing checked when few or no
        // activities are listed.
        assertTrue(activities.length > 40);
        StringBuilder failed = new StringBuilder();
        for (ActivityInfo info : activities) {
            try {
                // asSubclass throws for a class that is not an Activity; catching Throwable also
                // records errors and failed assertions, and the loop goes on.
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                Robolectric.buildActivity(type, extrasFor(type)).setup();
            } catch (Throwable t) {
                failed.append(info.name).append(": ").append(t).append('\n');
            }
        }
        // Comparing against "" puts the whole list of failures into the assertion message.
        assertEquals("", failed.toString());
    }

    /**
     * One intent carries every extra any screen reads; a screen ignores the extras it does not
     * use.
     */
    private static Intent extrasFor(Class<?> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // as the device lists, the health dynamics list, the carrier's sign-in and the chat's video links pass them
        intent.putExtra("id", "1").putExtra("createTime", "2026-12-01 08:00:00").putExtra("equipment_ns", "SN1")
                .putExtra("type", "CGM").putExtra("SYSMODEL", "CT4").putExtra("macIp", "")
                .putExtra("index", "0").putExtra("loginToken", "unknown").putExtra("VIDEO_URL", "http://127.0.0.1/a.mp4")
                .putStringArrayListExtra("filePath", new java.util.ArrayList<>(java.util.List.of("http://127.0.0.1/a.png")));
        return intent;
    }
}
