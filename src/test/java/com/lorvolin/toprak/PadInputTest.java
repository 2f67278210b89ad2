/*
 * Feeds pad key and motion events to the static PadInput and reads what reaches the GameHost each
 * test installs as DmActivity.engine. Results show up as the engine's button bit mask and stick
 * values, and as whether input is in pad mode, which gamepad input enters and a touch leaves.
 */
package com.lorvolin.toprak;

import static android.view.InputDevice.*;
import static android.view.KeyEvent.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.view.*;
import engine.GameHost;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PadInputTest {
    /**
     * Each instance builds its own host and stores it in the static slot, then PadInput.reset
     * clears earlier state, so no test sees another's buttons.
     */
    private final GameHost game = DmActivity.engine = new GameHost(RuntimeEnvironment.getApplication(), null);

    {
        PadInput.reset();
    }

    private static boolean key(boolean down, int code, int source) {
        // Only action, key code and source vary, with device id 7; the source decides whether the
        // event counts as pad input.
        return PadInput.onKey(new KeyEvent(0, 0, down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, code, 0, 0, 7, 0, 0, source));
    }

    private static boolean move(float... av) {
        PointerCoords c = new PointerCoords();
        // Arguments come as axis, value pairs; the axis id travels as a float and is cast back.
        for (int i = 0; i < av.length; i += 2) c.setAxisValue((int) av[i], av[i + 1]);
        return PadInput.onMotion(MotionEvent.obtain(0, 0, ACTION_MOVE, 1, new int[1], new PointerCoords[]{c}, 0, 1, 1, 7, 0, SOURCE_JOYSTICK, 0));
    }

    @Test public void controllerDrivesGameUntilTouch() {
        assertTrue(key(true, KEYCODE_BUTTON_A, SOURCE_GAMEPAD));
        assertTrue(PadInput.isPadMode());
        assertEquals(1, game.buttons);
        assertTrue(move(AXIS_X, 1, AXIS_RZ, -1, AXIS_LTRIGGER, 0.8f, AXIS_HAT_X, -1, AXIS_HAT_Y, 1));
        // Bit 1 is A still held; the left trigger and the two hat directions add three more bits.
        assertEquals(1 | 256 | 1 << 12 | 1 << 15, game.buttons);
        assertEquals(1f, game.lx, 0);
        assertEquals(-1f, game.ry, 0);
        PadInput.onTouch();
        assertFalse(PadInput.isPadMode());
    }

    @Test public void keyRules() {
        assertFalse(key(true, KEYCODE_BUTTON_A, SOURCE_KEYBOARD));
        assertFalse(key(true, KEYCODE_BACK, SOURCE_GAMEPAD));
        assertFalse(PadInput.isPadMode());
        key(true, KEYCODE_BUTTON_START, SOURCE_GAMEPAD);
        key(true, KEYCODE_BUTTON_SELECT, SOURCE_GAMEPAD);
        key(false, KEYCODE_BUTTON_START, SOURCE_GAMEPAD);
        // Start is released, leaving only Select held, whose bit is 1 << 11.
        assertEquals(1 << 11, game.buttons);
    }

    @Test public void deadBandTriggerAndHat() {
        move(AXIS_X, 0.2f, AXIS_RTRIGGER, 0.4f, AXIS_HAT_Y, 0.4f);
        assertFalse(PadInput.isPadMode());
        move(AXIS_X, 0.3f);
        assertTrue(PadInput.isPadMode());
        // A 0.15 dead band is taken off and the rest scaled by 0.85, so 0.3 gives 0.15 / 0.85 ≈
        // 0.176 and a full push still gives 1.
        assertEquals(0.15f / 0.85f, game.lx, 0.001f);
        move(AXIS_X, 0.2f);
        // Once pad mode is on, 0.2 moves the stick: 0.05 / 0.85 ≈ 0.059.
        assertEquals(0.05f / 0.85f, game.lx, 0.001f);
        move(AXIS_X, 0.1f, AXIS_Y, 0.1f);
        assertEquals(0f, game.lx, 0);
        move(AXIS_X, 0.2f, AXIS_GAS, 0.6f);
        assertEquals(0f, game.lx, 0);
        assertEquals(512, game.buttons);
    }
}
