package com.evrabex.wiseconnect.commissioning;

/**
 * What pairing a device needs: the scanned device, the mesh id it gets, whether it stays
 * connectable (1) or not (0), and the pairing key (16 bytes, or null for unencrypted pairing).
 */
public class WiSeDeviceCommissioningData {

    private WiSeScanResult scanResult;
    private int deviceId;
    private int isConnectible;
    private byte[] pairingKey;

    public WiSeScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(WiSeScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getIsConnectible() {
        return isConnectible;
    }

    public void setIsConnectible(int isConnectible) {
        this.isConnectible = isConnectible;
    }

    public byte[] getPairingKey() {
        return pairingKey;
    }

    public void setPairingKey(byte[] pairingKey) {
        this.pairingKey = pairingKey;
    }
}
