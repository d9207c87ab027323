package com.evrabex.wiseconnect.scan.customscan;

/**
 * Returns the decoded data of a custom status packet.
 */
public interface WiSeCustomScanCallBack {

    void onDataScanResult(byte[] data);
}
