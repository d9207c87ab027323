/*
 * Builds the dashboard's list of groups, each filled with its devices from the local device store
 * and given a group type id derived from those devices. Both public methods read groups from
 * WiSeGroupDbManager, either all groups or those of one organization. They look up devices by each
 * group's cloud id through WiSeDeviceDbManager, update each group object in place and add it to a
 * fresh result list. The type id is the shared device type id when all devices agree, -1 when they
 * differ, and 0 when the group has no devices.
 */
package com.evrabex.platform.dashboardManagement.databaseManager;

import android.content.Context;

import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;

import java.util.ArrayList;

public class DashBoardDbManagement {

    Context mContext;
    WiSeDeviceDbManager localDeviceManagement;
    WiSeGroupDbManager localGroupManagement;

    /**
     * Both database managers are created from the same context and kept for the object's lifetime,
     * and each query method goes through them.
     */
    public DashBoardDbManagement(Context mContext) {
        this.mContext = mContext;
        localDeviceManagement = new WiSeDeviceDbManager(mContext);
        localGroupManagement = new WiSeGroupDbManager(mContext);
    }

    /*Get all groups with device lists*/
    public ArrayList<WiSeGroup> getAllGroupsAndDevicesFromDb() {
        ArrayList<WiSeGroup> groupDataItemNewArrayList = new ArrayList<>();
        ArrayList<WiSeGroup> wiSeGroups = localGroupManagement.getGroupArrayList();
        for (WiSeGroup dataItemNew : wiSeGroups) {
            // A group with no device rows for its cloud id takes the type id 0 branch below,
            // whether the list comes back null or empty.
            ArrayList<WiSeDevice> deviceArrayList = localDeviceManagement.getDeviceArrayList(dataItemNew.getGroupCloudId());
            int tempDeviceTypeId = -1;
            boolean isDeviceTypeIdConflicted = false;
            if (deviceArrayList != null && deviceArrayList.size() > 0) {
                for (int i = 0; i < deviceArrayList.size(); i++) {
                    int deviceTypeId = deviceArrayList.get(i).getMeshDevice().getDeviceTypeId();
                    // The first device seeds tempDeviceTypeId, each later device is compared to
                    // it, and the first mismatch stops the scan. Example: types 4, 4, 9 conflict
                    // at the third device and give type id -1, while 4, 4, 4 give 4.
                    if (tempDeviceTypeId != -1) {
                        if (deviceTypeId != tempDeviceTypeId) {
                            isDeviceTypeIdConflicted = true;
                            break;
                        } else tempDeviceTypeId = deviceTypeId;
                    } else tempDeviceTypeId = deviceTypeId;
                }
                if (isDeviceTypeIdConflicted) {
                    dataItemNew.setGroupTypeId(-1);
                } else {
                    dataItemNew.setGroupTypeId(tempDeviceTypeId);
                }
            } else {
                dataItemNew.setGroupTypeId(0);
            }
            // The list is stored even when it is null, so callers that read the group's devices
            // must handle null.
            dataItemNew.setDeviceArrayList(deviceArrayList);
            groupDataItemNewArrayList.add(dataItemNew);
        }
        return groupDataItemNewArrayList;
    }

    public ArrayList<WiSeGroup> getAllGroupsAndDevicesByOrgIdFromDb(long orgId) {
        ArrayList<WiSeGroup> groupDataItemNewArrayList = new ArrayList<>();
        ArrayList<WiSeGroup> wiSeGroups = localGroupManagement.getGroupArrayListByOrgId(orgId);
        for (WiSeGroup dataItemNew : wiSeGroups) {
            // Unlike getAllGroupsAndDevicesFromDb, null entries from the organization query are
            // skipped instead of being dereferenced, so they do not appear in the result.
            if (dataItemNew != null) {
                ArrayList<WiSeDevice> deviceArrayList = localDeviceManagement.getDeviceArrayList(dataItemNew.getGroupCloudId());
                int tempDeviceTypeId = -1;
                boolean isDeviceTypeIdConflicted = false;
                if (deviceArrayList != null && deviceArrayList.size() > 0) {
                    for (int i = 0; i < deviceArrayList.size(); i++) {
                        int deviceTypeId = deviceArrayList.get(i).getMeshDevice().getDeviceTypeId();
                        if (tempDeviceTypeId != -1) {
                            if (deviceTypeId != tempDeviceTypeId) {
                                isDeviceTypeIdConflicted = true;
                                break;
                            } else tempDeviceTypeId = deviceTypeId;
                        } else tempDeviceTypeId = deviceTypeId;
                    }
                    if (isDeviceTypeIdConflicted) {
                        dataItemNew.setGroupTypeId(-1);
                    } else {
                        dataItemNew.setGroupTypeId(tempDeviceTypeId);
                    }
                } else {
                    dataItemNew.setGroupTypeId(0);
                }
                dataItemNew.setDeviceArrayList(deviceArrayList);
                groupDataItemNewArrayList.add(dataItemNew);
            }
        }
        return groupDataItemNewArrayList;
    }
}
