/*
 * Collects the settings needed to commission a bridge: its mesh id and scan result, the Wi-Fi or
 * Ethernet choice, server addresses and credentials, RADIUS details, listener flags, the socket
 * port and the pairing key. Most setters store their value as given. setEncryptionMode and
 * setBridgeId check their input and throw IllegalArgumentException, leaving the field unchanged.
 * validate() checks only the stored bridge id again: it returns 0 when the id passes, and
 * otherwise logs the detail and returns ErrorHandler.INVALID_BRIDGE_COMMISSIONING_DATA. Until they
 * are set, encryption is ENCRYPT_MODE_NONE, the socket port is -1 and wifiOrEthernet is 0.
 */
package com.evrabex.wiseconnect.bridgeCommissioning;

import android.text.TextUtils;

import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;

import java.io.File;

public class WiSeBridgeCommissioningData {

    /**
     * Log tag used by validate() when it reports failures.
     */
    private static final String TAG = "WiSe SDK : WiSeBridgeCommissioningData";

    /**
     * Integer Bridge id
     */
    int bridgeId;

    /**
     * Scan result of the bridge
     */
    public WiSeScanResult mScanResult;

    /**
     * Integer encryption Mode of the bridge
     */
    int encryptionMode = WiSeBridgeCommissioningData.ENCRYPT_MODE_NONE;


    /**
     * SSID name to connect to
     */
    String ssidName;

    /**
     * Certificate
     */
    File sslCertificate;

    /**
     * Authentication Mode
     */
    int authMode;

    /**
     * User identity
     */
    String userIdentity;

    /**
     * User password
     */
    String userPassword;


    /**
     * Base url of the Brige
     */
    String baseUrl;

    /**
     * Cloud path of the bridge
     */
    String cloudPath;

    /**
     * userName of the bridge
     */
    String userName;

    /**
     * SSL password
     */
    String sslPassword;

    /**
     * Router type
     */
    int routerType = 0;

    /**
     * IP version
     */
    int ipVersion = 0;

    /**
     * RADIUS server address and port
     */
    String radiusIp;
    /**
     * Both the address and the port are kept as strings, and no format check is made here.
     */
    String radiusPort;

    /**
     * check the status of socket port
     */
    boolean isSocketEnabled;


    /**
     * Enable Ibeacon Listener
     */
    boolean listenIbeacon;

    /**
     * Enable Listener Mode
     */
    boolean enableListenerMode;

    /**
     * Enable iBeacon Listener
     */
    boolean iBeaconListnerMode;

    /**
     * Socket Port Number
     */
    int socketPortNumber = -1;

    /**
     * Bridge pairing key
     */
    byte[] bridgePairingKey;

    /**
     * Mode of the bridge, MODE_WIFI or MODE_ETHERNET
     */
    int wifiOrEthernet = 0;

    /**
     * Values for wifiOrEthernet. Its default of 0 matches neither of them, and setWifiOrEthernet
     * accepts any integer.
     */
    public static final int MODE_WIFI = 1;
    public static final int MODE_ETHERNET = 2;

    // flag to check whether bridge is connectible or not.
    boolean isConnectible = false;

    // Encrypted flag to indicate that bridge has moved to the encrypted mode
    boolean isEncrypted = false;

    /*
     * Encryption mode of the bridge
     * */
    public static final int ENCRYPT_MODE_NETWORK_KEY = 14;
    /**
     * The accepted encryption modes are 11, 12 and 14. Any other value, including 13, is rejected
     * by setEncryptionMode.
     */
    public static final int ENCRYPT_MODE_NONE = 11;
    public static final int ENCRYPT_MODE_PAIRING_KEY = 12;

    public int getEncryptionMode() {
        return encryptionMode;
    }

    public void setEncryptionMode(int encryptionMode) {
        // Any value other than the three constants throws, and the mode set before stays in place.
        if (encryptionMode == ENCRYPT_MODE_NETWORK_KEY || encryptionMode == ENCRYPT_MODE_NONE || encryptionMode == ENCRYPT_MODE_PAIRING_KEY) {
            this.encryptionMode = encryptionMode;
        } else
            throw new IllegalArgumentException("Invalid encryption mode. It should be ENCRYPT_MODE_NETWORK_KEY, ENCRYPT_MODE_NONE, ENCRYPT_MODE_PAIRING_KEY ");
    }

    /**
     * mScanResult is public, so it can also be assigned directly, bypassing setScanResult.
     */
    public WiSeScanResult getScanResult() {
        return mScanResult;
    }

    public void setScanResult(WiSeScanResult bridgeScanResult) {
        this.mScanResult = bridgeScanResult;
    }

    public boolean isConnectible() {
        return isConnectible;
    }

    public void setConnectible(boolean connectible) {
        isConnectible = connectible;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    public byte[] getBridgePairingKey() {
        return bridgePairingKey;
    }

    /**
     * Keeps the caller's array reference itself, so later changes to that array show through here.
     */
    public void setBridgePairingKey(byte[] bridgePairingKey) {
        this.bridgePairingKey = bridgePairingKey;
    }


    public int getBridgeId() {
        return bridgeId;
    }

    public void setBridgeId(int bridgeId) {
        // The id is checked by MeshBaseValidator before it is stored. A fresh instance holds 0
        // until this setter succeeds.
        if (MeshBaseValidator.isValidDeviceId(bridgeId))
            this.bridgeId = bridgeId;
        else
            throw new IllegalArgumentException("Invalid bridge mesh id, it should be in between 1-4096 and any byte of that integer should not be 0,127,128 or 255 ");
    }

    public String getSsidName() {
        return ssidName;
    }

    public String getSslPassword() {
        return sslPassword;
    }

    public void setSslPassword(String sslPassword) {
        this.sslPassword = sslPassword;
    }


    /**
     * No check is made on the SSID, and null or empty values are stored as given.
     */
    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public File getSslCertificate() {
        return sslCertificate;
    }

    public void setSslCertificate(File sslCertificate) {
        this.sslCertificate = sslCertificate;
    }

    public int getAuthMode() {
        return authMode;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }


    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRouterType() {
        return routerType;
    }

    public void setRouterType(int routerType) {
        this.routerType = routerType;
    }

    public int getIpVersion() {
        return ipVersion;
    }

    public void setIpVersion(int ipVersion) {
        this.ipVersion = ipVersion;
    }

    public String getRadiusIp() {
        return radiusIp;
    }

    public void setRadiusIp(String radiusIp) {
        this.radiusIp = radiusIp;
    }

    public String getRadiusPort() {
        return radiusPort;
    }

    public void setRadiusPort(String radiusPort) {
        this.radiusPort = radiusPort;
    }

    public boolean isSocketEnabled() {
        return isSocketEnabled;
    }

    public void setSocketEnabled(boolean socketEnabled) {
        isSocketEnabled = socketEnabled;
    }

    public int getWifiOrEthernet() {
        return wifiOrEthernet;
    }

    public void setWifiOrEthernet(int wifiOrEthernet) {
        this.wifiOrEthernet = wifiOrEthernet;
    }

    public boolean getListenIbeacon() {
        return listenIbeacon;
    }

    public void setListenIbeacon(boolean listen) {
        listenIbeacon = listen;
    }

    /**
     * Reads enableListenerMode. The matching setter is setEnableListenerMode, not setListenerMode.
     */
    public boolean getListenerMode() {
        return enableListenerMode;
    }

    public void setEnableListenerMode(boolean mode) {
        enableListenerMode = mode;
    }

    /**
     * A separate flag from listenIbeacon, and each one is set on its own.
     */
    public boolean isIBeaconListenerMode() {
        return iBeaconListnerMode;
    }

    public void setIBeaconListenerMode(boolean iBeaconListnerMode) {
        this.iBeaconListnerMode = iBeaconListnerMode;
    }


    public int getSocketPortNumber() {
        return socketPortNumber;
    }

    /**
     * Stays -1 until set, and no range check is applied.
     */
    public void setSocketPortNumber(int socketPortNumber) {
        this.socketPortNumber = socketPortNumber;
    }

    /**
     * This method validates that the data
     * provided to commission the  device is
     * correct or not.
     *
     * @return 0 when the data is valid, otherwise an error code
     */
    public int validate() {

        // Gathers a "|"-prefixed message for each failed check, so an empty string means every
        // check passed.
        String errorDetail = "";

        // The id is checked again because bridgeId may never have gone through setBridgeId.
        if (!MeshBaseValidator.isValidDeviceId(getBridgeId()))
            errorDetail += "| Invalid bridge id ";

        if (TextUtils.isEmpty(errorDetail)) {
            return 0;
        } else {
            // The detail text goes only to the log. The caller gets back just the single error
            // code.
            Logger.e(TAG, errorDetail);
            return ErrorHandler.INVALID_BRIDGE_COMMISSIONING_DATA;
        }
    }

}
