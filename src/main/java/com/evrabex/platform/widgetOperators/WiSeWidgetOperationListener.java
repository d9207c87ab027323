/*
 * Callback contract for widget operations. Local outcomes for a device or a group come with a
 * sequence number on success or an integer error code on failure. Remote outcomes come with a
 * cloud request id, plus a WiSeCloudError on failure. Both start notices take no arguments.
 */
package com.evrabex.platform.widgetOperators;

import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;

public interface WiSeWidgetOperationListener {

    void onOperationStarted();


    void onOperationPerformed(WiSeMeshDevice deviceList, int controlUnit, long seqNumber);


    void onOperationFailed(WiSeMeshDevice device, int controlUnit, int errorCode);

    void onRemoteOperationSuccess(long cloudRequestId, WiSeMeshDevice deviceList, int controlUnit);

    void onRemoteOperationSuccess(long cloudRequestId, WiSeMeshGroup mGroup, int controlUnit);

    void onRemoteOperationFailed(long cloudRequestId, WiSeMeshDevice deviceList, int controlUnit, WiSeCloudError mErrorMessage);

    void onRemoteOperationFailed(long cloudRequestId, WiSeMeshGroup mGroup, int controlUnit, WiSeCloudError mErrorMessage);


    void onGroupOperationPerformed(WiSeMeshGroup mGroup, int controlUnit, long seqNumber);

    void onGroupOperationFailed(WiSeMeshGroup mGroup, int controlUnit, int errorCode);


    void onRemoteOperationStarted();
}
