/*
 * Holds one process-wide BLE activity state and a BLE failure counter in static fields, shared by
 * every caller. Callers record transitions through setState and read them through getCurrentState.
 * checkCurrentState converts a busy state into an error code, so an operation can refuse to start
 * while another is in progress. The failure counter has no upper bound and changes only through
 * its reset and increment methods.
 */
package com.evrabex.wiseconnect.utility;

import java.io.Serializable;

public class MyStateHandler implements Serializable {
    private static final String TAG = "WiSe SDK : MyStateHandler";


    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_ADVERTISING = 4;
    public static final int STATE_DISCONNECTED = 5;
    public static final int STATE_PAIRING = 6;


    private static int _currentState = STATE_IDLE;
    private static int bleFailureCount = 0;

    /**
     * Being static synchronized, this and getCurrentState lock on the class object, so reads and
     * writes of the state are serialized.
     */
    public synchronized static void setState(int state) {
        Integer lock = _currentState;
        synchronized (lock) {
            _currentState = state;
        }
    }

    public synchronized static int getCurrentState() {
        Integer lock = _currentState;
        synchronized (lock) {
            return _currentState;
        }
    }

    /**
     * Scanning, connected, connecting, advertising and pairing map to 3331, 3332, 3333, 3334 and
     * 3335. Idle, disconnected and any unlisted value fall through and return 0, meaning free.
     */
    public static int checkCurrentState() {
        int error = 0;

        switch (getCurrentState()) {
            case STATE_SCANNING:
                Logger.d(TAG, "State : Scanning.... Scanning..");
                error = 3331;
                break;
            case STATE_ADVERTISING:
                Logger.d(TAG, "State : Advertising.... Advertising..");
                error = 3334;
                break;
            case STATE_CONNECTING:
                Logger.d(TAG, "State : Connecting.... Connecting..");
                error = 3333;
                break;
            case STATE_CONNECTED:
                Logger.d(TAG, "State : Connected.... Connected..");
                error = 3332;
                break;
            case STATE_PAIRING:
                Logger.d(TAG, "State : Pairing.... Pairing..");
                error = 3335;
                break;
        }
        return error;
    }

    public static int getFailureCount() {
        return bleFailureCount;
    }

    public static void resetFailureCount() {
        bleFailureCount = 0;
    }

    /**
     * Not synchronized, unlike the state accessors.
     */
    public static void incrementFailureCount() {
        bleFailureCount++;
    }
}
