/*
 * Lazily creates one subscriber object for commissioning scans on top of ScanSubscribers. Each
 * getInstance call also records the caller's context and creates the scanner-service intent the
 * first time it is needed.
 */
package com.evrabex.wiseconnect.scan.commissioning;

import android.content.Context;
import android.content.Intent;

import com.evrabex.wiseconnect.scan.ScanSubscribers;
import com.evrabex.wiseconnect.scan.WiSeBleScannerService;

/**
 * Shared scan subscriber instance used while commissioning.
 */

public class CommissioningScanSubscriber extends ScanSubscribers {

     final String TAG = "WiSe SDK : CommissioningScanSubscriber";
    static CommissioningScanSubscriber mInstance;
    private CommissioningScanSubscriber(Context ctx) {
        super(ctx);
    }

    public static CommissioningScanSubscriber getInstance(Context ctx) {
        // This is overwritten on every call, so the shared context belongs to the latest caller,
        // while the instance keeps the context it was first built with.
        mContext = ctx;
        if (serviceIntent == null) {
            serviceIntent = new Intent(mContext, WiSeBleScannerService.class);
        }
        if (mInstance == null) {
            mInstance = new CommissioningScanSubscriber(ctx);
        }
        return mInstance;
    }
}
