package com.evrabex.wiseconnect.devices;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

/**
 * This interface is used to notify the onSuccess and onFailure call backs for the operations performed
 */
public interface WiSeOperationListener extends WiSeDeviceOperationCallBack {


    /**
     * Called when the requested operation is succeed
     *
     * @param wiSeMeshDevice : device the operation is performed with
     * @param wiSeOperation  : requested operation
     * @param epocTime       : time at which device sent success response
     */
    void onSuccess(WiSeMeshDevice wiSeMeshDevice, int wiSeOperation, long epocTime);


    /**
     * Called when the requested operation is succeed
     *
     * @param wiSeMeshDevice : device the operation is performed with
     * @param wiSeOperation  : requested operation
     * @param epocTime       : time at which device sent success response
     * @param optionalData   : additional data returned by the operation
     */
    void onSuccess(WiSeMeshDevice wiSeMeshDevice, Object optionalData, int wiSeOperation, long epocTime);



    /**
     * Called when the requested operation is failed
     *
     * @param wiSeMeshDevice      : device the operation is performed with
     * @param wiSeMeshError    : reason for failure
     * @param wiSeOperationType :  failed operation
     */
    void onFailure(WiSeMeshDevice wiSeMeshDevice,WiSeMeshError wiSeMeshError, int wiSeOperationType);

}
