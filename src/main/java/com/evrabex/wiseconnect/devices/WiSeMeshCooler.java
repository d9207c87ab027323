package com.evrabex.wiseconnect.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.ble.WiSeDeviceOperator;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * This Class represents WiSe V2.0 Device Cooler.
 * Model object for the same.
 * Contains the operation to be performed on the device.
 * For this Class you have Setters and Getters for the fields set and retrieved via scan.
 */
@SuppressLint("ParcelCreator")
public class WiSeMeshCooler extends WiSeMeshOperatableDevice implements Parcelable {

    String TAG = "WiSe SDK: WiSeMeshCooler";
    /**
     * Constructor for WiSeMeshCooler
     */
    public WiSeMeshCooler()
    {
        super();

    }

    /**
     * Method to perform various operation on the device.
     * @param ctx {@link Context} of the activity calling this method.
     * @param operationType type of the operation to be performed on the specified device.
     * @return {@link WiSeMeshStatus} for status of the operation performed.
     */
    public WiSeMeshStatus doOperation(Context ctx, int operationType, WiSeOperationListener callback){
        // This always runs without acknowledgement. The four-argument overload decides the route.
        setContext(ctx);
        return doOperation(ctx, operationType,false, callback);
    }


    public int doOperation(Context ctx, int operationType, WiSeDeviceOperationCallBack callback) {
        setContext(ctx);
        return doOperation(ctx, operationType,false, callback);
    }



    /**
     * Method to perform various operation on the device
     * @param ctx - {@link Context} of the activity calling this method.
     * @param operationType - type of the operation to be performed on the specified device.
     * @param isWithAck - boolean for performing operation with Acknowledgment on SENSOR TYPE BLE.
     * @return {@link WiSeMeshStatus} for status of the operation performed.
     */
    public WiSeMeshStatus doOperation(Context ctx, int operationType, boolean isWithAck, WiSeOperationListener callback){

        WiSeMeshStatus status = null;

        // The context is stored before the network-info check, so it is kept even when 100 is
        // returned.
        setContext(ctx);
        if(getNetworkInfo() != null)
        {
            // Cooler-specific types go to a new WiSeDeviceOperator built from this context and
            // network info. Every other type falls back to the parent.
            if(WiSeDeviceOperationTypes.isCoolerOperation(operationType))
            {
                /*
                Cooler Specific Operations...
                 */
                WiSeDeviceOperator<WiSeDeviceOperationCallBack> deviceOperator = new WiSeDeviceOperator<>(ctx, getNetworkInfo());
                WiSeOperationData operationData = new WiSeOperationData();
                operationData.setDevice(this);
                operationData.setOperationType(operationType);
                operationData.setIsWithAck(isWithAck);
                status = deviceOperator.operateDevice(operationData, callback);
            }
            else
            {
                Logger.i(TAG, "Operation called on parent class WiSeMeshCooler... >" + operationType);
                status = super.doOperation(ctx, operationType,isWithAck, callback);
            }
        }else{
            // Without network info nothing is sent, and status code 100 carries the initialisation
            // message.
            status = new WiSeMeshStatus();
            status.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            status.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return status;
    }

    /**
     * Method to perform various operation on the device device
     * @param ctx - {@link Context} of the activity calling this method.
     * @param operationType - type of the operation to be performed on the specified device.
     * @param isWithAck - boolean for performing operation with Acknowledgment on SENSOR TYPE BLE.
     * @return status code of the operation performed.
     */
    public int doOperation(Context ctx, int operationType, boolean isWithAck, WiSeDeviceOperationCallBack callback)
    {
        setContext(ctx);
        if(getNetworkInfo() != null)
        {
            // This must route the same types as the status overload. Here the operator's status is
            // reduced to its code.
            if(WiSeDeviceOperationTypes.isCoolerOperation(operationType))
            {
                /*
                Cooler Specific Operations...
                 */
                WiSeDeviceOperator<WiSeDeviceOperationCallBack> deviceOperator = new WiSeDeviceOperator<>(ctx, getNetworkInfo());
                WiSeOperationData operationData = new WiSeOperationData();
                operationData.setDevice(this);
                operationData.setOperationType(operationType);
                operationData.setIsWithAck(isWithAck);
                WiSeMeshStatus status = deviceOperator.operateDevice(operationData, callback);
                // Only the code is kept, and the status message is dropped.
                return status.getStatusCode();
            }
            else
            {
                Logger.i(TAG, "Operation called on parent class WiSeMeshCooler... >" + operationType);
                return super.doOperation(ctx, operationType, isWithAck, callback);
            }

        }else{
            Logger.e(TAG ,  "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            // This returns the same 100 code as the status overload, but the message is only
            // logged.
            return ErrorHandler.SDK_NOT_INITIALIZED;
        }
    }





    /**
     * Only the parent's fields are read, matching writeToParcel, which writes nothing of its own.
     * This class's TAG is not parcelled, so a recreated cooler keeps its initial value.
     */
    protected WiSeMeshCooler(Parcel in) {
        super(in);
    }

    public static final Creator<WiSeMeshCooler> CREATOR = new Creator<WiSeMeshCooler>() {
        @Override
        public WiSeMeshCooler createFromParcel(Parcel in) {

            return new WiSeMeshCooler(in);
        }

        @Override
        public WiSeMeshCooler[] newArray(int size) {

            return new WiSeMeshCooler[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here needs a matching read at the end of the Parcel constructor.
        super.writeToParcel(dest, flags);
    }
}
