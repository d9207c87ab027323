/*
 * Sends commands to mesh devices by BLE advertising and, when an acknowledgement is wanted,
 * confirms them with a status scan. Each public operation follows the same sequence: it registers
 * an AdvertiseCallback with the advertisement utility, stops any running advertisement, builds a
 * packet with WiSeDeviceOperationPacketCreator and starts advertising. When the start succeeds,
 * timers stop the advertisement after a fixed window and then subscribe a private retry callback
 * to WiSeStatusScanManager. That callback passes success on to the caller's callback,
 * re-advertises a rebuilt packet on failure while retryCount is below MAX_RETRY_COUNT, and
 * otherwise unsubscribes and reports the failure. retryCount, operationStatus, mAdvertisementTime
 * and mOperatedWiSeDevice are shared by all operations on one instance, so starting a new
 * operation before the previous one ends overwrites the values its callbacks still read.
 */
package com.evrabex.wiseconnect.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.packet.WiSeDeviceOperationPacketCreator;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshTraffic;
import com.evrabex.wiseconnect.devices.WiSeOperationData;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.scan.routefinder.WiSeRootFindingManager;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.scan.status.WiSeStatusScanManager;
import com.evrabex.wiseconnect.scan.status.device.DeviceStatusScanCallback;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.scan.status.device.WiseDeviceStatusScanSubscriber;
import com.evrabex.wiseconnect.schedule.WiSeScheduleOperationData;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.StaticValues;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Suppresses lint's NewApi check for the whole class, including its uses of the BLE advertising
 * API such as AdvertiseCallback and AdvertiseSettings.
 */
@SuppressLint("NewApi")
public class WiSeDeviceBleOperator<T> extends WiSeConnectibleOperation {
    /**
     * A failure is retried only while retryCount is below this value. At or above it, the
     * operation is reported to the caller as failed.
     */
    public static final int MAX_RETRY_COUNT = StaticValues.MAX_RETRY_COUNT;
    final String TAG = "WiSe SDK : WiSeDeviceBleOperator";
    /**
     * Status scan manager that acknowledged operations subscribe their retry callbacks to, and
     * from which removeSubscriberAfterOperationFailure unsubscribes them once retries run out.
     */
    protected WiSeStatusScanManager mScanManger;
    protected WiSeRootFindingManager mRootScanManager;
    /**
     * Advertiser shared by every operation on this instance. Each operation passes its own
     * AdvertiseCallback to setAdvertiseCallback before it starts, so the callback of the latest
     * operation is the one registered.
     */
    protected WiSeMeshBluetoothAdvertisementUtility bleAdvUtility;
    protected ScanSubscribers mScanSubscriberManger;
    WiseDeviceStatusScanSubscriber mDeviceScanSubscriberManger;
    /**
     * Progress marker written by the advertise and timer callbacks. It is 2 once advertising has
     * started, 3 when the stop is requested, 4 after the status scan is subscribed, and 5 when an
     * operation ends without a scan.
     */
    int operationStatus = 0;
    /**
     * Retry counter shared by every operation on this instance. Each operation resets it before
     * its first packet, and the retry callbacks read and raise it, partly from Timer threads.
     */
    int retryCount = 0;
    /**
     * Milliseconds that doConfigurationOperation keeps its packet advertising before it stops the
     * advertisement and schedules the status scan.
     */
    long MIN_SCAN_DELAY = 15;
    /**
     * Advertising window in milliseconds for the other operations. The no-acknowledgement paths
     * and advertiseDeviceStatusScanPacket raise it to 200, and nothing in this class lowers it
     * again. After one such call, every later operation on this instance also advertises for 200
     * ms.
     */
    long mAdvertisementTime = 135;

    /**
     * constructor to intialize the class with context.
     *
     * @param context
     */
    public WiSeDeviceBleOperator(Context context) {
        // Builds the advertiser, scanner and scan managers for this context. The operation methods
        // rely on bleAdvUtility and mScanManger being set here; of the two, only bleAdvUtility is
        // recreated later if it is null.
        mContext = context;
        this.bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        this.mScanner = new WiSeBleScanner(mContext);
        this.mScanManger = new WiSeStatusScanManager(context);
        this.mScanSubscriberManger = ScanSubscribers.getInstance(context);
        this.mDeviceScanSubscriberManger = WiseDeviceStatusScanSubscriber.from(context);
        this.mRootScanManager = new WiSeRootFindingManager(context);
    }

    /**
     * Starts a configuration or sensor operation and returns at once. The outcome reaches
     * configCallBack later, from advertise, timer and scan threads. The four types in the first
     * case go to the auxiliary path; every other type is advertised here and then confirmed by a
     * status scan, apart from the exception the inner comment describes. configCallBack may be
     * null, a WiSeAdvancedOperationCallback, a WiSeOperationListener or a
     * WiSeDeviceOperationCallBack; a callback of any other type receives no report.
     */
    public WiSeMeshStatus doConfigurationOperation(WiSeMeshDevice sensor, WiSeDeviceOperationPacketCreator packetHandler, final WiSeMeshDevice device, final WiSeOperationData operationData, final T configCallBack) {
        WiSeMeshStatus status;
        switch (operationData.getOperationType()) {
            // These four types use createAuxOperationData packets and the advanced retry callback
            // in doConfigOperationUsingAdvanceCallback, not the sensor or miscellaneous packets
            // built below.
            case 546:
            case 547:
            case 553:
            case 556:
                status = doMeshTrafficErrorRateCheck(packetHandler, operationData, configCallBack);
                break;
            default:
                status = new WiSeMeshStatus();
                // Listener that is subscribed to the status scan once the advertisement stops.
                // Only the success overload that takes a performed operation and the failure
                // overload that takes an error object hold logic. Results that reach the other
                // overloads are dropped.
                final WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

                    @Override
                    public void onSuccess(WiSeMeshDevice device, long timeInMillis) {
                    }

                    @Override
                    public void onSuccess(WiSeMeshDevice device, Object optionalParameter, int operationType, long timeInMillis) {

                    }

                    @Override
                    public void onSuccess(WiSeMeshDevice device, int performedOperation, long timeInMillis) {
                        Logger.d(TAG, "operation success... operation success... operation success... operation success... operation success... after " + retryCount + " retries.");
                        if (configCallBack != null) {
                            // Callback types are checked in a fixed order. An advanced callback
                            // gets a result carrying the performed operation, a
                            // WiSeOperationListener gets the operation type from operationData,
                            // and a WiSeDeviceOperationCallBack gets only the device and the time.
                            if (configCallBack instanceof WiSeAdvancedOperationCallback) {
                                WiSeAdvancedOperationResult result = new WiSeAdvancedOperationResult(mContext, device);
                                result.setPerformedOperation(performedOperation);
                                ((WiSeAdvancedOperationCallback) configCallBack).onOperationSuccess(device, result, timeInMillis);
                            } else {
                                if (configCallBack instanceof WiSeOperationListener)
                                    ((WiSeOperationListener) configCallBack).onSuccess(device, operationData.getOperationType(), timeInMillis);
                                else if (configCallBack instanceof WiSeDeviceOperationCallBack) {
                                    ((WiSeDeviceOperationCallBack) configCallBack).onSuccess(device, timeInMillis);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(final WiSeMeshDevice device, WiSeMeshError error, int performedOperation) {
                        // Retries only while the shared counter is below MAX_RETRY_COUNT and the
                        // error is not negative feedback. Negative feedback ends the operation at
                        // once and is passed to the caller unchanged. A used-up retry budget is
                        // reported with a new error carrying code 555.
                        if (retryCount < MAX_RETRY_COUNT && !error.isNegativeFeedBack()) {
                            Logger.e(TAG, "Operation failed..Operation failed..Operation failed.. started retrying...retry count =>" + retryCount);
                            // The back-off grows with each attempt: retryCount 0 resends at once,
                            // 1 after 30 ms, 2 after 60 ms. The counter is raised inside the task,
                            // after the resend, so the delay and the packet for one attempt use
                            // the same value.
                            int retryDelay = retryCount * 30;
                            // Each retry uses a new Timer, which runs its task on its own
                            // background thread.
                            Timer t = new Timer();
                            TimerTask task = new TimerTask() {

                                @Override
                                public void run() {
                                    // The device from the failed scan becomes the operated device,
                                    // so the later unsubscribe and the failure report refer to it.
                                    mOperatedWiSeDevice = device;
                                    byte[] operationPacket;
                                    // Repeats the choice made for the first send: a sensor
                                    // operation is rebuilt with createSensorOperationData and any
                                    // other operation with createMiscellaneousOperationData. Both
                                    // calls now also pass the retry count.
                                    if (sensor != null) {
                                        operationPacket = packetHandler.createSensorOperationData(sensor, device, operationData, retryCount);

                                    } else {
                                        operationPacket = packetHandler.createMiscellaneousOperationData(
                                                device, operationData.getOperationType(), retryCount);
                                    }

                                    // Only advertising is restarted here. The stop and the next
                                    // status scan rely on the AdvertiseCallback that was
                                    // registered when the operation began.
                                    bleAdvUtility.startAdvertise(operationPacket);

                                    retryCount++;
                                }
                            };
                            t.schedule(task, retryDelay);

                        } else {

                            // Unsubscribes this listener, which is the same object that was passed
                            // to subscribeScan, and sets the shared state back to 0. The cast to T
                            // is unchecked and, because of erasure, does nothing at run time.
                            removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                            // if the result is false,log it and remove the device from scan manager queue.

                            WiSeMeshError wiSeError = new WiSeMeshError();
                            wiSeError.setErrorCode(555);
                            if (error.isNegativeFeedBack())
                                wiSeError = error;

                            retryCount = 0;
                            if (configCallBack != null) {

                                // An advanced callback gets two failure calls in a row: first one
                                // with the error, then one with a result that names the performed
                                // operation.
                                if (configCallBack instanceof WiSeAdvancedOperationCallback) {
                                    WiSeAdvancedOperationResult result = new WiSeAdvancedOperationResult(mContext, device);
                                    result.setPerformedOperation(performedOperation);
                                    ((WiSeAdvancedOperationCallback) configCallBack).onOperationFailed(device, wiSeError, System.currentTimeMillis());
                                    ((WiSeAdvancedOperationCallback) configCallBack).onOperationFailed(device, result, System.currentTimeMillis());
                                } else {
                                    if (configCallBack instanceof WiSeOperationListener)
                                        ((WiSeOperationListener) configCallBack).onFailure(mOperatedWiSeDevice, wiSeError, operationData.getOperationType());
                                    else if (configCallBack instanceof WiSeDeviceOperationCallBack) {
                                        ((WiSeDeviceOperationCallBack) configCallBack).onFailure(mOperatedWiSeDevice, 555);
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(WiSeMeshDevice device, int errorCode) {

                    }

                    @Override
                    public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int deviceId) {
                        return new byte[0];
                    }
                };

                // Reset before the first send. The first packet is built without a retry count,
                // and retries count up from zero.
                retryCount = 0;
                // Stored on the instance so that the timer and scan callbacks, which run later,
                // subscribe and unsubscribe the same device.
                mOperatedWiSeDevice = device;
                if (bleAdvUtility == null)
                    this.bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);

                final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
                    @Override
                    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                        super.onStartSuccess(settingsInEffect);

                        // State 4 covers the advertising phase. The failure paths and the
                        // completion without a scan set it back to 0.
                        MyStateHandler.setState(4);
                        operationStatus = 2;

                 /*
                  * Schedule Scan after advertisement has ben stopped.
   				 */

                        final AdvertiseCallback thisCallback = this;
                        // Created before the stop task so the stop task can schedule it. It runs
                        // on a separate Timer 3 ms after the stop is requested.
                        final TimerTask scanningTask = new TimerTask() {

                            @Override
                            public void run() {
                                // thisCallback is this callback and is never null, so the test depends only
                                // on the operation type. Every type except 613 waits for a status
                                // scan. Type 613 is reported as a success once advertising stops.
                                if (thisCallback != null && operationData.getOperationType() != WiSeDeviceOperationTypes.CLEAR_DEVICE_TYPE) {// here no need to call scan manger.
                                    // Subscribes newRetryCallBack for the operated device under
                                    // the operation type. From here on, the outcome arrives
                                    // through its performed-operation success overload or its
                                    // error-object failure overload.
                                    mScanManger.subscribeScan(mOperatedWiSeDevice, newRetryCallBack, operationData.getOperationType());
                                    operationStatus = 4;
                                } else {
                                    MyStateHandler.setState(0);// if operation failed goto idle.
                                    if (operationData.getOperationType() == WiSeDeviceOperationTypes.CLEAR_DEVICE_TYPE) {
                                        if (configCallBack instanceof WiSeAdvancedOperationCallback) {
                                            WiSeAdvancedOperationResult result = new WiSeAdvancedOperationResult(mContext, device);
                                            result.setPerformedOperation(operationData.getOperationType());
                                            ((WiSeAdvancedOperationCallback) configCallBack).onOperationSuccess(device, result, System.currentTimeMillis());
                                            // An advanced callback returns here, so
                                            // operationStatus stays at 3 and no filler
                                            // advertisement is sent. The other callback types fall
                                            // through, which sets status 5 and sends the filler
                                            // advertisement.
                                            return;
                                        } else if (configCallBack instanceof WiSeOperationListener) {
                                            ((WiSeOperationListener) configCallBack).onSuccess(device, operationData.getOperationType(), System.currentTimeMillis());
                                        } else if (configCallBack instanceof WiSeDeviceOperationCallBack) {
                                            ((WiSeDeviceOperationCallBack) configCallBack).onSuccess(device, System.currentTimeMillis());
                                        }
                                    }
                                    operationStatus = 5;
                                    Logger.i(TAG, "CONFIG OPERATION FAILED BCZ CALL BACK NULL||" + "CONFIG OPERATION FAILED BCZ CALL BACK NULL||"
                                            + "CONFIG OPERATION FAILED BCZ CALL BACK NULL||:" + configCallBack);
                                    // After a completion without a scan, a filler advertisement is
                                    // sent through AdvertiseJunkData, with its time set to 65
                                    // first.
                                    AdvertiseJunkData.setAdvTime(65);
                                    AdvertiseJunkData.advertiseJunkData(mContext);
                                }
                            }
                        };
                        Timer t = new Timer();
                        TimerTask task = new TimerTask() {

                            @Override
                            public void run() {

                                Logger.i(TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
                                operationStatus = 3;
                                bleAdvUtility.setStopAdvertiseCallback(thisCallback);
                                bleAdvUtility.stopAdvertise();
                                Timer t = new Timer();
                                t.schedule(scanningTask, 3);


                            }
                        };
                        // Timeline after a successful start: about MIN_SCAN_DELAY (15 ms) later
                        // the advertisement is stopped, and 3 ms after that the status scan is
                        // subscribed. The scan therefore begins roughly 18 ms after the start
                        // succeeded.
                        t.schedule(task, MIN_SCAN_DELAY);
                    }

                    @Override
                    public void onStartFailure(int errorCode) {
                        super.onStartFailure(errorCode);
                        // The utility counts itself as advertising after any start request, and
                        // ignores the resend until it is stopped.
                        bleAdvUtility.setStopAdvertiseCallback(this);
                        bleAdvUtility.stopAdvertise();
                        WiSeMeshError startError = new WiSeMeshError();
                        startError.setErrorCode(errorCode);
                        // The start error code is wrapped in a WiSeMeshError and sent through the
                        // same retry check as a failed status scan. A start failure therefore uses
                        // up one retry, or ends the operation with code 555 once the retries are
                        // gone.
                        newRetryCallBack.onFailure(device, startError, operationData.getOperationType());
                    }
                };

                // The callback is registered before the start because its onStartSuccess drives
                // the rest of the operation. Any running advertisement is stopped first so that
                // the new packet replaces it. If the start fails, onStartFailure passes the error
                // to the retry listener, which retries or reports the failure to the caller.
                bleAdvUtility.setAdvertiseCallback(advertiseCallback);
                bleAdvUtility.stopAdvertise();
                byte[] operationPacket;
                // A non-null sensor selects the sensor packet. Otherwise the packet is built from
                // the operation data and its type alone.
                if (sensor != null) {
                    operationPacket = packetHandler.createSensorOperationData(sensor, device, operationData);
                } else {
                    operationPacket = packetHandler.createMiscellaneousOperationData(operationData, operationData.getOperationType());
                }
                bleAdvUtility.startAdvertise(operationPacket);
                break;
        }

        // Returned before any callback runs. The result of the operation reaches the caller only
        // through configCallBack.
        return status;
    }

    /**
     * Hands the four auxiliary types straight to doConfigOperationUsingAdvanceCallback. The device
     * and sensor arguments are not passed on, because that path takes its device and packet from
     * operationData.
     */
    private WiSeMeshStatus doMeshTrafficErrorRateCheck(WiSeDeviceOperationPacketCreator packetHandler, WiSeOperationData operationData, T configCallBack) {
        return doConfigOperationUsingAdvanceCallback(packetHandler, operationData, configCallBack);
    }

    /**
     * Advertises an auxiliary packet, stops it after mAdvertisementTime, and then subscribes a
     * retry callback to the status scan. A WiSeAdvancedOperationCallback receives scan results
     * unchanged. A WiSeMeshTrafficErrorListener receives them decoded into WiSeMeshTrafficData for
     * types 546 and 547, and for 547 this path keeps requesting further chunks until the total
     * given in the reply is reached.
     */
    private WiSeMeshStatus doConfigOperationUsingAdvanceCallback(final WiSeDeviceOperationPacketCreator packetHandler, final WiSeOperationData operationData, final T configCallBack) {
        retryCount = 0;
        WiSeMeshStatus status = new WiSeMeshStatus();
        // Retry callback for the auxiliary path. The same object is passed to subscribeScan and
        // later to unsubscribeScan.
        final WiSeAdvancedOperationCallback retryCallBack = new WiSeAdvancedOperationCallback() {
            // Collects one WiSeMeshTrafficData for each chunk received during a 547 check. It
            // belongs to the retry callback, so it spans all chunks of this operation and starts
            // empty on each call of this method.
            List<WiSeMeshTraffic.WiSeMeshTrafficData> result = new ArrayList<WiSeMeshTraffic.WiSeMeshTrafficData>();

            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                retryCount = 0;
                Logger.d(TAG, "operation success... operation success... operation success... operation success... operation success... after " + retryCount + " retries.");
                if (configCallBack != null && configCallBack instanceof WiSeAdvancedOperationCallback) {
                    ((WiSeAdvancedOperationCallback) configCallBack).onOperationSuccess(device, statusScanResult, timeInMillis);
                } else {
                    // A null callback, or one of any other type, gets only the filler
                    // advertisement at the end of this branch.
                    if (configCallBack != null && configCallBack instanceof WiSeMeshTraffic.WiSeMeshTrafficErrorListener) {
                        WiSeMeshTraffic traffic = new WiSeMeshTraffic();
                        byte[] applicationData = statusScanResult.getDecryptedApplicationData();
                        WiSeMeshTraffic.WiSeMeshTrafficData data;
                        switch (operationData.getOperationType()) {
                            case 546:
                                // The start reply carries no values for a single listener. The
                                // listener id, received RSSI and sent RSSI are therefore -1 and
                                // the failure count is 0; only the raw application data is filled
                                // in.
                                data = traffic.new WiSeMeshTrafficData(applicationData, -1, -1, -1, 0);
                                ((WiSeMeshTraffic.WiSeMeshTrafficErrorListener) configCallBack).onMeshTrafficErrorRateCheckStarted(device, data);
                                break;
                            case 547:
                                WiSeOperationData.WiSePacketErrorCheckParams params = operationData.getPacketErrorCheckParams();
                                // Without check parameters there is no sequence to follow. The
                                // list-form completion is called with null, and the list field
                                // itself is set to null.
                                if (params == null) {
                                    result = null;
                                    ((WiSeMeshTraffic.WiSeMeshTrafficErrorListener) configCallBack).onMeshTrafficErrorRateCheckCompleted(device, result);
                                    return;
                                }
                                // Byte 2 packs two nibbles, and its high nibble is the total
                                // number of chunks compared below. For 0x35 it gives (0x35 & 0xF0)
                                // >> 4 = 3.
                                int totalLength = (applicationData[2] & (0xF0)) >> 4;
                                int i = applicationData[2] & (0x0F);
                                // The listener id comes from two bytes passed to bytesToLong: the
                                // high nibble of byte 4 shifted down, then byte 3. With byte 4 =
                                // 0xA0 and byte 3 = 0x12, the array is {0x0A, 0x12}.
                                int listenerMeshId = (int) ByteUtility.bytesToLong(new byte[]{(byte) ((applicationData[4] & (0xF0)) >> 4) ,applicationData[3]});
                                // Bytes 5 to 7 are read as signed Java bytes, so any value above
                                // 0x7F becomes a negative int.
                                int failureCount = applicationData[5];
                                int receivedRssi = applicationData[6];
                                int sentRssi = applicationData[7];
                                data = traffic.new WiSeMeshTrafficData(applicationData, listenerMeshId, receivedRssi, sentRssi, failureCount);
                                ((WiSeMeshTraffic.WiSeMeshTrafficErrorListener) configCallBack).onMeshTrafficErrorRateCheckCompleted(device, data);
                                result.add(data);
                                // Requests the next chunk while the parameters' sequence number is
                                // below the total. With a total of 3 and sequence number 1, the
                                // reply raises it to 2 and requests again, the next reply raises
                                // it to 3 and requests again, and the reply that finds 3 reports
                                // the whole list.
                                if (params.sequenceNo < totalLength) {
                                    params.sequenceNo++;
                                    byte[] operationPacket = packetHandler.createAuxOperationData(operationData, 0);
                                    bleAdvUtility.startAdvertise(operationPacket);
                                } else
                                    ((WiSeMeshTraffic.WiSeMeshTrafficErrorListener) configCallBack).onMeshTrafficErrorRateCheckCompleted(device, result);
                                break;
                        }
                    }
                    // Runs after every success that did not go to an advanced callback, including
                    // one that has just requested the next chunk above.
                    AdvertiseJunkData.setAdvTime(65);
                    AdvertiseJunkData.advertiseJunkData(mContext);
                }
            }

            @Override
            public void onOperationSuccess(
                    WiSeMeshDevice device,
                    WiSeAdvancedOperationResult[] statusScanResults) {

            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, WiSeMeshError error, long timeInMillis) {
                Logger.e(TAG, "Operation failed..Operation failed..Operation failed.. started retrying...retry count =>" + retryCount);
                // Retries while attempts remain and the error is not negative feedback. Unlike the
                // default configuration path, the packet is resent at once with no back-off, and
                // the builder always gets a retry value of 0.
                if (retryCount < MAX_RETRY_COUNT && !error.isNegativeFeedBack()) {
                    mOperatedWiSeDevice = device;
                    retryCount++;
                    byte[] operationPacket = packetHandler.createAuxOperationData(operationData, 0);
                    bleAdvUtility.startAdvertise(operationPacket);
                } else {
                    // if the result is false,log it and remove the device from scan manager queue.
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    // if the config call back is null..advertise junk data.
                    if (configCallBack != null && configCallBack instanceof WiSeAdvancedOperationCallback) {
                        ((WiSeAdvancedOperationCallback) configCallBack).onOperationFailed(device, error, timeInMillis);
                    } else {
                        // Only types 546 and 547 lead to a traffic failure call. For 553 and 556 a
                        // traffic listener receives nothing, and the filler advertisement is sent
                        // either way.
                        if (configCallBack != null && configCallBack instanceof WiSeMeshTraffic.WiSeMeshTrafficErrorListener) {
                            switch (operationData.getOperationType()) {
                                case 546:
                                    ((WiSeMeshTraffic.WiSeMeshTrafficErrorListener) configCallBack).onFailure(device, error, operationData.getOperationType());
                                    break;
                                case 547:
                                    ((WiSeMeshTraffic.WiSeMeshTrafficErrorListener) configCallBack).onFailure(device, error, operationData.getOperationType());
                                    break;
                            }
                        }
                        AdvertiseJunkData.setAdvTime(65);
                        AdvertiseJunkData.advertiseJunkData(mContext);
                    }
                }
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };

        // The target device comes from operationData, not from a device argument.
        mOperatedWiSeDevice = operationData.getDevice();
        if (bleAdvUtility == null)
            this.bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);


        /*
         * Callback of advertisement to know the status of advertisement.
         */
        final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                operationStatus = 2;
                MyStateHandler.setState(4);
              /*
               * Schedule Scan after advertisement as ben stopped.
			   */
                TimerTask scanningTask = new TimerTask() {

                    @Override
                    public void run() {

                        // Every auxiliary type waits for a status scan; this path has no
                        // completion without one.
                        mScanManger.subscribeScan(mOperatedWiSeDevice, retryCallBack, operationData.getOperationType());
                        operationStatus = 4;
                    }
                };
                Timer t = new Timer();
                final AdvertiseCallback thisCallback = this;
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {

                        Logger.i(TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(thisCallback);
                        bleAdvUtility.stopAdvertise();
                        Timer t = new Timer();
                        // The scan subscription follows the stop request by 5 ms, on its own
                        // Timer.
                        t.schedule(scanningTask, 5);


                    }
                };

                // Advertising lasts mAdvertisementTime: 135 ms, unless a no-acknowledgement call
                // on this instance has already raised it to 200.
                t.schedule(task, mAdvertisementTime);

            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
            }
        };

        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();
        retryCount = 0;
        // The first request uses retry value 0, the same value that every retry of this operation
        // passes.
        byte[] operationPacket = packetHandler.createAuxOperationData(operationData, 0);
        bleAdvUtility.startAdvertise(operationPacket);
        status.setStatusMessage("Operation has been started...");
        return status;
    }

    /**
     * Sends a device operation by advertising. When data asks for an acknowledgement, the
     * operation is confirmed with a status scan; without one, success is reported as soon as the
     * advertisement is stopped. Nothing is returned, and results reach deviceOperationCallBack
     * only. The callback may be null, a WiSeAdvancedOperationCallback, a WiSeOperationListener or
     * a WiSeDeviceOperationCallBack.
     */
    public void operateDeviceThroughPeripheralMode(final WiSeOperationData data, final WiSeDeviceOperationPacketCreator packetHandler, final T deviceOperationCallBack) {
        // Subscribed to the status scan for acknowledged operations. The performed-operation
        // success overload and the error-object failure overload hold all of its logic; the other
        // overloads only log or do nothing.
        final WiSeOperationListener newRetryCallBack = new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice device, long timeInMillis) {
                Logger.e(TAG, "Success");
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, Object optionalParameter, int operationType, long timeInMillis) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int performedOperation, long timeInMillis) {
                Logger.d(TAG, "operation success... operation success... operation success... operation success... operation success... after " + retryCount + " retries.");
                retryCount = 0;
                if (deviceOperationCallBack instanceof WiSeAdvancedOperationCallback) {
                    WiSeAdvancedOperationResult result = new WiSeAdvancedOperationResult(mContext, device);
                    result.setPerformedOperation(performedOperation);
                    ((WiSeAdvancedOperationCallback) deviceOperationCallBack).onOperationSuccess(device, result, timeInMillis);
                } else {
                    if (deviceOperationCallBack instanceof WiSeOperationListener)
                        ((WiSeOperationListener) deviceOperationCallBack).onSuccess(device, data.getOperationType(), timeInMillis);
                    else if (deviceOperationCallBack != null && deviceOperationCallBack instanceof WiSeDeviceOperationCallBack) {
                        ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onSuccess(device, timeInMillis);
                    }
                }
            }

            @Override
            public void onFailure(final WiSeMeshDevice device, WiSeMeshError errorCode, int performedOperation) {
                if (retryCount < MAX_RETRY_COUNT && !errorCode.isNegativeFeedBack()) {
                    Logger.e(TAG, "Operation failed..Operation failed..Operation failed.. started retrying...retry count =>" + retryCount);
                    // The retry delay is retryCount × 30 ms, for example 0, 30 and 60 ms for the
                    // first three retries. The counter rises only when the task runs.
                    int retryDelay = retryCount * 30;
                    Timer t = new Timer();
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            mOperatedWiSeDevice = device;
                            // The retried packet is built from data, so the device from the failed
                            // scan is stored in data first.
                            data.setDevice(mOperatedWiSeDevice);
                            byte[] operationPacket = packetHandler.createDeviceOperationData(data, retryCount);

                            bleAdvUtility.startAdvertise(operationPacket);

                            retryCount++;
                        }
                    };
                    t.schedule(task, retryDelay);

                } else {

                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    // if the result is false,log it and remove the device from scan manager queue.

                    WiSeMeshError wiSeError = new WiSeMeshError();
                    wiSeError.setErrorCode(555);
                    if (errorCode.isNegativeFeedBack())
                        wiSeError = errorCode;

                    retryCount = 0;
                    // An advanced callback gets the error and then a result, and both calls name
                    // data's device. The listener paths name mOperatedWiSeDevice instead.
                    if (deviceOperationCallBack instanceof WiSeAdvancedOperationCallback) {
                        WiSeAdvancedOperationResult result = new WiSeAdvancedOperationResult(mContext, data.getDevice());
                        result.setPerformedOperation(performedOperation);
                        ((WiSeAdvancedOperationCallback) deviceOperationCallBack).onOperationFailed(data.getDevice(), wiSeError, System.currentTimeMillis());
                        ((WiSeAdvancedOperationCallback) deviceOperationCallBack).onOperationFailed(data.getDevice(), result, System.currentTimeMillis());
                    } else {
                        if (deviceOperationCallBack instanceof WiSeOperationListener)
                            ((WiSeOperationListener) deviceOperationCallBack).onFailure(mOperatedWiSeDevice, wiSeError, data.getOperationType());
                        else if (deviceOperationCallBack != null) {
                            ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onFailure(mOperatedWiSeDevice, 555);
                        }
                    }
                }
            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };

        mOperatedWiSeDevice = data.getDevice();
        // Without an acknowledgement no scan follows, and the advertisement is the only delivery.
        // The window is raised to at least 200 ms and stays raised for later operations on this
        // instance.
        if (!data.isWithAck() && mAdvertisementTime < 200)
            mAdvertisementTime = 200;

        if (bleAdvUtility == null) {
            bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        }

        final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(
                    AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                operationStatus = 2;
                MyStateHandler.setState(4);
                // The stop task runs after mAdvertisementTime. For operations without
                // acknowledgement, it also reports the success.
                Timer t = new Timer();
                final AdvertiseCallback thisCallback = this;
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        Logger.i(
                                TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:"
                                        + System.currentTimeMillis());
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(thisCallback);
                        bleAdvUtility.stopAdvertise();
                        // For an operation without acknowledgement, success is reported right
                        // after the stop. With a null callback nothing is reported, and no filler
                        // advertisement is sent either. The filler follows only the listener and
                        // device-callback reports.
                        if (!data.isWithAck() && deviceOperationCallBack != null) {
                            MyStateHandler.setState(0);
                            operationStatus = 5;
                            Logger.i(TAG, "DEVICE OPERATED SUCCESSFULLY:" + deviceOperationCallBack);
                            if (deviceOperationCallBack != null) {
                                if (deviceOperationCallBack instanceof WiSeAdvancedOperationCallback) {
                                    WiSeAdvancedOperationResult result = new WiSeAdvancedOperationResult(mContext, data.getDevice());
                                    result.setPerformedOperation(data.getOperationType());
                                    ((WiSeAdvancedOperationCallback) deviceOperationCallBack).onOperationSuccess(data.getDevice(), result, System.currentTimeMillis());
                                } else {
                                    if (deviceOperationCallBack instanceof WiSeOperationListener) {
                                        ((WiSeOperationListener) deviceOperationCallBack).onSuccess(data.getDevice(), data.getOperationType(), System.currentTimeMillis());
                                    } else if (deviceOperationCallBack instanceof WiSeDeviceOperationCallBack) {
                                        ((WiSeDeviceOperationCallBack) deviceOperationCallBack).onSuccess(data.getDevice(), System.currentTimeMillis());
                                    }
                                    AdvertiseJunkData.setAdvTime(65);
                                    AdvertiseJunkData.advertiseJunkData(mContext);
                                }
                            }
                        }

                    }
                };
                t.schedule(task, mAdvertisementTime);
                // With acknowledgement, the status scan is subscribed 15 ms after the start
                // succeeded, while the packet is still being advertised. The other methods
                // subscribe only after the stop.
                if (data.isWithAck() && deviceOperationCallBack != null) {
                    /*
                     * start scanning for device SWITCH operation.
                     *
					 */

                    TimerTask scanTimerTask = new TimerTask() {

                        @Override
                        public void run() {
                            if (
                                    data.isWithAck()
                                            && deviceOperationCallBack != null) {
                                mScanManger.subscribeScan(mOperatedWiSeDevice, newRetryCallBack, data.getOperationType());
                                operationStatus = 4;
                            }
                        }
                    };
                    Timer scanTimer = new Timer();
                    scanTimer.schedule(scanTimerTask, 15);
                }
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
            }
        };

        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();
        retryCount = 0;
        // The first packet uses the overload without a retry count. Retries use
        // createDeviceOperationData(data, retryCount).
        byte[] operationPacket = packetHandler.createDeviceOperationData(data);
        bleAdvUtility.startAdvertise(operationPacket);
    }

    /**
     * Ends a failed operation: it sets the shared state back to 0 and removes the subscriber
     * registered under this device and callback. It returns the removed subscriber, or null when
     * the scan manager found none; the two cases differ only in what is logged.
     */
    protected ScanSubscribers<T> removeSubscriberAfterOperationFailure(WiSeMeshDevice device, T deviceOperationCallBack) {
        MyStateHandler.setState(0);
        ScanSubscribers subscriber = mScanManger.unsubscribeScan(device, deviceOperationCallBack);
        if (subscriber != null)
            Logger.e(TAG, "removeSubscriberAfterOperationFailure() : Operation failed after retries.. removing scan subscriber from list..." + subscriber.device.getDeviceName());
        else
            Logger.e(TAG, "removeSubscriberAfterOperationFailure() : Operation failed after retries.. scan subscriber removal from list failed no such subscriber found...");
        return subscriber;
    }

    /**
     * Writes a schedule to a device. With acknowledgement, the packets are advertised one step at
     * a time: the first is built with packet counter 0, and each acknowledged reply triggers the
     * next, up to counter 2. The reply after that is reported as success. Without acknowledgement,
     * only the first packet is sent and success is reported with a null result once advertising
     * stops.
     */
    public WiSeMeshStatus scheduleDeviceThroughPeripheralMode(final WiSeScheduleOperationData data, final WiSeDeviceOperationPacketCreator packetHandler, final WiSeAdvancedOperationCallback deviceOperationCallBack) {
        retryCount = 0;
        WiSeMeshStatus status = new WiSeMeshStatus();
        final WiSeAdvancedOperationCallback retryCallBack = new WiSeAdvancedOperationCallback() {

            // Counts the schedule steps acknowledged in this call. Trace: the reply to step 0
            // raises it to 1 and sends step 1; the reply to step 1 raises it to 2 and sends step
            // 2; the reply to step 2 finds 2, which is above 1, and reports success.
            int packetCounter = 0;

            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                if (packetCounter > 1) {
                    retryCount = 0;
                    Logger.d(TAG, "operation success... operation success... operation success... operation success... operation success... after " + retryCount + " retries.");
                    if (deviceOperationCallBack != null)
                        deviceOperationCallBack.onOperationSuccess(device, statusScanResult, timeInMillis);
                } else {

                    Logger.i(TAG, "GOT STATUS SCHEDULE FIRST PACKET ||" + "GOT STATUS SCHEDULE FIRST PACKET ||" + "GOT STATUS SCHEDULE FIRST PACKET ||" + "GOT STATUS SCHEDULE FIRST PACKET ||");
                    packetCounter++;
                    // Each new step starts its own retry budget. The counter is zeroed, the packet
                    // is built with 0, and the counter then stands at 1 for the next failure.
                    retryCount = 0;
                    byte[] operationPacket = packetHandler.createScheduleOperationPacket(data, retryCount, packetCounter);
                    bleAdvUtility.startAdvertise(operationPacket);
                    retryCount++;
                }

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult[] statusScanResults) {

            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, WiSeMeshError error, long timeInMillis) {
                Logger.e(TAG, "Operation failed..Operation failed..Operation failed.. started retrying...retry count =>" + retryCount);

                // Whether a retry happens depends on the acknowledgement flag, not on negative
                // feedback. The retried packet keeps the current packetCounter, so the same step
                // is sent again.
                if (retryCount < MAX_RETRY_COUNT && data.getIsWithAck()) {
                    long sequenceNumber = device.getSequenceNumber();
                    device.setSequenceNumber(sequenceNumber);
                    mOperatedWiSeDevice = device;
                    // The device from the failed reply is stored in data, because the schedule
                    // packet is built from data.
                    data.setWiSeMeshDevice(mOperatedWiSeDevice);
                    byte[] operationPacket = packetHandler.createScheduleOperationPacket(data, retryCount, packetCounter);
                    bleAdvUtility.startAdvertise(operationPacket);
                    retryCount++;
                } else {
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    // if the result is false,log it and remove the device from scan manager queue.

                    retryCount = 0;
                    if (deviceOperationCallBack != null) {

                        deviceOperationCallBack.onOperationFailed(mOperatedWiSeDevice, error, System.currentTimeMillis());

                    }
                }
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };


        mOperatedWiSeDevice = data.getWiSeMeshDevice();
        // The same 200 ms floor as in operateDeviceThroughPeripheralMode, and it also persists on
        // this instance.
        if (!data.getIsWithAck() && mAdvertisementTime < 200)
            mAdvertisementTime = 200;
        if (bleAdvUtility == null)
            this.bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);


        /**
         * Callback of advertisement to know the status of advertisement.
         */

        final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                operationStatus = 2;
                MyStateHandler.setState(4);
			/*
			 * Schedule Scan after advertisement as ben stopped.
			 */
                TimerTask scanningTask = new TimerTask() {

                    @Override
                    public void run() {
                        // Scans only when acknowledgement is requested and a callback exists.
                        // Otherwise the schedule counts as done once advertising stops: a callback
                        // gets a null result, and with no callback a filler advertisement is sent.
                        if (data.getIsWithAck() && deviceOperationCallBack != null) {
                            mScanManger.subscribeScan(mOperatedWiSeDevice, retryCallBack, data.getScheduleOperationType());
                            operationStatus = 4;
                        } else {
                            MyStateHandler.setState(0);
                            operationStatus = 5;
                            Logger.i(TAG, "DEVICE OPERATED SUCCESSFULLY:" + deviceOperationCallBack);
                            if (deviceOperationCallBack != null) {
                                deviceOperationCallBack.onOperationSuccess(data.getWiSeMeshDevice(), null, System.currentTimeMillis());
                            } else {
                                AdvertiseJunkData.setAdvTime(65);
                                AdvertiseJunkData.advertiseJunkData(mContext);
                            }
                        }

                    }
                };


                Timer t = new Timer();
                final AdvertiseCallback thisCallback = this;
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        Logger.i(TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(thisCallback);
                        bleAdvUtility.stopAdvertise();
                        Timer t = new Timer();
                        t.schedule(scanningTask, 5);
                    }
                };
                t.schedule(task, mAdvertisementTime);
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
            }
        };

        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();
        retryCount = 0;
        // The first schedule packet is step 0. packetCounter in the retry callback tracks the
        // steps that follow.
        byte[] operationPacket = packetHandler.createScheduleOperationPacket(data, retryCount, 0);
        bleAdvUtility.startAdvertise(operationPacket);

        status.setStatusMessage("Schedule operation has been started...");
        return status;
    }


    /**
     * Sends one auxiliary schedule packet and, with acknowledgement, waits for its status reply.
     * For schedule type 1105, a successful reply starts scheduleDeviceThroughPeripheralMode with
     * the same data and callback, so the caller's success comes from that second operation. Other
     * types pass the reply straight on. Without acknowledgement or without a callback, no scan is
     * subscribed and no callback is ever made.
     */
    public WiSeMeshStatus scheduleAuxiliaryOperationThroughPeripheralMode(final WiSeScheduleOperationData data, final WiSeDeviceOperationPacketCreator packetHandler, final WiSeAdvancedOperationCallback deviceOperationCallBack) {
        WiSeMeshStatus status = new WiSeMeshStatus();
        final WiSeAdvancedOperationCallback retryCallBack = new WiSeAdvancedOperationCallback() {

            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                if (data.getScheduleOperationType() == 1105) {
                    // The chained call resets retryCount and registers its own advertise callback,
                    // so it replaces the state this operation set up.
                    scheduleDeviceThroughPeripheralMode(data, packetHandler, deviceOperationCallBack);
                } else {
                    if (deviceOperationCallBack != null)
                        deviceOperationCallBack.onOperationSuccess(device, statusScanResult, timeInMillis);
                }

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult[] statusScanResults) {

            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, WiSeMeshError error, long timeInMillis) {
                // A retry resends the auxiliary packet at once, built with the current retry
                // count.
                if (retryCount < MAX_RETRY_COUNT && data.getIsWithAck()) {

                    mOperatedWiSeDevice = device;
                    data.setWiSeMeshDevice(mOperatedWiSeDevice);
                    byte[] operationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(data, retryCount);
                    bleAdvUtility.startAdvertise(operationPacket);

                    retryCount++;
                } else {
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if (deviceOperationCallBack != null)
                        deviceOperationCallBack.onOperationFailed(mOperatedWiSeDevice, error, System.currentTimeMillis());

                }
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };

        mOperatedWiSeDevice = data.getWiSeMeshDevice();
        if (!data.getIsWithAck() && mAdvertisementTime < 200)
            mAdvertisementTime = 200;
        if (bleAdvUtility == null)
            this.bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);

        /**
         * Callback of advertisement to know the status of advertisement.
         */
        final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                operationStatus = 2;
                MyStateHandler.setState(4);
			/*
			 * Schedule Scan after advertisement as ben stopped.
			 */
                TimerTask scanningTask = new TimerTask() {

                    @Override
                    public void run() {
                        if (data.getIsWithAck() && deviceOperationCallBack != null) {
                            mScanManger.subscribeScan(mOperatedWiSeDevice, retryCallBack, data.getScheduleOperationType());
                            operationStatus = 4;
                        }
                    }
                };


                Timer t = new Timer();
                final AdvertiseCallback thisCallback = this;
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        Logger.i(TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(thisCallback);
                        bleAdvUtility.stopAdvertise();
                        Timer t = new Timer();
                        t.schedule(scanningTask, 5);
                    }
                };
                t.schedule(task, mAdvertisementTime);
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
            }
        };

        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();

        retryCount = 0;
        byte[] operationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(data, retryCount);
        bleAdvUtility.startAdvertise(operationPacket);

        status.setStatusMessage("Schedule auxiliary operation has been started...");
        return status;
    }

    /*=========================================================================
     Method : readScheduleAuxiliaryOperationThroughPeripheralMode
	  ==========================================================================*/
    public WiSeMeshStatus readScheduleAuxiliaryOperationThroughPeripheralMode(final WiSeScheduleOperationData data, final WiSeDeviceOperationPacketCreator packetHandler, final WiSeAdvancedOperationCallback deviceOperationCallBack) {
        // Reads a schedule entry through up to two acknowledged status replies. The first reply
        // fills slot 0 of scanResult. If its first decrypted byte is 27, a second request with the
        // next sequence number is sent, its reply fills slot 1, and the array goes to the caller's
        // array overload. Any other first byte ends the read with slot 1 still null.
        retryCount = 0;
        // Local two-slot array captured by the retry callback. It is filled by the scan replies
        // and passed to the caller as this same array.
        WiSeAdvancedOperationResult[] scanResult = new WiSeAdvancedOperationResult[2];
        WiSeMeshStatus status = new WiSeMeshStatus();
        final WiSeAdvancedOperationCallback retryCallBack = new WiSeAdvancedOperationCallback() {

            // Index into scanResult for the next reply: 0 for the first reply, 1 afterwards. It
            // never goes past 1, so any further reply would overwrite slot 1 and report the array
            // again.
            int packetCounter = 0;


            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                Logger.e(TAG, ByteUtility.bytesToHex(statusScanResult.getDecryptedApplicationData()));
                scanResult[packetCounter] = statusScanResult;
                if (packetCounter >= 1) {
                    Logger.i(TAG, "GOT STATUS SCHEDULE SECOND PACKET ||" + "GOT STATUS SCHEDULE SECOND PACKET ||" + "GOT STATUS SCHEDULE SECOND PACKET ||" + "GOT STATUS SCHEDULE SECOND PACKET ||");
                    if (deviceOperationCallBack != null)
                        deviceOperationCallBack.onOperationSuccess(device, scanResult);
                } else {
                    Logger.i(TAG, "GOT STATUS SCHEDULE FIRST PACKET ||" + "GOT STATUS SCHEDULE FIRST PACKET ||" + "GOT STATUS SCHEDULE FIRST PACKET ||" + "GOT STATUS SCHEDULE FIRST PACKET ||");
                    packetCounter++;
                    retryCount = 0;
                    if (statusScanResult.getDecryptedApplicationData()[0] == 27) {
                        // The follow-up request is built from data after its sequence number is
                        // raised by one, then passed to the same auxiliary packet builder.
                        data.setSequenceNumber(data.getSequenceNumber() + 1);
                        byte[] operationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(data, retryCount);
                        bleAdvUtility.startAdvertise(operationPacket);
                        retryCount++;
                    } else {
                        Logger.e(TAG, "no schedule exists in the specified index.");
                        if (deviceOperationCallBack != null)
                            deviceOperationCallBack.onOperationSuccess(device, scanResult);
                    }
                }

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult[] statusScanResults) {

            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {

            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, WiSeMeshError error, long timeInMillis) {
                // A retry resends the auxiliary packet for the current step, with the current
                // retry count and the device from the failed reply stored in data.
                if (retryCount < MAX_RETRY_COUNT && data.getIsWithAck()) {
                    long sequenceNumber = device.getSequenceNumber();
                    device.setSequenceNumber(sequenceNumber);
                    mOperatedWiSeDevice = device;
                    data.setWiSeMeshDevice(mOperatedWiSeDevice);
                    byte[] operationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(data, retryCount);
                    bleAdvUtility.startAdvertise(operationPacket);
                    retryCount++;
                } else {
                    removeSubscriberAfterOperationFailure(mOperatedWiSeDevice, (T) this);
                    retryCount = 0;
                    if (deviceOperationCallBack != null)
                        deviceOperationCallBack.onOperationFailed(mOperatedWiSeDevice, error, System.currentTimeMillis());
                }
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };

        mOperatedWiSeDevice = data.getWiSeMeshDevice();
        if (!data.getIsWithAck() && mAdvertisementTime < 200)
            mAdvertisementTime = 200;
        if (bleAdvUtility == null)
            this.bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);

        /**
         * Callback of advertisement to know the status of advertisement.
         */
        final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                operationStatus = 2;
                MyStateHandler.setState(4);
			/*
			 * Schedule Scan after advertisement as ben stopped.
			 */
                TimerTask scanningTask = new TimerTask() {

                    @Override
                    public void run() {
                        // Without acknowledgement or a callback, the read ends after the stop with
                        // no scan and no callback.
                        if (data.getIsWithAck() && deviceOperationCallBack != null) {
                            mScanManger.subscribeScan(mOperatedWiSeDevice, retryCallBack, data.getScheduleOperationType());
                            operationStatus = 4;
                        }
                    }
                };
                Timer t = new Timer();
                final AdvertiseCallback thisCallback = this;
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        Logger.i(TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(thisCallback);
                        bleAdvUtility.stopAdvertise();
                        Timer t = new Timer();
                        t.schedule(scanningTask, 5);
                    }
                };
                t.schedule(task, mAdvertisementTime);
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
            }
        };

        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();

        retryCount = 0;
        byte[] operationPacket = packetHandler.createScheduleAuxiliaryOperationPacket(data, retryCount);
        bleAdvUtility.startAdvertise(operationPacket);
        status.setStatusMessage("Schedule auxiliary(read) operation has been started...");
        return status;
    }

    /**
     * Advertises a device status scan packet for mAdvertisementTime and then, 5 ms after the stop
     * request, calls onStatusGetSuccess(null) on the callback. No status scan is subscribed and no
     * retry happens in this class. The retry argument becomes the shared retryCount and is passed
     * to the packet creator, so the caller decides which attempt this is.
     */
    public void advertiseDeviceStatusScanPacket(final WiSeDeviceStatusScanData scanData, final WiSeDeviceOperationPacketCreator packetHandler, int retry, final DeviceStatusScanCallback deviceStatusScanCallback) {
        retryCount = retry;

        // Here the 200 ms floor applies in every case, not only without acknowledgement, and it
        // persists for later operations on this instance.
        if (mAdvertisementTime < 200)
            mAdvertisementTime = 200;

        if (bleAdvUtility == null) {
            bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        }

        final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(
                    AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                operationStatus = 2;
                MyStateHandler.setState(4);
                TimerTask scanningTask = new TimerTask() {

                    @Override
                    public void run() {
                        if (deviceStatusScanCallback != null) {
                            // The callback receives null, not a scan result. Nothing is reported
                            // if the callback is null.
                            deviceStatusScanCallback.onStatusGetSuccess(null);
                            operationStatus = 4;
                        }
                    }
                };
                Timer t = new Timer();
                final AdvertiseCallback thisCallback = this;
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        Logger.i(
                                TAG, "TIME : ADVERTISEMENT TRYING TO STOP @:"
                                        + System.currentTimeMillis());
                        operationStatus = 3;
                        bleAdvUtility.setStopAdvertiseCallback(thisCallback);
                        bleAdvUtility.stopAdvertise();
                        Timer t = new Timer();
                        t.schedule(scanningTask, 5);
                    }
                };
                t.schedule(task, mAdvertisementTime);
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
            }
        };

        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();
        // Uses the retryCount copied from the retry argument at the top of this method.
        byte[] operationPacket = packetHandler.createDeviceStatusScanPacket(scanData, retryCount);
        bleAdvUtility.startAdvertise(operationPacket);
    }
}
