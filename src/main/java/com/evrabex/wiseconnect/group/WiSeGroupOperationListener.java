package com.evrabex.wiseconnect.group;

import com.evrabex.wiseconnect.utility.WiSeMeshError;

/**
 * Tells the outcome of a group operation with the operation type, as WiSeOperationListener does
 * for a device.
 */
public interface WiSeGroupOperationListener extends WiSeGroupOperationCallBack {

    void onSuccess(WiSeMeshGroup group, int operationType, long time);

    /**
     * @param optionalData additional data returned by the operation
     */
    void onSuccess(WiSeMeshGroup group, Object optionalData, int operationType, long time);

    void onFailure(WiSeMeshGroup group, WiSeMeshError error, int operationType);
}
