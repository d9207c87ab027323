package com.evrabex.wiseconnect.commissioning;

import com.evrabex.wiseconnect.utility.WiSeMeshError;

/**
 * Returns the unpaired devices found by a commissioning scan.
 */
public interface WiSeDeviceScanCallBack {

    void scanResult(WiSeScanResult result);

    /** The scan period ended. */
    void scanFinished(long time);

    void onFailure(int errorCode);

    void onFailure(int errorCode, byte[] scanRecord);

    void onFailure(WiSeMeshError error);

    void onFailure(WiSeMeshError error, byte[] scanRecord);
}
