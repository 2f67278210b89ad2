/*
 * Listens to device sensors for the camera. The constructor only stores the
 * activity and fetches its SensorManager. start takes a mode, and listening, mode, haveUp, up and
 * the two timestamps carry state between sensor callbacks.
 */
package com.lorvolin.toprak;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import engine.GameHost;
import lorvolin.lorvolin_2;

/** Sensor listener driving the camera. */
final class CamSensor implements SensorEventListener {
    private final Activity activity;
    private final SensorManager sensors;
    private boolean haveUp;
    private boolean listening;
    private int mode;
    private long lastGyro;
    private long lastTilt;
    private final float[] up = new float[3];

    /** start's modes: the gyroscope (else the tilt), or the tilt only. */
    static final int GYRO = 0, TILT = 1;
    /** Roll (its sine) ignored around level; turn in radians a second at full tilt. */
    private static final float TILT_DEAD = 0.1f, TILT_RATE = 2f;

    static {
        // Binds this class's native methods.
        lorvolin_2.register(2, CamSensor.class);
    }

    CamSensor(Activity activity) {
        this.activity = activity;
        sensors = activity.getSystemService(SensorManager.class);
    }

    /** Rolling the device like a wheel turns the camera, the further the faster. */
    private void tilt(long t) {
        float dt = lastTilt == 0 ? 0 : (t - lastTilt) * 1e-9f;
        lastTilt = t;
        float n = (float) Math.sqrt(up[0] * up[0] + up[1] * up[1] + up[2] * up[2]);
        if (n == 0) return;
        float roll = -screenX(up) / n;
        if (Math.abs(roll) <= TILT_DEAD) return;
        GameHost game = DmActivity.engine;
        if (game != null) game.moveCamera((roll - Math.copySign(TILT_DEAD, roll)) * TILT_RATE * dt, 0);
    }

    /** A device-axis vector's part along the screen's x axis. */
    private float screenX(float[] v) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return v[1];
            case Surface.ROTATION_180: return -v[0];
            case Surface.ROTATION_270: return -v[1];
            default: return v[0];
        }
    }

    @Override public void onSensorChanged(SensorEvent e) {
        if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Low-passed, the accelerometer keeps the up direction.
            for (int i = 0; i < 3; i++) up[i] = haveUp ? up[i] * 0.8f + e.values[i] * 0.2f : e.values[i];
            haveUp = true;
            if (mode == TILT) tilt(e.timestamp);
            return;
        }
        float dt = lastGyro == 0 ? 0 : (e.timestamp - lastGyro) * 1e-9f;
        lastGyro = e.timestamp;
        float n = (float) Math.sqrt(up[0] * up[0] + up[1] * up[1] + up[2] * up[2]);
        GameHost game = DmActivity.engine;
        if (!haveUp || n == 0 || game == null) return;
        // Turning about up pans; about the screen's x axis looks up or down.
        float yaw = (e.values[0] * up[0] + e.values[1] * up[1] + e.values[2] * up[2]) / n;
        game.moveCamera(-yaw * dt, -screenX(e.values) * dt);
    }

    @Override public void onAccuracyChanged(Sensor s, int a) {
    }

    void start(int mode) {
        if (listening) return;
        Sensor gyro = mode == GYRO ? sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE) : null;
        this.mode = gyro != null ? GYRO : TILT;
        haveUp = false;
        lastGyro = lastTilt = 0;
        sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        if (gyro != null) sensors.registerListener(this, gyro, SensorManager.SENSOR_DELAY_GAME);
        listening = true;
    }

    void stop() {
        if (!listening) return;
        sensors.unregisterListener(this);
        listening = false;
    }
}
