/*
 * Callback that reports whether fetching all device-group associations succeeded or failed.
 */
package com.evrabex.platform.dashboardManagement.callback;

public interface DeviceGroupAssociationCallback {

    void onGetAllDeviceGroupAssociationSuccess();

    void onGetAllDeviceGroupAssociationFailed();


}
