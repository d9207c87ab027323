/*
 * Models a two-tone mesh bulb that holds a brightness level and a warm/cool level. When
 * doOperation is called with operation type 16, it sends an intensity change built from them, and
 * every other type goes to WiSeMeshDeviceV2. Callers set the levels through the setters before
 * requesting the operation, since the request reads the fields at send time. The short overloads
 * fix isWithAck to false. The long ones refuse with ErrorHandler.SDK_NOT_INITIALIZED when
 * getNetworkInfo() is null. Both fields are added to the parcel after the parent's data.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

public class WiseMeshTwoToneBulb extends WiSeMeshDeviceV2 implements Parcelable {

    /**
     * Log tag
     */
    String TAG = "WiSe SDK: WiseMesh2ToneBulb";

    /**
     * Brightness, kept within 0..100 only when set through setIntensity; direct writes to this
     * public field are not clamped.
     */
    public int intensity = 50;

    /**
     * Warm/cool level, clamped to 0..255 only when read through getWarmCoolIntensity, not when
     * set.
     */
    public int warmCoolIntensity = 10;

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        // Out-of-range values are pulled to the nearest bound: -5 becomes 0, 120 becomes 100, and
        // 40 stays 40.
        if (intensity < 0) {
            intensity = 0;
        }

        this.intensity = (intensity > 100) ? 100 : intensity;
    }

    public int getWarmCoolIntensity() {
        // The getter repairs the stored field itself, so reading 300 changes the field to 255 and
        // returns 255; values already in 0..255 are left alone.
        if (warmCoolIntensity < 0) {
            warmCoolIntensity = 0;
        } else if (warmCoolIntensity > 255) {
            warmCoolIntensity = 255;
        }

        return warmCoolIntensity;
    }

    public void setWarmCoolIntensity(int warmCoolIntensity) {
        this.warmCoolIntensity = warmCoolIntensity;
    }

    public WiseMeshTwoToneBulb() {
    }

    @Override
    public WiSeMeshStatus doOperation(Context ctx, int operationType, WiSeOperationListener operationListener) {
        setContext(ctx);
        return doOperation(ctx, operationType, false, operationListener);



    }

    @Override
    public int doOperation(Context ctx, int operationType, WiSeDeviceOperationCallBack operationListener) {

        setContext(ctx);
        return doOperation(ctx, operationType, false, operationListener);


    }

    @Override
    public WiSeMeshStatus doOperation(Context ctx, int operationType, boolean isWithAck,
    WiSeOperationListener operationListener) {

        WiSeMeshStatus mMeshStatus;
        if (getNetworkInfo()!=null) {
            setContext(ctx);
            Logger.i(TAG, "Operation called on parent class WiSe Mesh T5 Tube... >" + operationType);

            // 16: intensity change
            if (operationType == 16)
                mMeshStatus = performIntensityChange(isWithAck, operationListener);
            else
                mMeshStatus = super.doOperation(ctx, operationType, isWithAck, operationListener);
        }
        else {

            // 100: network info not present
            mMeshStatus=new WiSeMeshStatus();
            mMeshStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            mMeshStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call " +
                    "initialise(Context,NetworkInfo);");
        }
        return  mMeshStatus;

    }

    @Override
    public int doOperation(Context ctx, int operationType, boolean isWithAck, WiSeDeviceOperationCallBack operationListener) {
        int statusCode;
        if (getNetworkInfo() != null) {
            setContext(ctx);
            Logger.i(TAG, "Operation called on parent class WiSe Mesh T5 Tube... >" + operationType);

            // Type 16 is handled here instead of by the parent, so the current field values travel
            // with the request.
            if (operationType == 16)
                statusCode = performIntensityChange(isWithAck, operationListener);
            else
                statusCode = super.doOperation(ctx, operationType, isWithAck, operationListener);
        }
        else {
            Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call " +
                    "initialise(Context,NetworkInfo);");
            statusCode = ErrorHandler.SDK_NOT_INITIALIZED;

        }

        return statusCode;

    }

    /**
     * Builds the intensity-change request from this device's current levels and sends it through
     * operateDevice. Nothing here checks network info, so only the guarded doOperation paths call
     * it.
     */
    private int performIntensityChange( boolean isWithAck, WiSeDeviceOperationCallBack operationListener) {
        WiSeOperationData mOperationData = new WiSeOperationData();
        mOperationData.setDevice(this);
        mOperationData.setOperationType(16);
        mOperationData.setIsWithAck(isWithAck);
        mOperationData.setWarm(getWarmCoolIntensity());
        mOperationData.setWarmCoolIntensity(getIntensity());

        return  operateDevice(mOperationData, operationListener);

    }

    private WiSeMeshStatus performIntensityChange( boolean isWithAck, WiSeOperationListener operationListener) {
        WiSeOperationData mOperationData = new WiSeOperationData();
        mOperationData.setDevice(this);
        mOperationData.setOperationType(16);
        mOperationData.setIsWithAck(isWithAck);
        mOperationData.setWarm(getWarmCoolIntensity());
        mOperationData.setWarmCoolIntensity(getIntensity());

        return  operateDevice(mOperationData, operationListener);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes TAG, intensity and warmCoolIntensity after the parent's data; the Parcel constructor
     * must read them back in exactly this order or the values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(TAG);
        dest.writeInt(intensity);
        dest.writeInt(warmCoolIntensity);
    }

    protected WiseMeshTwoToneBulb(Parcel in) {
        super(in);
        TAG=in.readString();
        intensity = in.readInt();
        warmCoolIntensity = in.readInt();
    }

    public static final Creator<WiseMeshTwoToneBulb> CREATOR = new Creator<WiseMeshTwoToneBulb>() {
        public WiseMeshTwoToneBulb createFromParcel(Parcel source) {
            return new WiseMeshTwoToneBulb(source);
        }

        public WiseMeshTwoToneBulb[] newArray(int size) {
            return new WiseMeshTwoToneBulb[size];
        }
    };

}
