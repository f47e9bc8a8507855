/*
 * Switches the camera torch from the light sensor. Readings at or below 45 lux turn it on, and
 * readings at or above 450 turn it off. Readings in between change nothing. For example, 30 turns
 * it on, 200 leaves it on, and 500 turns it off.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;

/** Lights the torch while the room is dark. */
final class AmbientLightManager implements SensorEventListener {

	/**
	 * The gap between these two thresholds keeps the torch from flickering around a single value.
	 */
	private static final float TOO_DARK_LUX = 45f;
	private static final float BRIGHT_ENOUGH_LUX = 450f;

	private final Context context;
	private CameraManager cameraManager;

	AmbientLightManager(Context context) {
		this.context = context;
	}

	void start(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor light = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
		// A device without a light sensor registers nothing, so the torch is never switched.
		if (light != null) {
			sm.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	void stop() {
		((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		// Cleared after unregistering, so an event already on its way makes no torch call.
		cameraManager = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float lux = event.values[0];
		// A null cameraManager means start has not run or stop already has.
		if (cameraManager != null && (lux <= TOO_DARK_LUX || lux >= BRIGHT_ENOUGH_LUX)) {
			cameraManager.setTorch(lux <= TOO_DARK_LUX);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
