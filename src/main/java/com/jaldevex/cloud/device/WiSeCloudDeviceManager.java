/*
 * Builds cloud HTTP requests for device records, their pairing keys and their firmware, queues
 * them, and turns each JSON reply into a typed response for the caller. Each public operation
 * follows the same path. It validates the callback and request where it checks them, and builds a
 * JSON body or query URL from the request's devices. It sets the token, phoneId and organizationId
 * headers, wraps everything in a WiSeCloudNetworkRequest with an anonymous CloudAPICallback, and
 * checks it in to the shared WiSeQueueManagement singleton. The returned WiSeCloudStatus carries
 * either the validation error or the queue's answer and position. The server reply arrives later
 * through the CloudAPICallback, which counts only Status.statusCode 20001 as success, parses Data,
 * and forwards the result to the caller's WiSeCloudResponseCallback.
 */
package com.jaldevex.cloud.device;

import android.content.Context;
import android.text.TextUtils;

import com.jaldevex.cloud.DeleteModel;
import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.device.add.WiSeCloudAddDeviceRequest;
import com.jaldevex.cloud.device.add.WiSeCloudAddDeviceResponse;
import com.jaldevex.cloud.device.add.WiSeCloudAddTagDeviceResponse;
import com.jaldevex.cloud.device.delete.WiSeCloudDeleteDeviceRequest;
import com.jaldevex.cloud.device.delete.WiSeCloudDeleteDeviceResponse;
import com.jaldevex.cloud.device.edit.WiSeCloudEditDeviceRequest;
import com.jaldevex.cloud.device.edit.WiSeCloudEditDeviceResponse;
import com.jaldevex.cloud.device.get.WiSeCloudGetAllDevicesRequest;
import com.jaldevex.cloud.device.get.WiSeCloudGetAllDevicesResponse;
import com.jaldevex.cloud.device.get.get_device_details.WiSeCloudGetDeviceDetailsRequest;
import com.jaldevex.cloud.device.get.get_device_details.WiSeCloudGetDeviceDetailsResponse;
import com.jaldevex.cloud.device.group_association.WiSeCloudGroupAssociationModel;
import com.jaldevex.cloud.device.ota.WiSeCloudFirmwareRequest;
import com.jaldevex.cloud.device.ota.WiSeCloudFirmwareResponse;
import com.jaldevex.cloud.device.ota.WiSeCloudFirmwareUpdateViaBridgeRequest;
import com.jaldevex.cloud.device.ota.WiSeCloudFirmwareUpdateViaBridgeResponse;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.utils.Utility;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is main class responsible for the initialization of device registration operations.
 */
public class WiSeCloudDeviceManager implements WiSeCloudDeviceInterface {

    /**
     * Prefix for every exception message and log line raised by this class, so a null callback
     * reads as "WiSeAppRegistrationManger : WiSeCloudResponseCallback is Null".
     */
    private static final String TAG = "WiSeAppRegistrationManger";
    /**
     * Read once, when the manager instance is created; every request URL is this value plus a
     * relative path such as "device", joined with no separator, so the base URL must already end
     * with whatever separator those paths need, and a later base URL change is not seen by an
     * existing instance.
     */
    String baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();

    Context mContext;
    /**
     * Written by several operations, but the anonymous CloudAPICallbacks refer to the method
     * parameter named callback, which shadows this field, so each reply goes to the callback
     * passed with its own request rather than to whichever one was stored last.
     */
    WiSeCloudResponseCallback callback;

    /**
     * Refreshed from WiSeQueueManagement.getInstance() just before each check-in and used only to
     * enqueue a request and read its queue position.
     */
    WiSeQueueManagement mWiSeQueueManagement;

    /**
     * This method is used to add(Create) or edit devices. {@link WiSeCloudDeviceInterface#addDevice(WiSeCloudAddDeviceRequest, WiSeCloudResponseCallback)}
     * request and call server to perform the operation of adding the device and returns the response to the device layer
     *
     * @param wiSeCloudAddDeviceRequest this will contain the information of the device hardware and software details.
     * @param callback                  contains the callback to the registered device and returns the devices after successful
     *                                  operation in the form of list.
     * @return the queue status of this request
     * @throws IllegalArgumentException in case if the response callback is null
     * @throws NullPointerException     in case if the request object is null
     */
    @Override
    public WiSeCloudStatus addDevice(final WiSeCloudAddDeviceRequest wiSeCloudAddDeviceRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {
        //Callback validation
        if (callback == null) {
            // The callback is checked before the request, so a call with both null raises
            // IllegalArgumentException rather than NullPointerException.
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        //Request validation
        if (wiSeCloudAddDeviceRequest == null) {
            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }
        // validateRequest returns 0 when the request may be sent; any other value is copied into
        // the returned status and nothing is built or queued.
        int errorCode = wiSeCloudAddDeviceRequest.validateRequest();
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(errorCode);
        if (errorCode == 0) {

            // Stores the callback in the shared field; the reply handler below still uses the
            // parameter, so concurrent calls do not overwrite each other's destination.
            this.callback = callback;
            // Reply handler for this request, run by the network layer once the queued call
            // completes; it closes over the request so the caller gets back the same request
            // object it submitted alongside the parsed response.
            final CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject responseObject) {

                    //JSON Object parsing
                    WiSeCloudResponse wiSeCloudResponse = new WiSeCloudAddDeviceResponse(responseObject);
                    // editDevice hands its edit request to this method (the call compiles, so the
                    // edit request type is assignable to the add request type); this instanceof
                    // check gives edit calls a WiSeCloudEditDeviceResponse built from the same
                    // JSON instead of the add response.
                    if (wiSeCloudAddDeviceRequest instanceof WiSeCloudEditDeviceRequest) {
                        wiSeCloudResponse = new WiSeCloudEditDeviceResponse(responseObject);
                    }

                    // Expected reply shape is
                    // {"Response":{"Status":{"statusCode","statusMessage"},"Data":[...]}}; no
                    // Response object gives error 106 "Invalid Response", a Response without
                    // Status gives 106 "Server response empty", and a Status with any code other
                    // than 20001 is passed to the caller unchanged.
                    if (responseObject.optJSONObject("Response") != null) {
                        JSONObject jObject = responseObject.optJSONObject("Response");
                        JSONObject statusObject = jObject.optJSONObject("Status");
                        // Only status code 20001 counts as success; the response's status code,
                        // message and local receive time (System.currentTimeMillis) are stamped
                        // before the device list is parsed.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            // A successful status with Data absent or not an array is still a
                            // failure, reported as code 105 "Invalid Response".
                            JSONArray jsonArray = jObject.optJSONArray("Data");
                            if (jsonArray != null) {
                                ArrayList<WiSeCloudDevice> wiSeCloudDeviceArrayList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    // Entries that are not JSON objects are skipped without
                                    // notice, so the parsed list can be shorter than Data; an
                                    // array of three where the middle entry is a number yields two
                                    // devices.
                                    JSONObject dataObject = jsonArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        // Per-device result: status defaults to -1 and message to
                                        // a fixed text when the server leaves them out; the
                                        // overall call is still reported as a success, so callers
                                        // must inspect each device's response status to see which
                                        // entries were accepted.
                                        int responseStatus = dataObject.optInt("status", -1);
                                        String responseStatusMessage = dataObject.optString("message", "No Response Message From Server");
                                        WiSeCloudDevice wiSeCloudDevice = new WiSeCloudDevice();
                                        // The opt getters never throw: a missing deviceId becomes
                                        // 0, missing strings become "", and only optJSONObject and
                                        // optJSONArray return null, so customData and the nested
                                        // arrays below can be null.
                                        wiSeCloudDevice.setDeviceCloudId(dataObject.optLong("deviceId"));

                                        wiSeCloudDevice.setDeviceName(dataObject.optString("deviceName"));
                                        wiSeCloudDevice.setDeviceUUID(dataObject.optString("deviceUuid"));
                                        wiSeCloudDevice.setShortId(dataObject.optInt("deviceMeshId"));
                                        wiSeCloudDevice.setGroupId(dataObject.optInt("groupId"));
                                        // customData stays null when the reply has no object under
                                        // that key; the request builder below also skips a null or
                                        // empty customData.
                                        wiSeCloudDevice.setCustomData(dataObject.optJSONObject("customData"));
                                        // tempId is read back from each reply entry; the request
                                        // side sends each device's tempId, so the two can be
                                        // paired.
                                        wiSeCloudDevice.setTempId(dataObject.optLong("tempId"));
                                        wiSeCloudDevice.setDeviceIconId(dataObject.optInt("iconId"));
                                        wiSeCloudDevice.setDeviceIconUrl(dataObject.optString("iconUrl"));
                                        wiSeCloudDevice.setResponseStatus(responseStatus);
                                        wiSeCloudDevice.setResponseMessage(responseStatusMessage);
                                        wiSeCloudDevice.setSecurityCode(dataObject.optString("securityCode"));
                                        wiSeCloudDevice.setControlElement(dataObject.optInt("controlElement"));
                                        wiSeCloudDevice.setGroupCapability(dataObject.optInt("groupCapability"));
                                        wiSeCloudDevice.setDeviceCapability(dataObject.optInt("deviceCapability"));
                                        wiSeCloudDevice.setListenIbeacon(dataObject.optInt("listenTpb"));
                                        wiSeCloudDevice.setSensorCapability(dataObject.optInt("sensorCapability"));
                                        wiSeCloudDevice.setSceneCapability(dataObject.optInt("sceneCapability"));
                                        wiSeCloudDevice.setScheduleCapability(dataObject.optInt("scheduleCapability"));
                                        JSONArray groupAssociationArray = dataObject.optJSONArray("groupAssociationDetails");
                                        // The reply's organizationId becomes the device's
                                        // sub-organization id, which the request builder sends
                                        // back out under the same key.
                                        wiSeCloudDevice.setSubOrganizationId(dataObject.optLong("organizationId"));
                                        wiSeCloudDevice.setPairingInfo(dataObject.optString("pairingInfo"));
                                        wiSeCloudDevice.setSequenceNumber(dataObject.optInt("deviceSequenceNumber"));
                                        wiSeCloudDevice.setFeedback(dataObject.optInt("feedback"));
                                        wiSeCloudDevice.setConnectibleOrNot(dataObject.optInt("conOrNot"));
                                        wiSeCloudDevice.setFirmwareVersion(dataObject.optString("fmVersion"));
                                        wiSeCloudDevice.setSoftwareVersion(dataObject.optString("swVersion"));
                                        wiSeCloudDevice.setHardwareVersion(dataObject.optString("hwVersion"));
                                        wiSeCloudDevice.setDeviceType(dataObject.optInt("deviceType"));
                                        wiSeCloudDevice.setFadeTime(dataObject.optInt("fadeTime"));
                                        wiSeCloudDevice.setFadeRate(dataObject.optInt("fadeRate"));
                                        wiSeCloudDevice.setBaudRate(dataObject.optInt("baudRate"));
                                        wiSeCloudDevice.setMinIntensity(dataObject.optInt("minIntensity"));
                                        wiSeCloudDevice.setMaxIntensity(dataObject.optInt("maxIntensity"));
                                        // parentId is read with optLong, so a missing parent
                                        // becomes 0; the request builder always sends this value.
                                        wiSeCloudDevice.setDeviceParentCloudId(dataObject.optLong("parentId"));


                                        // Created even when the reply has no associations, so
                                        // every parsed device ends up with a non-null (possibly
                                        // empty) group association list.
                                        ArrayList<WiSeCloudGroupAssociationModel> iWiSeCloudGroupAssociationModels = new ArrayList<>();
                                        if (groupAssociationArray != null && groupAssociationArray.length() > 0) {

                                            for (int k = 0; k < groupAssociationArray.length(); k++) {
                                                JSONObject groupAssociationObject = groupAssociationArray.optJSONObject(k);

                                                if (groupAssociationObject != null) {
                                                    // Each association is keyed by its groupId; entries
                                                    // that are not JSON objects are skipped the same way
                                                    // as device entries.
                                                    WiSeCloudGroupAssociationModel wiSeCloudGroupAssociationModel = new WiSeCloudGroupAssociationModel(groupAssociationObject.optInt("groupId"));

                                                    wiSeCloudGroupAssociationModel.setAction(groupAssociationObject.optInt("action"));
                                                    wiSeCloudGroupAssociationModel.setControlElement(groupAssociationObject.optInt("controlElement"));
                                                    wiSeCloudGroupAssociationModel.setCategory(groupAssociationObject.optInt("category"));
                                                    wiSeCloudGroupAssociationModel.setStatusResponseCode(groupAssociationObject.optInt("status"));
                                                    wiSeCloudGroupAssociationModel.setStatusResponseMessage(groupAssociationObject.optString("message"));
                                                    wiSeCloudGroupAssociationModel.setBleStatus(groupAssociationObject.optInt("bleStatus"));
                                                    wiSeCloudGroupAssociationModel.setPropertyEnable(groupAssociationObject.optInt("propertyEnable"));
                                                    // setGroupProperty runs inside a try with an empty
                                                    // catch, so any exception from it drops only the
                                                    // property details while the association itself is
                                                    // still added.
                                                    try {
                                                        wiSeCloudGroupAssociationModel.setGroupProperty(groupAssociationObject.optJSONObject("propertyDetails"));
                                                    } catch (Exception e) {
                                                    }
                                                    iWiSeCloudGroupAssociationModels.add(wiSeCloudGroupAssociationModel);
                                                }
                                            }

                                        }


                                        // PIR trigger settings are read only when
                                        // customTriggerData has at least one entry; otherwise
                                        // setPirTriggerSettingses is never called and the device
                                        // keeps whatever its own default is.
                                        JSONArray customtriggerData = dataObject.optJSONArray("customTriggerData");
                                        if (customtriggerData != null && customtriggerData.length() > 0) {
                                            ArrayList<WiSeCloudPirTriggerSettings> wiSeCloudPirTriggerSettingses = null;

                                            for (int j = 0; j < customtriggerData.length(); j++) {
                                                JSONObject custompirsettingsTriggerObj = customtriggerData.optJSONObject(j);
                                                // The list is created lazily on the first entry;
                                                // because the loop only runs for a non-empty array,
                                                // the list passed to the device is never null or
                                                // empty.
                                                if (wiSeCloudPirTriggerSettingses == null) {
                                                    wiSeCloudPirTriggerSettingses = new ArrayList<>();
                                                }
                                                WiSeCloudPirTriggerSettings wiSeCloudPirTriggerSettings = new WiSeCloudPirTriggerSettings();
                                                // Each trigger entry maps turnOffTime,
                                                // turnOffIntensity, turnOnIntensity, enableStatus
                                                // and level onto the settings object; the request
                                                // builder writes the same five keys back.
                                                wiSeCloudPirTriggerSettings.setTurnOffTime((custompirsettingsTriggerObj.optInt("turnOffTime")));
                                                wiSeCloudPirTriggerSettings.setOffIntensity(custompirsettingsTriggerObj.optInt("turnOffIntensity"));
                                                wiSeCloudPirTriggerSettings.setOnIntensity(custompirsettingsTriggerObj.optInt("turnOnIntensity"));
                                                wiSeCloudPirTriggerSettings.setTriggerEnable(custompirsettingsTriggerObj.optInt("enableStatus"));
                                                wiSeCloudPirTriggerSettings.setTriggerLevel(custompirsettingsTriggerObj.optInt("level"));
                                                wiSeCloudPirTriggerSettingses.add(wiSeCloudPirTriggerSettings);
                                            }
                                            wiSeCloudDevice.setPirTriggerSettingses(wiSeCloudPirTriggerSettingses);
                                        }
                                        // Association list and per-device result are attached
                                        // here, after all scalar fields, so the device is complete
                                        // before it is added to the result list.
                                        wiSeCloudDevice.setGroupAssociations(iWiSeCloudGroupAssociationModels);
                                        wiSeCloudDevice.setResponseStatus(responseStatus);
                                        wiSeCloudDevice.setResponseMessage(responseStatusMessage);
                                        WiSeCloudDeviceConfigurationSettings mWiSeCloudDeviceConfigurationSettings = new WiSeCloudDeviceConfigurationSettings();
                                        // The three sensor values default to -1 rather than 0 when
                                        // absent, so a caller can tell "not reported" from a
                                        // reported zero; the other configuration fields default to
                                        // 0.
                                        mWiSeCloudDeviceConfigurationSettings.setSensorDistanceRange(dataObject.optInt("sensorDistanceRange", -1));
                                        mWiSeCloudDeviceConfigurationSettings.setSensorSensitivity(dataObject.optInt("sensorSensitivity", -1));
                                        mWiSeCloudDeviceConfigurationSettings.setSensorOutputTimeInterval(dataObject.optInt("sensorOutputTimeInterval", -1));
                                        // baudRate is stored both on the device and inside its
                                        // configuration settings from the same reply key.
                                        mWiSeCloudDeviceConfigurationSettings.setBaudRate(dataObject.optInt("baudRate"));
                                        mWiSeCloudDeviceConfigurationSettings.setPirLedIndicator(dataObject.optInt("auxPkt"));
                                        mWiSeCloudDeviceConfigurationSettings.setDeviceUartCapability(dataObject.optInt("deviceUart"));
                                        mWiSeCloudDeviceConfigurationSettings.setPirTriggerOnIntensity(dataObject.optInt("turnOnIntensity"));
                                        mWiSeCloudDeviceConfigurationSettings.setPirLockTime(dataObject.optInt("devPirTimer"));
                                        mWiSeCloudDeviceConfigurationSettings.setLdrLockTime(dataObject.optInt("devLdrTimer"));
                                        mWiSeCloudDeviceConfigurationSettings.setLightAmbiance(dataObject.optInt("ambientLightStatus"));
                                        mWiSeCloudDeviceConfigurationSettings.setDeviceDataReset(dataObject.optInt("deviceDataReset"));
                                        mWiSeCloudDeviceConfigurationSettings.setDimCurve(dataObject.optInt("dimCurve"));
                                        mWiSeCloudDeviceConfigurationSettings.setDeviceLampStatus(dataObject.optInt("deviceLampStatus"));
                                        mWiSeCloudDeviceConfigurationSettings.setSystemLampStatus(dataObject.optInt("systemLampStatus"));
                                        // The configuration object is always attached, even when
                                        // the reply carries none of its keys, so
                                        // getConfigurationSettings is non-null for every device
                                        // parsed here.
                                        wiSeCloudDevice.setConfigurationSettings(mWiSeCloudDeviceConfigurationSettings);
                                        wiSeCloudDevice.setSensorEnabled(dataObject.optInt("sensorEnabled"));
                                        // Vendor MAC address and key come from macAdd and
                                        // securityKey; missing keys become empty strings.
                                        wiSeCloudDevice.setVendorDeviceMacAddress(dataObject.optString("macAdd"));
                                        wiSeCloudDevice.setVendorDeviceKey(dataObject.optString("securityKey"));
                                        wiSeCloudDeviceArrayList.add(wiSeCloudDevice);
                                    }
                                }
                                ((WiSeCloudAddDeviceResponse) wiSeCloudResponse).setDeviceArrayList(wiSeCloudDeviceArrayList);
                                // Success is reported once the list is built, whatever the
                                // individual device statuses say.
                                if (callback != null) {
                                    callback.onSuccess(wiSeCloudAddDeviceRequest, wiSeCloudResponse);
                                }
                            } else {
                                if (callback != null) {

                                    // Data missing on a successful status reports 105, while the
                                    // branches below use 106, so the code tells the caller which
                                    // part of the reply was absent.
                                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(105).setErrorMessage("Invalid Response"));
                                }
                            }
                        } else if (statusObject != null) {
                            // The server's own status code and message become the error, then the
                            // message is logged at error level.
                            if (callback != null) {
                                int errorCode = jObject.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = jObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                            }
                            Logger.e(TAG, jObject.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            // Response present but without a Status object.
                            if (callback != null) {
                                callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            // No Response object at all in the reply.
                            callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Invalid Response"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray responseArray) {

                    //No Implementation provided yet
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Transport-level failures pass through with the network layer's code and
                    // message unchanged.
                    if (callback != null) {
                        callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            // The request body is a JSON array with one object per non-null device, in list order;
            // the device list must be non-null because its size is read directly.
            HashMap<String, String> headerMap = new HashMap<>();
            JSONArray deviceArray = new JSONArray();
            try {
                // The list is re-read through getDeviceArrayList on every pass and every access;
                // the loop assumes it returns the same list each time.
                for (int i = 0; i < wiSeCloudAddDeviceRequest.getDeviceArrayList().size(); i++) {
                    WiSeCloudDevice wiSeCloudDevice = wiSeCloudAddDeviceRequest.getDeviceArrayList().get(i);
                    // Null entries in the device list are skipped and produce no body element.
                    if (wiSeCloudDevice != null) {
                        JSONObject jObject = new JSONObject();

                        // deviceId is sent only for a positive cloud id, so a device with id 0
                        // goes without one while a known device such as id 57 carries
                        // "deviceId":57.
                        if (wiSeCloudDevice.getDeviceCloudId() > 0) {
                            jObject.put("deviceId", wiSeCloudDevice.getDeviceCloudId());
                        }
                        // Name, organization, UUID and mesh id are always written, whatever their
                        // values.
                        jObject.put("deviceName", wiSeCloudDevice.getDeviceName());
                        jObject.put("organizationId", wiSeCloudDevice.getSubOrganizationId());
                        jObject.put("deviceUuid", wiSeCloudDevice.getDeviceUUID());
                        jObject.put("deviceMeshId", wiSeCloudDevice.getShortId());

                        //LIGHT
                        if (wiSeCloudDevice.getDeviceCapability() >= 0) {
                            // For these capability fields a negative value means "not set" and the
                            // key is left out: deviceCapability -1 is omitted, while 0 is sent.
                            jObject.put("deviceCapability", wiSeCloudDevice.getDeviceCapability());
                        }
                        if (wiSeCloudDevice.getListenIbeacon() >= 0) {
                            jObject.put("listenTpb", wiSeCloudDevice.getListenIbeacon());
                        }
                        // pairingInfo is always written; with org.json a null value leaves the key
                        // out rather than writing JSON null.
                        jObject.put("pairingInfo", wiSeCloudDevice.getPairingInfo());

                        if (wiSeCloudDevice.getCool() >= 0) {
                            jObject.put("cool", wiSeCloudDevice.getCool());
                        }
                        if (wiSeCloudDevice.getIntensity() >= 0) {
                            jObject.put("intensity", wiSeCloudDevice.getIntensity());
                        }
                        // rgb is converted to text by Utility.colorCodeToString, and the key is
                        // sent only when that text is non-empty.
                        if (!TextUtils.isEmpty(Utility.colorCodeToString(wiSeCloudDevice.getRgb()))) {
                            jObject.put("rgb", Utility.colorCodeToString(wiSeCloudDevice.getRgb()));
                        }

                        // Type, versions, connectable flag, feedback, status, sequence number and
                        // parent id are always sent.
                        jObject.put("deviceType", wiSeCloudDevice.getDeviceType());
                        jObject.put("hwVersion", wiSeCloudDevice.getHardwareVersion());
                        jObject.put("swVersion", wiSeCloudDevice.getSoftwareVersion());
                        jObject.put("fmVersion", wiSeCloudDevice.getFirmwareVersion());
                        jObject.put("conOrNot", wiSeCloudDevice.getConnectibleOrNot());
                        jObject.put("feedback", wiSeCloudDevice.getFeedback());
                        // The device status goes out under deviceStatus, not status; the reply's
                        // status key is parsed as the per-device result instead.
                        jObject.put("deviceStatus", wiSeCloudDevice.getStatus());
                        jObject.put("deviceSequenceNumber", wiSeCloudDevice.getSequenceNumber());
                        jObject.put("parentId", wiSeCloudDevice.getDeviceParentCloudId());

                        // TextUtils.isEmpty is true for both null and "", so either case leaves
                        // securityCode out.
                        if (!TextUtils.isEmpty(wiSeCloudDevice.getSecurityCode())) {
                            jObject.put("securityCode", wiSeCloudDevice.getSecurityCode());
                        }
                        if (wiSeCloudDevice.getControlElement() >= 0) {
                            jObject.put("controlElement", wiSeCloudDevice.getControlElement());
                        }
                        if (wiSeCloudDevice.getGroupCapability() >= 0) {
                            jObject.put("groupCapability", wiSeCloudDevice.getGroupCapability());
                        }
                        if (wiSeCloudDevice.getSensorCapability() >= 0) {
                            jObject.put("sensorCapability", wiSeCloudDevice.getSensorCapability());
                        }
                        if (wiSeCloudDevice.getSceneCapability() >= 0) {
                            jObject.put("sceneCapability", wiSeCloudDevice.getSceneCapability());
                        }
                        if (wiSeCloudDevice.getScheduleCapability() >= 0) {
                            jObject.put("scheduleCapability", wiSeCloudDevice.getScheduleCapability());
                        }

                        // reserveParam follows the same negative-means-unset rule as the
                        // capability fields.
                        if (wiSeCloudDevice.getReserveParam() >= 0) {
                            jObject.put("reserveParam", wiSeCloudDevice.getReserveParam());
                        }
                        if (wiSeCloudDevice.getBaudRate() >= 0) {
                            jObject.put("baudRate", wiSeCloudDevice.getBaudRate());
                        }
                        // Minimum and maximum intensity use > 0, so 0 is left out, unlike fadeTime
                        // and fadeRate below where 0 is sent and only negatives are skipped.
                        if (wiSeCloudDevice.getMinIntensity() > 0) {
                            jObject.put("minIntensity", wiSeCloudDevice.getMinIntensity());
                        }
                        if (wiSeCloudDevice.getMaxIntensity() > 0) {
                            jObject.put("maxIntensity", wiSeCloudDevice.getMaxIntensity());
                        }

                        // Fade time and rate are sent for any value of 0 or more.
                        if (wiSeCloudDevice.getFadeTime() >= 0) {
                            jObject.put("fadeTime", wiSeCloudDevice.getFadeTime());
                        }
                        if (wiSeCloudDevice.getFadeRate() >= 0) {
                            jObject.put("fadeRate", wiSeCloudDevice.getFadeRate());
                        }

                        //Fan
                        if (wiSeCloudDevice.getFanSpeed() >= 0) {
                            // Fan speed and direction go out under the short keys speed and
                            // direction; negative values are omitted.
                            jObject.put("speed", wiSeCloudDevice.getFanSpeed());
                        }
                        if (wiSeCloudDevice.getFanDirection() >= 0) {
                            jObject.put("direction", wiSeCloudDevice.getFanDirection());
                        }


                        // Coordinates are sent only when non-zero and not NaN; getAllDevices reads
                        // them with optDouble, which yields NaN for a missing key, so a fetched
                        // device without coordinates sends none when it is submitted again.
                        if (wiSeCloudDevice.getLatitude() != 0.0 && !Double.isNaN(wiSeCloudDevice.getLatitude())) {
                            jObject.put("latitude", wiSeCloudDevice.getLatitude());
                        }

                        if (wiSeCloudDevice.getLongitude() != 0.0 && !Double.isNaN(wiSeCloudDevice.getLongitude())) {
                            jObject.put("longitude", wiSeCloudDevice.getLongitude());
                        }

                        // layerId and minRssi are omitted when negative; minRssi is the key for
                        // the device's minimum RSSI.
                        if (wiSeCloudDevice.getLayerId() >= 0) {
                            jObject.put("layerId", wiSeCloudDevice.getLayerId());
                        }
                        if (wiSeCloudDevice.getMinimumRssi() >= 0) {
                            jObject.put("minRssi", wiSeCloudDevice.getMinimumRssi());
                        }

                        // customData is sent only when it is a non-null object with at least one
                        // key; an empty object is omitted.
                        if (wiSeCloudDevice.getCustomData() != null && wiSeCloudDevice.getCustomData().length() > 0) {
                            jObject.put("customData", wiSeCloudDevice.getCustomData());
                        }

                        // tempId, iconId and iconUrl are always written; the reply echoes tempId
                        // for each entry.
                        jObject.put("tempId", wiSeCloudDevice.getTempId());
                        jObject.put("iconId", wiSeCloudDevice.getDeviceIconId());
                        jObject.put("iconUrl", wiSeCloudDevice.getDeviceIconUrl());

                        // A top-level groupId is written only when positive; the association array
                        // below is built regardless.
                        if (wiSeCloudDevice.getGroupId() > 0) {
                            jObject.put("groupId", wiSeCloudDevice.getGroupId());
                        }
                        // This array is always attached under groupAssociationDetails, so the key
                        // is present even when it ends up empty.
                        JSONArray jsonArrayForGroup = new JSONArray();

                        // An explicit association list takes precedence: each non-null model is
                        // written with its group id, action, category, control element, BLE
                        // status, property flag and property details, and the single groupId
                        // fallback below is not used.
                        if (wiSeCloudDevice.getGroupAssociations() != null && wiSeCloudDevice.getGroupAssociations().size() > 0) {
                            for (int k = 0; k < wiSeCloudDevice.getGroupAssociations().size(); k++) {
                                WiSeCloudGroupAssociationModel wiSeCloudGroupAssociationModel = wiSeCloudDevice.getGroupAssociations().get(k);
                                if (wiSeCloudGroupAssociationModel != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    // The model's group cloud id goes out as groupId, the same key
                                    // the reply parser reads back into the association model.
                                    jsonObject.put("groupId", wiSeCloudGroupAssociationModel.getGroupCloudId());
                                    jsonObject.put("action", wiSeCloudGroupAssociationModel.getAction());
                                    jsonObject.put("category", wiSeCloudGroupAssociationModel.getCategory());
                                    jsonObject.put("controlElement", wiSeCloudGroupAssociationModel.getControlElement());
                                    jsonObject.put("bleStatus", wiSeCloudGroupAssociationModel.getBleStatus());
                                    jsonObject.put("propertyEnable", wiSeCloudGroupAssociationModel.getPropertyEnable());
                                    jsonObject.put("propertyDetails", wiSeCloudGroupAssociationModel.getGroupProperty());
                                    jsonArrayForGroup.put(jsonObject);
                                }
                            }
                        } else {
                            // With no associations, a positive groupId becomes one default
                            // association: groupId 12 sends
                            // [{"groupId":12,"action":0,"category":0,"controlElement":0,"bleStatus":0}],
                            // while groupId 0 sends an empty array.
                            if (wiSeCloudDevice.getGroupId() > 0) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("groupId", wiSeCloudDevice.getGroupId());
                                jsonObject.put("action", 0);
                                jsonObject.put("category", 0);
                                jsonObject.put("controlElement", 0);
                                jsonObject.put("bleStatus", 0);
                                jsonArrayForGroup.put(jsonObject);
                            }
                        }

                        // The association array goes out under groupAssociationDetails; linkDevice
                        // uses groupAssociations for the same kind of content.
                        jObject.put("groupAssociationDetails", jsonArrayForGroup);

                        // When the device has no configuration settings, none of the sensor, lamp,
                        // timer or dim-curve keys are sent.
                        WiSeCloudDeviceConfigurationSettings configurationSettings = wiSeCloudDevice.getConfigurationSettings();

                        // Every configuration value is written without range checks, including the
                        // -1 defaults the reply parser stores for unreported sensor values.
                        if (configurationSettings != null) {
                            jObject.put("sensorDistanceRange", configurationSettings.getSensorDistanceRange());
                            jObject.put("sensorOutputTimeInterval", configurationSettings.getSensorOutputTimeInterval());
                            jObject.put("sensorSensitivity", configurationSettings.getSensorSensitivity());
                            // JSONObject.put replaces an existing key, so this baudRate overwrites
                            // the one written from the device earlier; when configuration settings
                            // exist, their baud rate is what the server receives.
                            jObject.put("baudRate", configurationSettings.getBaudRate());
                            jObject.put("auxPkt", configurationSettings.getPirLedIndicator());
                            jObject.put("turnOnIntensity", configurationSettings.getPirTriggerOnIntensity());
                            jObject.put("deviceUart", configurationSettings.getDeviceUartCapability());
                            jObject.put("devPirTimer", configurationSettings.getPirLockTime());
                            jObject.put("devLdrTimer", configurationSettings.getLdrLockTime());
                            jObject.put("ambientLightStatus", configurationSettings.getLightAmbiance());
                            jObject.put("deviceDataReset", configurationSettings.getDeviceDataReset());
                            jObject.put("dimCurve", configurationSettings.getDimCurve());
                            jObject.put("deviceLampStatus", configurationSettings.getDeviceLampStatus());
                            jObject.put("systemLampStatus", configurationSettings.getSystemLampStatus());
                            // sensorShutAct carries the configuration's maximum-threshold shutter
                            // action; getAllDevices reads the same key back.
                            jObject.put("sensorShutAct", configurationSettings.getMaxThresholdShutterAction());
                        }

                        // Trigger settings and sensorEnabled are sent only when the device has at
                        // least one trigger entry; with none, sensorEnabled is not sent at all.
                        if (wiSeCloudDevice.getPirTriggerSettingses() != null && wiSeCloudDevice.getPirTriggerSettingses().size() > 0) {
                            JSONArray wiSeCloudConfigurationJSONArray = new JSONArray();
                            for (int j = 0; j < wiSeCloudDevice.getPirTriggerSettingses().size(); j++) {
                                WiSeCloudPirTriggerSettings wiSeCloudPirTriggerSettings = wiSeCloudDevice.getPirTriggerSettingses().get(j);
                                JSONObject wiSeCloudConfigurationJSONObject = new JSONObject();
                                wiSeCloudConfigurationJSONObject.put("level", wiSeCloudPirTriggerSettings.getTriggerLevel());
                                wiSeCloudConfigurationJSONObject.put("turnOffTime", wiSeCloudPirTriggerSettings.getTurnOffTime());
                                wiSeCloudConfigurationJSONObject.put("turnOffIntensity", wiSeCloudPirTriggerSettings.getOffIntensity());
                                wiSeCloudConfigurationJSONObject.put("turnOnIntensity", wiSeCloudPirTriggerSettings.getOnIntensity());
                                wiSeCloudConfigurationJSONObject.put("enableStatus", wiSeCloudPirTriggerSettings.getTriggerEnable());
                                wiSeCloudConfigurationJSONArray.put(wiSeCloudConfigurationJSONObject);
                            }
                            jObject.put("customTriggerData", wiSeCloudConfigurationJSONArray);
                            // sensorEnabled is written inside the trigger branch, matching
                            // getAllDevices, which also reads it only when trigger data is
                            // present.
                            jObject.put("sensorEnabled", wiSeCloudDevice.getSensorEnabled());
                        }


                        // Vendor MAC address and key are always written for every non-null device.
                        jObject.put("macAdd", wiSeCloudDevice.getVendorDeviceMacAddress());
                        jObject.put("securityKey", wiSeCloudDevice.getVendorDeviceKey());
                        deviceArray.put(jObject);
                    }
                }
            } catch (JSONException e) {
                // The catch sits outside the loop, so a JSONException on one device stops the
                // loop; the body holds only the devices before it, and the request is still
                // queued.
                e.printStackTrace();
            }

            // Token, phone id and root organization id go in headers; the numeric ids are turned
            // into strings by concatenation with "".
            headerMap.put("token", wiSeCloudAddDeviceRequest.getToken());
            headerMap.put("phoneId", wiSeCloudAddDeviceRequest.getPhoneId() + "");
            headerMap.put("organizationId", wiSeCloudAddDeviceRequest.getRootOrganizationId() + "");

            // The body is the JSON array text; the request model carries headers, body, URL,
            // timeouts, method and the reply handler.
            WiSeCloudNetworkRequest wiSeCloudNetworkRequestModel = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequestModel.setHeaderMap(headerMap);
            wiSeCloudNetworkRequestModel.setEntity(deviceArray.toString());

            // Default path is "device"; a non-empty request url path replaces it completely rather
            // than being appended.
            String completeUrl = "device";
            if (!TextUtils.isEmpty(wiSeCloudAddDeviceRequest.getUrlPath())) {
                completeUrl = wiSeCloudAddDeviceRequest.getUrlPath();
            }
            wiSeCloudNetworkRequestModel.setCloudAPICallback(cloudAPICallback);
            wiSeCloudNetworkRequestModel.setUrl(baseUrl + completeUrl);

            // Timeouts below 10000 are ignored and the network request's own defaults apply; 15000
            // is used as given, 5000 is dropped.
            if (wiSeCloudAddDeviceRequest.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setConnectionTimeout(wiSeCloudAddDeviceRequest.getConnectionTimeout());
            }
            if (wiSeCloudAddDeviceRequest.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setReadTimeout(wiSeCloudAddDeviceRequest.getReadTimeout());
            }
            // A request type equal to DEFAULT_INTEGER_INITIALIZATION_VALUE counts as not chosen,
            // and POST is used; any other value is passed through unchecked.
            if (wiSeCloudAddDeviceRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequestModel.setRequestType(wiSeCloudAddDeviceRequest.getHttpRequestType());
            } else {
                wiSeCloudNetworkRequestModel.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
            }
            // The HTTP method object is what the queue stores and later runs; the reply reaches
            // the CloudAPICallback set on the request model.
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequestModel);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueueModel = new WiSeNetworkQueue();
            // A new queue entry starts with failed count 0 and takes the caller's priority.
            wiSeNetworkQueueModel.setFailedCount(0);
            wiSeNetworkQueueModel.setApiData(httpMethod);
            wiSeNetworkQueueModel.setPriority(wiSeCloudAddDeviceRequest.getPriority());
            // The validation status 0 is replaced by the queue's check-in result, and the entry's
            // queue position is then read from the same singleton.
            status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueueModel));
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueueModel));
        }
        // Returned either with the nonzero validation code or with the queue's result and
        // position.
        return status;
    }

    @Override
    public WiSeCloudStatus editDevice(WiSeCloudEditDeviceRequest wiSeCloudEditDeviceRequest, WiSeCloudResponseCallback responseCallback)
            throws IllegalArgumentException, NullPointerException {

        // Editing reuses addDevice in full: same body, default path "device" and default POST,
        // with the edit response type chosen inside the reply handler.
        return addDevice(wiSeCloudEditDeviceRequest, responseCallback);
    }

    /**
     * This method is used to add(Create) all devices called within a particular organization {@link WiSeCloudDeviceInterface#createDevices(WiSeCloudAddDeviceRequest, WiSeCloudResponseCallback)}
     * request and call server to perform the operation of adding the device and returns the response to the device layer
     *
     * @param wiSeCloudAddDeviceRequest this will contain the information of the device hardware and software details.
     * @param callback                  contains the callback to the registered device and returns the devices after successful
     *                                  operation in the form of list.
     * @return 0 when the request was queued, otherwise the validation error code
     * @throws IllegalArgumentException in case if the response callback is null
     * @throws NullPointerException     in case if the request object is null
     */
    @Override
    @Deprecated
    public int createDevices(final WiSeCloudAddDeviceRequest wiSeCloudAddDeviceRequest,
                             WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {
        //Callback validation
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        //Request validation
        if (wiSeCloudAddDeviceRequest == null) {
            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }

        // Deprecated variant that returns a plain int: the validation code when nonzero, otherwise
        // 0 once the request is handed to the queue.
        int errorCode = wiSeCloudAddDeviceRequest.validateRequest();
        if (errorCode == 0) {

            // Stored as in addDevice; the reply handler uses the parameter, not this field.
            this.callback = callback;
            final CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jObject) {

                    //JSON Object parsing
                    WiSeCloudResponse wiSeCloudResponse = new WiSeCloudAddDeviceResponse(jObject);

                    // Same reply rules as addDevice: 20001 succeeds, other status codes pass
                    // through, missing Status or Response give 106, and missing Data gives 105.
                    if (jObject.optJSONObject("Response") != null) {
                        JSONObject responseObject = jObject.optJSONObject("Response");
                        JSONObject statusObject = responseObject.optJSONObject("Status");
                        // The success branch stamps status code, message and local receive time
                        // before parsing devices.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            JSONArray jsonArray = responseObject.optJSONArray("Data");
                            if (jsonArray != null) {
                                ArrayList<WiSeCloudDevice> wiSeCloudDeviceList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject dataObject = jsonArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        int responseStatus = dataObject.optInt("status", -1);
                                        String responseStatusMessage = dataObject.optString("message", "No Response Message From Server");
                                        WiSeCloudDevice wiSeCloudDevice = new WiSeCloudDevice();
                                        // Only group id, cloud id, name, UUID, status and mesh id
                                        // come from the reply; the rest is copied from the
                                        // matching request device below.
                                        wiSeCloudDevice.setGroupId(dataObject.optInt("groupId"));
                                        // deviceId is read with optInt here, while addDevice and
                                        // getAllDevices use optLong.
                                        wiSeCloudDevice.setDeviceCloudId(dataObject.optInt("deviceId"));
                                        wiSeCloudDevice.setDeviceName(dataObject.optString("deviceName"));
                                        wiSeCloudDevice.setDeviceUUID(dataObject.optString("deviceUuid"));
                                        wiSeCloudDevice.setStatus(dataObject.optInt("status"));
                                        wiSeCloudDevice.setShortId(dataObject.optInt("deviceMeshId"));
                                        // Reply entries are matched to request devices by UUID
                                        // with a linear search that stops at the first hit:
                                        // request [A, B] and a reply entry for B give position 1.
                                        int position = -1;
                                        ArrayList<WiSeCloudDevice> wiSeCloudAddDeviceArrayList = wiSeCloudAddDeviceRequest.getDeviceArrayList();
                                        // Every request device must have a non-null UUID, because
                                        // equals is called on it; a null list skips the search and
                                        // leaves position at -1.
                                        for (int j = 0; wiSeCloudAddDeviceArrayList != null && j < wiSeCloudAddDeviceArrayList.size(); j++) {
                                            if (wiSeCloudAddDeviceArrayList.get(j).getDeviceUUID().equals(dataObject.optString("deviceUuid"))) {
                                                position = j;
                                                break;
                                            }
                                        }
                                        // With no match the copied fields keep the new device's
                                        // defaults; with a match, pairing info, sequence number,
                                        // feedback, connectable flag, firmware and software
                                        // versions and device type come from the request device.
                                        if (position != -1 && position < wiSeCloudAddDeviceArrayList.size()) {

                                            WiSeCloudDevice mWiSeCloudDevice = wiSeCloudAddDeviceArrayList.get(position);
                                            wiSeCloudDevice.setPairingInfo(mWiSeCloudDevice.getPairingInfo());
                                            wiSeCloudDevice.setSequenceNumber(mWiSeCloudDevice.getSequenceNumber());
                                            wiSeCloudDevice.setFeedback(mWiSeCloudDevice.getFeedback());
                                            wiSeCloudDevice.setConnectibleOrNot(mWiSeCloudDevice.getConnectibleOrNot());
                                            wiSeCloudDevice.setFirmwareVersion(mWiSeCloudDevice.getFirmwareVersion());
                                            wiSeCloudDevice.setSoftwareVersion(mWiSeCloudDevice.getSoftwareVersion());
                                            wiSeCloudDevice.setDeviceType(mWiSeCloudDevice.getDeviceType());
                                        }

                                        // The per-device result (status default -1, message
                                        // default text) is attached whether or not a request
                                        // device matched.
                                        wiSeCloudDevice.setResponseStatus(responseStatus);
                                        wiSeCloudDevice.setResponseMessage(responseStatusMessage);
                                        // Vendor MAC and key come from the reply, not from the
                                        // request device.
                                        wiSeCloudDevice.setVendorDeviceMacAddress(dataObject.optString("macAdd"));
                                        wiSeCloudDevice.setVendorDeviceKey(dataObject.optString("securityKey"));
                                        wiSeCloudDeviceList.add(wiSeCloudDevice);
                                    }
                                }
                                ((WiSeCloudAddDeviceResponse) wiSeCloudResponse).setDeviceArrayList(wiSeCloudDeviceList);
                                // The device list is attached and success reported even when
                                // individual entries carry failure statuses.
                                if (callback != null) {
                                    callback.onSuccess(wiSeCloudAddDeviceRequest, wiSeCloudResponse);
                                }
                            } else {
                                if (callback != null) {

                                    // Data absent or not an array while the status is 20001.
                                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(105).setErrorMessage("Invalid Response"));
                                }
                            }
                        } else if (statusObject != null) {
                            if (callback != null) {
                                int errorCode = responseObject.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                            }
                            Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Invalid Response"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray responseArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Network-level failure: the transport's code and message go straight to the
                    // caller.
                    if (callback != null) {
                        callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            HashMap<String, String> headerMap = new HashMap<>();

            // Despite its name this array holds one object per device; every device field is sent
            // unconditionally, and a null entry in the device list fails with
            // NullPointerException.
            JSONArray groupArray = new JSONArray();
            try {
                // The loop covers every request device; a JSONException stops it and the array
                // keeps only the devices before it.
                for (int i = 0; i < wiSeCloudAddDeviceRequest.getDeviceArrayList().size(); i++) {
                    JSONObject groupObject = new JSONObject();
                    WiSeCloudDevice wiSeCloudDevice = wiSeCloudAddDeviceRequest.getDeviceArrayList().get(i);
                    // cool, intensity and rgb are sent even when unset, unlike addDevice, which
                    // skips negatives and empty colour text.
                    groupObject.put("cool", wiSeCloudDevice.getCool());
                    groupObject.put("intensity", wiSeCloudDevice.getIntensity());
                    // rgb is always converted with Utility.colorCodeToString, with no empty check.
                    groupObject.put("rgb", Utility.colorCodeToString(wiSeCloudDevice.getRgb()));
                    groupObject.put("deviceUuid", wiSeCloudDevice.getDeviceUUID());
                    groupObject.put("deviceMeshId", wiSeCloudDevice.getShortId());
                    groupObject.put("groupId", wiSeCloudDevice.getGroupId());
                    groupObject.put("pairingInfo", wiSeCloudDevice.getPairingInfo());
                    groupObject.put("deviceName", wiSeCloudDevice.getDeviceName());
                    groupObject.put("deviceType", wiSeCloudDevice.getDeviceType());
                    groupObject.put("hwVersion", wiSeCloudDevice.getHardwareVersion());
                    groupObject.put("swVersion", wiSeCloudDevice.getSoftwareVersion());
                    groupObject.put("fmVersion", wiSeCloudDevice.getFirmwareVersion());
                    groupObject.put("conOrNot", wiSeCloudDevice.getConnectibleOrNot());
                    groupObject.put("feedback", wiSeCloudDevice.getFeedback());
                    // organizationId here comes from the request's sub-organization id, so all
                    // devices in one call share it, while addDevice sends each device's own value.
                    groupObject.put("organizationId", wiSeCloudAddDeviceRequest.getSubOrganizationId());
                    // The device status goes out under status here, while addDevice uses
                    // deviceStatus.
                    groupObject.put("status", wiSeCloudDevice.getStatus());
                    groupObject.put("deviceSequenceNumber", wiSeCloudDevice.getSequenceNumber());
                    groupObject.put("macAdd", wiSeCloudDevice.getVendorDeviceMacAddress());
                    groupObject.put("securityKey", wiSeCloudDevice.getVendorDeviceKey());
                    groupArray.put(groupObject);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Same three headers as addDevice, converted to strings by concatenation.
            headerMap.put("token", wiSeCloudAddDeviceRequest.getToken());
            headerMap.put("phoneId", wiSeCloudAddDeviceRequest.getPhoneId() + "");
            headerMap.put("organizationId", wiSeCloudAddDeviceRequest.getRootOrganizationId() + "");
            WiSeCloudNetworkRequest wiSeCloudNetworkRequestModel = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequestModel.setHeaderMap(headerMap);
            wiSeCloudNetworkRequestModel.setEntity(groupArray.toString());

            // Default path is "wide"; a non-empty url path on the request replaces it.
            String completeUrl = "wide";
            if (!TextUtils.isEmpty(wiSeCloudAddDeviceRequest.getUrlPath())) {
                completeUrl = wiSeCloudAddDeviceRequest.getUrlPath();
            }
            wiSeCloudNetworkRequestModel.setCloudAPICallback(cloudAPICallback);
            wiSeCloudNetworkRequestModel.setUrl(baseUrl + completeUrl);

            if (wiSeCloudAddDeviceRequest.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setConnectionTimeout(wiSeCloudAddDeviceRequest.getConnectionTimeout());
            }
            if (wiSeCloudAddDeviceRequest.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setReadTimeout(wiSeCloudAddDeviceRequest.getReadTimeout());
            }


            // Defaults to POST when the request leaves the type at the initialization value.
            if (wiSeCloudAddDeviceRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequestModel.setRequestType(wiSeCloudAddDeviceRequest.getHttpRequestType());
            } else {
                wiSeCloudNetworkRequestModel.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
            }
            // The queue entry is built the same way as in addDevice, with failed count 0 and the
            // request's priority.
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequestModel);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueueModel = new WiSeNetworkQueue();
            wiSeNetworkQueueModel.setFailedCount(0);
            wiSeNetworkQueueModel.setApiData(httpMethod);
            wiSeNetworkQueueModel.setPriority(wiSeCloudAddDeviceRequest.getPriority());
            // The check-in result is not passed back; this method gives no queue position.
            mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueueModel);
            // 0 here means the request was handed to the queue, not that the server accepted it.
            return 0;
        }
        // A nonzero validation code is returned unchanged and nothing is queued.
        return errorCode;
    }


    /**
     * This method is used to update devices. {@link WiSeCloudDeviceInterface#updateDevices(WiSeCloudEditDeviceRequest, WiSeCloudResponseCallback)}
     * request and call server to perform the operation of updating the device and returns the response to the device layer
     *
     * @param wiSeCloudEditDeviceRequest this will contain the information of the device hardware and software details.
     * @param callback                   contains the callback to the registered device and returns the devices after successful
     *                                   operation in the form of list.
     * @return 0 when the request was queued, otherwise the validation error code
     * @throws IllegalArgumentException in case if the response callback is null
     * @throws NullPointerException     in case if the request object is null
     */
    @Override
    @Deprecated
    public int updateDevices(final WiSeCloudEditDeviceRequest wiSeCloudEditDeviceRequest,
                             WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {
        // Null response callback validation
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        //Request validation
        if (wiSeCloudEditDeviceRequest == null) {
            throw new NullPointerException(TAG + " : WiSeCloudEditDeviceRequest");
        }
        // Validation failure returns its code directly; this method does not store the callback in
        // the field.
        int errorCode = wiSeCloudEditDeviceRequest.validateRequest();
        // Only a request that passes validation gets a reply handler, headers, body and a queue
        // entry.
        if (errorCode == 0) {

            //Callback for server success and failure response
            final CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jObject) {
                    //JSON Object parsing
                    WiSeCloudResponse wiSeCloudResponse = new WiSeCloudEditDeviceResponse(jObject);
                    // Unlike the add paths, a reply without Response or without Data reports 105,
                    // and a Response without Status reports 101.
                    if (jObject.optJSONObject("Response") != null) {
                        JSONObject responseObject = jObject.optJSONObject("Response");
                        JSONObject statusObject = responseObject.optJSONObject("Status");
                        // Success requires status code 20001; any other code is passed to the
                        // caller with the server's message and logged.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            // Data must be an array; each object entry becomes one device in the
                            // result list.
                            JSONArray jsonArray = responseObject.optJSONArray("Data");
                            if (jsonArray != null) {
                                ArrayList<WiSeCloudDevice> wiSeCloudAddDeviceArrayList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject dataObject = jsonArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        int responseStatus = dataObject.optInt("status", -1);
                                        String responseStatusMessage = dataObject.optString("message", "No Response Message From Server");
                                        WiSeCloudDevice wiSeCloudDevice = new WiSeCloudDevice();
                                        // Every field of the result device comes from the reply
                                        // entry itself; nothing is copied from the request
                                        // devices.
                                        wiSeCloudDevice.setDeviceCloudId(dataObject.optInt("deviceId"));
                                        wiSeCloudDevice.setDeviceName(dataObject.optString("deviceName"));
                                        wiSeCloudDevice.setDeviceUUID(dataObject.optString("deviceUuid"));

                                        wiSeCloudDevice.setGroupId(dataObject.optInt("groupId"));
                                        wiSeCloudDevice.setShortId(dataObject.optInt("deviceMeshId"));
                                        wiSeCloudDevice.setPairingInfo(dataObject.optString("pairingInfo"));
                                        wiSeCloudDevice.setSequenceNumber(dataObject.optInt("deviceSequenceNumber"));
                                        wiSeCloudDevice.setFeedback(dataObject.optInt("feedback"));
                                        // The reply's status key is stored both as the device
                                        // status and, with a -1 default, as the per-device
                                        // response status.
                                        wiSeCloudDevice.setStatus(dataObject.optInt("status"));
                                        wiSeCloudDevice.setConnectibleOrNot(dataObject.optInt("conOrNot"));
                                        wiSeCloudDevice.setFirmwareVersion(dataObject.optString("fmVersion"));
                                        wiSeCloudDevice.setHardwareVersion(dataObject.optString("hwVersion"));
                                        wiSeCloudDevice.setDeviceType(dataObject.optInt("deviceType"));
                                        wiSeCloudDevice.setSoftwareVersion(dataObject.optString("swVersion"));
                                        wiSeCloudDevice.setResponseStatus(responseStatus);
                                        wiSeCloudDevice.setResponseMessage(responseStatusMessage);
                                        wiSeCloudAddDeviceArrayList.add(wiSeCloudDevice);
                                    }
                                }
                                ((WiSeCloudEditDeviceResponse) wiSeCloudResponse).setDeviceArrayList(wiSeCloudAddDeviceArrayList);
                                // The list is wrapped in the edit response and delivered as a
                                // success.
                                if (callback != null) {
                                    callback.onSuccess(wiSeCloudEditDeviceRequest, wiSeCloudResponse);
                                }
                            } else {
                                if (callback != null) {
                                    // Successful status but no Data array.
                                    callback.onFailure(wiSeCloudEditDeviceRequest, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else if (statusObject != null) {
                            if (callback != null) {
                                int errorCode = responseObject.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(wiSeCloudEditDeviceRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                            }
                            Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                // Response present without a Status object.
                                callback.onFailure(wiSeCloudEditDeviceRequest, new WiSeCloudError(101, "Server response empty"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            // No Response object in the reply.
                            callback.onFailure(wiSeCloudEditDeviceRequest, new WiSeCloudError(105, "Invalid Response"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray responseArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(wiSeCloudEditDeviceRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            // Initialize header parameters
            HashMap<String, String> headerMap = new HashMap<>();
            // Headers are filled before the body here; the order does not matter, since both are
            // only read when the request model is assembled.
            headerMap.put("token", wiSeCloudEditDeviceRequest.getToken());
            headerMap.put("phoneId", wiSeCloudEditDeviceRequest.getPhoneId() + "");
            headerMap.put("organizationId", wiSeCloudEditDeviceRequest.getRootOrganizationId() + "");

            // One object per device; a null device entry fails with NullPointerException, and a
            // JSONException ends the loop early with the request still queued.
            JSONArray groupArray = new JSONArray();
            try {
                for (int i = 0; i < wiSeCloudEditDeviceRequest.getDeviceArrayList().size(); i++) {
                    WiSeCloudDevice wiSeCloudDevice = wiSeCloudEditDeviceRequest.getDeviceArrayList().get(i);
                    // The device's association list, read once per device and used for the
                    // groupAssociation array below.
                    ArrayList<WiSeCloudGroupAssociationModel> iWiSeCloudGroupAssociationModels = wiSeCloudDevice.getGroupAssociations();
                    JSONObject groupObject = new JSONObject();
                    groupObject.put("deviceUuid", wiSeCloudDevice.getDeviceUUID());
                    groupObject.put("deviceMeshId", wiSeCloudDevice.getShortId());
                    groupObject.put("groupId", wiSeCloudDevice.getGroupId());
                    groupObject.put("pairingInfo", wiSeCloudDevice.getPairingInfo());
                    groupObject.put("deviceName", wiSeCloudDevice.getDeviceName());
                    groupObject.put("deviceType", wiSeCloudDevice.getDeviceType());
                    groupObject.put("hwVersion", wiSeCloudDevice.getHardwareVersion());
                    groupObject.put("swVersion", wiSeCloudDevice.getSoftwareVersion());
                    groupObject.put("fmVersion", wiSeCloudDevice.getFirmwareVersion());
                    // organizationId comes from the request's sub-organization id for every
                    // device.
                    groupObject.put("organizationId", wiSeCloudEditDeviceRequest.getSubOrganizationId());
                    // For conOrNot, feedback and deviceCapability, -1 means "leave unchanged" and
                    // the key is omitted; any other value, including 0, is sent.
                    if (wiSeCloudDevice.getConnectibleOrNot() != -1) {
                        groupObject.put("conOrNot", wiSeCloudDevice.getConnectibleOrNot());
                    }
                    if (wiSeCloudDevice.getFeedback() != -1) {
                        groupObject.put("feedback", wiSeCloudDevice.getFeedback());
                    }
                    if (wiSeCloudDevice.getDeviceCapability() != -1) {
                        groupObject.put("deviceCapability", wiSeCloudDevice.getDeviceCapability());
                    }
                    // Status, sequence number and deviceId are always sent; deviceId identifies
                    // which stored device is updated.
                    groupObject.put("status", wiSeCloudDevice.getStatus());

                    groupObject.put("deviceSequenceNumber", wiSeCloudDevice.getSequenceNumber());
                    // The cloud id goes out as deviceId with no positive check, so a device
                    // without an id sends 0.
                    groupObject.put("deviceId", wiSeCloudDevice.getDeviceCloudId());
                    JSONArray groupAssociationArray = new JSONArray();

                    // Each association becomes an old/new group pair: a model moved from group 4
                    // to group 9 sends {"oldGroupId":4,"newGroupId":9}.
                    if (iWiSeCloudGroupAssociationModels != null) {
                        for (WiSeCloudGroupAssociationModel model : iWiSeCloudGroupAssociationModels) {
                            JSONObject object = new JSONObject();
                            object.put("oldGroupId", model.getOldGroupCloudId());
                            object.put("newGroupId", model.getGroupCloudId());
                            groupAssociationArray.put(object);
                        }
                        // A null association list leaves groupAssociation out entirely, while an
                        // empty list sends an empty array.
                        groupObject.put("groupAssociation", groupAssociationArray);
                    }
                    groupArray.put(groupObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WiSeCloudNetworkRequest wiSeCloudNetworkRequestModel = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequestModel.setHeaderMap(headerMap);
            wiSeCloudNetworkRequestModel.setEntity(groupArray.toString());
            // Default path is "wide/0"; a non-empty url path replaces it.
            String completeUrl = "wide/0";
            if (!TextUtils.isEmpty(wiSeCloudEditDeviceRequest.getUrlPath())) {
                completeUrl = wiSeCloudEditDeviceRequest.getUrlPath();
            }
            wiSeCloudNetworkRequestModel.setCloudAPICallback(cloudAPICallback);
            wiSeCloudNetworkRequestModel.setUrl(baseUrl + completeUrl);
            if (wiSeCloudEditDeviceRequest.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setConnectionTimeout(wiSeCloudEditDeviceRequest.getConnectionTimeout());
            }
            if (wiSeCloudEditDeviceRequest.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setReadTimeout(wiSeCloudEditDeviceRequest.getReadTimeout());
            }


            if (wiSeCloudEditDeviceRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequestModel.setRequestType(wiSeCloudEditDeviceRequest.getHttpRequestType());
            } else {
                // Defaults to PUT, unlike the POST default of the create paths.
                wiSeCloudNetworkRequestModel.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
            }

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequestModel);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueueModel = new WiSeNetworkQueue();
            wiSeNetworkQueueModel.setFailedCount(0);
            wiSeNetworkQueueModel.setApiData(httpMethod);
            wiSeNetworkQueueModel.setPriority(wiSeCloudEditDeviceRequest.getPriority());
            // The queue result is discarded; 0 below means only that the request was queued.
            mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueueModel);
            return 0;
        }
        return errorCode;
    }


    @Override
    public WiSeCloudStatus deleteDevice(WiSeCloudDeleteDeviceRequest wiSeCloudDeleteDeviceRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {

        // Same order of checks as the other operations: callback first, then request.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (wiSeCloudDeleteDeviceRequest == null) {
            throw new NullPointerException(TAG + " : WiSeCloudDeleteDeviceRequest");
        }
        // The validation code becomes the initial status; nonzero means nothing is queued and that
        // code is returned.
        int errorCode = wiSeCloudDeleteDeviceRequest.validateRequest();
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(errorCode);

        // From here the request body, headers and handler are built only for a valid request.
        if (errorCode == 0) {

            // The callback does not go through the shared field here; the reply handler captures
            // the parameter directly.
            final CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jObject) {
                    //JSON Object parsing

                    WiSeCloudResponse wiSeCloudResponse = new WiSeCloudDeleteDeviceResponse(jObject);

                    if (jObject.optJSONObject("Response") != null) {
                        JSONObject responseObject = jObject.optJSONObject("Response");
                        JSONObject statusObject = responseObject.optJSONObject("Status");
                        // Only status code 20001 is treated as success; other status codes go back
                        // to the caller with the server's message.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            JSONArray jsonArray = responseObject.optJSONArray("Data");
                            if (jsonArray != null) {
                                // Delete results are DeleteModel entries, one per object in Data,
                                // rather than full device records.
                                ArrayList<DeleteModel> wiSeCloudAddDeviceArrayList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject dataObject = jsonArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        int responseStatus = dataObject.optInt("status", -1);
                                        String responseStatusMessage = dataObject.optString("message", "No Response Message From Server");
                                        // Each result holds the deleted cloud id, the per-item
                                        // status (-1 when missing) and its message.
                                        DeleteModel wiSeCloudDevice = new DeleteModel();
                                        wiSeCloudDevice.setCloudId(dataObject.optLong("deviceId"));
                                        // Status is read again with the same -1 default;
                                        // responseStatus above already holds this value.
                                        wiSeCloudDevice.setStatus(dataObject.optInt("status", -1));
                                        wiSeCloudDevice.setStatusMessage(responseStatusMessage);
                                        wiSeCloudAddDeviceArrayList.add(wiSeCloudDevice);
                                    }
                                }
                                ((WiSeCloudDeleteDeviceResponse) wiSeCloudResponse).setDeviceArrayList(wiSeCloudAddDeviceArrayList);
                                // The result list goes back as a success even if some deletions
                                // report failure in their own status.
                                if (callback != null) {
                                    callback.onSuccess(wiSeCloudDeleteDeviceRequest, wiSeCloudResponse);
                                }
                            } else {
                                if (callback != null) {
                                    // Successful status but Data missing or not an array.
                                    callback.onFailure(wiSeCloudDeleteDeviceRequest, new WiSeCloudError(105, "Invalid Response"));
                                }
                            }
                        } else if (statusObject != null) {
                            if (callback != null) {
                                int errorCode = responseObject.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(wiSeCloudDeleteDeviceRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                            }
                            Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                // Response present without a Status object.
                                callback.onFailure(wiSeCloudDeleteDeviceRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(wiSeCloudDeleteDeviceRequest, new WiSeCloudError().setErrorCode(105).setErrorMessage("Invalid Response"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray responseArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(wiSeCloudDeleteDeviceRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            //Initialize header parameters
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", wiSeCloudDeleteDeviceRequest.getToken());
            headerMap.put("phoneId", "" + wiSeCloudDeleteDeviceRequest.getPhoneId());
            headerMap.put("organizationId", "" + wiSeCloudDeleteDeviceRequest.getRootOrganizationId());

            // One object per device to delete; the list comes from getDeleteDeviceList, which must
            // be non-null and hold no null entries.
            JSONArray groupArray = new JSONArray();
            try {
                // A JSONException stops the loop, and the devices already added are still sent.
                for (int i = 0; i < wiSeCloudDeleteDeviceRequest.getDeleteDeviceList().size(); i++) {
                    WiSeCloudDevice wiSeCloudDevice = wiSeCloudDeleteDeviceRequest.getDeleteDeviceList().get(i);
                    JSONObject groupObject = new JSONObject();
                    // Each entry is just the cloud id and the device's own sub-organization id:
                    // {"deviceId":57,"organizationId":3}.
                    groupObject.put("deviceId", wiSeCloudDevice.getDeviceCloudId());
                    groupObject.put("organizationId", wiSeCloudDevice.getSubOrganizationId());
                    groupArray.put(groupObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            WiSeCloudNetworkRequest wiSeCloudNetworkRequestModel = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequestModel.setHeaderMap(headerMap);
            wiSeCloudNetworkRequestModel.setEntity(groupArray.toString());
            // Default path is "bulkdevice"; a non-empty url path replaces it.
            String completeUrl = "bulkdevice";
            if (!TextUtils.isEmpty(wiSeCloudDeleteDeviceRequest.getUrlPath())) {
                completeUrl = wiSeCloudDeleteDeviceRequest.getUrlPath();
            }
            wiSeCloudNetworkRequestModel.setCloudAPICallback(cloudAPICallback);
            wiSeCloudNetworkRequestModel.setUrl(baseUrl + completeUrl);

            if (wiSeCloudDeleteDeviceRequest.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setConnectionTimeout(wiSeCloudDeleteDeviceRequest.getConnectionTimeout());
            }
            if (wiSeCloudDeleteDeviceRequest.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setReadTimeout(wiSeCloudDeleteDeviceRequest.getReadTimeout());
            }


            if (wiSeCloudDeleteDeviceRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequestModel.setRequestType(wiSeCloudDeleteDeviceRequest.getHttpRequestType());
            } else {
                // Defaults to POST when the request leaves the type at the initialization value.
                wiSeCloudNetworkRequestModel.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
            }

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequestModel);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueueModel = new WiSeNetworkQueue();
            wiSeNetworkQueueModel.setFailedCount(0);
            wiSeNetworkQueueModel.setApiData(httpMethod);
            wiSeNetworkQueueModel.setPriority(wiSeCloudDeleteDeviceRequest.getPriority());
            // The status is replaced by the queue's check-in result, then the queue position is
            // added.
            status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueueModel));
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueueModel));
            return status;
        }
        return status;
    }


    @Override
    public WiSeCloudStatus getAllDevices(WiSeCloudGetAllDevicesRequest wiSeCloudGetAllDevicesRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {
        // A null callback is rejected before the request is looked at.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }

        if (wiSeCloudGetAllDevicesRequest == null) {
            throw new NullPointerException(TAG + " : WiSeCloudGetAllDevicesRequest");
        }
        // Validated with validateRequestWithOutSubOrg instead of validateRequest; the
        // sub-organization id only affects the URL and is added when positive.
        int errorCode = wiSeCloudGetAllDevicesRequest.validateRequestWithOutSubOrg();
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(errorCode);
        if (errorCode == 0) {

            //Create Callback for server communication success and failure response
            final CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jObject) {
                    // Only the Response object is given to the response constructor here, while
                    // most other handlers pass the whole reply.
                    JSONObject responseJSONObject = jObject.optJSONObject("Response");
                    //JSON Object parsing
                    WiSeCloudResponse wiSeCloudResponse = new WiSeCloudGetAllDevicesResponse(responseJSONObject);
                    // A reply without a Response object reports 105 and logs.
                    if (responseJSONObject != null) {
                        JSONObject statusObject = responseJSONObject.optJSONObject("Status");
                        // The branches differ from the other operations: a non-20001 status and a
                        // missing Status both report 101 "Server response empty", so the server's
                        // own error code is not passed on.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            // Data is an object here, holding deviceCount and a deviceDetails
                            // array, not a bare array.
                            JSONObject dataObject = responseJSONObject.optJSONObject("Data");
                            if (dataObject != null) {

                                // deviceCount gates the loop but does not cap it: a count of 0
                                // with three entries yields an empty list, and a count of 2 with
                                // three entries parses all three.
                                int devicecount = dataObject.optInt("deviceCount", 0);
                                ((WiSeCloudGetAllDevicesResponse) wiSeCloudResponse).setDeviceCount(devicecount);
                                JSONArray jArray = dataObject.optJSONArray("deviceDetails");
                                ArrayList<WiSeCloudDevice> wiSeCloudDeviceArrayList = new ArrayList<>();
                                // The loop also stops at once when deviceDetails is absent or not
                                // an array, leaving an empty list that is still reported as a
                                // success.
                                for (int i = 0; devicecount > 0 && jArray != null && i < jArray.length(); i++) {
                                    JSONObject dataJson = jArray.optJSONObject(i);
                                    // Entries that are not objects are skipped.
                                    if (dataJson == null) {
                                        continue;
                                    }
                                    // Per-device result status and message, with the same -1 and
                                    // default-text fallbacks as the other parsers.
                                    int responseStatus = dataJson.optInt("status", -1);
                                    String responseStatusMessage = dataJson.optString("message", "No Response Message From Server");
                                    WiSeCloudDevice wiSeCloudDevice = new WiSeCloudDevice();
                                    wiSeCloudDevice.setDeviceCloudId(dataJson.optLong("deviceId"));
                                    wiSeCloudDevice.setDeviceName(dataJson.optString("deviceName"));
                                    wiSeCloudDevice.setDeviceUUID(dataJson.optString("deviceUuid"));
                                    wiSeCloudDevice.setDeviceType(dataJson.optInt("deviceType"));
                                    wiSeCloudDevice.setShortId(dataJson.optInt("deviceMeshId"));
                                    wiSeCloudDevice.setPairingInfo(dataJson.optString("pairingInfo"));
                                    wiSeCloudDevice.setGroupId(dataJson.optInt("groupId"));
                                    wiSeCloudDevice.setHardwareVersion(dataJson.optString("hwVersion"));
                                    wiSeCloudDevice.setSoftwareVersion(dataJson.optString("swVersion"));
                                    wiSeCloudDevice.setFirmwareVersion(dataJson.optString("fmVersion"));
                                    wiSeCloudDevice.setSequenceNumber(dataJson.optInt("deviceSequenceNumber"));
                                    // timestamp is kept as the server's raw string.
                                    wiSeCloudDevice.setTimeStamp(dataJson.optString("timestamp"));
                                    // organizationId is read with optInt here, while addDevice's
                                    // parser uses optLong.
                                    wiSeCloudDevice.setSubOrganizationId(dataJson.optInt("organizationId"));

                                    // optDouble returns NaN for a missing key, which the request
                                    // builder treats as "no coordinate".
                                    wiSeCloudDevice.setLatitude(dataJson.optDouble("latitude"));
                                    wiSeCloudDevice.setLongitude(dataJson.optDouble("longitude"));
                                    // minRssi, layerId and networkId default to 0 when absent.
                                    wiSeCloudDevice.setMinimumRssi(dataJson.optInt("minRssi"));
                                    wiSeCloudDevice.setLayerId(dataJson.optInt("layerId"));
                                    wiSeCloudDevice.setNetworkId(dataJson.optInt("networkId"));
                                    wiSeCloudDevice.setCustomData(dataJson.optJSONObject("customData"));
                                    wiSeCloudDevice.setSecurityCode(dataJson.optString("securityCode"));
                                    wiSeCloudDevice.setControlElement(dataJson.optInt("controlElement"));
                                    wiSeCloudDevice.setGroupCapability(dataJson.optInt("groupCapability"));
                                    wiSeCloudDevice.setSensorCapability(dataJson.optInt("sensorCapability"));
                                    wiSeCloudDevice.setSceneCapability(dataJson.optInt("sceneCapability"));
                                    wiSeCloudDevice.setBeaconCapability(dataJson.optInt("beaconCapability"));
                                    // reserveParam is read back so it can be resent; addDevice
                                    // sends it only when it is not negative.
                                    wiSeCloudDevice.setReserveParam(dataJson.optInt("reserveParam"));

                                    // The reply's deviceStatus key feeds the device status, while
                                    // its status key feeds the per-device response status above.
                                    wiSeCloudDevice.setStatus(dataJson.optInt("deviceStatus"));
                                    wiSeCloudDevice.setConnectibleOrNot(dataJson.optInt("conOrNot"));
                                    wiSeCloudDevice.setFeedback(dataJson.optInt("feedback"));
                                    wiSeCloudDevice.setDeviceCapability(dataJson.optInt("deviceCapability"));
                                    wiSeCloudDevice.setListenIbeacon(dataJson.optInt("listenTpb"));
                                    wiSeCloudDevice.setCool(dataJson.optInt("cool"));
                                    // rgb text becomes an int colour through getColorFromString,
                                    // the reverse of the colorCodeToString used when sending.
                                    wiSeCloudDevice.setRgb(getColorFromString(dataJson.optString("rgb")));
                                    wiSeCloudDevice.setIntensity(dataJson.optInt("intensity"));

                                    // Fan speed and direction come back under the same short keys
                                    // addDevice sends.
                                    wiSeCloudDevice.setFanSpeed(dataJson.optInt("speed"));
                                    wiSeCloudDevice.setFanDirection(dataJson.optInt("direction"));
                                    wiSeCloudDevice.setMinIntensity(dataJson.optInt("minIntensity"));
                                    wiSeCloudDevice.setMaxIntensity(dataJson.optInt("maxIntensity"));

                                    wiSeCloudDevice.setFadeTime(dataJson.optInt("fadeTime"));
                                    wiSeCloudDevice.setFadeRate(dataJson.optInt("fadeRate"));
                                    wiSeCloudDevice.setDeviceIconId(dataJson.optInt("iconId"));
                                    wiSeCloudDevice.setDeviceIconUrl(dataJson.optString("iconUrl"));

                                    wiSeCloudDevice.setBaudRate(dataJson.optInt("baudRate"));
                                    // parentId is read with optLong.
                                    wiSeCloudDevice.setDeviceParentCloudId(dataJson.optLong("parentId"));

                                    // Multi-sensor mode is derived from the reported device status
                                    int multiSensorMode;
                                    // Multi-sensor mode is chosen from deviceStatus: 1 gives 30, 2
                                    // gives 31, and anything else, including a missing key (0),
                                    // gives 29.
                                    switch (dataJson.optInt("deviceStatus")) {
                                        case 1:
                                            multiSensorMode = 30;
                                            break;
                                        case 2:
                                            multiSensorMode = 31;
                                            break;
                                        default:
                                            multiSensorMode = 29;
                                            break;
                                    }
                                    // Stored after the switch, so every fetched device gets one of
                                    // the three values.
                                    wiSeCloudDevice.setMultiSensorMode(multiSensorMode);

                                    // Associations are parsed like addDevice's reply, with a
                                    // timestamp added and the action forced to 0.
                                    JSONArray groupAssociationArray = dataJson.optJSONArray("groupAssociationDetails");
                                    ArrayList<WiSeCloudGroupAssociationModel> wiSeCloudGroupAssociationModelArrayList = new ArrayList<>();
                                    if (groupAssociationArray != null && groupAssociationArray.length() > 0) {
                                        for (int j = 0; j < groupAssociationArray.length(); j++) {
                                            JSONObject groupAssociationObject = groupAssociationArray.optJSONObject(j);
                                            if (groupAssociationObject != null) {
                                                // groupId is read with optLong here, while
                                                // addDevice's parser uses optInt.
                                                WiSeCloudGroupAssociationModel wiSeCloudGroupAssociationModel = new WiSeCloudGroupAssociationModel(groupAssociationObject.optLong("groupId"));
                                                // The action is set to 0 whatever the reply holds.
                                                wiSeCloudGroupAssociationModel.setAction(0);
                                                wiSeCloudGroupAssociationModel.setControlElement(groupAssociationObject.optInt("controlElement"));
                                                wiSeCloudGroupAssociationModel.setCategory(groupAssociationObject.optInt("category"));
                                                wiSeCloudGroupAssociationModel.setStatusResponseCode(groupAssociationObject.optInt("status"));
                                                wiSeCloudGroupAssociationModel.setStatusResponseMessage(groupAssociationObject.optString("message"));
                                                wiSeCloudGroupAssociationModel.setBleStatus(groupAssociationObject.optInt("bleStatus"));
                                                wiSeCloudGroupAssociationModel.setPropertyEnable(groupAssociationObject.optInt("propertyEnable"));
                                                // An exception while setting the property details is
                                                // swallowed, and the association is kept without
                                                // them.
                                                try {
                                                    wiSeCloudGroupAssociationModel.setGroupProperty(groupAssociationObject.optJSONObject("propertyDetails"));
                                                } catch (Exception e) {

                                                }
                                                // The association's timestamp is kept as the
                                                // server's raw string.
                                                wiSeCloudGroupAssociationModel.setTimeStamp(groupAssociationObject.optString("timestamp"));
                                                wiSeCloudGroupAssociationModelArrayList.add(wiSeCloudGroupAssociationModel);
                                            }
                                        }
                                    }
                                    // Every fetched device gets a non-null association list, empty
                                    // when the reply has none.
                                    wiSeCloudDevice.setGroupAssociations(wiSeCloudGroupAssociationModelArrayList);
                                    wiSeCloudDevice.setResponseStatus(responseStatus);
                                    wiSeCloudDevice.setResponseMessage(responseStatusMessage);

                                    // Configuration settings are always attached; this parser also
                                    // reads sensorShutAct, which addDevice's parser does not.
                                    WiSeCloudDeviceConfigurationSettings mWiSeCloudDeviceConfigurationSettings = new WiSeCloudDeviceConfigurationSettings();
                                    // Sensor range, sensitivity and output interval default to -1
                                    // when absent, the rest to 0.
                                    mWiSeCloudDeviceConfigurationSettings.setSensorDistanceRange(dataJson.optInt("sensorDistanceRange", -1));
                                    mWiSeCloudDeviceConfigurationSettings.setSensorSensitivity(dataJson.optInt("sensorSensitivity", -1));
                                    mWiSeCloudDeviceConfigurationSettings.setSensorOutputTimeInterval(dataJson.optInt("sensorOutputTimeInterval", -1));
                                    mWiSeCloudDeviceConfigurationSettings.setBaudRate(dataJson.optInt("baudRate"));
                                    mWiSeCloudDeviceConfigurationSettings.setPirLedIndicator(dataJson.optInt("auxPkt"));
                                    mWiSeCloudDeviceConfigurationSettings.setPirTriggerOnIntensity(dataJson.optInt("turnOnIntensity"));

                                    mWiSeCloudDeviceConfigurationSettings.setDeviceUartCapability(dataJson.optInt("deviceUart"));
                                    mWiSeCloudDeviceConfigurationSettings.setPirLockTime(dataJson.optInt("devPirTimer"));
                                    mWiSeCloudDeviceConfigurationSettings.setLdrLockTime(dataJson.optInt("devLdrTimer"));
                                    mWiSeCloudDeviceConfigurationSettings.setLightAmbiance(dataJson.optInt("ambientLightStatus"));
                                    mWiSeCloudDeviceConfigurationSettings.setDimCurve(dataJson.optInt("dimCurve"));
                                    mWiSeCloudDeviceConfigurationSettings.setDeviceDataReset(dataJson.optInt("deviceDataReset"));

                                    mWiSeCloudDeviceConfigurationSettings.setDeviceLampStatus(dataJson.optInt("deviceLampStatus"));
                                    mWiSeCloudDeviceConfigurationSettings.setSystemLampStatus(dataJson.optInt("systemLampStatus"));
                                    // The maximum-threshold shutter action comes from
                                    // sensorShutAct, the key addDevice sends.
                                    mWiSeCloudDeviceConfigurationSettings.setMaxThresholdShutterAction(dataJson.optInt("sensorShutAct"));

                                    wiSeCloudDevice.setConfigurationSettings(mWiSeCloudDeviceConfigurationSettings);

                                    JSONArray customtriggerData = dataJson.optJSONArray("customTriggerData");
                                    // Trigger settings and sensorEnabled are read only when
                                    // customTriggerData has entries; otherwise neither setter is
                                    // called.
                                    if (customtriggerData != null && customtriggerData.length() > 0) {
                                        ArrayList<WiSeCloudPirTriggerSettings> wiSeCloudPirTriggerSettingses = null;

                                        for (int j = 0; j < customtriggerData.length(); j++) {
                                            JSONObject custompirsettingsTriggerObj = customtriggerData.optJSONObject(j);
                                            if (wiSeCloudPirTriggerSettingses == null) {
                                                wiSeCloudPirTriggerSettingses = new ArrayList<>();
                                            }
                                            WiSeCloudPirTriggerSettings wiSeCloudPirTriggerSettings = new WiSeCloudPirTriggerSettings();
                                            wiSeCloudPirTriggerSettings.setTurnOffTime((custompirsettingsTriggerObj.optInt("turnOffTime")));
                                            wiSeCloudPirTriggerSettings.setOffIntensity(custompirsettingsTriggerObj.optInt("turnOffIntensity"));
                                            wiSeCloudPirTriggerSettings.setOnIntensity(custompirsettingsTriggerObj.optInt("turnOnIntensity"));
                                            wiSeCloudPirTriggerSettings.setTriggerEnable(custompirsettingsTriggerObj.optInt("enableStatus"));
                                            wiSeCloudPirTriggerSettings.setTriggerLevel(custompirsettingsTriggerObj.optInt("level"));
                                            wiSeCloudPirTriggerSettingses.add(wiSeCloudPirTriggerSettings);
                                        }
                                        wiSeCloudDevice.setPirTriggerSettingses(wiSeCloudPirTriggerSettingses);
                                        // sensorEnabled is read inside the trigger branch,
                                        // mirroring the request side, which sends it only with
                                        // trigger data.
                                        wiSeCloudDevice.setSensorEnabled(dataJson.optInt("sensorEnabled"));
                                    }
                                    // Vendor MAC and key are read for every device, empty when
                                    // missing.
                                    wiSeCloudDevice.setVendorDeviceMacAddress(dataJson.optString("macAdd"));
                                    wiSeCloudDevice.setVendorDeviceKey(dataJson.optString("securityKey"));
                                    wiSeCloudDeviceArrayList.add(wiSeCloudDevice);
                                }
                                ((WiSeCloudGetAllDevicesResponse) wiSeCloudResponse).setDeviceList(wiSeCloudDeviceArrayList);
                                // The device count set earlier and this list together form the
                                // success response.
                                if (callback != null) {
                                    callback.onSuccess(wiSeCloudGetAllDevicesRequest, wiSeCloudResponse);
                                }
                            } else {
                                // A 20001 status without a Data object still fails, carrying the
                                // success code and message from Status as the error.
                                if (callback != null) {
                                    int errorCode = responseJSONObject.optJSONObject("Status").optInt("statusCode");
                                    String errorMessage = responseJSONObject.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(wiSeCloudGetAllDevicesRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                                }
                            }
                        } else {
                            // Reached for any status code other than 20001 and for a missing
                            // Status alike.
                            if (callback != null) {
                                callback.onFailure(wiSeCloudGetAllDevicesRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                            }
                            // The log text is fixed and does not separate the two cases.
                            Logger.e(TAG, "JSON ARRAY 'DATA' IS NULL");
                        }
                    } else {
                        // No Response object in the reply.
                        if (callback != null) {
                            callback.onFailure(wiSeCloudGetAllDevicesRequest, new WiSeCloudError().setErrorCode(105).setErrorMessage("Invalid Response"));
                        }
                        Logger.e(TAG, "JSON OBJECT 'DATA' IS NULL");
                    }
                }

                @Override
                public void onSuccess(JSONArray responseArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Network-level failure, passed through unchanged.
                    if (callback != null) {
                        callback.onFailure(wiSeCloudGetAllDevicesRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            // Headers as in the other operations: token, phone id and root organization id.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", wiSeCloudGetAllDevicesRequest.getToken());
            headerMap.put("phoneId", wiSeCloudGetAllDevicesRequest.getPhoneId() + "");
            headerMap.put("organizationId", wiSeCloudGetAllDevicesRequest.getRootOrganizationId() + "");
            WiSeCloudNetworkRequest wiSeCloudNetworkRequestModel = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequestModel.setHeaderMap(headerMap);
            // The helper returns the request model used from here on, so headers are set before
            // the call and the URL, timeouts and method after it.
            wiSeCloudNetworkRequestModel = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequestModel, wiSeCloudGetAllDevicesRequest);

            // Paging query: start 0 and limit 50 give "wide/1?orgs=0&zones=0&start=0&limit=50".
            String completeUrl = "wide/1?orgs=0&zones=0&start=" + wiSeCloudGetAllDevicesRequest.getStartTime() + "&limit=" + wiSeCloudGetAllDevicesRequest.getLimit();

            // The sub-organization filter is added only when positive; sub-org 7 appends
            // "&orgId=7".
            if (wiSeCloudGetAllDevicesRequest.getSubOrganizationId() > 0) {
                completeUrl = completeUrl + "&orgId=" + wiSeCloudGetAllDevicesRequest.getSubOrganizationId();
            }
            // child is always present, as 1 or 0, so the full example becomes
            // "...&limit=50&orgId=7&child=1".
            if (wiSeCloudGetAllDevicesRequest.isChildFetchRequired()) {
                completeUrl = completeUrl + "&child=1";
            } else {
                completeUrl = completeUrl + "&child=0";
            }


            // A non-empty url path replaces the whole built string, query parameters included.
            if (!TextUtils.isEmpty(wiSeCloudGetAllDevicesRequest.getUrlPath())) {
                completeUrl = wiSeCloudGetAllDevicesRequest.getUrlPath();
            }
            wiSeCloudNetworkRequestModel.setCloudAPICallback(cloudAPICallback);
            wiSeCloudNetworkRequestModel.setUrl(baseUrl + completeUrl);
            // Timeouts below 10000 are ignored, as in every other operation.
            if (wiSeCloudGetAllDevicesRequest.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setConnectionTimeout(wiSeCloudGetAllDevicesRequest.getConnectionTimeout());
            }
            if (wiSeCloudGetAllDevicesRequest.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setReadTimeout(wiSeCloudGetAllDevicesRequest.getReadTimeout());
            }

            if (wiSeCloudGetAllDevicesRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequestModel.setRequestType(wiSeCloudGetAllDevicesRequest.getHttpRequestType());
            } else {
                // Defaults to GET when the request leaves the type at the initialization value.
                wiSeCloudNetworkRequestModel.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            // Queued with failed count 0 and the request's priority, like the other operations.
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequestModel);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(httpMethod);
            wiSeNetworkQueue.setPriority(wiSeCloudGetAllDevicesRequest.getPriority());
            // The status carries the queue's result and the entry's position.
            status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
            return status;
        }
        return status;
    }

    @Override
    public WiSeCloudStatus getDeviceDetails(WiSeCloudGetDeviceDetailsRequest wiSeCloudGetDeviceDetailsRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {

        // Same checks as the others; a nonzero validation code is returned without queuing.
        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }
        if (wiSeCloudGetDeviceDetailsRequest == null) {
            throw new NullPointerException(TAG + " : WiSeCloudGetDeviceDetailsRequest");
        }

        // The validation code doubles as the initial status and is replaced by the queue result
        // only when it is 0.
        int statusCode = wiSeCloudGetDeviceDetailsRequest.validateRequest();
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(statusCode);
        if (statusCode == 0) {

            //Create Callback for server communication success and failure response
            final CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jObject) {
                    // Only the Response object is wrapped and parsed; the rest of the reply is
                    // ignored.
                    JSONObject resposneJsonObejct = jObject.optJSONObject("Response");
                    // Built before the null check, so the response object can wrap a null
                    // Response.
                    WiSeCloudResponse wiSeCloudResponse = new WiSeCloudGetDeviceDetailsResponse(resposneJsonObejct);
                    // A reply without Response reports 105.
                    if (resposneJsonObejct != null) {
                        JSONObject statusObject = resposneJsonObejct.optJSONObject("Status");
                        // Success needs status code 20001; otherwise the server's code and message
                        // are passed on, or 101 when Status is missing.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            // isNull is true for a missing Data key and for an explicit JSON null;
                            // both fail with the Status code and message, which here is the
                            // success code 20001.
                            if (!resposneJsonObejct.isNull("Data")) {
                                JSONArray dataJsonArray = resposneJsonObejct.optJSONArray("Data");
                                // Data present but not an array, or an empty array, reports 105.
                                if (dataJsonArray != null && dataJsonArray.length() > 0) {
                                    // Only the first Data entry is used; further entries are
                                    // ignored.
                                    JSONObject dataObject = dataJsonArray.optJSONObject(0);
                                    // The response built above is reused and filled with the
                                    // single device.
                                    WiSeCloudGetDeviceDetailsResponse mWiSeCloudGetDeviceDetailsResponse = (WiSeCloudGetDeviceDetailsResponse) wiSeCloudResponse;
                                    WiSeCloudDevice wiSeCloudDevice = new WiSeCloudDevice();
                                    // Only state, colour, version, sequence and multi-sensor
                                    // fields are read; identity fields such as UUID and name are
                                    // not set on this device.
                                    wiSeCloudDevice.setFeedback(dataObject.optInt("feedback"));
                                    wiSeCloudDevice.setConnectibleOrNot(dataObject.optInt("conOrNot"));
                                    wiSeCloudDevice.setPairingInfo(dataObject.optString("pairingInfo"));
                                    wiSeCloudDevice.setCool(dataObject.optInt("cool"));
                                    // rgb text is converted to an int colour by
                                    // getColorFromString.
                                    wiSeCloudDevice.setRgb(getColorFromString(dataObject.optString("rgb")));
                                    wiSeCloudDevice.setIntensity(dataObject.optInt("intensity"));
                                    // Status here comes from the reply's status key, unlike
                                    // getAllDevices, which uses deviceStatus.
                                    wiSeCloudDevice.setStatus(dataObject.optInt("status"));
                                    wiSeCloudDevice.setHardwareVersion((dataObject.optString("hwVersion")));
                                    wiSeCloudDevice.setSoftwareVersion(dataObject.optString("swVersion"));
                                    wiSeCloudDevice.setFirmwareVersion(dataObject.optString("fmVersion"));
                                    wiSeCloudDevice.setSequenceNumber(dataObject.optInt("deviceSequenceNumber"));
                                    // The multi-sensor mode is read directly from the
                                    // multisenorFlag key as it stands, rather than derived as in
                                    // getAllDevices.
                                    wiSeCloudDevice.setMultiSensorMode(dataObject.optInt("multisenorFlag"));
                                    // One device on the response; the caller gets the same
                                    // response object through onSuccess.
                                    mWiSeCloudGetDeviceDetailsResponse.setDevice(wiSeCloudDevice);
                                    if (callback != null) {
                                        callback.onSuccess(wiSeCloudGetDeviceDetailsRequest, mWiSeCloudGetDeviceDetailsResponse);
                                    }
                                } else {
                                    // Data is present but not an array, or is empty.
                                    Logger.e(TAG, "JSON ARRAY 'DATA' IS NULL");
                                    if (callback != null) {
                                        callback.onFailure(wiSeCloudGetDeviceDetailsRequest, new WiSeCloudError().setErrorCode(105).setErrorMessage("Invalid Response"));
                                    }
                                }
                            } else {
                                // Data is missing or JSON null.
                                Logger.e(TAG, "JSON OBJECT 'DATA' IS NULL");
                                if (callback != null) {
                                    int errorCode = resposneJsonObejct.optJSONObject("Status").optInt("statusCode");
                                    String errorMessage = resposneJsonObejct.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(wiSeCloudGetDeviceDetailsRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                                }
                            }
                        } else if (statusObject != null) {
                            // A non-success status: the server's code and message are passed on
                            // and logged.
                            if (callback != null) {
                                int errorCode = resposneJsonObejct.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = resposneJsonObejct.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(wiSeCloudGetDeviceDetailsRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                            }
                            Logger.e(TAG, resposneJsonObejct.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            // Response present without a Status object.
                            if (callback != null) {
                                callback.onFailure(wiSeCloudGetDeviceDetailsRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                            }
                        }
                    } else {
                        // No Response object in the reply.
                        if (callback != null) {
                            callback.onFailure(wiSeCloudGetDeviceDetailsRequest, new WiSeCloudError().setErrorCode(105).setErrorMessage("Invalid Response"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray responseArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(wiSeCloudGetDeviceDetailsRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", wiSeCloudGetDeviceDetailsRequest.getToken());
            headerMap.put("phoneId", wiSeCloudGetDeviceDetailsRequest.getPhoneId() + "");
            // The organizationId header is fixed to "1" here, not taken from the request's root
            // organization.
            headerMap.put("organizationId", "1");
            WiSeCloudNetworkRequest wiSeCloudNetworkRequestModel = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequestModel.setHeaderMap(headerMap);
            // The returned request model is the one configured afterward.
            wiSeCloudNetworkRequestModel = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequestModel, wiSeCloudGetDeviceDetailsRequest);

            // The URL is the device's long id placed straight after baseUrl: id 4321 gives baseUrl
            // + "4321".
            String completeUrl = wiSeCloudGetDeviceDetailsRequest.getDeviceLongId() + "";
            if (!TextUtils.isEmpty(wiSeCloudGetDeviceDetailsRequest.getUrlPath())) {
                completeUrl = wiSeCloudGetDeviceDetailsRequest.getUrlPath();
            }
            wiSeCloudNetworkRequestModel.setCloudAPICallback(cloudAPICallback);
            wiSeCloudNetworkRequestModel.setUrl(baseUrl + completeUrl);
            if (wiSeCloudGetDeviceDetailsRequest.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setConnectionTimeout(wiSeCloudGetDeviceDetailsRequest.getConnectionTimeout());
            }
            if (wiSeCloudGetDeviceDetailsRequest.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setReadTimeout(wiSeCloudGetDeviceDetailsRequest.getReadTimeout());
            }

            if (wiSeCloudGetDeviceDetailsRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequestModel.setRequestType(wiSeCloudGetDeviceDetailsRequest.getHttpRequestType());
            } else {
                // Defaults to GET.
                wiSeCloudNetworkRequestModel.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }
            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequestModel);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
            wiSeNetworkQueue.setFailedCount(0);
            wiSeNetworkQueue.setApiData(httpMethod);
            wiSeNetworkQueue.setPriority(wiSeCloudGetDeviceDetailsRequest.getPriority());
            // The status reflects the queue's check-in result and the request's queue position.
            status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
            return status;
        }
        return status;
    }


    @Override
    public WiSeCloudStatus getPairingDetails(WiSeCloudAddDeviceRequest wiSeCloudAddDeviceRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {

        // No callback or request checks and no validateRequest: the request is always queued; a
        // null callback is tolerated because every use is guarded, while a null request fails with
        // NullPointerException at the first getter.
        this.callback = callback;
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jObject) {
                // The whole reply is logged at info level before parsing.
                Logger.i(TAG, "get pairing Device details" + jObject);
                WiSeCloudResponse wiSeCloudResponse = new WiSeCloudAddDeviceResponse(jObject);
                // The handler acts only on a non-null reply.
                if (jObject != null) {
                    JSONObject jObect = jObject.optJSONObject("Response");
                    if (jObect != null) {
                        JSONObject statusObject = jObect.optJSONObject("Status");
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            // Data missing on a 20001 status reports 101 "Server response empty"
                            // here, not the 105 used by addDevice.
                            if (jObect.optJSONArray("Data") != null) {
                                JSONArray jsonArray = jObect.optJSONArray("Data");
                                ArrayList<WiSeCloudDevice> wiSeCloudDeviceList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataObject = jsonArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        int responseStatus = dataObject.optInt("status", -1);
                                        String responseStatusMessage = dataObject.optString("message", "No Response Message From Server");
                                        WiSeCloudDevice wiSeCloudDevice = new WiSeCloudDevice();
                                        // Each entry yields UUID, mesh id and the device pairing
                                        // key from devicePairingKey.
                                        wiSeCloudDevice.setDeviceUUID(dataObject.optString("deviceUuid"));
                                        wiSeCloudDevice.setShortId(dataObject.optInt("deviceMeshId"));
                                        // The pairing key is what this call exists to fetch; it is
                                        // stored on the device through setPairingkey.
                                        wiSeCloudDevice.setPairingkey(dataObject.optString("devicePairingKey"));
                                        // Entries are matched to request devices by UUID, first
                                        // match wins, and every request device must have a
                                        // non-null UUID because equals is called on it.
                                        int position = -1;
                                        ArrayList<WiSeCloudDevice> wiSeCloudAddDeviceArrayList = wiSeCloudAddDeviceRequest.getDeviceArrayList();
                                        for (int j = 0; wiSeCloudAddDeviceArrayList != null && j < wiSeCloudAddDeviceArrayList.size(); j++) {
                                            if (wiSeCloudAddDeviceArrayList.get(j).getDeviceUUID().equals(dataObject.optString("deviceUuid"))) {
                                                position = j;
                                                break;
                                            }
                                        }
                                        // A match copies pairing info, sequence number, feedback,
                                        // connectable flag, firmware and software versions and
                                        // device type; with no match those stay at the device's
                                        // defaults.
                                        if (position != -1 && position < wiSeCloudAddDeviceArrayList.size()) {

                                            WiSeCloudDevice mWiSeCloudDevice = wiSeCloudAddDeviceArrayList.get(position);
                                            wiSeCloudDevice.setPairingInfo(mWiSeCloudDevice.getPairingInfo());
                                            wiSeCloudDevice.setSequenceNumber(mWiSeCloudDevice.getSequenceNumber());
                                            wiSeCloudDevice.setFeedback(mWiSeCloudDevice.getFeedback());
                                            wiSeCloudDevice.setConnectibleOrNot(mWiSeCloudDevice.getConnectibleOrNot());
                                            wiSeCloudDevice.setFirmwareVersion(mWiSeCloudDevice.getFirmwareVersion());
                                            wiSeCloudDevice.setSoftwareVersion(mWiSeCloudDevice.getSoftwareVersion());
                                            wiSeCloudDevice.setDeviceType(mWiSeCloudDevice.getDeviceType());
                                        }

                                        // Per-device result: status -1 and a default message when
                                        // the server leaves them out.
                                        wiSeCloudDevice.setResponseStatus(responseStatus);
                                        wiSeCloudDevice.setResponseMessage(responseStatusMessage);
                                        wiSeCloudDeviceList.add(wiSeCloudDevice);
                                    }
                                }
                                ((WiSeCloudAddDeviceResponse) wiSeCloudResponse).setDeviceArrayList(wiSeCloudDeviceList);
                                if (callback != null) {
                                    callback.onSuccess(wiSeCloudAddDeviceRequest, wiSeCloudResponse);
                                }
                            } else {
                                // Successful status but no Data array.
                                if (callback != null) {
                                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(101, "Server response empty"));
                                }
                            }
                        } else if (statusObject != null) {
                            // Reached only with a non-null Status, so the inner check always finds
                            // it and the server's code and message are passed on.
                            if (callback != null) {
                                if (jObect.optJSONObject("Status") != null) {
                                    int errorCode = jObect.optJSONObject("Status").optInt("statusCode");
                                    String errorMessage = jObect.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                                    Logger.e(TAG, jObect.optJSONObject("Status").optString("statusMessage"));
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                                    }
                                }
                            }
                        } else {
                            // Response present without Status.
                            if (callback != null) {
                                callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                            }
                        }

                    } else {
                        // A reply without a Response object.
                        if (callback != null) {
                            callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray responseArray) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };
        HashMap<String, String> headerMap = new HashMap<>();
        // The phone id is logged at error level before the headers are built.
        Logger.e(TAG, "PHONE ID" + wiSeCloudAddDeviceRequest.getPhoneId());
        headerMap.put("token", wiSeCloudAddDeviceRequest.getToken());
        headerMap.put("phoneId", "" + wiSeCloudAddDeviceRequest.getPhoneId());
        headerMap.put("organizationId", "" + wiSeCloudAddDeviceRequest.getRootOrganizationId());

        JSONArray jsonArray = new JSONArray();
        // One object per request device; the device list must be non-null.
        for (int i = 0; i < wiSeCloudAddDeviceRequest.getDeviceArrayList().size(); i++) {

            WiSeCloudDevice wiSeCloudDevice = wiSeCloudAddDeviceRequest.getDeviceArrayList().get(i);
            JSONObject finalObject = new JSONObject();
            // The try sits inside the loop, so a JSONException drops only that device's object and
            // the rest are still added.
            try {
                finalObject.put("deviceUuid", wiSeCloudDevice.getDeviceUUID());
                finalObject.put("deviceType", wiSeCloudDevice.getDeviceType());
                finalObject.put("organizationId", wiSeCloudDevice.getSubOrganizationId());
                jsonArray.put(finalObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        WiSeCloudNetworkRequest model = new WiSeCloudNetworkRequest();
        model.setHeaderMap(headerMap);
        model.setEntity(jsonArray.toString());
        // Default path is "securedevice-pairing"; a non-empty url path replaces it, and POST is
        // the default method.
        String completeUrl = "securedevice-pairing";
        if (!TextUtils.isEmpty(wiSeCloudAddDeviceRequest.getUrlPath())) {
            completeUrl = wiSeCloudAddDeviceRequest.getUrlPath();
        }
        model.setCloudAPICallback(cloudAPICallback);
        model.setUrl(baseUrl + completeUrl);

        if (wiSeCloudAddDeviceRequest.getConnectionTimeout() >= 10000) {
            model.setConnectionTimeout(wiSeCloudAddDeviceRequest.getConnectionTimeout());
        }
        if (wiSeCloudAddDeviceRequest.getReadTimeout() >= 10000) {
            model.setReadTimeout(wiSeCloudAddDeviceRequest.getReadTimeout());
        }


        if (wiSeCloudAddDeviceRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            model.setRequestType(wiSeCloudAddDeviceRequest.getHttpRequestType());
        } else {
            // Defaults to POST.
            model.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(model);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue networkQueue = new WiSeNetworkQueue();
        networkQueue.setFailedCount(0);
        networkQueue.setApiData(httpMethod);
        networkQueue.setPriority(wiSeCloudAddDeviceRequest.getPriority());
        // No validation status exists here, so the returned status is built only from the queue's
        // answer and position.
        WiSeCloudStatus mWiSeCloudStatus = new WiSeCloudStatus();
        mWiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(networkQueue));
        mWiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueue));
        return mWiSeCloudStatus;
    }

    @Override
    public WiSeCloudStatus getPairingDetailsForTags(WiSeCloudAddDeviceRequest wiSeCloudAddDeviceRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {

        // Like getPairingDetails, no arguments are checked and the request is always queued.
        this.callback = callback;
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jObject) {
                Logger.i(TAG, "get pairing Device details" + jObject);
                // Tag pairing replies are wrapped in WiSeCloudAddTagDeviceResponse and their
                // entries become WiSeCloudTagDevice objects.
                WiSeCloudResponse wiSeCloudResponse = new WiSeCloudAddTagDeviceResponse(jObject);
                if (jObject != null) {
                    JSONObject jObect = jObject.optJSONObject("Response");
                    if (jObect != null) {
                        JSONObject statusObject = jObect.optJSONObject("Status");
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            if (jObect.optJSONArray("Data") != null) {
                                JSONArray jsonArray = jObect.optJSONArray("Data");
                                ArrayList<WiSeCloudTagDevice> wiSeCloudDeviceList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataObject = jsonArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        int responseStatus = dataObject.optInt("status", -1);
                                        String responseStatusMessage = dataObject.optString("message", "No Response Message From Server");
                                        // Tag devices carry their own fields in addition to UUID
                                        // and pairing key.
                                        WiSeCloudTagDevice wiSeCloudDevice = new WiSeCloudTagDevice();
                                        wiSeCloudDevice.setDeviceUUID(dataObject.optString("deviceUuid"));
                                        wiSeCloudDevice.setPairingkey(dataObject.optString("devicePairingKey"));
                                        // major, minor, advInterval, txPower and customerId come
                                        // from the reply, with 0 or "" when absent.
                                        wiSeCloudDevice.setMajor(dataObject.optInt("major"));
                                        wiSeCloudDevice.setMinor(dataObject.optInt("minor"));
                                        wiSeCloudDevice.setAdvertiseInterval(dataObject.optInt("advInterval"));
                                        wiSeCloudDevice.setTxPower(dataObject.optInt("txPower"));
                                        wiSeCloudDevice.setCustomerId(dataObject.optString("customerId"));
                                        // Entries are matched to request devices by UUID, first
                                        // match wins; a null UUID on a request device throws.
                                        int position = -1;
                                        ArrayList<WiSeCloudDevice> wiSeCloudAddDeviceArrayList = wiSeCloudAddDeviceRequest.getDeviceArrayList();
                                        for (int j = 0; wiSeCloudAddDeviceArrayList != null && j < wiSeCloudAddDeviceArrayList.size(); j++) {
                                            if (wiSeCloudAddDeviceArrayList.get(j).getDeviceUUID().equals(dataObject.optString("deviceUuid"))) {
                                                position = j;
                                                break;
                                            }
                                        }
                                        // A match copies pairing info, sequence number, firmware
                                        // and software versions and device type; feedback and the
                                        // connectable flag are not copied for tags.
                                        if (position != -1 && position < wiSeCloudAddDeviceArrayList.size()) {

                                            WiSeCloudDevice mWiSeCloudDevice = wiSeCloudAddDeviceArrayList.get(position);
                                            wiSeCloudDevice.setPairingInfo(mWiSeCloudDevice.getPairingInfo());
                                            wiSeCloudDevice.setSequenceNumber(mWiSeCloudDevice.getSequenceNumber());
                                            wiSeCloudDevice.setFirmwareVersion(mWiSeCloudDevice.getFirmwareVersion());
                                            wiSeCloudDevice.setSoftwareVersion(mWiSeCloudDevice.getSoftwareVersion());
                                            wiSeCloudDevice.setDeviceType(mWiSeCloudDevice.getDeviceType());
                                        }

                                        // Per-device result, with -1 and a default message when
                                        // absent.
                                        wiSeCloudDevice.setResponseStatus(responseStatus);
                                        wiSeCloudDevice.setResponseMessage(responseStatusMessage);
                                        wiSeCloudDeviceList.add(wiSeCloudDevice);
                                    }
                                }
                                ((WiSeCloudAddTagDeviceResponse) wiSeCloudResponse).setDeviceArrayList(wiSeCloudDeviceList);
                                if (callback != null) {
                                    callback.onSuccess(wiSeCloudAddDeviceRequest, wiSeCloudResponse);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(101, "Server response empty"));
                                }
                            }
                        } else if (statusObject != null) {
                            if (callback != null) {
                                if (jObect.optJSONObject("Status") != null) {
                                    int errorCode = jObect.optJSONObject("Status").optInt("statusCode");
                                    String errorMessage = jObect.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                                    }
                                }
                            }
                            // The status message is logged after the failure is reported, even
                            // when the callback is null.
                            Logger.e(TAG, statusObject.optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                            }
                        }

                    } else {
                        if (callback != null) {
                            callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray responseArray) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };
        HashMap<String, String> headerMap = new HashMap<>();
        Logger.e(TAG, "PHONE ID" + wiSeCloudAddDeviceRequest.getPhoneId());
        headerMap.put("token", wiSeCloudAddDeviceRequest.getToken());
        headerMap.put("phoneId", "" + wiSeCloudAddDeviceRequest.getPhoneId());
        // The organizationId header is fixed to "1" for tag pairing.
        headerMap.put("organizationId", "1");

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < wiSeCloudAddDeviceRequest.getDeviceArrayList().size(); i++) {

            WiSeCloudDevice wiSeCloudDevice = wiSeCloudAddDeviceRequest.getDeviceArrayList().get(i);
            JSONObject finalObject = new JSONObject();
            try {
                // Only the UUID is sent for each tag; type and organization are not included.
                finalObject.put("deviceUuid", wiSeCloudDevice.getDeviceUUID());
                jsonArray.put(finalObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        WiSeCloudNetworkRequest model = new WiSeCloudNetworkRequest();
        model.setHeaderMap(headerMap);
        model.setEntity(jsonArray.toString());
        // Default path is "securetag-pairing"; POST is the default method.
        String completeUrl = "securetag-pairing";
        if (!TextUtils.isEmpty(wiSeCloudAddDeviceRequest.getUrlPath())) {
            completeUrl = wiSeCloudAddDeviceRequest.getUrlPath();
        }
        model.setCloudAPICallback(cloudAPICallback);
        model.setUrl(baseUrl + completeUrl);

        if (wiSeCloudAddDeviceRequest.getConnectionTimeout() >= 10000) {
            model.setConnectionTimeout(wiSeCloudAddDeviceRequest.getConnectionTimeout());
        }
        if (wiSeCloudAddDeviceRequest.getReadTimeout() >= 10000) {
            model.setReadTimeout(wiSeCloudAddDeviceRequest.getReadTimeout());
        }


        if (wiSeCloudAddDeviceRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            model.setRequestType(wiSeCloudAddDeviceRequest.getHttpRequestType());
        } else {
            model.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(model);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue networkQueue = new WiSeNetworkQueue();
        networkQueue.setFailedCount(0);
        networkQueue.setApiData(httpMethod);
        networkQueue.setPriority(wiSeCloudAddDeviceRequest.getPriority());
        WiSeCloudStatus mWiSeCloudStatus = new WiSeCloudStatus();
        mWiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(networkQueue));
        mWiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueue));
        return mWiSeCloudStatus;
    }

    @Override
    public WiSeCloudStatus removeShortIdForDevice(WiSeCloudAddDeviceRequest wiSeCloudAddDeviceRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {

        // No checks and no callback stored in the field; the request is always queued and replies
        // go to the parameter.
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jObject) {
                Logger.i(TAG, "get pairing Device details" + jObject);
                // The reply is parsed into an add-device response with one minimal device per Data
                // entry.
                WiSeCloudResponse wiSeCloudResponse = new WiSeCloudAddDeviceResponse(jObject);
                if (jObject != null) {
                    JSONObject jObect = jObject.optJSONObject("Response");
                    if (jObect != null) {
                        JSONObject statusObject = jObect.optJSONObject("Status");
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            if (jObect.optJSONArray("Data") != null) {
                                JSONArray jsonArray = jObect.optJSONArray("Data");
                                ArrayList<WiSeCloudDevice> wiSeCloudDeviceList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataObject = jsonArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        int responseStatus = dataObject.optInt("status", -1);
                                        String responseStatusMessage = dataObject.optString("message", "No Response Message From Server");
                                        // Each result device carries only its UUID and per-device
                                        // status and message.
                                        WiSeCloudDevice wiSeCloudDevice = new WiSeCloudDevice();
                                        wiSeCloudDevice.setDeviceUUID(dataObject.optString("deviceUuid"));
                                        wiSeCloudDevice.setResponseStatus(responseStatus);
                                        wiSeCloudDevice.setResponseMessage(responseStatusMessage);
                                        wiSeCloudDeviceList.add(wiSeCloudDevice);
                                    }
                                }
                                ((WiSeCloudAddDeviceResponse) wiSeCloudResponse).setDeviceArrayList(wiSeCloudDeviceList);
                                if (callback != null) {
                                    callback.onSuccess(wiSeCloudAddDeviceRequest, wiSeCloudResponse);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(101, "Server response empty"));
                                }
                            }
                        } else if (statusObject != null) {

                            if (callback != null) {
                                if (jObect.optJSONObject("Status") != null) {
                                    int errorCode = jObect.optJSONObject("Status").optInt("statusCode");
                                    String errorMessage = jObect.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                                    }
                                }
                            }
                            // The status message is logged whether or not a callback exists.
                            Logger.e(TAG, statusObject.optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                            }
                        }

                    } else {
                        if (callback != null) {
                            callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray responseArray) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };
        HashMap<String, String> headerMap = new HashMap<>();
        Logger.e(TAG, "PHONE ID" + wiSeCloudAddDeviceRequest.getPhoneId());
        headerMap.put("token", wiSeCloudAddDeviceRequest.getToken());
        headerMap.put("phoneId", "" + wiSeCloudAddDeviceRequest.getPhoneId());
        headerMap.put("organizationId", "" + wiSeCloudAddDeviceRequest.getRootOrganizationId());

        JSONArray jsonArray = new JSONArray();
        // One object per request device with UUID, type and sub-organization; a JSONException
        // skips only that device.
        for (int i = 0; i < wiSeCloudAddDeviceRequest.getDeviceArrayList().size(); i++) {

            WiSeCloudDevice wiSeCloudDevice = wiSeCloudAddDeviceRequest.getDeviceArrayList().get(i);
            JSONObject finalObject = new JSONObject();
            try {
                finalObject.put("deviceUuid", wiSeCloudDevice.getDeviceUUID());
                finalObject.put("deviceType", wiSeCloudDevice.getDeviceType());
                finalObject.put("organizationId", wiSeCloudDevice.getSubOrganizationId());
                jsonArray.put(finalObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        WiSeCloudNetworkRequest model = new WiSeCloudNetworkRequest();
        model.setHeaderMap(headerMap);
        model.setEntity(jsonArray.toString());
        // Default path is "securedevice-pairing/1", the same path deletePairingDetails uses; this
        // method defaults to PUT and that one to POST, with the same body shape.
        String completeUrl = "securedevice-pairing/1";
        if (!TextUtils.isEmpty(wiSeCloudAddDeviceRequest.getUrlPath())) {
            completeUrl = wiSeCloudAddDeviceRequest.getUrlPath();
        }
        model.setCloudAPICallback(cloudAPICallback);
        model.setUrl(baseUrl + completeUrl);

        if (wiSeCloudAddDeviceRequest.getConnectionTimeout() >= 10000) {
            model.setConnectionTimeout(wiSeCloudAddDeviceRequest.getConnectionTimeout());
        }
        if (wiSeCloudAddDeviceRequest.getReadTimeout() >= 10000) {
            model.setReadTimeout(wiSeCloudAddDeviceRequest.getReadTimeout());
        }


        if (wiSeCloudAddDeviceRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            model.setRequestType(wiSeCloudAddDeviceRequest.getHttpRequestType());
        } else {
            // Defaults to PUT when the request leaves the type at the initialization value.
            model.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
        }
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(model);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue networkQueue = new WiSeNetworkQueue();
        networkQueue.setFailedCount(0);
        networkQueue.setApiData(httpMethod);
        networkQueue.setPriority(wiSeCloudAddDeviceRequest.getPriority());
        WiSeCloudStatus mWiSeCloudStatus = new WiSeCloudStatus();
        mWiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(networkQueue));
        mWiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueue));

        // Status built only from the queue's answer and position.
        return mWiSeCloudStatus;
    }

    @Override
    public WiSeCloudStatus updateFirmwareViaBridge(final WiSeCloudFirmwareUpdateViaBridgeRequest wiSeCloudFirmwareUpdateViaBridgeRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {
        //Callback validation
        if (callback == null) {
            throw new IllegalArgumentException(TAG + ": WiSeCloudResponseCallback is Null");
        }

        //Request validation
        if (wiSeCloudFirmwareUpdateViaBridgeRequest == null) {
            throw new NullPointerException(TAG + ": WiSeCloudFirmwareUpdateViaBridgeRequest");
        }
        // The callback and request have been checked; now the request content is validated.
        int errorCode = wiSeCloudFirmwareUpdateViaBridgeRequest.validateRequest();
        WiSeCloudStatus status;
        // An invalid request returns its code with the message "Invalid Request Parameters" and
        // nothing is queued.
        if (errorCode != 0) {
            status = new WiSeCloudStatus();
            status.setStatus(errorCode);
            status.setStatusMessage("Invalid Request Parameters");
        } else {
            // Built only for a valid request; replies are logged in full before parsing.
            final CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jObject) {

                    //JSON Object parsing
                    Logger.i(TAG, "FIRMWARE UPDATE VIA BRIDGE RESPOSE >>>> " + jObject.toString());
                    // The whole reply is wrapped in the bridge update response.
                    WiSeCloudResponse wiSeCloudResponse = new WiSeCloudFirmwareUpdateViaBridgeResponse(jObject);
                    if (jObject.optJSONObject("Response") != null) {
                        JSONObject responseObject = jObject.optJSONObject("Response");
                        JSONObject statusObject = responseObject.optJSONObject("Status");
                        // On 20001 the status code is set; the status message comes from Data's
                        // message rather than Status, so with no Data the response has no status
                        // message.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            // Data supplies apiToSocketTime (read as long), totalExecTime and
                            // operateLogId.
                            if (responseObject.optJSONObject("Data") != null) {
                                JSONObject datajsonObj = responseObject.optJSONObject("Data");
                                ((WiSeCloudFirmwareUpdateViaBridgeResponse) wiSeCloudResponse).setApiSocketTime(datajsonObj.optLong("apiToSocketTime"));
                                ((WiSeCloudFirmwareUpdateViaBridgeResponse) wiSeCloudResponse).setTotalExecTime(datajsonObj.optInt("totalExecTime"));
                                ((WiSeCloudFirmwareUpdateViaBridgeResponse) wiSeCloudResponse).setOperateLogId(datajsonObj.optInt("operateLogId"));
                                // Data's message becomes the response status message.
                                wiSeCloudResponse.setStatusMessage(datajsonObj.optString("message"));
                            }
                            // Success is reported whether or not Data was present.
                            if (callback != null) {
                                callback.onSuccess(wiSeCloudFirmwareUpdateViaBridgeRequest, wiSeCloudResponse);
                            }
                        } else if (statusObject != null) {
                            // A non-success status passes the server's code and message through
                            // and logs the message.
                            if (callback != null) {
                                int errorCode = responseObject.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(wiSeCloudFirmwareUpdateViaBridgeRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                            }
                            Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                callback.onFailure(wiSeCloudFirmwareUpdateViaBridgeRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(wiSeCloudFirmwareUpdateViaBridgeRequest, new WiSeCloudError().setErrorCode(105).setErrorMessage("Invalid Response"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(wiSeCloudFirmwareUpdateViaBridgeRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", wiSeCloudFirmwareUpdateViaBridgeRequest.getToken());
            headerMap.put("phoneId", wiSeCloudFirmwareUpdateViaBridgeRequest.getPhoneId() + "");
            headerMap.put("organizationId", wiSeCloudFirmwareUpdateViaBridgeRequest.getRootOrganizationId() + "");

            // The body is a single JSON object, not an array; the request's device must be
            // non-null.
            JSONObject finalObject = new JSONObject();
            try {

                WiSeCloudDevice wiSeCloudDevice = wiSeCloudFirmwareUpdateViaBridgeRequest.getDevice();
                // grpDvc is always 1, followed by the device's cloud id and type.
                finalObject.put("grpDvc", 1);
                // A JSONException here leaves the body partly filled, and the request is still
                // queued.
                finalObject.put("deviceId", wiSeCloudDevice.getDeviceCloudId());
                finalObject.put("deviceType", wiSeCloudDevice.getDeviceType());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            WiSeCloudNetworkRequest wiSeCloudNetworkRequestModel = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequestModel.setHeaderMap(headerMap);
            wiSeCloudNetworkRequestModel.setEntity(finalObject.toString());
            // Default path is "firmware-update"; a non-empty url path replaces it.
            String completeURL = "firmware-update";
            if (!TextUtils.isEmpty(wiSeCloudFirmwareUpdateViaBridgeRequest.getUrlPath())) {
                completeURL = wiSeCloudFirmwareUpdateViaBridgeRequest.getUrlPath();
            }
            wiSeCloudNetworkRequestModel.setCloudAPICallback(cloudAPICallback);
            wiSeCloudNetworkRequestModel.setUrl(baseUrl + completeURL);
            if (wiSeCloudFirmwareUpdateViaBridgeRequest.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setConnectionTimeout(wiSeCloudFirmwareUpdateViaBridgeRequest.getConnectionTimeout());
            }
            if (wiSeCloudFirmwareUpdateViaBridgeRequest.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setReadTimeout(wiSeCloudFirmwareUpdateViaBridgeRequest.getReadTimeout());
            }

            if (wiSeCloudFirmwareUpdateViaBridgeRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequestModel.setRequestType(wiSeCloudFirmwareUpdateViaBridgeRequest.getHttpRequestType());
            } else {
                // Defaults to POST.
                wiSeCloudNetworkRequestModel.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
            }

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequestModel);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueueModel = new WiSeNetworkQueue();
            wiSeNetworkQueueModel.setFailedCount(0);
            wiSeNetworkQueueModel.setApiData(httpMethod);
            wiSeNetworkQueueModel.setPriority(wiSeCloudFirmwareUpdateViaBridgeRequest.getPriority());
            status = new WiSeCloudStatus();
            // The status is built from the queue's check-in result and position.
            status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueueModel));
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueueModel));
        }
        return status;
    }


    @Override
    public WiSeCloudStatus getLatestFirmwareDetails(final WiSeCloudFirmwareRequest wiSeCloudFirmwareRequest, WiSeCloudResponseCallback callback) {

        //Callback validation
        if (callback == null) {
            throw new IllegalArgumentException(TAG + ": WiSeCloudResponseCallback is Null");
        }

        //Request validation
        if (wiSeCloudFirmwareRequest == null) {
            throw new NullPointerException(TAG + ": WiSeCloudFirmwareRequest");
        }

        // Checks match the other operations, though no throws clause is declared; both exceptions
        // are unchecked.
        int errorCode = wiSeCloudFirmwareRequest.validateRequest();
        WiSeCloudStatus status;
        // An invalid request returns its code with "Invalid Request Parameters" and is not queued.
        if (errorCode != 0) {
            status = new WiSeCloudStatus();
            status.setStatus(errorCode);
            status.setStatusMessage("Invalid Request Parameters");
        } else {

            final CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jObject) {

                    //JSON Object parsing
                    WiSeCloudResponse wiSeCloudResponse = new WiSeCloudFirmwareResponse(jObject);
                    // A reply without a Response object reports 105.
                    if (jObject.optJSONObject("Response") != null) {
                        JSONObject responseObject = jObject.optJSONObject("Response");
                        JSONObject statusObject = responseObject.optJSONObject("Status");
                        // Status carries apiId, statusMessage and the device's current version
                        // under its version key; Data carries the available version and file
                        // details.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            // The status code and local receive time are stamped before the other
                            // fields.
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            ((WiSeCloudFirmwareResponse) wiSeCloudResponse).setApiId(statusObject.optInt("apiId"));
                            ((WiSeCloudFirmwareResponse) wiSeCloudResponse).setStatusMessage(statusObject.optString("statusMessage"));
                            ((WiSeCloudFirmwareResponse) wiSeCloudResponse).setCurrentVersion(statusObject.optString("version"));
                            // Without Data, the success response carries only the Status fields.
                            if (responseObject.optJSONObject("Data") != null) {
                                JSONObject datajsonObj = responseObject.optJSONObject("Data");
                                ((WiSeCloudFirmwareResponse) wiSeCloudResponse).setAvailableVersion(datajsonObj.optString("version"));
                                ((WiSeCloudFirmwareResponse) wiSeCloudResponse).setFileName(datajsonObj.optString("fileName"));
                                ((WiSeCloudFirmwareResponse) wiSeCloudResponse).setFilePath(datajsonObj.optString("filePath"));
                                ((WiSeCloudFirmwareResponse) wiSeCloudResponse).setFileSize(datajsonObj.optInt("fileSize"));
                                ((WiSeCloudFirmwareResponse) wiSeCloudResponse).setStatus(datajsonObj.optInt("status"));
                                ((WiSeCloudFirmwareResponse) wiSeCloudResponse).setMessage(datajsonObj.optString("message"));
                            }
                            // Success is delivered with or without Data.
                            if (callback != null) {
                                callback.onSuccess(wiSeCloudFirmwareRequest, wiSeCloudResponse);
                            }
                        } else if (statusObject != null) {
                            if (callback != null) {
                                int errorCode = responseObject.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(wiSeCloudFirmwareRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                            }
                            Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                callback.onFailure(wiSeCloudFirmwareRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(wiSeCloudFirmwareRequest, new WiSeCloudError().setErrorCode(105).setErrorMessage("Invalid Response"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {

                }
            };

            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", wiSeCloudFirmwareRequest.getToken());
            headerMap.put("phoneId", "" + wiSeCloudFirmwareRequest.getPhoneId());
            headerMap.put("organizationId", "" + wiSeCloudFirmwareRequest.getRootOrganizationId());

            JSONObject finalObject = new JSONObject();
            // The request's device must be non-null; its type and hardware version go into the
            // URL.
            WiSeCloudDevice wiSeCloudDevice = wiSeCloudFirmwareRequest.getDevice();
            try {
                finalObject.put("orgId", 1);
                finalObject.put("deviceType", wiSeCloudDevice.getDeviceType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WiSeCloudNetworkRequest wiSeCloudNetworkRequestModel = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequestModel.setHeaderMap(headerMap);
            // The returned request model is the one given the URL and callback next.
            wiSeCloudNetworkRequestModel = MessagePackUtils.isAcceptMessagePackRequest(wiSeCloudNetworkRequestModel, wiSeCloudFirmwareRequest);
            // Query built from sub-organization id, device type and hardware version: sub-org 3,
            // type 5 and hardware "1.0" give
            // "firmware-ota/1?orgId=3&deviceType=5&hardwareType=1.0".
            String completeURL = "firmware-ota/1?orgId=" + wiSeCloudFirmwareRequest.getSubOrganizationId() +
                    "&deviceType=" + wiSeCloudDevice.getDeviceType() +
                    "&hardwareType=" + wiSeCloudDevice.getHardwareVersion();

            // Unlike the other operations, no url path override is consulted here.
            wiSeCloudNetworkRequestModel.setUrl(baseUrl + completeURL);
            wiSeCloudNetworkRequestModel.setCloudAPICallback(cloudAPICallback);

            if (wiSeCloudFirmwareRequest.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setConnectionTimeout(wiSeCloudFirmwareRequest.getConnectionTimeout());
            }
            if (wiSeCloudFirmwareRequest.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setReadTimeout(wiSeCloudFirmwareRequest.getReadTimeout());
            }

            if (wiSeCloudFirmwareRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequestModel.setRequestType(wiSeCloudFirmwareRequest.getHttpRequestType());
            } else {
                // Defaults to GET.
                wiSeCloudNetworkRequestModel.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
            }

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequestModel);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueueModel = new WiSeNetworkQueue();
            wiSeNetworkQueueModel.setFailedCount(0);
            wiSeNetworkQueueModel.setApiData(httpMethod);
            wiSeNetworkQueueModel.setPriority(wiSeCloudFirmwareRequest.getPriority());
            status = new WiSeCloudStatus();
            // The status carries the queue's result and position.
            status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueueModel));
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueueModel));
        }
        return status;
    }

    @Override
    public WiSeCloudStatus linkDevice(WiSeCloudAddDeviceRequest wiSeCloudAddDeviceRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {

        if (callback == null) {
            throw new IllegalArgumentException(TAG + " : WiSeCloudResponseCallback is Null");
        }
        if (wiSeCloudAddDeviceRequest == null) {
            throw new NullPointerException(TAG + " : WiSeCloudAddDeviceRequest");
        }
        // A nonzero validation code is returned unchanged and nothing is queued.
        int errorCode = wiSeCloudAddDeviceRequest.validateRequest();
        WiSeCloudStatus status = new WiSeCloudStatus();
        status.setStatus(errorCode);
        if (errorCode == 0) {
            // Stored in the shared field; the reply handler still reports to the parameter.
            this.callback = callback;
            final CloudAPICallback cloudAPICallback = new CloudAPICallback() {
                @Override
                public void onSuccess(JSONObject jObject) {
                    //JSON Object parsing
                    WiSeCloudResponse wiSeCloudResponse = new WiSeCloudAddDeviceResponse(jObject);
                    // A reply without Response or without Status reports 106; a non-20001 status
                    // passes the server's error through.
                    if (jObject.optJSONObject("Response") != null) {
                        JSONObject responseObject = jObject.optJSONObject("Response");
                        JSONObject statusObject = responseObject.optJSONObject("Status");
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            // Data must be an array; when it is missing the call fails with 105.
                            if (responseObject.optJSONArray("Data") != null) {
                                JSONArray jsonArray = responseObject.optJSONArray("Data");
                                ArrayList<WiSeCloudDevice> wiSeCloudDeviceArrayList = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject dataObject = jsonArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        int resposneStatus = dataObject.optInt("status", -1);
                                        String resposneStatusMessage = dataObject.optString("message", "No Response Message From Server");
                                        WiSeCloudDevice wiSeCloudDevice = new WiSeCloudDevice();
                                        // Only group id, cloud id, name, UUID, status and mesh id
                                        // come from each reply entry.
                                        wiSeCloudDevice.setGroupId(dataObject.optInt("groupId"));
                                        // deviceId is read with optInt here.
                                        wiSeCloudDevice.setDeviceCloudId(dataObject.optInt("deviceId"));
                                        wiSeCloudDevice.setDeviceName(dataObject.optString("deviceName"));
                                        wiSeCloudDevice.setDeviceUUID(dataObject.optString("deviceUuid"));
                                        wiSeCloudDevice.setStatus(dataObject.optInt("status"));
                                        wiSeCloudDevice.setShortId(dataObject.optInt("deviceMeshId"));
                                        // Entries are matched to request devices by UUID, first
                                        // match wins, and a null UUID on a request device throws.
                                        int position = -1;
                                        ArrayList<WiSeCloudDevice> wiSeCloudAddDeviceArrayList = wiSeCloudAddDeviceRequest.getDeviceArrayList();
                                        for (int j = 0; wiSeCloudAddDeviceArrayList != null && j < wiSeCloudAddDeviceArrayList.size(); j++) {
                                            if (wiSeCloudAddDeviceArrayList.get(j).getDeviceUUID().equals(dataObject.optString("deviceUuid"))) {
                                                position = j;
                                                break;
                                            }
                                        }
                                        if (position != -1 && position < wiSeCloudAddDeviceArrayList.size()) {

                                            WiSeCloudDevice mWiSeCloudDevice = wiSeCloudAddDeviceArrayList.get(position);
                                            wiSeCloudDevice.setPairingInfo(mWiSeCloudDevice.getPairingInfo());
                                            wiSeCloudDevice.setSequenceNumber(mWiSeCloudDevice.getSequenceNumber());
                                            wiSeCloudDevice.setFeedback(mWiSeCloudDevice.getFeedback());
                                            wiSeCloudDevice.setConnectibleOrNot(mWiSeCloudDevice.getConnectibleOrNot());
                                            wiSeCloudDevice.setFirmwareVersion(mWiSeCloudDevice.getFirmwareVersion());
                                            wiSeCloudDevice.setSoftwareVersion(mWiSeCloudDevice.getSoftwareVersion());
                                            wiSeCloudDevice.setDeviceType(mWiSeCloudDevice.getDeviceType());
                                            // On a match the request device's group associations
                                            // are copied too, which the other merging parsers do
                                            // not do.
                                            wiSeCloudDevice.setGroupAssociations(mWiSeCloudDevice.getGroupAssociations());
                                        }
                                        // Per-device result, with -1 and a default message when
                                        // absent.
                                        wiSeCloudDevice.setResponseStatus(resposneStatus);
                                        wiSeCloudDevice.setResponseMessage(resposneStatusMessage);
                                        wiSeCloudDeviceArrayList.add(wiSeCloudDevice);
                                    }
                                }
                                ((WiSeCloudAddDeviceResponse) wiSeCloudResponse).setDeviceArrayList(wiSeCloudDeviceArrayList);
                                ((WiSeCloudAddDeviceResponse) wiSeCloudResponse).setGroupIdList(wiSeCloudAddDeviceRequest.getGroupIdList());
                                // Success goes back with the device list and the request's group
                                // id list, copied in unchanged.
                                if (callback != null) {
                                    callback.onSuccess(wiSeCloudAddDeviceRequest, wiSeCloudResponse);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(105).setErrorMessage("Invalid Response"));
                                }
                            }
                        } else if (statusObject != null) {
                            if (callback != null) {
                                int errorCode = responseObject.optJSONObject("Status").optInt("statusCode");
                                String errorMessage = responseObject.optJSONObject("Status").optString("statusMessage");
                                callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                            }
                            Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));
                        } else {
                            if (callback != null) {
                                // Response present without Status.
                                callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Server response empty"));
                            }
                        }
                    } else {
                        if (callback != null) {
                            // No Response object in the reply.
                            callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(106).setErrorMessage("Invalid Response"));
                        }
                    }
                }

                @Override
                public void onSuccess(JSONArray responseArray) {

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(errorCode, errorMessage));
                    }
                }
            };

            HashMap<String, String> headerMap = new HashMap<>();
            JSONArray deviceArray = new JSONArray();
            try {
                // One object per request device; a null device or a null association list throws
                // NullPointerException, while a JSONException ends the loop early.
                for (int i = 0; i < wiSeCloudAddDeviceRequest.getDeviceArrayList().size(); i++) {
                    WiSeCloudDevice wiSeCloudDevice = wiSeCloudAddDeviceRequest.getDeviceArrayList().get(i);
                    JSONObject jObject = new JSONObject();

                    // deviceId is always sent here, even when 0, unlike addDevice.
                    jObject.put("deviceId", wiSeCloudDevice.getDeviceCloudId());
                    jObject.put("deviceUuid", wiSeCloudDevice.getDeviceUUID());
                    // The device status goes out as deviceStatus.
                    jObject.put("deviceStatus", wiSeCloudDevice.getStatus());

                    jObject.put("deviceMeshId", wiSeCloudDevice.getShortId());
                    jObject.put("pairingInfo", wiSeCloudDevice.getPairingInfo());

                    jObject.put("deviceName", wiSeCloudDevice.getDeviceName());
                    jObject.put("deviceType", wiSeCloudDevice.getDeviceType());
                    jObject.put("swVersion", wiSeCloudDevice.getSoftwareVersion());
                    jObject.put("fmVersion", wiSeCloudDevice.getFirmwareVersion());
                    jObject.put("conOrNot", wiSeCloudDevice.getConnectibleOrNot());
                    jObject.put("feedback", wiSeCloudDevice.getFeedback());
                    jObject.put("organizationId", wiSeCloudDevice.getSubOrganizationId());
                    // tempId is always 0 and zoneMap always the empty string for linking.
                    jObject.put("tempId", 0);
                    // groupId is sent as is, with no positive check.
                    jObject.put("groupId", wiSeCloudDevice.getGroupId());
                    // zoneMap goes out as an empty string for every device.
                    jObject.put("zoneMap", "");


                    JSONArray jsonArray = new JSONArray();
                    // getGroupAssociations must be non-null for every device, since its size is
                    // read without a check.
                    // Each association goes as an object with the keys addDevice sends for it.
                    for (int j = 0; j < wiSeCloudDevice.getGroupAssociations().size(); j++) {
                        WiSeCloudGroupAssociationModel association = wiSeCloudDevice.getGroupAssociations().get(j);
                        jsonArray.put(new JSONObject().put("groupId", association.getGroupCloudId())
                                .put("action", association.getAction()).put("category", association.getCategory())
                                .put("controlElement", association.getControlElement()).put("bleStatus", association.getBleStatus())
                                .put("propertyEnable", association.getPropertyEnable()).put("propertyDetails", association.getGroupProperty()));
                    }

                    // The association array is sent under groupAssociations, not the
                    // groupAssociationDetails key addDevice uses.
                    jObject.put("groupAssociations", jsonArray);

                    // Hardware version and sequence number complete the device object.
                    jObject.put("hwVersion", wiSeCloudDevice.getHardwareVersion());
                    jObject.put("deviceSequenceNumber", wiSeCloudDevice.getSequenceNumber());
                    deviceArray.put(jObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            headerMap.put("token", wiSeCloudAddDeviceRequest.getToken());
            headerMap.put("phoneId", wiSeCloudAddDeviceRequest.getPhoneId() + "");
            headerMap.put("organizationId", wiSeCloudAddDeviceRequest.getRootOrganizationId() + "");


            WiSeCloudNetworkRequest wiSeCloudNetworkRequestModel = new WiSeCloudNetworkRequest();
            wiSeCloudNetworkRequestModel.setHeaderMap(headerMap);
            wiSeCloudNetworkRequestModel.setEntity(deviceArray.toString());

            // Default path is "device/1"; a non-empty url path replaces it.
            String completeUrl = "device/1";
            if (!TextUtils.isEmpty(wiSeCloudAddDeviceRequest.getUrlPath())) {
                completeUrl = wiSeCloudAddDeviceRequest.getUrlPath();
            }
            wiSeCloudNetworkRequestModel.setCloudAPICallback(cloudAPICallback);
            wiSeCloudNetworkRequestModel.setUrl(baseUrl + completeUrl);

            if (wiSeCloudAddDeviceRequest.getConnectionTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setConnectionTimeout(wiSeCloudAddDeviceRequest.getConnectionTimeout());
            }
            if (wiSeCloudAddDeviceRequest.getReadTimeout() >= 10000) {
                wiSeCloudNetworkRequestModel.setReadTimeout(wiSeCloudAddDeviceRequest.getReadTimeout());
            }


            if (wiSeCloudAddDeviceRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
                wiSeCloudNetworkRequestModel.setRequestType(wiSeCloudAddDeviceRequest.getHttpRequestType());
            } else {
                // Defaults to PUT when the request leaves the type at the initialization value.
                wiSeCloudNetworkRequestModel.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
            }

            WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(wiSeCloudNetworkRequestModel);
            mWiSeQueueManagement = WiSeQueueManagement.getInstance();
            WiSeNetworkQueue wiSeNetworkQueueModel = new WiSeNetworkQueue();
            wiSeNetworkQueueModel.setFailedCount(0);
            wiSeNetworkQueueModel.setApiData(httpMethod);
            wiSeNetworkQueueModel.setPriority(wiSeCloudAddDeviceRequest.getPriority());
            // The status carries the queue's result and position.
            status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueueModel));
            status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueueModel));
        }
        return status;
    }


    @Override
    public WiSeCloudStatus deletePairingDetails(WiSeCloudAddDeviceRequest wiSeCloudAddDeviceRequest, WiSeCloudResponseCallback callback)
            throws IllegalArgumentException, NullPointerException {

        // No argument checks; the request is always queued and replies go to the parameter.
        this.callback = callback;
        CloudAPICallback cloudAPICallback = new CloudAPICallback() {
            @Override
            public void onSuccess(JSONObject jObject) {
                Logger.i(TAG, "get pairing Device details" + jObject);
                // Results are wrapped in an add-device response with one device per Data entry.
                WiSeCloudResponse wiSeCloudResponse = new WiSeCloudAddDeviceResponse(jObject);
                if (jObject != null) {
                    JSONObject jObect = jObject.optJSONObject("Response");
                    if (jObect != null) {
                        JSONObject statusObject = jObect.optJSONObject("Status");
                        // Only status code 20001 is treated as success.
                        if (statusObject != null && statusObject.optInt("statusCode") == 20001) {
                            wiSeCloudResponse.setStatusCode(statusObject.optInt("statusCode"));
                            wiSeCloudResponse.setStatusMessage(statusObject.optString("statusMessage"));
                            wiSeCloudResponse.setResponseTime(System.currentTimeMillis());
                            // Data missing on a successful status reports 101.
                            if (jObect.optJSONArray("Data") != null) {
                                JSONArray jsonArray = jObect.optJSONArray("Data");
                                ArrayList<WiSeCloudDevice> wiSeCloudDeviceList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataObject = jsonArray.optJSONObject(i);
                                    if (dataObject != null) {


                                        // Each result device echoes UUID, type and organization
                                        // from the reply.
                                        WiSeCloudDevice wiSeCloudDevice = new WiSeCloudDevice();
                                        wiSeCloudDevice.setDeviceUUID(dataObject.optString("deviceUuid"));
                                        // deviceType and organizationId default to 0 when the
                                        // reply leaves them out.
                                        wiSeCloudDevice.setDeviceType(dataObject.optInt("deviceType"));
                                        wiSeCloudDevice.setSubOrganizationId(dataObject.optLong("organizationId"));

                                        // The per-item status (-1 when absent) goes into
                                        // setStatus, not setResponseStatus as in the other
                                        // parsers, so callers read it from the device status.
                                        int responseStatus = dataObject.optInt("status", -1);
                                        String responseStatusMessage = dataObject.optString("message", "No Response Message From Server");
                                        // The message still goes to the response message.
                                        wiSeCloudDevice.setStatus(responseStatus);
                                        wiSeCloudDevice.setResponseMessage(responseStatusMessage);
                                        wiSeCloudDeviceList.add(wiSeCloudDevice);
                                    }
                                }
                                ((WiSeCloudAddDeviceResponse) wiSeCloudResponse).setDeviceArrayList(wiSeCloudDeviceList);
                                if (callback != null) {
                                    callback.onSuccess(wiSeCloudAddDeviceRequest, wiSeCloudResponse);
                                }
                            } else {
                                if (callback != null) {
                                    // Successful status but no Data array.
                                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(101, "Server response empty"));
                                }
                            }
                        } else if (statusObject != null) {

                            if (callback != null) {
                                if (jObect.optJSONObject("Status") != null) {
                                    int errorCode = jObect.optJSONObject("Status").optInt("statusCode");
                                    String errorMessage = jObect.optJSONObject("Status").optString("statusMessage");
                                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(errorCode).setErrorMessage(errorMessage));
                                    Logger.e(TAG, jObect.optJSONObject("Status").optString("statusMessage"));
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                                    }
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError().setErrorCode(101).setErrorMessage("Server response empty"));
                            }
                        }

                    } else {
                        if (callback != null) {
                            callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(101, "Server response empty"));
                        }
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray responseArray) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(wiSeCloudAddDeviceRequest, new WiSeCloudError(errorCode, errorMessage));
                }
            }
        };
        HashMap<String, String> headerMap = new HashMap<>();
        Logger.e(TAG, "PHONE ID" + wiSeCloudAddDeviceRequest.getPhoneId());
        headerMap.put("token", wiSeCloudAddDeviceRequest.getToken());
        headerMap.put("phoneId", "" + wiSeCloudAddDeviceRequest.getPhoneId());
        headerMap.put("organizationId", "" + wiSeCloudAddDeviceRequest.getRootOrganizationId());

        JSONArray jsonArray = new JSONArray();
        // Body objects carry UUID, type and sub-organization per device; a JSONException skips
        // only that device.
        for (int i = 0; i < wiSeCloudAddDeviceRequest.getDeviceArrayList().size(); i++) {

            WiSeCloudDevice wiSeCloudDevice = wiSeCloudAddDeviceRequest.getDeviceArrayList().get(i);
            JSONObject finalObject = new JSONObject();
            try {
                finalObject.put("deviceUuid", wiSeCloudDevice.getDeviceUUID());
                finalObject.put("deviceType", wiSeCloudDevice.getDeviceType());
                finalObject.put("organizationId", wiSeCloudDevice.getSubOrganizationId());
                jsonArray.put(finalObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        WiSeCloudNetworkRequest model = new WiSeCloudNetworkRequest();
        model.setHeaderMap(headerMap);
        model.setEntity(jsonArray.toString());
        // Same default path as removeShortIdForDevice, but this method defaults to POST.
        String completeUrl = "securedevice-pairing/1";
        if (!TextUtils.isEmpty(wiSeCloudAddDeviceRequest.getUrlPath())) {
            completeUrl = wiSeCloudAddDeviceRequest.getUrlPath();
        }
        model.setCloudAPICallback(cloudAPICallback);
        model.setUrl(baseUrl + completeUrl);

        if (wiSeCloudAddDeviceRequest.getConnectionTimeout() >= 10000) {
            model.setConnectionTimeout(wiSeCloudAddDeviceRequest.getConnectionTimeout());
        }
        if (wiSeCloudAddDeviceRequest.getReadTimeout() >= 10000) {
            model.setReadTimeout(wiSeCloudAddDeviceRequest.getReadTimeout());
        }


        if (wiSeCloudAddDeviceRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            model.setRequestType(wiSeCloudAddDeviceRequest.getHttpRequestType());
        } else {
            // Defaults to POST.
            model.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
        }
        WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(model);
        mWiSeQueueManagement = WiSeQueueManagement.getInstance();
        WiSeNetworkQueue networkQueue = new WiSeNetworkQueue();
        networkQueue.setFailedCount(0);
        networkQueue.setApiData(httpMethod);
        networkQueue.setPriority(wiSeCloudAddDeviceRequest.getPriority());
        WiSeCloudStatus mWiSeCloudStatus = new WiSeCloudStatus();
        mWiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(networkQueue));
        mWiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueue));
        return mWiSeCloudStatus;
    }

    /**
     * Converts the reply's rgb text to an int colour through Utility; used by getAllDevices and
     * getDeviceDetails.
     */
    private int getColorFromString(String color) {
        return Utility.getColorFromString(color);
    }
    /**
     * Regex test for a plain decimal number: "12", "-3.5" and ".5" match, while "5.", "1e3" and ""
     * do not; a null argument throws NullPointerException.
     */
    public boolean isNumeric(String str)
    {
        // String.matches checks the whole string, so "12a" fails: an optional sign, optional
        // digits, an optional dot, then at least one digit.
        return str.matches("[-+]?\\d*\\.?\\d+");
    }
}
