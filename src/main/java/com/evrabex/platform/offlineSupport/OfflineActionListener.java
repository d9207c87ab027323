/*
 * Callbacks for a user choosing or cancelling an offline action.
 */
package com.evrabex.platform.offlineSupport;

public interface OfflineActionListener {

    void onOfflineActionSelected();

    void onOfflineActionCanceled();

}
