/*
 * Adds an initialisation guard in front of the WiSeMeshT5Tube operations for a fan device. Every
 * doOperation overload either forwards to the parent or reports ErrorHandler.SDK_NOT_INITIALIZED
 * when getNetworkInfo() is null. The two short overloads fix isWithAck to false and route into the
 * matching four-argument overload, so each listener style does its check in one place. Parcelling
 * adds no fields of its own, so only the parent's write and read order must stay in step.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

public class WiseMeshFan extends WiSeMeshT5Tube implements Parcelable{

	String TAG="WiSe SDK: WiseMeshFan";


	public WiseMeshFan() {
	}
	@Override
	public int doOperation(Context ctx, int operationType, WiSeDeviceOperationCallBack operationListener) {
		setContext(ctx);
		// Sets the context before delegating, because the four-argument overload sets it again
		// only when network info is present.
		return doOperation(ctx, operationType, false, operationListener);
	}



	@Override
	public WiSeMeshStatus doOperation(Context ctx, int operationType, WiSeOperationListener operationListener) {
		setContext(ctx);
		return doOperation(ctx, operationType, false, operationListener);
	}

	@Override
	public WiSeMeshStatus doOperation(Context ctx, int operationType,boolean isWithAck, WiSeOperationListener operationListener) {
		WiSeMeshStatus mMeshStatus;
		// Without network info the parent is never called, so nothing reaches the device, and the
		// caller gets a status carrying the not-initialised code and a message.
		if(getNetworkInfo()!=null)
		{
			setContext(ctx);

			Logger.i(TAG, "Operation called on parent class WiSe Mesh Fan... >"+operationType);
			mMeshStatus=super.doOperation(ctx, operationType, isWithAck,  operationListener);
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
		int statusCode;
		if(getNetworkInfo()!=null)
		{
			setContext(ctx);

			Logger.i(TAG, "Operation called on parent class WiSe Mesh Fan... >"+operationType);
			statusCode=super.doOperation(ctx, operationType, isWithAck,  operationListener);
		}
		else
		{
			Logger.e(TAG, "IMPORTANT : Please initialize WiSe Connect SDK, please call " +
					"initialise(Context,NetworkInfo);");
			// The callback style returns only an int, so the message goes to the error log and
			// just the code is returned.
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
	protected WiseMeshFan(Parcel in) {
		super(in);

	}

	public static final Creator<WiseMeshFan> CREATOR = new Creator<WiseMeshFan>() {
		public WiseMeshFan createFromParcel(Parcel source) {
			return new WiseMeshFan(source);
		}

		public WiseMeshFan[] newArray(int size) {
			return new WiseMeshFan[size];
		}
	};


}
