package com.evrabex.wiseconnect.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MyStateHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * BleScanner module handle the Bluetooth Scanning , start the scan and stop it automatically by using an internal {@link Timer} or by external method call
 *
 */
@SuppressWarnings("deprecation")
public class WiSeBleScanner {

	private final String TAG = "WiSe SDK : WiSeBleScanner";

	Timer stopTimer;
	TimerTask stopTask;

	Context mContext;
	/**
	 * Only the stop task sets this to true; the constructor and stopScan reset it. stopScan reads it
	 * to choose between onScanFinished and onScanStopped.
	 */
	boolean isTimerExpiredToStopScan = false;

	WiSeMeshBluetoothScanUtility mBleUtility;

	/**
	 * A Static {@link BleScanCallback} will be received here
	 */
	static BleScanCallback scanCallback = null;

	/**
	 * A Pre Lollipop Scan call back
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback;

	/**
	 * A Post Lollipop scan call back
	 */
	static ScanCallback newScanCallBack;

	private BluetoothAdapter mBluetoothAdapter;

	private boolean isScanning = false;

	private Handler mHandler;

	/**
	 * -1 and 0 both leave the scan running until stopScan is called. Only a positive value
	 * schedules an automatic stop.
	 */
	private long scanPeriod = -1;

	{
		// The listener reads the static scanCallback each time a result arrives, so a later
		// startScan or stopScan with another callback redirects legacy results without registering
		// the scan again.
		mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

			@Override
			public void onLeScan(BluetoothDevice device, int rssi,
					byte[] scanRecord) {

				if (scanCallback != null)
					scanCallback.onScanResult(device, rssi, scanRecord);

			}
		};
	}

	/**
	 * The Context must supply the Bluetooth system service. The adapter and the scan utility are
	 * both taken from it here.
	 */
	public WiSeBleScanner(Context mContext) {

		this.mContext = mContext;
		isTimerExpiredToStopScan = false;

		BluetoothManager manager = (BluetoothManager) this.mContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager.getAdapter();
			
		mBleUtility = new WiSeMeshBluetoothScanUtility(mContext);
		
		try 
		{
			// A Handler binds to the calling thread's Looper and throws on a thread without one.
			// mHandler then stays null, and results are delivered directly on the scan callback's
			// thread (see the else branch in onScanResult).
			mHandler = new Handler();
		}
		catch (RuntimeException e)
		{
			
		}
		catch (Exception r_e)
		{
			
		}
	}

	/**
	 * Application can set a scan period , Scan will be stopped when scan period
	 * is over , To stop scanning without a time limit , Set scan period as "0"
	 * (zero).
	 * 
	 * @param scanPeriod
	 *            : Scan period should be >= 0 (zero)
	 * @return
	 *         <li><b>0(zero)</b></li><i>INTERNAL_SUCCESS</i>.<br/>
	 *         <li><b>777</b></li><i>ERROR_SCAN_INVALID_PERIOD</i>.<br/>
	 */
	public int setScanPeriod(long scanPeriod) {

		int err = 0;
		if (scanPeriod < 0) {
			Logger.e(TAG,
					"Scanning Failed !!!, Scan period should be a positive value greater than 1.");
			// Negative periods are rejected and the stored period is left unchanged. Zero is
			// accepted.
			return ErrorHandler.INVALID_SCAN_PERIOD;
		}
		this.scanPeriod = scanPeriod;
		return err;
	}

	public boolean isScanning() {
		return isScanning;
	}

	private void setScanning(boolean status) {
		this.isScanning = status;
	}

	/**
	 * This method allows Application to scan the BLE device , First it will
	 * check the scanning status if the scanning is in progress , It will reject
	 * the new scanning request , user must call {@link #stopScan} before
	 * calling {@link #startScan}
	 * 
	 * @param bleScanCallback
	 *            : pass the {@link BleScanCallback} instance here
	 * @throws IllegalArgumentException
	 *             , if the callback is <b><i>null</i></b>
	 * @return
	 * 
	 *         <li><b>0(zero)</b></li><i>INTERNAL_SUCCESS</i>.<br/>
	 *         <li><b>1001</b></li><i>ERROR_SCANNING_IN_PROGRESS</i>.<br/>
	 * 
	 * @throws IllegalArgumentException
	 */
	public int startScan(BleScanCallback bleScanCallback) throws IllegalArgumentException {

		int err = 0;

		if (bleScanCallback == null) {
			throw new IllegalArgumentException(
					"Invalid BleScanCallback. Please pass a reference of BleScanCallback");
		}

		// first check the Bluetooth enable status
		if (!mBleUtility.isBluetoothEnabled()) {

			Logger.e(TAG,
					"Scanning is already started.Please stop before call startScan() again.");
			// Returns the same 1001 as the in-progress case. Nothing is registered and the
			// scanning state is not changed.
			return err = ErrorHandler.BleErrorCodes.ALREADY_SCANNING;
		}

		if (isScanning()) {
			Logger.e(TAG,
					"Scanning is already started.Please stop before call startScan() again.");
			return err = ErrorHandler.BleErrorCodes.ALREADY_SCANNING;
		}

		// The field is static, so this replaces the callback for every scanner instance. It is set
		// before the scan starts so that the first results have a target.
		scanCallback = bleScanCallback;

		// If the user device supports Lollipop version
		// use the new Scan api
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			
			// Created once per process and reused, because a BLE scan is stopped by passing the
			// same ScanCallback object that started it. The anonymous class uses mHandler of
			// whichever scanner instance created it first.
			if (newScanCallBack == null)
			{
				newScanCallBack = new ScanCallback() {

					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void onScanResult(int callbackType,ScanResult result) 
					{
						super.onScanResult(callbackType, result);

						// A result without a scan record carries nothing the callbacks could read.
						if (result.getScanRecord() == null)
							return;

						if(mHandler!=null)
						{
							// Posting moves delivery onto the thread that built the scanner. The
							// rssi and record are read now, not when the post runs.
							mHandler.post(new ScanUpdateHandler(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi(), System.currentTimeMillis()));
						}
						else
						{
							if (scanCallback != null)
								scanCallback.onScanResult(
										result.getDevice(),
										result.getRssi(),
										result.getScanRecord().getBytes());
						}

					}

					@Override
					public void onScanFailed(int errorCode) {
						super.onScanFailed(errorCode);
						if (scanCallback != null)
							scanCallback.onScanFailure(errorCode);

					}

					@Override
					public void onBatchScanResults(List<ScanResult> results) {
						super.onBatchScanResults(results);

						if (scanCallback != null)
							scanCallback.onBatchScanResults(results);

					}

				};

			}
			// The callback must be handed over before startBleScan. The stop timer is armed only
			// after the scan has started, so a timed stop always finds a running scan.
			mBleUtility.setScanCallback(newScanCallBack);
			mBleUtility.startBleScan();
			startTimerToStopScanning();
			setScanning(true);
			Logger.i(TAG,"startScan() : Scanning   started ....Scanning   started ....Scanning   started ....Scanning   started ....");
			
			err = 0;
			// 1 here pairs with the 0 that stopScan writes.
			MyStateHandler.setState(1);
		} 
		else // If the user device below Lollipop version use the deprecated Scan api
		{ 
			
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			setScanning(true);
			startTimerToStopScanning();
			Logger.i(TAG,
					"startScan() : Scanning   started ....Scanning   started ....Scanning   started ....Scanning   started ....");

			err = 0;
			MyStateHandler.setState(1);
		}

		return err;
	}

	/**
	 * If a scan has been defined with a scan period, it will be stopped when
	 * the scan period is over.
	 * 
	 * After the scan period ends, <i>onScanFinished </i> of callback method
	 * will notified with the time finished
	 * 
	 * @see {@link BleScanCallback#onScanFinished(long)} will call if the scan
	 *      has been finished from the {@link Timer} <br/>
	 *      {@link BleScanCallback#onScanStopped(long)} will call if the scan
	 *      has been stopped by external method call
	 */
	private synchronized void startTimerToStopScanning() {

		if (scanPeriod > 0) 
		{
			// Dropping any earlier timer keeps at most one pending stop task.
			cancelStopTimer();
			stopTask = new TimerTask() {

				@Override
				public void run() {
					// Set before stopScan so that the stop is reported as onScanFinished. This
					// runs on the Timer's own thread, so the stop callbacks fire there.
					isTimerExpiredToStopScan = true;
					// Passes whatever static callback is current when the timer fires.
					stopScan(scanCallback);

				}
			};
			stopTimer = new Timer();
			synchronized (stopTimer) {
				if (stopTimer != null && stopTask != null) {
					stopTimer.schedule(stopTask, scanPeriod);
				}
			}
		}
	}

	/**
	 * Cancels the instance of {@link #stopTimer}s
	 */
	private void cancelStopTimer() 
	{
		if (stopTimer != null) 
		{
			stopTimer.purge();
			stopTimer.cancel();
			stopTimer = null;
		}
		if (stopTask != null) 
		{
			stopTask.cancel();
			stopTask = null;
		}
	}

	/**
	 * Stops the scanning for the devices
	 * 
	 * @param deviceScan
	 *            : pass the {@link BleScanCallback} instance here
	 * @throws IllegalArgumentException
	 * @return Integer, Returns 0(zero) if scanning is stopped successfully
	 *         778, if there's something wrong to stop scanning
	 */
	public int stopScan(BleScanCallback deviceScan) throws IllegalArgumentException {
		int errorCode = 0;

		if (deviceScan == null) {
			throw new IllegalArgumentException(
					"Invalid BleScanCallback. Please pass a reference of BleScanCallback");
		}
		// Also reached from inside the running stop task. Timer.cancel allows this, and the task
		// in progress still completes.
		cancelStopTimer();
		scanCallback = deviceScan;
		Logger.e(TAG, "stopScan():Scanning   stopped ....Scanning   stopped ....Scanning   stopped ....Scanning   stopped ....");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
		

			// newScanCallBack only exists after a startScan on Lollipop or later. Stopping before
			// that returns 778 and leaves the scanning state untouched.
			if (newScanCallBack == null) 
			{
				Logger.e(
						TAG,
						"Scanning Failed !!!, Please implement a DeviceScanCallBack interface and pass its instance.");
				errorCode = ErrorHandler.INVALID_SCAN_CALL_BACK;

			} 
			else 
			{
				
				// Hands the same callback instance back so the utility stops the scan it started.
				mBleUtility.setScanCallback(newScanCallBack);

				mBleUtility.stopBleScan();

				MyStateHandler.setState(0);

				setScanning(false);
				if (isTimerExpiredToStopScan) {
					scanCallback.onScanFinished(System.currentTimeMillis());
				} else {
					scanCallback.onScanStopped(System.currentTimeMillis());
				}

			}
		} 
		else 
		{
			MyStateHandler.setState(0);
			setScanning(false);
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			// Like the branch above, the timer flag chooses the reported callback.
			if (isTimerExpiredToStopScan) {
				scanCallback.onScanFinished(System.currentTimeMillis());
			} else {
				scanCallback.onScanStopped(System.currentTimeMillis());
			}

		}

		isTimerExpiredToStopScan = false;
		return errorCode;
	}

	/**
	 * <h>Status scan and other scan callback handle from this listener</h><br/>
	 * A callback instance created by SDK , and use that
	 */
	public interface BleScanCallback {

		/**
		 * Updates the result from the scan
		 * 
		 * @param bluetoothDevice
		 *            : {@link BluetoothDevice}
		 * @param rssi
		 *            : Signal strength
		 * @param scanRecord
		 *            : Advertising record from the device
		 */
		public void onScanResult(BluetoothDevice bluetoothDevice, int rssi,
				byte[] scanRecord);


		public void onScanStopped(long currenttimeInMilliSec);

		/**
		 * Returns when the scanning is finished automatically based on scanning
		 * period
		 * 
		 * @param currenttimeInMilliSec
		 *            : Current time in milliseconds
		 */
		public void onScanFinished(long currenttimeInMilliSec);


		/**
		 * Updates the result from the scan for Android 5.0(Lollipop) and above
		 * version
		 * 
		 * @param results
		 *            : {@linkplain ScanResult}
		 */
		public void onBatchScanResults(List<ScanResult> results);

		/**
		 * Get errors from Lollipop scan
		 * 
		 * @param errorCode
		 *            : Available errors Will be from {@link ScanCallback}
		 */
		public void onScanFailure(int errorCode);

	}

	/**
	 * Holds one result. run() reads the static scanCallback when it executes, not when it was
	 * posted.
	 */
	class ScanUpdateHandler implements Runnable{
		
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
			if (scanCallback != null)
				scanCallback.onScanResult(bluetoothDevice, rssi, scanRecord);
			
		}
		
	}
}
