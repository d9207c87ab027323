/*
 * Builds cloud device-management requests from local devices and passes them, with a callback
 * supplied by the caller, to the device-management interface of the cloud manager singleton. Each
 * public method creates a request and stamps it through getRequest with the stored web token,
 * phone id and root organization id from shared preferences. Most methods also add the cloud id of
 * the last sub-organization from CloudOrganizationInteractor and attach devices converted by
 * makeCloudDevice. Preferences are read again on every call, so a token or organization change
 * stored between calls is used by the next request. Results arrive through the callback; some
 * methods also return the immediate status the interface gives back.
 */
package com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.devices;

import android.content.Context;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.device.WiSeCloudDeviceConfigurationSettings;
import com.jaldevex.cloud.device.add.WiSeCloudAddDeviceRequest;
import com.jaldevex.cloud.device.delete.WiSeCloudDeleteDeviceRequest;
import com.jaldevex.cloud.device.edit.WiSeCloudEditDeviceRequest;
import com.jaldevex.cloud.device.group_association.WiSeCloudGroupAssociationModel;
import com.jaldevex.cloud.device.ota.WiSeCloudFirmwareRequest;
import com.jaldevex.cloud.device.ota.WiSeCloudFirmwareUpdateViaBridgeRequest;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiseMeshFan;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

import java.util.ArrayList;

/**
 * Sends device management requests to the cloud.
 */

public class CloudDeviceManagement {

    /**
     * Log tag passed to Logger in makeCloudDevice.
     */
    private static final String TAG = "CloudSupport";

    /**
     * Preference store that supplies the token, phone id and root organization id for every
     * request; it is built once from the context in the constructor.
     */
    WiSeSharePreferences mPref;
    /**
     * Kept so each call that needs the last sub-organization can build its own
     * CloudOrganizationInteractor.
     */
    Context mContext;

    public CloudDeviceManagement(Context context) {
        mContext = context;
        mPref = new WiSeSharePreferences(mContext);
    }
    /**
     * Asks for pairing details of one device under the sub-organization id the caller passes, not
     * the last stored sub-organization that the other methods look up.
     */
    public void getPairDetails(WiSeDevice dataItemNew,
                              WiSeCloudResponseCallback cloudResponseCallback, long mSubOrgId) {
        WiSeCloudAddDeviceRequest addDeviceRequest = new WiSeCloudAddDeviceRequest();
        addDeviceRequest = (WiSeCloudAddDeviceRequest) getRequest(addDeviceRequest);
        addDeviceRequest.setDevices(makeCloudDevice(dataItemNew));

        addDeviceRequest.setSubOrganizationId(mSubOrgId);
        addDeviceRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().getPairingDetails(addDeviceRequest, cloudResponseCallback);
    }

    // Support to call cloud methods ////////////////////////

    public void addDevice(ArrayList<WiSeDevice> dataItemNewArrayList, WiSeCloudResponseCallback cloudResponseCallback) {
        // Adds every device in the list in one request, keeping list order. The request targets
        // the last sub-organization when one is stored; otherwise no sub-organization id is set.
        WiSeCloudAddDeviceRequest addDeviceRequest = new WiSeCloudAddDeviceRequest();
        addDeviceRequest = (WiSeCloudAddDeviceRequest) getRequest(addDeviceRequest);

        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization mLastSubOrganization = mOrganizationInteractor.getLastSubOrganization();
        addDeviceRequest = (WiSeCloudAddDeviceRequest) getRequest(addDeviceRequest);
        if (mLastSubOrganization != null)
            addDeviceRequest.setSubOrganizationId(mLastSubOrganization.getSubOrgCloudId());
        addDeviceRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

        ArrayList<WiSeCloudDevice> cloudDeviceArrayList = new ArrayList<>();

        // makeCloudDevice returns null for a device with no mesh device, and that null is added as
        // is, so the cloud list always has the same size as the input list.
        for (WiSeDevice dataItem : dataItemNewArrayList) {
            cloudDeviceArrayList.add(makeCloudDevice(dataItem));
        }

        addDeviceRequest.setDevices(cloudDeviceArrayList);

        WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().addDevice(addDeviceRequest, cloudResponseCallback);

    }

    /**
     * Sends cloud devices that are already built, not local WiSeDevice objects, to linkDevice, so
     * no makeCloudDevice conversion happens here; organization ids are set the same way as in
     * addDevice.
     */
    public void addGroupLink(ArrayList<WiSeCloudDevice> dataItemArrayListCloudDevice, WiSeCloudResponseCallback cloudResponseCallback) {
        WiSeCloudAddDeviceRequest addDeviceRequest = new WiSeCloudAddDeviceRequest();
        addDeviceRequest = (WiSeCloudAddDeviceRequest) getRequest(addDeviceRequest);

        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization mLastSubOrganization = mOrganizationInteractor.getLastSubOrganization();
        addDeviceRequest = (WiSeCloudAddDeviceRequest) getRequest(addDeviceRequest);
        if (mLastSubOrganization != null)
            addDeviceRequest.setSubOrganizationId(mLastSubOrganization.getSubOrgCloudId());
        addDeviceRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

        addDeviceRequest.setDevices(dataItemArrayListCloudDevice);
        WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().linkDevice(addDeviceRequest, cloudResponseCallback);

    }

    /**
     * Converts a local device into the cloud model. Identity, versions, type, status, short id and
     * signature come from its mesh device; group, sub-organization, cloud id, optional flags and
     * shutter threshold come from the wrapper. Returns null before setting anything when there is
     * no mesh device.
     */
    private WiSeCloudDevice makeCloudDevice(WiSeDevice dataItemNew) {

        WiSeCloudDevice mCloudDevice = new WiSeCloudDevice();
        WiSeMeshDevice mMeshDevice = dataItemNew.getMeshDevice();

        if (mMeshDevice == null)
            return null;

        // default intensity
        int intensity = 0;

        // The starting intensity depends on the mesh device class: a wind sensor gets 36000, a fan
        // or T5 tube gets 50, and any other type keeps 0. The wind sensor check runs first, so it
        // wins for an object that matches both branches.
        if (mMeshDevice instanceof WiSeMeshWindSensor) {
            intensity = 36000;
        } else if (mMeshDevice instanceof WiseMeshFan || mMeshDevice instanceof WiSeMeshT5Tube) {
            intensity = 50;
        }

        mCloudDevice.setDeviceUUID(mMeshDevice.getDeviceUUID());
        mCloudDevice.setDeviceName(mMeshDevice.getDeviceName());
        mCloudDevice.setSoftwareVersion(mMeshDevice.getDeviceSoftwareVersion());
        mCloudDevice.setHardwareVersion(mMeshDevice.getDeviceHardwareVersion());
        mCloudDevice.setFirmwareVersion(mMeshDevice.getDeviceFirmwareVersion());
        mCloudDevice.setGroupId(dataItemNew.getDeviceGroupId());
        mCloudDevice.setDeviceType(mMeshDevice.getDeviceTypeId());
        mCloudDevice.setIntensity(intensity);
        mCloudDevice.setSubOrganizationId(dataItemNew.getSubOrgId());

        // -1 marks a setting the local device does not report. In that case the cloud field is not
        // set at all, so a device with connectible mode 1 sends 1, while one with -1 leaves the
        // field at the WiSeCloudDevice default.
        if (dataItemNew.getConnectibleMode() != -1)
            mCloudDevice.setConnectibleOrNot(dataItemNew.getConnectibleMode());
        // feedback enabled
        if (dataItemNew.getFeedBackEnabled() != -1)
            mCloudDevice.setFeedback(dataItemNew.getFeedBackEnabled());
        // listener capability
        if (dataItemNew.getIsListenerEnabled() != -1)
            mCloudDevice.setDeviceCapability(dataItemNew.getIsListenerEnabled());
        Logger.i(TAG, "ROBIN>>> EDIT DEVICE " + dataItemNew.getIsListenerEnabled());
        mCloudDevice.setStatus(mMeshDevice.getStatus());
        mCloudDevice.setSequenceNumber((int) mMeshDevice.getSequenceNumber());
        mCloudDevice.setShortId(mMeshDevice.getDeviceId());
        // The signature is Base64-encoded to form the pairing info; the check further down may
        // overwrite it.
        mCloudDevice.setPairingInfo(Base64Utility.encodeToBase64(mMeshDevice.getSignature()));
        mCloudDevice.setDeviceCloudId(dataItemNew.getDeviceLongId());

        // Only the max threshold shutter action is copied into a fresh settings object; every
        // other configuration setting keeps its default.
        WiSeCloudDeviceConfigurationSettings mCloudDeviceConfigurationSettings = new WiSeCloudDeviceConfigurationSettings();
        mCloudDeviceConfigurationSettings.setMaxThresholdShutterAction(dataItemNew.getMaxThresholdAction());

        mCloudDevice.setConfigurationSettings(mCloudDeviceConfigurationSettings);

        // Sensors, and any device without a signature, get a fixed placeholder string in place of
        // the encoded signature set above.
        if (mMeshDevice instanceof WiSeMeshSensor || mMeshDevice.getSignature() == null)
            mCloudDevice.setPairingInfo("No Signature for Sensor -By Android");
        return mCloudDevice;
    }

    /**
     * Edits one device in the last sub-organization. It returns only the numeric status taken from
     * the status object the interface gives back; the full result comes through the callback.
     */
    public int editDevice(WiSeDevice dataItemNew, WiSeCloudResponseCallback cloudResponseCallback) {

        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization mLastSubOrganization = mOrganizationInteractor.getLastSubOrganization();

        WiSeCloudEditDeviceRequest editDeviceRequest = new WiSeCloudEditDeviceRequest();
        editDeviceRequest = (WiSeCloudEditDeviceRequest) getRequest(editDeviceRequest);
        editDeviceRequest.setDevices(makeCloudDevice(dataItemNew));

        if (mLastSubOrganization != null)
            editDeviceRequest.setSubOrganizationId(mLastSubOrganization.getSubOrgCloudId());
        editDeviceRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

        return WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().editDevice(editDeviceRequest, cloudResponseCallback).getStatus();
    }

    /**
     * Edits one device and replaces its group association list, returning the whole status object.
     * Unlike the other single edit, no sub-organization id is set, so only the ids from getRequest
     * are sent. The result of makeCloudDevice is used directly, so the local device must have a
     * mesh device.
     */
    public WiSeCloudStatus editDevice(WiSeDevice dataItemNew, ArrayList<WiSeCloudGroupAssociationModel> mUpdatedAssociationList, WiSeCloudResponseCallback cloudResponseCallback) {

        WiSeCloudEditDeviceRequest editDeviceRequest = new WiSeCloudEditDeviceRequest();
        editDeviceRequest = (WiSeCloudEditDeviceRequest) getRequest(editDeviceRequest);

        WiSeCloudDevice mCloudDevice = makeCloudDevice(dataItemNew);
        mCloudDevice.setGroupAssociations(mUpdatedAssociationList);

        editDeviceRequest.setDevices(mCloudDevice);
        return WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().editDevice(editDeviceRequest, cloudResponseCallback);
    }

    /**
     * Bulk edit, sent through updateDevices rather than editDevice. The sub-organization and root
     * ids are set before getRequest runs; getRequest rewrites only the token, phone id and root
     * id, so the sub-organization id survives.
     */
    public void editDevice(ArrayList<WiSeDevice> dataItemNewArrayList, WiSeCloudResponseCallback cloudResponseCallback) {
        WiSeCloudEditDeviceRequest editDeviceRequest = new WiSeCloudEditDeviceRequest();
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization mLastSubOrganization = mOrganizationInteractor.getLastSubOrganization();
        if (mLastSubOrganization != null)
            editDeviceRequest.setSubOrganizationId(mLastSubOrganization.getSubOrgCloudId());
        editDeviceRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

        editDeviceRequest = (WiSeCloudEditDeviceRequest) getRequest(editDeviceRequest);
        ArrayList<WiSeCloudDevice> cloudDeviceArrayList = new ArrayList<>();

        for (WiSeDevice dataItem : dataItemNewArrayList) {
            cloudDeviceArrayList.add(makeCloudDevice(dataItem));
        }

        editDeviceRequest.setDevices(cloudDeviceArrayList);
        WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().updateDevices(editDeviceRequest, cloudResponseCallback);
    }

    /**
     * Deletes one device by cloud id alone. Here the sub-organization id goes on the device object
     * itself, not on the request as in the add and edit methods.
     */
    public void deleteDevice(long deviceId, WiSeCloudResponseCallback cloudResponseCallback) {

        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization mLastSubOrganization = mOrganizationInteractor.getLastSubOrganization();

        WiSeCloudDeleteDeviceRequest deleteDeviceRequest = new WiSeCloudDeleteDeviceRequest();
        deleteDeviceRequest = (WiSeCloudDeleteDeviceRequest) getRequest(deleteDeviceRequest);

        WiSeCloudDevice mCloudDevice = new WiSeCloudDevice();
        mCloudDevice.setDeviceCloudId(deviceId);

        if (mLastSubOrganization != null)
            mCloudDevice.setSubOrganizationId(mLastSubOrganization.getSubOrgCloudId());
        deleteDeviceRequest.setDeleteDevices(mCloudDevice);
        deleteDeviceRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

        WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().deleteDevice(deleteDeviceRequest, cloudResponseCallback);
    }


    /**
     * Deletes the given cloud devices as they are, with no sub-organization lookup, so each device
     * carries whatever sub-organization id it already holds. The root id set here is set again
     * from the same preference by getRequest.
     */
    public void deleteDevice(ArrayList<WiSeCloudDevice> dataItemNewArrayList, WiSeCloudResponseCallback cloudResponseCallback) {
        WiSeCloudDeleteDeviceRequest deleteDeviceRequest = new WiSeCloudDeleteDeviceRequest();
        deleteDeviceRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        deleteDeviceRequest = (WiSeCloudDeleteDeviceRequest) getRequest(deleteDeviceRequest);

        deleteDeviceRequest.setDeleteDevices(dataItemNewArrayList);

        WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().deleteDevice(deleteDeviceRequest, cloudResponseCallback);
    }


    /**
     * Fills the fields shared by every request from preferences and returns the same object it was
     * given. Callers rely on that to cast the result back to the concrete request type they passed
     * in.
     */
    private WiSeCloudRequest getRequest(WiSeCloudRequest request) {
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        return request;
    }

    /**
     * Sends a request to Cloud to update the device firmware via Bridge
     *
     * @param dataItemNew             device to update
     */
    public int updateFirmwareViaBridge(WiSeDevice dataItemNew, WiSeCloudResponseCallback cloudResponseCallback) {
        // Builds the bridge firmware update request around the full cloud device from
        // makeCloudDevice. Like the single-device editDevice, it returns only the numeric status
        // of the immediate result.
        WiSeCloudFirmwareUpdateViaBridgeRequest cloudFirmwareUpdateViaBridgeRequest =
                new WiSeCloudFirmwareUpdateViaBridgeRequest();

        cloudFirmwareUpdateViaBridgeRequest = (WiSeCloudFirmwareUpdateViaBridgeRequest) getRequest(cloudFirmwareUpdateViaBridgeRequest);
        cloudFirmwareUpdateViaBridgeRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization mLastSubOrganization = mOrganizationInteractor.getLastSubOrganization();

        if (mLastSubOrganization != null)
            cloudFirmwareUpdateViaBridgeRequest.setSubOrganizationId(mLastSubOrganization.getSubOrgCloudId());
        WiSeCloudDevice mCloudDevice = makeCloudDevice(dataItemNew);
        cloudFirmwareUpdateViaBridgeRequest.setDevice(mCloudDevice);

        return WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().updateFirmwareViaBridge(cloudFirmwareUpdateViaBridgeRequest, cloudResponseCallback).getStatus();
    }

    /**
     * get latest firmware details
     */

    public WiSeCloudStatus getLatestFirmwareDetails(WiSeDevice dataItemNew, WiSeCloudResponseCallback cloudResponseCallback) {

        // Follows the same steps as updateFirmwareViaBridge but on a WiSeCloudFirmwareRequest. It
        // returns the status object rather than its numeric status, and the firmware details
        // arrive through the callback.
        WiSeCloudFirmwareRequest cloudFirmwareUpdateViaBridgeRequest =
                new WiSeCloudFirmwareRequest();

        cloudFirmwareUpdateViaBridgeRequest = (WiSeCloudFirmwareRequest) getRequest(cloudFirmwareUpdateViaBridgeRequest);

        cloudFirmwareUpdateViaBridgeRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization mLastSubOrganization = mOrganizationInteractor.getLastSubOrganization();
        if (mLastSubOrganization != null)
            cloudFirmwareUpdateViaBridgeRequest.setSubOrganizationId(mLastSubOrganization.getSubOrgCloudId());
        WiSeCloudDevice mCloudDevice = makeCloudDevice(dataItemNew);
        cloudFirmwareUpdateViaBridgeRequest.setDevice(mCloudDevice);

        return WiSeConnectCloudManager.getInstance().getDeviceManagementInterface().getLatestFirmwareDetails(cloudFirmwareUpdateViaBridgeRequest, cloudResponseCallback);
    }
}
