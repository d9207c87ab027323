package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * This class will hold all the informations of a RGB Mesh based WiSe device .
 * 
 * This device type will support : <br>
 * <ul>
 * <li>RGB toggle operation</li>
 * <li>RGB level operation</li>
 * <li>Intensity level operation</li> </br>
 */
public class WiSeMeshRGB extends WiSeMeshDeviceV2 implements Parcelable {

	/**
	 * getColor() and getRgb() are built from red, green and blue, not from rgb, so the two can
	 * differ. A new device holds white in rgb but reports 0 from getColor(). Only setColor updates
	 * rgb.
	 */
	String TAG = "WiSe SDK: WiSeMeshRGB";
	int red=0,green=0,blue=0;
    public int rgb = Color.rgb(255,255,255);
	int intensity=50;

    public WiSeMeshRGB() {
    }

    /**
     * Reads must follow writeToParcel's order: parent fields, then red, green, blue, rgb,
     * intensity. WiSeMeshRGBWLed reads its own fields after these, so any change here shifts the
     * subclass too.
     */
    protected WiSeMeshRGB(Parcel in) {
        super(in);
        red = in.readInt();
        green = in.readInt();
        blue = in.readInt();
        rgb = in.readInt();
        intensity = in.readInt();
    }

	/**
	 * Get the current intensity value
	 * 
	 * @return
	 */
	public int getIntensity(){
		return intensity;
	}
	
	/**
	 * Set the current intensity level
     *
	 * 
	 *            <br>
	 *            <b> Will auto populate , manualy set is not needed </b>
	 */
	public void setIntensity(int intensity){
		this.intensity=intensity;
	}

	/**
	 * Get the current RED value
	 * 
	 * @return
	 */
	public int getRed() {
		return red;
	}

	/**
	 * Get the current GREEN value
	 * 
	 * @return
	 */
	public int getGreen() {
		return green;
	}

	/**
	 * Get the current BLUE value
	 * 
	 * @return
	 */
	public int getBlue() {
		return blue;
	}

	/**
	 * Set the red value
	 * 
	 * @param red
	 * 
	 *            <br>
	 *            <b> Will auto populate , manualy set is not needed </b>
	 */
	public void setRed(int red) {
		this.red = red;
	}

	/**
	 * Set the green value
	 * 
	 * @param green
	 * 
	 *            <br>
	 *            <b> Will auto populate , manualy set is not needed </b>
	 */
	public void setGreen(int green) {
		this.green = green;
	}

	/**
	 * Set the Blue value
	 * 
	 * @param blue
	 * 
	 *            <br>
	 *            <b> Will auto populate , manualy set is not needed </b>
	 */
	public void setBlue(int blue) {
		this.blue = blue;
	}

	/**
	 * Get the current color as integer
	 * 
	 * @return Integer color built from the current red, green and blue values
	 */
	public int getColor() {
		return Color.rgb(red, green, blue);
    }

    /**
     * Set the current light color , related data will be populated for each device command packet being sent
     *
     * @param color
     * @return
     */
    public int setColor(int color) {
        // rgb keeps the raw argument, alpha included. The channels are the 8-bit fields of the
        // color, e.g. 0xFFFF8000 gives red 255, green 128, blue 0. Returns 0 when the components
        // are stored and 333 otherwise.
        rgb = color;
        int red=Color.red(color);
        int green=Color.green(color);
        int blue=Color.blue(color);
        if (red>=0 && red<=255 && green>=0 && green<=255 && blue>=0 && blue<=255) {
            this.red=red;
            this.green=green;
            this.blue=blue;
            return 0;
        }else{
            Logger.e(TAG, "Invalid hex color input ....");
            return ErrorHandler.INVALID_COLOR;
        }
    }

	/**
	 * Get the current color as hex color code ex: #FFFFFF
	 * 
	 * @return String representation of the hex color code
	 */
    public String getRGBHex(){
		// Color.rgb sets alpha to 0xFF, so the mask is needed to keep six digits. For example
		// 0xFFFF8000 masks to 0xFF8000 and formats as "#FF8000"; without the mask it would print
		// "#FFFF8000".
		return String.format("#%06X", (0xFFFFFF & this.getColor()));
	}
	/**
	 * Set the RGB component of the light with the given hex color code ex: #FFFFFF
	 * @return WiSeConnectStatus
	 * @throws IllegalArgumentException : If input color code is not valid
	 */
	public int setRGBHex(String hexColorCode) {
		
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
		// code never reaches the 333 branch. Only red, green and blue are set here; rgb keeps its
		// previous value.
		int intColorCode=Color.parseColor(hexColorCode);
		int red=Color.red(intColorCode);
		int green=Color.green(intColorCode);
		int blue=Color.blue(intColorCode);
		if (red>=0 && red<=255 && green>=0 && green<=255 && blue>=0 && blue<=255) {
			this.red=red;
			this.green=green;
			this.blue=blue;
			return 0;
		}else{
			Logger.e(TAG, "Invalid hex color input ....");
			return ErrorHandler.INVALID_COLOR;
		}
	}

	
	/**
	 * Set the RGB component of the light
	 * @param r RED component
	 * @param g GREEN component
	 * @param b BLUE component
     *
	 * @return WiSeConnectStatus
	 */
	public int setRGB(int r,int g,int b){
		// Channels are checked and assigned one at a time, each accepting 0..255 inclusive. A
		// later failure leaves earlier channels already changed: setRGB(10, 300, 5) sets red to
		// 10, returns 333, and leaves green and blue as they were.
		if (r>=0 && r<=255) {
			this.red=r;
		}else{
			Logger.e(TAG, "Invalid RED input .... should be a vlue in between 1-255....");
			return ErrorHandler.INVALID_COLOR;
		}
		if (g>=0 && g<=255) {
			this.green=g;
		}else{
			Logger.e(TAG, "Invalid GREEN input .... should be a vlue in between 1-255....");
			return ErrorHandler.INVALID_COLOR;
		}
		if (b>=0 && b<=255) {
			this.blue=b;
		}else{
			Logger.e(TAG, "Invalid BLUE input .... should be a vlue in between 1-255....");
			return ErrorHandler.INVALID_COLOR;
		}
		return 0;
	}


    /**
     * The overloads without an ack flag always send with isWithAck false.
     */
    @Override
    public WiSeMeshStatus doOperation(Context mContext, int operationType, WiSeOperationListener callback) {

        setContext(mContext);
        return doOperation(mContext, operationType, false, callback);
    }

    /**
     * NOTE : V1 command APIs are deprecated .
     * @param mContext
     * @param operationType
     * @param callback
     * @return
     */
    @Override
    @Deprecated
    public int doOperation(Context mContext, int operationType, WiSeDeviceOperationCallBack callback) {

        setContext(mContext);
        return doOperation(mContext, operationType, false, callback);
    }

    /**
     * Operation 19 is the only one handled here, as an RGB change; every other type goes to the
     * parent. Without network info nothing is sent and status 100 is returned.
     */
    @Override
    public WiSeMeshStatus doOperation(Context context, int operation,
                                      boolean isWithAck, WiSeOperationListener callback) {

        setContext(context);
        WiSeMeshStatus operationStatus = null;

        if (getNetworkInfo() != null) {
            Logger.i(TAG, "Operation called on parent class WiSeMeshRGB... >" + operation);

            if (operation == WiSeDeviceOperationTypes.WISE_MESH_SET_RGB) {

                operationStatus = performRGBChange(isWithAck, callback);

            } else {
                operationStatus = super.doOperation(context, operation, isWithAck, callback);

            }
        }else{
            operationStatus=new WiSeMeshStatus();
            operationStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            operationStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return operationStatus;

    }

    /**
     * NOTE : V1 command APIs are deprecated .
     * @param mContext
     * @param operationType
     * @param isWithAck
     * @param callback
     * @return
     */
    @Override
    @Deprecated
    public int doOperation(Context mContext, int operationType, boolean isWithAck,
                           WiSeDeviceOperationCallBack callback) {

        // Same routing as the listener overload, but the status is a plain int: 100 when the SDK
        // is not initialised, otherwise the result of the RGB change or the parent.
        setContext(mContext);
        int operationStatus = -1;

        if (getNetworkInfo() != null) {
            Logger.i(TAG, "Operation called on parent class WiSeMeshRGB... >" + operationType);
            if (operationType == WiSeDeviceOperationTypes.WISE_MESH_SET_RGB) {

                operationStatus = performRGBChange(isWithAck, callback);
            } else {
                operationStatus = super.doOperation(mContext, operationType, isWithAck, callback);
            }
        } else {
            operationStatus = ErrorHandler.SDK_NOT_INITIALIZED;
            Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
        }
        return operationStatus;
    }

    /**
     * Method used to update the current light
     * State
     *
     * @return WiSeConnectStatus
     */
    private int performRGBChange(boolean isWithAck, WiSeDeviceOperationCallBack callback) {

        // No color values are copied into operationData. It carries a reference to this device, so
        // the fields must hold the wanted color before this runs.
        WiSeOperationData operationData = new WiSeOperationData();

        operationData.setDevice(this);
        operationData.setOperationType(WiSeDeviceOperationTypes.WISE_MESH_SET_RGB);
        operationData.setIsWithAck(isWithAck);

        return operateDevice(operationData, callback);
    }

    private WiSeMeshStatus performRGBChange(boolean isWithAck, WiSeOperationListener callback) {

        WiSeOperationData operationData = new WiSeOperationData();

        operationData.setDevice(this);
        operationData.setOperationType(WiSeDeviceOperationTypes.WISE_MESH_SET_RGB);
        operationData.setIsWithAck(isWithAck);

        return operateDevice(operationData, callback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.red);
        dest.writeInt(this.green);
        dest.writeInt(this.blue);
        dest.writeInt(this.rgb);
        dest.writeInt(this.intensity);
    }

    public static final Parcelable.Creator<WiSeMeshRGB> CREATOR = new Parcelable.Creator<WiSeMeshRGB>() {
        @Override
        public WiSeMeshRGB createFromParcel(Parcel source) {
            return new WiSeMeshRGB(source);
        }

        @Override
        public WiSeMeshRGB[] newArray(int size) {
            return new WiSeMeshRGB[size];
        }
    };
}
