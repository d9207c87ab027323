/*
 * Keeps a process-wide registry of device status scan requests and starts or stops a scanner
 * service around it. The singleton returned by from() owns the request list. Each addToSubscriber
 * call wraps a data/callback pair in a fresh instance of this same class, which holds its start
 * time and stop timer, and then starts the service if it is not already running. Requests are
 * matched by equals on both the callback and the data. stopScan(data, callback) cancels a match's
 * timer, removes it, notifies its callback and shuts the service down once the list is empty.
 */
package com.evrabex.wiseconnect.scan.status.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.evrabex.wiseconnect.ble.AdvertiseJunkData;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

public class WiseDeviceStatusScanSubscriber extends ScanSubscribers {

    /**
     * Lazily created singleton shared by all callers of from(); the per-request instances built in
     * addToSubscriber are never stored here.
     */
    private static WiseDeviceStatusScanSubscriber mSubscriber = null;
    private WiSeDeviceStatusScanData statusScanData;
    private WiSeDeviceStatusScanCallback scanCallback;
    /**
     * Non-null means startService has already been issued and not since undone by pauseScan or
     * stopScan, so startScan skips a second start.
     */
    private static ComponentName serviceInfo;
    /**
     * Static, so every instance shares it; stopScan() clears it and the constructor rebuilds it
     * when it is null.
     */
    private static Intent serviceIntent;
    private Context mContext;
    /**
     * Every instance gets its own list, but entries are only added to the instance on which
     * addToSubscriber runs, normally the singleton.
     */
    private ArrayList<WiseDeviceStatusScanSubscriber> wiseDeviceStatusScanSubscribers = new ArrayList<>();
    /**
     * Wall-clock milliseconds recorded when the request was registered.
     */
    private long startTime;
    private final static String TAG = "WISE SDK: WiseDeviceStatusScanSubscriber";

    /**
     * Exposes the timer field inherited from the superclass, which forceStopTimer cancels when the
     * request is stopped.
     */
    public Timer getStopScanTimer() {
        return mTimer;
    }

    public void setStopScanTimer(Timer stopScanTimer) {
        this.mTimer = stopScanTimer;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public WiSeDeviceStatusScanCallback getScanCallback() {
        return scanCallback;
    }

    /**
     * A request with no timer is removed silently; a present timer is cancelled, so its pending
     * tasks are discarded.
     */
    private void forceStopTimer(WiseDeviceStatusScanSubscriber scanSubscriber) {
        Timer timer = scanSubscriber.getStopScanTimer();
        if (timer != null) {
            timer.cancel();
            Logger.e(TAG,
                    "FORCE STOPPING TIMER || FORCE STOPPING TIMER || FORCE STOPPING TIMER ||");
        }
    }

    public void setScanCallback(WiSeDeviceStatusScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    public WiSeDeviceStatusScanData getStatusScanData() {
        return statusScanData;
    }

    public void setStatusScanData(WiSeDeviceStatusScanData statusScanData) {
        this.statusScanData = statusScanData;
    }

    /**
     * singleton instance for {@link WiseDeviceStatusScanSubscriber}
     */

    public static WiseDeviceStatusScanSubscriber from(Context context) {
        // A null context throws instead of returning null; the second null check inside the lock
        // keeps two racing callers from each building an instance.
        if (context != null) {
            if (mSubscriber == null) {
                synchronized (WiseDeviceStatusScanSubscriber.class) {
                    if(null == mSubscriber)
                        mSubscriber = new WiseDeviceStatusScanSubscriber(context);
                }
            }
            return mSubscriber;

        } else
            throw new WiSeIllegalArgumentException("Context is null: Provide a valid context");


    }

    /**
     * Rebuilding the shared intent here is what makes scanning startable again after stopScan()
     * nulled it, because addToSubscriber constructs a new instance per request.
     */
    private WiseDeviceStatusScanSubscriber(Context context) {
        super(context);
        this.mContext = context;
        if (serviceIntent == null)
            serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
    }


    /**
     * Add scan request for scan subscriber
     *
     * @param scanCallBack callback to get the scan result callback
     * @param scanData     scan request object which contains scan data
     * @return 1111: if scan request is already available.
     * 0: if scan request is not available and added successfully
     */
    public synchronized int addToSubscriber(WiSeDeviceStatusScanData scanData,
                                            WiSeDeviceStatusScanCallback scanCallBack) {
        int errorCode = 0;
        // The same callback with equal data is refused with 1111, so one pair never appears twice
        // in the list.
        if (!isSubScribed(scanData, scanCallBack)) {
            WiseDeviceStatusScanSubscriber scanSubscriber = new WiseDeviceStatusScanSubscriber(mContext);
            scanSubscriber.setStartTime(System.currentTimeMillis());
            scanSubscriber.setScanCallback(scanCallBack);
            scanSubscriber.setStatusScanData(scanData);
            // The entry is added before starting, so resumeScan and stopScanIfNoSubscribers see a
            // non-empty list even if the start fails.
            wiseDeviceStatusScanSubscribers.add(scanSubscriber);

            // startScan throws when startService returns null; the exception is only printed here,
            // so the entry stays listed and 0 is returned.
            try {
                errorCode = startScan();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            errorCode = 1111;
            Logger.e(TAG,
                    "Ble Scanner already subscribed....Ble Scanner already subscribed....Ble Scanner already subscribed....");
        /* This scan request is already available. Return error*/
        }

        return errorCode;

    } /* end of add to subscriber */


    /**
     * Helper method to get scan subscriber
     */
    public synchronized WiseDeviceStatusScanSubscriber getScanSubscriber(WiSeDeviceStatusScanData scanData,
                                                                         WiSeDeviceStatusScanCallback scanCallBack) {

        WiseDeviceStatusScanSubscriber wiseDeviceStatusScanSubscriber = null;
        // Returns the first entry whose callback and data both equal the arguments, or null when
        // none does.
        for (int i = 0; i < wiseDeviceStatusScanSubscribers.size(); i++) {
            wiseDeviceStatusScanSubscriber = wiseDeviceStatusScanSubscribers.get(i);

            if (wiseDeviceStatusScanSubscriber != null && wiseDeviceStatusScanSubscriber.scanCallback.equals(scanCallBack)) {
                if (wiseDeviceStatusScanSubscriber.statusScanData.equals(scanData)) {
                    return wiseDeviceStatusScanSubscriber;
                }
            }
        }
        return null;
    }

    /**
     * Will remove the scan subscriber
     */

    public synchronized void removeFromSubScribers(WiSeDeviceStatusScanData scanData, WiSeDeviceStatusScanCallback callBack) {
        // An unknown pair does nothing; a known one goes through stopScan, which also notifies its
        // callback.
        if (isSubScribed(scanData, callBack)) {
            stopScan(scanData, callBack);
        }

    }

    /**
     * Start BLE scanning. Check for all the params and start BLE scan
     * service
     * <p>
     * return errorCode
     */
    public synchronized int startScan() {

        int errCode = 0;
        // The service is started only when none is recorded as running; in every non-throwing path
        // the method returns 0.
        if (serviceInfo == null && mContext != null && serviceIntent != null) {
            serviceInfo = mContext.startService(serviceIntent);
            // startService returns null when the service component cannot be resolved, so a
            // missing manifest declaration surfaces here as an exception.
            if (serviceInfo == null) {
                Logger.e(TAG,
                        "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\n" +
                                "please add \n" +
                                "<service android:name=\"com.evrabex.wiseconnect.scan.WiSeBleScannerService\" />");
                throw new WiSeIllegalArgumentException(
                        "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\n" +
                                "please add \n" +
                                "<service android:name=\"com.evrabex.wiseconnect.scan.WiSeBleScannerService\" />");
            }


        }
        else {
            Logger.e(TAG,
                    "Oh uh : BLE SCANNING ALREADY STARTED || BLE SCANNING ALREADY STARTED  ||  BLE SCANNING ALREADY STARTED");
        }
        return errCode;
    }

    /**
     * Stops the service but keeps every subscription and the intent, so resumeScan can start it
     * again; returns 106 when the context or intent is null.
     */
    public int pauseScan() {
        int errorCode;
        Logger.e(TAG, "Trying to pause device status scan.....No of subscriptions paused..." +
                wiseDeviceStatusScanSubscribers.size());
        if (mContext != null && serviceIntent != null) {
            mContext.stopService(serviceIntent);
            // Clearing this lets the next startScan actually call startService again.
            serviceInfo = null;
            errorCode = 0;
        } else
            errorCode = 106;
        return errorCode;
    }


    public synchronized int resumeScan() {
        int errorCode;
        // Restarts only when at least one request is still registered, otherwise returns 105;
        // startScan's own result is ignored.
        if (wiseDeviceStatusScanSubscribers.size() > 0) {
            startScan();
            errorCode = 0;
        }
        else
            errorCode = 105;
        return errorCode;
    }

    /**
     * Stop scan if the corresponding scan request is not yet timed out.
     *
     * @param scanData     scan request that need to be stopped
     * @param scanCallBack scan callback for each scan request
     * @return error code
     */

    public synchronized WiSeMeshStatus stopScan(@NonNull WiSeDeviceStatusScanData
                                                        scanData,
                                                @NonNull WiSeDeviceStatusScanCallback scanCallBack) {

        WiSeMeshStatus status = new WiSeMeshStatus();
        WiSeDeviceStatusScanData scanRequest = null;
        // An explicit iterator allows removing the matched entry during the traversal.
        Iterator<WiseDeviceStatusScanSubscriber> iterator = wiseDeviceStatusScanSubscribers.iterator();

        while (iterator.hasNext()) {
            WiseDeviceStatusScanSubscriber scanSubscriber = iterator.next();
            if (scanSubscriber.getScanCallback().equals(scanCallBack)) {
                if (scanSubscriber.getStatusScanData().equals(scanData)) {
                    // The timer is cancelled first so its scheduled task does not run for a
                    // request that is already gone.
                    forceStopTimer(scanSubscriber);
                    scanRequest = scanSubscriber.getStatusScanData();
                    iterator.remove();
                    // The callback receives the stored data object, which equals the argument but
                    // may be a different instance.
                    scanCallBack.onDeviceStatusStopped(scanRequest);
                    status.setStatusMessage("Status scan has been stopped...");
                    // Removing the last request shuts the service down before returning.
                    stopScanIfNoSubscribers();

                    return status;
                }
            }
        }
        // No match: the empty-list check still runs, and the caller gets code 105 with a failure
        // message.
        stopScanIfNoSubscribers();
        status.setStatusMessage("Could not stop status scan");
        status.setStatusCode(105);
        return status;

    } /* end of stop scan */

    /**
     * Stop BLE scan
     */
    public synchronized void stopScan() {

        // Because serviceIntent is nulled below, a second call does nothing until a constructor
        // rebuilds the intent.
        if (mContext != null && serviceIntent != null) {
            Logger.w(TAG,
                    "TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||TRYING TO STOP SCAN SERVICE||  " +
                            System.currentTimeMillis());
            mContext.stopService(serviceIntent);
            serviceInfo = null;
            serviceIntent = null;
            // After the service stops, AdvertiseJunkData is configured and triggered with this
            // context.
            AdvertiseJunkData.setAdvTime(65);
            AdvertiseJunkData.advertiseJunkData(mContext);
        }
    }

    /**
     * Stop scan service if  there are no subscribers.
     */
    private synchronized int stopScanIfNoSubscribers() {
        // Called after each removal, so the service runs only while at least one request is
        // registered.
        if (wiseDeviceStatusScanSubscribers.size() <= 0)
            stopScan();

        return 0;

    }

    private synchronized boolean isSubScribed(WiSeDeviceStatusScanData scanData,
                                              WiSeDeviceStatusScanCallback scanCallBack) {

        // Holds the index of the first matching entry, or -1 when none matches.
        int status = -1;
        for (int i = 0; i < wiseDeviceStatusScanSubscribers.size(); i++) {
            WiseDeviceStatusScanSubscriber scanSubscriber = wiseDeviceStatusScanSubscribers.get(i);
            if (scanSubscriber != null) {
                if (scanSubscriber.scanCallback.equals(scanCallBack)) {


                    if (scanSubscriber.statusScanData.equals(scanData)) {
                        status = i;
                        break;
                    }

                }

            }
        }
        if (status != -1)
            return true;
        else
            return false;

    }

    /**
     * Returns the live list itself, so callers see and affect later additions and removals.
     */
    public ArrayList<WiseDeviceStatusScanSubscriber> getDeviceScanSubscribers() {
        return wiseDeviceStatusScanSubscribers;
    }


}
