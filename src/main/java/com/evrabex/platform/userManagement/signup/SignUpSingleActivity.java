/*
 * Runs a one-screen sign-up form that collects organization name, username, full name, email and
 * password, checks them with InputValidatorNew and passes a filled SignUpDTO to SignUpInteractor.
 * The organization field drives an "@name" preview and a check-availability link whose label also
 * serves as state: once the server has answered "available" or "not available", any edit resets it
 * to "check" so a new query can be sent. The email field is prefilled from the device accounts
 * once GET_ACCOUNTS is granted. The interactor reports back through the SignUpView callbacks.
 * onSignUpCalled disables the sign-up button, and each of onNetworkFailure, onValidationFail,
 * onSignUpSuccess and onSignUpFail enables it again and dismisses the loader.
 */
package com.evrabex.platform.userManagement.signup;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.organization.checkname.WiSeCloudCheckSubOrganizationResponse;
import com.jaldevex.cloud.user.signup.WiSeCloudSignUpResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;

public class SignUpSingleActivity extends BaseActivity implements SignUpView,View.OnClickListener{

    private final String TAG = SignUpSingleActivity.class.getSimpleName();

    private EditText et_user_displayInfo,et_email,et_username,et_orgName,et_password,et_confirmPassword;
    /**
     * Created empty in onCreate so the availability check can hand it to an interactor before any
     * sign-up, replaced by a fresh instance on each valid sign-up tap, and also replaceable
     * through setSignUpModel.
     */
    private SignUpDTO mSignUpDTO;
    private CoordinatorLayout mCoordinatorLayout;
    Button btn_signUp;
    TextView tv_check,tv_userId;
    /**
     * Ties the GET_ACCOUNTS permission result back to setEmail.
     */
    private static final int REQUEST_CODE_EMAIL  = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_sign_up);

        setUpToolBar("Sign Up");
        showNetworkAlert(false);

        // The back arrow closes the screen without calling setResult, so the caller receives the
        // default canceled result.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initUi();

        mCoordinatorLayout = findViewById(R.id.cordinateLayent);

       mSignUpDTO = new SignUpDTO();

    }

    private void initUi() {
        btn_signUp = findViewById(R.id.btn_signUp);
        btn_signUp.setOnClickListener(this);

        tv_userId = findViewById(R.id.tv_userId);

        tv_check = findViewById(R.id.tv_checkAvailability);
        tv_check.setOnClickListener(this);

        et_orgName = findViewById(R.id.et_organizationName);
        // The organization name gets focus first because the preview and the availability check
        // both depend on it.
        et_orgName.requestFocus();

        et_email = findViewById(R.id.et_email);
        et_username = findViewById(R.id.et_username);
        et_user_displayInfo = findViewById(R.id.et_user_displayInfo);
        et_password = findViewById(R.id.et_password);
        et_confirmPassword = findViewById(R.id.et_confirm_password);

        // Either fills the email at once or asks for the permission; a grant later calls setEmail
        // again from onRequestPermissionsResult.
        setEmail();

        tv_userId.setText("@"+"organization");

        et_orgName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Any edit invalidates an earlier availability answer: the label goes back to the
                // check text in grey, and onClick only sends a query while the label reads check.
                String strCheckAvailibilty = tv_check.getText().toString();
                String orgName = et_orgName.getText().toString();
                if (!strCheckAvailibilty.equals(getString(R.string.check))){
                    tv_check.setText(getString(R.string.check));
                    tv_check.setTextColor(getResources().getColor(R.color.dark_ash));
                }
                // The preview uses the trimmed name, so " acme " shows "@acme"; a name of only
                // spaces is not empty here, trims to "" and shows just "@".
                if (!TextUtils.isEmpty(orgName)){
                    orgName = orgName.trim();
                    tv_userId.setText("@"+orgName);
                }else {
                    tv_userId.setText("@"+"organization");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // If request is cancelled, the result arrays are empty.
            case REQUEST_CODE_EMAIL:
                // A cancelled request gives empty arrays and a denial gives no grant; in both
                // cases the email field stays as it was.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   setEmail();
                }
        }
    }

    /**
     * Uses the first account whose name passes validateEmail (null means valid). If the first name
     * fails and the second passes, the loop clears the first and stops at the second; if none
     * pass, the field is set to an empty string.
     */
    private void setEmail() {
        AccountManager accManager = AccountManager.get(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            Account[] accs = accManager.getAccounts();
            String myEmail="";
            for (Account acc : accs) {
                InputValidatorNew validator = new InputValidatorNew(this);
                myEmail =acc.name;
                if (validator.validateEmail(myEmail)==null){
                    break;
                } else {
                    // Clearing here keeps an invalid last account name out of the field.
                    myEmail= "";
                }
            }

            et_email.setText(myEmail);
        } else {
            // The answer arrives asynchronously in onRequestPermissionsResult under
            // REQUEST_CODE_EMAIL.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    REQUEST_CODE_EMAIL);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_signUp:
                if (validateFields()){
                    // A new DTO is built from the current fields on each valid tap. Username, full
                    // name, organization name and both passwords are stored exactly as typed; only
                    // the email is trimmed.
                    mSignUpDTO = new SignUpDTO();
                    String mUserName = et_username.getText().toString();
                    String mFullName = et_user_displayInfo.getText().toString();
                    mSignUpDTO.setUsername(mUserName);
                    mSignUpDTO.setFullName(mFullName);
                    mSignUpDTO.setEmail(et_email.getText().toString().trim());
                    String mOrgName = et_orgName.getText().toString();
                    mSignUpDTO.setOrgName(mOrgName);
                    String mPassword = et_password.getText().toString();
                    String mCPassword = et_confirmPassword.getText().toString();
                    mSignUpDTO.setPassword(mPassword);
                    mSignUpDTO.setCPassword(mCPassword);

                    doSignUp();
                }
                break;

            case R.id.tv_checkAvailability:
                String checkText = tv_check.getText().toString();
                // Queries only when the name validates and the label still reads check, so a
                // second query for the same name needs an edit first.
                if (validateOrgName() && checkText.equals(getString(R.string.check))){
                    checkOrganizationNameExistInServer();
                }
                break;

        }
    }

    /**
     * Asks the server whether the typed organization name already exists. The callback may run off
     * the UI thread, so both outcomes post to runOnUiThread and dismiss the loader there. A free
     * name marks the label available in the primary color; a taken name puts an error on the
     * field, focuses it and marks the label not available.
     */
    private void checkOrganizationNameExistInServer() {

        WiSeCloudResponseCallback orgCheckCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, final WiSeCloudResponse response) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(SignUpSingleActivity.this);
                        // Casts the generic response to the organization-check response type.
                        WiSeCloudCheckSubOrganizationResponse result = (WiSeCloudCheckSubOrganizationResponse) response;
                        if (!result.isExist()){
                            tv_check.setText(getString(R.string.available));
                            tv_check.setTextColor(getResources().getColor(R.color.color_primary));
                        }else {
                            et_orgName.setError(getString(R.string.org_name_exist));
                            et_orgName.requestFocus();
                            tv_check.setText(getString(R.string.not_available));
                            tv_check.setTextColor(getResources().getColor(R.color.ref4));
                        }
                    }
                });
            }

            @Override
            public void onFailure(WiSeCloudRequest request, final WiSeCloudError error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(SignUpSingleActivity.this);
                        DisplayInfo.showToast(SignUpSingleActivity.this,error.getErrorMessage());
                    }
                });

            }
        };

        // The connectivity check comes before showLoader, so going offline never leaves a loader
        // showing.
        if (!MyNetworkUtility.checkInternetConnection(this)){
            GeneralAlert.showAlert(this, getString(R.string.error_msg_noInternetConnectivity));
            return;
        }

        DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
        // The SignUpView argument is null here; this check reports through orgCheckCallback.
        SignUpInteractor interactor = new SignUpInteractor(mSignUpDTO, null,SignUpSingleActivity.this);
        interactor.checkSubOrganization(et_orgName.getText().toString(), orgCheckCallback);

    }

    /**
     * Computes every field error up front but reports only the first failure, in the order
     * organization, username, full name, email, password, confirm password, and returns true only
     * when none fail. For example, a blank username together with a bad email shows only the
     * username error.
     */
    private boolean validateFields(){
        InputValidatorNew iValidatorNew = new InputValidatorNew(this);
        boolean status = true;
        String passwordError = iValidatorNew.validatePassword(et_password.getText().toString());
        // The confirmation is checked against the current password text, not the stored DTO.
        String confirmPasswordError = iValidatorNew.validateConfirmPassword(et_confirmPassword.getText().toString(),et_password.getText().toString());

        String userNameError = iValidatorNew.validateUserName(et_username.getText().toString());
        String fullNameError = iValidatorNew.validateFullName(et_user_displayInfo.getText().toString());
        String emailError = iValidatorNew.validateEmail(et_email.getText().toString());

        // validateOrgName has already set the error message on the field itself.
        if (!validateOrgName()) {
            et_orgName.setFocusable(true);
            et_orgName.requestFocus();
            status = false;

        }else if (userNameError != null){
            et_username.setError(userNameError);
            et_username.setFocusable(true);
            et_username.requestFocus();
            status = false;
        }else if (fullNameError != null){
            et_user_displayInfo.setError(fullNameError);
            et_user_displayInfo.setFocusable(true);
            et_user_displayInfo.requestFocus();
            status = false;
        }else if (emailError != null){
            et_email.setError(emailError);
            et_email.setFocusable(true);
            et_email.requestFocus();
            status = false;
        } else if (passwordError != null) {
            et_password.setError(passwordError);
            et_password.setFocusable(true);
            et_password.requestFocus();
            status = false;
        } else if (confirmPasswordError != null){
            et_confirmPassword.setError(confirmPasswordError);
            et_confirmPassword.setFocusable(true);
            et_confirmPassword.requestFocus();
            status = false;
        }

        return status;
    }

    /**
     * Shared by the availability link and validateFields; on failure it sets the error and focus
     * on the organization field before returning false.
     */
    private boolean validateOrgName() {
        InputValidatorNew validator = new InputValidatorNew(this);
        boolean status = true;
        String strStatus = validator.validateOrganizationName(et_orgName.getText().toString());
        if (strStatus != null) {
            et_orgName.setError(strStatus);
            et_orgName.setFocusable(true);
            et_orgName.requestFocus();
            status = false;
        }

        return status;
    }



    public void setSignUpModel(SignUpDTO model) {
        this.mSignUpDTO = model;
        Logger.d(TAG, "user name:"+mSignUpDTO.getUserName()+":"+mSignUpDTO.getFullName());
    }

    public SignUpDTO getModel() {
        Logger.i(TAG,"user name/get:"+mSignUpDTO.getUserName()+":"+mSignUpDTO.getFullName());
        return mSignUpDTO;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * These callbacks only log the code; errors shown on the form come from validateFields here.
     */
    @Override
    public void onInvalidUserName(int errorCode, String errorMessage) {
        Log.e(TAG," "+errorCode);
    }

    @Override
    public void onInvalidFullName(int errorCode, String errorMessage) {
        Log.e(TAG," "+errorCode);
    }

    @Override
    public void onInvalidEmailId(int errorCode, String errorMessage) {
        Log.e(TAG," "+errorCode);
    }

    @Override
    public void onInvalidPassword(int errorCode, String errorMessage) {
        Log.e(TAG," "+errorCode);
    }

    @Override
    public void onInvalidConfirmPassword(int errorCode, String errorMessage) {
        Log.e(TAG," "+errorCode);
    }

    /**
     * Disabling the button blocks repeat submits while a request is running.
     */
    @Override
    public void onSignUpCalled() {
        DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
        btn_signUp.setEnabled(false);

    }

    @Override
    public void onNetworkFailure() {
        btn_signUp.setEnabled(true);
        DisplayInfo.dismissLoader(this);
        GeneralAlert.showAlert(this, getResources().getString(R.string.network_error));

    }

    @Override
    public void onValidationFail(String message) {
        btn_signUp.setEnabled(true);
        DisplayInfo.dismissLoader(this);
        GeneralAlert.showAlert(this, message);

    }

    @Override
    public void onSignUpSuccess(final WiSeCloudResponse signUpResponse) {

        DisplayInfo.dismissLoader(this);
        btn_signUp.setEnabled(true);
        final WiSeSharePreferences mPref = new WiSeSharePreferences(SignUpSingleActivity.this);
        // 20001: new user added
        if (signUpResponse.statusCode == 20001) {
            long userID = ((WiSeCloudSignUpResponse)signUpResponse).getUserCloudId();
            String message = signUpResponse.getStatusMessage();

           Logger.i(TAG,"REGISTRATION SUCCESS "+" "+userID+":::"+message);
            DisplayInfo.showToast(SignUpSingleActivity.this, getString(R.string.registartion_success));

            // The user id from the response goes back to the caller as the "username" extra with
            // RESULT_OK and is also saved under the "user_name" preference before the screen
            // closes.
            Intent home = new Intent();
            String userName = ((WiSeCloudSignUpResponse)signUpResponse).getUserId();
            home.putExtra("username", userName);
            setResult(Activity.RESULT_OK, home);
            mPref.setStringPrefValue("user_name", ((WiSeCloudSignUpResponse)signUpResponse).getUserId());
            finish();

        } else {

            GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.something_went_wrong),  getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onSignUpFail(WiSeCloudError error) {
        btn_signUp.setEnabled(true);
        DisplayInfo.dismissLoader(this);
        // A null error falls back to the generic something-went-wrong message.
        if (error != null) {
            GeneralAlert.showSnackBarAlert(mCoordinatorLayout, error.getErrorMessage(), getResources().getColor(R.color.black));
        } else {
            GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
        }
    }

    /**
     * Passes this activity as the SignUpView (and again as the third argument), so the interactor
     * can report through the callbacks above.
     */
    public void doSignUp() {
       SignUpInteractor interactor = new SignUpInteractor(mSignUpDTO,this,this);
       interactor.doSignUp(SignUpInteractor.CALL_SIGNUP);

    }

}
