package com.evrabex.offline.interfaces;

/**
 *
 * LISTENER FOR OFFLINE APIS EVENTS
 *
 */

public interface  OfflineSyncListener {

    /** CALLED WHEN OFFLINE SYNC PROCESS STARTED**/
    void onOfflineSyncStarted();

    /** CALLED WHEN OFFLINE SYNC PROCESS IS IN PROGRESS**/
    void onOfflineSyncInProgress(int currentIndex);

    /** CALLED WHEN OFFLINE SYNC PROCESS COMPLETE**/
    void onOfflineSyncCompleted();

    /** CALLED WHEN OFFLINE SYNC PROCESS FAILED**/
    void onOfflineSyncFailed();


}
