/*
 * Keeps one shared BluetoothGatt in a static field, then disconnects and clears it after 20
 * seconds without use. Storing a connection, or reading one that is not null, restarts the 20,000
 * ms timer, so each use extends the connection's life.
 */
package com.evrabex.wiseconnect.utility;

import android.bluetooth.BluetoothGatt;

public class WiSeConnectedGatt {

    private static final String TAG = "WiSeConnectedGatt";
    private static BluetoothGatt connectedGatt;


    public static BluetoothGatt getConnectedGatt() {

        // Stops the countdown first; it is restarted only when a connection is held.
        TimerUtility.stopTimer(timerCallBack);

        if (connectedGatt != null) {
            startTimerToDisconnectGatt();
        }
        return connectedGatt;
    }

    public static void setConnectedGatt(BluetoothGatt mConnectedGatt) {
        connectedGatt = mConnectedGatt;
        startTimerToDisconnectGatt();
    }


    private static void startTimerToDisconnectGatt(){
        TimerUtility.startTimer(20000, timerCallBack);
    }

    final static TimerUtility.WiSeTimerInterface timerCallBack = new TimerUtility.WiSeTimerInterface() {
        @Override
        public void onTimerFinished() {
            Logger.w("WiSeConnectedGatt", "TIMER EXPIRED ||CONNECTED GATT IS CLOSING||CONNECTED GATT IS CLOSING||CONNECTED GATT IS CLOSING||CONNECTED GATT IS CLOSING||");

            // Handles expiry after the field has already been cleared or set to null.
            if (connectedGatt != null){
                connectedGatt.disconnect();
                connectedGatt = null;
            }
        }

        @Override
        public void onTimerCancelled() {
        }
    };


}
