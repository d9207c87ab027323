/*
 * Sends device and group operations to the cloud and tells a RemoteOperationRequestListener how
 * each one went. Each perform method first checks for a network connection. It then fills a
 * remote-operation request with the phone id, token and organization ids from preferences, the
 * target cloud id, the operation code and state values read from the local device or group, and
 * submits it with its own callback. The status returned by the submit decides the first report: 0
 * means started and any other value means a validation failure. The callback later reports
 * completion or failure.
 */
package com.evrabex.platform.operationManagement.remoteOperationManagement;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.operation.remote.WiSeCloudRemoteOperationRequest;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.utility.ErrorHandler;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.widgetOperators.RemoteOperationRequestListener;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeDimmableBulb;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshFan;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;

public class RemoteOperations implements WiSeCloudResponseCallback {


    String TAG = "RemoteOperations";

    /**
     * These codes match the device values in WiSeRemoteOperationTypes, for example 0x0F for a fan
     * and 0x13 for RGB. This file's methods take the code as a parameter and do not read these
     * constants.
     */
    public static final int OFF_OPERATION_CODE    = 0x00;
    public static final int ON_OPERATION_CODE     = 0x01;
    public static final int FAN_INTENSITY_OPERATION_CODE     = 0x0F;
    public static final int T5_INTENSITY_OPERATION_CODE      = 0x0E;
    public static final int TWO_TONE_OPERATION_CODE          = 0x10;
    public static final int RGB_OPERATION_CODE          = 0x13;



    Context mContext;
    WiSeSharePreferences mPref;
    /**
     * Only the two-argument constructor sets this field; with the one-argument constructor it
     * stays null.
     */
    CoordinatorLayout mCoordinatorLayout;


    public RemoteOperations(Context mContext) {
        this.mContext = mContext;
        this.mPref    = new WiSeSharePreferences(mContext);
    }


    public RemoteOperations(Context mContext,CoordinatorLayout coordinatorLayout) {
        this.mContext = mContext;
        this.mPref    = new WiSeSharePreferences(mContext);
        this.mCoordinatorLayout = coordinatorLayout;
    }

    /**
     * When the listener is non-null it gets exactly one immediate call: started, failed
     * validation, or no network. If the request was accepted, it later gets a completed or failed
     * call from the cloud callback. A null listener skips every report, but the request is still
     * sent.
     */
    public void performDeviceOperation(final long deviceCloudId, final WiSeMeshDevice localDevice, final int operationCode, final RemoteOperationRequestListener listener){


        // With no connection, no request is built. The listener gets
        // ErrorHandler.NO_NETWORK_CONNECTION and the localized network error message.
        if (MyNetworkUtility.checkInternetConnection(mContext)) {


            WiSeCloudRemoteOperationRequest request = new WiSeCloudRemoteOperationRequest();
            request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
            request.setToken(mPref.getStringPrefValue("web_token"));
            request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
            request.setSubOrganizationId(mPref.getLongPrefValue("sub_org"));

            // 1 marks the target as a single device.
            request.setGroupOrDevice(1);
            request.setCloudId(deviceCloudId);



            // The first instanceof branch that matches decides which state values go into the
            // request. A device that matches no branch sends only the ids and the operation code.
            if (localDevice instanceof WiseMeshTwoToneBulb){
                request.setCool(((WiseMeshTwoToneBulb) localDevice).getWarmCoolIntensity());
                request.setIntensity(((WiseMeshTwoToneBulb) localDevice).getIntensity());

            }else if( localDevice instanceof WiSeMeshT5Tube || localDevice instanceof WiSeDimmableBulb || localDevice instanceof WiseMeshFan){

                if (localDevice instanceof WiSeDimmableBulb) {
                    request.setIntensity(((WiSeDimmableBulb) localDevice).getIntensity());
                }else if (localDevice instanceof WiseMeshFan) {
                    request.setIntensity(((WiseMeshFan) localDevice).getIntensity());
                }else if (localDevice instanceof WiSeMeshT5Tube) {
                    request.setIntensity(((WiSeMeshT5Tube) localDevice).getIntensity());
                }

            }
            else if (localDevice instanceof WiSeMeshRGB) {

                // Every RGB device sends its color. An RGBW LED also sends its warm-cool value as
                // cool and its intensity.
                int color = ((WiSeMeshRGB) localDevice).getColor();

                if (localDevice instanceof WiSeMeshRGBWLed) {
                    request.setCool(((WiSeMeshRGBWLed) localDevice).getWarmCool());
                    request.setIntensity(((WiSeMeshRGBWLed) localDevice).getIntensity());
                }
                request.setRgb(color);

            } else if (localDevice instanceof WiSeMeshMultiSensor) {

                // Motion sensor trigger time change
                if (operationCode == WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_SET_PIR_TIMER) {
                    // The PIR trigger time is sent only for the timer-set operation; other
                    // multi-sensor operations add no values.
                    request.setTimer(((WiSeMeshMultiSensor) localDevice).getPirTriggerTime());
                }

            }else if (localDevice instanceof DimmerSwitchDualTone){
                // For a dual-tone dimmer switch, pwm2 is sent as intensity and pwm3 is sent as
                // cool.
                request.setIntensity(((DimmerSwitchDualTone)localDevice).getPwm2());
                request.setCool(((DimmerSwitchDualTone)localDevice).getPwm3());
            }



            request.setOperationId(operationCode);


            // The callback captures the final parameters, so the completion and failure reports
            // carry the same cloud id and device that were passed in.
            WiSeCloudResponseCallback responseCallback = new WiSeCloudResponseCallback() {

                @Override
                public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                    if (listener!=null){
                        listener.onRemoteOperationCompleted(deviceCloudId,localDevice,operationCode);
                    }
                }

                @Override
                public void onFailure(WiSeCloudRequest request, WiSeCloudError e) {
                    if (listener!=null){
                        listener.onRemoteOperationFailed(deviceCloudId,localDevice, e);
                    }
                }


            };

            int status = WiSeConnectCloudManager.getInstance().getStatusManageInterface()
                    .requestRemoteOperation(request, responseCallback).getStatus();

            // 0 is the only status taken as accepted; only then does
            // onRemoteOperationRequestStarted fire.
            if (status == 0) {

                if (listener!=null){

                    listener.onRemoteOperationRequestStarted(deviceCloudId,localDevice);
                }
            }else {
                // Any non-zero status becomes the error code, paired with the fixed message
                // "Validation Failed". For example, status 3 gives error code 3. No later callback
                // is expected for a request that was turned down here.
                if (listener!=null)
                listener.onRemoteOperationFailed(deviceCloudId,localDevice,
                        new WiSeCloudError().setErrorCode(status).setErrorMessage("Validation Failed")
                );
            }

        } else {
            if (listener!=null)
            listener.onRemoteOperationFailed(deviceCloudId,localDevice,
                    new WiSeCloudError().setErrorCode(ErrorHandler.NO_NETWORK_CONNECTION).setErrorMessage(mContext.getString(R.string.network_error))
            );

        }

    }

    /**
     * Group requests carry the group's intensity and warm-cool values with the group id and
     * operation code. The listener outcomes follow the same rules as performDeviceOperation.
     */
    public void performGroupOperation(final long groupCloudId, final WiSeMeshGroup localGroup, final int operationCode, final RemoteOperationRequestListener listener){
        // Follows the same network check, request setup and listener reporting as
        // performDeviceOperation, except that it targets a group.
        if (MyNetworkUtility.checkInternetConnection(mContext)) {


            WiSeCloudRemoteOperationRequest request = new WiSeCloudRemoteOperationRequest();
            request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
            request.setToken(mPref.getStringPrefValue("web_token"));
            request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
            request.setSubOrganizationId(mPref.getLongPrefValue("sub_org"));

            // 0 marks the target as a group.
            request.setGroupOrDevice(0);
            request.setOperationId(operationCode);
            request.setCloudId(groupCloudId);
            // Group requests always carry the group's intensity and warm-cool, whatever the
            // operation code is. There is no branching by type as in the device method.
            request.setIntensity(localGroup.getIntensity());
            request.setCool(localGroup.getWarmCool());


            WiSeCloudResponseCallback responseCallback = new WiSeCloudResponseCallback() {

                @Override
                public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                    if (listener != null) {
                        listener.onRemoteOperationCompleted(groupCloudId, localGroup, operationCode);
                    }
                }

                @Override
                public void onFailure(WiSeCloudRequest request, WiSeCloudError e) {
                    if (listener != null) {
                        listener.onRemoteOperationFailed(groupCloudId, localGroup, e);
                    }
                }


            };



            // The submit returns a status right away; 0 means the request was accepted for
            // sending.
            int status = WiSeConnectCloudManager.getInstance()
                    .getStatusManageInterface().requestRemoteOperation(request, responseCallback).getStatus();

            if (status == 0) {

                if (listener != null) {

                    listener.onRemoteOperationRequestStarted(groupCloudId, localGroup);
                }
            } else {
                if (listener != null) {
                    listener.onRemoteOperationFailed(groupCloudId, localGroup,
                            new WiSeCloudError().setErrorCode(status).setErrorMessage("Validation Failed")
                    );
                }
            }
        } else {

            if (listener != null) {
                listener.onRemoteOperationFailed(groupCloudId, localGroup,
                        new WiSeCloudError().setErrorCode(ErrorHandler.NO_NETWORK_CONNECTION).setErrorMessage(mContext.getString(R.string.network_error))
                );
            }

        }


    }





    /**
     * The class's own callback methods only show a toast. The perform methods above pass their own
     * anonymous callbacks, not this object.
     */
    @Override
    public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

        DisplayInfo.showToast(mContext, "Onsuccess : Class : RemoteOperationsNew");
    }

    @Override
    public void onFailure(WiSeCloudRequest request, WiSeCloudError e) {

        DisplayInfo.showToast(mContext, "onFailure : Class : RemoteOperationsNew : " + e.toString());
    }
}
