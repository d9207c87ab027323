/*
 * Starts central-mode mesh operations and finds a device to connect to. The two operation methods
 * put an operation packet and the operated device or group into an explicit Intent for
 * WiSeCentralModeOperationServices, and judge success only by whether startService returned a
 * component. The scan method looks for an advertiser whose scan record carries the operated
 * network's id and passes that device and its device id to a ConnectibleDeviceFound callback.
 * mContext, mNetworkInfo, mScanner and the operated device or group must be set before these
 * methods are called.
 */
package com.evrabex.wiseconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.custom.CustomDataAdvertaiseCallback;
import com.evrabex.wiseconnect.devices.WiSeDeviceConfigurationCallback;
import com.evrabex.wiseconnect.devices.WiSeDeviceStatusCallBack;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.group.WiSeGroupOperationCallBack;
import com.evrabex.wiseconnect.group.WiSeGroupOperationListener;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.scan.routefinder.WiSeRouteFindingCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.device.DeviceStatusScanCallback;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

import java.util.Arrays;
import java.util.List;

/**
 * @hide     
 */  
@SuppressWarnings("deprecation")
public class WiSeConnectibleOperation {

	String TAG="WiSeConnectibleOperation";
	/**
	 * When both this and mOperatedWiSeDevice are set, the scan matches against the group's
	 * network, because the group is checked second.
	 */
	WiSeMeshGroup mOperatedWiSeGroup=null;
	WiSeMeshDevice mOperatedWiSeDevice;
	/**
	 * Set only by doConnectibleOperation; the scan path passes it to the listeners' onFailure, so
	 * it still holds the last value from that method.
	 */
	int mPerformedOperation;
    public Context mContext;
    public WiseNetworkInfo mNetworkInfo;
    /**
     * Static, so every instance shares these listeners; this class reads only the two NEW_ ones,
     * and only when a scan cannot be started.
     */
    public static WiSeOperationListener NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION = null;
    public static WiSeGroupOperationListener NEW_GROUP_OP_CALL_BACK_FOR_CONNECTABLE_OPERATION = null;
    public static WiSeAdvancedOperationCallback CALL_BACK_FOR_CONNECTABLE_ADVANCE_OPERATION = null;
    public static CustomDataAdvertaiseCallback CALL_BACK_FOR_CONNECTABLE_CUSTOM_OPERATION = null;
    public static WiSeDeviceConfigurationCallback CALL_BACK_FOR_CONNECTABLE_CONFIGUR_OPERATION = null;
    public static WiSeGroupOperationCallBack GROUP_OP_CALL_BACK_FOR_CONNECTABLE_OPERATION = null;

    public static WiSeDeviceStatusCallBack CALL_BACK_FOR_DEVICE_STATUS_SCAN=null;
    public static WiSeRouteFindingCallback CALL_BACK_FOR_ROUTE_FINDER_SCAN = null;
    public static DeviceStatusScanCallback CALL_BACK_DEVICE_STATUS_SCAN = null;

    /**
     * If this is null, startScanToFindConnectibleDevice returns status 105 and notifies the
     * listeners.
     */
    WiSeBleScanner mScanner;


	/**
	 * Starts the central mode operation service for the given device and operation packet.
	 *
	 * @return 0 if the service was started, 998 if the service is not declared
	 */
    protected int doConnectibleOperation(String macAddress,boolean isWithAck,byte[] OperationPacket,byte[]  signature,int operationType){

		// The instance is built only so its class can name the service in the explicit Intent.
		WiSeCentralModeOperationServices serviceHandle=new WiSeCentralModeOperationServices();
		Intent intent=new Intent(mContext, serviceHandle.getClass());
		intent.putExtra("networkId", mNetworkInfo.getNetworkId());
		intent.putExtra("operationPacket", OperationPacket);
		intent.putExtra("isWithAck", isWithAck);
		intent.putExtra("device", mOperatedWiSeDevice);
		intent.putExtra("signature", signature);
		intent.putExtra("macaddress", macAddress);
		// Recorded before the service starts so that a later scan failure can report which
		// operation was running.
		mPerformedOperation=operationType;
		intent.putExtra("group", mOperatedWiSeGroup);
		intent.putExtra("operationType",operationType );
		int operationStatus=0;
		// startService returns null when the service cannot be resolved, which is the only failure
		// checked here; errors inside the service do not change the returned code.
		ComponentName mComponet=mContext.startService(intent);
		if(mComponet!=null){
			operationStatus=0;
		}else{
			Logger.e(TAG, "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\n" +
						  "please add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />");
			operationStatus=ErrorHandler.SERVICE_NOT_DECLARED_FOR_CONNECTBALE_OPERATION;
		}

		return operationStatus;
	}

	/**
	 * Unlike doConnectibleOperation, this sends no MAC address or signature and leaves
	 * mPerformedOperation unchanged; the success message reads "Group operation started." even for
	 * a device operation.
	 */
	protected WiSeMeshStatus doConnectedOperationWriting(byte[] OperationPacket, boolean isWithAck, int operationType){

	 
		WiSeCentralModeOperationServices serviceHandle=new WiSeCentralModeOperationServices();
		Intent intent=new Intent(mContext, serviceHandle.getClass());
		intent.putExtra("networkId", mNetworkInfo.getNetworkId());
		intent.putExtra("operationPacket", OperationPacket);
		intent.putExtra("isWithAck", isWithAck);
		intent.putExtra("device", mOperatedWiSeDevice);
		intent.putExtra("group", mOperatedWiSeGroup);
		intent.putExtra("operationType", operationType);

		WiSeMeshStatus status;

		ComponentName meshcomponent = mContext.startService(intent);

		if (meshcomponent != null) {
			status=new WiSeMeshStatus();
			status.setStatusMessage("Group operation   started.");
			status.setStatusCode(0);
		} else {
			status = new WiSeMeshStatus();
			status.setStatusMessage("IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\n" +
							"please add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />");
			status.setStatusCode(ErrorHandler.SERVICE_NOT_DECLARED_FOR_CONNECTBALE_OPERATION);
		}

		return status;
	}


    /**
     * At least one of mOperatedWiSeDevice or mOperatedWiSeGroup must be non-null, or
     * operatedNetwork stays null and getNetworkId throws on the first record of 32 bytes or more.
     */
    protected WiSeMeshStatus startScanToFindConnectibleDevice(final ConnectibleDeviceFound callBack) {


        WiSeBleScanner.BleScanCallback scancallBack = new WiSeBleScanner.BleScanCallback() {

            @Override
            public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {

                // Shorter records are skipped, since bytes 25 to 28 are read below.
                if (scanRecord.length >= 32) {
                    byte[] networkbyte = new byte[2];
                    byte[] deviceIdBytes;

                    for (int i = 25; i <= 26; i++) {
                        networkbyte[i - 25] = scanRecord[i];
                    }

                    Logger.e(TAG, "Network ID >>>" + String.format("%02X", networkbyte[0]) + "||" + String.format("%02X", networkbyte[1]));
                    // The masks keep the low 5 bits of the first byte and the low 7 of the second;
                    // for example 0xE3 0x85 becomes 0x03 0x05. The stored id gets the same masks
                    // below, so the cleared high bits never affect the match.
                    networkbyte[0] &= 0x1f;
                    networkbyte[1] &= 0x7f;

                    WiseNetworkInfo operatedNetwork = null;

                    if (mOperatedWiSeDevice != null) {
                        operatedNetwork = mOperatedWiSeDevice.getNetworkInfo();
                    }

                    if (mOperatedWiSeGroup != null) {
                        operatedNetwork = mOperatedWiSeGroup.getNetworkInfo();
                    }

                    byte[] networkfromDB = ByteUtility.convertLongToByteArray(operatedNetwork.getNetworkId(), 2);
                    networkfromDB[0] = (byte) (networkfromDB[0] & 0x1f);
                    networkfromDB[1] = (byte) (networkfromDB[1] & 0x7f);

                    // device id is stored little-endian at bytes 27..28 of the scan record
                    deviceIdBytes = new byte[]{(byte) (scanRecord[28] & 0x7f), scanRecord[27]};

                    // Logs each received byte beside its stored counterpart after masking.
                    Logger.i(TAG, "Network ID >>>" + String.format("%02X", networkbyte[0]) +
                            ":" + String.format("%02X", networkfromDB[0]) + "||" + String.format("%02X", networkbyte[1]) + ":" +
                            String.format("%02X", networkfromDB[1]));


                    if (Arrays.equals(networkbyte, networkfromDB)) {
                        // Scanning stops before the callback runs, so that a found device does not
                        // keep producing more matches.
                        mScanner.stopScan(this);

                        // With scanRecord[27] = 0x34 and scanRecord[28] = 0x92, the bytes are
                        // {0x12, 0x34}. If bytesToLong returns a negative value, adding 256 lifts
                        // it, for example -1 becomes 255.
                        long device_id = ByteUtility.bytesToLong(deviceIdBytes);
                        if (device_id < 0) {
                            device_id = device_id + 256;
                        }
                        // The network id comes from the stored network, not from the masked
                        // advertised bytes.
                        callBack.deviceFound(device, (int) device_id, operatedNetwork.getNetworkId());

                        mScanner.stopScan(this);
                    }

                }

            }

            @Override
            public void onScanFinished(long gracePeriod) {
                // Reached when the 10-second scan period ends; the grace period is not passed on.
                if (callBack != null) {
                    callBack.noDeviceFound();
                }
            }

            @Override
            public void onScanFailure(int errorCode) {
                // A scan failure is reported the same way as finding nothing, and the error code
                // is dropped.
                if (callBack != null) {
                    callBack.noDeviceFound();
                }
            }


			@Override
			public void onBatchScanResults(List<ScanResult> result) {

			}

			@Override
			public void onScanStopped(long gracePeriod) {

			}
		};



        WiSeMeshStatus status = null;
        if (mScanner != null) {
            // Each search scans for 10000 ms before onScanFinished reports no device.
            mScanner.setScanPeriod(10000L);
            mScanner.startScan(scancallBack);
            status = new WiSeMeshStatus();
            status.setStatusMessage("Group operation   started.");
            status.setStatusCode(0);
        } else {
            status = new WiSeMeshStatus();
            status.setStatusMessage("Could not start scanning to find out the connectible device.");
            // Both listeners receive the status's error along with the operated device or group,
            // and either may be null.
            status.setStatusCode(105);


            if (NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION != null) {

                NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION.onFailure(mOperatedWiSeDevice, status.getError(),
                        mPerformedOperation);
            }

            if (NEW_GROUP_OP_CALL_BACK_FOR_CONNECTABLE_OPERATION != null) {

                NEW_GROUP_OP_CALL_BACK_FOR_CONNECTABLE_OPERATION.onFailure(mOperatedWiSeGroup, status.getError(),
                        mPerformedOperation);
            }


        }

        return status;
    }

    /**
     * deviceFound gets the matched device, its masked device id and the operated network id;
     * noDeviceFound covers both a timeout and a scan failure.
     */
    public interface ConnectibleDeviceFound {
        void noDeviceFound();

        void deviceFound(BluetoothDevice device, int deviceId, long networkId);

    }
}
