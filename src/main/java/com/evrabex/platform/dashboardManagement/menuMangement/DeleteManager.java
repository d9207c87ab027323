/*
 * Deletes devices and groups for the dashboard, combining the mesh SDK, the cloud interactors and
 * the local offline store, and reports each outcome to a DeleteItemListener. For a device,
 * deleteDevice first sends a delete over the mesh, which bridges skip. Only after the mesh
 * confirms does deleteDeviceFormDb ask DeviceInteractor to remove the device from the cloud or
 * handle the offline case. For a group, deleteGroup looks up the stored group, applies the last
 * sub-organization id and passes it to CloudGroupInteractor. The callbacks show and hide the
 * loader, and failures carry a login state from getCurrentLoginState.
 */
package com.evrabex.platform.dashboardManagement.menuMangement;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.DevicePresenter;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.cloud.DeviceInteractor;
import com.evrabex.platform.groupManagement.GroupPresenter;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.cloud.CloudGroupInteractor;
import com.evrabex.platform.offlineSupport.DeleteItemListener;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.offlineSupport.OfflineError;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.utility.ErrorHandler;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

import java.util.ArrayList;

public class DeleteManager extends BaseActivity {

    /**
     * Used for SDK calls, preferences and loaders. The mesh failure path in deleteDevice casts it
     * to Activity, so it must be an Activity whenever a mesh delete can fail.
     */
    Context mContext;
    final String TAG = "DeleteItem";
    CloudGroupInteractor mGroupInteractor;
    DeviceInteractor mDeviceInteractor;
    /**
     * Read by getCurrentLoginState for the skipped-login flag.
     */
    WiSeSharePreferences mPref;


    public DeleteManager(Context ctx) {
        mGroupInteractor = new CloudGroupInteractor();
        mDeviceInteractor = new DeviceInteractor();
        this.mContext = ctx;
        byte[] networkKey = WiSeConnectUtils.getInstance(mContext).getNetworkKey();
        long networkId = WiSeConnectUtils.getInstance(mContext).getNetworkId();
        int sourceId = WiSeConnectUtils.getInstance(mContext).getSourceId();
        final WiseNetworkInfo nInfo = new WiseNetworkInfo(networkId, networkKey, sourceId);
        // Every construction calls WiSeConnect.initialise with the network id, key and source id
        // currently stored in WiSeConnectUtils.
        WiSeConnect.initialise(mContext, nInfo);
        mPref = new WiSeSharePreferences(mContext);

    }


    public void deleteDevice(final WiSeMeshDevice wiSeMeshDevice, final long groupCloudId, final DeleteItemListener deleteItemListener) {

        // Bridge devices skip the mesh delete and go straight to the cloud and local removal in
        // deleteDeviceFormDb.
        if (WiSeDeviceType.isBridge(wiSeMeshDevice.getDeviceTypeId())) {
            deleteDeviceFormDb(wiSeMeshDevice, groupCloudId, deleteItemListener);
        } else {
            // The sequence number is advanced before the mesh request, so the delete goes out with
            // a fresh value. Example: a device at 10 sends with 11, and if the success callback
            // brings no device it ends at 14.
            long sequenceNumber = wiSeMeshDevice.getSequenceNumber() + 1;
            wiSeMeshDevice.setSequenceNumber(sequenceNumber);
            WiSeOperationListener cb = new WiSeOperationListener() {

                @Override
                public void onSuccess(WiSeMeshDevice device, Object optionalParameter, int reqTag, long networkId) {
                }

                @Override
                public void onSuccess(WiSeMeshDevice deviceFromSDk, int reqTag, long networkId) {
                    Logger.i(TAG, "DELETE DEVICE DONE||DELETE DEVICE DONE||DELETE DEVICE DONE||DELETE DEVICE DONE||DELETE DEVICE DONE||");
                    if (deviceFromSDk != null) {
                        // When the SDK returns a device, its sequence number becomes the new local
                        // value. Otherwise the local count is advanced by 3.
                        wiSeMeshDevice.setSequenceNumber(deviceFromSDk.getSequenceNumber());
                    } else
                        wiSeMeshDevice.setSequenceNumber(wiSeMeshDevice.getSequenceNumber() + 3);

                    // The device is removed from the cloud and the local store only after the mesh
                    // confirms the delete.
                    deleteDeviceFormDb(wiSeMeshDevice, groupCloudId, deleteItemListener);
                }

                @Override
                public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int reqTag) {

                    if (device != null) {
                        wiSeMeshDevice.setSequenceNumber(device.getSequenceNumber());
                    } else
                        wiSeMeshDevice.setSequenceNumber(wiSeMeshDevice.getSequenceNumber() + 3);

                    // On failure the updated sequence number is still persisted, so the next mesh
                    // command starts from it rather than from the old value.
                    mDeviceInteractor.updateDeviceSequenceNumber(wiSeMeshDevice);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            DisplayInfo.dismissLoader(mContext);
                        }
                    });
                    // Error code 1000 is not reported to the listener. Every other code is
                    // reported as a device-side deletion failure, together with the current login
                    // state.
                    if (errorCode.getErrorCode() != 1000) {
                        WiSeDevice wiSeDeviceDataModel = mDeviceInteractor.getDeviceModel(wiSeMeshDevice.getDeviceId());
                        if (deleteItemListener != null) {
                            deleteItemListener.onDeleteDeviceItemFailed(wiSeDeviceDataModel, getCurrentLoginState(), new OfflineError(ErrorHandler.DEVICE_DELETION_IN_DEVICE_FAILED, "DEVICE_DELETED_FAILED"));
                        }
                    }


                }

                @Override
                public void onSuccess(WiSeMeshDevice device, long networkId) {

                }

                @Override
                public void onFailure(WiSeMeshDevice device, int errorCode) {

                }

                @Override
                public byte[] gotDeviceToConnect(BluetoothDevice btDevice, long networkId,
                                                 int shortId) {
                    // Answers the SDK's request with the signature that DeviceInteractor holds for
                    // that short id.
                    return mDeviceInteractor.getSignature(shortId);
                }
            };

            // The returned status only says whether the request was accepted; the actual result
            // arrives later through cb.
            WiSeMeshStatus status = wiSeMeshDevice.deleteDeviceFromMesh(mContext, cb);
            int statusCode = status.getStatusCode();

            // The loader is shown only when the mesh request was accepted with status 0. Any other
            // status reports OfflineError 301 to the listener without a loader.
            if (statusCode == 0) {
                DisplayInfo.showLoader(mContext, mContext.getString(R.string.deleting_device));
            } else if (deleteItemListener != null) {
                WiSeDevice wiSeDeviceDataModel = mDeviceInteractor.getDeviceModel(wiSeMeshDevice.getDeviceId());
                deleteItemListener.onDeleteDeviceItemFailed(wiSeDeviceDataModel, getCurrentLoginState(), new OfflineError(ErrorHandler.DEVICE_DELETION_IN_DEVICE_FAILED, "DEVICE_DELETED_FAILED"));
            }
        }
    }

    /**
     * Maps the mesh device to its stored model and passes it to DeviceInteractor.deleteDevices
     * with groupCloudId. The presenter callbacks become listener calls: success code 2 after a
     * cloud delete, 3 when login was skipped and 1 after an offline action. These mirror the
     * values getCurrentLoginState returns.
     */
    public void deleteDeviceFormDb(final WiSeMeshDevice device, long groupCloudId, final DeleteItemListener deleteItemListener) {

        DevicePresenter.View mListener = new DevicePresenter.View() {
            @Override
            public void OnFailure(int errorCode, String message) {

            }

            @Override
            public void onNetWorkFailure(String errorMessage) {

            }

            @Override
            public void OnShowProgress(String message) {
                // Loader show and dismiss requests from the interactor are forwarded to
                // DisplayInfo on mContext.
                DisplayInfo.showLoader(mContext, message);
            }

            @Override
            public void OnShowAlert(String message) {

            }

            @Override
            public void onDismissLoader() {
                DisplayInfo.dismissLoader(mContext);

            }

            @Override
            public void onOfflineAction(final WiSeDevice device) {
                // The user is asked through showOfflineHandlingAlert whether to act offline, and
                // nothing changes locally until onOfflineActionSelected runs.
                OfflineActionListener offlineActionListener = new OfflineActionListener() {

                    @Override
                    public void onOfflineActionSelected() {

                        // A negative long id marks a device that exists only locally, so it is
                        // removed from the local database. A positive id is instead passed by UUID
                        // to editDevicedetails rather than deleted.
                        if (device.getDeviceLongId() < 0) {
                            if (device != null && device.getMeshDevice().getDeviceUUID() != null) {
                                mDeviceInteractor.deleteDeviceFromLocalDb(device);
                            }
                        } else if (device.getDeviceLongId() > 0 && device != null && device.getMeshDevice().getDeviceUUID() != null)
                            mDeviceInteractor.editDevicedetails(device.getMeshDevice().getDeviceUUID());
                        if (deleteItemListener != null) {

                            // The device is read back by long id after the local change, so the
                            // listener receives whatever DeviceInteractor now returns for it.
                            WiSeDevice deviceDataItemNew = mDeviceInteractor.getDevice(device.getDeviceLongId());
                            deleteItemListener.onDeleteDeviceItemSuccess(deviceDataItemNew, 1);
                        }
                    }


                    @Override
                    public void onOfflineActionCanceled() {
                        // Cancelling only dismisses the loader, and the listener gets no callback
                        // in this case.
                        DisplayInfo.dismissLoader(mContext);
                    }
                };

                showOfflineHandlingAlert(mContext, offlineActionListener);
            }

            @Override
            public void onSkipLogin(WiSeDevice device) {
                if (deleteItemListener != null) {
                    deleteItemListener.onDeleteDeviceItemSuccess(device, 3);
                }

            }

            @Override
            public void onDeviceEditedFailure(String errorMessage) {
            }

            @Override
            public void onDeviceDeletedFailure(WiSeDevice device, WiSeCloudError wiseCloudError) {
                if (deleteItemListener != null) {
                    deleteItemListener.onDeleteDeviceItemFailed(device, getCurrentLoginState(), new OfflineError(wiseCloudError));
                }

            }

            @Override
            public void onNewDeviceCreated(WiSeDevice device) {

            }

            @Override
            public void onDeviceEdited(WiSeDevice device) {

            }

            @Override
            public void onDeviceDeleted(WiSeDevice device) {
                if (deleteItemListener != null) {
                    deleteItemListener.onDeleteDeviceItemSuccess(device, 2);
                }

            }

            @Override
            public void onDeviceActionFailure(int errorCode, String message) {

            }

            @Override
            public void onUnSecuredPairing(WiSeScanResult device, boolean isConnectable, byte[] connectSignature, int netSign) {

            }

            @Override
            public void onDoPairing(WiSeScanResult device, boolean isConnectable, byte[] connectSignature, int netSign) {

            }

            @Override
            public void onRestoreGroupSuccess(WiSeMeshDevice device) {

            }

            @Override
            public void onRestoreGroupFailure() {

            }
        };

        // The mesh device is mapped back to its stored data model by device id before the cloud
        // call.
        WiSeDevice deviceDataModel = mDeviceInteractor.getDeviceModel(device.getDeviceId());
        mDeviceInteractor.deleteDevices(deviceDataModel, groupCloudId, mListener);

    }

    /**
     * Resolves the stored group by mesh short id and sub-organization id, then deletes that stored
     * copy rather than groupDataModel. Both listener callbacks report the stored copy with code 2.
     */
    public void deleteGroup(final WiSeGroup groupDataModel, final DeleteItemListener deleteItemListener) {

        WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
        WiSeGroup groupInfo = mGroupInteractor.getGroupInfo(groupDataModel.getMeshGroup().getGroupShortId(), groupDataModel.getSubOrgId());

        final WiSeGroup finalGroupDataModel = groupInfo;
        GroupPresenter.View cloudCallback = new GroupPresenter.View() {
            @Override
            public void OnFailure(int errorCode, String errorMessage) {

            }

            @Override
            public void onNetWorkFailure(String errorMessage) {

            }

            @Override
            public void OnShowProgress(String message) {
                DisplayInfo.showLoader(mContext, message);
            }

            @Override
            public void OnShowAlert(String message) {
                DisplayInfo.showToast(mContext, message);
            }

            @Override
            public void onDismissLoader() {
                DisplayInfo.dismissLoader(mContext);
            }

            @Override
            public void onNewGroupCreated(ArrayList<WiSeGroup> groupDataItemNewArrayList) {

            }

            @Override
            public void onGroupEdited(ArrayList<WiSeGroup> groupDataItemNews) {

            }

            @Override
            public void onGroupDeleted(ArrayList<WiSeGroup> groupDataItemNews) {

            }

            @Override
            public void onNewGroupCreated(WiSeGroup groupDataItemNews) {

            }

            @Override
            public void onGroupEdited(WiSeGroup groupDataItemNews) {

            }

            @Override
            public void onGroupDeleted(WiSeGroup groupDataItemNews) {
                if (deleteItemListener != null) {
                    deleteItemListener.onDeleteGroupItemSuccess(finalGroupDataModel, 2);

                }
            }

            @Override
            public void onGroupActionFailure(int errorCode, String errorMessage) {

                // Cloud failures are wrapped in an OfflineError that carries the interactor's
                // error code and message.
                OfflineError error = new OfflineError();
                error.setErrorCode(errorCode);
                error.setErrorMessage(errorMessage);
                if (deleteItemListener != null) {
                    deleteItemListener.onDeleteGroupItemFailed(finalGroupDataModel, 2, error);
                }

            }

            @Override
            public void onOfflineAction(WiSeGroup groupDataItemNews) {
                // Offline handling happens only when the offline-mode preference is set; otherwise
                // the action is ignored and the listener is not called.
                boolean isOfflineEnabled = mPref.getBooleanPrefValue("is_offline_mode_enabled");
                if (isOfflineEnabled) {
                    // A negative cloud id is deleted from the local database. A positive id is
                    // edited only when it survives a cast to int: 5 passes, while 4294967297 casts
                    // to 1 and is left untouched.
                    if (groupDataItemNews.getGroupCloudId() < 0) {
                        mGroupInteractor.deleteGroupToDB(groupDataItemNews.getGroupCloudId());
                    } else if (groupDataItemNews.getGroupCloudId() > 0 && groupDataItemNews.getGroupCloudId() == (int) groupDataItemNews.getGroupCloudId())
                        mGroupInteractor.editGroupToDb(groupDataItemNews.getGroupCloudId());

                }

            }
        };

        CloudOrganizationInteractor mOrganizationInteractor;
        mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        // When the last sub-organization exists and has a positive cloud id, it replaces the
        // looked-up group's sub-org id before the cloud delete.
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
        if (subOrganization != null && subOrganization.getSubOrgCloudId() > 0) {
            long subOrgId = subOrganization.getSubOrgCloudId();
            groupInfo.setSubOrgId(subOrgId);
        }
        mGroupInteractor.deleteGroup(groupInfo, cloudCallback);
    }

    /*---------------------------UTILITY FUNCTIONS----------------------------*/


    private int getCurrentLoginState() {
        // Returns 3 when login was skipped, 2 when logged in with an internet connection and 1
        // when logged in without one. The skipped-login flag is checked first, so connectivity
        // does not affect the 3 case.
        boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        int loginState;
        if (isUserSkippedLogin) {
            loginState = 3;
        } else {
            if (MyNetworkUtility.checkInternetConnection(mContext)) {
                loginState = 2;
            } else {
                loginState = 1;
            }

        }
        return loginState;
    }
}
