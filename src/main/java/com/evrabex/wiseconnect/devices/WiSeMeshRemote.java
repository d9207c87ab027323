/*
 * Represents a mesh remote as a WiSeMeshSensor subtype that adds no operations of its own. Each
 * doOperation overload forwards to the sensor superclass. The listener overloads first check
 * getNetworkInfo and return an SDK_NOT_INITIALIZED status when it is null. The deprecated int
 * overloads skip that check. The logging tag string is written to and read back from the parcel
 * after the superclass fields.
 */
package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * This class will hold all the informations of a Remote Mesh based WiSe device .
 */
public class WiSeMeshRemote extends WiSeMeshSensor implements Parcelable {

	/**
	 * Logger tag for this class. Unlike most fields, it is also parcelled.
	 */
	String TAG = "WiSe SDK: WiSeMeshShutterRemote";

    public WiSeMeshRemote() {
    }

    protected WiSeMeshRemote(Parcel in) {
        super(in);
        // Must be read last, matching writeToParcel, which writes it after the superclass fields.
        this.TAG = in.readString();
    }

	@Override
	public int describeContents() {
		return super.describeContents();
	}

    /**
     * The deprecated three-argument call sends without acknowledgement through this class's
     * deprecated four-argument overload.
     */
    @Deprecated
	@Override
	public int doOperation(Context ctx, int operation, WiSeDeviceOperationCallBack callback) {

		setContext(ctx);
		return doOperation(ctx, operation, false, callback);
	}

	@Override
	public WiSeMeshStatus doOperation(Context ctx, int operation, WiSeOperationListener callback) {
        WiSeMeshStatus operationStatus = null;

		// Context is stored only when network info exists; on failure, nothing on the device
		// changes.
		if (getNetworkInfo() != null) {
            setContext(ctx);
			// Calls the superclass's four-argument overload directly with isWithAck false, not
			// this class's own override.
			operationStatus = super.doOperation(ctx, operation, false, callback);
		} else {
		    operationStatus=new WiSeMeshStatus();
		    operationStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
		    operationStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
		}
		return operationStatus;
	}

    /**
     * This V1 path sets the context unconditionally and leaves the network-info check to the
     * superclass.
     */
    @Deprecated
	@Override
	public int doOperation(Context ctx, int operationType, boolean isWithAck, WiSeDeviceOperationCallBack callback) {
	    setContext(ctx);
		return super.doOperation(ctx, operationType, isWithAck, callback);
	}

	/**
	 * Same guard as the three-argument listener overload, but passes the caller's acknowledgement
	 * flag through.
	 */
	@Override
	public WiSeMeshStatus doOperation(Context ctx, int operation, boolean isWithAck,WiSeOperationListener callback) {
        WiSeMeshStatus operationStatus = null;

		if (getNetworkInfo() != null) {
            setContext(ctx);
			operationStatus = super.doOperation(ctx, operation, isWithAck, callback);
		} else {
            operationStatus=new WiSeMeshStatus();
            operationStatus.setStatusCode(ErrorHandler.SDK_NOT_INITIALIZED);
            operationStatus.setStatusMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");
		}
        return operationStatus;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after super's data so the Parcel constructor can read it back last.
        dest.writeString(this.TAG);
    }

    public static final Parcelable.Creator<WiSeMeshRemote> CREATOR = new Parcelable.Creator<WiSeMeshRemote>() {
        @Override
        public WiSeMeshRemote createFromParcel(Parcel source) {
            return new WiSeMeshRemote(source);
        }

        @Override
        public WiSeMeshRemote[] newArray(int size) {
            return new WiSeMeshRemote[size];
        }
    };
}
