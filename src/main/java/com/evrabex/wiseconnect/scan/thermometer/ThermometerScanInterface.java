/*
 * Starts and stops thermometer scans; readings arrive through the given ThermometerScanCallBack.
 */
package com.evrabex.wiseconnect.scan.thermometer;

/**
 * Scans for thermometer advertisements.
 */
public interface ThermometerScanInterface {

    int startScan(ThermometerScanCallBack callBack);

    int stopScan(ThermometerScanCallBack callBack);
}
