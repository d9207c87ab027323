/*
 * Carries the login reply: the raw JSON goes up through the app-register response, and each login
 * value sits in a plain field with a getter and setter. No code here parses the JSON, so every
 * field holds its initial value until a setter is called. Several numeric fields start at the
 * shared default integer constant. The user id starts at -1 and the bridge status at 1. The token,
 * mobile, network key, message id and display name start as empty strings. The remaining fields
 * start as null or zero.
 */
package com.jaldevex.cloud.user.login;

import com.jaldevex.cloud.app.WiSeCloudAppRegisterResponse;
import com.jaldevex.cloud.model.WiSeCloudOrganization;
import com.jaldevex.cloud.utils.WCConstants;

import org.json.JSONObject;

/*---------------------------------------------------------------------------------------------------------------------
 |	WiSeCloudLoginResponse : Contains information related to the Login Response										|
 ----------------------------------------------------------------------------------------------------------------------*/
public class WiSeCloudLoginResponse extends WiSeCloudAppRegisterResponse {

    /**
     * Java runs this class's field initializers only after this super call returns, so they would
     * replace any value put into these fields during the base constructor.
     */
    public WiSeCloudLoginResponse(JSONObject rawData) {
        super(rawData);
    }
    /*--------------------------------------------------------------------------------------------------+
     | Host and PORT information,                                                                        |
     +--------------------------------------------------------------------------------------------------*/
    private String timeStamp;
    private int port = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private int sslPort = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int phoneShortId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * This field is a long but is set from the integer default constant, which is widened to long.
     */
    long phoneLongId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * Unlike its neighbours, it has no initializer, so it starts at zero.
     */
    long tagId;

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Declared after its accessors; Java still initializes it before any instance method can be
     * called, because field order only decides initializer order.
     */
    long sequenceNumber = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * Starts at 1 rather than the default constant. setBridgeStatus stores any int without a range
     * check.
     */
    int bridgeStatus = 1;
    /**
     * Starts empty rather than null, so getToken returns an empty string until a setter changes
     * it.
     */
    String token = "";
    long assetId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public WiSeCloudOrganization getRootOrganization() {
        return rootOrganization;
    }

    public void setRootOrganization(WiSeCloudOrganization rootOrganization) {
        this.rootOrganization = rootOrganization;
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    /**
     * Has no initializer, so it reads zero until set.
     */
    int timeSyncInterval;

    public int getTimeSyncInterval() {
        return timeSyncInterval;
    }

    public void setTimeSyncInterval(int timeSyncInterval) {
        this.timeSyncInterval = timeSyncInterval;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    String userMobile = "";

    public String getCustomerKey() {
        return customerKey;
    }

    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }

    String customerKey;
    /**
     * Stays null until setRootOrganization is called, so callers of getRootOrganization must allow
     * for null.
     */
    WiSeCloudOrganization rootOrganization;


    String trackingMessageTimeStamp;


    public String getTrackingMessageTimeStamp() {
        return trackingMessageTimeStamp;
    }

    public void setTrackingMessageTimeStamp(String trackingMessageTimeStamp) {
        this.trackingMessageTimeStamp = trackingMessageTimeStamp;
    }

    public String getNonOperationMessageUpdatedTime() {
        return nonOperationMessageUpdatedTime;
    }

    public void setNonOperationMessageUpdatedTime(String nonOperationMessageUpdatedTime) {
        this.nonOperationMessageUpdatedTime = nonOperationMessageUpdatedTime;
    }

    public String getOperationMessageUpdatedTime() {
        return operationMessageUpdatedTime;
    }

    public void setOperationMessageUpdatedTime(String operationMessageUpdatedTime) {
        this.operationMessageUpdatedTime = operationMessageUpdatedTime;
    }

    String nonOperationMessageUpdatedTime;
    String operationMessageUpdatedTime;


    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    int userType;


    public String getNetworkKey() {
        return networkKey;
    }

    public void setNetworkKey(String networkKey) {
        this.networkKey = networkKey;
    }

    String userEmail;

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Starts at -1 rather than the default constant. getUserId returns -1 until setUserId stores
     * another value.
     */
    long userId = -1;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPhoneLongId() {
        return phoneLongId;
    }

    public void setPhoneLongId(long phoneLongId) {
        this.phoneLongId = phoneLongId;
    }

    public int getBridgeStatus() {
        return bridgeStatus;
    }

    public void setBridgeStatus(int bridge) {
        this.bridgeStatus = bridge;
    }


    /**
     * Starts as an empty string, so getNetworkKey does not return null unless null is set.
     */
    String networkKey = "";


    String messageID = "";
    int networkID = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    String userDisplayName = "";
    int userDefaultGroupId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    /*--------------------------------------------------------------------------------------------------+
    | GETTER AND SETTER MEMBER FUNCTIONS                                                                |
    +--------------------------------------------------------------------------------------------------*/


    // message ID
    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    // network ID
    public int getNetworkID() {
        return networkID;
    }


    public void setNetworkID(int networkID) {
        this.networkID = networkID;
    }

    // User Display Name
    public String getUserDisplayName() {
        return userDisplayName;
    }


    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }


    // User Default Group Id
    public int getUserDefaultGroupId() {
        return userDefaultGroupId;
    }


    public void setUserDefaultGroupId(int userDefaultGroupId) {
        this.userDefaultGroupId = userDefaultGroupId;
    }


    public int getPhoneShortId() {
        return phoneShortId;
    }

    public void setPhoneShortId(int phoneShortId) {
        this.phoneShortId = phoneShortId;
    }


    /**
     * Starts at the default constant and is stored separately, not counted from rootOrganization.
     */
    int organizationCount = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;


    // Host PORT
    public int getPort() {
        return this.port;
    }


    public void setPort(int networkPort) {
        this.port = networkPort;
    }

    // Host SSL PORT
    public int getSslPort() {
        return this.sslPort;
    }


    public void setSslPort(int sslPort) {
        this.sslPort = sslPort;
    }


    public int getOrganizationCount() {
        return organizationCount;
    }

    public void setOrganizationCount(int organizationCount) {
        this.organizationCount = organizationCount;
    }

    /**
     * timeStamp has no initializer, so it stays null until this setter runs.
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTimeStamp() {
        return timeStamp;
    }


}
