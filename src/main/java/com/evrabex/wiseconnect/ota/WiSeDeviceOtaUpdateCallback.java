package com.evrabex.wiseconnect.ota;

/**
 * Follows a firmware update (OTA) of a device.
 */
public interface WiSeDeviceOtaUpdateCallback {

    void onScanningStarted();

    void onScanningFinished();

    /** The mesh route to the device was found. */
    void onRouteGot();

    /**
     * @param progress     percent written
     * @param elapsedTime  time taken so far
     * @param message      progress text
     */
    void onProgress(float progress, String elapsedTime, String message);

    void onOtaUpdateComplete(float progress);

    /**
     * @param progress percent written
     * @param value    extra value of the completion (firmware status or time taken)
     */
    void onOtaUpdateComplete(float progress, int value);

    void onOtaStopped();

    void onFailure(int errorCode, String errorMessage);
}
