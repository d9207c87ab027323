package com.evrabex.platform.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrabex.offline.interfaces.OfflineSyncListener;
import com.evrabex.offline.managers.OfflineSyncManager;

/**
 * A class which is listening the state of network whether it is connected to Internet or not
 */

public class ConnectivityReceiver extends BroadcastReceiver implements OfflineSyncListener {

    String TAG = "ConnectivityReceiver";

    WiSeSharePreferences mPref;
    private static final int NO_CONNECTION_TYPE = -1;
    /**
     * Static so the value persists across receiver instances; -1 means there was no active
     * network.
     */
    private static int sLastType = NO_CONNECTION_TYPE;

    /**
     * Calls the {@linkplain OfflineSyncManager#startOfflineDataSyncProcess} to start off line Data Sync
     * when the user has not skipped login and Internet is available
     *
     * @param context the application context
     * @param intent  {@linkplain Intent} attached
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        mPref = new WiSeSharePreferences(context);
        boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no network, and the type then stays -1.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        int currentNetworkType = NO_CONNECTION_TYPE;

        if (activeNetwork != null) {
            currentNetworkType = activeNetwork.getType();
        }

        // Users who skipped login get no sync and no "connectivity" broadcast, and sLastType is
        // left unchanged.
        if (isUserSkippedLogin) {
            //Service will not run as user has logged in without username and password
        } else {

            if (MyNetworkUtility.checkInternetConnection(context)) {
                Logger.d(TAG, "Network connected");
                startOfflineService(context);

            } else {
                Logger.d(TAG, "Network disconnected");
            }

            // Sent on both connect and disconnect; the intent carries only its action, not the new
            // state.
            Intent connectivityChangeIntent = new Intent("connectivity");
            connectivityChangeIntent.setAction("connectivity");
            context.sendBroadcast(connectivityChangeIntent);
            sLastType = currentNetworkType;
        }
    }

    private void startOfflineService(Context context) {

        Logger.d(TAG, "OfflineDataSyncService started");
        Logger.i(TAG, " API CALL CHECK : ConnectivityReceiver ");


        OfflineSyncManager offlineSyncManager = OfflineSyncManager.singletonSyncManager(context);
        offlineSyncManager.setRefreshedVia(103);
        // This receiver is the listener, and its callbacks are all empty, so sync results are not
        // acted on here.
        offlineSyncManager.startOfflineDataSyncProcess(this);

    }


    @Override
    public void onOfflineSyncStarted() {
        //Offline sync started
    }

    @Override
    public void onOfflineSyncInProgress(int syncProgress) {
        //Offline sync going on
    }

    @Override
    public void onOfflineSyncCompleted() {
        //Offline sync completed
    }

    @Override
    public void onOfflineSyncFailed() {
        //Offline sync failed
    }
}
