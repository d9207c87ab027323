package com.evrabex.wiseconnect.sensors;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeDeviceOperator;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanCallback;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * Class to represent the Wise sensor connected
 * in a Wise Mesh Network
 * <br>
 * This class extends Wise Mesh Device class and thus inherits
 * its attributes.
 */
public class WiSeMeshSensor extends WiSeMeshDevice implements Parcelable {
	
	/**
	 * MODE_MAX_INTENSITY, MODE_MIN_INTENSITY and MODE_SET_PIR_TIMER are 32, 33 and 34 in decimal,
	 * and subclasses compare against those literals. changeMode accepts every mode here except
	 * MODE_SET_PIR_TIMER, which only changePirTriggerTime sends.
	 */
	public static final int MODE_NONE										=	0x1d;
	public static final int MODE_LDR 										=	0x1f;
	public static final int MODE_PIR 										=	0x1e;
	public static final int MODE_MAX_INTENSITY 								=	0x20;
	public static final int MODE_MIN_INTENSITY 								=	0x21;
	public static final int MODE_WIND_SENSOR_MAX_INTENSITY					=	0x52;
	public static final int MODE_SET_PIR_TIMER								=  0x22;
	public static final int MODE_SHUTTER_LDR_MAX_INTENSITY					=	0x23;
	public static final int MODE_SHUTTER_LDR_MIN_INTENSITY					=	0x24;
	/**
	 * Set by changePirTriggerTime and carried through the Parcel.
	 */
	int pirTriggerTime = 2;
	/**
	 * Subclasses in this package that declare no TAG of their own log with this one.
	 */
	String TAG="WiSe SDK : WiSeMeshSensor";
	
	
	
	
	/**
	 * @return the pirTriggerTime
	 */
	public int getPirTriggerTime() {
		return pirTriggerTime;
	}
	/**
	 * Set PIR trigger time.
	 * 
	 * @param timer the pirTriggerTime to set
	 */
	public void setPirTriggerTime(int timer) {
		this.pirTriggerTime = timer;
	}

	/**
	 * Operations are not supported on sensors; the callback always
	 * gets a failure and status 111 is returned.
	 * <br /><br />
	 * @param ctx 
	 * @param operation to be executed
	 * @param callback the callback or EventListener
	 *  
	 * @return operation status
	 * @see WiSeMeshStatus
	 * @see WiSeOperationListener
	 */

	@Override
	public WiSeMeshStatus doOperation(Context ctx,int operation, WiSeOperationListener callback) {
		// Sets the context, then delegates with acknowledgement off. The result is always the
		// unsupported status.
		setContext(ctx);
		return doOperation(ctx, operation, false, callback);
	}

	@Override
	@Deprecated
	public int doOperation(Context ctx, int operation, WiSeDeviceOperationCallBack callBack) {
		setContext(ctx);
		return doOperation(ctx, operation, false, callBack);
	}

	/**
	 * Operations are not supported on sensors; the callback always
	 * gets a failure and status 111 is returned.
	 * <br /><br />
	 * @param ctx 
	 * @param operation to be executed
	 * @param iSeAckEnabled  Enable or disable acknowledgement for the operation
	 * @param callback the callback
	 *  
	 * @return operation status
	 * @see WiSeMeshStatus
	 * @see WiSeOperationListener
	 */
	
	@Override
	public WiSeMeshStatus doOperation(Context ctx,int operation,boolean iSeAckEnabled, WiSeOperationListener callback) {


		// Every operation is refused. A callback, if given, gets the failure before the status is
		// returned, and a null callback is allowed.
		WiSeMeshStatus meshStatus = new WiSeMeshStatus();
		meshStatus.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
		meshStatus.setStatusMessage("Operation not supported");

		if(callback!=null){
		    callback.onFailure(this,meshStatus.getError(),operation);
        }

		Logger.e(TAG, "Operation not supported ... Operation not supported ... Operation not supported ... ");

		return meshStatus;
	}




	@Override
	@Deprecated
	public int doOperation(Context ctx, int operation, boolean isWiSeAckEnabled, WiSeDeviceOperationCallBack wiSeDeviceOperationCallBack) {


		// Deprecated form of the same refusal: 111 goes both to the callback and to the caller.
		if(wiSeDeviceOperationCallBack!=null){
			wiSeDeviceOperationCallBack.onFailure(this,ErrorHandler.OPERATION_NOT_SUPPORTED);
		}

		Logger.e(TAG, "Operation not supported ... Operation not supported ... Operation not supported ... ");

		return ErrorHandler.OPERATION_NOT_SUPPORTED;
	}

	/**
	 * change the operating mode of WiSe Sensor device
	 * <br /><br />
	 * @param ctx the context
	 * @param mode operation mode to be acheived
	 * @param callBack the callback or EventListener
	 *
     * Check Error codes of {@link WiSeDeviceOperationCallBack}
	 *  
	 * @return operation status
	  * @see WiSeDeviceOperationCallBack
	 */
	
	@Deprecated
	public int changeMode(Context ctx, int mode,WiSeDeviceOperationCallBack callBack) {
		
		
		// A null callback throws only for a listed mode. An unlisted mode with a null callback
		// just returns 111.
		int status = 0;
	    
	    switch (mode) {
		
		
		case MODE_LDR:
	    case MODE_NONE:
		case MODE_PIR:
		case MODE_MAX_INTENSITY:
		case MODE_MIN_INTENSITY:
		case MODE_SHUTTER_LDR_MAX_INTENSITY:
		case MODE_SHUTTER_LDR_MIN_INTENSITY:
		case MODE_WIND_SENSOR_MAX_INTENSITY:	
			
			// The context is set even when the null check below then throws.
			setContext(ctx);

			if(callBack==null){                                                   
	            throw new IllegalArgumentException("WiSeDeviceConfigurationCallback Should not be null");
	        }
			
	        // A non-zero validator code is returned as-is.
	        status = MeshValidator.validateWiSeDevice(this);	        
	        if(status==0){
	        	// Intensity limits are refused on PIR-type devices. This refusal shows only in the
	        	// return value; the callback is not called.
	        	if((mode==MODE_MAX_INTENSITY || mode==MODE_MIN_INTENSITY) && WiSeDeviceType.isPIRSensor(getDeviceType())) {
	        		status = ErrorHandler.OPERATION_NOT_SUPPORTED;
	  				Logger.e(TAG, "MODE_MAX_INTENSITY,MODE_MAX_INTENSITY only supports in WiSe LDR Sensors.....");
	        	}else {
	        		status=new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(ctx,getNetworkInfo()).doAuxiliaryDeviceOperations(null, this, mode, callBack).getStatusCode();
	        	}
        	
	        }
			
			break;
			
		// Unlisted modes, including MODE_SET_PIR_TIMER, fail through the callback and return 111.
		default:

			if(callBack!=null){
				callBack.onFailure(this,ErrorHandler.OPERATION_NOT_SUPPORTED);
			}

            status = ErrorHandler.OPERATION_NOT_SUPPORTED;
			
			Logger.e(TAG, "Invalid operation mode.....");
			break;
		}     
		
		return status;
	}


	/**
	 * change the operating mode of WiSe Sensor device
	 * <br /><br />
	 * @param ctx the context
	 * @param mode operation mode to be acheived
	 * @param callback the callback or EventListener
	 *  
	 * @return operation status
	 * @see WiSeMeshStatus
	 * @see WiSeOperationListener
	 */
	
	public WiSeMeshStatus changeMode(Context ctx, int mode,WiSeOperationListener callback) {




		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

		switch (mode) {


            case MODE_LDR:
            case MODE_NONE:
            case MODE_PIR:
            case MODE_MAX_INTENSITY:
            case MODE_MIN_INTENSITY:
            case MODE_SHUTTER_LDR_MAX_INTENSITY:
            case MODE_SHUTTER_LDR_MIN_INTENSITY:
            case MODE_WIND_SENSOR_MAX_INTENSITY:

                setContext(ctx);

                if(callback==null){
                   throw new IllegalArgumentException("WiSeDeviceConfigurationCallback Should not be null");
                }

                int validStatus = MeshValidator.validateWiSeDevice(this);
                // This overload reports a failed validation as 3004 instead of the validator's
                // code.
                if(validStatus==0){
                    if((mode==MODE_MAX_INTENSITY || mode==MODE_MIN_INTENSITY) && WiSeDeviceType.isPIRSensor(getDeviceType())) {
                        meshStatus.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
                        meshStatus.setStatusMessage("MODE_MAX_INTENSITY,MODE_MAX_INTENSITY only supports in WiSe LDR Sensors.....");
                    }else {
                         meshStatus=new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(ctx,getNetworkInfo()).doAuxiliaryDeviceOperations(null, this, mode, callback);
                    }

                }else{
                    meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                    meshStatus.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");

                }

				break;

            default:

                meshStatus.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
                meshStatus.setStatusMessage("Invalid operation mode.....");

                if(callback!=null){
                    // The rejected mode is passed as the performedOperation argument.
                    callback.onFailure(this,meshStatus.getError(),mode);
                }

                break;
		}

		return meshStatus;
	}
	
	
	/**
	 * change the trigger time of WiSe Sensor device
	 * <br /><br />
	 * @param ctx the context
	 * @param time trigger time, must be greater than 0x02 and less than 0x30
	 * @param wiSeDeviceConfigurationCallback the callback or EventListener
	 *  
	 * @return operation status
	 */
	
	@Deprecated
	public int changePirTriggerTime(Context ctx, int time,WiSeDeviceOperationCallBack wiSeDeviceConfigurationCallback) {
		
		
		int status = 0;
	    
	    
	    // Only PIR-type devices are allowed. Any other device gets 111 without the callback being
	    // checked or called.
	    if(WiSeDeviceType.isPIRSensor(getDeviceType())){
	    	
	    	if(wiSeDeviceConfigurationCallback==null){                                                   
	            throw new IllegalArgumentException("WiSeDeviceConfigurationCallback Should not be null");
	        }
			
			 status = MeshValidator.validateWiSeDevice(this);
			 
			 if(status==0){
				 
				 pirTriggerTime=time;
				 
				 // Both bounds are exclusive, so 3 to 47 (0x2F) are sent, while 2 or 48 give 105.
				 if(pirTriggerTime>0x02 && pirTriggerTime<0x30){
					 
					 status=new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(ctx,getNetworkInfo()).doAuxiliaryDeviceOperations(this, this, WiSeMeshSensor.MODE_SET_PIR_TIMER, wiSeDeviceConfigurationCallback).getStatusCode();

					 
				 }else{
					 status = 105;

					 Logger.e(TAG, "Invalid time..time should be greater than 0x02 and less than 0x30 .....");
				 }
			 }
	    	
	    }else{
	    	status = ErrorHandler.OPERATION_NOT_SUPPORTED;
	    	Logger.e(TAG, "Invalid operation only support for PIR.....");
	    }
		
		
		return status;
	}
	/**
	 * 	change the trigger time of WiSe Sensor device
	 * <br /><br />
	 * @param ctx the context
	 * @param time trigger time, must be greater than 0x02 and less than 0x30
	 * @param wiSeOperationListener the callback or EventListener
	 *
	 * @return operation status
	 * @see WiSeMeshStatus
	 * @see WiSeOperationListener
	 */
	public WiSeMeshStatus changePirTriggerTime(Context ctx, int time,WiSeOperationListener wiSeOperationListener) {


		WiSeMeshStatus meshStatus = new WiSeMeshStatus();

        if(WiSeDeviceType.isPIRSensor(getDeviceType())){

            if(wiSeOperationListener==null){
                throw new IllegalArgumentException("WiSeDeviceConfigurationCallback Should not be null");
            }

            int validStatus = MeshValidator.validateWiSeDevice(this);

            if(validStatus==0){

                pirTriggerTime=time;

                if(pirTriggerTime>0x02 && pirTriggerTime<0x30){
                    meshStatus=new WiSeDeviceOperator<WiSeDeviceOperationCallBack>(ctx,getNetworkInfo()).doAuxiliaryDeviceOperations(this, this, WiSeMeshSensor.MODE_SET_PIR_TIMER, wiSeOperationListener);

                }else{

                    meshStatus.setStatusCode(105);
                    meshStatus.setStatusMessage("Invalid time..time should be greater than 0x02 and less than 0x30 .....");

                }
            }else{
                meshStatus.setStatusCode(ErrorHandler.INVALID_WISE_DEVICE);
                meshStatus.setStatusMessage("Invalid WiSe Device...Invalid WiSe Device...");
            }

        }else{

            meshStatus.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
            meshStatus.setStatusMessage("Invalid operation only support for PIR.....");

        }

		return meshStatus;
	}



	public WiSeMeshSensor(){}

	
	/**
	 * Reads the base fields, then pirTriggerTime. Subclasses read their own fields after this, so
	 * the order must match writeToParcel.
	 */
	protected WiSeMeshSensor(Parcel in) {
		super(in);		
		this.pirTriggerTime = in.readInt();
	}

	public static final Creator<WiSeMeshSensor> CREATOR = new Creator<WiSeMeshSensor>() {
		@Override
		public WiSeMeshSensor createFromParcel(Parcel in) {
			return new WiSeMeshSensor(in);
		}

		@Override
		public WiSeMeshSensor[] newArray(int size) {
			return new WiSeMeshSensor[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Must stay the last field written here, because subclasses append their fields after it.
		dest.writeInt(this.pirTriggerTime);
		
	}


	/**
	 * Status reads are refused with 111, and the scan callback is never called.
	 */
	@Override
	public WiSeMeshStatus readDeviceStatus(Context context, WiSeDeviceStatusScanCallback deviceStatusScanCallback) {
		WiSeMeshStatus wiSeMeshStatus=new WiSeMeshStatus();
		wiSeMeshStatus.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
		wiSeMeshStatus.setStatusMessage("Operation not supported");
		return wiSeMeshStatus;
	}



}
