/*
 * Runs DmActivity in Robolectric with the game folders present but empty plus an .imported marker,
 * and checks the screen's layering, pad input, FPS overlay, display settings, save guard service,
 * back handling, missing-file messages and the name dialog. play() prepares the files, pauses the
 * choreographer and builds the activity; top() counts the root's children from the end, so it
 * depends on the order the activity adds them.
 */
package com.lorvolin.toprak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.*;
import android.view.*;
import android.widget.*;
import engine.GameHost;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DmActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    /** The game's files in place, then Play. */
    private ActivityController<DmActivity> play() throws Exception {
        GameFiles.dataDir(app).mkdirs();
        GameFiles.runtime(app).mkdirs();
        // With both folders present, the marker is what separates a running engine here from the
        // start-failed text in missingFilesAreSaidInsteadOfPlaying.
        new File(GameFiles.runtime(app), ".imported").createNewFile();
        // The camera overlays ask for every frame: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<DmActivity> c = Robolectric.buildActivity(DmActivity.class).setup();
        // One frame delay of looper time lets the first due frame run before views are measured or
        // touched.
        main.idleFor(ShadowChoreographer.getFrameDelay());
        return c;
    }

    /** The n-th view from the top: 1 the FpsView, 2 the camera buttons, 4 the pad. */
    private static View top(DmActivity a, int n) {
        // The content view's first child is the activity's root; counting back from the last child
        // goes from the top of the drawing order down.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - n);
    }

    @Test public void playRunsTheGameUnderThePad() throws Exception {
        DmActivity a = play().get();
        View pad = top(a, 4);
        assertTrue(top(a, 1) instanceof FpsView);
        // 93% across and 62% down the pad is where the touch must give buttons 1 and start the
        // vibrator; ACTION_UP brings buttons back to 0.
        float x = 0.93f * pad.getWidth(), y = 0.62f * pad.getHeight();
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(1, DmActivity.engine.buttons);
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(0, DmActivity.engine.buttons);
        // The camera's ◀ lies above the pad.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0.07f * pad.getWidth(), 0.42f * pad.getHeight(), 0));
        assertTrue(DmActivity.engine.camLeft);
    }

    @Test public void fpsOverlayShowsFramesAndBattery() throws Exception {
        // The sticky battery broadcast, 42 of 100, is in place before the activity starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        DmActivity a = play().get();
        ((VirtualPad) top(a, 4)).settings().showFps = true;
        Canvas c = new Canvas();
        // 30 engine draws followed by one second of looper time must read as 30 fps; the canvas
        // history is cleared so the overlay's text is event 0.
        for (int i = 0; i < 30; i++) DmActivity.engine.draw(c);
        main.idleFor(Duration.ofSeconds(1));
        shadowOf(c).resetCanvasHistory();
        top(a, 1).draw(c);
        assertEquals("30 fps · 42%", shadowOf(c).getDrawnTextEvent(0).text);
    }

    @Test public void missingFilesAreSaidInsteadOfPlaying() {
        // Clears the engine left by other tests so the final assertNull shows none was made.
        DmActivity.engine = null;
        assertEquals(app.getString(R.string.dmAndroidMissingData), said());
        GameFiles.dataDir(app).mkdirs();
        assertEquals(app.getString(R.string.dmAndroidMissingModules), said());
        GameFiles.runtime(app).mkdirs();
        assertEquals(app.getString(R.string.dmAndroidStartFailed, GameFiles.base(app)), said());
        assertNull(DmActivity.engine);
    }

    private static String said() {
        // Builds a fresh activity each call and reads the message as the content view's first
        // child.
        DmActivity a = Robolectric.buildActivity(DmActivity.class).setup().get();
        return ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test public void displaySettingsReachWindowAndGame() throws Exception {
        DmActivity a = play().get();
        PadSettings s = ((VirtualPad) top(a, 4)).settings();
        s.brightness = 0.5f;
        s.displayHz = 120;
        s.fpsCap = 30;
        s.statusLine = true;
        a.applyDisplay();
        WindowManager.LayoutParams lp = a.getWindow().getAttributes();
        assertEquals(0.5f, lp.screenBrightness, 0);
        assertEquals(120f, lp.preferredRefreshRate, 0);
        // statusLine true must leave FLAG_FULLSCREEN clear.
        assertEquals(0, lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(30, DmActivity.engine.fpsCap);
    }

    /**
     * The first leave starts SaveGuardService; returning before the service is created makes it
     * stop itself on its first command. The second leave keeps it in the foreground on save_guard
     * until exactly 25,000 ms: running at 24,999, stopped 1 ms later.
     */
    @Test public void leavingKeepsASaveGuardForMaxMsAndReturnEndsIt() throws Exception {
        ActivityController<DmActivity> c = play();
        c.pause().stop();
        assertEquals(SaveGuardService.class.getName(),
            shadowOf(app).getNextStartedService().getComponent().getClassName());
        c.restart().resume();
        // Back before the guard is up: it comes up, then stops at once.
        ServiceController<SaveGuardService> guard = guard();
        assertTrue(shadowOf(guard.get()).isStoppedBySelf());
        guard.destroy();
        c.pause().stop();
        ShadowService shadow = shadowOf((guard = guard()).get());
        assertEquals("save_guard", shadow.getLastForegroundNotification().getChannelId());
        main.idleFor(Duration.ofMillis(24999));
        assertFalse(shadow.isStoppedBySelf());
        main.idleFor(Duration.ofMillis(1));
        assertTrue(shadow.isStoppedBySelf());
        guard.destroy();
    }

    private static ServiceController<SaveGuardService> guard() {
        // Flags 0 and start id 1.
        return Robolectric.buildService(SaveGuardService.class).create().startCommand(0, 1);
    }

    @Test public void backWarnsThenLeaves() throws Exception {
        ActivityController<DmActivity> c = play();
        // The first back only shows the toast; the second finishes, and destroy leaves the engine
        // null.
        c.get().onBackPressed();
        assertEquals(app.getString(R.string.dmAndroidBack), ShadowToast.getTextOfLatestToast());
        assertFalse(c.get().isFinishing());
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertNull(DmActivity.engine);
    }

    @Test public void nameRequestRefusesBadNameAndAnswersGoodOne() throws Exception {
        play();
        GameHost game = DmActivity.engine;
        game.requestText(0, 2, 15);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = (EditText) shadowOf(d).getView();
        // A name starting with a hyphen is refused with dmNameEdge and no answer; the later text
        // is answered with its spaces and digit removed and the dialog closed.
        edit.setText("-Kara");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.dmNameEdge), edit.getError().toString());
        assertNull(game.lastText);
        edit.setText(" Ka ra7 ");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Kara", game.lastText);
        assertFalse(d.isShowing());
    }
}
