/*
 * Connects the device screens to the cloud device service and the local device database. Each add,
 * edit, delete and group-link call first classifies the session with checkloginStatus. It then
 * sends a cloud request whose callback writes the local database and reports to the listener, or
 * writes the database directly when login was skipped, or passes the item to the listener's
 * offline path. A sync runs in two phases: archived devices are fetched and deleted locally first,
 * then the live device list is fetched from the last stored sync time. Pairing can ask the cloud
 * for a key and short id before it picks secure or unsecured pairing.
 */
package com.evrabex.platform.deviceManagement.cloud;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.device.WiseCloudGetAllArchivedDevicesRequest;
import com.jaldevex.cloud.archive.device.WiseCloudGetAllArchivedDevicesResponse;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.device.add.WiSeCloudAddDeviceRequest;
import com.jaldevex.cloud.device.add.WiSeCloudAddDeviceResponse;
import com.jaldevex.cloud.device.edit.WiSeCloudEditDeviceResponse;
import com.jaldevex.cloud.device.get.WiSeCloudGetAllDevicesRequest;
import com.jaldevex.cloud.device.get.WiSeCloudGetAllDevicesResponse;
import com.jaldevex.cloud.device.group_association.WiSeCloudGroupAssociationModel;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BuildConfig;
import com.evrabex.platform.R;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.devices.CloudDeviceManagement;
import com.evrabex.platform.deviceManagement.DevicePresenter;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.bulkPairing.dbHandler.BulkPairingDBHandler;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.cloud.CloudGroupInteractor;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.userManagement.users.db.UserDbManager;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.devices.WiseMeshFan;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Keeps the application context, a device database manager and a preference store for its whole
 * life. Many helpers rebuild mDb when it is null before they use it, so a null mDb is tolerated on
 * those paths.
 */
public class DeviceInteractor implements DevicePresenter.Presenter {

    final String TAG = "CloudGroupInteractor";

    Context mContext;
    /**
     * Starts true and is set false in getPairDetails when the phone reports BLE capability 2.
     * Nothing here sets it back to true, so once cleared it stays false for every later pairing
     * call on this instance. The value is passed to every pairing callback the listener receives.
     */
    boolean isConnectableSupport = true;
    /**
     * Nothing in this class changes this flag. When it is true, getPairDetails skips only the
     * listener calls wrapped in a check on it; other branches still report pairing.
     */
    boolean isPairingCanceled = false;
    /**
     * Page size sent with the archived-device and device-list requests, and the threshold used to
     * decide whether more pages remain.
     */
    final int API_CALL_LIMIT = 100;
    WiSeDeviceDbManager mDb;
    WiSeSharePreferences mPref;
    /**
     * Overwritten by each linkGroup call and read later by addGroupLinkToLocalDb. Links written
     * locally therefore always reflect the groups passed to the most recent linkGroup, or an empty
     * list before the first call.
     */
    ArrayList<WiSeGroup> mGroupList = new ArrayList<>();

    /**
     * Uses the application-wide context, so callers can create this interactor without holding a
     * Context of their own.
     */
    public DeviceInteractor() {
        this.mContext = WiSeApplication.getWiseAppSingletonContext();
        this.mDb = new WiSeDeviceDbManager(mContext);
        this.mPref = new WiSeSharePreferences(mContext);
    }

    @Override
    public void syncDevices(final long subOrgId, final DevicePresenter.CloudView mListener) {

        // This private listener only reacts to archive results. A successful archive fetch chains
        // into getAllDevicesFromCloud with the caller's listener. An archive failure is forwarded
        // as onDeviceFetchFailed. Every other callback is ignored. This order makes archived
        // deletions land in the local database before the live list is merged.
        DevicePresenter.CloudView tempListener = new DevicePresenter.CloudView() {
            @Override
            public void OnFailure(int responseCode, String responseMesage) {

            }

            @Override
            public void onNetWorkFailure(String responseMesage) {

            }

            @Override
            public void OnShowProgress(String message) {

            }

            @Override
            public void OnShowAlert(String message) {

            }

            @Override
            public void onDismissLoader() {

            }

            @Override
            public void onDeviceFetchedFromDb(ArrayList<WiSeGroup> deviceDataItems) {

            }

            @Override
            public void onDeviceFetchedFromServer(ArrayList<WiSeDevice> deviceDataItems) {

            }

            @Override
            public void onDeviceFetchedCallCompleted(ArrayList<WiSeDevice> deviceDataItems) {

            }

            @Override
            public void onArchivedDeviceFetched(ArrayList<WiSeCloudDevice> devices) {

                // The archived list passed in is not used here; the live fetch always starts with
                // API_CALL_LIMIT and the subOrgId captured from syncDevices.
                getAllDevicesFromCloud(API_CALL_LIMIT, subOrgId, mListener);

            }

            @Override
            public void onDeviceFetchFailed(int errorSide, String details) {

            }

            @Override
            public void onArchiveFetchFailed(int errorCode, String errorMessage) {

                if (mListener != null) {
                    mListener.onDeviceFetchFailed(errorCode, errorMessage);
                }
            }
        };

        // The request status returned by the archive call is discarded, so a request rejected
        // before sending produces no callback to mListener.
        getArchivedDevicesFromServer(subOrgId, API_CALL_LIMIT, tempListener);
    }

    /**
     * Returns the cloud manager's request status only in the online branch; the skipped-login and
     * offline branches return 0. The login status decides whether the device goes to the cloud,
     * only to the local database, or to the listener's offline handler.
     */
    @Override
    public int addDevices(final WiSeDevice dataItemNew, final DevicePresenter.View mListener) {

        int addGroupFeedBack = 0;
        int status = checkloginStatus();
        switch (status) {
            // Logged in and online: the device is stored locally only after the cloud confirms it,
            // so a failed request leaves the local database untouched.
            case 0:

                WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {

                    @Override
                    public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                        WiSeCloudAddDeviceResponse addDeviceResponse = (WiSeCloudAddDeviceResponse) response;

                        if (addDeviceResponse != null) {

                            // The request carries a single device, so only the first entry of the
                            // response list is read.
                            WiSeCloudDevice device = addDeviceResponse.getDeviceArrayList().get(0);

                            // A per-device response status of 1 means the cloud accepted the
                            // device; any other value is passed to onDeviceActionFailure with the
                            // server's message.
                            if (device.getResponseStatus() == 1) {
                                if (mListener != null) {

                                    // The cloud-assigned id replaces the local long id before
                                    // saving, so the local row and its group association are keyed
                                    // by the cloud id.
                                    dataItemNew.setDeviceLongId(device.getDeviceCloudId());
                                    dataItemNew.setCreatedTime(System.currentTimeMillis());
                                    dataItemNew.setUpdatedTime(System.currentTimeMillis());

                                    // setDeviceDetails fills per-type defaults and ends with
                                    // feedback enabled. Sync status 1 marks the row as already
                                    // present in the cloud.
                                    WiSeDevice dataItem = setDeviceDetails(dataItemNew);
                                    dataItem.setCloudSyncStatus(1);

                                    // addDevicesToLocalDb writes the device row and a link through
                                    // the group database manager. The following call also records
                                    // the device–group pair in the association table.
                                    addDevicesToLocalDb(dataItem);
                                    //Device Group Link
                                    mDb.addDeviceGroupAssociation(dataItem.getDeviceLongId(), dataItem.getDeviceGroupId());
                                    mListener.onNewDeviceCreated(dataItem);
                                }

                            } else {
                                if (mListener != null) {
                                    mListener.onDeviceActionFailure(device.getResponseStatus(), device.getResponseMessage());
                                }
                            }

                        } else {

                            if (mListener != null) {
                                mListener.onDeviceActionFailure(addDeviceResponse.getStatusCode(), addDeviceResponse.getStatusMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {

                        if (error != null) {
                            Logger.e(TAG, error.toString());
                        }

                        if (mListener != null) {
                            mListener.onDeviceActionFailure(error.getErrorCode(), error.getErrorMessage());
                        }
                    }
                };

                WiSeCloudAddDeviceRequest request = new WiSeCloudAddDeviceRequest();

                // getRequest stamps the stored web token and phone id onto the same request
                // object, so the cast back to the add-device type is always valid.
                request = (WiSeCloudAddDeviceRequest) getRequest(request);
                request.setDevices(mDb.makeCloudDevice(dataItemNew));
                request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

                // A non-zero status means the request was refused before sending, so the user sees
                // an invalid-parameters alert. Zero shows a progress message that the callback is
                // expected to end.
                addGroupFeedBack = WiSeConnectCloudManager.getInstance()
                        .getDeviceManagementInterface().addDevice(request, callback).getStatus();

                if (addGroupFeedBack != 0) {

                    mListener.OnShowAlert(mContext.getString(R.string.err_invalidApiRequestParams));
                } else {
                    mListener.OnShowProgress(mContext.getString(R.string.msg_pleaseWait));
                }

                break;

            // Login skipped: the mesh device's own id becomes the long id and the device is
            // written straight to the local database. setDeviceDetails is not applied, and the
            // cloud sync status is left as the item already had it.
            case 1:

                int connectibleDevice = 0;
                int feedBackEnabled = 1;

                if (dataItemNew.getMeshDevice().isConnectible()) {
                    connectibleDevice = 1;
                } else {
                    connectibleDevice = 0;
                }

                dataItemNew.setDeviceLongId(dataItemNew.getMeshDevice().getDeviceId());

                dataItemNew.setConnectibleMode(connectibleDevice);
                dataItemNew.setFeedBackEnabled(feedBackEnabled);
                dataItemNew.setSensorEnabled(-1);
                dataItemNew.setCreatedTime(System.currentTimeMillis());
                dataItemNew.setUpdatedTime(System.currentTimeMillis());
                addDevicesToLocalDb(dataItemNew);
                mListener.onNewDeviceCreated(dataItemNew);
                break;
            // No internet: the device gets a negative temporary id and is marked with offline
            // priority 25 and sync status 0. It is not written to the local database here but
            // handed to onOfflineAction.
            default:

                connectibleDevice = 0;
                feedBackEnabled = BuildConfig.DEFAULT_FEEDBACK_FLAG;
                //Check whether device is connectible or not
                if (dataItemNew.getMeshDevice().isConnectible()) {
                    connectibleDevice = 1;
                } else {
                    connectibleDevice = 0;
                }

                // For example, if getRandomDeviceId draws 37, the stored long id becomes -37.
                long offlineDeviceCloudId = generateDeviceIDForOfflineMode();

                dataItemNew.setDeviceLongId(offlineDeviceCloudId);

                //Add Value into DeviceDataItem Object
                dataItemNew.setConnectibleMode(connectibleDevice);
                // The feedback flag set here is replaced by setDeviceDetails a few lines below,
                // which always ends with feedback set to 1.
                dataItemNew.setFeedBackEnabled(feedBackEnabled);
                dataItemNew.setSensorEnabled(-1);
                dataItemNew.setCreatedTime(System.currentTimeMillis());
                dataItemNew.setUpdatedTime(System.currentTimeMillis());
                dataItemNew.setOfflinePriority(25);
                //Making Flag for OFFLINE CATEGORY
                dataItemNew.setCloudSyncStatus(0);

                WiSeDevice returnedDataItem = setDeviceDetails(dataItemNew);
                mListener.onOfflineAction(returnedDataItem);

                break;
        }
        return addGroupFeedBack;
    }


    /**
     * Passes a null source group, so the association list gets a link entry for the new group and
     * no de-link entry.
     */
    @Override
    public int editDevices(final WiSeDevice wiSeDevice, WiSeGroup wiSeGroup, final DevicePresenter.View mListener) {
        return editDevices(wiSeDevice,null,wiSeGroup,mListener);
    }

    /**
     * Builds the association list only when a destination group is given. That list holds the
     * device's existing associations from the database, a LINK entry for the destination and, if a
     * source group is given, a DE_LINK entry for it. Unlike addDevices, this returns the login
     * status itself.
     */
    public int editDevices(final WiSeDevice wiSeDevice, WiSeGroup mSourceGroup, WiSeGroup wiSeGroup, final DevicePresenter.View mListener) {

        ArrayList<WiSeCloudGroupAssociationModel> deviceGroupAssociationList = null;

        if (wiSeGroup != null) {
            //For Multiple support is available.

            deviceGroupAssociationList = new ArrayList<>(mDb.getGroupAssociationMap(wiSeDevice.getDeviceLongId()));

            WiSeCloudGroupAssociationModel destGroup = new WiSeCloudGroupAssociationModel(wiSeGroup.getGroupCloudId(), 0);
            destGroup.setAction((byte) WiSeCloudGroupAssociationModel.ACTION_LINK);
            deviceGroupAssociationList.add(destGroup);

            if (mSourceGroup != null) {
                destGroup = new WiSeCloudGroupAssociationModel(mSourceGroup.getGroupCloudId(), 0);
                destGroup.setAction((byte) WiSeCloudGroupAssociationModel.ACTION_DE_LINK);
                deviceGroupAssociationList.add(destGroup);
            }
        }


        int status = checkloginStatus();
        switch (status) {
            case 0:
                // On the cloud path the local database is updated with the caller's device object
                // only after the server reports per-device status 1.
                final WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {


                    @Override
                    public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                        mListener.onDismissLoader();

                        WiSeCloudEditDeviceResponse addDeviceResponse = (WiSeCloudEditDeviceResponse) response;

                        if (addDeviceResponse != null) {

                            // Only the first device in the response is checked, matching the
                            // single device sent.
                            WiSeCloudDevice device = addDeviceResponse.getDeviceArrayList().get(0);

                            if (device.getResponseStatus() == 1) {

                                updateLocalDB(wiSeDevice);

                                mListener.onDeviceEdited(wiSeDevice);

                            } else {

                                mListener.onDeviceEditedFailure(device.getResponseMessage());
                            }


                        } else {
                            Logger.e(TAG, " ERROR || ERROR || Response is Null");
                        }
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {

                        if (error != null) {
                            Logger.e(TAG, error.toString());
                        }

                        mListener.onDismissLoader();

                        // Error code 101 shows the server's own message; any other code shows a
                        // generic message. When the error or its message is null, the listener
                        // only gets onDismissLoader.
                        if (error != null && error.getErrorMessage() != null) {
                            if (error.getErrorCode() == 101) {
                                mListener.onDeviceEditedFailure(error.errorMessage);
                            } else {
                                mListener.onDeviceEditedFailure(mContext.getString(R.string.something_went_wrong));
                            }
                        }
                    }
                };

                mListener.OnShowProgress(mContext.getString(R.string.msg_pleaseWait));
                CloudDeviceManagement cloudOperations = new CloudDeviceManagement(mContext);

                // Whenever a destination group was given, the list holds at least the LINK entry.
                // The association-aware edit is therefore used exactly when wiSeGroup is non-null.
                if (deviceGroupAssociationList != null && deviceGroupAssociationList.size() > 0) {
                    cloudOperations.editDevice(wiSeDevice, deviceGroupAssociationList, callback);
                } else {
                    cloudOperations.editDevice(wiSeDevice, callback);
                }
                break;

            // Login skipped: onSkipLogin is called before the local update, so the listener runs
            // before the database reflects the edit.
            case 1:

                mListener.onDismissLoader();

                mListener.onSkipLogin(wiSeDevice);
                updateLocalDB(wiSeDevice);
                break;

            // Offline: nothing is written locally; the listener's offline handler owns the pending
            // edit.
            default:

                mListener.onDismissLoader();
                mListener.onOfflineAction(wiSeDevice);
                break;
        }
        return status;
    }


    /**
     * A positive groupCloudId means only one group link is removed, through an association edit,
     * instead of deleting the device. The result is always 0, whatever the login status.
     */
    @Override
    public int deleteDevices(final WiSeDevice wiSeDevice, long groupCloudId, final DevicePresenter.View mListener) {


        int status = checkloginStatus();
        switch (status) {
            case 0:

                //If Device has multiple group support we need to change the group Id

                WiSeCloudResponseCallback cloudCallback = new WiSeCloudResponseCallback() {
                    @Override
                    public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse cloudResponse) {

                        mListener.onDismissLoader();

                        // On success the association removed is the one for the device's own group
                        // id, not the groupCloudId argument. Both the unlink and the full-delete
                        // paths then reach deleteDeviceFromLocalDb.
                        if (groupCloudId > 0) {
                            deleteDeviceGroupAssociation(wiSeDevice.getDeviceLongId(), wiSeDevice.getDeviceGroupId());
                        }

                        deleteDeviceFromLocalDb(wiSeDevice);

                        if (mListener != null) {
                            mListener.onDeviceDeleted(wiSeDevice);
                        }
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {

                        if (mListener != null) {
                            mListener.onDismissLoader();
                            mListener.onDeviceDeletedFailure(wiSeDevice, error);
                        }
                    }
                };
                CloudDeviceManagement supportDeviceOperation = new CloudDeviceManagement(mContext);

                mListener.OnShowProgress(mContext.getString(R.string.deleting_device));

                // For an unlink, the request carries a single association built from the device's
                // group id; otherwise the cloud delete is sent by device long id.
                if (groupCloudId > 0) {

                    //For Multiple Groups Support
                    //Removing One Group Referance.

                    ArrayList<WiSeCloudGroupAssociationModel> deviceGroupAssociationList = new ArrayList<>();

                    WiSeCloudGroupAssociationModel removeGroup = new WiSeCloudGroupAssociationModel(0, wiSeDevice.getDeviceGroupId());
                    deviceGroupAssociationList.add(removeGroup);

                    supportDeviceOperation.editDevice(wiSeDevice, deviceGroupAssociationList, cloudCallback);
                } else {

                    supportDeviceOperation.deleteDevice(wiSeDevice.getDeviceLongId(), cloudCallback);
                }
                break;

            // Login skipped: a full delete removes both the device row, matched by UUID, and every
            // association of the device. An unlink removes only the one device–group association
            // and keeps the device row.
            case 1:

                if (groupCloudId <= 0) {
                    deleteDeviceFromLocalDb(wiSeDevice);
                    deleteDeviceAssociation(wiSeDevice.getDeviceLongId());
                } else {
                    deleteDeviceGroupAssociation(wiSeDevice.getDeviceLongId(), wiSeDevice.getDeviceGroupId());
                }

                if (mListener != null) {
                    mListener.onSkipLogin(wiSeDevice);
                }
                break;

            // Offline: no local change is made; the device is handed to onOfflineAction.
            default:
                mListener.onOfflineAction(wiSeDevice);
                break;
        }

        return 0;
    }


    /**
     * Chooses the advertising manufacture id before it is pushed to WiSeConnect. The default is
     * 407; it switches to 38657 when the database reports an old-id supported device in the last
     * used sub-organization.
     */
    public void setManufactureId() {

        int manufacturieId = 407;

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        CloudOrganizationInteractor interactor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization wiSeCloudSubOrganization = interactor.getLastSubOrganization();

        if (mDb != null && mDb.hasOldManufactureIdSupportedDevice(wiSeCloudSubOrganization)) {

            manufacturieId = 38657;
        }

        WiSeConnect.setAdvertisingManufactureId(manufacturieId);

    }


    /**
     * Delegates the connection to the scan result and returns its status code; the listener
     * argument is not used.
     */
    @Override
    public int connectToDevice(WiSeScanResult wiSeScanResult, WiSeDeviceCommissioningCallback callback, DevicePresenter.View mListener) {

        return wiSeScanResult.connectToDevice(mContext, callback).getStatusCode();
    }

    /**
     * Decides between secure and unsecured pairing for a scanned device and always returns 0. Only
     * a logged-in, online session with a device that passes MeshBaseValidator.isSecurePairable
     * asks the cloud for pairing details. Every other case goes straight to onUnSecuredPairing
     * with a null key and short id -1.
     */
    @Override
    public int getPairDetails(final WiSeScanResult wiSeScanResult, final long subOrganizationId, final DevicePresenter.View mListener) {


        // BLE capability 2 clears connectable support for this call and, since the field is never
        // reset, for all later calls on this instance.
        if (WiSeUtility.getPhoneBleCapability(mContext) == 2) {
            isConnectableSupport = false;
        }

        int status = checkloginStatus();
        // Login skipped: both branches of the secure-pairable test report unsecured pairing with
        // no key, so skipped-login sessions never receive a pairing key here.
        if (status == 1) {

            mListener.onDismissLoader();

            if (MeshBaseValidator.isSecurePairable(wiSeScanResult.getDeviceSoftwareVersion(), wiSeScanResult.deviceHardWareVersion, wiSeScanResult.getDeviceType())) {

                if (!isPairingCanceled) {
                    mListener.onUnSecuredPairing(wiSeScanResult, isConnectableSupport, null, -1);
                }

            } else {

                if (!isPairingCanceled) {
                    mListener.onUnSecuredPairing(wiSeScanResult, isConnectableSupport, null, -1);
                }
            }

        } else {

            if (MeshBaseValidator.isSecurePairable(wiSeScanResult.getDeviceSoftwareVersion(), wiSeScanResult.deviceHardWareVersion, wiSeScanResult.getDeviceType())) {


                WiSeCloudResponseCallback responseCallback = new WiSeCloudResponseCallback() {
                    @Override
                    public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                        WiSeCloudAddDeviceResponse addDeviceResponse = (WiSeCloudAddDeviceResponse) response;

                        // Defaults used when the response carries no device: short id -1 and no
                        // key, which leads to unsecured pairing.
                        int ShortId = -1;
                        byte[] Base64PAiringey = null;

                        if (addDeviceResponse != null) {

                            WiSeCloudDevice wiSeCloudDevice = addDeviceResponse.getDeviceArrayList().get(0);

                            if (wiSeCloudDevice != null) {

                                Base64PAiringey = Base64Utility.decodeFromBase64(wiSeCloudDevice.getPairingkey());

                                ShortId = wiSeCloudDevice.getShortId();

                                mListener.onDismissLoader();


                                // Secure pairing needs a decoded key of exactly 16 bytes and a
                                // short id other than -1. For example, a key that decodes to 12
                                // bytes with short id 5 falls to onUnSecuredPairing, which still
                                // receives those 12 bytes and 5.
                                if (Base64PAiringey != null && (Base64PAiringey.length == 16) && (ShortId != -1)) {

                                    // Secure pairing
                                    if (!isPairingCanceled) {
                                        mListener.onDoPairing(wiSeScanResult, isConnectableSupport, Base64PAiringey, ShortId);
                                    }


                                } else {
                                    // Non-secure pairing

                                    mListener.onUnSecuredPairing(wiSeScanResult, isConnectableSupport, Base64PAiringey, ShortId);
                                }

                            }


                        } else {
                            // Normal pairing

                            mListener.onUnSecuredPairing(wiSeScanResult, isConnectableSupport, Base64PAiringey, ShortId);
                        }
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {

                        Logger.v(TAG, "pairing details errorrrr.....");

                        // A failed request does not stop pairing; it downgrades to unsecured
                        // pairing with no key.
                        mListener.onDismissLoader();

                        // Normal pairing after a failed request
                        mListener.onUnSecuredPairing(wiSeScanResult, isConnectableSupport, null, -1);
                    }
                };


                WiSeMeshDevice meshdevice = new WiSeMeshDevice();
                meshdevice.setDeviceUUID(wiSeScanResult.getDeviceUUID());
                meshdevice.setDeviceTypeId(wiSeScanResult.getDeviceType());


                // A placeholder device carrying only the scanned UUID and type is sent with the
                // sub-organization id so the cloud can return a key and short id for it.
                WiSeDevice wiSeDeviceDataItem = new WiSeDevice(meshdevice, -1, 0, 0, 0, -1);
                wiSeDeviceDataItem.setSubOrgId(subOrganizationId);

                // Status 2 (no internet) skips the request and pairs unsecured at once. Status 0
                // sends the request. The bridge and non-bridge branches make the same call.
                switch (status) {
                    case 2:

                        mListener.onDismissLoader();

                        mListener.onUnSecuredPairing(wiSeScanResult, isConnectableSupport, null, -1);
                        break;

                    default:
                        if (WiSeDeviceType.isBridge(wiSeDeviceDataItem.getMeshDevice().getDeviceTypeId())) {
                            CloudDeviceManagement supportDeviceOperation = new CloudDeviceManagement(mContext);
                            supportDeviceOperation.getPairDetails(wiSeDeviceDataItem, responseCallback, subOrganizationId);
                        } else {
                            CloudDeviceManagement supportDeviceOperation = new CloudDeviceManagement(mContext);
                            supportDeviceOperation.getPairDetails(wiSeDeviceDataItem, responseCallback, subOrganizationId);
                        }
                        break;

                }


            } else {
                // Normal pairing

                mListener.onDismissLoader();

                if (!isPairingCanceled) {
                    mListener.onUnSecuredPairing(wiSeScanResult, isConnectableSupport, null, -1);
                }
            }
        }
        return 0;
    }

    @Override
    public void restoreGroup(WiSeMeshDevice mDevice, WiSeMeshGroup sourceGrp, WiSeMeshGroup destGrp, final DevicePresenter.View mListener) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        WiSeOperationListener cb = new WiSeOperationListener() {
            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, long l) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long timeTaken) {

                //Group Link is Updated


                if (meshDevice != null) {

                    mListener.onDismissLoader();

                    updateDeviceSequenceNumber(meshDevice);

                    mListener.onRestoreGroupSuccess(meshDevice);
                }
            }

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, Object o, int i, long l) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError errorCode, int failedOperation) {

                mListener.onDismissLoader();
                // The failure path records the sequence number for the device passed in, since the
                // callback's own device argument may differ.
                updateDeviceSequenceNumber(mDevice);

                mListener.onRestoreGroupFailure();
            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, int i) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long longId, int token) {
                // Returns an empty array to the mesh layer when it asks for connection bytes.
                return new byte[0];
            }
        };

        mListener.OnShowProgress(mContext.getString(R.string.restoring_previous_group));

        mDevice.changeGroup(mContext, destGrp, sourceGrp, cb);

    }

    @Override
    public void linkGroup(final ArrayList<WiSeGroup> mGroupList, final long deviceLongId, final long groupLongIdToAssociateDevice, final DevicePresenter.View mListener) {

        int status = checkloginStatus();

        this.mGroupList = mGroupList;


        final WiSeDevice mDeviceDataItem = getDevice(deviceLongId);

        // Reassigns the same id it was looked up by, so the item carries that id even if the
        // stored row holds it differently.
        mDeviceDataItem.setDeviceLongId(deviceLongId);

        switch (status) {
            case 0:

                WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                    @Override
                    public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                        WiSeCloudAddDeviceResponse addDeviceResponse = (WiSeCloudAddDeviceResponse) response;

                        if (addDeviceResponse != null) {


                            WiSeCloudDevice wiSeCloudDevice = addDeviceResponse.getDeviceArrayList().get(0);

                            if (wiSeCloudDevice.getResponseStatus() == 1) {

                                // On success the local links come from mGroupList through
                                // addGroupLinkToLocalDb. The target id is stored only if the
                                // caller also included it in that list.
                                mListener.onDismissLoader();
                                addGroupLinkToLocalDb(mDeviceDataItem);
                                mListener.onDeviceEdited(mDeviceDataItem);

                            } else {

                                if (wiSeCloudDevice != null) {
                                    mListener.onDismissLoader();
                                    mListener.OnShowAlert(wiSeCloudDevice.getResponseMessage());
                                } else {
                                    mListener.onDismissLoader();
                                    mListener.OnShowAlert(mContext.getString(R.string.something_went_wrong));
                                }
                            }

                        } else {
                            mListener.onDismissLoader();
                            mListener.OnShowAlert(mContext.getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {

                        if (mListener != null) {
                            mListener.onDismissLoader();

                            if (error != null) {
                                Logger.e(TAG, error.toString());
                            }
                            mListener.OnShowAlert(error.getErrorMessage());
                        }
                    }
                };


                ArrayList<Long> groupIdList = new ArrayList<>();
                groupIdList.add(groupLongIdToAssociateDevice);

                for (WiSeGroup item : mGroupList) {

                    groupIdList.add(item.getGroupCloudId());
                }

                WiSeCloudAddDeviceRequest request = new WiSeCloudAddDeviceRequest();

                request = (WiSeCloudAddDeviceRequest) getRequest(request);

                request.setGroupIdList(groupIdList);
                // linkDevice sends each device's groupAssociations, not the request's groupIdList
                WiSeCloudDevice cloudDevice = mDb.makeCloudDevice(mDeviceDataItem);
                // Ids are appended as they are, so a target id that also appears in mGroupList is
                // sent twice.
                for (Long groupId : groupIdList) cloudDevice.getGroupAssociations().add(new WiSeCloudGroupAssociationModel(groupId));
                request.setDevices(cloudDevice);
                request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

                // A non-zero status means the request was refused before sending and the user sees
                // an alert. Zero leaves a progress message until the callback ends it.
                int addGroupFeedBack = WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().linkDevice(request, callback).getStatus();

                if (addGroupFeedBack != 0) {

                    mListener.OnShowAlert(mContext.getString(R.string.err_invalidApiRequestParams));
                } else {
                    mListener.OnShowProgress(mContext.getString(R.string.msg_pleaseWait));
                }

                break;

            // Login skipped: the links are written locally straight away with no cloud call.
            case 1:
                mListener.onDismissLoader();
                addGroupLinkToLocalDb(mDeviceDataItem);
                mListener.onDeviceEdited(mDeviceDataItem);
                break;

            default:
                mListener.onDismissLoader();
                mListener.onOfflineAction(mDeviceDataItem);
                break;
        }
    }

    /**
     * Reads the field set by linkGroup, so calling this before any linkGroup passes an empty group
     * list.
     */
    public void addGroupLinkToLocalDb(WiSeDevice mDeviceDataItem) {

        CloudGroupInteractor mCloudGroupInteractor = new CloudGroupInteractor();
        mCloudGroupInteractor.addGroupLinks(mGroupList, mDeviceDataItem);
    }

    /**
     * Only the sensor database is updated here; device rows and group associations are not
     * touched.
     */
    @Override
    public void changeGroupId(long deviceCloudId, long mSourceGrpId, long mDestGrpId) {

        WiSeSensorDbManager mSensorDb = new WiSeSensorDbManager(mContext);
        mSensorDb.updateChangeGroupIdForEditDevice(deviceCloudId, mSourceGrpId, mDestGrpId);
    }

    /**
     * Always writes the fixed value -1 as the sequence number for the given mesh device.
     */
    public void updateDeviceSequenceNumber(WiSeMeshDevice device) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        if (mDb != null) {

            int deletanumber = -1;
            mDb.updateDeviceSequenceNumber(device, deletanumber);
        }
    }

    /**
     * Matches the row by the mesh device's UUID, not by its cloud long id.
     */
    public void deleteDeviceFromLocalDb(WiSeDevice wiSeDevice) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }


        if (mDb != null) {

            mDb.deleteDevice(wiSeDevice.getMeshDevice().getDeviceUUID());
        }
    }

    /**
     * Writes the device row first and then its group link, so the link is added for a device
     * already in the table.
     */
    public void addDevicesToLocalDb(WiSeDevice wiSeDevice) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }


        if (mDb != null) {

            mDb.addDevice(wiSeDevice);
            WiSeGroupDbManager mGrpDbMethods = new WiSeGroupDbManager(mContext);
            mGrpDbMethods.addDeviceToGroupLink(wiSeDevice);
        }

    }

    /**
     * Changes the given object in place and returns it. It applies a starting state per mesh type:
     * wind sensor intensity 36000, fan 50, T5 tube 127, RGB white, two-tone bulb 50 with warm/cool
     * 127. A multi-sensor gets mode 3 when it is a PIR timer sensor and 30 otherwise. Feedback
     * always ends at 1.
     */
    private WiSeDevice setDeviceDetails(WiSeDevice dataItem) {
        int intensity = 50;

        if (dataItem.getMeshDevice() instanceof WiSeMeshWindSensor) {

            intensity = 36000;

            ((WiSeMeshWindSensor) dataItem.getMeshDevice()).setIntensity(intensity);

        } else if (dataItem.getMeshDevice() instanceof WiseMeshFan) {

            intensity = 50;

            ((WiseMeshFan) dataItem.getMeshDevice()).setIntensity(intensity);

        }

        int deviceTypeId = dataItem.getMeshDevice().getDeviceTypeId();

        if (dataItem.getMeshDevice() instanceof WiSeMeshMultiSensor){

            if (WiSeDeviceType.isPIRTimerSensor(deviceTypeId)) {
                ((WiSeMeshMultiSensor) dataItem.getMeshDevice()).setCurrentMode(3);


            } else {
                ((WiSeMeshMultiSensor) dataItem.getMeshDevice()).setCurrentMode(30);
            }
        }

        // Feedback is set to 0 here and to 1 before returning, so callers always see 1.
        dataItem.setFeedBackEnabled(0);

        if (dataItem.getMeshDevice() instanceof WiSeMeshT5Tube) {
            ((WiSeMeshT5Tube) dataItem.getMeshDevice()).setIntensity(127);
        }

        if (dataItem.getMeshDevice() instanceof WiSeMeshRGB) {
            ((WiSeMeshRGB) dataItem.getMeshDevice()).setColor(Color.rgb(255, 255, 255));
        }

        if (dataItem.getMeshDevice() instanceof WiseMeshTwoToneBulb) {

            ((WiseMeshTwoToneBulb) dataItem.getMeshDevice()).setIntensity(50);
            ((WiseMeshTwoToneBulb) dataItem.getMeshDevice()).setWarmCoolIntensity(127);


        }

        dataItem.setFeedBackEnabled(1);

        return dataItem;
    }

    /**
     * Fetches devices changed since the stored device sync time, merges each into the local
     * database, and moves the sync time forward to the newest timestamp received. The result is
     * always the full local device list, not just the fetched page.
     */
    public void getAllDevicesFromCloud(final int limit, long subOrgId, final DevicePresenter.CloudView mListener) {

        final String token = mPref.getStringPrefValue("web_token");
        final long phoneLongId = mPref.getLongPrefValue("phone_long_id");

        long rootOrgId = mPref.getLongPrefValue("root_org");

        final ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        final double lastUpdatedTime = apiSyncTime.getDeviceSyncedTime();

        WiSeCloudGetAllDevicesRequest request = new WiSeCloudGetAllDevicesRequest();

        request.setToken(token);
        request.setPhoneId(phoneLongId);
        request.setStart(lastUpdatedTime);
        request.setLimit(limit);
        request.setSubOrganizationId(subOrgId);
        request.setRootOrganizationId(rootOrgId);

        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                if (response != null) {

                    ArrayList<WiSeCloudDevice> devices = new ArrayList<>();
                    WiSeCloudGetAllDevicesResponse devicesGetResponse = (WiSeCloudGetAllDevicesResponse) response;
                    devices = devicesGetResponse.getDeviceList();

                    int countOfDevices = devicesGetResponse.getDeviceCount();

                    // Timestamps are compared as BigDecimal. For example, a stored time of 1000.0
                    // with device timestamps 1200.5 and 1100 leaves 1200.5 to be saved. With no
                    // devices, the old value is written back unchanged.
                    BigDecimal updatedTime = new BigDecimal(lastUpdatedTime);

                    if (countOfDevices > 0 && devices != null) {

                        // The id-to-sequence map is read once before the loop and shared by every
                        // addOrUpdateDevice call in this page.
                        Map<Long, JSONObject> localDeviceMap = mDb.getDeviceIdSequenceNoMap();

                        for (WiSeCloudDevice device : devices) {

                            BigDecimal timeStamp = new BigDecimal(device.getTimeStamp());
                            updatedTime=updatedTime.max(timeStamp);

                            mDb.addOrUpdateDevice(device,localDeviceMap);

                            // A device with group associations is linked to each associated group.
                            // Without any, it is linked only to its single groupId.
                            if (device.getGroupAssociations().size() > 0) {

                                for (int i = 0; i < device.getGroupAssociations().size(); i++) {

                                    mDb.addDeviceToGroupLink(device,device.getGroupAssociations().get(i).getGroupCloudId());
                                }

                            } else {

                                mDb.addDeviceToGroupLink(device,device.getGroupId());
                            }


                        }

                    }

                    apiSyncTime.setDeviceSyncTime(updatedTime.doubleValue());


                    // For example, a count of 250 with limit 100 gives 150, reported as
                    // onDeviceFetchedFromServer. A count of 100 gives 0, reported as
                    // onDeviceFetchedCallCompleted. This method does not request the next page
                    // itself.
                    if (countOfDevices - limit > 0) {
                        // count is more than to the api limit

                        WiSeDeviceDbManager mDb = new WiSeDeviceDbManager(mContext);
                        mListener.onDeviceFetchedFromServer(mDb.getAllDeviceArrayList());

                    } else {

                        WiSeDeviceDbManager mDb = new WiSeDeviceDbManager(mContext);
                        mListener.onDeviceFetchedCallCompleted(mDb.getAllDeviceArrayList());
                    }


                } else {
                    // A null response is reported with code 215; a failure with no error object is
                    // reported with code 105.
                    mListener.onDeviceFetchFailed(215, "NO DEVICES");
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {


                if (error != null) {

                    mListener.onDeviceFetchFailed(error.getErrorCode(), error.getErrorMessage());
                    Logger.e(TAG, error.toString());

                } else {

                    mListener.onDeviceFetchFailed(105, "Invalid Response");

                }

            }
        };

        WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().getAllDevices(request, callback);
    }


    /**
     * Fetches devices archived since the stored archive sync time and deletes each one from the
     * local database by cloud id. It requests again while the server count exceeds the limit. Only
     * the last page's device list reaches onArchivedDeviceFetched. Returns the status of the first
     * request only.
     */
    public int getArchivedDevicesFromServer(long subOrgId, final int limit, final DevicePresenter.CloudView mListener) {

        final ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        double lastUpdatedtime = apiSyncTime.getDeviceArchiveSyncedTime();

        WiseCloudGetAllArchivedDevicesRequest request = new WiseCloudGetAllArchivedDevicesRequest();
        request = (WiseCloudGetAllArchivedDevicesRequest) getRequest(request);

        final long orgId = mPref.getLongPrefValue("root_org");

        request.setRootOrganizationId(orgId);
        request.setStart(lastUpdatedtime);
        request.setLimit(limit);
        request.setSubOrganizationId(subOrgId);

        WiSeCloudResponseCallback cloudResponseCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                WiseCloudGetAllArchivedDevicesResponse archivedDevicesResponse
                        = (WiseCloudGetAllArchivedDevicesResponse) response;

                ArrayList<WiSeCloudDevice> cloudDevices = archivedDevicesResponse.getDeviceList();

                // Starts at zero rather than at the stored time, so the saved archive time is the
                // newest timestamp in the current page. It is saved only when that page has
                // devices.
                BigDecimal updatedTimeStamp = new BigDecimal(0);
                int leftOverValue = 0;

                leftOverValue = ((WiseCloudGetAllArchivedDevicesResponse) response).getDeviceCount();

                ArrayList<Object> archiveDeviceList = new ArrayList<>();

                if (cloudDevices.size() > 0) {

                    WiSeDeviceDbManager deviceManagement = new WiSeDeviceDbManager(mContext);

                    for (WiSeCloudDevice cloudDevice : cloudDevices) {

                        BigDecimal wiSeCloudDevicetimeStamp = new BigDecimal(cloudDevice.getTimeStamp());
                        updatedTimeStamp= updatedTimeStamp.max(wiSeCloudDevicetimeStamp);


                        long deviceCloudId = cloudDevice.getDeviceCloudId();

                        // Devices already absent locally are skipped when the archived list is
                        // collected, but deleteDevice is still called for them.
                        WiSeDevice deviceDataItemNew = deviceManagement.getDevice(deviceCloudId);
                        if (deviceDataItemNew != null) {
                            archiveDeviceList.add(deviceDataItemNew);
                        }
                        mDb.deleteDevice(deviceCloudId);
                    }

                    //Update The Time stamp for With which we fetch the value from cloud.
                    apiSyncTime.setDeviceArchiveSyncTime(updatedTimeStamp.doubleValue());
                }

                // For example, a count of 230 with limit 100 triggers another request, which uses
                // API_CALL_LIMIT and starts from the archive time just saved.
                if (leftOverValue - limit > 0) {
                    //ITs has more values

                    getArchivedDevicesFromServer(subOrgId, API_CALL_LIMIT, mListener);
                } else {

                    if (mListener != null) {
                        mListener.onArchivedDeviceFetched(cloudDevices);
                    }
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                if (error != null) {
                    Log.e(TAG, error.toString());
                }

                if (mListener != null) {
                    mListener.onArchiveFetchFailed(error.getErrorCode(), error.getErrorMessage());
                }
            }
        };

        return WiSeConnectCloudManager.getInstance().getArchiveManager()
                .getArchivedDevices(request, cloudResponseCallback).getStatus();

    }

    /**
     * Builds the same request as getArchivedDevicesFromServer, including the start taken from the
     * device archive sync time, but sends it to the archived group links call. Failures are
     * forwarded as onArchiveFetchFailed. Returns the request status.
     */
    public int getArchivedGroupLinksFromServer(long subOrgId, final int limit, final DevicePresenter.CloudView mListener) {

        final ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        double lastUpdatedtime = apiSyncTime.getDeviceArchiveSyncedTime();

        WiseCloudGetAllArchivedDevicesRequest request = new WiseCloudGetAllArchivedDevicesRequest();
        request = (WiseCloudGetAllArchivedDevicesRequest) getRequest(request);

        final long orgId = mPref.getLongPrefValue("root_org");

        request.setRootOrganizationId(orgId);
        request.setStart(lastUpdatedtime);
        request.setLimit(limit);
        request.setSubOrganizationId(subOrgId);

        WiSeCloudResponseCallback cloudResponseCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                WiseCloudGetAllArchivedDevicesResponse archivedDevicesResponse
                        = (WiseCloudGetAllArchivedDevicesResponse) response;

                ArrayList<WiSeCloudDevice> cloudDevices = archivedDevicesResponse.getDeviceList();

                BigDecimal updatedTimeStamp = new BigDecimal(0);
                int leftOverValue = 0;

                leftOverValue = ((WiseCloudGetAllArchivedDevicesResponse) response).getDeviceCount();

            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                if (error != null) {
                    Log.e(TAG, error.toString());
                }

                if (mListener != null) {
                    mListener.onArchiveFetchFailed(error.getErrorCode(), error.getErrorMessage());
                }
            }
        };

        return WiSeConnectCloudManager.getInstance().getArchiveManager()
                .getArchivedGroupLinks(request, cloudResponseCallback).getStatus();
    }


    /**
     * Sets the stored web token and phone id on the object passed in and returns that same object,
     * so callers can cast it back to its concrete type.
     */
    private WiSeCloudRequest getRequest(WiSeCloudRequest request) {

        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        return request;
    }

    private long generateDeviceIDForOfflineMode() {


        // getRandomDeviceId returns at least 1, so the offline id is always negative, between -1
        // and minus the configured maximum.
        int randomNo = (-1 * getRandomDeviceId());

        Logger.v(TAG, "OFFLINE DEVICE LONG ID " + randomNo);

        return randomNo;
    }

    public int getNumberOfGroupsAssociatedToDevice(long wiSeDeviceLongId) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        return mDb.getNumberOfGroupsAssociatedToDevice(wiSeDeviceLongId);
    }

    public WiSeDevice getDevice(long deviceId) {
        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }
        return mDb.getDevice(deviceId);
    }

    /**
     * Draws a random id from 1 to the configured maximum, with 254 used when the stored value is
     * -1. The pref value must be positive, since Random.nextInt rejects a bound of zero or less.
     * The draw is retried recursively while it hits an excluded value or an id already in the
     * database, so at least one acceptable free id must exist.
     */
    public int getRandomDeviceId() {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        Random rn = new Random();

        int maxValue = mPref.getIntegerPrefValue("twelve_bit_support");

        if (maxValue == -1) {
            maxValue = 254;
        }

        int deviceId = rn.nextInt(maxValue) + 1;

        boolean status = mDb.checkDeviceIdExists(deviceId);

        byte[] deviceIdBytes = ByteUtility.convertLongToByteArray(deviceId, 2);

        // Rejects 0, 127, 128 and 255 both as the whole id and as the second byte of its two-byte
        // form. For example, with a maximum of 254, drawing 127 causes another draw.
        if ((deviceIdBytes[1] & 0xFF) == 127 || (deviceIdBytes[1] & 0xFF) == 255 || (deviceIdBytes[1] & 0xFF) == 128 || (deviceIdBytes[1] & 0xFF) == 0 ||
                deviceId == 127 || deviceId == 255 || deviceId == 128 || deviceId == 0||status) {
            deviceId = getRandomDeviceId();
        }

        return deviceId;
    }

    // 0: logged in and online, 1: login skipped, 2: no internet connection
    private int checkloginStatus() {

        // Skipped login is checked before connectivity, so a skipped-login session returns 1 even
        // when the network is down.
        int status = 0;
        WiSeSharePreferences pref = new WiSeSharePreferences(mContext);
        boolean isSkippedLogin = pref.getBooleanPrefValue("is_skipped_log_in");

        if (isSkippedLogin) {
            status = 1;
        } else if (!MyNetworkUtility.checkInternetConnection(mContext)) {
            status = 2;
        }
        return status;
    }

    /**
     * Writes the caller's device fields over the stored row.
     */
    public void updateLocalDB(WiSeDevice wiSeDevice) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        if (mDb != null) {
            mDb.updateDeviceInfo(wiSeDevice);


        }
    }

    /**
     * Removes every group association of the device; the two-argument overload below removes only
     * one device–group pair.
     */
    public void deleteDeviceAssociation(long mDeviceLongId) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        if (mDb != null) {
            mDb.deleteDeviceGroupAssociation(mDeviceLongId);
        }
    }


    public void deleteDeviceGroupAssociation(long mDeviceLongId, long groupLongId) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        if (mDb != null) {
            mDb.deleteDeviceGroupAssociation(mDeviceLongId, groupLongId);
        }
    }

    public void addDeviceGroupAssociation(long deviceLongId, long groupLongId) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        if (mDb != null) {
            mDb.addDeviceGroupAssociation(deviceLongId, groupLongId);
        }
    }

    /**
     * Does nothing when the context is null; otherwise the group database moves the device's link
     * info from the given source group.
     */
    public void updateGroupLink(WiSeDevice wiSeDevice, long srcGroupLongId) {

        if (mContext != null) {

            WiSeGroupDbManager mGrpDbMethods = new WiSeGroupDbManager(mContext);
            mGrpDbMethods.updateDeviceGroupLinkInfo(wiSeDevice, srcGroupLongId);
        }
    }

    /**
     * Removes the device's default-group links before adding a link for its current group;
     * reversing the order would delete the new link.
     */
    public void deleteGroupLinkInfo(WiSeDevice wiSeDevice) {

        if (mContext != null) {

            WiSeGroupDbManager mGrpDbMethods = new WiSeGroupDbManager(mContext);
            mGrpDbMethods.deleteDeviceLinksForDefaultGroup(wiSeDevice);
            mGrpDbMethods.addDeviceToGroupLink(wiSeDevice);
        }
    }

    /**
     * Passes the unique id to the database call that prepares the device's details for offline
     * sync.
     */
    public void editDevicedetails(String uniqueId) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        if (mDb != null) {
            mDb.editDeleteDeviceDetailsForOfflineSync(uniqueId);
        }
    }

    /**
     * Returns true only when the database reports a device with this unique id.
     */
    public boolean isDeviceExist(String unique_id) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        boolean isDevice_exist = false;
        if (mDb != null) {

            if (mDb.isDeviceExist(unique_id)) {
                isDevice_exist = true;
            }
        }

        return isDevice_exist;
    }

    /**
     * Calls the one-argument status update with 1, with no QR code given.
     */
    public void updateQrData() {
        BulkPairingDBHandler mDbMethods = new BulkPairingDBHandler(mContext);

        mDbMethods.updateQrScannedStatus(1);
    }

    public void updateQrScannedStatus(String qrCode, int qrScanStatus) {

        BulkPairingDBHandler mDbMethods = new BulkPairingDBHandler(mContext);
        mDbMethods.updateQrScannedStatus(qrCode, qrScanStatus);
    }

    /**
     * The where clause is passed unchanged to the handler. Only the row count is kept, and the
     * cursor is closed before returning.
     */
    public int getScannedQrCodes(String whereClause) {

        BulkPairingDBHandler mDbMethods = new BulkPairingDBHandler(mContext);
        Cursor cur = mDbMethods.getScannedQrCodes(whereClause);
        int count = cur.getCount();
        cur.close();
        return count;
    }

    public void deleteAllPairedQrCodes() {

        BulkPairingDBHandler mDbMethods = new BulkPairingDBHandler(mContext);
        mDbMethods.deleteAllPairedQrCodes();
    }

    /**
     * Returns the user names of active bridge users in the last used sub-organization, in the
     * order the database returns them.
     */
    public List<String> getActiveBridgeUsers() {

        UserDbManager manager = new UserDbManager(mContext);
        CloudOrganizationInteractor interactor = new CloudOrganizationInteractor(mContext);
        long subOrgId = interactor.getLastSubOrganization().getSubOrgCloudId();

        ArrayList<WiSeCloudUser> mUserList = manager.getAllActiveBridgeUsers(subOrgId);
        List<String> userNames = new ArrayList<>();

        for (WiSeCloudUser model : mUserList) {

            userNames.add(model.getUserName());
        }

        return userNames;
    }

    public byte[] getSignature(int wiSeDeviceId) {
        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }
        return mDb.getSignature(wiSeDeviceId);
    }

    public WiSeDevice getDeviceModel(int deviceId) {

        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }
        return mDb.getDeviceModel(deviceId);

    }

    /**
     * Places the device in the sub-organization's default group, derives the connectible mode from
     * the mesh device, and sets status 1 for a multi-sensor. It then goes through addDevices and
     * returns its result.
     */
    public int addDeviceToUserAccount(WiSeMeshDevice device, final DeviceAdditionCallback mCallback,
                                      long subOrganizationCloudId, DevicePresenter.View mListeners) {

        WiSeGroupDbManager manager = new WiSeGroupDbManager(mContext);
        int groupId = manager.getDefaultGroupIdFromOrganizationId(subOrganizationCloudId);

        int connectibleDevice = 0;
        // In the online and offline branches, addDevices applies setDeviceDetails, which ends with
        // feedback 1. The skipped-login branch sets feedback to 1 directly.
        int feedBackEnabled = BuildConfig.DEFAULT_FEEDBACK_FLAG;

        if (device.isConnectible()) {
            connectibleDevice = 1;
        } else {
            connectibleDevice = 0;
        }

        if(device instanceof WiSeMeshMultiSensor){


            device.setStatus(1);
        }

        WiSeDevice dataItemNew = new WiSeDevice(device, -1, groupId, connectibleDevice, feedBackEnabled, -1);
        dataItemNew.setSubOrgId(subOrganizationCloudId);
        dataItemNew.setDeviceGroupId(groupId);

        return addDevices(dataItemNew, mListeners);
    }

    public boolean isExistDevice(long groupId, long deviceLongId) {
        if (mDb == null) {
            mDb = new WiSeDeviceDbManager(mContext);
        }

        return mDb.isExistDevice(groupId, deviceLongId);
    }


    public  interface DeviceAdditionCallback{
        void onSuccess();
        void onFailure(String errorMsg);
        void onOfflinePermissionRequired(OfflineActionListener listener);
    }

}
