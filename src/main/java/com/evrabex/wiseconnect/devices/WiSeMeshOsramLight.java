/*
 * Models a light that adds intensity and warm-cool intensity fields to the operatable device and
 * filters which operations may reach the superclass. Each overload pair, one returning a status
 * object and one an int code, first needs network info. Only the tone change operation and the
 * types 0 and 1 are forwarded. Parcelling writes the superclass data, then TAG and the two
 * intensities.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

public class WiSeMeshOsramLight extends WiSeMeshOperatableDevice  implements Parcelable {

	String TAG="WiSe SDK: WiSeMeshOsramLight";
	public WiSeMeshOsramLight()
	{
		super();
	}

	/*
	    This field highlights the Intensity of Osram Bulb.
	 */
	public int intensity = 0;

	/**
	 * These fields are only stored and parcelled here, with no range check.
	 */
	public int getIntensity() {
		return intensity;
	}

	public void setIntensity(int intensity) {
		this.intensity = intensity;
	}

	public int getWarmCoolIntensity() {
		return warmCoolIntensity;
	}

	public void setWarmCoolIntensity(int warmCoolIntensity) {
		this.warmCoolIntensity = warmCoolIntensity;
	}

	/*
    This field highlights the Warm-Cool Intensity of Osram Bulb.
 	*/
	public int warmCoolIntensity = 0;


	/**
	 * Both three-argument overloads delegate with isWithAck set to false.
	 */
	public WiSeMeshStatus doOperation(Context ctx, int operationType, WiSeOperationListener callback){

		return doOperation(ctx, operationType,false, callback);
	}

	public int doOperation(Context ctx, int operationType, WiSeDeviceOperationCallBack callback)
	{
		return doOperation(ctx, operationType,false, callback);
	}

	public WiSeMeshStatus doOperation(Context ctx, int operationType, boolean isWithAck, WiSeOperationListener callback){

		// Created up front so that every branch returns a non-null status.
		WiSeMeshStatus operationStatus = new WiSeMeshStatus();

		if(getNetworkInfo() != null)
		{
			// The context is set only after the network info check passes. When the SDK is
			// uninitialised, the context stays as it was.
			setContext(ctx);
			Logger.i(TAG ,  "Operation called on parent class WiSe Mesh T5 Tube... >" + operationType);

			// only operations 93, 0 and 1 are supported
			if(operationType == WiSeDeviceOperationTypes.OSRAM_LIGHT_TONE_CHANGE
					|| operationType == 0
					|| operationType == 1)
			{
				// For an allowed type, the superclass result is returned as is, with isWithAck
				// passed through.
				operationStatus = super.doOperation(ctx, operationType,isWithAck,callback);
			}
			else
			{
				// Any other type, say 5, gets FATAL_ERROR and the superclass is never called.
				operationStatus.setStatusCode(ErrorHandler.FATAL_ERROR);
				operationStatus.setStatusMessage("Fatal Error");
			}
		}
		else
		{
			operationStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
			operationStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
		}
		return operationStatus;
	}

	public int doOperation(Context ctx, int operationType, boolean isWithAck, WiSeDeviceOperationCallBack callback)
	{
		int operationStatus;

		if(getNetworkInfo() != null)
		{
			setContext(ctx);
			Logger.i(TAG ,  "Operation called on parent class WiSe Mesh T5 Tube... >" + operationType);
			// Applies the same three-type filter as the status-returning overload.
			if(operationType == WiSeDeviceOperationTypes.OSRAM_LIGHT_TONE_CHANGE
					|| operationType == 0
					|| operationType == 1)
			{
				operationStatus = super.doOperation(ctx, operationType,isWithAck,callback);
			}
			else
			{
				// For an unsupported type, returns the code 105 without calling the superclass.
				operationStatus = 105;
			}
		}
		else
		{
			// Logs an error and returns SDK_NOT_INITIALIZED when network info is absent.
			operationStatus = ErrorHandler.SDK_NOT_INITIALIZED;
			Logger.e(TAG ,  "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
		}
		return operationStatus;
	}

	/**
	 * Reads in the order writeToParcel writes: superclass data, then TAG, intensity,
	 * warmCoolIntensity.
	 */
	protected WiSeMeshOsramLight(Parcel in) {
		super(in);
		TAG = in.readString();
		intensity = in.readInt();
		warmCoolIntensity = in.readInt();
	}

	/**
	 * The Parcel framework uses this creator; createFromParcel goes through the protected Parcel
	 * constructor.
	 */
	public static final Creator<WiSeMeshOsramLight> CREATOR = new Creator<WiSeMeshOsramLight>() {
		@Override
		public WiSeMeshOsramLight createFromParcel(Parcel in) {

			return new WiSeMeshOsramLight(in);
		}

		@Override
		public WiSeMeshOsramLight[] newArray(int size) {

			return new WiSeMeshOsramLight[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Writing the superclass first keeps its data ahead of this class's fields, as the
		// constructor reads them.
		super.writeToParcel(dest, flags);
		dest.writeString(TAG);
		dest.writeInt(intensity);
		dest.writeInt(warmCoolIntensity);
	}
}
