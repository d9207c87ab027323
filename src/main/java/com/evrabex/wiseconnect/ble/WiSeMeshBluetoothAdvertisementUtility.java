/*
 * Wraps Android BLE advertising for the SDK. The constructor takes the BluetoothManager and
 * adapter from the context and, on API 21 and above, the LE advertiser and two empty service
 * lists. startAdvertise sends a payload holding only manufacturer-specific data, using the
 * callback stored by setAdvertiseCallback. The advertising flag turns repeat starts into no-ops
 * until stopAdvertise clears it. stopAdvertise acts only once setStopAdvertiseCallback has stored
 * a callback, and that callback should be the one advertising was started with. Services queued
 * through addService are kept for a GATT server and cleared on a successful stop.
 */
package com.evrabex.wiseconnect.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelUuid;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.utility.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class WiSeMeshBluetoothAdvertisementUtility {

	static String					TAG						= "WiSe SDK : WiSeMeshBluetoothAdvertisementUtility";
	/**
	 * Request code passed to startActivityForResult when asking the user to turn Bluetooth on.
	 */
	private final static int		REQUEST_ENABLE_BT		= 1;
	private AdvertiseCallback		advertiseCallback;
	private AdvertiseCallback		advertiseStopCallback;
	private ArrayList<BluetoothGattService> advertisingServices;
	private List<ParcelUuid>	serviceUuids;
	private BluetoothManager		bluetoothManager;
	private BluetoothAdapter		bluetoothAdapter;
	private BluetoothLeAdvertiser	bluetoothLeAdvertiser;
	/**
	 * Set to true as soon as startAdvertising has been called, before any success report, and
	 * reset to false only in stopAdvertise.
	 */
	private boolean					advertising	= false;
	Context							mContext;
	private BluetoothGattServer		gattServer;
	private BluetoothGattServerCallback	gattServerCallback;
	/**
	 * Builds the payload with the SDK-wide manufacturer id.
	 */
	private static AdvertiseData createAdvData(byte[] vendors) {
		int manufactureID = WiSeConnect.getAdvertisingManufactureId();
		return createAdvData(vendors, manufactureID);
	}
	/**
	 * Puts only the manufacturer data into the payload, with no TX power and no device name. Any
	 * exception yields null; for example, a null vendors array fails at vendors.length and the
	 * method returns null.
	 */
	@SuppressLint("NewApi")
	private static AdvertiseData createAdvData(byte[] vendors,int manufactureID) {
		AdvertiseData data=null;
		
		try {
			AdvertiseData.Builder mBuilder=new AdvertiseData.Builder(); 
			Logger.i(TAG,"START ADVERTISE...3/createAdvData/:"+vendors.length);
			mBuilder.setIncludeTxPowerLevel(false);
			mBuilder.setIncludeDeviceName(false);
			
			// The value is masked to its low 16 bits for logging, so an id of -1 is logged as
			// FFFF.
			Logger.d(TAG, "Manufacture ID : "+String.format("%04X", manufactureID&0xffff));
			mBuilder.addManufacturerData(manufactureID,vendors);
			data=mBuilder.build();
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Below API 21 the advertiser and both lists stay null, so addService and the list clearing in
	 * stopAdvertise fail inside their try blocks.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public WiSeMeshBluetoothAdvertisementUtility(Context mContext) {
		this.mContext = mContext;
		bluetoothManager = (BluetoothManager) this.mContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (Build.VERSION.SDK_INT >= 21) {
			// The adapter is null on hardware without Bluetooth, so the advertiser is left null as
			// well.
			bluetoothLeAdvertiser = bluetoothAdapter == null ? null : bluetoothAdapter
					.getBluetoothLeAdvertiser();
			advertisingServices = new ArrayList<BluetoothGattService>();
			serviceUuids = new ArrayList<ParcelUuid>();
		}
	}

	/**
	 * Asks the user to enable Bluetooth without waiting for the answer. It needs mContext to be an
	 * Activity; otherwise the cast throws and the exception is swallowed.
	 */
	private void enableBluetooth() {
		try {
			// Enable Bluetooth
			if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				((Activity) mContext).startActivityForResult(enableBtIntent,
						REQUEST_ENABLE_BT);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Returns true only when an adapter exists and is already on. When Bluetooth is off, it
	 * launches the enable request as a side effect and returns false.
	 */
	public boolean isBluetoothEnabled() {
		boolean result = false;
		try {
			// Request enabling Bluetooth if it is off
			if (bluetoothAdapter != null) {
				if (!bluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					mContext.startActivity(enableBtIntent);
				} else {
					result = true;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	public boolean getAdvertising() {
		return advertising;
	}

	public void setAdvertiseCallback(AdvertiseCallback callback) {
		advertiseCallback = callback;
	}

	/**
	 * stopAdvertise does nothing while this callback is null.
	 */
	public void setStopAdvertiseCallback(AdvertiseCallback callback) {
		advertiseStopCallback = callback;
	}

	public void setGattServerCallback(BluetoothGattServerCallback callback) {
		gattServerCallback = callback;
	}

	@SuppressLint("NewApi")
	public void startAdvertise(byte[] vendors) {
		int manufactureID = WiSeConnect.getAdvertisingManufactureId();
		startAdvertise(vendors,manufactureID);
	}

	/**
	 * Settings are low latency, high TX power, non-connectable, with timeout 0, meaning no time
	 * limit.
	 */
	@SuppressLint("NewApi")
	protected void startAdvertise(byte[] vendors,int manufactureID) {
		
			try {
				if (!getAdvertising()) {
					
					enableBluetooth();
					AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
					AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();

					dataBuilder.setIncludeTxPowerLevel(false);
					settingsBuilder
							.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
					settingsBuilder
							.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
					settingsBuilder.setConnectable(false);
					settingsBuilder
							.setTimeout(0);
					AdvertiseData data =createAdvData(vendors,manufactureID);
					// The advertiser can be null at construction time, so it is fetched again
					// here.
					if (bluetoothLeAdvertiser == null && bluetoothAdapter != null) {
						bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
					}
				
					
					// If the advertiser is still null, the resulting exception is logged and
					// advertising stays false.
					bluetoothLeAdvertiser.startAdvertising(
							settingsBuilder.build(), data, advertiseCallback);

					advertising = true;
					Logger.i(TAG,"START ADVERTISE.......:"+advertising);
				}
			} catch (Exception e) {
				Logger.e(TAG,"START ADVERTISE...:"+e);
			} 
		
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void stopAdvertise() {
		// Here advertising is already false, so the advertiser is told to stop but no state is
		// cleared.
		if (!getAdvertising() && advertiseStopCallback != null) {
			if (bluetoothLeAdvertiser == null) {
				return;
			}
			
			bluetoothLeAdvertiser.stopAdvertising(advertiseStopCallback);
			
		} else {
			// Reached when advertising is true or no stop callback is set; with no stop callback,
			// nothing happens.
			try {
				if(advertiseStopCallback != null){
				bluetoothLeAdvertiser.stopAdvertising(advertiseStopCallback);
				advertisingServices.clear();
				serviceUuids.clear();
				advertising = false;
				Logger.e(TAG, "ADVERTISEMENT  STOPPED || ADVERTISEMENT  STOPPED || ADVERTISEMENT  STOPPED @:"+ System.currentTimeMillis());
				}
				
			} catch (Exception e) {
				Logger.e(TAG, "ADVERTISEMENT STOP ERROR ||"+e.toString());
			}
		}
	}

	public BluetoothGattServer getGattServer() {
		return gattServer;
	}

	/**
	 * Opens a server with gattServerCallback and adds every queued service; any failure is
	 * swallowed.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void startGattServer() {
		try {
			gattServer = bluetoothManager.openGattServer(mContext,
					gattServerCallback);
			for (int i = 0; i < advertisingServices.size(); i++) {
				gattServer.addService(advertisingServices.get(i));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Queues a service and its UUID for the GATT server.
	 */
	public void addService(BluetoothGattService service) {

		try {
			advertisingServices.add(service);
			serviceUuids.add(new ParcelUuid(service.getUuid()));
		} catch (Exception e) {
		}
	}

}
