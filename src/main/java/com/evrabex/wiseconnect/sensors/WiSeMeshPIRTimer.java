package com.evrabex.wiseconnect.sensors;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.schedule.WiseScheduleHandler;
import com.evrabex.wiseconnect.schedule.WiseSchedulerCallback;
import com.evrabex.wiseconnect.schedule.WiseSchedulerData;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.ErrorHandler;

/**
 * Sensor whose PIR/timer mode and schedule commands go through WiseScheduleHandler. It declares no
 * TAG, so it logs with the tag inherited from WiSeMeshSensor.
 */
public class WiSeMeshPIRTimer extends WiSeMeshSensor implements Parcelable {

    /**
     * Starts at 0x01, the value of PIRTimerOperationModes.PIR.
     */
    int currentMode =1;

    public WiSeMeshPIRTimer(){}

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    /**
     * Base fields first, then currentMode, matching writeToParcel.
     */
    protected WiSeMeshPIRTimer(Parcel in) {
        super(in);
        this.currentMode = in.readInt();
    }

    public static final Creator<WiSeMeshPIRTimer> CREATOR = new Creator<WiSeMeshPIRTimer>() {
        @Override
        public WiSeMeshPIRTimer createFromParcel(Parcel in) {
            return new WiSeMeshPIRTimer(in);
        }

        @Override
        public WiSeMeshPIRTimer[] newArray(int size) {
            return new WiSeMeshPIRTimer[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the base fields. Keep this in step with the Parcel constructor.
        dest.writeInt(this.currentMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * static class containing the PIR and Timer mode operations
     *
     */
    public static class PIRTimerOperationModes {
        /**
         * PIR_AND_TIMER equals PIR | TIMER: 0x01 | 0x02 = 0x03.
         */
        public static final int PIR				=	0x01;
        public static final int TIMER 			=    0x02;
        public static final int PIR_AND_TIMER 			=    0x03;

    }

    /**
     * add PIR scheduler data
     * @param context
     * @param wiseSchedulerData  contains the data to be added
     * @param wiSeSchedulerCallback contains callback methods
     * Check Error codes of {@link WiseSchedulerCallback}
     * @return operation status
     * @see WiseSchedulerCallback
     * @see WiseSchedulerData
     */
    public int addSchedule(Context context,WiseSchedulerData wiseSchedulerData, WiseSchedulerCallback wiSeSchedulerCallback) {

        // The public schedule methods differ only in the command code handed to
        // doScheduleOperation: 16 add, 17 edit, 18 delete, 19 read all, 1 set time, 21 get.
        return doScheduleOperation(context,wiseSchedulerData, 16, wiSeSchedulerCallback);

    }

    /**
     * delete PIR scheduler data
     * @param context
     * @param wiseSchedulerData  contains the data to be deleted
     * @param wiSeSchedulerCallback contains callback methods
     * Check Error codes of {@link WiseSchedulerCallback}
     * @return operation status
     * @see WiseSchedulerCallback
     * @see WiseSchedulerData
     */
    public int deleteSchedule(Context context,WiseSchedulerData wiseSchedulerData, WiseSchedulerCallback wiSeSchedulerCallback) {

        return doScheduleOperation(context,wiseSchedulerData, 18, wiSeSchedulerCallback);

    }

    /**
     * edit PIR scheduler data
     * @param context
     * @param wiseSchedulerData  contains the data to be editted
     * @param wiSeSchedulerCallback contains callback methods
     * Check Error codes of {@link WiseSchedulerCallback}
     * @return operation status
     * @see WiseSchedulerCallback
     * @see WiseSchedulerData
     */
    public int editSchedule(Context context,WiseSchedulerData wiseSchedulerData, WiseSchedulerCallback wiSeSchedulerCallback) {

        return doScheduleOperation(context,wiseSchedulerData, 17, wiSeSchedulerCallback);

    }

    /**
     * read PIR timer schedule datas
     * @param context
     * @param wiseSchedulerData  contains the data to be readed
     * @param wiSeSchedulerCallback contains callback methods
     * Check Error codes of {@link WiseSchedulerCallback}
     * @return operation status
     * @see WiseSchedulerCallback
     * @see WiseSchedulerData
     */
    public int readAllSchedules(Context context,WiseSchedulerData wiseSchedulerData, WiseSchedulerCallback wiSeSchedulerCallback) {

        return doScheduleOperation(context,wiseSchedulerData, 19, wiSeSchedulerCallback);

    }

    /**
     * set scheduler time
     * @param context
     * @param wiseSchedulerData  contains the data to be send
     * @param wiSeSchedulerCallback contains callback methods
     * Check Error codes of {@link WiseSchedulerCallback}
     * @return operation status
     * @see WiseSchedulerCallback
     * @see WiseSchedulerData
     */
    public int setSchedulerTime(Context context,WiseSchedulerData wiseSchedulerData, WiseSchedulerCallback wiSeSchedulerCallback) {

        return doScheduleOperation(context,wiseSchedulerData, 1, wiSeSchedulerCallback);

    }

    /**
     * set scheduler get request
     * @param context
     * @param wiseSchedulerData  contains the data to be send
     * @param wiSeSchedulerCallback contains callback methods
     * Check Error codes of {@link WiseSchedulerCallback}
     * @return operation status
     * @see WiseSchedulerCallback
     * @see WiseSchedulerData
     */
    public int getSchedules(Context context,WiseSchedulerData wiseSchedulerData, WiseSchedulerCallback wiSeSchedulerCallback) {

        return doScheduleOperation(context,wiseSchedulerData, 21, wiSeSchedulerCallback);

    }


    /**
     *
     * @param context
     * @param wiseSchedulerData  contains the schedule data
     * @param operationCommand the schedule operation command
     * @param wiSeSchedulerCallback contains callback methods
     * Check Error codes of {@link WiseSchedulerCallback}
     * @return operation status
     * @see WiseSchedulerCallback
     * @see WiseSchedulerData
     */
    private int doScheduleOperation(Context context,WiseSchedulerData wiseSchedulerData,int operationCommand, WiseSchedulerCallback wiSeSchedulerCallback){

        int status = 0;

        // A null schedule throws instead of returning a status. The callback itself is not checked
        // here.
        if(wiseSchedulerData==null){
            throw new IllegalArgumentException("WiseSchedulerData Should not be null");
        }
        // Checks run in this order and the first non-zero status is returned: schedule data,
        // Bluetooth capability, then whether Bluetooth is on.
        status = MeshValidator.validateScheduleData(wiseSchedulerData);

        if(status==0) {

            status = BleUtilis.checkBluetoothCapability(context);

            if (status == 0) {

                WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(context);
                // With Bluetooth off, 0x3E8 (1000) is returned and the callback is never invoked.
                if(!bUtility.isBluetoothEnabled()){
                    status = ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED;
                    Logger.i(TAG, "Please enable Bluetooth, and retry performed operation.");
                }
                else{
                    WiseScheduleHandler wScheduleHandler = new WiseScheduleHandler(context);
                    // The handler receives the request and the callback only after every check has
                    // passed.
                    status = wScheduleHandler.doScheduleOperation(wiseSchedulerData,this,operationCommand,wiSeSchedulerCallback);

                }

            }
        }

        return status;

    }





    /**
     * Wraps the old callback. Only the three-argument onSuccess and the onFailure taking a
     * WiSeMeshError reach it; the other overloads are left empty.
     */
    @Deprecated
    public int changePIRTimerMode(Context context,final WiSeDeviceOperationCallBack callBack,int mode) {


        int status=0;

        WiSeOperationListener callbackNew = new WiSeOperationListener() {
            @Override
            public void onSuccess(WiSeMeshDevice device, int performedOperation, long transactionId) {
                callBack.onSuccess(device, transactionId);
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, Object optionalParameter, int performedOperation, long transactionId) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int performedOperation) {
                callBack.onFailure(device,errorCode.getErrorCode());
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, long transactionId) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int meshID) {
                return new byte[0];
            }
        };

        // callbackNew is a WiSeOperationListener, so this calls the listener overload below, not
        // this method again.
        status =changePIRTimerMode(context,callbackNew,mode);

        return status;

    }

    /**
     * Runs the same Bluetooth checks as doScheduleOperation, but there is no schedule data to
     * validate. The mode is handed to the handler as given.
     */
    public int changePIRTimerMode(Context context,WiSeOperationListener callBack,int mode) {


        int status=0;

                status = BleUtilis.checkBluetoothCapability(context);

                if (status == 0) {

                    WiSeMeshBluetoothAdvertisementUtility bUtility = new WiSeMeshBluetoothAdvertisementUtility(context);
                    if(!bUtility.isBluetoothEnabled()){
                        status = ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED;
                        Logger.i(TAG, "Please enable Bluetooth, and retry performed operation.");
                    }
                    else{
                        WiseScheduleHandler wScheduleHandler = new WiseScheduleHandler(context);
                        status = wScheduleHandler.changePIRTimerMode(this,mode,callBack);

                    }

        }

        return status;

    }


}
