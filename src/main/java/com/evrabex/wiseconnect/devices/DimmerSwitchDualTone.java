package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * Device class used to control a DimmerSwitch DualTone.
 */
public class DimmerSwitchDualTone extends WiSeGenericPWMDevice implements Parcelable {

    /**
     * Not final because the parcel constructor overwrites it, so an unparcelled object keeps the
     * tag string it had when it was written.
     */
    String TAG = "DimmerSwitchDualTone";

	public static final Creator<DimmerSwitchDualTone> CREATOR = new Creator<DimmerSwitchDualTone>() {
        @Override
        public DimmerSwitchDualTone createFromParcel(Parcel in) {
            return new DimmerSwitchDualTone(in);
        }

        @Override
        public DimmerSwitchDualTone[] newArray(int size) {
            return new DimmerSwitchDualTone[size];
        }
    };

    /* ================================================================================================================
	 * |||||||||||||||||||||||||||||||||||||||||||||||||| CONSTRUCTOR ||||||||||||||||||||||||||||||||||||||||||||||||
	 * ===============================================================================================================*/

    /**
     * default constructor
     */
    public DimmerSwitchDualTone() {
    }

    /* ================================================================================================================
     * |||||||||||||||||||||||||||||||||||||||||||||||||| PARCELABLE METHODS ||||||||||||||||||||||||||||||||||||||||||||||||
     * ===============================================================================================================*/

    /**
     * Constructor to create the object from the parcel.
     * Note : Order should be same as write into the parcel as this is FIFO (first in first out)
     *
     * @param in parcel of the object data
     */
    protected DimmerSwitchDualTone(Parcel in) {
        // The parent's fields come first, in the order the parent wrote them. TAG is read last,
        // matching the write order in writeToParcel.
        super(in);
        TAG = in.readString();
    }

    /**
     * Write the data to the parcel
     *
     * @param dest  parcel to which the data to be written
     * @param flags write flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // TAG must stay after the parent's data. The parcel constructor reads it last, and any
        // other position shifts every later read.
        dest.writeString(TAG);
    }

    /**
     * Describe content methods of the parcelable interface.
     * Override with 0 always
     *
     * @return 0 as default
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* ================================================================================================================
     * |||||||||||||||||||||||||||||||||||||||||||||||||| METHODS ||||||||||||||||||||||||||||||||||||||||||||||||
     * ===============================================================================================================*/

    /**
     * Do  operation on WiSeMesh device for particular operation like ON/OFF, IntensityChange.
     *
     * @param ctx           application context of the application to trigger the operation
     * @param operationType ON/OFF or intensity change
     * @param callBack      Callback for response of the sent message
     * @return status code of the operation
     * @see WiSeDeviceOperationCallBack
     */
    @Override
    public int doOperation(Context ctx, int operationType, WiSeDeviceOperationCallBack callBack) {
        // The overload without an ack flag always sends unacknowledged (isWithAck = false).
        return doOperation(ctx, operationType, false, callBack);
    }

    /**
     * @param ctx           application context of the application to trigger the operation
     * @param operationType ON/OFF or intensity change
     * @param isWithAck     flag to set Reliable(Ack) of not Reliable(Unack)
     * @param callBack      Callback for response of the sent message
     * @return status code of the operation, 100 if the SDK is not initialised
     * @see WiSeDeviceOperationCallBack
     */
    @Override
    public int doOperation(Context ctx, int operationType, boolean isWithAck, WiSeDeviceOperationCallBack callBack) {
        int status;
        // Null network info means the SDK has not been initialised. In that case nothing is sent,
        // the context is not stored, and 100 is returned.
        if (getNetworkInfo() != null) {

            // The context is stored before dispatch, so both the intensity path and the parent's
            // path see it.
            setContext(ctx);
            Logger.i(TAG, "Operation called on DimmerSwitchDualTone... >" + operationType);


            // Only type 16 is handled here. Every other type goes to the parent unchanged, with
            // the same ack flag and callback.
            switch (operationType) {

                // intensity change
                case 16:

                    status = performIntensityChange(isWithAck, operationType, callBack);

                    break;
                default:
                    status = super.doOperation(ctx, operationType, isWithAck, callBack);

            }
        } else {
            Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            // 100 is the status this method uses for the uninitialised SDK. Callers can check for
            // it instead of catching an exception.
            status = ErrorHandler.SDK_NOT_INITIALIZED;
        }

        return status;
    }

    /**
     * Do  operation on WiSeMesh device for particular operation like ON/OFF, IntensityChange.
     *
     * @param ctx           application context of the application to trigger the operation
     * @param operationType ON/OFF or intensity change
     * @param callBack      Callback for response of the sent message
     * @return status of the operation
     * @see WiSeOperationListener
     */
    @Override
    public WiSeMeshStatus doOperation(Context ctx, int operationType, WiSeOperationListener callBack) {
        // As with the int overload, omitting the flag means an unacknowledged send.
        return doOperation(ctx, operationType, false, callBack);
    }

    /**
     * @param ctx           application context of the application to trigger the operation
     * @param operationType ON/OFF or intensity change
     * @param isWithAck     flag to set Reliable(Ack) of not Reliable(Unack)
     * @param callBack      Callback for response of the sent message
     * @return status of the operation, with code 100 if the SDK is not initialised
     * @see WiSeOperationListener
     */
    @Override
    public WiSeMeshStatus doOperation(Context ctx, int operationType, boolean isWithAck, WiSeOperationListener callBack) {

        WiSeMeshStatus status;

        // Same guard as the int overload. Both overloads must stay in step so either callback
        // style behaves alike.
        if (getNetworkInfo() != null) {

            setContext(ctx);
            Logger.i(TAG, "Operation called on DimmerSwitchDualTone... >" + operationType);


            switch (operationType) {

                // intensity change
                case 16:

                    status = performIntensityChange(isWithAck, operationType, callBack);

                    break;
                default:
                    status = super.doOperation(ctx, operationType, isWithAck, callBack);

            }
        } else {

            // Failure is reported as a status object carrying code 100 and a message, never as
            // null or an exception.
            status = new WiSeMeshStatus();
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

        }

        return status;
    }

    /**
     * Perform Intensity change of the device
     *
     * @param isWithAck     Pass true for Ack on the send message and false for No Ack on the send message
     * @param operationType Operation type, in this case the intensity change operation
     * @param callBack      Callback for response of the sent message
     * @return status code of the operation
     * @see WiSeDeviceOperationCallBack
     */
    @Deprecated
    private int performIntensityChange(boolean isWithAck, int operationType, WiSeDeviceOperationCallBack callBack) {

        // Only the device, type and ack flag are set. The device itself is passed by reference, so
        // operateDevice sees this object's fields as they are when it reads them.
        WiSeOperationData operationData = new WiSeOperationData();
        operationData.setDevice(this);
        operationData.setOperationType(operationType);
        operationData.setIsWithAck(isWithAck);
        return operateDevice(operationData, callBack);
    }

    /**
     * Perform Intensity change of the device
     *
     * @param isWithAck     Pass true for Ack on the send message and false for No Ack on the send message
     * @param operationType Operation type, in this case the intensity change operation
     * @param callBack      Callback for response of the sent message
     * @return status of the operation
     * @see WiSeOperationListener
     */
    private WiSeMeshStatus performIntensityChange(boolean isWithAck, int operationType, WiSeOperationListener callBack) {
        // Same payload as the deprecated int variant; only the callback type and the return type
        // differ.
        WiSeOperationData operationData = new WiSeOperationData();
        operationData.setDevice(this);
        operationData.setOperationType(operationType);
        operationData.setIsWithAck(isWithAck);
        return operateDevice(operationData, callBack);
    }

    /**
     * Set PWM2 value to the device
     *
     * @param pWM2 pwm value.
     * @throws IllegalArgumentException if the value is rejected
     */
    @Override
    public void setPwm2(int pWM2) throws IllegalArgumentException {
        // The override adds nothing. Validation and the IllegalArgumentException come from the
        // parent setter unchanged.
        super.setPwm2(pWM2);
    }

    /**
     * Set PWM3 value to the device
     *
     * @param pWM3 pwm value.
     * @throws IllegalArgumentException if the value is rejected
     */
    @Override
    public void setPwm3(int pWM3) throws IllegalArgumentException {
        // Like setPwm2, this delegates straight to the parent.
        super.setPwm3(pWM3);
    }

}
