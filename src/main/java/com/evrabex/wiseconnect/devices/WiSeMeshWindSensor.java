package com.evrabex.wiseconnect.devices;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

/**
 * Intensity is held as a long here, unlike the int intensity of the T5 tube.
 */
@SuppressLint("ParcelCreator")
public class WiSeMeshWindSensor extends WiSeMeshSensor implements Parcelable {
    String TAG = "WiSe SDK : " + WiSeMeshWindSensor.class.getSimpleName();
    long intensity = 0;

    public long getIntensity() {
        return intensity;
    }

    public void setIntensity(long intensity) {
        this.intensity = intensity;
    }

    public WiSeMeshWindSensor() {
    }

    /**
     * Reads TAG and then intensity, the same order writeToParcel writes them.
     */
    protected WiSeMeshWindSensor(Parcel in) {
        TAG = in.readString();
        this.intensity = in.readLong();
    }


    /**
     * Use setMaxIntensity Method with WiSeOperationListener to make use of WiSeMeshStatus.
     * <p>
     * Set the max intensity value of a wind sensor device
     *
     * @param context  : which can be used set the max value
     * @param callBack : callback result of the set value operation
     * @return : status code of the operation
     */
    @Deprecated
    public int setMaxIntensity(Context context, WiSeDeviceOperationCallBack callBack) {

        // Wraps the caller's callback so that each event is forwarded unchanged. A null callBack
        // only throws once an event arrives.
        WiSeDeviceOperationCallBack operationCallBack = new WiSeDeviceOperationCallBack() {
            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, long epocTime) {
                callBack.onSuccess(wiSeMeshDevice, epocTime);
            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, int operationDescription) {
                callBack.onFailure(wiSeMeshDevice, operationDescription);
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long meshId, int operationId) {
                return callBack.gotDeviceToConnect(bluetoothDevice, meshId, operationId);
            }
        };
        // Both setMaxIntensity overloads send mode 82 through changeMode. Only the callback type
        // differs.
        return super.changeMode(context, WiSeMeshSensor.MODE_WIND_SENSOR_MAX_INTENSITY, operationCallBack);

    }

    /**
     * Set the max intensity value of a wind sensor device
     *
     * @param context  : which can be used set the max value
     * @param callBack : callback result of the set value operation
     * @return a {@link WiSeMeshStatus} containing details of the status code as well as error/success message
     */
    public WiSeMeshStatus setMaxIntensity(Context context, WiSeOperationListener callBack) {

        // Only the three-argument onSuccess, the WiSeMeshError onFailure and gotDeviceToConnect
        // reach the caller. The other overloads are discarded.
        WiSeOperationListener operationCallBack = new WiSeOperationListener() {
            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, long epocTime) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, int wiSeOperation, long epocTime) {
                callBack.onSuccess(wiSeMeshDevice, wiSeOperation, epocTime);
            }

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, Object data, int wiSeOperation, long epocTime) {

            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, int operationDescription) {

            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, WiSeMeshError operationDescription, int wiSeOperation) {
                callBack.onFailure(wiSeMeshDevice, operationDescription, wiSeOperation);
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int operationType) {
                return callBack.gotDeviceToConnect(bluetoothDevice, networkId, operationType);
            }
        };
        return super.changeMode(context, WiSeMeshSensor.MODE_WIND_SENSOR_MAX_INTENSITY, operationCallBack);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeString(this.TAG);
        dest.writeLong(this.intensity);
    }

    public static final Creator<WiSeMeshWindSensor> CREATOR = new Creator<WiSeMeshWindSensor>() {
        @Override
        public WiSeMeshWindSensor createFromParcel(Parcel in) {
            return new WiSeMeshWindSensor(in);
        }


        @Override
        public WiSeMeshWindSensor[] newArray(int size) {
            return new WiSeMeshWindSensor[size];
        }
    };
}
