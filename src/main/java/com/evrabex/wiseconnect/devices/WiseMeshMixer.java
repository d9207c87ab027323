/*
 * Routes operations for a mixer device. Operation types accepted by
 * WiSeDeviceOperationTypes.isMixerOperation are packed into a WiSeOperationData and sent through a
 * new WiSeDeviceOperator, while every other type falls through to WiSeMeshOperatableDevice. Both
 * listener styles follow this path. The short overloads fix isWithAck to false, and the
 * four-argument ones first require getNetworkInfo() to be non-null, otherwise answering with
 * ErrorHandler.SDK_NOT_INITIALIZED.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.ble.WiSeDeviceOperator;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

public class WiseMeshMixer extends WiSeMeshOperatableDevice implements Parcelable {


	String TAG = "WiSe SDK: WiseMeshMixer";


	public WiseMeshMixer() {
	}

	/**
	 * Public so CREATOR can call it; the class writes nothing beyond the parent's data, so reading
	 * is left entirely to the parent.
	 */
	public WiseMeshMixer(Parcel source) {
		super(source);
	}
	@Override
	public WiSeMeshStatus doOperation(Context ctx, int operationType,WiSeOperationListener operationListener) {
		setContext(ctx);
		return   doOperation(ctx, operationType,false, operationListener);
	}

	@Override
	public int doOperation(Context ctx, int operationType,WiSeDeviceOperationCallBack operationListener) {
		setContext(ctx);
		return doOperation(ctx, operationType,false, operationListener);

	}

	@Override
	public WiSeMeshStatus doOperation(Context ctx, int operationType,boolean isWithAck, WiSeOperationListener operationListener) {

		WiSeMeshStatus mMeshStatus;
		// The context is stored before the network check, so it is updated even when the call then
		// fails as not initialised.
		setContext(ctx);
		if(getNetworkInfo()!=null)
		{

			if(WiSeDeviceOperationTypes.isMixerOperation(operationType))
			{
				// A fresh operator is built per call from the current network info; the operation
				// data carries only this device, the type and the acknowledgement flag to
				// operateDevice.
				WiSeDeviceOperator mDeviceOperator= new WiSeDeviceOperator(ctx, getNetworkInfo());
				WiSeOperationData mOperationData=new WiSeOperationData();
				mOperationData.setDevice(this);
				mOperationData.setOperationType(operationType);
				mOperationData.setIsWithAck(isWithAck);
				mMeshStatus=mDeviceOperator.operateDevice(mOperationData, operationListener);
			}
			else
			{

				Logger.i(TAG, "Operation called on parent class WiSeMeshMixer... >"+operationType);
				mMeshStatus=super.doOperation(ctx, operationType, isWithAck, operationListener);

			}
		} 
		else
		{
			// 100: network info not present
			mMeshStatus=new WiSeMeshStatus();
			mMeshStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
			mMeshStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call " +
					"initialise(Context,NetworkInfo);");
		}
		return mMeshStatus;

	}

	@Override
	public int doOperation(Context ctx, int operationType,boolean isWithAck, WiSeDeviceOperationCallBack operationListener) {
		setContext(ctx);
		
		int statusCode;
		if(getNetworkInfo()!=null)
		{

			if(WiSeDeviceOperationTypes.isMixerOperation(operationType))
			{
				WiSeDeviceOperator mDeviceOperator= new WiSeDeviceOperator(ctx, getNetworkInfo());
				WiSeOperationData mOperationData=new WiSeOperationData();
				mOperationData.setDevice(this);
				mOperationData.setOperationType(operationType);
				mOperationData.setIsWithAck(isWithAck);
				// This takes the same path as the listener overload, but only the status code of
				// the returned WiSeMeshStatus is passed back.
				statusCode=mDeviceOperator.operateDevice(mOperationData, operationListener).getStatusCode();
			}
			else
			{
				Logger.i(TAG, "Operation called on parent class WiSeMeshMixer... >"+operationType);
				statusCode=super.doOperation(ctx, operationType, isWithAck, operationListener);
			}
		} 
		else
		{
			Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call " +
					"initialise(Context,NetworkInfo);");
			statusCode= ErrorHandler.SDK_NOT_INITIALIZED;
		}
		
		return statusCode;


	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

	}
	public static final Creator<WiseMeshMixer> CREATOR = new Creator<WiseMeshMixer>() {
		public WiseMeshMixer createFromParcel(Parcel source) {
			return new WiseMeshMixer(source);
		}

		public WiseMeshMixer[] newArray(int size) {
			return new WiseMeshMixer[size];
		}
	};
}
