/*
 * Models a mesh light that adds a warm-cool level and its own intensity on top of the RGB colour
 * state inherited from WiSeMeshRGB. Warm-cool requests go to performIntensityChange, which puts
 * getWarmCool and getIntensity into a WiSeOperationData. In the listener overloads, when
 * isV2CommandSupports is true, other operations are sent directly with the COMMAND_SAMSUNG_LFI
 * packet version; otherwise they fall through to WiSeMeshRGB. Hue, saturation and brightness are
 * derived from the RGB components through ColorUtility.colorToHsl. The two extra ints are
 * parcelled after the parent's fields.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.ColorUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.WiSeOperationCommandVersions;

/**
 * This class will hold all the informations of a W-RGB Mesh based WiSe device .
 * 
 * This device type will support : <br>
 * <ul>
 * <li>RGB change operation</li>
 * <li>RGB level operation</li>
 * <li>Intensity level operation</li> </br>
 */
public class WiSeMeshRGBWLed extends WiSeMeshRGB implements Parcelable {

	String TAG = "WiSe SDK: WiSeMeshRGBWLed";
	/**
	 * Warm-cool level, kept in 0..255 by setWarmCool and sent as the warm value of an
	 * intensity-change packet.
	 */
	int mWarmCool = 50;
	
	/**
	 * Separate from the inherited intensity field: the overrides below read and write only this
	 * one, so the parent's field stays at its own value.
	 */
	int mIntensity = 50;
	
	/**
	 * Reads must follow writeToParcel: parent fields first, then mWarmCool, then mIntensity.
	 */
	public WiSeMeshRGBWLed(Parcel in) {
		super(in);
		this.mWarmCool = in.readInt();
		this.mIntensity=in.readInt();
	}

    public WiSeMeshRGBWLed() {
        super();
    }

    /**
	 * Get the current intensity value
	 *
	 * @return
	 */
	@Override
	public int getIntensity(){
		return mIntensity;
	}

	/**
	 * Set the current intensity value
	 *            <br>
	 *            <b> Will auto populate , manualy set is not needed </b>
	 */
	@Override
	public void setIntensity(int intensity){
		// Clamps to 0..100 instead of rejecting, so 150 is stored as 100 and -5 as 0.
		if (intensity > 100) 		{ intensity = 100; }
		if (intensity < 0) 		{ intensity = 0; }

        mIntensity = intensity;
	}

	public int getWarmCool(){
		return mWarmCool;
	}

	public void setWarmCool(int warmCool){

		// Clamps to 0..255, so 300 becomes 255 and -10 becomes 0.
		if (warmCool > 255) 	{ 	warmCool = 255; }
		if (warmCool < 0 ) 		{ 	warmCool = 0; }

		mWarmCool = warmCool;
	}
	
	
	/**
	 * Deprecated V1 entry point; it always sends without acknowledgement through the four-argument
	 * V1 overload below.
	 */
	@Override
	public int doOperation(Context ctx, int operation,
			WiSeDeviceOperationCallBack callback) {

		setContext(ctx);
		return doOperation(ctx, operation, false, callback);
	}
	
	@Override
	public WiSeMeshStatus doOperation(Context ctx, int operation,
			WiSeOperationListener callback) {

	    setContext(ctx);
		
		// On V2 devices, this overload hands the operation straight to operateDevice. It does not
		// check getNetworkInfo and does not take the warm-cool branch of the four-argument
		// overload.
		if(isV2CommandSupports()){
			
			WiSeOperationData operationData = new WiSeOperationData();
			// Set the packet version code
			operationData.setOperationPacketVersionCode(WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI);
			operationData.setDevice(this);
			operationData.setOperationType(operation);
			operationData.setIsWithAck(false);
			return super.operateDevice(operationData, callback);
			
		}else{
			// Without V2 support, it goes through the full routing below with isWithAck false.
			return doOperation(ctx, operation, false, callback);
		}
	}

	@Override
	public WiSeMeshStatus doOperation(Context ctx, int operation,
			boolean isWithAck, WiSeOperationListener callback) {

	    setContext(ctx);
        WiSeMeshStatus operationStatus;

		// A null network info means the SDK was not initialised; no packet is built and a status
		// carrying SDK_NOT_INITIALIZED is returned.
		if (getNetworkInfo() != null) {

			Logger.i(TAG, "Operation called on parent class WiSeMeshRGB... >" + operation);
					
			// Both codes lead to the same packet, because performIntensityChange always sets
			// operation type 16.
			if(operation == 16 || operation == WiSeDeviceOperationTypes.WISE_MESH_SET_WARM_COOL_V2){
                
            operationStatus = performIntensityChange(isWithAck, callback);
			
			}else if(isV2CommandSupports()){
				
				// Any other operation on a V2 device is sent here with the LFI packet version, so
				// WiSeMeshRGB's own routing (such as WISE_MESH_SET_RGB) is not reached.
				WiSeOperationData operationData = new WiSeOperationData();
				// Set the packet version code
				operationData.setOperationPacketVersionCode(WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI);
				operationData.setDevice(this);
				operationData.setOperationType(operation);
				operationData.setIsWithAck(isWithAck);
				operationStatus = super.operateDevice(operationData, callback);
												
			}else{
				
				// Non-V2 devices use WiSeMeshRGB, which handles WISE_MESH_SET_RGB and passes the
				// rest further up.
				operationStatus = super.doOperation(ctx, operation, isWithAck, callback);
				
			}
			
		} else {
			operationStatus=new WiSeMeshStatus();
			operationStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
			operationStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
		}
		return operationStatus;
	}
	
	/**
	 * NOTE : V1 command APIs are deprecated .
	 * @param ctx
	 * @param operation
	 * @param isWithAck
	 * @param callback
	 * @return
	 */
	@Override
	public int doOperation(Context ctx, int operation, boolean isWithAck,
			WiSeDeviceOperationCallBack callback) {

	       setContext(ctx);
	        
		int operationStatus = -1;

		if (getNetworkInfo() != null) {
			Logger.i(TAG, "Operation called on parent class WiSeMeshRGB... >" + operation);
			// The V1 path has no V2 branch: anything other than the warm-cool codes goes to
			// WiSeMeshRGB's deprecated overload.
			if(operation == 16 || operation == WiSeDeviceOperationTypes.WISE_MESH_SET_WARM_COOL_V2){

				operationStatus = performIntensityChange(isWithAck, callback);
			} else {
				operationStatus = super.doOperation(ctx, operation, isWithAck, callback);
			}
		} else {
			operationStatus = ErrorHandler.SDK_NOT_INITIALIZED;
			Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
		}
		return operationStatus;
	}

	/**
	 * Method used to update the current light State
	 * 
	 * @return WiSeConnectStatus
	 */
	private int performIntensityChange(boolean isWithAck, WiSeDeviceOperationCallBack callback) {

		WiSeOperationData operationData = new WiSeOperationData();

		operationData.setDevice(this);
		
		// The LFI packet version is set only for V2 devices; otherwise the data keeps its default
		// version.
		if(isV2CommandSupports()){
			// Set the packet version code
			operationData.setOperationPacketVersionCode(WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI);
		}
		
		operationData.setOperationType(16);

		operationData.setIsWithAck(isWithAck);
		// The current mWarmCool and mIntensity are copied into the packet at call time, so
		// setWarmCool and setIntensity must be called before doOperation.
		operationData.setWarm(getWarmCool());
		operationData.setWarmCoolIntensity(getIntensity());

		return operateDevice(operationData, callback);
	}

	private WiSeMeshStatus performIntensityChange(boolean isWithAck, WiSeOperationListener callback) {

		WiSeOperationData operationData = new WiSeOperationData();

		// Same packet as the V1 variant above, but the result comes back as a WiSeMeshStatus for
		// the listener API.
		if(isV2CommandSupports()){
			// Set the packet version code
			operationData.setOperationPacketVersionCode(WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI);
		}

		operationData.setDevice(this);
		operationData.setOperationType(16);
		operationData.setIsWithAck(isWithAck);

		operationData.setWarm(getWarmCool());
		operationData.setWarmCoolIntensity(getIntensity());

		return operateDevice(operationData, callback);
	}

    public static final Creator<WiSeMeshRGBWLed> CREATOR = new Creator<WiSeMeshRGBWLed>() {
		public WiSeMeshRGBWLed createFromParcel(Parcel source) {
			return new WiSeMeshRGBWLed(source);
		}

		public WiSeMeshRGBWLed[] newArray(int size) {
			return new WiSeMeshRGBWLed[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The super call must come first so that the constructor above reads the fields in the
		// same order.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.mWarmCool);
		dest.writeInt(this.mIntensity);
	}

	/**
	 * Uses getRgb, which is built from the red, green and blue fields rather than the public rgb
	 * field. The first HSL component is scaled by 360, so a value of 0.5 gives 180.
	 */
	public float getHue(){
		float hue = -1.0f;

		int color = getRgb();
		float[] hsl = ColorUtility.colorToHsl(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        hue = (hsl[0] * 360); //in degrees


		return hue;
	}

	public float getSaturation(){
        float saturation = -1.0f;

		int color = getRgb();
		float[] hsl = ColorUtility.colorToHsl(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        // The second HSL component is scaled by 100, so 0.25 becomes 25.
        saturation = (hsl[1] * 100); //in percentage
		return saturation;
	}

	/**
	 * Normally returns mIntensity as a float, for example 75 becomes 75.0.
	 */
	public float getBrigtness(){
		float brightness = -1.0f;

		// A negative intensity falls back to the lightness of the current color
		if (getIntensity() < 0) {
			int color = getRgb();
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
			float[] hsl = ColorUtility.colorToHsl(color);

            float[] hsv = new float[3];
            Color.RGBToHSV(r, g, b, hsv);
			brightness = (hsl[2] * 100); //in percentage
		}else{
			brightness = getIntensity();
		}
		return brightness;
	}

	/**
	 * Recomputes the colour from the red, green and blue components through getColor.
	 */
	public int getRgb(){
		return getColor();
	}

	/**
	 * Delegates to setColor, which also updates the rgb field. Its status code is discarded here.
	 */
	public void setRgb(int rgb) {
		this.setColor(rgb);
	}
}
