/*
 * Starts a short locate-phone BLE advertisement for a mesh tag. locate validates the network info
 * and tag first, then checks the phone's Bluetooth state and capability. When all checks pass it
 * builds a packet and starts advertising. The outcome arrives later through the AdvertiseCallback:
 * on success a Timer stops the advertisement after 275 ms and notifies the listener; on failure
 * the Android error code is forwarded. The returned status reports only the synchronous checks.
 */
package com.evrabex.wiseconnect.locate_phone;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.AdvertiseJunkData;
import com.evrabex.wiseconnect.ble.WiSeMeshBluetoothAdvertisementUtility;
import com.evrabex.wiseconnect.ble.packet.WiSeDeviceOperationPacketCreator;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeUtility;
import com.evrabex.wiseconnect.utility.ErrorHandler;

import java.util.Timer;
import java.util.TimerTask;

public class WiSePhoneLocateManager implements WiSePhoneLocator {

    /**
     * Method to start locate phone advertising for a tag.
     *
     * @param listener      WiSePhoneLocator.Callback implemented class
     *                      object
     * @param ctx           Context object.
     * @param tagInfo       WiSeMeshTag object
     * @param nInfo         WiseNetworkInfo object
     * @return  WiSeMeshStatus Object
     */
    @Override
    public WiSeMeshStatus locate(Context ctx, WiSeMeshTag tagInfo, WiseNetworkInfo nInfo, Callback listener) {
        // Invalid network info or an invalid tag makes locate throw instead of calling the
        // listener, so callers must catch IllegalArgumentException.
        boolean isValidNwkData = MeshBaseValidator.isValidNetworkInfo(nInfo);
        if(!isValidNwkData) {
            throw new IllegalArgumentException("Invalid network info.. please check log for more info.");
        }

        WiSeMeshError validationResult = MeshValidator.validateWiSeTag(tagInfo);
        if(validationResult.getErrorCode() != 0) {
            throw new IllegalArgumentException("Invalid wise mesh tag.. please check log for more info.");
        }

        final WiSeMeshBluetoothAdvertisementUtility bleAdvUtility = new WiSeMeshBluetoothAdvertisementUtility(ctx);
        WiSeMeshStatus status = new WiSeMeshStatus();

        //DO BLE VALIDATIONS.
        if (!bleAdvUtility.isBluetoothEnabled()){
            // Each early failure both fills the returned status and, when a listener exists, calls
            // onFailure. Callers that pass a null listener therefore still see the error code.
            status.setStatusCode(ErrorHandler.BleErrorCodes.BLE_NOT_ENABLED);
            status.setStatusMessage("Please enable Bluetooth, and retry performed operation.");

            if (null != listener){
                listener.onFailure(tagInfo, nInfo, status.getError());
            }
            return status;
        }

        //IF THE PHONE BLE CAPABILITY IS NOT SUPPORTED, ERROR CONDITION.
        int phoneCapability = WiSeUtility.getPhoneBleCapability(ctx);
        // Only a capability value of exactly 2 continues; every other value ends with
        // OPERATION_NOT_SUPPORTED.
        if (phoneCapability != 2){
            status.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
            status.setStatusMessage("Operation not supported");
            if (null != listener){
                listener.onFailure(tagInfo, nInfo, status.getError());
            }
            return status;
        }

        //SET AN ANONYMOUS CALLBACK THAT SHOULD BE NOTIFIED FOR ADVERTISE STATUS.
        AdvertiseCallback advertiseCallback = new AdvertiseCallback()
        {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect)
            {
                super.onStartSuccess(settingsInEffect);
                MyStateHandler.setState(4);

                // Keeps this callback instance so the timer task can hand the same object to
                // setStopAdvertiseCallback.
                final AdvertiseCallback startedCallback = this;
                final Timer timer = new Timer();
                TimerTask stopScanTask = new TimerTask() {
                    public void run() {
                        // Cancelling the one-shot timer ends its background thread after this
                        // single run.
                        timer.cancel();
                        bleAdvUtility.setStopAdvertiseCallback(startedCallback);
                        bleAdvUtility.stopAdvertise();

                        if (null != listener){
                            listener.onSuccess(tagInfo, nInfo);
                            AdvertiseJunkData.setAdvTime(65);
                            AdvertiseJunkData.advertiseJunkData(ctx);
                        }
                    }

                };
                // The task runs on the Timer's own thread, so listener.onSuccess is called off the
                // caller's thread, 275 ms after advertising started.
                timer.schedule(stopScanTask, 275);
            }

            @Override
            public void onStartFailure(int errorCode)
            {
                // The errorCode is the value Android passes to AdvertiseCallback, copied unchanged
                // into the WiSeMeshError.
                super.onStartFailure(errorCode);
                //REPORT THE ERROR.
                if (null != listener){
                    WiSeMeshError error = new WiSeMeshError();
                    error.setErrorCode(errorCode);
                    error.setErrorMessage("Ble advertisement failure");

                    listener.onFailure(tagInfo, nInfo, error);
                }
            }
        };

        //SET THE FIXED NETWORK ID USED FOR LOCATE PHONE PACKETS.
        nInfo.setNetworkId(0x0F7E);
        // Order matters here: the callback is registered before stopAdvertise and startAdvertise,
        // so the start result reaches the code above.
        bleAdvUtility.setAdvertiseCallback(advertiseCallback);
        bleAdvUtility.stopAdvertise();

        WiSeDeviceOperationPacketCreator packetHandler =
                new WiSeDeviceOperationPacketCreator(nInfo);

        // The packet is built after the caller's nInfo has its network id overwritten with 0x0F7E,
        // so that id goes into the packet and stays changed in the caller's object.
        byte[] advByte = packetHandler.locatePhoneData(tagInfo,nInfo);
        // SEND THE COMMAND TO DEVICE.
        bleAdvUtility.startAdvertise(advByte);

        // A status with no code set here means only that the checks passed; whether advertising
        // started comes later through the listener.
        return status;
    }

}
