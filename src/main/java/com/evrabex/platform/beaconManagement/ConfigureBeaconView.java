package com.evrabex.platform.beaconManagement;

import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;

/**
 * View implemented by fragment/activity
 * hold all contracts that need to display on view
 *
 */

public interface ConfigureBeaconView
{

    /**
     * Contract the fragment or activity implements to show beacon configure results.
     */
    void onEnableSuccess();

    void onDisableSuccess();

    void onDeleteSuccess();

    void onConfigureSuccess();

    void onConfigureFail(int errorCode, String errorMsg);

    void onNetworkFailure();

    /*
     **** Implement or add return handling of these listener with ui
     */
    void onShowLoader();

    void onValidationFail(String message);

    /**
     * Hands over a listener so the view can handle an action that needs offline handling.
     */
    void onOfflineActionRequired(OfflineActionListener mActionListener);

    /**
     * Asks the view to prompt adding this mesh beacon, with its type id, as a new beacon.
     */
    void onShowAlertToAddNewBeacon(WiSeMeshBeacon meshBeacon,
                                   int typeId);
}
