/*
 * Pairs a list of mesh devices over Bluetooth LE one at a time, as an Android service, and reports
 * which devices succeeded and which failed. For each device, startBulkPairing builds a fresh step
 * callback, and startFirstPacketAdvertise advertises the first packet for 150 ms. startStatusScan
 * then listens up to 2000 ms for a matching status record, checked by processScanRecord and
 * checkCrc, and the outcome leads to the second packet, a retry or the next device. The device
 * index, packet index, retry count and timeout timer are instance fields shared by these
 * callbacks, while the device list, result lists and client callback are static. Every step first
 * checks that its callback is still runningCallBack, which is how pausePairing and a newer run
 * stop an older one.
 */
package com.evrabex.wiseconnect.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.packet.WiSeBulkPairingPacketHandler;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class WiSeBulkPairService extends Service {

    /**
     * Result codes of processScanRecord and checkCrc. Only OPERATION_SUCCESS (0) makes a scanned
     * record count as the status for the packet in flight; any other code leaves the scan running
     * until a match or the 2000 ms timeout.
     */
    public static final int OPERATION_FAILED = 1;
    public static final int OPERATION_FAILED_DIFF_CRC = 8;
    public static final int OPERATION_FAILED_DIFF_DEVICE_ID = 4;
    public static final int OPERATION_FAILED_DIFF_NETWORK_ID = 3;
    public static final int OPERATION_FAILED_DIFF_OPCODE = 6;
    public static final int OPERATION_FAILED_DIFF_OPERAND = 7;
    public static final int OPERATION_FAILED_DIFF_PACKET_FORMAT = 2;
    public static final int OPERATION_FAILED_DIFF_SEQUENCE_NO = 5;
    public static final int OPERATION_FAILED_DIFF_SOURCE_ID = 9;
    public static final int OPERATION_SUCCESS = 0;

    /**
     * <h1>Description</h1>
     * <b>
     *     This Interface have the methods {@link #pairingSuccess(ArrayList, ArrayList)} and {@link #pairingFailed(ArrayList)}
     * </b><br>
     * <p>
     *     <br><b>{@link #pairingSuccess(ArrayList, ArrayList)}</b> This method will be called
     *     when the bulk pairing started by {@link WiSeBulkPairService#startPairing(ArrayList, WiSeBulkPairingCallback)} has gone through all devices.
     *     The successfully paired and the failed devices are passed as lists of {@link WiSeMeshDevice}.
     *
     *     <br><b>{@link #pairingFailed(ArrayList)}</b> Reports devices for which pairing failed.
     * </p>
     */
    public static interface WiSeBulkPairingCallback{

        /**
         * Called with the successfully paired devices and the failed devices once pairing is finished or paused.
         */
        void pairingSuccess(ArrayList<WiSeMeshDevice> wiSeMeshDeviceArrayList,ArrayList<WiSeMeshDevice> wiSeMeshDeviceArrayList2);
        /**
         * Reports devices for which pairing failed.
         */
        void pairingFailed(ArrayList<WiSeMeshDevice> WiSeMeshDevice);
    }

    final String TAG = "WiSe SDK : WiSeBulkPair";
    Context mContext;
    /**
     * Set only by the three-argument constructor. While it is false, startPairing logs an error
     * and returns 100 without pairing.
     */
    boolean isInitialized=false;


    /**
     * Used when the system creates the service. Such an instance has isInitialized false, so it
     * pairs only through onStartCommand, using the static list and falling back to itself as the
     * Context.
     */
    public WiSeBulkPairService() {
    }

    /**
     * Static, like the callback and the two result lists, so an instance the system starts sees
     * what a constructed instance stored.
     */
    private static ArrayList<WiSeMeshDevice> wiSeMeshDeviceArrayList;
    private static WiSeBulkPairingCallback mCallback;
    /**
     * Position in the device list of the device being paired. Each outcome callback advances it
     * once a device is settled, and only the timer task that reports a finished run sets it back
     * to 0. startPairing creates fresh result lists only while it is 0, which lets resumePairing
     * continue a paused run with its earlier results.
     */
    int indexOfPairingDevice=0;
    private static ArrayList<WiSeMeshDevice> successWiSeMeshDeviceArrayList;
    private static ArrayList<WiSeMeshDevice> failedWiSeMeshDeviceArrayList;



    /**
     * Stores the context, list and callback and starts new result lists; pairing begins only with
     * a later startPairing call. Because the list and callback fields are static, a second
     * construction replaces them for every instance.
     */
    public WiSeBulkPairService(Context mContext, ArrayList<WiSeMeshDevice> wiSeMeshDevice ,WiSeBulkPairingCallback callback) {

        isInitialized = true;
        successWiSeMeshDeviceArrayList=new ArrayList<>();
        failedWiSeMeshDeviceArrayList=new ArrayList<>();
        this.mContext = mContext;
        this.mCallback = callback;
        this.wiSeMeshDeviceArrayList = wiSeMeshDevice;

    }


    /**
     * Reports the results so far through pairingSuccess, not pairingFailed, and then stops the
     * service. An advertisement or scan already started still runs until its own timer, but its
     * follow-up step returns on the runningCallBack check. The device in flight is in neither
     * result list.
     */
    public void pausePairing(){
        // The running pairing ends at its next step; resumePairing starts the current device again.
        runningCallBack = null;
        if(mCallback!=null)
            mCallback.pairingSuccess(successWiSeMeshDeviceArrayList,failedWiSeMeshDeviceArrayList);

        stopSelf();

    }

    /**
     * Calls startPairing again with the stored list. Because indexOfPairingDevice is not 0, the
     * result lists from before the pause are kept, and pairing restarts from the first packet of
     * the device that was in flight. retryCount keeps its value from before the pause.
     */
    public void resumePairing(WiSeBulkPairingCallback callback)throws IllegalArgumentException{

        startPairing(wiSeMeshDeviceArrayList,callback);
    }

    /**
     * <h1>Description</h1>
     * This is a asynchronous method call. When all devices have been processed, the paired and failed devices are delivered in
     * {@link WiSeBulkPairingCallback#pairingSuccess(ArrayList, ArrayList)}.
     *@param wiSeMeshDevice parameter is a object of ArrayList of type {@link WiSeMeshDevice}
     * @param callback object of type {@link WiSeBulkPairingCallback}
     * @return 0 when pairing was started, 100 when the service was not initialized
     */
    public int startPairing(ArrayList<WiSeMeshDevice> wiSeMeshDevice , WiSeBulkPairingCallback callback)throws IllegalArgumentException{

        int result = 0;

        // Thrown before any field is changed.
        if(callback==null){
            throw new IllegalArgumentException("Invalid WiSeDevicePairingCallBack.Please implement interface and pass that instance.");
        }

        // Stored before the initialization check, so even a call that returns 100 replaces the
        // static callback.
        mCallback=callback;

        if (this != null) {

            if(isInitialized){

                // A run that starts at the first device begins with empty result lists; a resumed
                // run adds to the existing ones.
                if(indexOfPairingDevice==0){
                    successWiSeMeshDeviceArrayList=new ArrayList<>();
                    failedWiSeMeshDeviceArrayList=new ArrayList<>();
                }
                // Precondition: indexOfPairingDevice must be a valid index in this list, since
                // startBulkPairing reads the device at that index without checking.
                wiSeMeshDeviceArrayList = wiSeMeshDevice;
                Logger.i(TAG,"MY CONTEXT CONTEXT 3 :"+mContext+":"+ wiSeMeshDeviceArrayList.size());
                // Sends the first advertisement and returns at once. A finished run's results
                // arrive later through the callback, on a Timer thread.
                startBulkPairing();

                result =0;

            }else{
                Logger.e(TAG,"IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
                result = 100;
            }
        } else {
            result = 999;
        }
        return result;
    }

    /**
     * Starts pairing when the system starts the service. It relies on the static device list
     * having been set earlier by the constructor or by startPairing, and begins at the current
     * indexOfPairingDevice.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        startBulkPairing();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Outcomes of the two packets sent to one device. The advertise and scan callbacks call the
     * one that matches indexOfPacket, and the single implementation drops any call made after it
     * stopped being runningCallBack.
     */
    private interface IndividualParingCallBack{
        void firstPacketSuccess(WiSeMeshDevice wiSeMeshDevice);
        void firstPacketFailed(WiSeMeshDevice wiSeMeshDevice);
        void secondPacketSuccess(WiSeMeshDevice wiSeMeshDevice);
        void secondPacketFailed(WiSeMeshDevice wiSeMeshDevice);
    }

    /**
     * 0 while the first packet of the current device is in flight, 1 for the second. The scan
     * callbacks read it to pick which outcome to report, and processScanRecord reads it to pick
     * the decryption key.
     */
    int indexOfPacket=0;
    /**
     * Retries used for the packet in flight, from 0 to 2. It is passed to the packet builder and
     * reset to 0 when a packet succeeds or the next device starts.
     */
    int retryCount=0;
    /**
     * The callback of the pairing that is running. Each step of a pairing whose callback is no
     * longer this one (paused, or replaced by a resumed run) ends there.
     */
    IndividualParingCallBack runningCallBack;
    /**
     * Advertiser used for every packet. It is recreated on each startBulkPairing, and the stop
     * timers check it for null.
     */
    WiSeMeshBluetoothAdvertisementUtility bUtility;

    /**
     * Begins pairing at indexOfPairingDevice. It recreates the advertiser and scanner, builds one
     * callback object that chains all later steps of this run, and makes it runningCallBack, so
     * any callback of an earlier run stops at its next step. An empty device list makes the get
     * throw IndexOutOfBoundsException.
     */
    private void startBulkPairing(){

        // Null only for an instance the system created; a Service is itself a Context.
        if(mContext==null)
            mContext = WiSeBulkPairService.this;
        bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        Logger.d(TAG,"MY CONTEXT CONTEXT 4 :"+mContext);
        wiSeBleScanner = new  WiSeBleScanner(mContext);


        bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
        wiSeBleScanner = new  WiSeBleScanner(mContext);


        Logger.i(TAG,"MY CONTEXT CONTEXT 4 :"+mContext +":"+ indexOfPairingDevice +":"+ wiSeMeshDeviceArrayList+"::"+mCallback);
        final WiSeMeshDevice wiSeMeshDevice = wiSeMeshDeviceArrayList.get(indexOfPairingDevice);

        // Success of the first packet moves on to the second. Success of the second packet, or a
        // third failure of either packet, settles the device, and settling the last device ends
        // the run.
        final IndividualParingCallBack callBack = new IndividualParingCallBack() {
            @Override
            public void firstPacketSuccess(WiSeMeshDevice wiSeMeshDevice) {
                // Stale calls from a paused or replaced run stop here, before they touch the
                // shared counters.
                if(this!=runningCallBack)
                    return;
                Logger.v(TAG,"FIRST PACKET ADVERTISING SUCCESS SUCCESS FOR THE DEVICE :>>>>>"+(indexOfPairingDevice+1)+wiSeMeshDevice.getGuid2());

                // The second packet gets its own three attempts.
                retryCount=0;
                indexOfPacket =1;
                final WiSeMeshDevice device = wiSeMeshDevice;
                final  IndividualParingCallBack thisCallback = this;

                // Junk data is advertised between packets, and the next packet goes out 160 ms
                // later. Here the no-argument Handler posts to the calling thread's Looper,
                // whereas every other transition uses a new Timer thread.
                AdvertiseJunkData.advertiseJunkData(mContext);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startSecondPacketAdvertise(device,retryCount,thisCallback);

                    }
                },160);


            }

            @Override
            public void firstPacketFailed(final WiSeMeshDevice wiSeMeshDevice) {
                if(this!=runningCallBack)
                    return;

                // Three attempts in all: failures at retryCount 0 and 1 resend the first packet as
                // retries 1 and 2, and a failure at retryCount 2 settles the device as failed.
                if(retryCount<2){

                    retryCount++;

                    Logger.e(TAG,"FIRST PACKET RETRYING FOR THE DEVICE :>>>>>>>"+(indexOfPairingDevice+1));
                    indexOfPacket =0;
                    final WiSeMeshDevice device = wiSeMeshDevice;
                    final  IndividualParingCallBack thisCallback = this;
                    AdvertiseJunkData.advertiseJunkData(mContext);

                    // Looper.prepare throws if the thread already has a Looper, hence the check.
                    if(Looper.myLooper()==null)
                        Looper.prepare();

                    final TimerTask task = new TimerTask() {
                        @Override
                        public void run() {

                            // Runs on the Timer's own thread, and the resend is built with the
                            // incremented retryCount.
                            startFirstPacketAdvertise(device,retryCount,thisCallback);

                        }
                    };

                    Timer timer = new Timer();
                    timer.schedule(task,160);

                }else{

                    Logger.e(TAG,"FIRST PACKET FAILED EVEN AFTER RETRYING FOR THE DEVICE :>>>>>>>"+(indexOfPairingDevice+1));

                    // Once a device is in the failed list, it is not attempted again in this run.
                    failedWiSeMeshDeviceArrayList.add(wiSeMeshDevice);

                    indexOfPairingDevice = indexOfPairingDevice+1;

                    // With three devices, settling the device at index 2 makes the index 3, which
                    // is not below the size, so the run ends.
                    if(indexOfPairingDevice < wiSeMeshDeviceArrayList.size()){

                        final WiSeMeshDevice device =  wiSeMeshDeviceArrayList.get(indexOfPairingDevice);

                        indexOfPacket =0;
                        retryCount = 0;
                        final  IndividualParingCallBack thisCallback = this;
                        AdvertiseJunkData.advertiseJunkData(mContext);

                        final TimerTask task = new TimerTask() {
                            @Override
                            public void run() {

                                startFirstPacketAdvertise(device,retryCount,thisCallback);

                            }
                        };

                        Timer timer = new Timer();
                        timer.schedule(task,160);


                    }else{

                        // Last device: after 160 ms the index and retryCount go back to 0, so a
                        // later startPairing begins a new run with empty lists. The results are
                        // reported through pairingSuccess even when some devices failed.
                        AdvertiseJunkData.advertiseJunkData(mContext);

                        final TimerTask task = new TimerTask() {
                            @Override
                            public void run() {

                                indexOfPairingDevice = 0;
                                retryCount = 0;
                                mCallback.pairingSuccess(successWiSeMeshDeviceArrayList,failedWiSeMeshDeviceArrayList);

                            }
                        };

                        Timer timer = new Timer();
                        timer.schedule(task,160);
                    }
                }
            }

            @Override
            public void secondPacketSuccess(WiSeMeshDevice wiSeMeshDevice) {
                if(this!=runningCallBack)
                    return;

                // Both counters go back to 0 for the next device's first packet.
                retryCount = 0;
                indexOfPacket =0;
                Logger.v(TAG,"SECOND PACKET ADVERTISING SUCCESS SUCCESS FOR THE DEVICE :>>>>>"+(indexOfPairingDevice+1));

                indexOfPairingDevice = indexOfPairingDevice +1;
                successWiSeMeshDeviceArrayList.add(wiSeMeshDevice);

                if(indexOfPairingDevice < wiSeMeshDeviceArrayList.size()){

                    final WiSeMeshDevice device =  wiSeMeshDeviceArrayList.get(indexOfPairingDevice);

                    indexOfPacket =0;
                    AdvertiseJunkData.advertiseJunkData(mContext);
                    final  IndividualParingCallBack thisCallback = this;
                    final TimerTask task = new TimerTask() {
                        @Override
                        public void run() {

                            startFirstPacketAdvertise(device,retryCount,thisCallback);

                        }
                    };

                    Timer timer = new Timer();
                    timer.schedule(task,160);
                }else{

                    // The service is stopped before the delayed report, which still runs on its
                    // own Timer thread.
                    stopSelf();

                    AdvertiseJunkData.advertiseJunkData(mContext);

                    final TimerTask task = new TimerTask() {
                        @Override
                        public void run() {

                            indexOfPairingDevice = 0;
                            mCallback.pairingSuccess(successWiSeMeshDeviceArrayList,failedWiSeMeshDeviceArrayList);

                        }
                    };

                    Timer timer = new Timer();
                    timer.schedule(task,160);

                }
            }

            @Override
            public void secondPacketFailed(final WiSeMeshDevice wiSeMeshDevice) {
                if(this!=runningCallBack)
                    return;

                // Same three-attempt rule as the first packet. The retry resends the second
                // packet, keeping indexOfPacket at 1.
                if(retryCount<2){

                    Logger.e(TAG,"SECOND PACKET RETRYING FOR THE DEVICE :>>>>>>>"+(indexOfPairingDevice+1));
                    indexOfPacket =1;
                    retryCount++;
                    AdvertiseJunkData.advertiseJunkData(mContext);
                    final  IndividualParingCallBack thisCallback = this;

                    final TimerTask task = new TimerTask() {
                        @Override
                        public void run() {

                            startSecondPacketAdvertise(wiSeMeshDevice,retryCount,thisCallback);

                        }
                    };

                    Timer timer = new Timer();
                    timer.schedule(task,160);

                }else{

                    Logger.e(TAG,"SECOND PACKET FAILED EVEN AFTER RETRYING FOR THE DEVICE :>>>>>>>"+(indexOfPairingDevice+1));

                    // A device whose first packet succeeded but whose second failed ends up only
                    // in the failed list.
                    failedWiSeMeshDeviceArrayList.add(wiSeMeshDevice);
                    indexOfPairingDevice = indexOfPairingDevice +1;

                    if(indexOfPairingDevice < wiSeMeshDeviceArrayList.size()){

                        final WiSeMeshDevice device =  wiSeMeshDeviceArrayList.get(indexOfPairingDevice);

                        indexOfPacket =0;
                        retryCount = 0;
                        final  IndividualParingCallBack thisCallback = this;
                        AdvertiseJunkData.advertiseJunkData(mContext);

                        final TimerTask task = new TimerTask() {
                            @Override
                            public void run() {

                                startFirstPacketAdvertise(device,retryCount,thisCallback);

                            }
                        };

                        Timer timer = new Timer();
                        timer.schedule(task,160);


                    }else{

                        stopSelf();

                        AdvertiseJunkData.advertiseJunkData(mContext);

                        final TimerTask task = new TimerTask() {
                            @Override
                            public void run() {

                                indexOfPairingDevice = 0;
                                retryCount = 0;
                                mCallback.pairingSuccess(successWiSeMeshDeviceArrayList,failedWiSeMeshDeviceArrayList);

                            }
                        };

                        Timer timer = new Timer();
                        timer.schedule(task,160);
                    }
                }
            }
        };


        indexOfPacket=0;
        runningCallBack=callBack;

        startFirstPacketAdvertise(wiSeMeshDevice,retryCount,callBack);

    }


    /**
     * Sends the first packet of one attempt. The packet handler builds it from the device, its
     * network info and the retry number. The advertise callback then either hands over to
     * startStatusScan after 150 ms or reports a failed first packet.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startFirstPacketAdvertise(final WiSeMeshDevice device, int retry, final IndividualParingCallBack callBack){

        // Skipped when the run was paused or replaced while this step waited on its timer.
        if(callBack!=runningCallBack)
            return;

        Logger.i(TAG,"FIRST PACKET ADVERTISING FOR THE DEVICE :>>>>>"+(indexOfPairingDevice+1)+":"+device.getNetworkInfo());

        WiSeBulkPairingPacketHandler packetHandler = new WiSeBulkPairingPacketHandler(this,device.getNetworkInfo());
        final byte[] dataToAdvertise = packetHandler.createFirstPacket(device,retry);

        final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);

                // stop advertising after 150ms and listen for the status packet
                final AdvertiseCallback thisCallback = this;
                TimerTask stopAdvertise = new TimerTask() {
                    @Override
                    public void run() {

                        if(bUtility!=null){

                            bUtility.setStopAdvertiseCallback(thisCallback);
                            bUtility.stopAdvertise();

                            // Called on the timer thread; startStatusScan checks runningCallBack
                            // again itself.
                            startStatusScan(device,callBack);
                        }
                    }
                };

                Timer timer = new Timer();
                timer.schedule(stopAdvertise,150);
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                // Stopped so that the utility takes the resend; it counts itself as advertising
                // after any start request.
                bUtility.setStopAdvertiseCallback(this);
                bUtility.stopAdvertise();
                callBack.firstPacketFailed(device);
            }
        };


        bUtility.setAdvertiseCallback(advertiseCallback);
        bUtility.startAdvertise(dataToAdvertise);

    }

    /**
     * Same as startFirstPacketAdvertise, but it builds the packet with createSecondPacket and
     * reports failures as secondPacketFailed. indexOfPacket is already 1, so the status scan that
     * follows reports through the second-packet outcomes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startSecondPacketAdvertise(final WiSeMeshDevice device, int retry, final IndividualParingCallBack callBack){

        if(callBack!=runningCallBack)
            return;

        Logger.i(TAG,"SECOND PACKET ADVERTISING FOR THE DEVICE :>>>>>"+(indexOfPairingDevice+1));

        WiSeBulkPairingPacketHandler packetHandler = new WiSeBulkPairingPacketHandler(this,device.getNetworkInfo());
        final byte[] dataToAdvertise = packetHandler.createSecondPacket(device,retry);

        final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);

                // stop advertising after 150ms and listen for the status packet
                final AdvertiseCallback thisCallback = this;
                TimerTask stopAdvertise = new TimerTask() {
                    @Override
                    public void run() {

                        if(bUtility!=null){

                            bUtility.setStopAdvertiseCallback(thisCallback);
                            bUtility.stopAdvertise();

                            startStatusScan(device,callBack);
                        }
                    }
                };

                Timer timer = new Timer();
                timer.schedule(stopAdvertise,150);
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                // Stopped so that the utility takes the resend; it counts itself as advertising
                // after any start request.
                bUtility.setStopAdvertiseCallback(this);
                bUtility.stopAdvertise();
                callBack.secondPacketFailed(device);
            }
        };


        bUtility.setAdvertiseCallback(advertiseCallback);
        bUtility.startAdvertise(dataToAdvertise);

    }

    /**
     * Scanner recreated by each startBulkPairing. Whichever of a matching record or the timeout
     * claims the attempt stops it.
     */
    WiSeBleScanner wiSeBleScanner;
    /**
     * Timeout of the latest status scan. Keeping it in fields lets the next scan cancel a timeout
     * that is still pending.
     */
    Timer stopTimer;
    TimerTask stopStatusScan;

    /**
     * Listens for the device's status record after a packet. A record that passes
     * processScanRecord reports success for the packet in indexOfPacket. If none arrives within
     * 2000 ms, the timer reports failure instead.
     */
    private void startStatusScan(final WiSeMeshDevice wiSeMeshDevice , final IndividualParingCallBack callBack) {

        if(callBack!=runningCallBack)
            return;

        // Flag for this attempt only: a matching record and the timeout both try to set it, and
        // only the first to do so reports. Between them, these two paths report at most one
        // outcome, even when several matching records arrive.
        final AtomicBoolean statusHandled = new AtomicBoolean(false);


        final WiSeBleScanner.BleScanCallback scanCallBack = new WiSeBleScanner.BleScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {

            }

            @Override
            public void onScanResult(BluetoothDevice btDevice, int rssi, byte[] scanRecord) {

                // Records for other devices or of other kinds return a nonzero code and are
                // ignored, leaving the scan running.
                int result = processScanRecord(wiSeMeshDevice, scanRecord,callBack);



                if(result == 0)
                    Logger.i(TAG,"=======GOT STATUS=============GOT STATUS=============GOT STATUS======>"+indexOfPacket);

                if (result == 0 && statusHandled.compareAndSet(false, true)) {

                    if (stopStatusScan != null)
                        stopStatusScan.cancel();

                    if (stopTimer != null)
                        stopTimer.cancel();

                    if (wiSeBleScanner != null) {
                        // Stops the scan with this callback object, the same one passed to
                        // startScan.
                        wiSeBleScanner.stopScan(this);
                    }


                    if(indexOfPacket ==0)
                        callBack.firstPacketSuccess(wiSeMeshDevice);
                    else if(indexOfPacket ==1)
                        callBack.secondPacketSuccess(wiSeMeshDevice);

                }
            }

            @Override
            public void onScanFinished(long startTime) {

            }

            @Override
            public void onScanFailure(int errorCode) {

                // A scan failure fails the current packet at once, leading to a retry or the next
                // device.
                if(indexOfPacket ==0)
                    callBack.firstPacketFailed(wiSeMeshDevice);
                else if(indexOfPacket ==1)
                    callBack.secondPacketFailed(wiSeMeshDevice);

            }

            @Override
            public void onScanStopped(long startTime) {

            }
        };

        // The scan starts before the timeout is scheduled. Any earlier timeout still pending is
        // cancelled first, so it cannot report for this new attempt.
        wiSeBleScanner.startScan(scanCallBack);

        if (stopStatusScan != null)
            stopStatusScan.cancel();

        if (stopTimer != null)
            stopTimer.cancel();

        stopStatusScan = new TimerTask() {

            @Override
            public void run() {
                // Returns when a matching record has already claimed the attempt.
                if (!statusHandled.compareAndSet(false, true))
                    return;
                Logger.d(TAG, "======TIMER STOPS SCANNING===========TIMER STOPS SCANNING===========TIMER STOPS SCANNING=====>" + scanCallBack);

                if (wiSeBleScanner != null) {
                    wiSeBleScanner.stopScan(scanCallBack);
                }

                if(indexOfPacket ==0)
                    callBack.firstPacketFailed(wiSeMeshDevice);
                else if(indexOfPacket ==1)
                    callBack.secondPacketFailed(wiSeMeshDevice);

            }
        };

        stopTimer = new Timer();
        // Each attempt gets a 2000 ms window.
        stopTimer.schedule(stopStatusScan, 2000L);
    }

    /**
     * Checks one scan record against the device and returns 0 only for its valid status. Byte 7 is
     * the packet type, bytes 8 and 9 the network id, and byte 11 the source id. Bytes 13 to 28
     * form a 16-byte encrypted block, whose CRC checkCrc verifies.
     */
    private int processScanRecord(WiSeMeshDevice wiSeMeshDevice, byte[] scanRecord,IndividualParingCallBack callBack) {
        int result;
        /**
         * Scan records shorter than 32 bytes are rejected
         */
        if (scanRecord.length >= 32) {
            // A signed byte widened to int; only the value 20 passes.
            int packetType = scanRecord[7];

            if (packetType == 20) {

                Logger.i(TAG,"STATUS PACKET STATUS PACKET ||STATUS PACKET STATUS PACKET ||STATUS PACKET STATUS PACKET ||"+indexOfPacket+":"+packetType);

                byte[] receivedNetworkID = new byte[2];
                for (int i = 8; i <= 9; i++) {
                    receivedNetworkID[i - 8] = scanRecord[i];
                }

                // Two-byte form of the device's network id, compared byte for byte with scan bytes
                // 8 and 9.
                byte[] networkId = ByteUtility.convertLongToByteArray(wiSeMeshDevice.getNetworkInfo().getNetworkId(), 2);

                if (Arrays.equals(receivedNetworkID, networkId)) {

                    byte[] receivedSourceId = new byte[]{
                            scanRecord[11]
                    };

                    // The cast keeps only the low 8 bits of the source id; for example, 300
                    // becomes 44.
                    byte[] sourceId = new byte[]{
                            (byte) wiSeMeshDevice.getNetworkInfo().getSourceId(),
                    };

                    if (Arrays.equals(sourceId, receivedSourceId)) {

                        byte[] encryptedData = new byte[16];


                        // Sixteen bytes, one AES block.
                        for (int i = 13; i <= 28; i++) {
                            encryptedData[i - 13] = scanRecord[i];
                        }

                        /**
                         * The status of the second packet, or of a device without pairing key, is decrypted using the network key
                         */
                        byte[] decryptedData = null;

                        byte[] pairingKey = wiSeMeshDevice.getPairingKey();
                        byte[] key  = pairingKey;

                        // For example, with indexOfPacket 0 and a pairing key present, the pairing
                        // key is used; with indexOfPacket 1, the network key is used even if a
                        // pairing key exists.
                        if(indexOfPacket ==1 || key==null) {
                            key = wiSeMeshDevice.getNetworkInfo().getNetworkKey();
                            Logger.i(TAG, "STATUS PACKET DECRYPTING USING NETWORK KEY FOR THE DEVICE :: " + wiSeMeshDevice.getGuid2());
                        }

                        try {
                            AesUtility aes = null;
                            aes = new AesUtility(key);
                            decryptedData = aes.decrypt(encryptedData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result = checkCrc(decryptedData);

                        if (result == 0) {

                            result = 0;
                        }

                    } else {
                        // 9 equals OPERATION_FAILED_DIFF_SOURCE_ID.
                        result = 9;
                        Logger.e(TAG, "Ignoring packet because of invalid source id...");
                    }

                } else {
                    // 3 equals OPERATION_FAILED_DIFF_NETWORK_ID.
                    result = 3;
                    Logger.e(TAG, "Ignoring packet because of invalid network id...");
                }

            } else {
                Logger.e(TAG, "Invalid WiSe Status Packet, stratus packet received was==>" + packetType);
                result = OPERATION_FAILED_DIFF_PACKET_FORMAT;
            }
        } else {
            Logger.e(TAG, "Invalid WiSe Packet, scan record length is less than 32");
            result = OPERATION_FAILED;
        }
        return result;

    }

    /**
     * Verifies a decrypted status block: bytes 0 and 1 hold the CRC, and bytes 2 to 15, 14 bytes
     * in all, are the data it covers. Returns 0 on a match and OPERATION_FAILED_DIFF_CRC
     * otherwise. The block must hold at least 16 bytes.
     */
    private int checkCrc(byte[] decryptedData) {

        int result = 0;

        byte[] crcData = new byte[14];

        for (int i = 2; i <= 15; i++) {
            crcData[i - 2] = decryptedData[i];
        }

        byte[] receivedCrc = new byte[]{
                decryptedData[0],
                decryptedData[1]

        };

        // The generated CRC is compared byte for byte with bytes 0 and 1 in that order, so a match
        // needs a result of length 2 in the same byte order.
        byte[] calculatedCrc = CrcGenerator.calculateCrc(crcData);

        if (!Arrays.equals(calculatedCrc, receivedCrc)) {
            result = OPERATION_FAILED_DIFF_CRC;
            Logger.e(TAG, "Crc check failed, Received  CRC==> " + receivedCrc[0] + "&" + receivedCrc[1] + " where as Calculated CRC==> " + calculatedCrc[0] + "&" + calculatedCrc[1]);
        }
        return result;
    }
}
