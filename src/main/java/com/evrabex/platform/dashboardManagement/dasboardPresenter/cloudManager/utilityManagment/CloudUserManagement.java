/*
 * Builds and submits the user-account requests to the WiSeConnect cloud: app registration, login,
 * sign-up, logout, password change, forgotten password, and OTP generation and check. Each method
 * fills one request object from its arguments, StaticValues constants and values held in
 * WiSeSharePreferences. It then hands the request and the caller's callback to the
 * WiSeConnectCloudManager singleton and returns the status integer of the object that call gives
 * back. Every password passes through Utils.hashString before it is set on a request.
 */
package com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.app.WiSeCloudAppRegisterRequest;
import com.jaldevex.cloud.user.change_password.WiSeCloudChangePasswordRequest;
import com.jaldevex.cloud.user.forgot_password.WiSeCloudForgotPasswordRequest;
import com.jaldevex.cloud.user.login.WiSeCloudLoginRequest;
import com.jaldevex.cloud.user.logout.WiSeCloudLogOutRequest;
import com.jaldevex.cloud.user.otp_verification.generate_otp.WiSeCloudGenerateOtpRequest;
import com.jaldevex.cloud.user.otp_verification.verify_otp.WiSeCloudOtpVerificationRequest;
import com.jaldevex.cloud.user.signup.WiSeCloudSignupRequest;
import com.evrabex.platform.BuildConfig;
import com.evrabex.platform.userManagement.signup.SignUpDTO;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WiSeSharePreferences;

public class CloudUserManagement {

    /**
     * Used for preference access, the content resolver lookup of ANDROID_ID, the package name and
     * the app version.
     */
    Context mContext;
    WiSeSharePreferences mPref;
    /**
     * Copied once from StaticValues when the object is built; login, signUp and forgotPassword
     * send this copy.
     */
    int organizationId = StaticValues.ORGANIZATION_ID;

    public CloudUserManagement(Context context) {
        mContext = context;
        mPref = new WiSeSharePreferences(context);
    }


    /**
     * Describes this install to the cloud: an OS string built from the release (release "9" gives
     * "ANDROID_9"), the device model, app version, project id, the secure ANDROID_ID and the token
     * stored under "gcm_id".
     */
    public int registerApp(WiSeCloudResponseCallback callback) {
        WiSeCloudAppRegisterRequest request = new WiSeCloudAppRegisterRequest();
        request.setOsInfo("ANDROID" + "_" + Build.VERSION.RELEASE);
        request.setModelInfo(Build.MODEL);
        request.setAppVersion(Utils.getAppVersion(mContext));
        request.setProjectId(StaticValues.PROJECT_ID);
        String uniqueId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        request.setUniquePhoneId(uniqueId);
        String gcmToken = mPref.getStringPrefValue("gcm_id");
        request.setBundleClientId("YOUR_BUNDLE_CLIENT_ID");
        request.setBundlePackageName(mContext.getPackageName());
        // BuildConfig.BUNDLE_SUPPORT only picks the request type; the bundle client id and package
        // name are set on the request in both cases.
        if (BuildConfig.BUNDLE_SUPPORT) {
            request.setRequestType(WiSeCloudAppRegisterRequest.APP_REQUEST_WITH_BUNDLE);
        } else {
            request.setRequestType(WiSeCloudAppRegisterRequest.APP_REQUEST_WITHOUT_BUNDLE);
        }
        request.setGcmToken(gcmToken);
        return WiSeConnectCloudManager.getInstance().registerApp(request, callback).getStatus();
    }

    public int login(String email, String password, WiSeCloudResponseCallback callback) {
        WiSeCloudLoginRequest request = new WiSeCloudLoginRequest();
        request.setUserName(email);
        // Only the hashed password goes on the request, together with a fixed priority of 1000 and
        // whatever integer the preferences hold under "appId".
        request.setUserPassword(Utils.hashString(password));
        request.setPriority(1000);
        request.setOrganizationId(organizationId);
        request.setAppId(mPref.getIntegerPrefValue("appId"));
        return WiSeConnectCloudManager.getInstance().getUserManagementInterface().login(request, callback).getStatus();
    }

    public int signUp(SignUpDTO signUpModel, WiSeCloudResponseCallback callback) {
        WiSeCloudSignupRequest request = new WiSeCloudSignupRequest();
        request.setUserName(signUpModel.getUserName());
        request.setUserEmail(signUpModel.getEmail());
        request.setUserPassword(Utils.hashString(signUpModel.getPassword()));
        request.setUserDisplayName(signUpModel.getFullName());
        // User type is fixed at 1, and the customer id comes from StaticValues rather than from
        // the form data.
        request.setUserType(1);
        request.setOrganizationId(organizationId);
        request.setUserKey(signUpModel.getUserKey());
        request.setOrganizationName(signUpModel.getOrgName());
        request.setCustomerId(StaticValues.CUSTOMER_ID);
        request.setAppId(mPref.getIntegerPrefValue("appId"));
        return WiSeConnectCloudManager.getInstance().getUserManagementInterface().signUp(request, callback).getStatus();
    }


    public int logout(WiSeCloudResponseCallback callback) {
        // Reads the session values through a fresh preferences object that shadows the field; the
        // stored "web_token", "phone_long_id" and "root_org" are sent as they are.
        WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
        WiSeCloudLogOutRequest request = new WiSeCloudLogOutRequest();
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        return WiSeConnectCloudManager.getInstance().getUserManagementInterface().logOut(request, callback).getStatus();
    }


    public int resetPassword(String newPassword, String oldPassword, WiSeCloudResponseCallback callback) {
        WiSeCloudChangePasswordRequest request = new WiSeCloudChangePasswordRequest();
        request.setToken(mPref.getStringPrefValue("web_token"));
        // Old and new passwords are both hashed, so the server compares hashes, and they travel
        // with the stored token, phone id and root organization.
        request.setNewPassword(Utils.hashString(newPassword));
        request.setOldPassword(Utils.hashString(oldPassword));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        return WiSeConnectCloudManager.getInstance().getUserManagementInterface().changePassword(request, callback).getStatus();

    }

    public int forgotPassword(String emailId, WiSeCloudResponseCallback callback) {
        WiSeCloudForgotPasswordRequest request = new WiSeCloudForgotPasswordRequest();
        // Each stored value here is read through its own new WiSeSharePreferences instance; the
        // organization id comes from the field.
        request.setToken(new WiSeSharePreferences(mContext).getStringPrefValue("web_token"));
        request.setPhoneId(new WiSeSharePreferences(mContext).getLongPrefValue("phone_long_id"));
        request.setUserName(emailId);
        request.setOrganizationId(organizationId);
        request.setAppId(new WiSeSharePreferences(mContext).getIntegerPrefValue("appId"));
        return WiSeConnectCloudManager.getInstance().getUserManagementInterface().forgotPassword(request, callback).getStatus();
    }


    public int generateOtp(WiSeCloudResponseCallback callback) {

        String userName = mPref.getStringPrefValue("user_name");
        // Only the part of the stored "user_name" before the first "@" is sent: "name@domain"
        // gives "name", and a name with no "@" is sent whole.
        String verificationName[] = userName.split("@");
        WiSeCloudGenerateOtpRequest request = new WiSeCloudGenerateOtpRequest();
        request.setUserName(verificationName[0]);
        // Verification type is fixed at 1 for every OTP request built here.
        request.setVerificationType(1);
        return WiSeConnectCloudManager.getInstance().getUserManagementInterface().generateOtp(request, callback).getStatus();
    }

    public int validateOtp(String otpValue, WiSeCloudResponseCallback callback) {
        String userName = mPref.getStringPrefValue("user_name");
        // Splits the stored user name the same way as generateOtp, so the OTP is checked against
        // the same name it was generated for.
        String verificationName[] = userName.split("@");
        WiSeCloudOtpVerificationRequest request = new WiSeCloudOtpVerificationRequest();
        request.setUserName(verificationName[0]);
        request.setOtp(otpValue);
        return WiSeConnectCloudManager.getInstance().getUserManagementInterface().verifyOtp(request, callback).getStatus();
    }
}
