package com.evrabex.wiseconnect.devices;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeDeviceOperator;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * This class represents WiSe Device. 
 * It acts as a generic model class for the WiSe Devices which extends this model object. 
 * For accessing this Class you should scan for Bluetooth Mesh Devices.
 * Source Originating WiSeDeviceScanner class.
 * Extended by various WiSe Devices.
 */
public class WiSeMeshOperatableDevice extends WiSeMeshDevice implements Parcelable
{
	/**
	 * String used for Logging of the class
	 */
	private String TAG="WiSe SDK : WiSeMeshOperatableDevice";

	/**
	 * This is the local PIR off time in minutes. It defaults to 1 and is updated by setPirOffTime
	 * before sending.
	 */
	int pirOffTime = 1;
	/**
	 * Method to get the PIR OFF Time
	 * @return the time
	 */
	public int getPirOffTime() {
		return pirOffTime;
	}



	/**
	 * This only stores the value; nothing is sent to the device.
	 */
	public void setPirOffTime(int pirOffTime) {
		this.pirOffTime = pirOffTime;
	}
	

    public WiSeMeshOperatableDevice()
	{
		super();
	}

	@Override
	public void setContext(Context ctx)
	{
		super.setContext(ctx);
	}


	@Deprecated
	protected int operateDevice(WiSeOperationData operationData, WiSeDeviceOperationCallBack callBack) throws IllegalArgumentException {
		return super.operateDevice(operationData, callBack);
	}

    protected WiSeMeshStatus operateDevice(WiSeOperationData operationData, WiSeOperationListener callBack) throws IllegalArgumentException {
		return super.operateDevice(operationData, callBack);
	}


	/**
	 * Parent fields come first, then TAG and pirOffTime. Subclasses append their own fields after
	 * these, so this order must match writeToParcel.
	 */
	protected WiSeMeshOperatableDevice(Parcel in) {
		super(in);
		TAG = in.readString();
		pirOffTime = in.readInt();
	}

	public static final Creator<WiSeMeshOperatableDevice> CREATOR = new Creator<WiSeMeshOperatableDevice>() {
		@Override
		public WiSeMeshOperatableDevice createFromParcel(Parcel in) {
			return new WiSeMeshOperatableDevice(in);
		}

		@Override
		public WiSeMeshOperatableDevice[] newArray(int size) {
			return new WiSeMeshOperatableDevice[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest,flags);
		dest.writeString(TAG);
		dest.writeInt(pirOffTime);
	}


	/**
	 * PIR off time operations need device software newer than 1.3.81
	 */
	private int checkPirOffTriggerDeviceCapability()
	{
		return MeshValidator.versionCompare(getDeviceSoftwareVersion(),"1.3.81");
	}

	/**
	* Method to set the pir off time
	 * @param ctx - the context
	 * @param timeInMinutes the time in minutes
	 * @param callback the call back method
	 * @return the result of the operation
	* */
	public int setPirOffTime(Context ctx,int timeInMinutes,WiSeAdvancedOperationCallback callback) throws IllegalArgumentException
    {
		// The accepted range is 1 to 254 inclusive; for example, 0 or 255 throws.
		if(timeInMinutes < 1 || timeInMinutes > 254)
		{
			throw new IllegalArgumentException("Invalid time. Time should be greater than 1 and less than 35");
		}
		// The capability check runs before the null checks, so an older device returns -1 even
		// when ctx or callback is null.
		if(checkPirOffTriggerDeviceCapability() <= 0)
		{
			return -1;
		}

		if(callback != null && ctx != null)
		{
			mContext = ctx;
			WiSeMeshStatus status = validate();
			int result = status.getStatusCode();
			WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
			// A non-zero validate code is returned unchanged. 1000 is returned when Bluetooth is
			// off.
			if(result == 0 ) {
				if(!bUtility.isBluetoothEnabled()) {
					Logger.i(TAG, "Please enable Bluetooth, and retry performed operation.");
					result = ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED;
				}
				else
				{
					// The value is stored before the send, so the local value changes even if the
					// operation later fails.
					setPirOffTime(timeInMinutes);
					WiSeDeviceOperator<WiSeMeshOperatableDevice> deviceOperator = new WiSeDeviceOperator<>(mContext,this.getNetworkInfo());
					// 120: set PIR off time
					return deviceOperator.doAuxiliaryDeviceOperations(this, WiSeDeviceOperationTypes.WISE_MESH_SET_PIR_TURN_OFF_TIME,callback);
				}
			}
			return result;
		}
		else
		{
			// Either argument being null throws NullPointerException. The context is reported when
			// both are null.
			if(ctx == null)
			{
				throw new NullPointerException("Context null... Context null");
			}
			else
			{
				throw new NullPointerException("Please pass a valid WiSeAdvancedStatusScanCallback ");
			}
		}
	}

	/**
	 * Method to read the pir off time
	 * @param ctx - the context
	 * @param callback the call back method
	 * @return the result of the operation
	 * */
	public int readPirOffTime(Context ctx,WiSeAdvancedOperationCallback callback) throws IllegalArgumentException
	{
		// This follows the same flow as setPirOffTime without the range check or local store. The
		// -1 for unsupported software comes before the argument checks.
		if(checkPirOffTriggerDeviceCapability() <= 0)
		{
			return -1;
		}
		if(callback != null && ctx != null)
		{
			mContext = ctx;
			WiSeMeshStatus status = validate();
			int result = status.getStatusCode();
			WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(mContext);
			if(result == 0 ) {
				if(!bUtility.isBluetoothEnabled()) {
					Logger.i(TAG, "Please enable Bluetooth, and retry performed operation.");
					result = ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED;
				}
				else
				{
					WiSeDeviceOperator<WiSeMeshOperatableDevice> deviceOperator = new WiSeDeviceOperator<>(mContext,this.getNetworkInfo());
					// 121: read PIR off time
					return deviceOperator.doAuxiliaryDeviceOperations(this, WiSeDeviceOperationTypes.WISE_MESH_GET_PIR_TURN_OFF_TIME,callback);
				}
			}
			return result;
		}
		else
		{
			if(ctx == null)
			{
				throw new NullPointerException("Context null... Context null");
			}
			else
			{
				throw new NullPointerException("Please pass a valid WiSeAdvancedStatusScanCallback ");
			}
		}
	}



		/**
		 * These are callbacks for syncing and reading the PIR off time of a device.
		 */
		public interface WiSePirOffTimeSyncListener
		{
			void onTimeSynced(WiSeMeshDevice device);
			void onReadTime(WiSeMeshDevice device, int timeInMinutes);
			void onFailure(WiSeMeshDevice device, int errorCode,String message);
		}


}
