package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.WiSeOperationCommandVersions;

/**
 * This Class represents WiSe V2.0 Device Bulb. 
 * Model object for the same.
 * Contains the operation to be performed on the device. 
 * For this Class you have Setters and Getters for the fields set and retrieved via scan.
 */
public class WiSeMeshBulb extends WiSeMeshDeviceV2 implements Parcelable
{
	String TAG="WiSe SDK: WiSeMeshBulb";
	
	/**
	 * Constructor for WiSeMeshBulb
	 */
	public WiSeMeshBulb()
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
		// For device type 1025 this overload builds the packet itself and never checks network
		// info. Other types go through the four-argument overload, always without acknowledgement.
		setContext(ctx);
		WiSeMeshStatus status = null;
		// device type 1025 is operated directly with packet version 20140417
		if(getDeviceType() == 1025) {
			WiSeOperationData operationData = new WiSeOperationData();
			operationData.setOperationPacketVersionCode(WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI);
			operationData.setDevice(this);
			operationData.setOperationType(operationType);
			// Acknowledgement is always off on this path. The four-argument overload passes the
			// caller's flag instead.
			operationData.setIsWithAck(false);
			status = super.operateDevice(operationData, callback);
		}
		else {
			status = doOperation(ctx, operationType,false, callback);
		}
		return status;
	}
	
	
	/**
	 * This is the int-status variant. It always runs without acknowledgement.
	 */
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

		// Without network info nothing is sent, and a status with code 100 carries the
		// initialisation message.
		if(getNetworkInfo() != null) {
			setContext(ctx);
			Logger.i(TAG, "Operation called on parent class WiSeMeshBulb... >"+operationType);
			// This is the same 1025 branch as the three-argument overload, but it honours
			// isWithAck.
			if(getDeviceType() == 1025) {
				WiSeOperationData operationData = new WiSeOperationData();
				operationData.setOperationPacketVersionCode(WiSeOperationCommandVersions.COMMAND_SAMSUNG_LFI);
				operationData.setDevice(this);
				operationData.setOperationType(operationType);
				operationData.setIsWithAck(isWithAck);
				status = super.operateDevice(operationData, callback);
			}
			else {
				status = super.doOperation(ctx, operationType,isWithAck, callback);
			}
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
	public int doOperation(Context ctx, int operationType, boolean isWithAck, WiSeDeviceOperationCallBack callback){
		int result;
		// Unlike the status overload, type 1025 gets no special packet here, so every type goes to
		// the parent. It returns 100 when there is no network info.
		if(getNetworkInfo() != null) {
			setContext(ctx);
			Logger.i(TAG, "Operation called on parent class WiSeMeshBulb... >" + operationType);
			result = super.doOperation(ctx, operationType, isWithAck, callback);
		}else{
			Logger.e(TAG ,  "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
			result = ErrorHandler.SDK_NOT_INITIALIZED;
		}

		return result;

	}




	/**
	 * Read order must mirror writeToParcel: the parent's fields first, then TAG.
	 */
	protected WiSeMeshBulb(Parcel in) {
		super(in);
		TAG = in.readString();
	}

	public static final Creator<WiSeMeshBulb> CREATOR = new Creator<WiSeMeshBulb>() {
		@Override
		public WiSeMeshBulb createFromParcel(Parcel in) {

			return new WiSeMeshBulb(in);
		}

		@Override
		public WiSeMeshBulb[] newArray(int size) {

			return new WiSeMeshBulb[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// TAG is appended after the parent's fields, so the Parcel constructor reads it last.
		dest.writeString(TAG);
	}
}
