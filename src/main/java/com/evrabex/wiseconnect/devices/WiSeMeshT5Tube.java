package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * {@link Parcelable} class which will hold the details of a Mesh T5 Tube
 * with intensity control.
 */

public class WiSeMeshT5Tube extends WiSeMeshDeviceV2 implements Parcelable {

    /**
     * Written to and read from the parcel, so an unparcelled object holds whatever string was
     * written, not necessarily this initial value.
     */
    String TAG = "WiSe SDK: " + WiSeMeshT5Tube.class.getSimpleName();

    public WiSeMeshT5Tube() {
    }

    /**
     * Reads in the same order writeToParcel writes: superclass data, then TAG, then intensity.
     * Changing one side alone shifts every later value. Field initialisers run after super(in)
     * returns, so the values read here replace the defaults.
     */
    public WiSeMeshT5Tube(Parcel in) {
        super(in);
        this.TAG = in.readString();

        this.intensity = in.readInt();

    }

    /**
     * The intensity operation sends this value as it is, so setIntensity must be called before
     * doOperation with operation type 14.
     */
    int intensity = 0;


    /**
     * Get the Brightness level of the Mesh Light
     *
     * @return the brightness level (0 - 255)
     */
    public int getIntensity() {
        return intensity;
    }

    /**
     * Set the Brightness level of the Mesh Light, clamped to 0 - 255
     *
     * @param first : brightness values
     */
    public void setIntensity(int first) {
        // Out-of-range values are clamped, not rejected: -5 becomes 0, 300 becomes 255 and 128 is
        // kept.
        if (first < 0)
            first = 0;
        this.intensity = first > 255 ? 255 : first;

    }

    /**
     * Use doOperation Method with WiSeOperationListener to make use of WiSeMeshStatus.
     * <p>
     * Perform operation on the WiSeMeshT5Tube
     *
     * @param ctx           : ctx to perform operation
     * @param operationType : operation to perform
     * @param callBack      : Result object, you will get after completion of
     *                      operation if successful. {@link WiSeDeviceOperationCallBack}
     * @return status code of the operation, 100 if the SDK is not initialised
     */
    @Override
    @Deprecated
    public int doOperation(Context ctx, int operationType,
                           WiSeDeviceOperationCallBack callBack) {

        // The two-argument form always sends without acknowledgement.
        return doOperation(ctx, operationType, false, callBack);
    }

    /**
     * Perform operation on the WiSeMeshT5Tube
     *
     * @param ctx           : ctx to perform operation
     * @param operationType : operation to perform
     * @param callBack      : Result object, you will get after completion of operation if successful. {@link WiSeMeshStatus}
     * @return a {@link WiSeMeshStatus} containing details of the status code as well as error/success message
     */
    @Override
    public WiSeMeshStatus doOperation(Context ctx, int operationType, WiSeOperationListener callBack) {

        // Uses the same no-acknowledgement default as the deprecated overload.
        return doOperation(ctx, operationType, false, callBack);
    }

    /**
     * Use doOperation Method with WiSeOperationListener to make use of WiSeMeshStatus.
     * <p>
     * Perform operation on the WiSeMeshT5Tube
     *
     * @param ctx           : ctx to perform operation
     * @param operationType : operation to perform
     * @param isWithAck     : true if normal operation is required, false if with no ack operation is required
     * @param callBack      : Result object, you will get after completion of
     *                      operation if successful. {@link WiSeDeviceOperationCallBack}
     * @return status code of the operation, 100 if the SDK is not initialised
     */
    @Override
    @Deprecated
    public int doOperation(Context ctx, int operationType, boolean isWithAck,
                           WiSeDeviceOperationCallBack callBack) {

        // Stays 100 when no network info is set. No operation is attempted and this method does
        // not invoke the callback.
        int code = 100;
        if (getNetworkInfo() != null) {
            // The context is stored before dispatch, so both branches run with the caller's
            // context.
            setContext(ctx);
            Logger.i(TAG, "Operation called on parent class WiSe Mesh T5 Tube... >"
                    + operationType);
            switch (operationType) {
                // Only operation type 14 is handled here. Every other type goes to the superclass
                // unchanged.
                case WiSeDeviceOperationTypes.WISE_MESH_SET_INTENSITY:
                    code = performIntensityChange(isWithAck, callBack);
                    break;
                default:
                    // adding to super, all different operations related to mesh V2
                    // devices
                    code = super.doOperation(ctx, operationType, isWithAck,
                            callBack);
                    break;
            }
        } else {
            Logger.e(TAG,
                    "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return code;

    }

    /**
     * Perform operation on the WiSeMeshT5Tube
     *
     * @param ctx           : ctx to perform operation
     * @param operationType : operation to perform
     * @param isWithAck     : true if normal operation is required, false if with no ack operation is required
     * @param callBack      : Result object, you will get after completion of operation if successful. {@link WiSeMeshStatus}
     * @return a {@link WiSeMeshStatus} containing details of the status code as well as error/success message
     */
    @Override
    public WiSeMeshStatus doOperation(Context ctx, int operationType, boolean isWithAck, WiSeOperationListener callBack) {

        WiSeMeshStatus status;
        if (getNetworkInfo() != null) {
            setContext(ctx);
            Logger.i(TAG, "Operation called on parent class WiSe Mesh T5 Tube... >" + operationType);
            switch (operationType) {
                case WiSeDeviceOperationTypes.WISE_MESH_SET_INTENSITY:
                    status = performIntensityChange(isWithAck, callBack);
                    break;
                default:
                    // adding to super, all different operations related to mesh V2
                    // devices
                    status = super.doOperation(ctx, operationType, isWithAck, callBack);
                    break;
            }
        } else {
            // Mirrors the deprecated overload: status code 100 plus the initialisation message,
            // returned without calling the superclass.
            WiSeMeshStatus wiSeMeshStatus = new WiSeMeshStatus();
            wiSeMeshStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            wiSeMeshStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            status = wiSeMeshStatus;
        }
        return status;
    }

    /**
     * Perform intensity change operation.
     *
     * @param isWithAck : is with ack data required
     * @param callBack  : callBack to interact with result
     * @return status code of the operation
     */
    private <T> int performIntensityChange(boolean isWithAck,
                                           WiSeDeviceOperationCallBack callBack) {

        // Builds the request from the current intensity field. The ack flag comes from the caller.
        WiSeOperationData data = new WiSeOperationData();
        data.setDevice(this);
        data.setOperationType(WiSeDeviceOperationTypes.WISE_MESH_SET_INTENSITY);
        data.setIsWithAck(isWithAck);
        data.setIntensity(this.getIntensity());

        Logger.i(TAG, "Operation DATA ==== > :" + data.getIntensity());

        return operateDevice(data, callBack);

    }

    /**
     * Perform intensity change operation.
     *
     * @param isWithAck : is with ack data required
     * @param callBack  : callBack to interact with result
     * @return a {@link WiSeMeshStatus} containing details of the status code as well as error/success message
     */
    private <T> WiSeMeshStatus performIntensityChange(boolean isWithAck,
                                                      WiSeOperationListener callBack) {
        // Builds the same request as the callback overload. Only the listener type and the return
        // type differ.
        WiSeOperationData data = new WiSeOperationData();
        data.setDevice(this);
        data.setOperationType(WiSeDeviceOperationTypes.WISE_MESH_SET_INTENSITY);
        data.setIsWithAck(isWithAck);
        data.setIntensity(this.getIntensity());

        Logger.i(TAG, "Operation DATA ==== > :" + data.getIntensity());

        return operateDevice(data, callBack);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must come first to match the order read in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.TAG);
        dest.writeInt(this.intensity);
    }

    public static final Creator<WiSeMeshT5Tube> CREATOR = new Creator<WiSeMeshT5Tube>() {
        @Override
        public WiSeMeshT5Tube createFromParcel(Parcel in) {
            return new WiSeMeshT5Tube(in);
        }


        @Override
        public WiSeMeshT5Tube[] newArray(int size) {
            return new WiSeMeshT5Tube[size];
        }
    };
}
