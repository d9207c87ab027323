/*
 * Runs BLE scanning as a started service and turns scan results into "BleScanResult" broadcasts
 * for this app's package, while deciding from the shared scan subscriber lists when scanning
 * should end. onStartCommand builds a fresh WiSeBleScanner and starts it with the scanCallback
 * field. That callback drops status subscribers older than 15 seconds, reporting error 555 to
 * their listeners, and calls stopSelf once the work counts as expired. Results are sent directly
 * or through a ScanUpdateHandler posted on mHandler. onDestroy stops the scanner when one exists,
 * and the scanner reports back through onScanStopped or onScanFinished.
 */
package com.evrabex.wiseconnect.scan;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.evrabex.wiseconnect.scan.status.StatusScanSubscriber;
import com.evrabex.wiseconnect.scan.status.device.WiseDeviceStatusScanSubscriber;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Background service class for MeshScan operation
 * 
 */
public class WiSeBleScannerService extends Service {

	final String TAG = "WiSe SDK: WiSeBleScannerService";
	WiSeBleScanner mScanner;
	/**
	 * Set true in onStartCommand and false in onDestroy, so other code can read whether the
	 * service has been started and not yet destroyed.
	 */
	public static boolean IS_RUNNING = false;
	private Handler mHandler;

	public WiSeBleScannerService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		IS_RUNNING = true;
		// Each start command replaces mScanner with a new scanner, and the returned code is only
		// logged. The handler below is made after startScan, so results that arrive before it
		// exists are broadcast directly from the callback.
		mScanner = new WiSeBleScanner(this);
		int err = mScanner.startScan(scanCallback);
		try 
		{
			mHandler = new Handler();
		}
		catch (RuntimeException e)
		{
			
		}
		catch (Exception r_e)
		{
			
		}
		Logger.d(TAG,"BLE SCAN SERVICE STARTED||SERVICE STARTED||SERVICE STARTED||SERVICE STARTED||SERVICE STARTED||" + err);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() 
	{
		IS_RUNNING = false;
		if (mScanner != null && scanCallback != null) {
			// stopScan reports back on this same callback, through onScanStopped, or through
			// onScanFinished if the stop timer had just fired.
			mScanner.stopScan(scanCallback);
		}

		Logger.e(TAG,"BLE SCAN SERVICE STOPPED||SERVICE STOPPED||SERVICE STOPPED||SERVICE STOPPED||");

		super.onDestroy();
	}

	/**
	 * Scan callback that forwards the scan results as broadcasts
	 */
	WiSeBleScanner.BleScanCallback scanCallback = new WiSeBleScanner.BleScanCallback() 
	{

		@Override
		public void onScanResult(BluetoothDevice device,final int rssi,final byte[] scanRecord) 
		{
			boolean isExpired = false;
			// Remove expired scan subscribers

			ArrayList<ScanSubscribers> scanSubscribers = ScanSubscribers.getInstance(WiSeBleScannerService.this).getScanSubscribers();
			// Works on a copy. Expired subscribers below are removed from both the copy and the
			// shared list, which is also emptied by the clear() in the expired branch.
			List<ScanSubscribers> mScanSubscribers = Collections.synchronizedList((ArrayList<ScanSubscribers>) scanSubscribers.clone());
			if (mScanSubscribers != null && mScanSubscribers.size() > 0) {

				synchronized (mScanSubscribers) {

					// The size is read again on each pass because elements are removed inside the
					// loop.
					for (int i = 0; mScanSubscribers != null && i < mScanSubscribers.size(); i++) {
						ScanSubscribers mScanSubscriber = null;
						try {
							mScanSubscriber = mScanSubscribers.get(i);
						} catch (ArrayIndexOutOfBoundsException arr) {
							return;
						}

						if (mScanSubscriber != null && mScanSubscriber instanceof StatusScanSubscriber) {
							long timer = mScanSubscriber.getSubscribedTime();
							long currentTimer = System.currentTimeMillis();
							long timerDifference = currentTimer - timer;

							// Example: subscribed at 10,000 ms and seen at 26,000 ms gives a
							// difference of 16,000, which is over 15,000, so the subscriber is
							// failed with code 555 and removed.
							if (timerDifference > 15 * 1000) {

								if (mScanSubscriber != null) {

									if (mScanSubscriber.device != null) {
										Logger.e(TAG,
												"Removing an expired status scan subscriber. Device name :"
														+ mScanSubscriber.device.getDeviceName());
									} else {
										Logger.e(TAG,
												"Removing an expired status scan subscriber. Timer difference :"
														+ timerDifference);
									}

									if (((StatusScanSubscriber) mScanSubscriber).mOperationListener != null) {

										WiSeMeshError wiSeMeshError = new WiSeMeshError();
										wiSeMeshError.setErrorCode(555);
										wiSeMeshError.setErrorMessage("Feedback not received : 555");
										((StatusScanSubscriber) mScanSubscriber).mOperationListener
												.onFailure(
														mScanSubscriber.device,
														wiSeMeshError,
														mScanSubscriber.operationType);
									}
								}

								mScanSubscribers.remove(mScanSubscriber);
								scanSubscribers.remove(mScanSubscriber);
								// Steps back so the element that moved into slot i after the
								// removal is not skipped.
								i--;
							}
						}
					}
				}
			} else {
				// An empty subscriber list counts as expired while no device status scan runs, so
				// such a result stops the service.
				isExpired = WiseDeviceStatusScanSubscriber.from(WiSeBleScannerService.this).getDeviceScanSubscribers().isEmpty();
			}

			// The size is counted after the expired subscribers are removed, so a lone -555
			// subscriber left after removals is also checked. A list emptied by those removals
			// leaves isExpired false for this result, because only a list that was empty on
			// arrival reaches the device status check.
			if (mScanSubscribers != null
					&& mScanSubscribers.size() == 1) {

				for (ScanSubscribers mScanSubscriber : mScanSubscribers) {

					// A lone update-window subscriber keeps scanning alive for 15 seconds only
					if (mScanSubscriber != null
							&& mScanSubscriber.operationType == -555) {

						long timer = mScanSubscriber.getSubscribedTime();
						long currentTimer = System.currentTimeMillis();
						long timerDifference = currentTimer - timer;

						if (timerDifference > 15 * 1000)
							isExpired = true;

					}
				}

			}

			// Logs the byte at index 7 of the record as two hex digits, together with the expiry
			// decision.
			Logger.d(TAG,"onScanResult........................................" + String.format("%02X", scanRecord[7] & 0x000000ff) + ": Is scanning expired ? " + isExpired);

			if (!isExpired) {

				// With the handler made in onStartCommand, the broadcast is sent later on the
				// handler's thread. Without it, the same intent is built and sent on the calling
				// thread.
				if(mHandler!=null)
				{
					mHandler.post(new ScanUpdateHandler(device, scanRecord, rssi, System.currentTimeMillis()));
				}
				else
				{
					Intent scanResult = new Intent();
					scanResult.setAction("BleScanResult");
					scanResult.putExtra("scanRecord",Base64Utility.encodeToBase64(scanRecord));
					scanResult.putExtra("rssi", rssi);
					scanResult.putExtra("device", device);
					// setPackage limits delivery to receivers in this app's own package, and the
					// record travels as a Base64 string.
					scanResult.setPackage(getPackageName());
					sendBroadcast(scanResult);
				}
				
			} 
			else 
			{
				// Reads the shared list again and clears every pending subscriber before the
				// service stops.
				scanSubscribers = ScanSubscribers.getInstance(WiSeBleScannerService.this).getScanSubscribers();

				if (scanSubscribers != null)
					scanSubscribers.clear();

				WiSeBleScannerService.this.stopSelf();
			}

		}

		@Override
		public void onScanStopped(long currenttimeInMilliSec) {
			// Any stop the scanner reports ends the service, including the stop that onDestroy
			// causes.
			WiSeBleScannerService.this.stopSelf();
		}

		@Override
		public void onScanFinished(long currenttimeInMilliSec) {
			// Tells receivers that the timed scan period ended, and when, before the service
			// stops.
			Intent delayeTime = new Intent();
			delayeTime.setAction("BleScanFinished");
			delayeTime.putExtra("currentTime", currenttimeInMilliSec);
			delayeTime.setPackage(getPackageName());
			sendBroadcast(delayeTime);
			WiSeBleScannerService.this.stopSelf();
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {

		}

		@Override
		public void onScanFailure(int errorCode) {
			// A start command that comes while the scan runs starts it again with the same
			// callback. Android refuses that, but the running scan goes on, so no one has failed.
			if (errorCode == ScanCallback.SCAN_FAILED_ALREADY_STARTED)
				return;
			Intent scanFail = new Intent();
			scanFail.setAction("BleScanResultFailed");
			scanFail.putExtra("errorCode", errorCode);
			scanFail.setPackage(getPackageName());
			sendBroadcast(scanFail);
		}

	};
	
	/**
	 * Carries one scan result to mHandler and broadcasts it from there with the same action and
	 * extras as the direct path.
	 */
	class ScanUpdateHandler implements Runnable
	{
		
		final BluetoothDevice bluetoothDevice;
		final byte[] scanRecord;
		final int rssi;
		final long timeStampNano;
		
		ScanUpdateHandler(BluetoothDevice bluetoothDevice,byte[] scanRecord,int rssi,long timeStampNano)
		{
			this.bluetoothDevice=bluetoothDevice;
			this.scanRecord=scanRecord;
			this.rssi=rssi;
			this.timeStampNano=timeStampNano;
		}
		
		@Override
		public void run() 
		{
			
			Intent scanResult = new Intent();
			scanResult.setAction("BleScanResult");
			scanResult.putExtra("scanRecord",Base64Utility.encodeToBase64(scanRecord));
			scanResult.putExtra("rssi", rssi);
			scanResult.putExtra("device", bluetoothDevice);
			scanResult.setPackage(getPackageName());
			sendBroadcast(scanResult);
			
		}
		
	}
}
