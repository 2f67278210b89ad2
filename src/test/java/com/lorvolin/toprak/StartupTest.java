/*
 * Covers start-up: IntegrityGuard's check run directly in the test app, the same class registered
 * as activity lifecycle callbacks, and the first status the launcher shows. The check must throw
 * and leave its verified and registered flags false. As callbacks, the guard follows the resumed
 * activity, logs the update check, and shows a toast once the window has focus.
 */
package com.lorvolin.toprak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import app.integrity.IntegrityGuard;
import app.integrity.StreamUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start: the integrity check, what stands behind it, and the launcher it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void integrityCheckRefusesAnUnsignedApp() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The test app is unsigned, so the check must throw a SecurityException; reaching fail
            // means it passed.
            IntegrityGuard.verifyIntegrity(app);
            fail("the check passed");
        } catch (SecurityException e) {
            assertEquals("SAMPLEGUARD Integrity error", e.getMessage());
        }
        assertFalse(StreamUtil.verified);
        assertFalse(IntegrityGuard.callbacksRegistered);
    }

    @Test
    public void trackingUpdateCheckAndFocusToastRunOnResume() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new IntegrityGuard());
        ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
        // The guard holds the resumed activity in currentActivity and clears it on pause.
        assertSame(c.get(), IntegrityGuard.currentActivity.get());
        assertTrue(ShadowLog.getLogsForTag("AV-FM26").stream()
                .anyMatch(l -> l.msg.equals("Update check unavailable")));
        c.windowFocusChanged(true);
        // The toast is posted to the looper, so a second of idle time lets it show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("SAMPLEGUARD.EXAMPLE", ShadowToast.getTextOfLatestToast());
        c.pause();
        assertNull(IntegrityGuard.currentActivity.get());
    }

    @Test
    public void launcherShowsItsStatusFromTheResources() {
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(a.getWindow().getDecorView()).contains(a.getString(R.string.launcher_status_need)));
    }

    /**
     * Every TextView counts here, shown or not, depth first, and each text is returned whole in a
     * list.
     */
    static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }
}
