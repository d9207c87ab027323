package com.evrabex.platform.userManagement.login;

/**
 * What the login screen hands to LoginInteractor: the typed credentials, the app registration id
 * ("appId", -1 until registered), the GCM id and the organization the app belongs to.
 */
public class LoginDTO {

    private String userName;
    private String password;
    private int appId;
    private String gcmId;
    private int organizationId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }
}
