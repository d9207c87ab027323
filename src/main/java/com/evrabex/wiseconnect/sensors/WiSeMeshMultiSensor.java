/*
 * Represents a mesh multi-sensor that keeps a local record of its current mode and uses it to
 * decide which mode and PIR-timer commands may go to the device. Each operation wraps the caller's
 * listener in a WiSeOperationListener, then either rejects the command with
 * OPERATION_NOT_SUPPORTED or hands it to the superclass or a WiSeDeviceOperator. The recorded mode
 * changes only when a mode command succeeds, and the success or failure result is passed back to
 * the caller. The recorded mode travels through a Parcel after the superclass fields.
 */
package com.evrabex.wiseconnect.sensors;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeDeviceOperator;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * Class to represent Wise-Mesh Multi Sensors
 */
public class WiSeMeshMultiSensor  extends WiSeMeshSensor implements Parcelable {

	/**
	 * Recorded mode of the sensor, starting as PIR. It is set by setCurrentMode, by the Parcel
	 * constructor and by successful mode changes, and it decides which timer and intensity
	 * commands are allowed.
	 */
	int currentMode =WiSeMeshSensor.MODE_PIR;
	String TAG="WiSe SDK : WiseMeshMultiSensor";

	public int getCurrentMode() {
		return currentMode;
	}

	public void setCurrentMode(int currentMode) {
		this.currentMode = currentMode;
	}


	public WiSeMeshMultiSensor(){}

	/**
	 * The superclass fields must be read first, because writeToParcel writes currentMode after
	 * them.
	 */
	protected WiSeMeshMultiSensor(Parcel in) {
		super(in);
		this.currentMode = in.readInt();

	}




	/**
	 * Older entry point that returns only an int status code. The caller's
	 * WiSeDeviceOperationCallBack is adapted to the listener interface: success and failure are
	 * forwarded with the integer error code, and device lookup is delegated.
	 */
	@Deprecated
    @Override
    public int changeMode(final Context ctx,final int mode, final WiSeDeviceOperationCallBack callback) {

        int status = 0;

        WiSeOperationListener cb=new WiSeOperationListener() {
            @Override
            public void onSuccess(WiSeMeshDevice device, int performedOperation, long transactionId) {
                final WiSeMeshMultiSensor sensor = (WiSeMeshMultiSensor) device;

                // Timer and intensity commands leave currentMode unchanged. For example, sending
                // MODE_MAX_INTENSITY while in MODE_LDR keeps MODE_LDR recorded, so later intensity
                // commands are still accepted.
                if(mode!=WiSeMeshSensor.MODE_SET_PIR_TIMER && mode !=WiSeMeshSensor.MODE_MAX_INTENSITY && mode != WiSeMeshSensor.MODE_MIN_INTENSITY) {
                	currentMode = mode;
                }

                callback.onSuccess(device, transactionId);
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, Object optionalParameter, int performedOperation, long transactionId) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int performedOperation) {

                callback.onFailure(device,errorCode.getErrorCode());

            }

            @Override
            public void onSuccess(WiSeMeshDevice device, long transactionId) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {

            }
            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int meshID) {


                return callback.gotDeviceToConnect(device,netWorkID,meshID);
            }
        };

        int currentmode = getCurrentMode();
		// Intensity commands are checked against the recorded mode before anything is sent.
		if(mode==WiSeMeshSensor.MODE_MAX_INTENSITY || mode==WiSeMeshSensor.MODE_MIN_INTENSITY){
            // Intensity is accepted only while the recorded mode is LDR or one of the intensity
            // modes.
            if(currentmode==WiSeMeshSensor.MODE_LDR || currentmode==WiSeMeshSensor.MODE_MAX_INTENSITY || currentmode==WiSeMeshSensor.MODE_MIN_INTENSITY){
				status = super.changeMode(ctx, mode, cb).getStatusCode();

            }else{
                    // A rejected command returns this code without calling the superclass, so the
                    // callback is never invoked.
                    status = ErrorHandler.OPERATION_NOT_SUPPORTED;
					Logger.e(TAG, "MODE Mismatch Operation Not Supported");
                }
            }
			else if(mode==WiSeMeshSensor.MODE_SET_PIR_TIMER && getCurrentMode() == WiSeMeshSensor.MODE_PIR){ // check the current mode is supports ( PIR SENSOR MODE - PIR MOTION )
			status = super.changeMode(ctx, mode, cb).getStatusCode();

			}
			else if(mode==WiSeMeshSensor.MODE_SET_PIR_TIMER || mode==WiSeMeshSensor.MODE_MIN_INTENSITY || mode==WiSeMeshSensor.MODE_MAX_INTENSITY){
            	status = ErrorHandler.OPERATION_NOT_SUPPORTED;
				Logger.e(TAG, "MODE Mismatch Operation Not Supported");
			}
			else{
			// Every other mode goes straight to the superclass, and a success later updates
			// currentMode.
			status = super.changeMode(ctx, mode, cb).getStatusCode();
            }



		return status;

	}
    /**
     * Listener-based version with the same gating. It returns a WiSeMeshStatus that carries a
     * message as well as a code.
     */
    @Override
    public WiSeMeshStatus changeMode(final Context ctx,final int mode, final WiSeOperationListener callback) {
        WiSeMeshStatus status = null;
        WiSeOperationListener cb=new WiSeOperationListener() {
            @Override
            public void onSuccess(WiSeMeshDevice device, int performedOperation, long transactionId) {
                final WiSeMeshMultiSensor sensor = (WiSeMeshMultiSensor) device;
                if(mode!=WiSeMeshSensor.MODE_SET_PIR_TIMER && mode !=WiSeMeshSensor.MODE_MAX_INTENSITY && mode != WiSeMeshSensor.MODE_MIN_INTENSITY) {
                    currentMode = mode;
                }

                if(callback instanceof WiSeOperationListener){
                    // The performedOperation slot carries currentMode after the update. After
                    // switching to MODE_LDR the listener receives MODE_LDR, and after an intensity
                    // command it receives the unchanged earlier mode.
                    callback.onSuccess(sensor,currentMode, transactionId);
				}



            }

            @Override
            public void onSuccess(WiSeMeshDevice device, Object optionalParameter, int performedOperation, long transactionId) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int performedOperation) {

               // Failure reports the still-unchanged mode, because currentMode is updated only on
               // success.
               callback.onFailure(device,errorCode,currentMode);

            }

            @Override
            public void onSuccess(WiSeMeshDevice device, long transactionId) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {

            }
            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int meshID) {


                return callback.gotDeviceToConnect(device,netWorkID,meshID);
            }
        };

        int currentmode = getCurrentMode();
        if(mode==WiSeMeshSensor.MODE_MAX_INTENSITY || mode==WiSeMeshSensor.MODE_MIN_INTENSITY){
            if(currentmode==WiSeMeshSensor.MODE_LDR || currentmode==WiSeMeshSensor.MODE_MAX_INTENSITY || currentmode==WiSeMeshSensor.MODE_MIN_INTENSITY){
                status = super.changeMode(ctx, mode, cb);
            }else{
                // The rejection status is built locally and nothing is sent to the device.
                status=new WiSeMeshStatus();

                    status.setStatusMessage("MODE Mismatch Operation Not Supported");
                    status.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
                    Logger.e(TAG, "MODE Mismatch Operation Not Supported");

            }
        }
        else if(mode==WiSeMeshSensor.MODE_SET_PIR_TIMER && getCurrentMode() == WiSeMeshSensor.MODE_PIR){ // check the current mode is supports ( PIR SENSOR MODE - PIR MOTION )
            status = super.changeMode(ctx, mode, cb);

        }
        else if(mode==WiSeMeshSensor.MODE_SET_PIR_TIMER || mode==WiSeMeshSensor.MODE_MIN_INTENSITY || mode==WiSeMeshSensor.MODE_MAX_INTENSITY){


                status=new WiSeMeshStatus();
                status.setStatusMessage("MODE Mismatch Operation Not Supported");
                status.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
                Logger.e(TAG, "MODE Mismatch Operation Not Supported");


        }
        else{
            status = super.changeMode(ctx, mode, cb);
        }



        return status;

    }

    /**
     * Older int-returning version. It handles the trigger time itself only in PIR mode; in any
     * other mode it defers to the superclass.
     */
    @Deprecated
	@Override
	public int changePirTriggerTime(Context ctx, int time, WiSeDeviceOperationCallBack callback) {

		
		int status = 0;
	

		
		if(getCurrentMode()== WiSeMeshSensor.MODE_PIR){
			
			// The null check runs only in the PIR branch; the superclass path gets the callback as
			// passed.
			if(callback==null){                                                   
	            throw new IllegalArgumentException("WiSeDeviceConfigurationCallback Should not be null");
	        }
			
			 status = MeshValidator.validateWiSeDevice(this);
	        
	        // A nonzero validator code is returned unchanged and skips the send.
	        if(status==0){	        	
	        	// The time is stored before the range check, so an out-of-range value still ends
	        	// up in pirTriggerTime.
	        	pirTriggerTime=time;
	        	
	        	// Valid times run from 1 to 254. For example, 0 and 255 both fall through to code
	        	// 105, while 30 is sent with MODE_SET_PIR_TIMER.
	        	if(pirTriggerTime>0x00 && pirTriggerTime<0xFF){
	        		
	        		// The sensor is passed as both the target device and the second argument of
	        		// doAuxiliaryDeviceOperations, and only the status code is kept.
	        		status=new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(ctx,getNetworkInfo()).doAuxiliaryDeviceOperations(this, this, WiSeMeshSensor.MODE_SET_PIR_TIMER, callback).getStatusCode();
	        		
	        	}else{
	                status = 105;
	                Logger.e(TAG, "Invalid time..time should be greater than 0x00 and less than 0xFF .....");
	            }
	        }		
		}else{
			status = super.changePirTriggerTime(ctx, time, callback);
		}
		
		return status;
	}
    /**
     * Listener-based version of the trigger-time change. It follows the same checks but reports
     * each failure through a WiSeMeshStatus message instead of a bare code.
     */
    @Override
    public WiSeMeshStatus changePirTriggerTime(Context ctx, int time, WiSeOperationListener callback) {


        WiSeMeshStatus status = null;


        if(getCurrentMode()== WiSeMeshSensor.MODE_PIR){

            if(callback==null){
                throw new IllegalArgumentException("WiSeDeviceConfigurationCallback Should not be null");
            }
            // One status object serves both error paths. It is replaced by the operator's status
            // when the command is sent.
            status=new WiSeMeshStatus();
            int validStatus = MeshValidator.validateWiSeDevice(this);

            if(validStatus==0){
                pirTriggerTime=time;

                if(pirTriggerTime>0x00 && pirTriggerTime<0xFF){

                    status = new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(ctx,getNetworkInfo()).doAuxiliaryDeviceOperations(this, this, WiSeMeshSensor.MODE_SET_PIR_TIMER, callback);

                }else{

                    status.setStatusMessage("Invalid time..time should be greater than 0x00 and less than 0xFF .....");
                    status.setStatusCode(105);

                }
            }else{

                status.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
                // Unlike the int version, any validator failure is reported as INVALID_WISE_DEVICE
                // instead of the validator's own code.
                status.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
            }
        }else{
            // Outside PIR mode the superclass decides, and a null callback is not rejected here.
            status = super.changePirTriggerTime(ctx, time, callback);
        }

        return status;

	}

	/**
	 * Required by Parcelable. It rebuilds the sensor through the protected Parcel constructor,
	 * which restores currentMode.
	 */
	public static final Creator<WiSeMeshMultiSensor> CREATOR = new Creator<WiSeMeshMultiSensor>() {
		@Override
		public WiSeMeshMultiSensor createFromParcel(Parcel in) {
			return new WiSeMeshMultiSensor(in);
		}

		@Override
		public WiSeMeshMultiSensor[] newArray(int size) {
			return new WiSeMeshMultiSensor[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass fields are written before currentMode, matching the read order in the
		// Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.currentMode);

	}
}
