/*
 * Turns accelerometer events into shake callbacks. Construct it with a Context, set a listener,
 * then pair onResume with onPause so the listener is only registered while needed. onSensorChanged
 * keeps at most one sample per 70 ms and compares it with the previous kept sample. It calls
 * onShake when the change rate or any single axis passes its threshold. The last-sample fields and
 * filter values are shared state between successive events.
 */
package com.star.sxmedia.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 摇一摇检测
 */
public class ShakeUtils implements SensorEventListener {

	private String TAG = "shakeutils";
	private Context context;

	private SensorManager mSensorManager = null;// 定义传感器管理器
	private OnShakeListener mOnShakeListener = null;

	/** 手机上一个位置时重力感应坐标 */
	private float lastX;
	/**
	 * lastX, lastY and lastZ start at 0, so the first kept sample measures its change from zero.
	 */
	private float lastY;
	private float lastZ;

	/** 低通滤波后的坐标 */
	float lowX;
	float lowY;
	float lowZ;

	/** 上次检测时间 */
	private long lastUpdateTime;
	/** 两次检测的时间间隔 */
	private static final int UPDATE_INTERVAL_TIME = 70;
	/** 速度阈值，当摇晃速度达到这值后产生作用 */
	private static final int SPEED_SHRESHOLD = 800;
	// 传感器值
	private static final int SENSOR_VALUE = 14;

	private MediaPlayer mediaPlayer;

	/**
	 * 构造器
	 **/
	public ShakeUtils(Context context) {
		// The sensor manager is fetched once here; onResume and onPause use it to add and remove
		// this object as a listener.
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.context = context;
	}

	/**
	 * 摇动监听接口
	 **/
	public interface OnShakeListener {
		public void onShake();

		public void onStop();
	}

	/**
	 * 设置摇动监听
	 * 
	 * @param listener
	 */
	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
		mediaPlayer = new MediaPlayer();
	}

	/**
	 * 恢复
	 */
	public void onResume() {
		// Each onResume should be matched by onPause, whose unregisterListener(this) removes this
		// listener from every sensor it was registered for.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		Log.d(this.TAG, "onresume is called ");
	}

	/**
	 * 取消
	 */
	public void onPause() {
		mSensorManager.unregisterListener(this);
	}

	/**
	 * 見AccuracyChanged
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		Log.d(this.TAG, "onAccuracyChanged  is called and the accuracy is" + accuracy);
	}

	/**
	 * 見SensorChanged
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;

		Log.d(this.TAG, "onSensorChanged  is called and the sensorType is" + sensorType);

		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// lastUpdateTime starts at 0, so the first event always passes. Events under 70 ms after
		// the last kept one return before any state changes, which keeps the deltas below relative
		// to the last kept sample.
		if (timeInterval < UPDATE_INTERVAL_TIME)
			return;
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

		double a = Math.round(Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2)));

		Log.d("shakemakes", "double a = Math.round is" + a);

		// alpha is the weight of the new reading in the low-pass filter below, which keeps 90% of
		// the old value; e.g. lowX 0 and x 10 give 1.0. The high-pass values are the reading minus
		// that filtered value.
		float alpha = 0.1F;

		// 低通滤波
		lowX = values[0] * alpha + lowX * (1.0f - alpha);
		lowY = values[1] * alpha + lowY * (1.0f - alpha);
		lowZ = values[2] * alpha + lowZ * (1.0f - alpha);

		// 高通部分
		float highX = x - lowX;
		float highY = y - lowY;
		float highZ = z - lowZ;

		Log.d("accleate", "low pass filter islowx is" + lowX + "lowy is" + lowY + "lowz is"
				+ lowZ);

		Log.d("accleate", "high pass filter ishighX is" + highX + "highY is" + highY
				+ "highZ is" + highZ);

		// 算出摇晃速度
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
				/ timeInterval * 10000;

		Log.d("shakespeed", "onAccuracyChanged  is called and the speede is" + speed
				+ "values[ 0 ] is" + values[0] + "values[ 1 ] is" + values[1]
				+ "values[ 2 ] is" + values[2]);
		Log.d("shakespeed", "deltx is " + deltaX + "deltaY is" + deltaY + "deltaZ is"
				+ deltaZ);
		// speed is the length of the delta vector divided by the elapsed milliseconds, times
		// 10000; e.g. a delta length of 6 over 70 ms gives about 857, over the 800 threshold. The
		// axis test fires separately for any reading above 14 in magnitude, even with no change.
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// 达到速度阀值或某一轴的值超过阈值时视为摇动
			if (speed >= SPEED_SHRESHOLD || Math.abs(values[0]) > SENSOR_VALUE
					|| Math.abs(values[1]) > SENSOR_VALUE
					|| Math.abs(values[2]) > SENSOR_VALUE) {
				System.out.println("sensor value ==  " + values[0] + " " + values[1] + " "
						+ values[2]);
				// onShake can fire again on every kept sample, as often as about every 70 ms,
				// while the test holds. With no listener set, detection still runs but nothing is
				// called.
				if (mOnShakeListener != null) {
					mOnShakeListener.onShake();
				}
			}
		}
	}

}
