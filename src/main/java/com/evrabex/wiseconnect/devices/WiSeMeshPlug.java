package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * This class represents a WiSe plug device, overriding the operation methods.
 * It acts as a model class for the WiSe Devices.
 * Contains the operation to be performed on the device. For this Class you have Setters and Getters for the fields set and retrieved via scan.
 */
public class WiSeMeshPlug extends WiSeMeshOperatableDevice implements Parcelable {

	String TAG="WiSe SDK: WiSeMeshPlug";
	/**
	 * Constructor for WiSeMeshPlug
	 */
	public WiSeMeshPlug()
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

		// This always runs without acknowledgement.
		setContext(ctx);

		return doOperation(ctx, operationType,false, callback);
	}

	public int doOperation(Context ctx, int operationType, WiSeDeviceOperationCallBack callback)
	{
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

		// Plug adds no routing of its own: with network info every type goes to the parent.
		// Without it, code 100 is returned and nothing is sent.
		if(getNetworkInfo() != null) {
			setContext(ctx);
			Logger.i(TAG, "Operation called on parent class WiSeMeshPlug... >" + operationType);
			status = super.doOperation(ctx, operationType,isWithAck,callback);
		}else{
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
		int result;
		// This is the int variant of the same rule. The initialisation message is only logged.
		if(getNetworkInfo() != null)
		{
			setContext(ctx);
			Logger.i(TAG, "Operation called on parent class WiSeMeshPlug... >" + operationType);
			result = super.doOperation(ctx, operationType,isWithAck, callback);

		}else{
			Logger.e(TAG ,  "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			result = ErrorHandler.SDK_NOT_INITIALIZED;
		}
		return result;
	}


	/**
	 * Parent fields are read first, then TAG, mirroring writeToParcel.
	 */
	protected WiSeMeshPlug(Parcel in) {
		super(in);
		TAG = in.readString();
	}

	public static final Creator<WiSeMeshPlug> CREATOR = new Creator<WiSeMeshPlug>() {
		@Override
		public WiSeMeshPlug createFromParcel(Parcel in) {

			return new WiSeMeshPlug(in);
		}

		@Override
		public WiSeMeshPlug[] newArray(int size) {

			return new WiSeMeshPlug[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// TAG is written after the parent's fields. A new field must go in the same position in
		// both methods.
		dest.writeString(TAG);
	}
}
