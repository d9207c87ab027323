/*
 * Declares the user-management operations of the cloud client: sign-up, login and logout,
 * user-name checks, password change and reset, one-time-password generation and verification,
 * fetching, editing, creating and deleting users, and privilege lookup and settings. Each method
 * pairs a typed request object with a WiSeCloudResponseCallback and returns a WiSeCloudStatus. The
 * declared NullPointerException and IllegalArgumentException are unchecked, so callers are not
 * forced to catch them; the clauses only document what an implementation may throw.
 */
package com.jaldevex.cloud.user;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.user.change_password.WiSeCloudChangePasswordRequest;
import com.jaldevex.cloud.user.create.WiSeCloudCreateUserRequest;
import com.jaldevex.cloud.user.delete.WiSeCloudDeleteUserRequest;
import com.jaldevex.cloud.user.edit.WiSeCloudEditUserRequest;
import com.jaldevex.cloud.user.forgot_password.WiSeCloudForgotPasswordRequest;
import com.jaldevex.cloud.user.get.WiSeCloudGetUserRequest;
import com.jaldevex.cloud.user.login.WiSeCloudLoginRequest;
import com.jaldevex.cloud.user.logout.WiSeCloudLogOutRequest;
import com.jaldevex.cloud.user.otp_verification.generate_otp.WiSeCloudGenerateOtpRequest;
import com.jaldevex.cloud.user.otp_verification.verify_otp.WiSeCloudOtpVerificationRequest;
import com.jaldevex.cloud.user.privilages.add_settings.WiSeCloudSetPrivilegesRequest;
import com.jaldevex.cloud.user.privilages.get.WiSeCloudGetPrivilegesRequest;
import com.jaldevex.cloud.user.privilages.settings_get.WiSeCloudGetPrivilegeSettingsRequest;
import com.jaldevex.cloud.user.reset_password.WiSeCloudResetPasswordRequest;
import com.jaldevex.cloud.user.signup.WiSeCloudSignupRequest;
import com.jaldevex.cloud.user.user_name_check.WiSeCloudCheckUserNameRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

public interface WiSeCloudUserManagementInterface
{

    public WiSeCloudStatus login(WiSeCloudLoginRequest iSeCloudLoginRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    /**
     * logOut takes its own request type, WiSeCloudLogOutRequest, even though its parameter shares
     * the login parameter's name.
     */
    public WiSeCloudStatus logOut(WiSeCloudLogOutRequest iSeCloudLoginRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    public WiSeCloudStatus signUp(WiSeCloudSignupRequest iSeCloudSignupRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    /**
     * checkUserName takes its own request type, separate from the one signUp uses.
     */
    public WiSeCloudStatus checkUserName(WiSeCloudCheckUserNameRequest iSeCloudCheckUserNameRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    public WiSeCloudStatus changePassword(WiSeCloudChangePasswordRequest iSeCloudChangePasswordRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    /**
     * generateOtp and verifyOtp take separate request types from the generate_otp and verify_otp
     * subpackages of otp_verification.
     */
    public WiSeCloudStatus generateOtp(WiSeCloudGenerateOtpRequest iSeCloudGenerateOtpRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    public WiSeCloudStatus verifyOtp(WiSeCloudOtpVerificationRequest iSeCloudOtpVerificationRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    /**
     * forgotPassword and resetPasswordViaOtp use distinct request types, and changePassword above
     * uses a third.
     */
    public WiSeCloudStatus forgotPassword(WiSeCloudForgotPasswordRequest iSeCloudForgotPasswordRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    public WiSeCloudStatus resetPasswordViaOtp(WiSeCloudResetPasswordRequest iSeCloudResetPasswordRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    public WiSeCloudStatus getUser(WiSeCloudGetUserRequest iSeCloudGetUserRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    /**
     * editUser and editUserEmail both accept WiSeCloudEditUserRequest, so an implementation tells
     * them apart by which method is called, not by the request type.
     */
    public WiSeCloudStatus editUser(WiSeCloudEditUserRequest iSeCloudEditUserRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    public WiSeCloudStatus editUserEmail(WiSeCloudEditUserRequest iSeCloudEditUserRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    /**
     * createUser takes a request whose user list can hold several users, added one at a time or
     * set as a whole list.
     */
    public WiSeCloudStatus createUser(WiSeCloudCreateUserRequest iSeCloudCreateUserRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    public WiSeCloudStatus deleteUser(WiSeCloudDeleteUserRequest iSeCloudDeleteUserRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    /**
     * The three privilege methods take request types from three separate privilages subpackages:
     * get, settings_get and add_settings.
     */
    public WiSeCloudStatus getPrivileges(WiSeCloudGetPrivilegesRequest iSeCloudGetPrivilegesRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    public WiSeCloudStatus getPrivilegeSettings(WiSeCloudGetPrivilegeSettingsRequest iSeCloudGetPrivilegeSettingsRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
    public WiSeCloudStatus setPrivilegeSettings(WiSeCloudSetPrivilegesRequest iSeCloudSetPrivilegesRequest, WiSeCloudResponseCallback responseCallback) throws NullPointerException, IllegalArgumentException;
}
