package com.evrabex.platform.userManagement.signup;

/**
 * The sign-up form as the user fills it in (one screen or the wizard's pages): the account, its
 * password and its confirmation, and the organization with its optional key (from the QR code).
 */
public class SignUpDTO {

    private String userName;
    private String fullName;
    private String email;
    private String password;
    private String cPassword;
    private String orgName;
    private String userKey;

    public String getUserName() {
        return userName;
    }

    public void setUsername(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the confirmation of the password
     */
    public String getCPassword() {
        return cPassword;
    }

    public void setCPassword(String cPassword) {
        this.cPassword = cPassword;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
