/*
 * Provides the thermometer subscriber shared by ThermometerScanManager. getInstance stores the
 * latest context and builds the scanner service intent in fields inherited from ScanSubscribers.
 * It then creates a single instance through the private constructor and returns that instance on
 * every later call.
 */
package com.evrabex.wiseconnect.scan.thermometer;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;

public class ThermometerScanSubscriber<T> extends ScanSubscribers<T> {

    final String TAG = "WiSe SDK : ThermometerScanSubscriber";

    private ThermometerScanSubscriber(Context ctx) {
        super(ctx);
    }

    /**
     * Per-callback entry that records a time and a callback, passing a null mesh device and 0 to
     * the superclass.
     */
    public ThermometerScanSubscriber(Context ctx, long time, T callBack) {
        super(ctx, time, (WiSeMeshDevice) null, 0, callBack);
    }

    static ThermometerScanSubscriber mInstance;

    public static ThermometerScanSubscriber getInstance(Context ctx) {
        mContext = ctx;
        if (serviceIntent == null)
            serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
        if (mInstance == null)
            mInstance = new ThermometerScanSubscriber<>(ctx);

        return mInstance;
    }

}
