/*
 * Listens to device sensors for the camera. Event handling, the tilt step and starting or stopping
 * the listening are all native, bound at class initialisation. The constructor only stores the
 * activity and fetches its SensorManager. start takes a mode, and listening, mode, haveUp, up and
 * the two timestamps carry state between sensor callbacks.
 */
package com.lorvolin.toprak;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import lorvolin.lorvolin_2;

/** Sensor listener driving the camera; event handling is native. */
final class CamSensor implements SensorEventListener {
    private final Activity activity;
    private final SensorManager sensors;
    private boolean haveUp;
    private boolean listening;
    private int mode;
    private long lastGyro;
    private long lastTilt;
    private final float[] up = new float[3];

    static {
        // Binds this class's native methods.
        lorvolin_2.register(2, CamSensor.class);
    }

    CamSensor(Activity activity) {
        this.activity = activity;
        sensors = activity.getSystemService(SensorManager.class);
    }

    private native void tilt(long t);

    @Override public native void onSensorChanged(SensorEvent e);
    @Override public native void onAccuracyChanged(Sensor s, int a);

    native void start(int mode);

    native void stop();
}
