/*
 * Bound service that gives the Android sync framework the binder of one OfflineSyncAdapter shared
 * across the process. onCreate builds the adapter lazily under a static lock, and onBind returns
 * that adapter's binder. The service lifecycle runs onCreate before onBind, which gives the order
 * these two need.
 */
package com.evrabex.offline.managers.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evrabex.platform.utility.Logger;

/**
 *
 * SYNC ADAPTER SERVICE FOR OFFLINE APIS
 *
 */
public class OfflineSyncAdapterService extends Service {

    private static final String LOG_TAG = "OfflineSyncAdapterService";
    /**
     * Guards the lazy creation of sSyncAdapter, so that concurrent onCreate calls in one process
     * build only one adapter.
     */
    private static final Object sSyncAdapterLock = new Object();
    /**
     * Static, so every instance of this service in the process hands out the same adapter.
     */
    private static OfflineSyncAdapter sSyncAdapter = null;

    private boolean mIsSyncAdapterAutoInitialize = true;

    /**
     *
     * CREATING THE SYNCADAPTER
     *
     */

    @Override
    public void onCreate() {

        synchronized (sSyncAdapterLock) {

            if (sSyncAdapter == null) {
                // The application context is used, so the static adapter keeps no reference to
                // this service instance.
                sSyncAdapter = new OfflineSyncAdapter(getApplicationContext(), mIsSyncAdapterAutoInitialize);
            }
            Logger.d(LOG_TAG, "OfflineSyncAdapter instance created.");

        }
    }

    /**
     *
     * BINDER CLASS FOR CLIENT
     *
     */

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
