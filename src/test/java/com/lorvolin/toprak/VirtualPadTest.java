/*
 * Robolectric tests of VirtualPad laid out at 1000 by 500 with default PadSettings. Each test
 * drives it with single-pointer MotionEvents and reads the result from the GameHost fields
 * buttons, lx, ly and lastTouch, or from the drawn canvas and the saved settings file. Settings
 * fields are changed in the middle of a test, and the next touch already follows them.
 */
package com.lorvolin.toprak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Canvas;
import android.view.MotionEvent;
import engine.GameHost;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class VirtualPadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PadSettings s = PadSettings.defaults();
    private final VirtualPad pad = new VirtualPad(app, s);
    /**
     * JUnit builds a fresh instance for each test, so every test gets new settings, a new pad and
     * a new GameHost; that GameHost is also stored in DmActivity.engine.
     */
    private final GameHost game = DmActivity.engine = new GameHost(app, null);

    // 1000 x 500: the left stick's centre is 140,340 with a radius of 75; A is at 930,310.
    @Before public void setUp() {
        pad.layout(0, 0, 1000, 500);
    }

    private void touch(int action, float x, float y) {
        pad.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test public void stickDeadZoneCurveAndFloating() {
        s.floatingStick = false;
        // 7 px right of the centre is inside the dead zone, so lx stays 0. 42 px of the 75 px
        // radius then gives 0.5, and with stickCurve 2 the same 42 px downwards gives ly 0.25,
        // with down counted as positive.
        touch(MotionEvent.ACTION_DOWN, 147, 340);
        assertEquals(0, game.lx, 0);
        touch(MotionEvent.ACTION_MOVE, 182, 340);
        assertEquals(0.5, game.lx, 1e-3);
        s.stickCurve = 2;
        touch(MotionEvent.ACTION_MOVE, 140, 382);
        assertEquals(0.25, game.ly, 1e-3);
        // 140 px to the left is past the radius and clamps to -1.
        touch(MotionEvent.ACTION_MOVE, 0, 340);
        assertEquals(-1, game.lx, 1e-3);
        touch(MotionEvent.ACTION_UP, 0, 340);
        s.floatingStick = true;
        // With a floating stick, a press 40 px off the centre still reads 0, because the stick
        // starts where the finger lands.
        touch(MotionEvent.ACTION_DOWN, 180, 340);
        assertEquals(0, game.lx, 0);
    }

    @Test public void passThroughOnlyWhenSet() {
        s.passTouch = false;
        touch(MotionEvent.ACTION_DOWN, 500, 250);
        assertNull(game.lastTouch);
        s.passTouch = true;
        touch(MotionEvent.ACTION_DOWN, 500, 250);
        assertEquals(500, game.lastTouch.getX(), 0);
    }

    @Test public void drawsVisibleControlsWithTheirLabels() {
        s.stickAutoHide = true;
        Canvas c = new Canvas();
        pad.draw(c);
        ShadowCanvas sc = shadowOf(c);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < sc.getTextHistoryCount(); i++) texts.add(sc.getDrawnTextEvent(i).text);
        assertTrue(texts.toString(), texts.containsAll(List.of("Action", "Attack", "X", "D-pad", "+", "≡")));
        assertFalse(texts.contains("ZL"));
        assertFalse(texts.contains("Left stick"));
    }

    @Test public void editingMovesClampsAndSaves() {
        pad.setEditing(true);
        touch(MotionEvent.ACTION_DOWN, 930, 310);
        touch(MotionEvent.ACTION_MOVE, 2000, -50);
        assertEquals(0, game.buttons);
        touch(MotionEvent.ACTION_UP, 2000, -50);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        PadSettings saved = PadSettings.load(VirtualPad.file(app));
        assertEquals(1, saved.get(PadSettings.A).cx, 0);
        assertEquals(0, saved.get(PadSettings.A).cy, 0);
        touch(MotionEvent.ACTION_DOWN, 1000, 0);
        assertEquals(1, game.buttons);
    }
}
