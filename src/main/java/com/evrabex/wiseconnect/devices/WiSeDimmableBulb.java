/*
 * Dimmable bulb device that sends operation commands either as a WiSeOperationData packet with an
 * explicit version code, when the device type is 1024, or through the parent tube class's
 * doOperation for any other type. The four-argument overloads set the context and refuse to send
 * until network info is present, returning SDK_NOT_INITIALIZED instead; the three-argument forms
 * send with acknowledgement off. Parcel support adds no fields, so the parcel layout is exactly
 * the parent's.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.WiSeOperationCommandVersions;

public class WiSeDimmableBulb extends WiSeMeshT5Tube implements Parcelable {

    /**
     * Parcelable unmarshalling entry point; createFromParcel goes through the protected Parcel
     * constructor, which reads only what the parent wrote.
     */
    public static final Creator<WiSeDimmableBulb> CREATOR = new Creator<WiSeDimmableBulb>() {
        @Override
        public WiSeDimmableBulb createFromParcel(Parcel in) {
            return new WiSeDimmableBulb(in);
        }

        @Override
        public WiSeDimmableBulb[] newArray(int size) {
            return new WiSeDimmableBulb[size];
        }
    };
    /**
     * An instance field set by its initializer in every constructor; it is not written to the
     * parcel.
     */
    String TAG = "WiSe SDK: WiSeDimmableBulb";
    public WiSeDimmableBulb() {
    }

    /**
     * Reads everything through the parent constructor, matching writeToParcel, which only calls
     * the parent; a new field needs its read here and its write there in the same position.
     */
    protected WiSeDimmableBulb(Parcel in) {
        super(in);
    }

    /**
     * Do Operation, Call this function to send WiSe Operation command
     */
    @Deprecated
    @Override
    public int doOperation(Context context, int opType, WiSeDeviceOperationCallBack callback) {
        // Forwards with with_ack_flag false, so commands sent through this overload ask for no
        // acknowledgement.
        return doOperation(context, opType, false, callback);
    }

    @Override
    public WiSeMeshStatus doOperation(Context context, int opType, WiSeOperationListener callback) {
        WiSeMeshStatus wiSeMeshStatus;
        // Type 1024 bypasses the parent's doOperation: the op code, this device, no-ack and a
        // packet version code from WiSeOperationCommandVersions are packed into WiSeOperationData
        // and handed to operateDevice. This branch neither calls setContext nor checks network
        // info; other types go through the four-argument overload, which does both.
        if (getDeviceType() == 1024) {
            WiSeOperationData wiSeOperationData = new WiSeOperationData();
            wiSeOperationData.setOperationPacketVersionCode(WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI);
            wiSeOperationData.setDevice(this);
            wiSeOperationData.setOperationType(opType);
            wiSeOperationData.setIsWithAck(false);
            wiSeMeshStatus = super.operateDevice(wiSeOperationData, callback);
        } else {
            wiSeMeshStatus = doOperation(context, opType, false, callback);

        }
        return wiSeMeshStatus;
    }

    /**
     * Do Operation, Call this function to send WiSe Operation command
     */
    @Deprecated
    @Override
    public int doOperation(Context jWiSeContext, int iOpCode, boolean with_ack_flag, WiSeDeviceOperationCallBack mIWiSeOperationResultCallBack) {
        // The context is stored before the initialisation check, so it is set even when the call
        // returns SDK_NOT_INITIALIZED.
        setContext(jWiSeContext);
        // Without network info nothing is sent, and an error code is returned rather than an
        // exception thrown.
        if (getNetworkInfo() != null) {
            Logger.i(TAG, "Operation called on parent class WiSe Dimmable Bulb... >" + iOpCode);
            return super.doOperation(jWiSeContext, iOpCode, with_ack_flag, mIWiSeOperationResultCallBack);
        }
        Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        return ErrorHandler.SDK_NOT_INITIALIZED;
    }

    @Override
    public WiSeMeshStatus doOperation(Context jWiSeContext, int iOpCode, boolean with_ack_flag, WiSeOperationListener mIWiSeOperationResultCallBack) {
        setContext(jWiSeContext);
        if (getNetworkInfo() != null) {
            Logger.i(TAG, "Operation called on parent class WiSe Dimmable Bulb... >" + iOpCode);
            // The same type-1024 packet path as the three-argument overload, except that the
            // caller's acknowledgement flag is passed through.
            if (getDeviceType() == 1024) {
                WiSeOperationData wiSeOperationData = new WiSeOperationData();
                wiSeOperationData.setOperationPacketVersionCode(WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI);
                wiSeOperationData.setDevice(this);
                wiSeOperationData.setOperationType(iOpCode);
                wiSeOperationData.setIsWithAck(with_ack_flag);
                return super.operateDevice(wiSeOperationData, mIWiSeOperationResultCallBack);
            }
            return super.doOperation(jWiSeContext, iOpCode, with_ack_flag, mIWiSeOperationResultCallBack);
        }
        // Failure is reported in a fresh WiSeMeshStatus whose code is SDK_NOT_INITIALIZED, and the
        // same message is also written to the error log.
        WiSeMeshStatus mWiseConnectStatus = new WiSeMeshStatus();
        mWiseConnectStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
        mWiseConnectStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

        Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        return mWiseConnectStatus;
    }

    @Override
    public int describeContents() {
        // Returns 0, the Parcelable value meaning no special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
