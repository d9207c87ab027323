/*
 * Callback for loading dashboard data from the cloud or the local database. Groups and devices
 * each have a cloud result, a database result and a failure method; the cloud results carry a flag
 * marking whether the data really came from the cloud. Device details, device-group associations
 * and sensor associations report success or a DashBoardFetchError in the same way.
 */
package com.evrabex.platform.dashboardManagement.callback;

import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.WiSeGroup;

import java.util.ArrayList;

public interface DashBoardFetchCallback {

    public void onGetAllGroupsFromCloud(ArrayList<WiSeGroup> groupList, boolean isFromCloud);
    
    public void onGetAllGroupsFromDatabase(ArrayList<WiSeGroup> groupList);

    /**
     * The error-less failure is deprecated in favor of the overload below, which carries a
     * DashBoardFetchError.
     */
    @Deprecated
    public void onFailure();

    public void onFailure(DashBoardFetchError error);
    
    public void onGetDevicesDetailsFromCloud(WiSeDevice device);
    
    public void onGetDeviceDetailsFailure(DashBoardFetchError error);
    
    public void onGetAllDevicesFromCloud(ArrayList<WiSeDevice> deviceList, boolean isFromCloud);
    
    public void onGetAllDevicesFromDatabase(ArrayList<WiSeDevice> deviceList);
    
    public void onGetAllDeviceFailure(DashBoardFetchError error);

    public void onGetAllGroupFailure(DashBoardFetchError error);

    public void onGetAllDeviceGroupAssociationFromCloud(boolean isFromCloud);

    public void onGetAllDeviceGroupAssociationFailed(DashBoardFetchError error);

    public void onGetAllSensorAssociationFromCloud(boolean isFromCloud);

    public void onGetAllSensorAssociationFailed(DashBoardFetchError error);

}
