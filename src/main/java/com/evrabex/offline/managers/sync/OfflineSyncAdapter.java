/*
 * Android sync adapter for the offline module. The framework reaches it through the binder that
 * OfflineSyncAdapterService returns, and calls onPerformSync on a worker thread when a sync runs
 * for the authority. The sync callback only logs, so no data moves through it.
 */
package com.evrabex.offline.managers.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.evrabex.platform.utility.Logger;

/**
 *
 * SYNCADAPTER CLASS FOR SYNCING THE DATA
 *
 */

public class OfflineSyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String LOG_TAG = "OfflineSyncAdapter";

    /**
     * INITIALIZING THE SYNC ADAPTER
     *
     */

    public OfflineSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        Logger.d(LOG_TAG,"OfflineSyncAdapter constructor called");
    }

    /**
     * Runs on the worker thread that AbstractThreadedSyncAdapter starts. syncResult is left
     * untouched, so no error counts are reported back to the sync manager.
     */
    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        Logger.d(LOG_TAG,"onPerformSync is called");
    }
}
