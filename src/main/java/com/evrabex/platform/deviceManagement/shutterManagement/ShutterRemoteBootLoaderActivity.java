/*
 * Loads the stored device named by the "deviceLongId" extra, asks the user to confirm, then scans
 * for the matching physical device and hands it to MakeDeviceBootLoader to switch it into
 * bootloader mode. Control runs from onCreate to showAlertForBootLoader, then makeBootLoader, then
 * the scan callback, and finally operationCallback. The callBack field is shared with onDestroy so
 * that a scan still running is stopped when the activity goes away. A successful operation, a
 * failed operation, or a scan that ends with no match each dismiss the loader, show a toast and
 * finish.
 */
package com.evrabex.platform.deviceManagement.shutterManagement;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.operationManagement.bleOperationManagement.MakeDeviceBootLoader;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningInterface;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceScanCallBack;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

public class ShutterRemoteBootLoaderActivity extends Activity {

    private static final String TAG = "ShutterRemoteBootLoaderActivity";

    WiSeDevice mDeviceDataItem;
    WiSeDeviceCommissioningInterface deviceCommissioning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields -1, which is still passed to getDevice; the null check below
        // decides whether to continue.
        long deviceLongId = getIntent().getLongExtra("deviceLongId", -1);

        WiSeDeviceDbManager dbMgr = new WiSeDeviceDbManager(this);
        mDeviceDataItem = dbMgr.getDevice(deviceLongId);

        deviceCommissioning = WiSeConnect.getDeviceCommissioningService(getApplicationContext());

        // Both the stored record and its mesh device are needed, because the scan matching reads
        // ids from the mesh device; otherwise the activity closes with the OTA failure toast.
        if (mDeviceDataItem != null && mDeviceDataItem.getMeshDevice() != null) {
            showAlertForBootLoader(mDeviceDataItem);
        } else {
            finish();
            DisplayInfo.showToast(this, getString(R.string.error_msg_otaFailure));
        }

    }

    @Override
    protected void onDestroy() {
        // callBack is assigned only in makeBootLoader, so it stays null if the user declined the
        // dialog and no scan was started.
        if (callBack != null) {
            deviceCommissioning.stopWiSeDeviceScanning(callBack);
        }
        super.onDestroy();
    }

    /**
     * Setting bootloader for the device...
     */

    private void showAlertForBootLoader(WiSeDevice homeDeviceDataItem) {

        // Declared final so the anonymous OK-button listener can capture it.
        final WiSeMeshDevice device = homeDeviceDataItem.getMeshDevice();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.ota_alert));
        alertDialog.setMessage(getString(R.string.ota_alert_message));

        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                makeBootLoader(device);
            }
        });

        alertDialog.setNegativeButton(getString(R.string.not_interested), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        alertDialog.create();
        alertDialog.show();

    }

    /**
     * Starts a device scan whose callback looks for the one advertisement that belongs to
     * wiSeDevice, stops scanning on the first match, and connects to it through
     * MakeDeviceBootLoader.
     */
    private void makeBootLoader(WiSeMeshDevice wiSeDevice) {

        WiSeBleScanner wiSeBleScanner = new WiSeBleScanner(getApplicationContext());

        callBack = new WiSeDeviceScanCallBack() {

            // Marks that a match was found, so scanFinished does not report "no device found" and
            // close the activity while the bootloader connection is still in progress.
            boolean isScanStopped = false;

            @Override
            public void onFailure(int i) {
            }

            @Override
            public void onFailure(WiSeMeshError wiSeMeshError) {
            }

            @Override
            public void scanResult(final WiSeScanResult result) {

                byte[] networkIdrecieved = new byte[2];

                // The network id is built from scan-record bytes 26 then 25 (reverse of their
                // order in the record) before ByteUtility.bytesToLong converts it for comparison.
                networkIdrecieved[0] = result.scanRecord[26];
                networkIdrecieved[1] = result.scanRecord[25];

                byte[] deviceID = new byte[1];

                // Byte 27 of the scan record is read as the device's short id.
                deviceID[0] = result.scanRecord[27];

                // Remote-type devices are matched by network id plus short id, and all other types
                // by UUID.
                if (WiSeDeviceType.isRemoteDevice(wiSeDevice.getDeviceTypeId())) {


                    if ((wiSeDevice.getNetworkInfo().getNetworkId() == ByteUtility.bytesToLong(networkIdrecieved))) {

                        int deviceShortidInDevice = (int) deviceID[0];

                        Logger.v(TAG, "DeviceID" + deviceShortidInDevice);

                        // Java bytes are signed, so a raw byte of 0xC8 reads as -56; adding 256
                        // gives 200, the unsigned value that getDeviceId is compared against.
                        if (deviceShortidInDevice < 0) deviceShortidInDevice += 256;

                        if (wiSeDevice.getDeviceId() == deviceShortidInDevice) {

                            //This is the node we looking for...
                            Logger.v(TAG, "GOT DEVICE deviceID:" + deviceShortidInDevice + "uuid:" + result.getDeviceUUID());
                            // Set before the scan is stopped, so any scanFinished that follows
                            // already sees the match and does not finish the activity.
                            isScanStopped = true;

                            //stop scan
                            deviceCommissioning.stopWiSeDeviceScanning(callBack);

                            MakeDeviceBootLoader makebootLoader = new MakeDeviceBootLoader(getApplicationContext());
                            // The result of the bootloader operation arrives through the
                            // operationCallback field, not through this scan callback.
                            makebootLoader.connectDevice(result.getBleDevice().getAddress(), result.getDeviceUUID(), result.getBleDevice(), operationCallback);
                        }

                    }

                } else {

                    // Plain string equality on UUIDs; a result whose UUID differs is ignored and
                    // scanning continues.
                    if (wiSeDevice.getDeviceUUID().equals(result.getDeviceUUID())) {

                        Logger.v(TAG, "GOT DEVICE uuid:" + result.getDeviceUUID());
                        isScanStopped = true;

                        //stop scan
                        deviceCommissioning.stopWiSeDeviceScanning(callBack);

                        MakeDeviceBootLoader makebootLoader = new MakeDeviceBootLoader(getApplicationContext());
                        makebootLoader.connectDevice(result.getBleDevice().getAddress(), result.getDeviceUUID(), result.getBleDevice(), operationCallback);

                    }

                }
            }

            @Override
            public void scanFinished(long l) {

                // Dismissing the loader, showing a toast and finishing must run on the UI thread,
                // so the work is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(!isScanStopped) {
                            DisplayInfo.dismissLoader(ShutterRemoteBootLoaderActivity.this);

                            Toast.makeText(getApplicationContext(), getString(R.string.no_device_found_for_bootloader), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });

            }

            @Override
            public void onFailure(int i, byte[] bytes) {

            }

            @Override
            public void onFailure(WiSeMeshError wiSeMeshError, byte[] bytes) {

            }
        };

        // (60 * 1000) / 12 evaluates to 5000 and is passed as the scan duration; the loader is
        // shown only after the scan has been started.
        deviceCommissioning.startWiseDeviceScan(callBack, (60 * 1000) / 12);

        // The loader is dismissed in scanFinished when nothing matched or in
        // operationCallback.onSuccess or onFailure.
        DisplayInfo.showLoader(ShutterRemoteBootLoaderActivity.this, getString(R.string.msg_pleaseWait));

    }

    /**
     * Holds the active scan callback so that onDestroy and the callback itself can pass the same
     * instance to stopWiSeDeviceScanning.
     */
    WiSeDeviceScanCallBack callBack;


    /**
     * Receives the outcome of MakeDeviceBootLoader.connectDevice; both branches close the loader
     * and finish the activity.
     */
    WiSeDeviceOperationCallBack operationCallback = new WiSeDeviceOperationCallBack() {

        @Override
        public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int deviceId) {

            // Returns an empty array whatever device, network id or device id is passed.
            return new byte[0];
        }

        @Override
        public void onSuccess(final WiSeMeshDevice gotDevice, long currentMs) {

            Logger.d(TAG, "WRITE COMPLETEWRITE COMPLETEWRITE COMPLETE");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Clears the loader shown in makeBootLoader before the success toast and
                    // finish.
                    DisplayInfo.dismissLoader(ShutterRemoteBootLoaderActivity.this);
                    Toast.makeText(getApplicationContext(), getString(R.string.device_in_bootloader), Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }

        @Override
        public void onFailure(WiSeMeshDevice wiSeMeshDevice, int i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DisplayInfo.dismissLoader(ShutterRemoteBootLoaderActivity.this);
                    // Failure uses the same OTA failure message that onCreate shows for a missing
                    // device.
                    DisplayInfo.showToast(ShutterRemoteBootLoaderActivity.this, getString(R.string.error_msg_otaFailure));
                    finish();
                }
            });
        }
    };

    FloatingActionButton fab_addDevice;

}
