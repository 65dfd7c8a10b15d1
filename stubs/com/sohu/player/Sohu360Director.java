package com.sohu.player;

import android.hardware.SensorEvent;
import android.opengl.Matrix;
import android.view.MotionEvent;

/**
 * Stand-in for the Sohu player SDK's 360° view director (com.sohu.player.Sohu360Director): turns the view with
 * touch drags (or the rotation sensor in sensor mode) and gives the model-view-projection matrix.
 */
public class Sohu360Director {

    private static final float TOUCH_DEGREES_PER_PX = 0.2f;

    private boolean sensorMode;
    private float yaw;
    private float pitch;
    private float lastX;
    private float lastY;
    private final float[] sensorRotation = new float[16];

    public Sohu360Director(boolean sensorMode) {
        initModelView(sensorMode);
    }

    public void initModelView(boolean sensorMode) {
        this.sensorMode = sensorMode;
        yaw = 0;
        pitch = 0;
        Matrix.setIdentityM(sensorRotation, 0);
    }

    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                yaw += (event.getX() - lastX) * TOUCH_DEGREES_PER_PX;
                pitch = Math.max(-90, Math.min(90, pitch + (event.getY() - lastY) * TOUCH_DEGREES_PER_PX));
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return false;
        }
    }

    public void handleSensorChanged(SensorEvent event) {
        if (sensorMode && event.values.length >= 3) {
            android.hardware.SensorManager.getRotationMatrixFromVector(sensorRotation, event.values);
        }
    }

    public float[] getfinalMVPMatrix() {
        float[] projection = new float[16];
        float[] view = new float[16];
        float[] mvp = new float[16];
        Matrix.perspectiveM(projection, 0, 90f, 1f, 0.1f, 100f);
        Matrix.setIdentityM(view, 0);
        Matrix.rotateM(view, 0, pitch, 1f, 0f, 0f);
        Matrix.rotateM(view, 0, yaw, 0f, 1f, 0f);
        if (sensorMode) {
            Matrix.multiplyMM(view, 0, sensorRotation, 0, view.clone(), 0);
        }
        Matrix.multiplyMM(mvp, 0, projection, 0, view, 0);
        return mvp;
    }
}
