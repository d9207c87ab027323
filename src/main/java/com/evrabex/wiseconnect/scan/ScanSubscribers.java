package com.evrabex.wiseconnect.scan;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.BuildConfig;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.scan.thermometer.ThermometerScanCallBack;
import com.evrabex.wiseconnect.utility.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class holds the information about the scan call back and the time when it is started<br>
 * <br>
 * This information is used to start and stop scan based on the App's subscription to the SDK. <br>
 */
public class ScanSubscribers <T> implements Cloneable {

    /**
     * Opertion type representing this subscription is for checking and starting scan
     */
    public static final int OPERTION_SCAN_SUBSCRPTION = -555;

    private final String TAG = "WiSe SDK : ScanSubscribers";
    /**
     * Build value is in seconds, stored in ms; a value of 10 gives 10000 ms as the length of one
     * scan window.
     */
    protected static final long SCAN_TIME_DURATION = (BuildConfig.SCAN_TIME_DURATION) * 1000;
    public long id;
    public long subscribedTime;
    public WiSeMeshBeacon beacon;
    public WiSeMeshDevice device;
    public BroadcastReceiver mBroadcastReceiver;
    public int operationType;
    T mScanCallback;
    public Timer mTimer;

    /**
     * Initialize the variables of application context, id and beacon
     * and sets the time when the subscription was made
     */
    public ScanSubscribers(Context ctx, long id,
                           WiSeMeshBeacon beacon) {
        this.id = id;
        this.beacon = beacon;
        mContext = ctx;
        // mContext and serviceIntent are static, so every new subscription replaces the context
        // and intent shared by all instances.
        serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
        setSubscribedTime(System.currentTimeMillis());
    }

    /**
     * Initialize the variables of application context, id,
     * device and the type of the operation and sets the time when the subscription was made
     *
     * @param ctx           application context
     * @param id            id of the subscription
     * @param device        device bound to the subscription
     * @param operationType type of the operation
     */
    public ScanSubscribers(Context ctx, long id,
                           WiSeMeshDevice device, int operationType) {
        this.id = id;
        this.device = device;
        this.operationType = operationType;
        mContext = ctx;
        serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
        setSubscribedTime(System.currentTimeMillis());

    }

    /**
     * Initialize the variables of application context, call back,
     * device and the type of the operation and sets the time when the subscription was made
     *
     * @param ctx           application context
     * @param id            id of the subscription
     * @param device        device bound to the subscription
     * @param operationType type of the operation
     * @param callback      call back of the subscriber
     */
    public ScanSubscribers(Context ctx, long id,
                           WiSeMeshDevice device, int operationType, T callback) {
        this.id = id;
        this.device = device;
        this.operationType = operationType;
        this.mScanCallback = callback;
        mContext = ctx;
        serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
        setSubscribedTime(System.currentTimeMillis());
    }

    /**
     * Initialize the variables of application context, id and call back
     * and sets the time when the subscription was made
     *
     * @param ctx      application context
     * @param id       id of the subscription
     * @param callBack call back to return
     */
    public ScanSubscribers(Context ctx, long id,
                           T callBack) {
        this.id = id;
        this.mScanCallback = callBack;
        mContext = ctx;
        serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
        setSubscribedTime(System.currentTimeMillis());
    }

    /**
     * Constructor variable
     *
     * @param ctx application context
     */
    public ScanSubscribers(Context ctx) {
        // Leaves id, subscribedTime and serviceIntent untouched; subscribedTime stays 0 unless the
        // caller sets it, as addScanSubscription does.
        mContext = ctx;
    }

    /**
     * Shared singleton; SensorScanSubscriber declares its own mInstance, which hides this one.
     */
    protected static ScanSubscribers mInstance;

    /**
     * Method to get the singleton instance of this scan view model
     */
    public static ScanSubscribers getInstance(Context ctx) {
        // The static context is replaced on every call, even when the instance already exists.
        mContext = ctx;
        if (serviceIntent == null)
            serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
        if (mInstance == null) {
            mInstance = new ScanSubscribers(ctx);
        }
        return mInstance;
    }

    /**
     * @return returns the scan call back of this subscription
     */
    public T getScanCallback() {
        return mScanCallback;
    }

    /**
     * Method to set the call back
     *
     * @param callBack call back to set
     */
    public void setScanCallback(T callBack) {
        this.mScanCallback = callBack;
    }

    /**
     * @return returns the timer attached to this subscription
     */
    public Timer getTimer() {
        return mTimer;
    }

    /**
     * Method to set the timer attached to this subscription
     */
    public void setTimer(Timer timer) {
        this.mTimer = timer;
    }

    /**
     * Method to cancel the timer
     */
    public void cancelTimer() {
        // The timer is not detached; a cancelled java.util.Timer rejects later schedule calls with
        // IllegalStateException.
        if (mTimer != null)
            mTimer.cancel();
    }

    /**
     * @return returns broad cast receiver object to get packet data information
     */
    public BroadcastReceiver getBroadcastReceiver() {
        return mBroadcastReceiver;
    }

    /**
     * Method to set broad cast receiver object to get packet data information
     */
    public void setBroadcastReceiver(BroadcastReceiver mBroadcastReceiver) {
        this.mBroadcastReceiver = mBroadcastReceiver;
    }

    /**
     * @return time when this scan subscription was added
     */
    public long getSubscribedTime() {
        return subscribedTime;
    }

    /**
     * Method to set the subscription time of this scan
     */
    public void setSubscribedTime(long subscribedTime) {
        this.subscribedTime = subscribedTime;

    }

    /**
     * Variable to hold the application context
     */
    protected static Context mContext;

    /**
     * Intent to start BLE service
     */
    protected static Intent serviceIntent;

    /**
     * Service info about the scan service started
     */
    protected static ComponentName serviceInfo;

    /**
     * This method will stop the {@link WiSeBleScannerService} using the service intent
     * {@link#serviceIntent}
     */
    protected void stopScanService() {
        // Any exception is ignored, so a failed stop returns normally to the caller.
        try {
            if (serviceIntent == null)
                serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
            if (mContext != null && serviceIntent!=null) {
                Logger.w(TAG, "stopScanService() : TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||");
                mContext.stopService(serviceIntent);
                // Clearing both makes the next start build a fresh intent, and a null serviceInfo
                // marks the service as not started.
                serviceInfo = null;
                serviceIntent = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Method to pause the current scan process by stopping the scan service.
     *
     * @return returns the response code for the operation performed. <br>
     * 0 => Pause operation is sucess <br>
     * 106 => Pause operation is failed bcz there is no context available.
     * @see {@link #resumeSensorScan()}
     */
    public int pauseSensorScan() {
        // Only the service is stopped; the subscription list is kept so resumeSensorScan can
        // restart from it.
        Logger.e(TAG, "Trying to pause sensor scan.....No of subscriptions paused..." + subscribersArrayList.size());
        int rspCode = 106;

        if (mContext != null) {
            stopScanService();
            rspCode = 0;
        }
        return rspCode;
    }

    /**
     * Method to resume back the BLE scan if there are subscribers in the list.
     *
     * @return returns the response code for the operation performed. <br>
     * 0 => Resume operation is sucess <br>
     * -1 => Resume operation raised an error <br>
     * 105 => Resume operation is failed bcz there was no subscription in the list.
     */
    public int resumeSensorScan() {
        Logger.d(TAG, "Trying to resume sensor scan.....No of subscriptions resumed..." + subscribersArrayList.size());
        int rspCode = 105;
        // Resume needs at least one entry. With more than one, doScanRestart runs; with exactly
        // one, the single-entry branch can only schedule a stop or stop the service.
        if (subscribersArrayList.size() > 0) {
            try {
                ScanSubscribers marker = hasScanSubscription();
                // After a pause the service is stopped but the marker remains, so drop it and
                // start a fresh window.
                if (serviceInfo == null && marker != null && subscribersArrayList.size() > 1) {
                    synchronized (subscribersArrayList) {
                        subscribersArrayList.remove(marker);
                    }
                    startScanServiceIfNotStarted();
                }
                stopScanServiceAfterDelay(false);
                rspCode = 0;
            } catch (Exception e) {
                e.printStackTrace();
                rspCode = -1;
            }
        } else
            Logger.w(TAG,
                    "resuming scan failed bcz no subscribers in the list to resume scan...." + subscribersArrayList.size());
        return rspCode;
    }

    /**
     * This timer will be started when the custom sscan has to stop even though there are other
     * subscribers running in list
     */
    private static Timer sScanStopTimer;

    /**
     * This timer task will be started when the custom sscan has to stop even though
     * there are other subscribers running in list
     */
    private static TimerTask sScanStopTimerTask;

    /**
     * Method to start the timer task to stop the Bluetooth scanning by wise mesh sdk.
     *
     * @param time variable which holds the time to stop the ble scanning which has been initiated by WiSe mesh SDK.
     */
    private void startTimerToStopEntireScan(final long time) {

        // Only one stop timer can be pending; a call while one is pending is ignored and the
        // earlier deadline stays.
        if (sScanStopTimer == null) {
            sScanStopTimer = new Timer();
            sScanStopTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.e(TAG, "TIMER EXPIRED FOR ONE SCAN PERIOD ||TIMER EXPIRED FOR ONE SCAN PERIOD ||TIMER EXPIRED FOR ONE SCAN PERIOD ||");
                    // The fields are reset after the check so a later window can schedule a new
                    // timer and hasScanningExpired returns true again.
                    stopScanServiceIfListEmpty();
                    sScanStopTimer.cancel();
                    sScanStopTimer = null;
                    sScanStopTimerTask = null;
                }
            };

            synchronized (sScanStopTimer) {
                Logger.v(TAG, "startTimerToStopEntireScan() : not stopping the service and running timer to stop the scan, timer will expire with in " + time + " ms");
                sScanStopTimer.schedule(sScanStopTimerTask, time);
            }

        }
    }

    /**
     * Method to check whether the scanning timer is expired or not.
     *
     * @return true if no stop timer is pending, false otherwise
     */
    public static boolean hasScanningExpired() {
        // Also true when no stop timer was ever scheduled.
        if (sScanStopTimer == null) {
            return true;
        }
        return false;
    }

    /**
     * This method will create a new scan subscription with the current time
     * and add it to the subscribers list.
     */
    private void addScanSubscription() {
        // Marker entry with no call back and id 0; its subscribedTime marks the start of the
        // current scan window.
        ScanSubscribers subscriber = new ScanSubscribers(mContext);
        subscriber.operationType = OPERTION_SCAN_SUBSCRPTION;
        subscriber.subscribedTime = System.currentTimeMillis();
        Logger.i(TAG, "addScanSubscription() : subscribed time :" + subscriber.subscribedTime);
        synchronized (subscribersArrayList) {
            subscribersArrayList.add(subscriber);
        }

    }



    /**
     * Method has to check the array list and get scan subscription (if exists)
     */
    protected ScanSubscribers hasScanSubscription() {
        ScanSubscribers subscriber = null;
        // Iterates a shallow copy so adds or removes on the shared list cannot invalidate this
        // iterator.
        List<ScanSubscribers> scanSubscribersList = Collections
                .synchronizedList((ArrayList<ScanSubscribers>) subscribersArrayList
                        .clone());

        synchronized (scanSubscribersList) {

            for (ScanSubscribers subscribers : scanSubscribersList) {
                // The first marker wins; startScanServiceIfNotStarted only adds a marker when none
                // is found, so normally there is one.
                if (subscribers.operationType == OPERTION_SCAN_SUBSCRPTION) {
                    subscriber = subscribers;
                    break;
                }
            }
        }
        return subscriber;
    }

    /**
     * This method will start the {@link WiSeBleScannerService} using the service intent
     * {@link#serviceIntent} if no scan subscription exists yet
     *
     * @return always 0
     */
    protected int startScanServiceIfNotStarted() throws Exception {
        ScanSubscribers subscribers = hasScanSubscription();
        // The marker doubles as the "service started" flag: the service is started only when no
        // marker exists, and the marker is added once the start succeeds.
        if (subscribers == null) {
            if (serviceIntent == null)
                serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
            // Context.startService returns null when the service component cannot be found, which
            // is reported as a missing manifest entry.
            serviceInfo = mContext.startService(serviceIntent);
            if (serviceInfo == null)
                throw new RuntimeException(
                        "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\n"
                                + "please add \n<service android:name=\"com.evrabex.wiseconnect.scan.WiSeBleScannerService\" />");
            addScanSubscription();
            Logger.i(TAG, "startScanServiceIfNotStarted(): Ble scanner service started...." +
                    "Ble scanner service started...." +
                    "Ble scanner service started...." +
                    "Ble scanner service started....");
        } else {

            Logger.e(TAG, "startScanServiceIfNotStarted(): Ble Scanner already started...." +
                    "Ble Scanner already started...." +
                    "Ble Scanner already started....");
        }

        return 0;
    }

    /**
     * This method will stop the Ble scanner service ONLY if there are no
     * scan subscriptions remaininbg in the subscription list
     */
    protected int stopScanServiceIfListEmpty() {
        // With more than one entry this restarts the scan through doScanRestart rather than
        // stopping it.
        return stopScanServiceAfterDelay(false);
    }

    /**
     * With more than one subscriber, the scan is restarted when its window has expired,
     * or, when hasToStopImmediately is true, a timer is started to stop the scan at the end
     * of the current scan window.<br>
     * With a single scan subscription, the service is stopped once the scan window has
     * expired, otherwise a timer is started to stop it later. With an empty list the service is stopped.
     *
     * @param hasToStopImmediately whether to schedule the stop instead of restarting the scan
     * @return 0 when a stop timer was started or the single subscriber case was handled,
     * the number of subscribers otherwise
     */
    protected int stopScanServiceAfterDelay(boolean hasToStopImmediately) {

        int subscriptionCount = 0;
        // The count and loop use a copy; the single-entry branch below reads the shared list
        // directly.
        List<ScanSubscribers> scanSubscribersList = Collections
                .synchronizedList((ArrayList<ScanSubscribers>) subscribersArrayList
                        .clone());
        subscriptionCount = scanSubscribersList.size();
        Logger.d(TAG, "stopScanServiceAfterDelay() :  no of subscribers=>" + subscriptionCount + ":" + hasToStopImmediately);
        if (subscriptionCount > 1) {
            if (hasToStopImmediately) {
                synchronized (scanSubscribersList) {
                    for (ScanSubscribers subscribers : scanSubscribersList) {
                        if (subscribers.operationType == OPERTION_SCAN_SUBSCRPTION) {
                            long time = subscribers.getSubscribedTime();
                            long currentTime = System.currentTimeMillis();
                            long difference = (currentTime - time);
                            // Worked example: window 10000 ms, marker 4000 ms old, so the stop
                            // timer fires in 6000 ms. An age of 0, a negative age or an expired
                            // window starts no timer and returns the subscriber count.
                            if (difference > 0 && difference < SCAN_TIME_DURATION) {
                                Logger.w(TAG, "stopScanServiceAfterDelay() : not stopping the service and running timer to stop the scan, timer will expire with in " + (SCAN_TIME_DURATION - difference) + " ms");
                                startTimerToStopEntireScan((SCAN_TIME_DURATION - difference));
                                return 0;
                            }
                        }
                    }
                }
            } else {
                Logger.e(TAG, "stopScanServiceAfterDelay():Ble Scanner stopped forcefully & started new scan...");
                // A new scan starts only if the marker's window has expired; otherwise the running
                // scan continues.
                doScanRestart();
            }
        }
        else {
            // Locks the shared list so the size check, get and clear act on the same contents.
            synchronized (subscribersArrayList) {
                if (subscribersArrayList != null && subscribersArrayList.size() == 1) {
                    boolean listEmpty = false;
                    ScanSubscribers subscribers = subscribersArrayList.get(0);
                    // A single entry that is not the marker, such as a call back subscription,
                    // leaves the service running.
                    if (subscribers.operationType == OPERTION_SCAN_SUBSCRPTION) {
                        long time = subscribers.getSubscribedTime();
                        long currentTime = System.currentTimeMillis();
                        long difference = (currentTime - time);
                        Logger.i(TAG, "stopScanServiceAfterDelay() : subscribed time :" + time + " || " + currentTime + "||" + difference);
                        // Same window rule as above, e.g. 10000 ms window and 2500 ms age gives a
                        // timer of 7500 ms.
                        if (difference > 0 && difference < SCAN_TIME_DURATION) {
                            startTimerToStopEntireScan((SCAN_TIME_DURATION - difference));
                            Logger.w(TAG, "stopScanServiceAfterDelay() : not stopping the service and running timer to stop the scan, timer will expire with in " + (SCAN_TIME_DURATION - difference) + " ms");
                            return 0;
                        } else {
                            // Removing the expired marker lets the next
                            // startScanServiceIfNotStarted add a new one and start the service
                            // again.
                            subscribersArrayList.clear();
                            listEmpty = true;
                            Logger.e(TAG, "stopScanServiceAfterDelay() :  stopping the service since the subscribed time is expired...now time difference is... " + (SCAN_TIME_DURATION - difference) + " ms");
                        }
                    } else {
                        listEmpty = false;
                    }
                    if (listEmpty)
                        stopScanService();
                } else {
                    Logger.e(TAG, "stopScanServiceAfterDelay() :  stopping the service since the subscribed list is empty..... " + subscriptionCount);
                    stopScanService();
                }

            }
            // The single-entry and empty cases always return 0.
            subscriptionCount = 0;
        }

        return subscriptionCount;

    }



    /**
     * Restarts the scan service when the current scan subscription has left its scan window,
     * or starts it when there is no scan subscription.
     */
    protected void doScanRestart() {
        ScanSubscribers subscribers = hasScanSubscription();
        if (subscribers != null) {
            long time = subscribers.getSubscribedTime();
            long currentTime = System.currentTimeMillis();
            long difference = (currentTime - time);
            // Bounds here are inclusive, unlike stopScanServiceAfterDelay: an age of exactly
            // SCAN_TIME_DURATION counts as inside the window here.
            if (difference >= 0 && difference <= SCAN_TIME_DURATION) {
                Logger.i(TAG, "doScanRestart():Ble scanner running with in the window.... Remaining time to stop scan ==>" + difference);
            } else {
                // Stop, then drop the expired marker, so startScanServiceIfNotStarted finds none
                // and begins a fresh window.
                stopScanService();
                boolean isRemoved;
                synchronized (subscribersArrayList) {
                    isRemoved = subscribersArrayList.remove(subscribers);
                }
                if (isRemoved)
                    Logger.d(TAG, "doScanRestart():Ble scanner subscription removed.... ==>" + isRemoved);
                Logger.e(TAG, "doScanRestart():Ble scanner has expired the scanning window.... Time difference==>" + difference);
                try {
                    startScanServiceIfNotStarted();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            Logger.w(TAG, "doScanRestart():Ble Scanner not running....Ble Scanner not running....");
            try {
                startScanServiceIfNotStarted();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Variable to hold the subscribers list
     */
    protected static ArrayList<ScanSubscribers> subscribersArrayList = new ArrayList<ScanSubscribers>();


    /**
     * Method to retuen the scan subscribers list which is added by this scan view model
     */
    public ArrayList<ScanSubscribers> getScanSubscribers() {
        // Callers get the shared list itself, not a copy.
        return subscribersArrayList;
    }

    /**
     * @return the subscriber holding the given call back, or null if not subscribed
     */
    public ScanSubscribers isSubScribed(T callBack) {
        ScanSubscribers subscribers = null;
        synchronized (subscribersArrayList) {
            for (int i = 0; i < subscribersArrayList.size(); i++) {
                subscribers = subscribersArrayList.get(i);
                // Matched by equals; a null call back never matches, and markers have no call back, so
                // they are never returned.
                if (subscribers.mScanCallback != null && callBack != null
                        && (subscribers.mScanCallback.equals(callBack))) {
                    return subscribers;
                }
            }
        }
        subscribers = null;
        return subscribers;

    }

    /**
     * <b>removeFromSubscribers</b>
     * <p>
     * This method should be used  to remove Ble call back Subscription.<br></br><br></br>
     * <p>
     * Once you removed the call Back from subscription you will not receive scanned Ble devices delegates.
     * Remove the WiSeBleScannerInterface subscription when you do not need the data.<br></br>
     *
     * @param callBack implemented WiSeBleScannerInterface delegate
     * @return the removed subscriber, or null if the call back was not subscribed
     */

    public ScanSubscribers removeFromSubscribers(T callBack) {
        // Removal comes before the stop check so the subscriber count reflects it; the thermometer
        // call back is told only after that check.
        ScanSubscribers subscribers = isSubScribed(callBack);
        if (subscribers != null) {
            synchronized (subscribersArrayList) {
                subscribersArrayList.remove(subscribers);
            }
            Logger.e(TAG, "Removed  scan subscriber ...Removed  scan subscriber ...Removed  scan subscriber ...Removed  scan subscriber ...");
            // After removal, stop the service if no subscribers are left
            stopScanServiceIfListEmpty();
            if (callBack != null && callBack instanceof ThermometerScanCallBack) {
                ((ThermometerScanCallBack) callBack).onScanStopped(System.currentTimeMillis());

            }
        } else {
            Logger.e(TAG, "You are not started any  scan   with the call back you are provided. Please provided same call back you are used to start scan.");
        }
        return subscribers;
    }

    /**
     * @param callBack the callback to be register to return ble scan data.
     *                 <p>
     *                 This method should be triggers to add WiSeBleScannerInterface callback to subscription.
     *                 </p>
     * @return the new subscriber, or the existing one if the call back is already subscribed
     */

    public ScanSubscribers addToSubscriber(T callBack) {
        // A call back that is already subscribed gets its existing entry back, with no second
        // entry and no reset of its time.
        ScanSubscribers subscribers = isSubScribed(callBack);
        if (subscribers == null) {
            // The current time in ms serves as the subscription id.
            subscribers = new ScanSubscribers(mContext, System.currentTimeMillis(), callBack);
            synchronized (subscribersArrayList) {
                subscribersArrayList.add(subscribers);
            }
            try {
                // If a marker already exists the service is not restarted; the new subscriber
                // joins the current scan window.
                startScanServiceIfNotStarted();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i(TAG, "Added to scan subscriber ....Added to scan subscriber ....Added to scan subscriber ....Added to scan subscriber ....");
        } else {
            Logger.e(TAG, "scan already subscribed...." +
                    "scan already subscribed...." +
                    "scan already subscribed...." + subscribers.mScanCallback);
        }
        return subscribers;
    }





    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow: the copy shares call back, timer, receiver, device and beacon
        // with the original.
        return super.clone();
    }
}
