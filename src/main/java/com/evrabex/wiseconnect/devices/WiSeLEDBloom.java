/*
 * Represents a mesh-operable light that holds a hue, saturation and value color and sends commands
 * as 7-byte payloads. setColor checks and stores the three color parts, and changeColor checks the
 * stored fields again before running the set-color operation. Each doOperation overload picks a
 * payload by operation type and passes it to the custom advertisement service from WiSeConnect.
 * Callback forms report an int status and listener forms report a WiSeMeshStatus. The four int
 * fields are parcelled after the superclass state, in a fixed order.
 */
package com.evrabex.wiseconnect.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.custom.WiSeCustomDataAdvertisementInterface;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

@SuppressLint("ParcelCreator")
public class WiSeLEDBloom extends WiSeMeshOperatableDevice implements Parcelable {

    String TAG = "WiSe SDK: WiSeLEDBloom";

    int intensity = 0;
    int hue = 0;
    int saturation = 0;
    /**
     * Accepted ranges are hue 0–255, saturation 0–100 and value 0–100. A -1 marks a component that
     * setColor rejected.
     */
    int value = 0;

    public WiSeLEDBloom() {
        super();
    }

    /**
     * Reads the superclass state first, then the four ints, in exactly the order writeToParcel
     * writes them. Changing one order without the other would shift every field.
     */
    protected WiSeLEDBloom(Parcel in) {
        super(in);
        intensity = in.readInt();
        hue = in.readInt();
        saturation = in.readInt();
        value = in.readInt();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, so parcelled objects keep their
     * stored color.
     */
    public static final Creator<WiSeLEDBloom> CREATOR = new Creator<WiSeLEDBloom>() {
        @Override
        public WiSeLEDBloom createFromParcel(Parcel in) {
            return new WiSeLEDBloom(in);
        }

        @Override
        public WiSeLEDBloom[] newArray(int size) {
            return new WiSeLEDBloom[size];
        }
    };

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }


    /**
     * Checks hue, then saturation, then value, and assigns all three only when every one is in
     * range. On the first bad part it sets only that field to -1 and returns INVALID_COLOR,
     * leaving the others as they were. For example, setColor(10, 50, 150) sets value to -1 while
     * hue and saturation keep their old values. Returns 0 on success.
     */
    public int setColor(int hue, int saturation, int value) {
        int requestStatus = 0;

        if (hue >= 0 && hue <= 255) {
            if (saturation >= 0 && saturation <= 100) {
                if (value >= 0 && value <= 100) {
                    this.hue = hue;
                    this.saturation = saturation;
                    this.value = value;
                } else {
                    requestStatus = ErrorHandler.INVALID_COLOR;
                    Logger.e(TAG, "Invalid " + "intensity" + " input ....");
                    // The -1 makes the next changeColor fail its range check, so a rejected color
                    // is not sent even if the caller ignores the return code.
                    this.value = -1;
                }

            } else {
                requestStatus = ErrorHandler.INVALID_COLOR;
                Logger.e(TAG, "Invalid " + "saturation" + " input ....");
                this.saturation = -1;
            }

        } else {
            requestStatus = ErrorHandler.INVALID_COLOR;
            Logger.e(TAG, "Invalid " + "hue" + " input ....");
            this.hue = -1;
        }

        return requestStatus;
    }


    /**
     * Checks the stored fields again because the plain setters can put any number in them. Only
     * when all three are in range does it send SET_COLOR without acknowledgement; otherwise it
     * logs and returns INVALID_COLOR.
     */
    public int changeColor(Context context,WiSeDeviceOperationCallBack callback) {
        setContext(context);
        int requestStatus = 0;
        if (hue < 0 || hue > 255) {
            requestStatus = ErrorHandler.INVALID_COLOR;
        }

        if (saturation < 0 || saturation > 100) {
            requestStatus = ErrorHandler.INVALID_COLOR;

        }

        if (value < 0 || value > 100) {
            requestStatus = ErrorHandler.INVALID_COLOR;
        }

        if (requestStatus == 0) {
            requestStatus = doOperation(context,WiSeDeviceOperationTypes.SET_COLOR, false, callback);
        } else {

            requestStatus = ErrorHandler.INVALID_COLOR;
            Logger.e(TAG, "Invalid Colors to process please call setColor(hue, saturation, value) ....");

        }

        return requestStatus;
    }


    /**
     * Runs the same checks as the callback form. On success the fresh status is replaced by the
     * one doOperation returns; on failure it carries INVALID_COLOR and a message.
     */
    public WiSeMeshStatus changeColor(Context context,WiSeOperationListener listener) {
        setContext(context);
        int requestStatus = 0;
        WiSeMeshStatus meshStatus=new WiSeMeshStatus();
        if (hue < 0 || hue > 255) {
            requestStatus = ErrorHandler.INVALID_COLOR;
        }

        if (saturation < 0 || saturation > 100) {
            requestStatus = ErrorHandler.INVALID_COLOR;

        }

        if (value < 0 || value > 100) {
            requestStatus = ErrorHandler.INVALID_COLOR;
        }

        if (requestStatus == 0) {
          meshStatus = doOperation(context,WiSeDeviceOperationTypes.SET_COLOR, false, listener);
        } else {

            requestStatus = ErrorHandler.INVALID_COLOR;
            Logger.e(TAG, "Invalid Colors to process please call setColor(hue, saturation, value) ....");
            meshStatus.setStatusCode(requestStatus);
            meshStatus.setStatusMessage("Invalid Colors to process please call setColor(hue, saturation, value) ....)");

        }

        return meshStatus;
    }


    /**
     * Defaults to sending without acknowledgement.
     */
    @Override
    public int doOperation(Context context,int operationType, WiSeDeviceOperationCallBack callback) {
        return this.doOperation( context,operationType,false,callback);
    }

    /**
     * Defaults to sending without acknowledgement.
     */
    @Override
    public WiSeMeshStatus doOperation(Context context,int operationType, WiSeOperationListener listener) {
        return this.doOperation( context,operationType,false,listener);
    }

    @Override
    public WiSeMeshStatus doOperation(Context context,int operationType, boolean isWithAck, WiSeOperationListener listener) {

        WiSeMeshStatus meshStatus = new WiSeMeshStatus();

        // Missing network info means nothing is built or sent, and the status reports
        // SDK_NOT_INITIALIZED.
        if(getNetworkInfo() != null) {
            setContext(context);
            Logger.i(TAG, "Operation called on parent class WiSeLEDBloom... >" + operationType);
            byte[] data = null;

            // Types 1 and 0 give fixed payloads that differ only in the second byte.
            if (operationType == 1) {
                data = new byte[]{0x1D, 0x01, 0x01, 0x1, 0x1, 0x1,0x1};
            } else if (operationType == 0) {
                data = new byte[]{0x1D, 0x00, 0x01, 0x1, 0x1, 0x1,0x1};
            } else if (operationType == 6) {
                // The two hue bytes go in the reverse of the order convertLongToByteArray returns
                // them. Saturation and value each take one byte, which fits their 0–100 range, and
                // two zero bytes pad the payload to 7.
                byte[] arr = ByteUtility.convertLongToByteArray(hue, 2);
                data = new byte[]{0x14, arr[1], arr[0], (byte) saturation, (byte) value, 0, 0};
            }
            // Any other operation type leaves data null, which gives INVALID_OPERATION_DATA.
            if (data != null && data.length > 0) {
                meshStatus = doOperations(data,context, isWithAck, listener);
            } else {
                meshStatus.setStatusCode(ErrorHandler.INVALID_OPERATION_DATA);
                meshStatus.setStatusMessage("Invalid operation data");
            }

        }else {
            meshStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            meshStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }

        return meshStatus;
    }


    /**
     * Builds the same payloads as the listener form, but returns an int and logs when the SDK is
     * not initialized.
     */
    @Override
    public int doOperation(Context context,int operationType, boolean isWithAck, WiSeDeviceOperationCallBack callback) {
        int requestStatus = 0;

        if(getNetworkInfo() != null) {
            setContext(context);
            Logger.i(TAG, "Operation called on parent class WiSeLEDBloom... >" + operationType);
            byte[] data = null;

            if (operationType == 1) {
                data = new byte[]{0x1D, 0x01, 0x01, 0x1, 0x1, 0x1,0x1};
            } else if (operationType == 0) {
                data = new byte[]{0x1D, 0x00, 0x01, 0x1, 0x1, 0x1,0x1};
            } else if (operationType == 6) {
                byte[] arr = ByteUtility.convertLongToByteArray(hue, 2);
                data = new byte[]{0x14, arr[1], arr[0], (byte) saturation, (byte) value, 0, 0};
            }
            if (data != null && data.length > 0) {
                requestStatus = doOperations(data,context, isWithAck, callback);
            } else {
                requestStatus = ErrorHandler.INVALID_OPERATION_DATA;
            }

        }else {
            Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
            requestStatus =  ErrorHandler.SDK_NOT_INITIALIZED;
        }

        return requestStatus;
    }

    /**
     * Fetches the custom advertisement service on every call and sends this device together with
     * the payload. The service's result is returned unchanged.
     */
    private int doOperations(byte[] data,Context context, boolean isWithAck, WiSeDeviceOperationCallBack callback) {
        WiSeCustomDataAdvertisementInterface customDataAdvertisementInterface = WiSeConnect.getCustomAdvertisementService(context);
        return customDataAdvertisementInterface.sendCustomData( this, data, isWithAck, callback);
    }
    /**
     * Listener counterpart of the method above, returning the service's WiSeMeshStatus.
     */
    private WiSeMeshStatus doOperations(byte[] data, Context context, boolean isWithAck, WiSeOperationListener listener) {
        WiSeCustomDataAdvertisementInterface customDataAdvertisementInterface = WiSeConnect.getCustomAdvertisementService(context);
        return customDataAdvertisementInterface.sendCustomData( this, data, isWithAck, listener);
    }



    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and superclass data, with no file
        // descriptors.
        return 0;
    }

    /**
     * Writes the superclass state first, then the fields in the same order the Parcel constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(intensity);
        dest.writeInt(hue);
        dest.writeInt(saturation);
        dest.writeInt(value);
    }
}
