/*
 * Defines the contract between a device presenter and the screens it reports to, as three nested
 * interfaces. Presenter holds the device operations: adding, deleting, editing, pairing,
 * connecting, group linking and restoring, and syncing. Each operation takes the listener it
 * should call back. syncDevices reports to a CloudView, which receives device and archive lists
 * from the server or the database. The other operations take a View, which receives pairing, edit,
 * delete and group-restore results. Both listeners extend BaseViewForPresenterClass.
 */
package com.evrabex.platform.deviceManagement;

import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseViewForPresenterClass;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;

import java.util.ArrayList;

public interface DevicePresenter {

    interface Presenter {

        int addDevices(WiSeDevice dataItem, View deviceViewCallback);

        int deleteDevices(WiSeDevice dataItem, long group_cloudID, View deviceViewCallback);

        int editDevices(WiSeDevice dataItem, WiSeGroup editedData, View deviceViewCallback);

        void syncDevices(long groupID, CloudView deviceViewCallback);

        int getPairDetails(WiSeScanResult scanResult, long groupId, DevicePresenter.View deviceViewCallback);

        void linkGroup(ArrayList<WiSeGroup> tempGroupList, long meshId, long operationId, View deviceViewCallback);

        int connectToDevice(final WiSeScanResult scanResult, WiSeDeviceCommissioningCallback deviceManagementCallback, View callback);

        void restoreGroup(WiSeMeshDevice device, WiSeMeshGroup newMeshGroup, WiSeMeshGroup defaultMeshGroup, View callback);

        void changeGroupId(long oldGroupId, long newGroupId, long deviceId);
    }

    /**
     * Listener for syncDevices. It has separate callbacks for devices fetched from the server, the
     * end of that fetch, groups read from the database, archived devices, and the two kinds of
     * fetch failure.
     */
    interface CloudView extends BaseViewForPresenterClass {

        void onDeviceFetchedFromServer(ArrayList<WiSeDevice> orphanDeviceList);

        void onDeviceFetchedCallCompleted(ArrayList<WiSeDevice> orphanDeviceList);

        void onDeviceFetchedFromDb(ArrayList<WiSeGroup> wiSeGroupList);

        void onDeviceFetchFailed(int serverCode, String responseString);

        void onArchiveFetchFailed(int serverCode, String responseString);

        void onArchivedDeviceFetched(ArrayList<WiSeCloudDevice> archiveDeviceList);
    }

    /**
     * Listener for the single-device operations. It has success and failure callbacks for pairing,
     * edit, delete and group restore, plus callbacks for the offline and skipped-login cases.
     */
    interface View extends BaseViewForPresenterClass {
        /*Device Pairing Result Call Backs Start*/
        void onDoPairing(WiSeScanResult device, boolean isSignatureSatisfied, byte[] pushLinkversionNibble, int serverResponseCode);

        void onNewDeviceCreated(WiSeDevice deviceDataItem);

        void onOfflineAction(WiSeDevice deviceDataItem);

        void onUnSecuredPairing(WiSeScanResult device, boolean isSignatureSatisfied, byte[] pushLinkversionNibble, int serverResponseCode);
        /*Device Pairing Result Call Backs End*/

        void onDeviceActionFailure(int requestCode, String responseString);

        void onSkipLogin(WiSeDevice deviceDataItem);

        void onDeviceDeletedFailure(WiSeDevice dataItem, WiSeCloudError wiSeCloudError);

        void onDeviceDeleted(WiSeDevice deviceDataItem);

        void onDeviceEdited(WiSeDevice dataItem);

        void onDeviceEditedFailure(String responseString);

        void onRestoreGroupSuccess(WiSeMeshDevice device);

        void onRestoreGroupFailure();
    }


}
