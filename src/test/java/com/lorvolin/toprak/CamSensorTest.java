/*
 * Feeds shadow accelerometer and gyroscope events to CamSensor and reads the camera angles it
 * writes to the GameHost set as DmActivity.engine. One test turns with the gyroscope and checks
 * that stop drops the listener; the other has no gyroscope, where only roll beyond a dead zone
 * turns the camera.
 */
package com.lorvolin.toprak;

import static android.hardware.Sensor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.*;
import engine.GameHost;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CamSensorTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
    private final GameHost game = DmActivity.engine = new GameHost(activity, null);
    private final CamSensor cam = new CamSensor(activity);

    private Sensor add(int type) {
        Sensor s = ShadowSensor.newInstance(type);
        sensors.addSensor(s);
        return s;
    }

    /**
     * Takes ms and stamps the event in the nanoseconds SensorEvent uses.
     */
    private void send(Sensor s, long ms, float... v) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(v).setTimestamp(ms * 1_000_000).build(), s);
    }

    @Test public void turningTheDeviceTurnsTheCamera() {
        Sensor acc = add(TYPE_ACCELEROMETER), gyro = add(TYPE_GYROSCOPE);
        cam.start(CamSensor.GYRO);
        // Gravity along screen y arrives first, before the two gyro events 500 ms apart.
        send(acc, 1, 0, 9.8f, 0);
        send(gyro, 1000, 0, 1, 0.5f);
        send(gyro, 1500, 0.2f, 1, 0.5f);
        // 0.5 s at 1 rad/s about up, 0.2 about screen x
        assertEquals(-0.5f, game.camX, 1e-4f);
        assertEquals(-0.1f, game.camY, 1e-4f);
        cam.stop();
        assertFalse(sensors.hasListener(cam));
    }

    @Test public void withoutGyroscopeRollingTurnsTheCamera() {
        Sensor acc = add(TYPE_ACCELEROMETER);
        cam.start(CamSensor.GYRO);
        // x -0.9 against 9.8 is a roll of about 5 degrees, inside the dead zone, so camX stays 0.
        send(acc, 1000, -0.9f, 9.8f, 0);
        send(acc, 2000, -0.9f, 9.8f, 0);
        assertEquals(0f, game.camX, 0);
        cam.stop();
        cam.start(CamSensor.GYRO);
        // Gravity of 9.8 rolled 30 degrees: 9.8 × sin 30 = 4.9 and 9.8 × cos 30 ≈ 8.487.
        send(acc, 3000, -4.9f, 8.487f, 0);
        send(acc, 4000, -4.9f, 8.487f, 0);
        // 30 degree roll: (0.5 - TILT_DEAD) * TILT_RATE * 1 s
        assertEquals(0.8f, game.camX, 1e-3f);
    }
}
