/*
 * Runs a vendor-device operation as a series of advertised packets, each followed by a scan for
 * the device's reply. performVendorDeviceOperation resets the shared counters, builds an advertise
 * callback and a retry listener, stops any current advertising and advertises packet 0. After a
 * successful start, a timer lets advertising run for 135 ms, stops it, and 3 ms later subscribes
 * the scan manager with the listener; for CLEAR_DEVICE_TYPE it reports success instead. The
 * listener moves on to the next packet after each acknowledgement, retries the same packet on
 * failure, and reports the outcome to the caller's callback. packetCounter, retryCount and
 * mOperatedWiSeDevice are instance fields, and each new call resets them.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.packet.WiSeVendorDevicePacketCreator;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeOperationData;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * T is the caller's callback type. It is dispatched by instanceof to one of three interfaces, and
 * any other type receives no result.
 */
public class WiSeVendorDeviceOperator<T> extends WiSeDeviceBleOperator{
	
	/**
	 * Zero-based index of the packet currently being sent.
	 */
	int packetCounter=0;
	/**
	 * Milliseconds a packet is advertised before advertising is stopped and scanning begins.
	 */
	final long MIN_ADVERTISING_INTERVAL=135L;
	
	public WiSeVendorDeviceOperator(Context mContext){
		super(mContext);
	}
	
	
	/**
	 * Returns a fresh status right away; the outcome arrives later through operationCallback on
	 * timer and callback threads.
	 */
	public WiSeMeshStatus performVendorDeviceOperation(final WiSeMeshDevice device, final WiSeOperationData operationData, final T operationCallback) {
		
		final WiSeMeshStatus status=new WiSeMeshStatus();
		
		//selects which packet of the operation is created next; advances on each acknowledged packet.
		packetCounter=0;
		
		retryCount=0;		
		
		// One creator per call, shared by the listener and both timers.
		final WiSeVendorDevicePacketCreator packetCreator=new WiSeVendorDevicePacketCreator();
		    
		final WiSeOperationListener newRetryCallBack=new WiSeOperationListener() {

			@Override
			public void onSuccess(final WiSeMeshDevice device, final int performedOperation, final long message) {
				    
				Logger.d("WiSe SDK : WiSeDeviceBleOperator", "performVendorDeviceOperation()/onSuccess() : operation success... operation success... operation success... operation success... operation success... after " + retryCount + " retries.");
				packetCounter++;

				// Two packets by default and four for association. For association, the first
				// acknowledgement makes the counter 1, which is below 4, so packet 1 is sent; the
				// fourth acknowledgement makes it 4 and success is reported.
				int maxPacketCounter=2;

				switch (operationData.getOperationType()) 
				{
					case WiSeDeviceOperationTypes.WISE_MESH_ASSOCIATE_VENDOR_DEVICE:
						maxPacketCounter=4;
						break;
				}

			   if(packetCounter<maxPacketCounter){
					// Each packet gets its own full set of retries.
					retryCount = 0;

					byte[] operationPacket=packetCreator.createVendorDeviceAssociationActionPacket(device, operationData, packetCounter, retryCount);
					// This start goes ahead only because the stop task has already reset the
					// utility's advertising flag.
					bleAdvUtility.startAdvertise(operationPacket);
				}
				else{
					if(operationCallback!=null){
						if(operationCallback instanceof WiSeAdvancedOperationCallback){
							WiSeAdvancedOperationResult result=new WiSeAdvancedOperationResult(mContext,device);
							result.setPerformedOperation(performedOperation);
							((WiSeAdvancedOperationCallback)operationCallback).onOperationSuccess(device, result, message);
						}else if(operationCallback instanceof WiSeOperationListener){
							((WiSeOperationListener)operationCallback).onSuccess(device, operationData.getOperationType(), message);
						}else if(operationCallback instanceof WiSeDeviceOperationCallBack){
							((WiSeDeviceOperationCallBack)operationCallback).onSuccess(device, message);
						}
					}
				}
			}
			
			// These overloads are empty; only the three-argument onSuccess and onFailure drive the
			// operation.
			@Override
			public void onSuccess(WiSeMeshDevice device, Object optionalParameter, int performedOperation, long time) {
				
			}
			
			@Override
			public void onSuccess(WiSeMeshDevice device, long message) {
				
			}

			@Override
			public void onFailure(final WiSeMeshDevice device, WiSeMeshError error, final int performedOperation) 
			{
				
				// An error flagged as negative feedback is never retried and is passed on to the
				// caller unchanged.
				if(retryCount < MAX_RETRY_COUNT && error.isNegativeFeedBack()==false){
					Logger.e("WiSe SDK : WiSeDeviceBleOperator", "performVendorDeviceOperation()/onFailure() : Operation failed..Operation failed..Operation failed.. started retrying...retry count =>" + retryCount);
					
					// The delay grows by 30 ms per retry: 0 ms for the first, 30 ms for the
					// second, 60 ms for the third.
					int retryDelay = (retryCount * 30);

					final Timer t = new Timer();
					TimerTask task = new TimerTask() {
					    
						@Override
					    public void run() {

							// Cancelling the timer ends its thread once this single run is
							// finished.
							t.cancel();
							mOperatedWiSeDevice = device;
							retryCount++;
							// The same packet index is re-sent with the incremented retry count.
							byte[] operationPacket=packetCreator.createVendorDeviceAssociationActionPacket(device, operationData, packetCounter, retryCount);
							bleAdvUtility.startAdvertise(operationPacket);
					    }
					};
					t.schedule(task, retryDelay);
				}else{

					Logger.e("WiSe SDK : WiSeDeviceBleOperator", "performVendorDeviceOperation()/onFailure() : Operation failed..Operation failed..Operation failed.. even after "+ retryCount + " retries");
					// Removes this listener's scan subscription before reporting.
					removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T)this);
					
					WiSeMeshError wiSeError=new WiSeMeshError();
					// The code 555 is used unless the error is negative feedback, in which case
					// the original error is forwarded.
					wiSeError.setErrorCode(555);
					if(error.isNegativeFeedBack()){
						wiSeError=error;
					}
					retryCount=0;
					
					// An advanced callback receives two onOperationFailed calls, one with the
					// error and one with the result. WiSeDeviceOperationCallBack receives only the
					// code 555.
					if(operationCallback!=null){
						if(operationCallback instanceof WiSeAdvancedOperationCallback){
							WiSeAdvancedOperationResult result=new WiSeAdvancedOperationResult(mContext,device);
							result.setPerformedOperation(performedOperation);								
							((WiSeAdvancedOperationCallback)operationCallback).onOperationFailed(device,wiSeError , System.currentTimeMillis());
							((WiSeAdvancedOperationCallback)operationCallback).onOperationFailed(device,result , System.currentTimeMillis());
						}else if(operationCallback instanceof WiSeOperationListener){
							((WiSeOperationListener)operationCallback).onFailure(mOperatedWiSeDevice, wiSeError, operationData.getOperationType());
						}
						else if(operationCallback instanceof WiSeDeviceOperationCallBack){
							
							((WiSeDeviceOperationCallBack)operationCallback).onFailure(mOperatedWiSeDevice, 555);
						}
					}
				}	
				
			}

			@Override
			public void onFailure(WiSeMeshDevice device, int errorCode) {
				
			}

			// Returns an empty array.
			@Override
			public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkID, int macAddressCount) {
				return new byte[0];
			}
		};
		
		retryCount=0;
		// The timers and the scan subscription read the device from this field.
		mOperatedWiSeDevice=device;
		// The utility is created once and reused by later operations.
		if(bleAdvUtility==null){
			 bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
		}

		final AdvertiseCallback advertiseCallback=new AdvertiseCallback() {
			
			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {
				super.onStartSuccess(settingsInEffect);

				MyStateHandler.setState(4);
				operationStatus=2;

				// Both tasks share one Timer; scanningTask cancels it after running.
				final AdvertiseCallback callback=this;
				final Timer t = new Timer();
				
				TimerTask scanningTask = new TimerTask() {

					@Override
					public void run() {
						t.cancel();

						// callback is this and so never null; only the operation type decides the
						// branch.
						if(callback!=null && operationData.getOperationType() != WiSeDeviceOperationTypes.CLEAR_DEVICE_TYPE){
							mScanManger.subscribeScan(mOperatedWiSeDevice, newRetryCallBack, operationData.getOperationType());

							operationStatus=4;
						}
						else{
							MyStateHandler.setState(0);

							if(operationData.getOperationType()==WiSeDeviceOperationTypes.CLEAR_DEVICE_TYPE){
								if(operationCallback instanceof WiSeAdvancedOperationCallback){
									WiSeAdvancedOperationResult result=new WiSeAdvancedOperationResult(mContext, device);
									result.setPerformedOperation(operationData.getOperationType());
									((WiSeAdvancedOperationCallback)operationCallback).onOperationSuccess(device, result, System.currentTimeMillis());
									// Returning here skips operationStatus 5 and the junk
									// advertising for advanced callbacks.
									return;
								}else if(operationCallback instanceof WiSeOperationListener){									
									((WiSeOperationListener)operationCallback).onSuccess(device, operationData.getOperationType(), System.currentTimeMillis());
								}else if(operationCallback instanceof WiSeDeviceOperationCallBack){
									((WiSeDeviceOperationCallBack)operationCallback).onSuccess(device, System.currentTimeMillis());
								}
							}
							operationStatus=5;

							AdvertiseJunkData.setAdvTime(65);
							AdvertiseJunkData.advertiseJunkData(mContext);
						}

					}
				};

				TimerTask task = new TimerTask() {						
					@Override
					public void run() {
						operationStatus=3;
						// The stop must use the callback advertising was started with. Stopping
						// also resets the advertising flag so that the next packet can start.
						bleAdvUtility.setStopAdvertiseCallback(callback);
						bleAdvUtility.stopAdvertise();
						
						t.schedule(scanningTask, 3L);
					}					
				};

				// Example: if the start succeeds at time t, the stop runs at t+135 ms and scanning
				// begins at t+138 ms.
				t.schedule(task,MIN_ADVERTISING_INTERVAL);

			}
			// A failed start stops advertising and sends the error code down the retry path, so
			// the same packet is tried again.
			@Override
			public void onStartFailure(int errorCode) { 
				super.onStartFailure(errorCode);
				bleAdvUtility.setStopAdvertiseCallback(this);
				bleAdvUtility.stopAdvertise();
				WiSeMeshError error=new WiSeMeshError();
				error.setErrorCode(errorCode);
				newRetryCallBack.onFailure(mOperatedWiSeDevice, error, operationData.getOperationType());
			}
		};
		
		bleAdvUtility.setAdvertiseCallback(advertiseCallback);
		// This uses whatever stop callback an earlier operation left set; on the first use none is
		// set and nothing happens.
		bleAdvUtility.stopAdvertise();
		// The first packet has counter 0 and retry 0.
		byte[] operationPacket=packetCreator.createVendorDeviceAssociationActionPacket(device, operationData,packetCounter,retryCount);
		bleAdvUtility.startAdvertise(operationPacket);

		return status;
	}

}
