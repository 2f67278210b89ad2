/*
 * Checks two game-screen overlays against a GameHost set as DmActivity.engine: CamButtons turns
 * touches inside its round buttons into camLeft and camRight, and CamThreats draws the threats set
 * on the game and answers a tap on its aim switch. Each test lays the view out at 1000x500, starts
 * it, lets the paused choreographer run frames and draws into a bitmap to read pixels.
 */
package com.lorvolin.toprak;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import engine.GameHost;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CamOverlaysTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each test instance gets a fresh GameHost, held here and set as the static engine, and the
     * asserts read its fields.
     */
    private final GameHost game = DmActivity.engine = new GameHost(app, null);

    {
        // Frames with the clock, else idling never ends.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * xy holds x,y pairs, one PointerCoords per pair; the ids are 0 and 1, so one or two pointers
     * fit. Both event times are 0.
     */
    private static MotionEvent touch(int action, float... xy) {
        PointerCoords[] c = new PointerCoords[xy.length / 2];
        for (int i = 0; i < c.length; i++) {
            c[i] = new PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, c.length, new int[]{0, 1}, c, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * 100 ms of looper time lets the frames due in that span run before the view is drawn into a
     * fresh 1000x500 bitmap.
     */
    private static Bitmap frames(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap b = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test public void camButtonsHandTheGameWhatIsHeld() {
        CamButtons b = new CamButtons(app);
        b.layout(0, 0, 1000, 500);
        b.start();
        frames(b);
        // Buttons at (70|180, 210), r 30.
        assertFalse(b.onTouchEvent(touch(ACTION_DOWN, 101, 210)));
        assertTrue(b.onTouchEvent(touch(ACTION_DOWN, 99, 210)));
        assertTrue(game.camLeft);
        // The second pointer goes down 29 px below the right button's centre; the plain
        // ACTION_POINTER_UP then lifts pointer 0, so left is released and right stays held.
        b.onTouchEvent(touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 99, 210, 180, 239));
        b.onTouchEvent(touch(ACTION_POINTER_UP, 99, 210, 180, 239));
        assertFalse(game.camLeft);
        assertTrue(game.camRight);
        // Stopping releases whatever is still held.
        b.stop();
        assertFalse(game.camRight);
    }

    @Test public void threatsShowWhatTheGameReportsAndSwitch() {
        game.setThreats(new float[]{0.5f, 0.5f, 0.05f, 2, 1.5f, 0.5f, 0.05f, 9}, new float[0], new float[0], new float[0]);
        CamThreats t = new CamThreats(app);
        t.layout(0, 0, 1000, 500);
        t.start();
        Bitmap b = frames(t);
        assertEquals(0xFFC7B377, b.getPixel(500, 250));
        assertEquals(0xFFFF5040, b.getPixel(976, 250));
        // Aim switch at (820, 150), r 25.
        int off = b.getPixel(820, 168);
        assertFalse(t.onTouchEvent(touch(ACTION_DOWN, 500, 250)));
        // y 126 is 24 px above the switch centre, inside r 25; the earlier tap at (500, 250) hits
        // no control and is refused.
        assertTrue(t.onTouchEvent(touch(ACTION_DOWN, 820, 126)));
        assertNotEquals(off, frames(t).getPixel(820, 168));
    }
}
