/*
 * Callback contract for device fetches. Archived cloud devices have their own success and failure
 * callbacks. Regular fetches report database results as groups, and report server results and call
 * completion as device lists, or give a failure code with a description.
 */
package com.evrabex.platform.deviceManagement.cloud;

import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.WiSeGroup;

import java.util.ArrayList;

public interface CloudDeviceInteractionListener
{
    void onArchivedDeviceFetched(ArrayList<WiSeCloudDevice> list);

    void onArchiveFetchFailed(int error, String description);

    void onDeviceFetchedCallCompleted(ArrayList<WiSeDevice> list);

    void onDeviceFetchedFromDb(ArrayList<WiSeGroup> list);

    void onDeviceFetchedFromServer(ArrayList<WiSeDevice> list);

    void onDeviceFetchFailed(int error, String description);
}
