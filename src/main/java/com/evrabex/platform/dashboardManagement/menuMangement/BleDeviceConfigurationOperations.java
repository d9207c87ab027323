/*
 * Wraps the mesh SDK's device operation service to switch a device's connectable mode on or off.
 * The constructor reads the network key, network id and source id from WiSeConnectUtils into a
 * WiseNetworkInfo, then dismisses any loader shown in the given context.
 */
package com.evrabex.platform.dashboardManagement.menuMangement;

import android.content.Context;

import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

public class BleDeviceConfigurationOperations {

    Context mContext;

    public BleDeviceConfigurationOperations(Context ctx) {

        this.mContext = ctx;
        byte[] networkKey = WiSeConnectUtils.getInstance(mContext).getNetworkKey();
        long networkId = WiSeConnectUtils.getInstance(mContext).getNetworkId();
        int sourceId = WiSeConnectUtils.getInstance(mContext).getSourceId();
        WiseNetworkInfo nInfo = new WiseNetworkInfo(networkId, networkKey, sourceId);
        DisplayInfo.dismissLoader(mContext);
    }


    /**
     * An options value of 0 disables connectable mode and any other value enables it. The SDK
     * status is returned as is, and the outcome arrives later through operationListener.
     */
    public WiSeMeshStatus enableDisableConnectableMode(WiSeMeshDevice device, int options, WiSeOperationListener operationListener) {
        if (options == 0) {
            return WiSeConnect.getDeviceOperationService(mContext).disableConnectableMode(device, operationListener);
        } else {
            return WiSeConnect.getDeviceOperationService(mContext).enableConnectableMode(device, operationListener);
        }
    }
}
