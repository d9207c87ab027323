package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * Switch which can be controlled by dimmer and default switch
 */

public class WiseDimmerSwitch extends WiSeMeshT5Tube implements Parcelable {
    /**
     * Hides the TAG field of WiSeMeshT5Tube. Logs from this class use this value and logs from the
     * superclass use its own. This field is not written to the parcel.
     */
    String TAG = "WiSe SDK: "+WiseDimmerSwitch.class.getSimpleName();
    public WiseDimmerSwitch() {
    }

    /**
     * Adds no parcel data, so the layout is that of WiSeMeshT5Tube.
     */
    protected WiseDimmerSwitch(Parcel in) {
        super(in);

    }


    /**
     * Use doOperation Method with WiSeOperationListener to make use of WiSeMeshStatus.
     *
     * Perform operation on the WiseDimmerSwitch
     *
     * @param ctx            : ctx to perform operation
     * @param operationType  : operation to perform
     * @param wiSeDeviceOperationCallBack       : Result object, you will get after completion of
     *                       operation if successful. {@link WiSeDeviceOperationCallBack}
     * @return status code of the operation, 100 if the SDK is not initialised
     */
    @Override
    @Deprecated
    public int doOperation(Context ctx, int operationType,
                           WiSeDeviceOperationCallBack wiSeDeviceOperationCallBack) {

        // Dispatches to this class's four-argument override, with no acknowledgement.
        return doOperation(ctx,operationType,false,wiSeDeviceOperationCallBack);
    }

    /**
     * Perform operation on the WiseDimmerSwitch
     *
     * @param ctx            : ctx to perform operation
     * @param operationType  : operation to perform
     * @param wiSeOperationListener       : Result object, you will get after completion of operation if successful. {@link WiSeMeshStatus}
     * @return  a {@link WiSeMeshStatus} containing details of the status code as well as error/success message
     */
    @Override
    public WiSeMeshStatus doOperation(Context ctx, int operationType, WiSeOperationListener wiSeOperationListener) {

        // Uses the same no-acknowledgement default as the deprecated overload.
        return doOperation(ctx,operationType,false,wiSeOperationListener);
    }

    /**
     * Use doOperation Method with WiSeOperationListener to make use of WiSeMeshStatus.
     *
     * Perform operation on the WiseDimmerSwitch
     *
     * @param ctx            : ctx to perform operation
     * @param operationType  : operation to perform
     * @param isWithAck      : true if normal operation is required, false if with no
     *                       ack operation is required
     * @param wiSeDeviceOperationCallBack       : Result object, you will get after completion of
     *                       operation if successful. {@link WiSeDeviceOperationCallBack}
     * @return status code of the operation, 100 if the SDK is not initialised
     */
    @Override
    @Deprecated
    public int doOperation(Context ctx, int operationType, boolean isWithAck,
                           WiSeDeviceOperationCallBack wiSeDeviceOperationCallBack) {

        int code = ErrorHandler.SDK_NOT_INITIALIZED;
        // The superclass runs the same check again, so with no network info the code is 100 either
        // way. Operation type 14 still changes intensity, because nothing is filtered here before
        // the superclass handles it.
        if (getNetworkInfo() != null) {
            setContext(ctx);
            Logger.i(TAG, "Operation called on parent class WiSe Mesh Fan... >"
                    + operationType);
            // calling to super to perform all the operations based general
            // lamp.
            code = super.doOperation(ctx, operationType, isWithAck,
                    wiSeDeviceOperationCallBack);
        } else {
            Logger.e(TAG,
                    "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return code;

    }

    /**
     * Perform operation on the WiseDimmerSwitch
     *
     * @param ctx            : ctx to perform operation
     * @param operationType  : operation to perform
     * @param isWithAck      : true if normal operation is required, false if with no ack operation is required
     * @param wiSeOperationListener       : Result object, you will get after completion of operation if successful. {@link WiSeMeshStatus}
     * @return  a {@link WiSeMeshStatus} containing details of the status code as well as error/success message
     */
    @Override
    public WiSeMeshStatus doOperation(Context ctx, int operationType, boolean isWithAck, WiSeOperationListener wiSeOperationListener) {

        WiSeMeshStatus status;
        if (getNetworkInfo() != null) {
            setContext(ctx);
            Logger.i(TAG, "Operation called on parent class WiSe Mesh Fan... >"
                    + operationType);
            // calling to super to perform all the operations based general
            // lamp.
            status = super.doOperation(ctx, operationType, isWithAck, wiSeOperationListener);
        } else {
            // Returns the same code 100 and message as WiSeMeshT5Tube, built here without calling
            // the superclass.
            WiSeMeshStatus wiSeMeshStatus = new WiSeMeshStatus();
            wiSeMeshStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            wiSeMeshStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            status = wiSeMeshStatus;
        }
        return status;
    }

    public static final Creator<WiseDimmerSwitch> CREATOR = new Creator<WiseDimmerSwitch>() {
        @Override
        public WiseDimmerSwitch createFromParcel(Parcel in) {
            return new WiseDimmerSwitch(in);
        }


        @Override
        public WiseDimmerSwitch[] newArray(int size) {
            return new WiseDimmerSwitch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only superclass data, matching the Parcel constructor.
        super.writeToParcel(dest, flags);
    }


}
