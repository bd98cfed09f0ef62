/*
 * Between start() and stop() the sensor service calls onSensorChanged. Each accelerometer reading
 * updates the face-up/down state, and each magnetometer reading updates the field strength. Once
 * both kinds have arrived, every later event rebuilds the rotation matrix from the latest pair,
 * turns both images and reports the heading and tilt. Const.IS_SENSOR is shared state: the
 * constructor sets it, and start() registers nothing while it is false.
 */
package com.elletor.digitalcompass.gpscompass.free.entity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

import com.elletor.digitalcompass.gpscompass.free.callbacks.EditText;
import com.elletor.digitalcompass.gpscompass.free.callbacks.Listenhorizontal;

/**
 * Reads the accelerometer and the magnetometer between start() and stop(), turns arrowView and
 * ivNeedle to the heading and reports heading, field strength, tilt and face up/down to the
 * listener.
 */
public class CompassMap implements SensorEventListener {
    /**
     * Both must be assigned before start(), since every usable reading rotates them.
     */
    public ImageView arrowView;
    public ImageView ivNeedle;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Listenhorizontal listener;
    private float[] gravity;
    private float[] geomagnetic;
    /**
     * Null until the first accelerometer reading, so that reading always reports face down or up;
     * after it only changes are reported.
     */
    private Boolean faceDown;

    public CompassMap(Context context, Listenhorizontal listener, EditText editText) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Const.IS_SENSOR = accelerometer != null && magnetometer != null;
    }

    public void start() {
        if (Const.IS_SENSOR) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        // Unregisters this listener from every sensor at once; gravity and geomagnetic keep their
        // last readings for the next start().
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied because the system may reuse the event's values array for later events.
            gravity = event.values.clone();
            // The z axis reads about +9.8 m/s² with the screen facing up and turns negative once
            // the screen faces the ground.
            boolean down = gravity[2] < 0;
            if (faceDown == null || faceDown != down) {
                faceDown = down;
                if (down) {
                    listener.onScreenDown();
                } else {
                    listener.onScreenUp();
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
            // Magnitude of the field vector in μT; a reading of (30, 40, 0) reports 50.
            listener.updateMagnetich(Math.sqrt(geomagnetic[0] * geomagnetic[0]
                    + geomagnetic[1] * geomagnetic[1] + geomagnetic[2] * geomagnetic[2]));
        }
        float[] rotation = new float[9];
        if (gravity != null && geomagnetic != null
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // The azimuth comes in radians from -π to π; adding 360 before % 360 maps it to 0–360,
            // so -90° becomes 270 and 90° stays 90.
            float heading = (float) (Math.toDegrees(orientation[0]) + 360) % 360;
            // The images turn against the heading: at heading 90 both are rotated -90°.
            arrowView.setRotation(-heading);
            ivNeedle.setRotation(-heading);
            listener.changeCoordinate(heading);
            // X is the roll and Y the pitch less 90°, worked in float like the sensor values; a
            // level phone reads X 0.0° and Y 0.0° through MainActivity's -(90 + y).
            listener.updateRoll(Math.toDegrees(-orientation[2]), Math.toDegrees(orientation[1] - (float) (Math.PI / 2)));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
