package com.evrabex.wiseconnect.devices;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

/**
 * Keeps its last known mode and max threshold action locally. currentMode changes only through
 * setCurrentMode or the success callbacks of setMaxIntensity and setMinIntensity.
 */
public class WiseMeshShutterLDR extends WiSeMeshSensor implements Parcelable{


    String TAG = "WiSe SDK : WiseMeshShutterLDR";

    /**
     * These are values for maxThresholdAction, not the codes sent to the device. The code sent is
     * the one passed to configureMaxThresholdAction.
     */
    public static int MAX_THRESHOLD_ACTION_OPEN=0;
    public static int MAX_THRESHOLD_ACTION_CLOSE=1;


    /**
     * Stays 30 until a mode change succeeds. Modes 35 and 36 are the ones setMaxIntensity and
     * setMinIntensity request.
     */
    int currentMode = 30; // Make it default mode


    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    int maxThresholdAction=MAX_THRESHOLD_ACTION_OPEN;


    /**
     * This method will return the current Max Threshold Action set for this device<br><br>
     * <b>Vaules</b> <br>
     * <b>MAX_THRESHOLD_ACTION_OPEN</b> , if the threshold is set to open shutter on Max threashold<br>
     * <b>MAX_THRESHOLD_ACTION_CLOSE</b> ,if the threshold is set to Close shutter on Max threashold<br>
     * default is MAX_THRESHOLD_ACTION_OPEN;<br>
     *
     * @return the maxThresholdAction
     */
    public int getMaxThresholdAction() {
        return maxThresholdAction;
    }

    /**
     * This method is used to set max Threshold action as constants
     * <br>
     * <b>Vaules</b> <br>
     * <b>MAX_THRESHOLD_ACTION_OPEN</b> , if the threshold is set to open shutter on Max threashold<br>
     * <b>MAX_THRESHOLD_ACTION_CLOSE</b> ,if the threshold is set to Close shutter on Max threashold<br>
     * default is MAX_THRESHOLD_ACTION_OPEN;<br>
     * @param maxThresholdAction the maxThresholdAction to set
     */
    public void setMaxThresholdAction(int maxThresholdAction) {
        this.maxThresholdAction = maxThresholdAction;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's data, in the order the Parcel constructor reads them.
        // Reordering either side shifts every later read.
        dest.writeInt(currentMode);
        dest.writeString(TAG);
        dest.writeInt(maxThresholdAction);

    }

    /**
     * Must read currentMode, then TAG, then maxThresholdAction, mirroring writeToParcel.
     */
    protected WiseMeshShutterLDR(Parcel in) {
        super(in);
        currentMode=in.readInt();
        TAG=in.readString();
        maxThresholdAction=in.readInt();

    }

    public WiseMeshShutterLDR() {

    }

    /**
     * Changes the sensor to the maximum intensity mode (mode 35).
     *
     * @param ctx
     *            : Fragment/Activity Context.
     * @param operateListener
     *            : Listener for the operation Callback.
     * @return status code of the operation
     */
    @Deprecated
    public int setMaxIntensity(final Context ctx,final WiSeDeviceOperationCallBack operateListener)
    {


        // Wraps the caller's callback so that, on success, currentMode is copied from the reported
        // device before the caller is notified.
        WiSeDeviceOperationCallBack callback = new WiSeDeviceOperationCallBack() {

            @Override
            public void onSuccess(WiSeMeshDevice device, long deviceID) {

                // The cast expects the reported device to be a WiseMeshShutterLDR; any other type
                // throws ClassCastException here.
                WiseMeshShutterLDR multiSensor= (WiseMeshShutterLDR) device;
                currentMode = multiSensor.getCurrentMode() ;
                operateListener.onSuccess(device, deviceID);
            }

            @Override
            public void onFailure(WiSeMeshDevice device, int statusCode) {

                operateListener.onFailure(device, statusCode);
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device,long nwID , int operationId) {
                return operateListener.gotDeviceToConnect(device,nwID, operationId);
            }
        };
        return super.changeMode(ctx,WiSeMeshSensor.MODE_SHUTTER_LDR_MAX_INTENSITY,callback);

    }

    /**
     * Changes the sensor to the maximum intensity mode (mode 35).
     *
     * @param ctx
     *            : Fragment/Activity Context.
     * @param operateListener
     *            : the operate listener
     * @return {@link WiSeMeshStatus} of the operation
     */
    public WiSeMeshStatus setMaxIntensity(final Context ctx,final WiSeOperationListener operateListener)
    {

        // Only the three-argument onSuccess, the WiSeMeshError onFailure and gotDeviceToConnect
        // reach operateListener. The other callbacks end here.
        WiSeOperationListener operationListener=new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice deviceInfo, int operationType, long completedTime) {
                WiseMeshShutterLDR multiSensor= (WiseMeshShutterLDR) deviceInfo;
                currentMode = multiSensor.getCurrentMode() ;
                operateListener.onSuccess(deviceInfo, operationType, completedTime);

            }

            // Not forwarded, so operateListener never receives this variant.
            @Override
            public void onSuccess(WiSeMeshDevice deviceInfo, Object optionalParameter, int operationType, long completedTime) {
            }

            @Override
            public void onFailure(WiSeMeshDevice deviceInfo, WiSeMeshError error, int operationType) {
                operateListener.onFailure(deviceInfo, error, operationType);

            }

            @Override
            public void onSuccess(WiSeMeshDevice deviceInfo, long completedTime) {
            }

            @Override
            public void onFailure(WiSeMeshDevice deviceInfo, int statusCode) {
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothdelvice,long nwID, int operationType) {
                return operateListener.gotDeviceToConnect(bluetoothdelvice,nwID, operationType);
            }
        };

        return super.changeMode(ctx,WiSeMeshSensor.MODE_SHUTTER_LDR_MAX_INTENSITY,operationListener);

    }

    /**
     * Changes the sensor to the minimum intensity mode (mode 36).
     *
     * @param ctx
     *            : Fragment/Activity Context.
     * @param operateListener
     *            : Listener for the operation Callback.
     * @return status code of the operation
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public int setMinIntensity(final Context ctx ,final WiSeDeviceOperationCallBack operateListener)
    {

        WiSeDeviceOperationCallBack callback = new WiSeDeviceOperationCallBack() {

            @Override
            public void onSuccess(WiSeMeshDevice device, long deviceID) {
                WiseMeshShutterLDR multiSensor= (WiseMeshShutterLDR) device;
                // Copies the mode from the reported device, as setMaxIntensity does. The same cast
                // rule applies.
                currentMode = multiSensor.getCurrentMode() ;
                operateListener.onSuccess(device, deviceID);
            }

            @Override
            public void onFailure(WiSeMeshDevice device, int statusCode) {

                operateListener.onFailure(device, statusCode);
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device,long nwID, int operationId) {
                return operateListener.gotDeviceToConnect(device,nwID, operationId);
            }
        };
        return super.changeMode(ctx, WiSeMeshSensor.MODE_SHUTTER_LDR_MIN_INTENSITY, callback);

    }

    /**
     * Changes the sensor to the minimum intensity mode (mode 36).
     *
     * @param ctx
     *            : Fragment/Activity Context.
     * @param operateListener
     *            : the operate listener
     * @return {@link WiSeMeshStatus} of the operation
     */
    public WiSeMeshStatus setMinIntensity(final Context ctx,final WiSeOperationListener operateListener)
    {

        // Forwards the same three callbacks as setMaxIntensity's listener and swallows the rest.
        WiSeOperationListener operationListener=new WiSeOperationListener() {

            @Override
            public void onSuccess(WiSeMeshDevice deviceInfo, int operationType, long completedTime) {
                WiseMeshShutterLDR multiSensor= (WiseMeshShutterLDR) deviceInfo;
                currentMode = multiSensor.getCurrentMode() ;
                operateListener.onSuccess(deviceInfo, operationType, completedTime);

            }

            @Override
            public void onSuccess(WiSeMeshDevice deviceInfo, Object optionalParameter, int operationType, long completedTime) {
            }

            @Override
            public void onFailure(WiSeMeshDevice deviceInfo, WiSeMeshError error, int operationType) {

                operateListener.onFailure(deviceInfo, error, operationType);

            }

            @Override
            public void onSuccess(WiSeMeshDevice deviceInfo, long completedTime) {
            }

            @Override
            public void onFailure(WiSeMeshDevice deviceInfo, int statusCode) {
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothdelvice,long nwID, int operationType) {
                return operateListener.gotDeviceToConnect(bluetoothdelvice,nwID, operationType);
            }
        };

        return super.changeMode(ctx, WiSeMeshSensor.MODE_SHUTTER_LDR_MIN_INTENSITY, operationListener);

    }

    /**<br>
     * Configure max threshold behaviour
     * <br>
     * @param ctx
     *            : Fragment/Activity Context.
     *
     * @param maxThresholdActionType
     *            : auxiliary operation type<br>
     * 560 sets the action to open, any other value to close.
     * <br>

     * @param operateListener
     *            : Listener for the operation Callback.
     * @return {@link WiSeMeshStatus} of the operation
     */
    public WiSeMeshStatus configureMaxThresholdAction(final Context ctx,int maxThresholdActionType,final WiSeOperationListener operateListener)
    {

        // The local action is set before the request is sent and stays set even if the operation
        // fails. 560 maps to open; every other code maps to close.
        if (maxThresholdActionType==WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_OPEN)
            setMaxThresholdAction(MAX_THRESHOLD_ACTION_OPEN);
        else
            setMaxThresholdAction(MAX_THRESHOLD_ACTION_CLOSE);

        // maxThresholdActionType is sent unchanged as the auxiliary operation type.
        return super.doAuxOperation(ctx,maxThresholdActionType ,operateListener);

    }

    public static final Creator<WiseMeshShutterLDR> CREATOR = new Creator<WiseMeshShutterLDR>() {
        public WiseMeshShutterLDR createFromParcel(Parcel source) {
            return new WiseMeshShutterLDR(source);
        }

        public WiseMeshShutterLDR[] newArray(int size) {
            return new WiseMeshShutterLDR[size];
        }
    };
}
