/*
 * Tracks sensor scan subscriptions, each pairing a mesh device with a sensor call back, in the
 * static subscriber list shared with ScanSubscribers. getInstance returns one shared object and
 * refreshes the static context and service intent used by the scan-service helpers, so it should
 * be called before adding or removing. addToSubscriber appends an entry and starts the scanner
 * service when no scan marker exists. removeFromSubScribers drops the matching entry, lets the
 * base class stop or restart the service, then tells the call back that scanning stopped.
 */
package com.evrabex.wiseconnect.scan;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanCallBack;
import com.evrabex.wiseconnect.utility.Logger;

public class SensorScanSubscriber extends ScanSubscribers {
	final String TAG = "WiSe SDK : SensorScanSubscriber";
	public WiSeSensorScanCallBack mSensorScanCallback = null;
	WiSeSensorScanCallBack callBack;

	/**
	 * Private, so outside code reaches this only through getInstance; this instance has no device
	 * or call back and is not added to the list here.
	 */
	private SensorScanSubscriber(Context ctx) {
		super(ctx);
	}

	/**
	 * @param ctx      application context
	 * @param id       id of the subscription
	 * @param sensor   sensor to scan for
	 * @param callBack call back of the sensor scan
	 */
	public SensorScanSubscriber(Context ctx, long id, WiSeMeshDevice sensor,
			WiSeSensorScanCallBack callBack) {
		// Operation type 0 keeps these entries apart from the scan marker, so hasScanSubscription
		// never treats them as the service-started flag.
		super(ctx, id, sensor, 0);
		this.mSensorScanCallback = callBack;
	}

	static SensorScanSubscriber mInstance;

	/**
	 * Method to get the singleton instance of this scan view model
	 */
	public static SensorScanSubscriber getInstance(Context ctx) {
		mContext = ctx;
		if (serviceIntent == null)
			serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
		if (mInstance == null) {
			mInstance = new SensorScanSubscriber(ctx);
		}
		return mInstance;
	}

	/**
	 * Returns the index of the first sensor entry whose call back equals the given one and whose
	 * device id matches, or -1; the instanceof test skips the scan marker and plain entries.
	 */
	private int isSubScribed(WiSeMeshDevice sensor, WiSeSensorScanCallBack callBack) {
		int subscribedIndex = -1;
		for (int i = 0; i < subscribersArrayList.size(); i++) {
			ScanSubscribers subscribers = subscribersArrayList
					.get(i);
			if (subscribers instanceof SensorScanSubscriber) {
				SensorScanSubscriber sensSubs = (SensorScanSubscriber) subscribers;
				if (sensSubs.mSensorScanCallback != null
						&& callBack != null
						&& sensSubs.mSensorScanCallback.equals(callBack)
						&& subscribers.device.getDeviceId()==sensor.getDeviceId()) {
					subscribedIndex = i;
					break;
				}

			}
		}
		return subscribedIndex;
	}
	
	public int removeFromSubScribers(WiSeMeshDevice sensor, WiSeSensorScanCallBack callBack) {
		// 105 means no matching entry was found, 0 means it was removed.
		int rspCode = 105;
		int subscribedIndex = isSubScribed(sensor, callBack);
		if (subscribedIndex != -1) {
			subscribersArrayList.remove(subscribedIndex);
			Logger.e(TAG, "Removed sensor scan subscriber ....Removed sensor scan subscriber ..Removed sensor  subscriber ..."+ sensor.getDeviceName());
			rspCode = 0;
			// After removal, stop the service if no subscribers are left
			stopScanServiceIfListEmpty();
			if (callBack != null) {
				callBack.onScanStopped(sensor);
			}

		} else {
			Logger.e(
					TAG,
					"You are not started any  scan for sensor with the call back you are provided. Please provided same call back you are used to start scan.");
		}
		return rspCode;
	}

	/**
	 * Returns 0 when a new entry is added, even if starting the service threw, because that
	 * exception is only printed; returns 1111 when this device and call back are already
	 * subscribed.
	 */
	public int addToSubscriber(WiSeMeshDevice sensor, WiSeSensorScanCallBack callBack) {
		int rspCode = 0;
		int subscribedIndex = isSubScribed(sensor, callBack);
		if (subscribedIndex == -1) {
			// The current time in milliseconds serves as the subscription id.
			SensorScanSubscriber subscribers = new SensorScanSubscriber(mContext, System.currentTimeMillis(), sensor,callBack);
			subscribersArrayList.add(subscribers);
			try {
				startScanServiceIfNotStarted();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.i(TAG, "Added to sensor scan subscriber ....Added to sensor scan subscriber ...Added to sensor scan subscriber ..." + sensor.getDeviceName());
			rspCode = 0;
		} else {
			rspCode = 1111;
			Logger.e(TAG, "Sensor scan already subscribed...." +
					"Sensor scan already subscribed...." +
					"Sensor scan already subscribed...." + subscribedIndex);
		}
		return rspCode;
	}
}
