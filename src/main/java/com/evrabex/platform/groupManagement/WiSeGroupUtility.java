/*
 * Sorts a list of devices by their mesh device type ids into one of three outcomes, returned as
 * the int constants below.
 */
package com.evrabex.platform.groupManagement;

import android.content.Context;

import com.evrabex.platform.deviceManagement.WiSeDevice;

import java.util.ArrayList;

public class WiSeGroupUtility {

    public static final int GROUP_WITH_MIXED_DEVICES = 1;
    public static final int GROUP_WITH_UNIQUE_DEVICES = 2;
    public static final int GROUP_WITH_NO_DEVICES = 3;

    Context mContext;

    public WiSeGroupUtility(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null or empty list gives GROUP_WITH_NO_DEVICES; otherwise the loop stops at the first
     * change of type. Example: types 2, 2, 2 give GROUP_WITH_UNIQUE_DEVICES, while 2, 2, 5 stop at
     * the third device and give GROUP_WITH_MIXED_DEVICES.
     */
    public int getUniqueOrMixedDevicesInGroup(ArrayList<WiSeDevice> deviceList) {
        int tempDeviceTypeId = -1;
        boolean isDeviceTypeIdConflicted = false;
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                int deviceTypeId = deviceList.get(i).getMeshDevice().getDeviceTypeId();
                // Every device after the first is compared with the one before it,
                // so types -1 and 4 give mixed.
                if (i > 0) {
                    if (deviceTypeId != tempDeviceTypeId) {
                        isDeviceTypeIdConflicted = true;
                        break;
                    }
                }
                tempDeviceTypeId = deviceTypeId;
            }

            if (isDeviceTypeIdConflicted) {
                return GROUP_WITH_MIXED_DEVICES;
            } else
                return GROUP_WITH_UNIQUE_DEVICES;

        } else
            return GROUP_WITH_NO_DEVICES;

    }
}
