/*
 * Collects everything a bridge needs for commissioning: router and Wi-Fi settings, enterprise
 * authentication details, cloud server credentials and connection options, and carries them
 * between components as a Parcelable. validate checks these groups in order (router first, then
 * enterprise details unless routerType is 2, then server) and stops at the first group that fails.
 * getWiSeBridgeCommissioningData then copies the values into a WiSeBridgeCommissioningData,
 * hashing the cloud password and turning the booleans into the codes that object takes. The Parcel
 * constructor and writeToParcel share one field order that must stay aligned.
 */
package com.evrabex.platform.deviceManagement.bridgeManagement;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.Utils;
import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeCommissioningData;

import java.io.File;

public class BridgeConfigurationDetails implements Parcelable {


    private static final String TAG = "BridgeConfigurationDetails";
    /**
     * Not copied by getWiSeBridgeCommissioningData; it travels only through the parcel and its
     * getter and setter.
     */
    public int bridgeId = 0;
    public int routerType = 0;
    /**
     * Defaults to 0 and is passed to the commissioning data unchanged, because no validator checks
     * it.
     */
    public int ipVersion = 0;
    // Authentication mode
    public int authMode = 0;
    public String userIdentity;
    // Cloud details
    public String baseUrl;
    public String cloudPath;
    public String userName;
    public String userPassword;
    // General details
    public String ssidName;
    // SSID Password.
    public String sslPassword;
    /**
     * radiusIp, radiusPort and userIdentity are checked only by validateEnterPriseRouterDetails,
     * which runs only when routerType is not 2.
     */
    public String radiusIp;
    public String radiusPort;
    public String sslFilePath;
    // Send to set config
    boolean wifiOrEthernet;
    boolean socketEnabled;
    /**
     * No range check is done here, so whatever value is set is copied into the commissioning data
     * as is.
     */
    int socketPortNumber;
    boolean listenerEnabled;
    boolean isReconfigure;

    /**
     * Leaves every int at 0 and every string null, so validate returns -1 until at least authMode,
     * ssidName and the server fields are set.
     */
    public BridgeConfigurationDetails() {

    }


    /**
     * Reads in the order writeToParcel writes: four ints, ten strings, then four boolean bytes,
     * with the socket port int between socketEnabled and listenerEnabled. Any change on one side
     * must be mirrored on the other.
     */
    protected BridgeConfigurationDetails(Parcel in) {
        bridgeId = in.readInt();
        routerType = in.readInt();
        ipVersion = in.readInt();
        authMode = in.readInt();
        userIdentity = in.readString();
        baseUrl = in.readString();
        cloudPath = in.readString();
        userName = in.readString();
        // Carried in the parcel exactly as set; hashing happens only in
        // getWiSeBridgeCommissioningData.
        userPassword = in.readString();
        ssidName = in.readString();
        sslPassword = in.readString();
        radiusIp = in.readString();
        radiusPort = in.readString();
        sslFilePath = in.readString();
        wifiOrEthernet = in.readByte() != 0;
        socketEnabled = in.readByte() != 0;
        socketPortNumber = in.readInt();
        listenerEnabled = in.readByte() != 0;
        isReconfigure = in.readByte() != 0;
    }

    public boolean isReconfigure() {
        return isReconfigure;
    }

    public void setReconfigure(boolean isReconfigure) {
        this.isReconfigure = isReconfigure;
    }

    public boolean isWifiOrEthernet() {
        return wifiOrEthernet;
    }

    /**
     * Indicates Bridge would get connected to the IoT Server using Wi-Fi or Ethernet.
     *
     * @param wifiOrEthernet true for Ethernet, false for Wi-Fi
     */
    public void setEthernet(boolean wifiOrEthernet) {
        this.wifiOrEthernet = wifiOrEthernet;
    }

    public boolean isSocketEnabled() {
        return socketEnabled;
    }

    /**
     * Indicates the Socket Connection would get enabled at bridge.
     */
    public void setSocketEnabled(boolean socketEnabled) {
        this.socketEnabled = socketEnabled;
    }

    public int getSocketPortNumber() {
        return socketPortNumber;
    }

    public void setSocketPortNumber(int socketPortNumber) {
        this.socketPortNumber = socketPortNumber;
    }

    public boolean isListenerEnabled() {
        return listenerEnabled;
    }

    public void setListenerEnabled(boolean listenerEnabled) {
        this.listenerEnabled = listenerEnabled;
    }

    /**
     * Appends one message per empty field instead of returning at the first one, so a single
     * Logger.e call lists every problem. For example, with only radiusPort and userIdentity empty,
     * the log reads "|| Invalid radius port|| Invalid user identity" and the result is -1.
     * TextUtils.isEmpty treats null and "" alike.
     */
    public int validateEnterPriseRouterDetails() {
        String validationLog = "";

        if (TextUtils.isEmpty(radiusIp)) {
            validationLog = validationLog + "|| Invalid Radius Ip";
        }
        // Port Number is mandatory.
        if (TextUtils.isEmpty(radiusPort)) {
            validationLog = validationLog + "|| Invalid radius port";
        }
        // User Identity Mandatory.
        if (TextUtils.isEmpty(userIdentity)) {
            validationLog = validationLog + "|| Invalid user identity";
        }

        if (TextUtils.isEmpty(validationLog)) {
            return 0;
        } else {
            Logger.e(TAG, validationLog);
            return -1;
        }
    }

    /**
     * Uses the same pattern for the cloud credentials: each of baseUrl, cloudPath, userName and
     * userPassword must be non-null and non-empty, otherwise the result is -1 with every failure
     * logged together.
     */
    public int validateServerDetails() {
        String validationLog = "";
        if (TextUtils.isEmpty(baseUrl)) {
            validationLog = validationLog + "|| Invalid base url";
        }
        if (TextUtils.isEmpty(cloudPath)) {
            validationLog = validationLog + "|| Invalid Cloud path";
        }
        if (TextUtils.isEmpty(userName)) {
            validationLog = validationLog + "|| Invalid user name";
        }
        if (TextUtils.isEmpty(userPassword)) {
            validationLog = validationLog + "|| Invalid user password";
        }

        if (TextUtils.isEmpty(validationLog)) {
            return 0;
        } else {
            Logger.e(TAG, validationLog);
            return -1;
        }
    }

    /**
     * Validates whether the Bridge Configuration details are valid or not.
     * -1 would be returned if details are not valid, otherwise 0 would be returned.
     */
    public int validate() {
        // Router details are always checked first.
        int status = validateRouterDetails();

        // routerType 2 skips the enterprise group entirely, while any other value, including the
        // default 0, requires radius IP, port and user identity. The status test keeps a router
        // failure from being overwritten by a later success.
        if ((routerType != 2) && (status == 0)) {

            status = validateEnterPriseRouterDetails();
        }

        // Runs only when the earlier groups passed, so an earlier failure leaves the server fields
        // unchecked and unlogged. For example, an empty ssidName together with an empty baseUrl
        // logs only the SSID message.
        if (status == 0) {
            status = validateServerDetails();

        }

        return status;

    }

    public int validateRouterDetails() {
        String validationLog = "";
        // The default authMode of 0 fails here, so it must be set to 1 or more before validation
        // can pass.
        if (authMode < 1) {
            validationLog = validationLog + "|| Invalid authentication mode";
        }
        // SSID name is mandatory
        if (TextUtils.isEmpty(ssidName)) {
            validationLog = validationLog + "|| Invalid SSID name";
        }
        // SSID password is mandatory unless the authentication mode is 1
        if ((authMode != 1)) {
            if (TextUtils.isEmpty(sslPassword)) {
                validationLog = validationLog + "|| Invalid SSID password";
            }
        }
        if (TextUtils.isEmpty(validationLog)) {
            return 0;
        } else {
            Logger.e(TAG, validationLog);
            return -1;
        }
    }

    public int getBridgeId() {
        return bridgeId;
    }

    public void setBridgeId(int bridgeId) {
        this.bridgeId = bridgeId;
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

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getSsidName() {
        return ssidName;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public String getSslPassword() {
        return sslPassword;
    }

    public void setSslPassword(String sslPassword) {
        this.sslPassword = sslPassword;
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

    public String getSslFilePath() {
        return sslFilePath;
    }

    public void setSslFilePath(String sslFilePath) {
        this.sslFilePath = sslFilePath;
    }

    /**
     * Builds a new data object on every call and caches nothing, so setter changes made afterwards
     * show up only in a later call.
     */
    public WiSeBridgeCommissioningData getWiSeBridgeCommissioningData() {
        WiSeBridgeCommissioningData data = new WiSeBridgeCommissioningData();
        data.setRouterType(routerType);
        data.setAuthMode(authMode);
        data.setSsidName(ssidName);

        data.setRadiusIp(radiusIp);
        data.setRadiusPort(radiusPort);
        data.setUserIdentity(userIdentity);
        data.setSslPassword(sslPassword);
        data.setIpVersion(ipVersion);
        // Only a null sslPassword takes the certificate path; an empty string does not.
        // sslFilePath is used only when it is non-null, because new File(null) throws NullPointerException.
        if (sslPassword == null && sslFilePath != null) {
            data.setSslCertificate(new File(sslFilePath));
        }

        data.setBaseUrl(baseUrl);
        data.setCloudPath(cloudPath);
        data.setUserName(userName);
        // The hashed value goes into the commissioning data, while userPassword itself keeps the
        // value as set.
        data.setUserPassword(Utils.hashString(userPassword));

        /*
          Indicates whether the Listener Mode has to be enabled at bridge or not.
          */
        data.setEnableListenerMode(listenerEnabled);

        // 2 = Ethernet, 1 = Wi-Fi
        if (wifiOrEthernet) {
            data.setWifiOrEthernet(2);
        } else {
            data.setWifiOrEthernet(1);
        }

        data.setSocketPortNumber(socketPortNumber);
        /* indicates whether bridge should accept the connecting at specific Port Number or not */
        data.setSocketEnabled(this.socketEnabled);
        // When not reconfiguring, setEncryptionMode is never called, so the data object keeps
        // whatever encryption mode it starts with.
        if (isReconfigure) {
            data.setEncryptionMode(14);
        }

        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean below goes out as a single byte, 1 or 0, matching the != 0 reads in the
        // Parcel constructor.
        dest.writeInt(bridgeId);
        dest.writeInt(routerType);
        dest.writeInt(ipVersion);
        dest.writeInt(authMode);
        dest.writeString(userIdentity);
        dest.writeString(baseUrl);
        dest.writeString(cloudPath);
        dest.writeString(userName);
        dest.writeString(userPassword);
        dest.writeString(ssidName);
        dest.writeString(sslPassword);
        dest.writeString(radiusIp);
        dest.writeString(radiusPort);
        dest.writeString(sslFilePath);
        dest.writeByte((byte) (wifiOrEthernet ? 1 : 0));
        dest.writeByte((byte) (socketEnabled ? 1 : 0));
        dest.writeInt(socketPortNumber);
        dest.writeByte((byte) (listenerEnabled ? 1 : 0));
        dest.writeByte((byte) (isReconfigure ? 1 : 0));
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel. newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<BridgeConfigurationDetails> CREATOR = new Creator<BridgeConfigurationDetails>() {
        @Override
        public BridgeConfigurationDetails createFromParcel(Parcel in) {
            return new BridgeConfigurationDetails(in);
        }

        @Override
        public BridgeConfigurationDetails[] newArray(int size) {
            return new BridgeConfigurationDetails[size];
        }
    };

}
