/*
 * Represents a mesh shutter. Operations that WiSeDeviceOperationTypes.isShutterOperation accepts
 * are sent through a new WiSeDeviceOperator; all others go to WiSeMeshOperatableDevice. The device
 * keeps a list of linked remote channel slots, accepted in the range 1..5, which can be added,
 * removed, replaced or cleared, and which is parcelled behind a presence byte. linkRemote and
 * deLinkRemote ask the operator to run the SHUTTER_REMOTE_LINK or SHUTTER_REMOTE_DE_LINK auxiliary
 * operation between a WiSeMeshRemote and this shutter. Most calls come both as a deprecated
 * int-returning form and as a WiSeMeshStatus-returning form.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.ble.WiSeDeviceOperator;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

import java.util.ArrayList;

/**
 * This class will hold all the informations of a Shutter Mesh based WiSe device .
 */
public class WiSeMeshShutter extends WiSeMeshOperatableDevice implements Parcelable {

    String TAG = "WiSe SDK: WiSeMeshShutter";

    /**
     * Remote channel numbers linked to this shutter. It can be null after unparcelling or after
     * setChannelSlots(null), and only clearAllChannels checks for that.
     */
    ArrayList<Integer> slots = new ArrayList<>();

    public WiSeMeshShutter() {
    }

    protected WiSeMeshShutter(Parcel in) {
        super(in);
        // A presence byte of 0x01 means a list follows; any other value leaves slots null.
        if (in.readByte() == 0x01) {
            this.slots = new ArrayList<Integer>();
            in.readList(this.slots, Integer.class.getClassLoader());
        } else {
            this.slots = null;
        }
        // Read after the slot list, in the same order that writeToParcel writes them.
        this.TAG = in.readString();
    }

    /**
     * Passes straight to the parent, which is expected to reach the four-argument override below.
     */
    @Override
    public WiSeMeshStatus doOperation(Context mContext, int operationType, WiSeOperationListener callback) {
        return super.doOperation(mContext, operationType, callback);
    }

    @Override
    public int doOperation(Context mContext, int operationType, WiSeDeviceOperationCallBack callback) {
        return super.doOperation(mContext, operationType, callback);
    }

    @Override
    public WiSeMeshStatus doOperation(Context context, int operation, boolean isWithAck, WiSeOperationListener callback) {

        // Context is stored before the network check, so it is updated even when the call fails.
        setContext(context);
        WiSeMeshStatus operationStatus = null;

        if (getNetworkInfo() != null) {
            // Shutter operation codes are sent from here. Anything else is delegated to the parent
            // class.
            if (WiSeDeviceOperationTypes.isShutterOperation(operation)) {
                // A new operator is built for each call from the current context and network info.
                // No operator is kept on the device.
                WiSeDeviceOperator<WiSeDeviceOperationCallBack> operationHandler = new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(context, getNetworkInfo());

                WiSeOperationData operationData = new WiSeOperationData();
                operationData.setDevice(this);
                operationData.setOperationType(operation);
                operationData.setIsWithAck(isWithAck);
                operationStatus = operationHandler.operateDevice(operationData, callback);

            } else {
                Logger.i(TAG, "Operation called on parent class WiSeMeshMixer... >" + operation);
                operationStatus = super.doOperation(context, operation, isWithAck, callback);
            }
        } else {
            // Without network info, nothing is sent and an SDK_NOT_INITIALIZED status is returned.
            operationStatus=new WiSeMeshStatus();
            operationStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            operationStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return operationStatus;
    }

    @Override
    public int doOperation(Context context, int operation, boolean isWithAck,
                           WiSeDeviceOperationCallBack callback) {
        setContext(context);
        int operationStatus = -1;

        if (getNetworkInfo() != null) {
            if (WiSeDeviceOperationTypes.isShutterOperation(operation)) {
                WiSeDeviceOperator<WiSeDeviceOperationCallBack> operationHandler = new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(context, getNetworkInfo());

                WiSeOperationData operationData = new WiSeOperationData();
                operationData.setDevice(this);
                operationData.setOperationType(operation);
                operationData.setIsWithAck(isWithAck);

                // The operator returns a WiSeMeshStatus; this deprecated API reduces it to the
                // status code alone.
                operationStatus = operationHandler.operateDevice(operationData, callback).getStatusCode();

            } else {
                Logger.i(TAG, "Operation called on parent class WiSeMeshMixer... >" + operation);
                operationStatus = super.doOperation(context, operation, isWithAck, callback);
            }
        } else {
            operationStatus = ErrorHandler.SDK_NOT_INITIALIZED;
            Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return operationStatus;
    }

    /**
     * Get the added remote channel slots
     *
     * @return ArrayList<Integer> holding all the remote channels linked to
     */
    public ArrayList<Integer> getSlots() {
        // Returns the stored list itself, so changes made by the caller alter this device's slots.
        return slots;
    }

    /**
     * Add a remote channel slot to the current device . Slot should be in between 1-5.
     *
     * @param slotNumber
     * @return 0 on success, -1 if the slot is out of range
     */
    public int addRemoteChannelSlots(int slotNumber) {
        // Accepts only 1..5; for example, 0 or 6 is logged and returns -1.
        if (slotNumber > 0 && slotNumber < 6) {
            // Adding a slot that is already present leaves the list unchanged but still returns 0.
            if (!slots.contains(slotNumber)) {
                slots.add(slotNumber);
            }
            return 0;
        } else {
            Logger.e(TAG, "Slot add failed . Slot should be in between 1-5 ");
            return -1;
        }
    }

    /**
     * Clear all the remote linked channels
     *
     */
    public void clearAllChannels() {
        // A null list is left null rather than replaced with an empty one.
        if (slots != null) {
            slots.clear();
        }

    }

    /**
     * Remove the remote channels linked to the shutter
     *
     * @return
     */
    public int removeRemoveChannelSlot(int slotNumber) {
        // Returns -1 when the slot is absent, so the caller can tell a no-op from a removal.
        if (slots.contains(slotNumber)) {
            // Boxing is needed because remove(int) would remove by index. With slots [3, 5],
            // removing 5 by index would fail, while Integer.valueOf(5) removes the element 5.
            slots.remove(Integer.valueOf(slotNumber));
            return 0;
        } else {
            Logger.e(TAG, "Slot number " + slotNumber + " is not added to remove");
            return -1;
        }
    }

    /**
     * Set the remote channels directly to the shutter
     *
     * @param slots
     * @return
     */
    public int setChannelSlots(ArrayList<Integer> slots) {
        // Stores the caller's list by reference without checking the 1..5 range or duplicates, and
        // always returns 0.
        this.slots = slots;
        return 0;
    }

    /**
     * Assign a mesh remote device to the current shutter .
     *
     * @param mContext
     * @param auxillaryDevice
     * @param callBack
     * @return
     */
    public int linkRemote(Context mContext, WiSeMeshRemote auxillaryDevice, WiSeDeviceOperationCallBack callBack) {
        // No network-info check here; getNetworkInfo is passed to the operator as is.
        setContext(mContext);
        WiSeDeviceOperator<WiSeDeviceOperationCallBack> operationHandler = new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(mContext, getNetworkInfo());
        // Same link request as the listener overload below, but reduced to the status code.
        return operationHandler.doAuxiliaryDeviceOperations(auxillaryDevice, this, WiSeDeviceOperationTypes.SHUTTER_REMOTE_LINK, callBack).getStatusCode();
    }

    /**
     * Assign a mesh remote device to the current shutter .
     *
     * @param mContext
     * @param auxillaryDevice
     * @param callBack
     * @return
     */
    public WiSeMeshStatus linkRemote(Context mContext, WiSeMeshRemote auxillaryDevice, WiSeOperationListener callBack) {
        setContext(mContext);
        WiSeDeviceOperator<WiSeDeviceOperationCallBack> operationHandler = new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(mContext, getNetworkInfo());
        return operationHandler.doAuxiliaryDeviceOperations(auxillaryDevice, this, WiSeDeviceOperationTypes.SHUTTER_REMOTE_LINK, callBack);
    }

    /**
     * Remove the auxillary device from the UNIT
     *
     * @param mContext
     * @param auxillaryDevice
     * @param callBack
     * @return
     */
    public int deLinkRemote(Context mContext, WiSeMeshRemote auxillaryDevice, WiSeDeviceOperationCallBack callBack) {
        setContext(mContext);
        WiSeDeviceOperator<WiSeDeviceOperationCallBack> operationHandler = new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(mContext, getNetworkInfo());
        // De-link counterpart of linkRemote, returning only the status code.
        return operationHandler.doAuxiliaryDeviceOperations(auxillaryDevice, this, WiSeDeviceOperationTypes.SHUTTER_REMOTE_DE_LINK, callBack).getStatusCode();
    }

    /**
     * Remove the auxillary device from the UNIT
     *
     * @param mContext
     * @param auxillaryDevice
     * @param callBack
     * @return
     */
    public WiSeMeshStatus deLinkRemote(Context mContext, WiSeMeshRemote auxillaryDevice, WiSeOperationListener callBack) {
        setContext(mContext);
        WiSeDeviceOperator<WiSeDeviceOperationCallBack> operationHandler = new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(mContext, getNetworkInfo());
        return operationHandler.doAuxiliaryDeviceOperations(auxillaryDevice, this, WiSeDeviceOperationTypes.SHUTTER_REMOTE_DE_LINK, callBack);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as a single 0x00 byte, so the Parcel constructor restores it as
        // null.
        if (this.slots == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.slots);
        }
        // The tag goes last so the read order in the Parcel constructor matches.
        dest.writeString(this.TAG);
    }

    public static final Parcelable.Creator<WiSeMeshShutter> CREATOR = new Parcelable.Creator<WiSeMeshShutter>() {
        @Override
        public WiSeMeshShutter createFromParcel(Parcel source) {
            return new WiSeMeshShutter(source);
        }

        @Override
        public WiSeMeshShutter[] newArray(int size) {
            return new WiSeMeshShutter[size];
        }
    };
}
