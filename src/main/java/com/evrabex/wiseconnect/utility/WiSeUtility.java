/*
 * Android helpers for the SDK. They register broadcast receivers across API levels and keep a
 * static flag for connectible mode. They also check whether the phone's Bluetooth LE adapter
 * supports multiple advertisements, and compare dotted version strings by folding each into one
 * int.
 */
package com.evrabex.wiseconnect.utility;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * provides utility methods related to Wi-Se SDK
 *
 */
public class WiSeUtility {

    final static String TAG = WiSeUtility.class.getSimpleName();

    /**
     * Result codes for the BLE capability check; getPhoneBleCapability in this class returns only
     * 1 or 2.
     */
    public static final int DEVICE_BLE_NOT_AVAILABLE = -1;
    public static final int DEVICE_CANNOT_CAPABLE_TO_ADVERTISE = 1;
    public static final int DEVICE_CAPABLE_TO_ADVERTISE = 2;




    /**
     * Registers a receiver for the app's own broadcasts. From API 33 it is registered as not
     * exported, so broadcasts sent by other apps don't reach it; older versions have no flag
     * overload.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }

    /**
     * Holds 1 after enableConnectibleMode, and -1 at start or after disableConnectibleMode.
     */
    static int isConnectibleEnabled = -1;  //by default connectible mode is disabled


    /**
     * enable the connectible mode if you require. By default, Connectible mode is
     * disabled
     */
    public static void enableConnectibleMode() {
        isConnectibleEnabled = 1;
    }

    /**
     * disable the connectible mode if you dont want to enable the connectible mode. By default,
     * Connectible mode is disabled
     */
    public static void disableConnectibleMode() {
        isConnectibleEnabled = -1;
    }

    /**
     * Starts at 1 (cannot advertise) and becomes 2 only if the phone has the BLE feature, runs API
     * 21 or higher, and its adapter reports multiple advertisement support. A NoSuchMethodError or
     * any Exception inside the try also gives 1.
     */
    public static int getPhoneBleCapability(Context mContext) {
        int isAdvertisingSupported = DEVICE_CANNOT_CAPABLE_TO_ADVERTISE;
        boolean isAdvertisementSupported = false;

        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothManager manager = (BluetoothManager) mContext.getApplicationContext()
                        .getSystemService(Context.BLUETOOTH_SERVICE);
                // If the adapter is null, the call inside the try throws NullPointerException,
                // which is caught as Exception and gives 1.
                BluetoothAdapter adapter = manager.getAdapter();

                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        isAdvertisementSupported = adapter.isMultipleAdvertisementSupported();
                    } else {
                        isAdvertisementSupported = false;
                    }

                    if (isAdvertisementSupported) {
                        isAdvertisingSupported = DEVICE_CAPABLE_TO_ADVERTISE;

                    } else {
                        isAdvertisingSupported = DEVICE_CANNOT_CAPABLE_TO_ADVERTISE;
                    }

                } catch (NoSuchMethodError t) {

                    isAdvertisingSupported = DEVICE_CANNOT_CAPABLE_TO_ADVERTISE;

                } catch (Exception e) {

                    isAdvertisingSupported = DEVICE_CANNOT_CAPABLE_TO_ADVERTISE;
                }

            }
        }

        return isAdvertisingSupported;
    }

    public static int checkBLECapabilityOfMobile(Context mContext) {
        return getPhoneBleCapability(mContext);
    }

    /**
     * Returns -1, 0 or 1 by comparing the folded ints. Example: "1.2.3" gives 1203 and "1.3.0"
     * gives 1300, so the result is -1. An unparseable string folds to -1 and so sorts below any
     * valid version.
     */
    public static int versionCompare(String str1, String str2) {

        int mVC1 = getCurrentVersion(str1);
        int mVC2 = getCurrentVersion(str2);

        return Integer.signum(mVC1 - mVC2);

    }

    /**
     * Folds the first three dot-separated parts as major*1000 + minor*100 + patch, so "2.1.5"
     * gives 2105. Parts beyond the third are ignored, fewer than three parts give 0, and a null or
     * non-numeric input gives -1.
     */
    public static int getCurrentVersion(String versionName) {

        int mCurrentVersion = 0;

        try {

            // The dot is escaped because split takes a regex, in which a bare "." matches any
            // character.
            String[] mVersoins = versionName.split("\\.");

            if (mVersoins.length > 2) {
                mCurrentVersion = mCurrentVersion
                        + Integer.parseInt(mVersoins[0]) * 1000;
                mCurrentVersion = mCurrentVersion
                        + Integer.parseInt(mVersoins[1]) * 100;
                mCurrentVersion = mCurrentVersion
                        + Integer.parseInt(mVersoins[2]) * 1;
            }

            Logger.d(TAG, "FIRMWRAE CHECK>>>"
                    + mCurrentVersion + ":" + mVersoins.length);
        } catch (Exception e) {

            mCurrentVersion = -1;
        }

        return mCurrentVersion;
    }

}
