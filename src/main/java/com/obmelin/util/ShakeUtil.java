/*
 * Reports device shakes from the accelerometer to an OnShakeListener. start registers a fresh
 * ShakeListener at game rate and returns false when the sensor service, the accelerometer or
 * registration is unavailable. stop unregisters it and clears both fields, so start must run again
 * before events resume. ShakeListener samples at most every 100 ms, turns the change in
 * acceleration into a rate per second, and fires for rates in a band, at least 3 seconds apart.
 */
package com.obmelin.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeUtil {

	private SensorManager sensorManager;
	private ShakeListener shakeListener;
	private Context context;

	public ShakeUtil(Context context) {
		this.context = context;
	}

	public boolean start(OnShakeListener onShakeListener) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				shakeListener = new ShakeListener();
				shakeListener.setOnShakeListener(onShakeListener);
				return sensorManager.registerListener(shakeListener, sensor,
						SensorManager.SENSOR_DELAY_GAME);
			}
		}
		return false;
	}

	public void stop() {
		if (sensorManager != null && shakeListener != null) {
			sensorManager.unregisterListener(shakeListener);
		}
		sensorManager = null;
		shakeListener = null;
	}

	public interface OnShakeListener {

		public void onShake();

	}

	public class ShakeListener implements SensorEventListener {

		private static final int SHAKE_INTERVAL_TIME = 3000;
		private static final int UPTATE_INTERVAL_TIME = 100;

		private long lastUpdateTime;
		private long lastShakeTime;

		private float lastX;
		private float lastY;
		private float lastZ;

		private int SPEED_SHRESHOLD = 220;

		private OnShakeListener onShakeListener;

		public void setOnShakeListener(OnShakeListener listener) {
			onShakeListener = listener;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (onShakeListener == null) {
				return;
			}
			long currentUpdateTime = System.currentTimeMillis();
			long timeInterval = currentUpdateTime - lastUpdateTime;
			if (timeInterval < UPTATE_INTERVAL_TIME) {
				return;
			}
			lastUpdateTime = currentUpdateTime;

			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;
			lastX = x;
			lastY = y;
			lastZ = z;
			// Gaps over 200 ms are treated as 100 ms, so a long pause does not shrink the rate;
			// gaps of 100 to 200 ms are used as measured.
			if (timeInterval > UPTATE_INTERVAL_TIME * 2) {
				timeInterval = UPTATE_INTERVAL_TIME;
			}
			// Example: a change of magnitude 25 over 100 ms gives 250 per second, inside the 220
			// to 440 band.
			double speed = Math
					.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
					/ timeInterval * 1000;

			long dTime = currentUpdateTime - lastShakeTime;
			// The added term is always zero, so the upper bound is 440; a call also needs more
			// than 3000 ms since the last shake.
			if (dTime > SHAKE_INTERVAL_TIME
					&& speed >= SPEED_SHRESHOLD
					&& speed < (SPEED_SHRESHOLD * 2
							+ (SPEED_SHRESHOLD - SPEED_SHRESHOLD))) {
				lastShakeTime = currentUpdateTime;
				if (onShakeListener != null) {
					onShakeListener.onShake();
				}
			}
		}

	}

}
