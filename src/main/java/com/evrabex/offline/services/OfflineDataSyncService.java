/*
 * IntentService that, for each start intent, runs the offline data sync on its worker thread and
 * then broadcasts the action "RefreshUi". It gets the shared OfflineSyncManager, sets a fixed
 * refresh code, and starts the sync with itself as the OfflineSyncListener. The listener callbacks
 * here are empty, so progress and failure are not acted on. The broadcast is sent once
 * startOfflineDataSyncProcess returns.
 */
package com.evrabex.offline.services;

import android.app.IntentService;
import android.content.Intent;

import com.evrabex.offline.interfaces.OfflineSyncListener;
import com.evrabex.offline.managers.OfflineSyncManager;
import com.evrabex.platform.utility.Logger;

/**
 *
 * SERVICE FOR SYNCING THE OFFLINE DATA TO SERVER USING INTENTSERVICE
 *
 */

public class OfflineDataSyncService extends IntentService implements OfflineSyncListener {

    private static final String TAG = "OfflineDataSyncService";

    /**
     * The system needs a no-argument constructor to create the service. The string names the
     * IntentService worker thread.
     */
    public OfflineDataSyncService() {
        super("OfflineDataSyncService");
    }

    /**
     *
     * SYNCING THE OFFLINE API DATA
     *
     */

    @Override
    protected void onHandleIntent(Intent intent) {

        Logger.d(TAG, "OfflineDataSyncService started");
        OfflineSyncManager offlineSyncManager = OfflineSyncManager.singletonSyncManager(this);
        // Set before the sync starts. 103 is passed as is.
        offlineSyncManager.setRefreshedVia(103);
        offlineSyncManager.startOfflineDataSyncProcess(this);
        Logger.d(TAG, " API CALL CHECK : OfflineDataSyncService ");
        broadCastUiUpdate();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "OfflineDataSyncService destroyed");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.d(TAG, "onLowMemory");
    }

    /**
     * Sends an implicit broadcast with the action "RefreshUi" and no extras. Every receiver
     * registered for that action is notified.
     */
    private void broadCastUiUpdate() {

        Intent syncIntent = new Intent();
        syncIntent.setAction("RefreshUi");
        sendBroadcast(syncIntent);
    }

    /**
     * These four callbacks do nothing. This service only acts after the sync call has returned.
     */
    @Override
    public void onOfflineSyncStarted() {

    }

    @Override
    public void onOfflineSyncInProgress(int currentIndex) {

    }

    @Override
    public void onOfflineSyncCompleted() {

    }

    @Override
    public void onOfflineSyncFailed() {

    }

}
