/*
 * Callback contract for remote operations on one mesh device or one mesh group, with an overload
 * of each event for each target type. Start reports a timeout in milliseconds, completion reports
 * a cloud request id and control unit, and failure reports a WiSeCloudError.
 */
package com.evrabex.platform.widgetOperators;

import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;

public interface RemoteOperationRequestListener {

    /**
     * Will be called when remote operation is started.
     */
    void onRemoteOperationRequestStarted(long timeOutMills,
                                         WiSeMeshDevice deviceList);

    void onRemoteOperationRequestStarted(long timeOutMills, WiSeMeshGroup mGroup);
    /**
     * called when operation is successfully completed
     */
    void onRemoteOperationCompleted(long cloudRequestId, WiSeMeshDevice deviceList, int controlUnit);

    void onRemoteOperationCompleted(long cloudRequestId, WiSeMeshGroup deviceList, int controlUnit);

    void onRemoteOperationFailed(long cloudRequestId, WiSeMeshDevice deviceList, WiSeCloudError mErrorMessage);

    void onRemoteOperationFailed(long cloudRequestId, WiSeMeshGroup deviceList, WiSeCloudError mErrorMessage);
}
