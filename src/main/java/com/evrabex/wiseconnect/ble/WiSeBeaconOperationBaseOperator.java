/*
 * Configures, calibrates, enables and disables beacons on mesh devices by sending command packets
 * built by WiSeBeaconPacketCreator. Packets go out either as BLE advertisements, when the phone
 * reports capability 2, or as writes over a GATT connection, found by scanning or reused if
 * already open. A configuration or calibration is a sequence of five packets. Each packet must be
 * confirmed by a matching status before the next is sent, and an unconfirmed packet is resent
 * until a retry limit is reached. Most paths keep their progress in shared fields: the current
 * beacon or beacon data, packetCounter, failure, slot, the listeners and stateOfStatusScan. Each
 * start overwrites these fields, so two operations on one operator would interfere.
 */
package com.evrabex.wiseconnect.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeDeviceBeaconCalibrationCallback;
import com.evrabex.wiseconnect.beacon.WiSeDeviceBeaconCalibrationValueCallback;
import com.evrabex.wiseconnect.beacon.WiSeDeviceBeaconConfigurationCallback;
import com.evrabex.wiseconnect.beacon.WiSeDeviceBeaconOperationCallback;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.ble.packet.WiSeBeaconPacketCreator;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.scan.WiSeMeshBluetoothScanUtility;
import com.evrabex.wiseconnect.scan.status.WiSeStatusHandler;
import com.evrabex.wiseconnect.scan.status.WiSeStatusScanManager;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.StaticValues;
import com.evrabex.wiseconnect.utility.TimerUtility;
import com.evrabex.wiseconnect.utility.WiSeConnectedGatt;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * API level 21 is where the android.bluetooth.le advertise and scan classes used here first
 * appear. T is only used to cast a callback object when it is handed to the scan manager as the
 * subscriber to remove.
 */
@TargetApi(21)
public class WiSeBeaconOperationBaseOperator<T> extends WiSeConnectibleOperation {

    /**
     * Counts consecutive failed confirmations of the current packet on the shared-callback paths.
     * Each operation start and each confirmed packet reset it to 0, and it is compared against 4
     * or StaticValues.MAX_RETRY_COUNT to decide whether to resend.
     */
    public int failure = 0;
    /**
     * Slot index passed to the packet creator. The configureBeacon paths set it, and the
     * configuration callbacks read it again for every later packet. Listening-beacon packets
     * always pass 0 instead.
     */
    int slot = 0;
    WiSeMeshBluetoothAdvertisementUtility bleAdvUtility;
    WiSeMeshBluetoothScanUtility bleScanUtility;
    WiSeMeshDevice wiseDevice;
    /**
     * Final results go to one of these three listeners. Each start clears the ones it does not
     * use.
     */
    WiSeDeviceBeaconCalibrationCallback mBeaconCalibrationListener;
    WiSeDeviceBeaconOperationCallback mBeaconEnableDisableListener;
    WiSeDeviceBeaconConfigurationCallback mBeaconConfigurationListener;

    /**
     * Each shown path that sets one of wiseBeacon and beaconData clears the other. Callbacks
     * decide what to encode through null checks on both, and where both are checked one after the
     * other the wiseBeacon packet is built last and wins.
     */
    WiSeMeshBeacon wiseBeacon;
    WiSeBeaconData beaconData;
    /**
     * Built per operation for the target device on the shared-callback paths.
     * doConfigureBeaconOperation and doBeaconOperation build their own local creator and leave
     * this field untouched.
     */
    WiSeBeaconPacketCreator packetHandler;
    /**
     * Delivers status results to a callback subscribed per device on the advertisement-based
     * configure and enable/disable paths.
     */
    WiSeStatusScanManager mScanManger;
    final String TAG = "WiSe SDK : " + getClass().getSimpleName();
    /**
     * Guards startStatusScan so that only the first matching status after a packet counts. IDLE
     * lets a match through. SUCCESS_PROCESSING blocks further matches until the code that sends
     * the next packet sets the state back to IDLE.
     */
    int stateOfStatusScan = -1;
    static final int STATUS_SCAN_IDLE = -1;
    static final int STATUS_SCAN_SUCCESS = 0;
    /**
     * STATUS_SCAN_SUCCESS is not stored in stateOfStatusScan. It is compared with the result of
     * processOperationStatusScanData in startStatusScanForOperation.
     */
    static final int STATUS_SCAN_SUCCESS_PROCESSING = 1;
    /**
     * Holds the packet most recently built by the shared callbacks.
     * configureBeaconThroughCentralMode stores its first packet here, and its device-found
     * listener reads the field when a device turns up, not when the listener was created.
     */
    byte[] dataToAdvertise = null;
    /**
     * A value of 1 sends final results to the calibration listener instead of the configuration
     * listener. The two calibrate paths set it, and the GATT configure paths clear it.
     */
    int calibrationflag = 0;
    /**
     * Position in the five-packet sequence. It starts at 1, each confirmed packet below 5 raises
     * it by one, and a confirmation while it is 5 ends the sequence with success.
     */
    int packetCounter = 0;


    /**
     * Operator constructor
     */
    public WiSeBeaconOperationBaseOperator(Context ctx, WiseNetworkInfo nInfo) {

        // mContext, mNetworkInfo and mScanner are not declared in this class, so they are
        // inherited fields. They are filled here before the utilities that need the context are
        // created.
        mContext = ctx;
        mNetworkInfo = nInfo;
        bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        bleScanUtility = new WiSeMeshBluetoothScanUtility(mContext);
        mScanner = new WiSeBleScanner(mContext);
        mScanManger = new WiSeStatusScanManager(mContext);

    }


    /**
     * Calibrate ibeacon
     */
    public int calibrateBeacon(final WiSeMeshBeacon beacon, final WiSeMeshDevice device, final int calibratedValue, final WiSeDeviceBeaconCalibrationCallback listener) {

        // if calibrated value is present then use it else fetch it
        int capabilities=WiSeUtility.getPhoneBleCapability(mContext);
        // Used only when the RSSI must be measured. On success the measured median always goes to
        // processCalibrateBeacon, the advertising path, whatever the phone capability.
        WiSeDeviceBeaconCalibrationValueCallback callBack = new WiSeDeviceBeaconCalibrationValueCallback() {
            @Override
            public void onSuccess(int rssi) {
                processCalibrateBeacon(beacon, device, rssi, listener);
            }

            @Override
            public void onFailure(WiSeMeshBeacon data, int errorCode) {
                // Forwards the measurement failure, for example code 555 when the 2000 ms scan
                // window ends before 25 samples were gathered.
                listener.onFailure(data, errorCode);
            }

            @Override
            public void onFailure(WiSeMeshBeacon beaconData, WiSeMeshError wiSeMeshError) {

            }
        };
        // A value of -1 means no calibrated value was supplied, so one is measured first. Any
        // other value is used as is: capability 2 sends by advertising, any other capability goes
        // through GATT central mode. The method returns 0 at once, and all outcomes arrive through
        // the listener.
        if (calibratedValue == -1) {
            //can't get calibrated value from device so get it here
            getCalibratedRssi(beacon, callBack);
        }else{
            if (capabilities == 2) {
                //phone is in peripheral so advertise directly
                processCalibrateBeacon(beacon, device, calibratedValue, listener);
            }else{
                // connectable mode
                processCalibrateBeaconThroughCentralMode(beacon, device, calibratedValue, listener);
            }
        }
        return 0;
    }


    /**
     * Stores the calibrated RSSI in the beacon, then advertises packet 1 of the sequence, built
     * with the beacon's own id, counter 1, type 1 and the current slot.
     * beaconConfigurationCallback then sends packets 2 to 5. Because calibrationflag is 1, it
     * reports the end result to the calibration listener.
     */
    private void processCalibrateBeacon(WiSeMeshBeacon beacon, WiSeMeshDevice device, int calibratedValue, WiSeDeviceBeaconCalibrationCallback listener) {
        beacon.setCalibratedRssi(calibratedValue);
        packetHandler = new WiSeBeaconPacketCreator(mContext, mNetworkInfo, device);
        Logger.i(TAG, "WiSeBeaconData AFter Calibration >>> " + beacon + ":" + beacon.getCalibratedRssi());
        wiseBeacon = beacon;
        beaconData = null;
        // The packet stays in a local variable here. Later packets are rebuilt by
        // beaconConfigurationCallback from wiseBeacon.
        byte[] dataToAdvertise = packetHandler.createBeaconConfigData(wiseBeacon, wiseBeacon.getBeaconId(), 1, 1, slot);
        mBeaconCalibrationListener = listener;
        mBeaconEnableDisableListener = null;
        wiseDevice = device;
        packetCounter = 1;
        calibrationflag = 1;
        failure = 0;
        bleAdvUtility.setAdvertiseCallback(beaconConfigurationCallback);
        bleAdvUtility.startAdvertise(dataToAdvertise);
    }

    /**
     * Sets up the same first packet and shared state as processCalibrateBeacon, but sends it as a
     * GATT write. mOperatedWiSeDevice and NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION are set so that
     * each write result drives newConnectableBeaconConfigCallback.
     */
    private void processCalibrateBeaconThroughCentralMode(final WiSeMeshBeacon beacon, final WiSeMeshDevice meshDevice, int calibratedValue, final WiSeDeviceBeaconCalibrationCallback listener) {
        beacon.setCalibratedRssi(calibratedValue);
        packetHandler = new WiSeBeaconPacketCreator(mContext, mNetworkInfo, meshDevice);
        Logger.i(TAG, "WiSeBeaconData AFter Calibration >>> " + beacon + ":" + beacon.getCalibratedRssi());
        wiseBeacon = beacon;
        beaconData = null;
        final byte[] dataToAdvertise = packetHandler.createBeaconConfigData(wiseBeacon, wiseBeacon.getBeaconId(), 1, 1, slot);
        mBeaconCalibrationListener = listener;
        mBeaconEnableDisableListener = null;
        wiseDevice = meshDevice;
        mOperatedWiSeDevice = wiseDevice;
        packetCounter = 1;
        calibrationflag = 1;
        failure = 0;

        // Runs only when no connection exists yet. A found device is connected by its address and
        // the first packet is written. A null address fails with 2003, and no device found fails
        // with 666.
        ConnectibleDeviceFound deviceFoundListener = new ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice device, int netWorkId, long networkID) {
                if (device.getAddress() != null) {
                    doConnectibleOperation(device.getAddress(), true, dataToAdvertise, null, 0);
                } else {
                    Logger.e(TAG, "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                    if (listener != null) {
                        listener.onFailure(beacon, 2003);
                    }
                }
            }

            @Override
            public void noDeviceFound() {
                // Invalid Signature
                if (listener != null) {
                    listener.onFailure(beacon, 666);
                }
            }
        };
        // Assigned before any write so that the result of the very first write already reaches the
        // configuration callback.
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION=newConnectableBeaconConfigCallback;

        // An open GATT connection is reused and the first packet is written straight to it. A scan
        // for a connectible device runs only when no connection exists.
        if (WiSeConnectedGatt.getConnectedGatt() == null) {
            //start scanning to start operation
            startScanToFindConnectibleDevice(deviceFoundListener);

        }else
            if(WiSeConnectedGatt.getConnectedGatt() != null){
                {
                    doConnectedOperationWriting(dataToAdvertise, true,0);
                }
            }

    }



    /***
     * Get calibrated rssi
     */
    public void getCalibratedRssi(final WiSeMeshBeacon beaconData, final WiSeDeviceBeaconCalibrationValueCallback callBack) {
        // Created per call, so every measurement starts with an empty sample list and concurrent
        // calls do not share samples.
        final ArrayList<Integer> calibrationRSSI = new ArrayList<Integer>();
        calibrationRSSI.clear();
        if (mScanner == null) {
            mScanner = new WiSeBleScanner(mContext);
        }
        WiSeBleScanner.BleScanCallback scanCallBack = new WiSeBleScanner.BleScanCallback() {

            @Override
            public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
                //check beacon for calibration . we will calibrate beacon with major and minor
                if (scanRecord.length >= 32) {
                    final byte[] majorByte = new byte[]{(scanRecord[25]), (scanRecord[26])};
                    final byte[] minorByte = new byte[]{(scanRecord[27]), (scanRecord[28])};
                    byte[] major = beaconData.getMajor();
                    byte[] minor = beaconData.getMinor();
                    if (Arrays.equals(major, majorByte) && Arrays.equals(minor, minorByte)) {
                        //means this is our required beacon for calibrating
                        if (calibrationRSSI.size() < 25) {
                            calibrationRSSI.add(rssi);
                        }
                        if (calibrationRSSI.size() == 25) {
                            //get calibrated rssi
                            int mediaRSSI = getMedianRssi(calibrationRSSI);

                            //clear this list
                            calibrationRSSI.clear();
                            //stop scanning
                            mScanner.stopScan(this);
                            Logger.i(TAG, "Got calibrated rssi and scanning stopped>>>" + mediaRSSI + ":" + bleScanUtility.getScanning());
                            //return this rssi from here
                            callBack.onSuccess(mediaRSSI);


                        }

                    } else {
                        //this is not our required beacon.
                        Logger.i(TAG, "Major  check for calibration MAJOR>>" + majorByte[0] + "&" + majorByte[1] + "||" + major[0] + "&" + major[1]);
                        Logger.v(TAG, "Minor  check for calibration MINOR>>" + minorByte[0] + "&" + minorByte[1] + "||" + minor[0] + "&" + minor[1]);
                    }
                }

            }


            @Override
            public void onScanFailure(int errorCode) {

            }

            @Override
            public void onScanStopped(long currentTime) {

            }

            @Override
            public void onScanFinished(long currentTime) {
                // Reached when the 2000 ms scan period set below ends without the measurement
                // finishing, for example after only 18 matching records.
                callBack.onFailure(beaconData, 555);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> list) {

            }
        };
        // Any scan already running is stopped first, then a new scan starts with a 2000 ms window
        // that bounds the whole measurement.
        if (mScanner != null) {
            if (mScanner.isScanning()) {
                mScanner.stopScan(scanCallBack);
            }

            mScanner.setScanPeriod(2000);
            mScanner.startScan(scanCallBack);
        }

    }

    /**
     * Sorts the list in place from strongest to weakest using IbeaconDataRssiComparator, so index
     * size/2 is the middle. The shown caller always passes exactly 25 samples, so the odd branch
     * applies: index 12, which is the 13th strongest value.
     */
    private int getMedianRssi(ArrayList<Integer> calibrationRSSI) {
        //sort the list
        Collections.sort(calibrationRSSI, new IbeaconDataRssiComparator());
        //Sort the RSSI in the order  of strong to weak signal
        //Now get middle in the list
        int index = calibrationRSSI.size() / 2;
        // This -1 is always replaced by one of the two branches below.
        int rssi = -1;
        //checking if the size of the list is even or odd
        if (calibrationRSSI.size() % 2 == 0) {
            //list format->[-20,-50,-60,-70(index),-80,-90]
            //Should take the the average of the middle two RSSI values
            int rssi1 = calibrationRSSI.get(index);
            int rssi2 = calibrationRSSI.get(index - 1);
            // Integer division truncates toward zero. For the six-value example above, index 3
            // gives -70 and index 2 gives -60, so the result is -130/2 = -65. For -61 and -70 it
            // is -131/2 = -65.
            rssi = ((rssi1 + rssi2) / 2);
        } else {

            //Should take the middle single RSSI value from list
            rssi = calibrationRSSI.get(index);
        }
        Logger.v(TAG, "median for rssi....." + rssi);
        return rssi;
    }

    //==============================================CallBacks=================================================================//

    /***
     * Advertises the listening beacon configuration packets one after another
     */
    final AdvertiseCallback beaconListeningCallback = new AdvertiseCallback() {
        // Belongs to this callback object, so it is separate from the operator's packetCounter
        // field and starts at 1 for this sequence.
        int packetCounter = 1;

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            // new Handler() binds to the Looper of the thread that delivers onStartSuccess, so the
            // delayed stop-and-scan runs on that thread.
            Handler handler = new Handler();
            // The packet is on air for 85 ms. It is then stopped and a status scan checks whether
            // the device acted on it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "Advertisement Success.. Trying for the next one... " + packetCounter);
                    bleAdvUtility.setStopAdvertiseCallback(beaconListeningCallback);
                    bleAdvUtility.stopAdvertise();

                    BeaconStatusScanCallback beaconStatusScanCallback = new BeaconStatusScanCallback() {
                        @Override
                        public void onSuccess() {
                            failure = 0;
                            Logger.i(TAG, "configuration....status scan Success.. status scan Success.." + packetCounter);
                            // Confirmations of packets 1 to 4 lead to the next packet. A
                            // confirmation while the counter is 5 ends the sequence.
                            if (packetCounter < 5) {
                                //now advertise again with the next packet counter
                                packetCounter++;
                                // A junk advertisement with time 65 starts before the next packet,
                                // which is sent 120 ms later from a Timer thread.
                                AdvertiseJunkData.setAdvTime(65);
                                AdvertiseJunkData.advertiseJunkData(mContext);
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (wiseBeacon != null) {
                                            //configure by beacon
                                            dataToAdvertise = packetHandler.createBeaconConfigData(wiseBeacon, -1, packetCounter, 2, 0);
                                        }

                                        // Reset before advertising so that the status scan for
                                        // this new packet may act on its first match again.
                                        stateOfStatusScan = STATUS_SCAN_IDLE;

                                        bleAdvUtility.setAdvertiseCallback(beaconListeningCallback);
                                        Logger.i(TAG, "Advertising data with counter==>" + packetCounter);
                                        bleAdvUtility.startAdvertise(dataToAdvertise);
                                    }
                                };
                                Timer timer = new Timer();
                                timer.schedule(task, 120);
                            } else {
                                // calibrationflag picks the listener for the final result. The
                                // configuration listener is called without a null check.
                                if (calibrationflag == 1) {
                                    if (mBeaconCalibrationListener != null) {
                                        mBeaconCalibrationListener.onSuccess(wiseBeacon);
                                    }
                                } else {
                                    mBeaconConfigurationListener.onSuccess(wiseDevice, wiseBeacon);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            // failure below 4 allows up to three resends of the same packet. Each
                            // resend also waits for the junk advertisement and the 120 ms timer.
                            failure++;
                            Logger.e(TAG, "Advert failed==>" + packetCounter + " and   " + failure);
                            if (failure < 4) {
                                Logger.e(TAG, "Advertising failed==>" + packetCounter);
                                //advertise the same packet again

                                AdvertiseJunkData.setAdvTime(65);
                                AdvertiseJunkData.advertiseJunkData(mContext);
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {

                                        //configure by beacon
                                        stateOfStatusScan = STATUS_SCAN_IDLE;
                                        byte[] dataToAdvertise = null;

                                        // When both fields are set, the wiseBeacon packet replaces
                                        // the beaconData one because it is built last. When
                                        // neither is set, null is advertised.
                                        if (beaconData != null) {
                                            dataToAdvertise = packetHandler.createBeaconConfigData(beaconData, -1, packetCounter, 2, 0);
                                        }
                                        if (wiseBeacon != null) {
                                            dataToAdvertise = packetHandler.createBeaconConfigData(wiseBeacon, -1, packetCounter, 2, 0);
                                        }

                                        bleAdvUtility.setAdvertiseCallback(beaconListeningCallback);
                                        bleAdvUtility.startAdvertise(dataToAdvertise);
                                    }
                                };
                                Timer timer = new Timer();
                                timer.schedule(task, 120);
                            }
                        }

                    };
                    Logger.i(TAG, "scan checking >>> ");

                    startStatusScan(beaconStatusScanCallback);


                }

            }, 85);

        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
        }
    };

    /**
     * Drives the five-packet type-1 sequence on the advertising paths, which in the shown code is
     * the calibration sequence started by processCalibrateBeacon. It is like
     * beaconListeningCallback but waits 135 ms before stopping, carries the slot, passes the
     * failure count on resends and reports failure after the limit.
     */
    final AdvertiseCallback beaconConfigurationCallback = new AdvertiseCallback() {

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "configuration....Advertisement Success.. Trying for the next one... " + packetCounter);
                    bleAdvUtility.setStopAdvertiseCallback(beaconConfigurationCallback);
                    bleAdvUtility.stopAdvertise();

                    BeaconStatusScanCallback beaconStatusScanCallback = new BeaconStatusScanCallback() {
                        @Override
                        public void onSuccess() {
                            failure = 0;
                            Logger.i(TAG, "configuration....status scan Success.. status scan Success.." + packetCounter);
                            // Same rule as the listening sequence: packets 2 to 5 follow
                            // confirmations, and the fifth confirmation ends the operation.
                            if (packetCounter < 5) {
                                //now advertise again with the next packet counter
                                packetCounter++;

                                AdvertiseJunkData.setAdvTime(65);
                                AdvertiseJunkData.advertiseJunkData(mContext);
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        //configure by beaconData
                                        if (beaconData != null) {
                                            // Later packets use beacon id -1. beaconData is
                                            // preferred when set, otherwise wiseBeacon is used.
                                            dataToAdvertise = packetHandler.createBeaconConfigData(beaconData, -1, packetCounter, 1, slot);
                                        } else {
                                            dataToAdvertise = packetHandler.createBeaconConfigData(wiseBeacon, -1, packetCounter, 1, slot);
                                        }

                                        stateOfStatusScan = STATUS_SCAN_IDLE;

                                        bleAdvUtility.setAdvertiseCallback(beaconConfigurationCallback);
                                        Logger.i(TAG, "Advertising data with counter==>" + packetCounter);
                                        bleAdvUtility.startAdvertise(dataToAdvertise);
                                    }
                                };
                                Timer timer = new Timer();
                                timer.schedule(task, 120);
                            } else {
                                // When only beaconData was configured, the success result is a new
                                // WiSeMeshBeacon with id -1, carrying the data's fields and
                                // prefix.
                                WiSeMeshBeacon beacon;
                                if (wiseBeacon == null) {
                                    beacon = new WiSeMeshBeacon(-1, beaconData.getTxPowerLevel(), beaconData.getInterval(), beaconData.getCapability(), beaconData.getPacketLength(), beaconData.getUuid(), beaconData.getMajor(), beaconData.getMinor(), beaconData.getCalibratedRssi());
                                    beacon.setPrefix(beaconData.getPrefix());
                                } else {
                                    beacon = wiseBeacon;
                                }
                                if (calibrationflag == 1) {
                                    if (mBeaconCalibrationListener != null) {
                                        mBeaconCalibrationListener.onSuccess(beacon);
                                    }
                                } else {
                                    mBeaconConfigurationListener.onSuccess(wiseDevice, beacon);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            failure++;
                            Logger.e(TAG, "configuration....status scan failed.. status scan failed.." + packetCounter + ":" + failure);
                            // The retry limit is StaticValues.MAX_RETRY_COUNT. The resend passes
                            // the current failure count to the creator, so the first resend is
                            // built with 1, the second with 2, and so on.
                            if (failure < StaticValues.MAX_RETRY_COUNT) {
                                Logger.e(TAG, "Advertising failed==>" + packetCounter);
                                //advertise the same packet again

                                AdvertiseJunkData.setAdvTime(65);
                                AdvertiseJunkData.advertiseJunkData(mContext);
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        //configure by beacon
                                        stateOfStatusScan = STATUS_SCAN_IDLE;
                                        byte[] dataToAdvertise = null;

                                        if (beaconData != null) {
                                            dataToAdvertise = packetHandler.createBeaconConfigData(beaconData, -1, packetCounter, 1, slot, failure);
                                        }
                                        if (wiseBeacon != null) {
                                            dataToAdvertise = packetHandler.createBeaconConfigData(wiseBeacon, -1, packetCounter, 1, slot, failure);
                                        }
                                        bleAdvUtility.setAdvertiseCallback(beaconConfigurationCallback);
                                        bleAdvUtility.startAdvertise(dataToAdvertise);
                                    }
                                };
                                Timer timer = new Timer();
                                timer.schedule(task, 120);
                            } else {

                                // Once retries run out, the calibration listener gets the raw
                                // error code. Otherwise the configuration listener gets a
                                // WiSeMeshError with that code and beaconData if set, else
                                // wiseBeacon.
                                if (calibrationflag == 1) {
                                    if (mBeaconCalibrationListener != null) {
                                        mBeaconCalibrationListener.onFailure(wiseBeacon, errorCode);
                                    }

                                } else {
                                    WiSeMeshError statusError = new WiSeMeshError();
                                    statusError.setErrorCode(errorCode);
                                    mBeaconConfigurationListener.onFailure(wiseDevice, beaconData != null ? beaconData : wiseBeacon, statusError);
                                }
                            }
                        }

                    };
                    Logger.i(TAG, "scan checking / beacon config  >>>........ ");
                    startStatusScan(beaconStatusScanCallback);
                }
            }, 135);


        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
        }
    };

    //==============================================================================================================================//

    /**
     * Configure beacon to work as listener for other beacons scans
     */
    public int configureListenBeacon(final WiSeMeshBeacon beacon, final WiSeMeshDevice device, final WiSeDeviceBeaconConfigurationCallback listener) {
        // Type 2 builds listening-beacon packets. Slot 0 is passed because listening packets do
        // not use a caller slot.
        int configType = 2; //listening beacon
        return doConfigureBeaconOperation(beacon, device, 0, configType, listener);
    }

    /***
     * Configure beacon with default beacon data
     */
    public int configureBeacon(final WiSeBeaconData data, final WiSeMeshDevice device, final WiSeDeviceBeaconConfigurationCallback listener, final int slot) {
        // Type 1 builds transmitting-beacon packets in the slot the caller chooses.
        int configType = 1; //transmitting beacon
        return doConfigureBeaconOperation(data, device, slot, configType, listener);
    }

    /**
     * Advertises a five-packet configuration where progress lives in the local callbacks' own
     * packetIndex and failureCount, not in packetCounter or failure. Packet 1 is advertised first.
     * After 135 ms the advertisement stops and retryCallback is subscribed with the scan manager
     * for this device, and the scan manager's outcome decides whether the next packet or a resend
     * follows.
     */
    public int doConfigureBeaconOperation(final WiSeBeaconData data, final WiSeMeshDevice device, final int slot, final int configurationType, final WiSeDeviceBeaconConfigurationCallback listener) {

        WiSeBeaconPacketCreator packetHandler = new WiSeBeaconPacketCreator(mContext, mNetworkInfo, device);
        this.slot = slot;

        Logger.i(TAG, "doConfigureBeaconOperation():  device name : " + device.getDeviceName()+ " | beacon UUID length:"+data.getUuid().length);

        // A WiSeMeshBeacon supplies its own id. Plain beacon data is sent with -1, and every later
        // packet reuses the same id.
        int beaconId = -1;
        if (data instanceof WiSeMeshBeacon) {
            beaconId = ((WiSeMeshBeacon) data).getBeaconId();
        }

        int packetIndex = 1;
        // The first packet is built with a failure count of 0.
        byte[] dataToAdvertise = packetHandler.createBeaconConfigData(data, beaconId, packetIndex, configurationType, slot, 0);
        final int finalBeaconId = beaconId;

        final WiSeDeviceBeaconConfigurationCallback retryCallback = new WiSeDeviceBeaconConfigurationCallback() {
            // Each call gets its own counters, so separate configurations do not share progress.
            int packetIndex = 1;
            int failureCount = 0;

            @Override
            public void onSuccess(WiSeMeshDevice device, WiSeMeshBeacon beacon) {

                failureCount = 0;
                Logger.i(TAG, "doConfigureBeaconOperation() : Status received..Status received..Status received.."
                        + "packet index ==> " + packetIndex);

                // Packets 2 to 5 are sent 120 ms after each confirmation, using the five-argument
                // creator without a failure count.
                if (packetIndex < 5) {
                    //now advertise again with the next packet index
                    packetIndex++;
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            //configure by beaconData
                            byte[] dataToAdvertise = packetHandler.createBeaconConfigData(data, finalBeaconId, packetIndex, configurationType, slot);
                            // Cleared for consistency with the shared paths, although progress on
                            // this path is reported through mScanManger, not through
                            // startStatusScan.
                            stateOfStatusScan = STATUS_SCAN_IDLE;

                            Logger.d(TAG, "doConfigureBeaconOperation() : Advertising packet index ==> " + packetIndex);
                            bleAdvUtility.startAdvertise(dataToAdvertise);
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(task, 120);
                } else {
                    Logger.i(TAG, "doConfigureBeaconOperation() : BEACON CONFIGURATION SUCCESS ||"
                            + "BEACON CONFIGURATION SUCCESS ||BEACON CONFIGURATION SUCCESS ||"
                            + " packet index ==> " + packetIndex);

                    // On completion the listener gets a new WiSeMeshBeacon built from data, with
                    // the prefix and the beacon id (-1 for plain beacon data) copied.
                    WiSeMeshBeacon wiSeBeacon = new WiSeMeshBeacon(data);
                    wiSeBeacon.setPrefix(data.getPrefix());
                    wiSeBeacon.setBeaconId(finalBeaconId);
                    if (listener != null) {
                        listener.onSuccess(device, wiSeBeacon);
                    }
                }
            }

            @Override
            public void onFailure(final WiSeMeshDevice device, WiSeBeaconData beaconData, WiSeMeshError errorCode) {
                // Up to MAX_RETRY_COUNT resends of the current packet index. The last failure
                // unsubscribes this callback and reports a status-scan timeout to the listener.
                if (failureCount < StaticValues.MAX_RETRY_COUNT) {
                    Logger.w(TAG, "doConfigureBeaconOperation() : Operation failed..Operation failed..Operation failed.."
                            + " started retrying...started retrying...");
                    Logger.d(TAG, "doConfigureBeaconOperation() : Retrying information..."
                            + "retry count => " + failureCount
                            + ": packet index ==> " + packetIndex);
                    // The delay grows by 30 ms per earlier retry: 0 ms, then 30, then 60.
                    // failureCount is raised inside the task after the packet is built, so the
                    // first resend is built with count 0.
                    final int retryDelay = failureCount * 30;
                    Timer retryTimer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            byte[] dataToAdvertise = packetHandler.createBeaconConfigData(data, finalBeaconId, packetIndex, configurationType, slot, failureCount);
                            bleAdvUtility.startAdvertise(dataToAdvertise);
                            failureCount++;
                        }
                    };
                    retryTimer.schedule(task, retryDelay);
                } else {
                    Logger.e(TAG, "doConfigureBeaconOperation() : Operation failed..Operation failed..Operation failed..");
                    Logger.d(TAG, "doConfigureBeaconOperation() : Retrying information..."
                            + "retry count => " + failureCount
                            + ": packet index ==> " + packetIndex);
                    // The object cast here is the retryCallback instance given to subscribeScan,
                    // handed over as the subscriber to remove.
                    removeSubscriberAfterOperationFailure(device, (T) this);
                    WiSeMeshError wiSeError = new WiSeMeshError();
                    wiSeError.setErrorCode(ErrorHandler.STATUS_SCAN_TIMED_OUT); // set error code for status scan time out.
                    wiSeError.setErrorMessage("Device status scan time out.");
                    if (listener != null) {
                        listener.onFailure(device, data, wiSeError);
                    }
                }
            }

        };

        final AdvertiseCallback beaconConfigurationCallback = new AdvertiseCallback() {

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                Handler handler = new Handler();
                // Kept because inside the Runnable below, this refers to the Runnable and not to
                // the advertise callback.
                final AdvertiseCallback advertiseCallback = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.v(TAG, Thread.currentThread().getStackTrace()[1].getMethodName() + "() : Advertisement Success.. Trying for the next one... ");
                        bleAdvUtility.setStopAdvertiseCallback(advertiseCallback);
                        bleAdvUtility.stopAdvertise();
                        // 200 is passed as the operation code for configuration status matching.
                        mScanManger.subscribeScan(device, retryCallback, 200);
                    }
                }, 135);


            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
            }
        };

        // Calibration and enable/disable listeners are cleared. This path reports only through its
        // listener parameter.
        mBeaconCalibrationListener = null;
        mBeaconEnableDisableListener = null;
        wiseDevice = device;

        stateOfStatusScan = STATUS_SCAN_IDLE;

            // Only the first packet is started here. The callbacks above carry everything that
            // follows.
            bleAdvUtility.setAdvertiseCallback(beaconConfigurationCallback);
            bleAdvUtility.startAdvertise(dataToAdvertise);
        return 0;
    }

    /**
     * Resets the MyStateHandler state to 0, then asks the scan manager to drop the subscription of
     * t for this device. Returns the removed entry, or null when no matching subscriber was found.
     * Only the log differs between the two cases.
     */
    protected ScanSubscribers<T> removeSubscriberAfterOperationFailure(final WiSeMeshDevice device, T t) {

        MyStateHandler.setState(0);

        ScanSubscribers subscribers = mScanManger.unsubscribeScan(device, t);

        if (subscribers != null) {
            Logger.e(TAG, "removeSubscriberAfterOperationFailure() : Operation failed after retries.. "
                    + "removing scan subscriber from list..."
                    + subscribers.device.getDeviceName());
        } else {
            Logger.e(TAG, "removeSubscriberAfterOperationFailure() : Operation failed after retries.. "
                    + "scan subscriber removal from list failed no such subscriber found...");
        }
        return subscribers;
    }

    /**
     * Configure beacon as a listening beacon through a connectable device
     */
    public WiSeMeshStatus configureListenBeaconThroughCentralMode(final WiSeMeshBeacon beacon, final WiSeMeshDevice meshDevice, final WiSeDeviceBeaconConfigurationCallback listener) {
        // GATT version of configureListenBeacon. It fills the shared fields, writes packet 1
        // (beacon's own id, counter 1, type 2, slot 0) and leaves the rest to
        // newConnectableBeaconListernCallback, which rebuilds later packets with id -1.
        final WiSeMeshStatus  returnSatus;
        packetHandler = new WiSeBeaconPacketCreator(mContext, mNetworkInfo, meshDevice);
        packetCounter = 1;
        calibrationflag = 0;
        failure = 0;
        wiseBeacon = beacon;
        beaconData = null;
        Logger.i(TAG, "WiSeBeaconData >>> " + beacon.getBeaconId() + "===" + wiseBeacon.getBeaconId() + ":" + beacon.getUuid().length);
        final byte[] dataToAdvertise = packetHandler.createBeaconConfigData(wiseBeacon, wiseBeacon.getBeaconId(), packetCounter, 2, 0);
        mBeaconCalibrationListener = null;
        mBeaconEnableDisableListener = null;
        // The configuration listener receives the final result because calibrationflag was set to
        // 0 above.
        mBeaconConfigurationListener = listener;
        wiseDevice = meshDevice;
        mOperatedWiSeDevice = wiseDevice;
        stateOfStatusScan = STATUS_SCAN_IDLE;
        ConnectibleDeviceFound deviceFoundListener = new ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice device, int netWorkId, long networkId) {
                if (device.getAddress() != null) {
                    doConnectibleOperation(device.getAddress(), true, dataToAdvertise, null, 0);
                } else {
                    Logger.e(TAG, "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                    WiSeMeshError statusError=new WiSeMeshError(ErrorHandler.INVALID_DEVICE_MAC_ADRESS, "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                    if (listener != null) {
                        listener.onFailure(meshDevice,beacon, statusError);
                    }
                }
            }

            @Override
            public void noDeviceFound() {
                WiSeMeshError error=new WiSeMeshError(ErrorHandler.INVALID_SIGNATURE,"Invalid Signature");
                if (listener != null) {
                    listener.onFailure(meshDevice,beacon, error);
                }
            }
        };

        // Write results on the connection are routed to the listening-beacon callback before the
        // first write.
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION=newConnectableBeaconListernCallback;


        // A scan for a connectible device runs only when no GATT connection exists. Otherwise
        // packet 1 goes straight to the open connection.
        if (WiSeConnectedGatt.getConnectedGatt() == null) {
            //start scanning to start operation
            returnSatus=startScanToFindConnectibleDevice(deviceFoundListener);

        }else{
            if(WiSeConnectedGatt.getConnectedGatt() != null){
                {
                    returnSatus= doConnectedOperationWriting(dataToAdvertise, true,0);

                }
            }else{
                returnSatus= new WiSeMeshStatus();
                returnSatus.setStatusMessage("Unknown error.");
                returnSatus.setStatusCode(0x69);
                if (listener != null) {
                    listener.onFailure(meshDevice,beacon, returnSatus.getError());
                }
            }
            }

        // Reports only whether the scan or first write could start. The configuration outcome
        // arrives later through the listener.
        return returnSatus;

    }

    /**
     * Configure beacon through a connectable device
     */
    public WiSeMeshStatus configureBeaconThroughCentralMode(final WiSeBeaconData wiseBeaconData, final WiSeMeshDevice meshDevice, final WiSeDeviceBeaconConfigurationCallback listener, final int slot) {
        // GATT version of configureBeacon for plain beacon data. wiseBeacon is cleared, so
        // newConnectableBeaconConfigCallback builds every later packet from beaconData with id -1
        // and the given slot, and builds a beacon with id -1 on success.
        final WiSeMeshStatus  returnSatus;
        packetHandler = new WiSeBeaconPacketCreator(mContext, mNetworkInfo, meshDevice);
        this.slot = slot;
        Logger.i(TAG, "WiSeBeaconData >>> " + wiseBeaconData + ":" + wiseBeaconData.getUuid().length);
        beaconData = wiseBeaconData;
        wiseBeacon = null;
        packetCounter = 1;
        calibrationflag = 0;
        failure = 0;
        // Written to the field, not a local, because the device-found listener below reads the
        // field when a device is found.
        this.dataToAdvertise = packetHandler.createBeaconConfigData(beaconData, -1, packetCounter, 1, slot);
        mBeaconCalibrationListener = null;
        mBeaconEnableDisableListener = null;
        mBeaconConfigurationListener = listener;
        wiseDevice = meshDevice;
        mOperatedWiSeDevice = wiseDevice;
        stateOfStatusScan = STATUS_SCAN_IDLE;
        ConnectibleDeviceFound deviceFoundListener = new ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice device, int netWorkId, long networkId) {
                if (device.getAddress() != null) {
                    doConnectibleOperation(device.getAddress(), true, dataToAdvertise, null, 0);
                } else {
                    Logger.e(TAG, "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                    if (listener != null) {
                        WiSeMeshStatus wiSeMeshStatus = new WiSeMeshStatus();
                        wiSeMeshStatus.setStatusMessage("Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                        wiSeMeshStatus.setStatusCode(ErrorHandler.INVALID_DEVICE_MAC_ADRESS);
                        listener.onFailure(meshDevice,wiseBeaconData, wiSeMeshStatus.getError());
                    }
                }
            }

            @Override
            public void noDeviceFound() {
                WiSeMeshError error=new WiSeMeshError(ErrorHandler.INVALID_SIGNATURE,"Invalid Signature");
                if (listener != null) {
                    listener.onFailure(meshDevice,wiseBeaconData,error);
                }
            }
        };

        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION=newConnectableBeaconConfigCallback;
        if (WiSeConnectedGatt.getConnectedGatt() == null) {
            //start scanning to start operation
            returnSatus=startScanToFindConnectibleDevice(deviceFoundListener);

        }else{
            if(WiSeConnectedGatt.getConnectedGatt() != null){
                {
                    returnSatus= doConnectedOperationWriting(dataToAdvertise, true,0);

                }
            }else{
                returnSatus= new WiSeMeshStatus();
                returnSatus.setStatusMessage("Unknown error.");
                returnSatus.setStatusCode(0x69);
                if (listener != null) {
                    listener.onFailure(meshDevice, wiseBeaconData, returnSatus.getError());
                }
            }
        }

        return returnSatus;

    }

    /**
     * Enable or disable beacon device
     */
    public int doBeaconOperation(final WiSeMeshBeacon beaconData, final WiSeMeshDevice device, final int operation, final int subOperation, final WiSeDeviceBeaconOperationCallback listener, final int slot) {


        // Enable/disable runs only by advertising. The single packet is confirmed through the scan
        // manager subscription, not through a five-packet sequence.
        WiSeBeaconPacketCreator packetHandler = new WiSeBeaconPacketCreator(mContext, mNetworkInfo, device);
        byte[] dataToAdvertise = packetHandler.createBeaconOperationData(beaconData, operation, subOperation, slot);

        final WiSeDeviceBeaconOperationCallback retryCallBack = new WiSeDeviceBeaconOperationCallback() {
            int failureCount = 0;

            @Override
            public void onSuccess(WiSeMeshDevice operatedDevice, WiSeMeshBeacon beacon, int operationCode) {
                Logger.i(TAG, "doBeaconOperation() : Beacon operation success....Beacon operation success.... "
                        + "Operation code : " + operation + " : sub operation code :" + subOperation);
                // On success the listener gets the device and beacon the caller passed, with
                // subOperation as the code. The values supplied by the scan manager are not used.
                listener.onSuccess(device, beaconData, subOperation);
                failureCount = 0;
            }

            @Override
            public void onFailure(WiSeMeshDevice device, WiSeBeaconData data, WiSeMeshError errorCode, int operationCode) {
                // failureCount is raised before the packet is rebuilt, so the first resend is
                // built with 1. After MAX_RETRY_COUNT resends the callback unsubscribes and
                // reports a status-scan timeout.
                if (failureCount < StaticValues.MAX_RETRY_COUNT) {
                    ++failureCount;
                    Logger.w(TAG, "doBeaconOperation() : Beacon operation failed !!! Beacon operation failed !!! "
                            + "Retrying Operation..retry count ==> " + failureCount);
                    long currentSeqNumber = device.getSequenceNumber();
                    device.setSequenceNumber(currentSeqNumber);
                    byte[] dataToAdvertise = packetHandler.createBeaconOperationData(beaconData, operation, subOperation, slot, failureCount);
                    bleAdvUtility.startAdvertise(dataToAdvertise);
                } else {
                    Logger.e(TAG, "doBeaconOperation() : Beacon operation failed after retry !!!"
                            + "Beacon operation failed after retry !!!"
                            + "Beacon operation failed after retry !!!");
                    removeSubscriberAfterOperationFailure(device, (T) this);
                    WiSeMeshError error = new WiSeMeshError(ErrorHandler.STATUS_SCAN_TIMED_OUT, "Device status scan time out.");
                    listener.onFailure(device, beaconData, error, subOperation);
                }
            }

        };

        // After 135 ms on air the advertisement stops, and retryCallBack is subscribed with
        // subOperation as the code to match.
        AdvertiseCallback operationAdvertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);

                Handler handler = new Handler();
                final AdvertiseCallback advertiseCallback = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.v(TAG, "doBeaconOperation() : Advertisement Success.. Subscribed for scanning... ");
                        bleAdvUtility.setStopAdvertiseCallback(advertiseCallback);
                        bleAdvUtility.stopAdvertise();
                        mScanManger.subscribeScan(device, retryCallBack, subOperation);
                    }
                }, 135);
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
            }
        };
         // Capability 2 means the phone can advertise. Any other capability fails at once through
         // the listener with code 105 and returns -1, with nothing sent.
         if (WiSeUtility.getPhoneBleCapability(mContext) == 2) {
             //start in peripheral
             bleAdvUtility.setAdvertiseCallback(operationAdvertiseCallback);
             bleAdvUtility.startAdvertise(dataToAdvertise);
         } else {
             WiSeMeshError error = new WiSeMeshError(105, "Unknown Error");
             listener.onFailure(device, beaconData, error, subOperation);
             Logger.e(TAG,"Will support connectable mode soon ....");
             return -1;
         }

        return 0;

    }

    /**
     * Enable or disable beacon by connectable mode
     */
    public WiSeMeshStatus doBeaconOperationThroughCentralMode(final WiSeMeshBeacon beaconData, final WiSeMeshDevice meshDevice, final int operation, final int subOperation, final WiSeDeviceBeaconOperationCallback listener, final int slot) {
        // GATT version of doBeaconOperation. The packet is written over the connection and each
        // write result goes to newCallBack, which retries with its own counter and a separate
        // status scan.
        final WiSeMeshStatus  returnStatus;
        WiSeBeaconPacketCreator packetHandler = new WiSeBeaconPacketCreator(mContext, mNetworkInfo, meshDevice);

        // The beacon is stored in wiseBeacon and beaconData is cleared, so newCallBack and
        // startStatusScanForOperation report this beacon.
        this.wiseBeacon = beaconData;
        this.beaconData = null;
        final byte[] dataToAdvertise = packetHandler.createBeaconOperationData(beaconData, operation, subOperation, slot);
        mBeaconCalibrationListener = null;
        wiseDevice = meshDevice;
        mOperatedWiSeDevice = wiseDevice;
        ConnectibleDeviceFound deviceFoundListener = new ConnectibleDeviceFound() {
            @Override
            public void deviceFound(BluetoothDevice device, int netWorkId, long networkId) {
                if (device.getAddress() != null) {
                    doConnectibleOperation(device.getAddress(), true, dataToAdvertise, null, 0);
                } else {
                    Logger.e(TAG, "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                    WiSeMeshError errror= new WiSeMeshError(ErrorHandler.INVALID_DEVICE_MAC_ADRESS, "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".");
                    if (listener != null) {
                        listener.onFailure(meshDevice, beaconData, errror, subOperation);
                    }
                }
            }

            @Override
            public void noDeviceFound() {
                WiSeMeshError error=new WiSeMeshError(ErrorHandler.INVALID_SIGNATURE,"Invalid Signature");
                if (listener != null) {
                    listener.onFailure(meshDevice,beaconData,error, subOperation);
                }
            }
        };

        WiSeOperationListener newCallBack=new WiSeOperationListener() {
            int failureCount = 0;

            @Override
            public void onSuccess(WiSeMeshDevice device, int performedOperation, long resId) {
                failureCount = 0;
                WiSeMeshBeacon resBeacon=null;
                // The parameter named beaconData hides the field inside this anonymous class, so
                // the outer-instance qualifier is needed to read the field.
                WiSeBeaconData storedBeaconData = WiSeBeaconOperationBaseOperator.this.beaconData;
                // Because the method cleared the field, the result is normally wiseBeacon. A
                // beacon with id 1 is built only when the field holds data and wiseBeacon is null.
                if (storedBeaconData!=null) {
                      resBeacon=new WiSeMeshBeacon(1, storedBeaconData.getTxPowerLevel(), storedBeaconData.getInterval(), storedBeaconData.getCapability(), storedBeaconData.getPacketLength(), storedBeaconData.getUuid(), storedBeaconData.getMajor(), storedBeaconData.getMinor(), storedBeaconData.getCalibratedRssi());
                }
                if (wiseBeacon!=null) {
                     resBeacon = wiseBeacon;
                }
                if (listener != null) {
                    listener.onSuccess(meshDevice,resBeacon,subOperation);
                }

            }

            @Override
            public void onSuccess(WiSeMeshDevice device,Object obj,int op, long resId) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int performedOperation) {
                 // Each retry raises failureCount first, rebuilds the packet with it, starts a 2 s
                 // operation status scan and writes the packet again over the open connection.
                 if (failureCount < StaticValues.MAX_RETRY_COUNT) {
                    Logger.d(TAG, "RETRYING BEACON ENABLE OR DISABLE OPERATIONS>>>."
                            + "....RETRYING BEACON ENABLE OR DISABLE OPERATIONS>>>.....");

                    ++failureCount;
                    long currentSeqNumber = meshDevice.getSequenceNumber();
                    meshDevice.setSequenceNumber(currentSeqNumber);
                    final byte[] dataToAdvertise = packetHandler.createBeaconOperationData(beaconData, operation, subOperation, slot, failureCount);
                    startStatusScanForOperation(meshDevice);
                    doConnectedOperationWriting(dataToAdvertise, true,0);
                } else {
                    Logger.e(TAG, "RETRYING BEACON ENABLE OR DISABLE OPERATIONS FAILED."
                            + "RETRYING BEACON ENABLE OR DISABLE OPERATIONS FAILED.");

                    if (listener != null) {
                        WiSeMeshStatus wiSeStatus = new WiSeMeshStatus();
                        wiSeStatus.setStatusMessage("Status scn timed out..");
                        // 555 is the code used for a status-scan timeout.
                        wiSeStatus.setStatusCode(555); //set Error code for status scan time out.
                        listener.onFailure(meshDevice,beaconData, wiSeStatus.getError(), subOperation);
                    }
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice device,  long resId) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int deviceId) {
                return new byte[0];
            }
        };
        // Installed before the first write so that its result reaches newCallBack.
        NEW_CALL_BACK_FOR_CONNECTABLE_OPERATION=newCallBack;



        // A scan for a connectible device runs only when no GATT connection exists. Otherwise the
        // packet is written straight to the open connection.
        if (WiSeConnectedGatt.getConnectedGatt() == null) {
            //start scanning to start operation
            returnStatus=startScanToFindConnectibleDevice(deviceFoundListener);

        }else{
            if(WiSeConnectedGatt.getConnectedGatt() != null){
                {
                    returnStatus= doConnectedOperationWriting(dataToAdvertise, true,0);
                }
            }else{
                returnStatus= new WiSeMeshStatus();
                returnStatus.setStatusMessage("Unknown error.");
                returnStatus.setStatusCode(0x69);
                if (listener != null) {
                    listener.onFailure(meshDevice,beaconData, returnStatus.getError(), subOperation);
                }
            }
        }

        return returnStatus;

    }


    /**
     * Start status scan to see commanded beacon response
     */
    private void startStatusScan(BeaconStatusScanCallback beaconStatusScanCallback) {

        // Bounds the wait for a status to 2 s. When it fires first, the caller's onFailure gets
        // 555 and its resend logic runs. A matching status stops it.
        TimerUtility.WiSeTimerInterface timerCallBack = new TimerUtility.WiSeTimerInterface() {
            @Override
            public void onTimerFinished() {
                Logger.i(TAG, "TIMER FINISHED||TIMER FINISHED||TIMER FINISHED||TIMER FINISHED||");

                // this is to inform manager about call back
                if (beaconStatusScanCallback != null) {
                    beaconStatusScanCallback.onFailure(555);
                }

            }

            @Override
            public void onTimerCancelled() {

            }
        };
        WiSeBleScanner.BleScanCallback callback = new WiSeBleScanner.BleScanCallback() {
            int scanStatus = -1;
            // Bound to wiseDevice as it was when the scan started, so statuses are checked against
            // that device.
            WiSeStatusHandler statusHandler=new WiSeStatusHandler(wiseDevice);
            @Override
            public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {

                // checking for status response from device matching with advertised data
                if (beaconData != null) {
                    scanStatus = statusHandler.processBeaconConfiguration(beaconData, scanRecord);
                }
                if (wiseBeacon != null) {
                    scanStatus = statusHandler.processBeaconConfiguration(wiseBeacon, scanRecord);
                }


                Logger.i(TAG, "WISE BEACON AFTER CONFIGURATION >>> " + scanStatus + ":" + packetCounter);
                // 20 marks a status packet
                if (scanRecord[7] == 20) {
                    Logger.i(TAG, "STATUS PACKET RECEIVED ||STATUS PACKET RECEIVED ||STATUS PACKET RECEIVED ||" + scanRecord[7] + ":time :" + System.currentTimeMillis());
                    Logger.d(TAG, "configuration....status scan .. status scan .." + packetCounter + ":" + scanStatus+":"+ stateOfStatusScan);
                }
                // Success counts once per packet: the first match while IDLE switches the state,
                // stops the timer and scan, and notifies the caller. Later matches are ignored
                // until the next packet resets the state.
                if (scanStatus == 0 && stateOfStatusScan == STATUS_SCAN_IDLE ) {
                    stateOfStatusScan = STATUS_SCAN_SUCCESS_PROCESSING;
                    TimerUtility.stopTimer(timerCallBack);
                    mScanner.stopScan(this);
                    // this is to inform manager about call back
                    if (beaconStatusScanCallback != null) {
                        beaconStatusScanCallback.onSuccess();
                    }
                }

            }

            @Override
            public void onScanFailure(int errorCode) {
                // A scan failure goes to the same onFailure as a timeout, but with the scanner's
                // own code.
                if (beaconStatusScanCallback != null) {
                    beaconStatusScanCallback.onFailure(errorCode);
                }
            }

            @Override
            public void onScanStopped(long currentTime) {
                Logger.e(TAG, "SCANNING STOPPED||SCANNING STOPPED||SCANNING STOPPED||");
            }

            @Override
            public void onScanFinished(long currentTime) {
                Logger.w(TAG, "SCANNING FINISHED||SCANNING FINISHED||SCANNING FINISHED||");
            }

            @Override
            public void onBatchScanResults(List<ScanResult> list) {

            }
        };
        // The other scan utility is stopped first. The failure timer and the scan period are both
        // 2000 ms.
        if (bleScanUtility != null) {
            Logger.i(TAG, "check null>>> ");

            bleScanUtility.stopBleScan();
            TimerUtility.startTimer(2000, timerCallBack);
            mScanner.setScanPeriod(2000);
            mScanner.startScan(callback);
            Logger.i(TAG, "check start s scan>>> ");
        }
    }

    /**
     * Confirmation scan for GATT enable/disable retries. It reports through
     * mBeaconEnableDisableListener, only when that listener is set, with a null device and
     * operation code -1.
     */
    private void startStatusScanForOperation(final WiSeMeshDevice device) {

        TimerUtility.WiSeTimerInterface timerCallBack = new TimerUtility.WiSeTimerInterface() {
            @Override
            public void onTimerFinished() {
                // this is to inform manager about call back
                if (mBeaconEnableDisableListener != null) {
                    WiSeMeshError statusError = new WiSeMeshError(ErrorHandler.STATUS_SCAN_TIMED_OUT, "Device status scan time out.");
                    mBeaconEnableDisableListener.onFailure(null, beaconData, statusError, -1);
                }
            }

            @Override
            public void onTimerCancelled() {

            }
        };


        if (mScanner!=null){
            WiSeBleScanner.BleScanCallback callback = new WiSeBleScanner.BleScanCallback() {
                int scanStatus = -1;
                WiSeStatusHandler statusHandler = new WiSeStatusHandler(device);

                @Override
                public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {

                    // checking for status response from device matching with advertised data
                    scanStatus = statusHandler.processOperationStatusScanData(scanRecord, false);

                    Logger.i(TAG, " check scanStatus>>> " + scanStatus);
                    // A result of 0 from processOperationStatusScanData means the device reported
                    // the operation.
                    if (scanStatus == STATUS_SCAN_SUCCESS) {
                        Logger.i(TAG, " enable check onScanResult>>> ");
                        TimerUtility.stopTimer(timerCallBack);

                        mScanner.stopScan(this);

                        WiSeMeshBeacon wiSeBeacon = null;
                        // The reported beacon is wiseBeacon when set, else a beacon with id 1
                        // built from beaconData, else null.
                        if (beaconData != null) {
                            wiSeBeacon = new WiSeMeshBeacon(1, beaconData.getTxPowerLevel(), beaconData.getInterval(), beaconData.getCapability(), beaconData.getPacketLength(), beaconData.getUuid(), beaconData.getMajor(), beaconData.getMinor(), beaconData.getCalibratedRssi());
                        }
                        if (wiseBeacon != null) {
                            wiSeBeacon = wiseBeacon;
                        }

                        if (mBeaconEnableDisableListener != null)
                            mBeaconEnableDisableListener.onSuccess(null, wiSeBeacon, -1);
                    }
                }

                @Override
                public void onScanFailure(int errorCode) {
                    if (mBeaconEnableDisableListener != null) {
                        WiSeMeshError statusError = new WiSeMeshError(errorCode, "Unable to connect to device. Connectible device not found.");
                        mBeaconEnableDisableListener.onFailure(null, beaconData, statusError, -1);
                    }
                }

                @Override
                public void onScanStopped(long currentTime) {

                }

                @Override
                public void onScanFinished(long currentTime) {

                }

                @Override
                public void onBatchScanResults(List<ScanResult> list) {

                }
            };
            if (bleScanUtility != null) {
                Logger.i(TAG, " enable check null>>> ");
                TimerUtility.startTimer(2000, timerCallBack);
                mScanner.setScanPeriod(2000);
                mScanner.startScan(callback);
            }
        }


    }


    /**
     * Orders RSSI values from strongest to weakest. For example, compare(-50, -70) returns -70 -
     * (-50) = -20, so -50 sorts ahead of -70.
     */
    class IbeaconDataRssiComparator implements Comparator<Integer> {

        @Override
        public int compare(Integer rssi1, Integer rssi2) {
            return rssi2 - rssi1;
        }
    }

    /**
     * startStatusScan reports to this interface for each packet: onSuccess once on a match,
     * onFailure on timeout (555) or on a scan failure.
     */
    interface BeaconStatusScanCallback {
        public void onSuccess();

        public void onFailure(int errorCode);
    }

    /*********CALL BACKS*************/

    WiSeOperationListener newConnectableBeaconConfigCallback = new WiSeOperationListener() {

        // GATT counterpart of beaconConfigurationCallback, used by calibration in central mode and
        // by configureBeaconThroughCentralMode. Each write result moves the sequence forward or
        // causes a resend, with the same five-packet and retry rules, but without a junk
        // advertisement or a status scan of its own.
        @Override
        public void onSuccess(WiSeMeshDevice meshDevice, int opertaion, long resId) {
            Logger.i(TAG, "configuration....status scan Success.. status scan Success.." + packetCounter);
            failure = 0;
            if (packetCounter < 5) {
                //now write again with the next packet counter
                packetCounter++;
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        //configure by beaconData
                        if (beaconData != null) {
                            // Later packets use beacon id -1 and the stored slot. beaconData is
                            // preferred when set.
                            dataToAdvertise = packetHandler.createBeaconConfigData(beaconData, -1, packetCounter, 1, slot);
                        } else {
                            dataToAdvertise = packetHandler.createBeaconConfigData(wiseBeacon, -1, packetCounter, 1, slot);
                        }

                        stateOfStatusScan = STATUS_SCAN_IDLE;

                        doConnectedOperationWriting(dataToAdvertise, true,0);
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, 120);
            } else {
                WiSeMeshBeacon beacon;
                if (wiseBeacon == null) {
                    // With only beaconData configured, the final result is a new beacon with id -1
                    // and the data's prefix.
                    beacon = new WiSeMeshBeacon(-1, beaconData.getTxPowerLevel(), beaconData.getInterval(), beaconData.getCapability(), beaconData.getPacketLength(), beaconData.getUuid(), beaconData.getMajor(), beaconData.getMinor(), beaconData.getCalibratedRssi());
                    beacon.setPrefix(beaconData.getPrefix());
                } else {
                    beacon = wiseBeacon;
                }
                if (calibrationflag == 1) {
                    if (mBeaconCalibrationListener != null) {
                        mBeaconCalibrationListener.onSuccess(beacon);
                    }
                } else {
                    mBeaconConfigurationListener.onSuccess(meshDevice, beacon);
                }
            }
        }

        @Override
        public void onSuccess(WiSeMeshDevice meshDevice, long resId) {

        }

        @Override
        public void onSuccess(WiSeMeshDevice meshDevice,Object obj,int op, long resId) {

        }

        @Override
        public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int operation) {

            failure++;
            Logger.e(TAG, "configuration....status scan failed.. status scan failed.." + packetCounter + ":" + failure);
            // Up to MAX_RETRY_COUNT rewrites of the current packet. Each is built with the current
            // failure count and sent 120 ms later.
            if (failure < StaticValues.MAX_RETRY_COUNT) {
                Logger.e(TAG, "Advertising failed==>" + packetCounter);
                //write the same packet again

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        //configure by beacon
                        stateOfStatusScan = STATUS_SCAN_IDLE;
                        byte[] dataToAdvertise = null;

                        if (beaconData != null) {
                            dataToAdvertise = packetHandler.createBeaconConfigData(beaconData, -1, packetCounter, 1, slot, failure);
                        }
                        if (wiseBeacon != null) {
                            dataToAdvertise = packetHandler.createBeaconConfigData(wiseBeacon, -1, packetCounter, 1, slot, failure);

                        }

                        WiSeBeaconOperationBaseOperator.this.doConnectedOperationWriting(dataToAdvertise, true,0);
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, 120);
            } else {
                // After the last retry, the calibration listener gets the error's code. Otherwise
                // the configuration listener gets the error object and the stored beaconData.
                if (calibrationflag == 1) {
                    if (mBeaconCalibrationListener != null) {
                        mBeaconCalibrationListener.onFailure( wiseBeacon, errorCode.getErrorCode());
                    }

                } else {
                    mBeaconConfigurationListener.onFailure(meshDevice,beaconData, errorCode);
                }
            }
        }

        @Override
        public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

        }

        @Override
        public byte[] gotDeviceToConnect(BluetoothDevice device, long networkId, int deviceId) {
            return new byte[0];
        }
    };


    /**
     * GATT counterpart of beaconListeningCallback, used by
     * configureListenBeaconThroughCentralMode. Packets 2 to 5 are type 2 with id -1 and slot 0,
     * each preceded by a junk advertisement and written 120 ms after the previous confirmation.
     */
    WiSeOperationListener newConnectableBeaconListernCallback=new WiSeOperationListener(){


        @Override
        public void onSuccess(WiSeMeshDevice meshDevice, int opertaion, long resId) {
            failure = 0;
            Logger.i(TAG, "configuration....status scan Success.. status scan Success.." + packetCounter);
            if (packetCounter < 5) {
                //now write again with the next packet counter
                packetCounter++;
                AdvertiseJunkData.setAdvTime(65);
                AdvertiseJunkData.advertiseJunkData(mContext);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // When wiseBeacon is null, the packet from the previous step stays in
                        // dataToAdvertise and is written again.
                        if (wiseBeacon != null) {

                            //configure by beacon
                            dataToAdvertise = packetHandler.createBeaconConfigData(wiseBeacon, -1, packetCounter, 2, 0);
                        }

                        stateOfStatusScan = STATUS_SCAN_IDLE;


                        Logger.i(TAG, "Writing data with counter==>" + packetCounter);

                        doConnectedOperationWriting(dataToAdvertise, true,0);
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, 120);
            } else {

                if (calibrationflag == 1) {

                    if (mBeaconCalibrationListener != null) {
                        mBeaconCalibrationListener.onSuccess(wiseBeacon);
                    }
                } else {
                    mBeaconConfigurationListener.onSuccess(meshDevice, wiseBeacon);
                }
            }
        }

        @Override
        public void onSuccess(WiSeMeshDevice meshDevice,  long resId) {

        }

        @Override
        public void onSuccess(WiSeMeshDevice meshDevice,Object obj,int op, long resId) {

        }

        @Override
        public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int operation) {


            failure++;
            Logger.e(TAG, "Failed==>" + packetCounter + " and   " + failure);
            // Rewrites reuse the five-argument creator, so unlike the configuration callback,
            // resends carry no failure count.
            if (failure < StaticValues.MAX_RETRY_COUNT) {
                Logger.e(TAG, "Failed==>" + packetCounter);
                //write the same packet again

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        //configure by beacon
                        stateOfStatusScan = STATUS_SCAN_IDLE;
                        byte[] dataToAdvertise = null;

                        if (beaconData != null) {
                            dataToAdvertise = packetHandler.createBeaconConfigData(beaconData, -1, packetCounter, 2, 0);
                        }
                        if (wiseBeacon != null) {
                            dataToAdvertise = packetHandler.createBeaconConfigData(wiseBeacon, -1, packetCounter, 2, 0);
                        }
                        doConnectedOperationWriting(dataToAdvertise, true,0);
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, 120);
            } else {
                if (calibrationflag == 1) {
                    if (mBeaconCalibrationListener != null) {
                        mBeaconCalibrationListener.onFailure(wiseBeacon, errorCode.getErrorCode());
                    }

                } else {
                    // After the last retry, the configuration listener gets wiseBeacon with the
                    // write error.
                    mBeaconConfigurationListener.onFailure(meshDevice, wiseBeacon, errorCode);
                }
            }

        }

        @Override
        public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {

        }

        @Override
        public byte[] gotDeviceToConnect(BluetoothDevice device, long networkId, int deviceId) {
            return new byte[0];
        }
    };



}
