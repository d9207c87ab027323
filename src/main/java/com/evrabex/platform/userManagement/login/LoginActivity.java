/*
 * Runs the login screen. On creation it reads a stored logged-in flag and either forwards straight
 * to organization creation or builds the form, filling in the user name from preferences or the
 * launching intent. Sign-in checks the fields (except in micro-cloud-server mode), packs them with
 * the stored app id and GCM id into a LoginDTO and passes it to a LoginInteractor. The interactor
 * reports back through the LoginView callbacks below, which chain app registration, GCM
 * registration and the cloud login call, and turn back on the buttons that were turned off at the
 * start. Five quick taps on the version label open a server picker; the choice sets the base URL
 * and url mode through setUrlMode, which also clears the stored session.
 */
package com.evrabex.platform.userManagement.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudUrlConfigurationCallBack;
import com.jaldevex.cloud.app.WiSeCloudAppRegisterResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.HomeActivity;
import com.evrabex.platform.organizationManagement.CreateOrganizationActivity;
import com.evrabex.platform.userManagement.signup.SignUpSingleActivity;
import com.evrabex.platform.utility.AppModeHandler;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WebServiceUrl;
import com.evrabex.platform.utility.WiSeCloudUrlConfigurationUtility;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.webservice.GetGcmRegistrationIdTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the LoginView that each LoginInteractor reports to, and as the
 * WiSeCloudUrlConfigurationCallBack that supplies the cloud base URL; all button clicks go through
 * this object's onClick.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,WiSeCloudUrlConfigurationCallBack,LoginView {

    private static final String TAG = "LoginActivity";

    private Button btn_createAccount;
    private Button btn_signIn;
    private Button btn_skipLogin;
    private Button btn_forgotPassword;
    private Button btn_setUpMicroCloud;

    private EditText et_userName;
    private EditText et_password;
    /**
     * Url mode kept in memory and copied to the "cloud_url_mode" preference by navigateToHome and
     * setUrlMode; getCloudUrl uses it only when no "my_url" is stored.
     */
    private int urlMode = 0;
    /**
     * Read once in onCreate, right after the mode is set to 0. It decides which of the skip-login
     * and micro-cloud buttons are shown and whether sign-in checks the fields first.
     */
    private int mAppMode;

    private WiSeSharePreferences mPref;
    /**
     * A new interactor is built for each doLogin. The registration callbacks and the alert buttons
     * call into it, so they rely on a login attempt having already started.
     */
    private LoginInteractor interactor;

    private CoordinatorLayout mCoordinatorLayout;
    private ImageView iv_logo;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Counts taps on the version label. It goes back to 0 on the fifth tap, or when the timer
     * fires ten seconds after the last tap.
     */
    private int mTapCounter = 0;

    /**
     * Request code that onActivityResult uses to recognise the sign-up result.
     */
    final int REQUEST_CODE_SIGN_UP = 102;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // navigateToHome reads preferences, so mPref must exist before it runs. It returns 1 when
        // it has already started the next screen and finished this one; in that case no layout is
        // inflated.
        mPref = new WiSeSharePreferences(this);
        int status = navigateToHome();

        if (status == 0) {

            showNetworkAlert(false);
            setContentView(R.layout.activity_login);
            if (WiSeConnectUtils.isTablet(getApplicationContext())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            setUpToolBar();

            Intent intent = getIntent();

            // Sets app mode 0 every time the form is built, then reads it back, so mAppMode holds
            // whatever AppModeHandler reports for that setting.
            AppModeHandler.setAppMode(this, 0);
            mAppMode = AppModeHandler.getAppMode(this);


            boolean isLoggedIn = mPref.getBooleanPrefValue("is_logged_in");
            String userName = mPref.getStringPrefValue("user_name");

            Log.v(TAG, "Login status for first time login : " + isLoggedIn + ":" + userName);

            // Must run before the user name is filled in and the key listener is added, because it
            // assigns et_userName and et_password.
            initialiseView();


            // A stored user name takes priority (trimmed). Otherwise the "username" extra of the
            // launching intent goes into the field.
            if (TextUtils.isEmpty(userName)) {

                String intentUserName = intent.getStringExtra("username");
                et_userName.setText(intentUserName);

            } else if (!TextUtils.isEmpty(userName)) {
                et_userName.setText(userName.trim());
            }

            et_password.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    // Only key-down events start sign-in, so one Enter press submits once rather
                    // than also on key-up. Returning false lets the key still reach the password
                    // field.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            //sign in on enter
                            case KeyEvent.KEYCODE_ENTER:
                                btn_signIn.performClick();
                                break;
                        }

                    }

                    return false;
                }
            });

        }
    }


    /**
     * Hides the soft keyboard when a finger lifts outside the text field that had focus before the
     * touch. Example: the focused view's left edge is 20 in its parent and it sits at screen x
     * 100. A lift at raw x 50 gives 50 + 20 - 100 = -30. That is below 20, so the keyboard closes.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {

        final View view = getCurrentFocus();

        // The touch is dispatched first so the touched view can take focus. Its result is returned
        // unchanged, so hiding the keyboard never consumes the event.
        final boolean ret = super.dispatchTouchEvent(event);

        if (view instanceof EditText) {
            // Focus is read again after dispatch, because it may now be on another view or on
            // nothing.
            View w = getCurrentFocus();
            int[] scrCords = new int[2];
            if (w != null) {
                w.getLocationOnScreen(scrCords);
                // Turns raw screen coordinates into the focused view's parent coordinates (raw +
                // left - screen position), so they can be compared with getLeft, getRight, getTop
                // and getBottom.
                float x = event.getRawX() + w.getLeft() - scrCords[0];
                float y = event.getRawY() + w.getTop() - scrCords[1];

                if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        View v = getWindow().getCurrentFocus();
                        if (v != null) {
                            IBinder binder = v.getWindowToken();
                            if (binder != null) {
                                imm.hideSoftInputFromWindow(binder, 0);
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }


    /**
     * Method used to initialize views
     */
    private void initialiseView() {

        btn_createAccount = findViewById(R.id.CreateAccount);
        btn_signIn = findViewById(R.id.signin);
        btn_skipLogin = findViewById(R.id.btn_skipLogin);
        btn_forgotPassword = findViewById(R.id.forgot_password);
        btn_setUpMicroCloud = findViewById(R.id.btn_setUpMicroCloud);
        iv_logo = findViewById(R.id.iv_logo);

        // A long press on sign-in sets the "is_new_ui_selected" preference and shows a toast.
        // Returning false leaves the long press unconsumed, so the release can still count as a
        // normal click and start sign-in.
        btn_signIn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                //To select whether the new UI or not
                mPref.setBooleanPrefValue("is_new_ui_selected", true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.showToast(LoginActivity.this, "New Ui Selected");
                    }
                });

                return false;
            }
        });

        mCoordinatorLayout = findViewById(R.id.cordinateLayout);


        // Runs after the buttons and the logo are found, because it registers this activity as
        // their click listener.
        setOnClickListeners();

        // Skip-login is shown only in WiSe-server-client mode, and micro-cloud setup only in
        // micro-cloud-client mode; in all other modes both are hidden.
        btn_skipLogin.setVisibility(View.GONE);
        if (mAppMode == AppModeHandler.APP_MODE_WISE_SERVER_CLIENT) {
            btn_skipLogin.setVisibility(View.VISIBLE);
        }

        if (mAppMode != AppModeHandler.APP_MODE_MICRO_CLOUD_CLIENT) {
            btn_setUpMicroCloud.setVisibility(View.GONE);
        } else {
            btn_setUpMicroCloud.setVisibility(View.VISIBLE);
        }


        // The version comes from the package manager. A NameNotFoundException skips the whole
        // label setup, including the tap listener. The text fields are looked up after the try, so
        // they are still assigned.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            TextView tv_versionName = findViewById(R.id.tv_versionName);
            if (!TextUtils.isEmpty(version)) {
                tv_versionName.setVisibility(View.VISIBLE);
                tv_versionName.setText("Version: " + version);
            } else {
                tv_versionName.setVisibility(View.INVISIBLE);
            }

            tv_versionName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps 1 to 4 restart the ten-second timer, and tap 4 also shows a hint. Tap 5
                    // resets the counter and stops the timer, and opens the server picker only in
                    // WiSe-server-client mode. Example: five taps, each within ten seconds of the
                    // one before, open the picker; a pause longer than ten seconds puts the count
                    // back to 0.
                    mTapCounter++;

                    if (mTapCounter == 4) {
                        Toast.makeText(getApplicationContext(), R.string.tap_again_to_select_server, Toast.LENGTH_SHORT).show();
                    }

                    if (mTapCounter >= 5) {

                        mTapCounter = 0;
                        cancelTimer();
                        if (mAppMode == AppModeHandler.APP_MODE_WISE_SERVER_CLIENT)
                            showDialogToSelectServer();

                    } else {
                        //Start Timer
                        startTimer();
                    }
                }
            });


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        et_userName = findViewById(R.id.username1);
        et_password = findViewById(R.id.password1);

    }

    private void startTimer() {
        // Cancels any earlier timer first, so only the latest tap's timer can reset the counter.
        cancelTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTapCounter = 0;
                    }
                });
            }
        };
        // After 10000 ms, ten seconds after the last tap, the counter drops back to 0. The reset
        // is posted to the UI thread, where the taps are counted.
        mTimer.schedule(mTimerTask, 10000);
    }

    /**
     * A cancelled Timer cannot schedule again, which is why startTimer always builds a new Timer
     * and TimerTask.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * Method used to set click listener to required views.
     */
    private void setOnClickListeners() {
        btn_createAccount.setOnClickListener(this);
        btn_signIn.setOnClickListener(this);
        btn_skipLogin.setOnClickListener(this);
        btn_forgotPassword.setOnClickListener(this);
        btn_setUpMicroCloud.setOnClickListener(this);

        iv_logo.setOnClickListener(this);

    }

    /**
     * Method to perform Login after the fields are validated with valid input
     *
     * @param userName: User name entered by the user
     * @param password: Password entered
     */
    private void doLogin(String userName, String password) {

        // Sign-in stays off until a LoginView callback turns it back on, so a second tap cannot
        // send another request while one is running.
        btn_signIn.setEnabled(false);
        // An empty gcm_id or an appId of -1 here is possible after setUrlMode clears them. The
        // registration callbacks later store appId and check gcm_id before the cloud login call.
        String gcmId = mPref.getStringPrefValue("gcm_id");
        int appId = mPref.getIntegerPrefValue("appId");


        Logger.d(TAG, "APP ID FOR LOGIN >>> " + appId);
        LoginDTO loginDTO = new LoginDTO();
        loginDTO.setUserName(userName);
        loginDTO.setPassword(password);
        loginDTO.setAppId(appId);
        loginDTO.setGcmId(gcmId);
        loginDTO.setOrganizationId(StaticValues.ORGANIZATION_ID);
        // The interactor gets this activity both as its context and as its LoginView, so every
        // result comes back through the callback methods below.
        interactor = new LoginInteractor(this, this);
        interactor.doLogin(loginDTO);


    }

    /**
     * OverRide methods using by click listener
     * Method to perform click operations of all the views
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.CreateAccount:

                //Start SignUpActivity and navigate to Signup Screen
                et_userName.setError(null);
                et_password.setError(null);
                et_userName.setText("");
                et_password.setText("");
                Intent signUpIntent = new Intent(LoginActivity.this, SignUpSingleActivity.class);
                startActivityForResult(signUpIntent, REQUEST_CODE_SIGN_UP);

                break;

            case R.id.btn_skipLogin:
                // Skip-login finishes this screen and marks the user as logged in and skipped. It
                // stores bridge_info 1 and 4K device-id support, clears the base URL by passing
                // null, and opens HomeActivity. Because "is_logged_in" is now true, the next start
                // of this activity forwards at once in navigateToHome.
                finish();
                mPref.setBooleanPrefValue("is_skipped_log_in", true);
                mPref.setBooleanPrefValue("is_logged_in", true);
                mPref.setIntegerPrefValue("bridge_info", 1);
                mPref.setIntegerPrefValue("twelve_bit_support", StaticValues.DEVICE_ID_4K);

                WebServiceUrl.setBaseUrl(LoginActivity.this, null);
                Intent home = new Intent(this, HomeActivity.class);
                startActivity(home);

                break;

            case R.id.forgot_password:
                showPopUpForForgotPassword(0);

                break;

            case R.id.signin:
                // In micro-cloud-server mode the fields are not checked here. In every other mode
                // checkValidityOfFields must return 0 first. Create-account and skip-login are
                // turned off here, and sign-in is turned off inside doLogin.
                if (mAppMode == AppModeHandler.APP_MODE_MICRO_CLOUD_SERVER) {
                    try {

                        btn_createAccount.setEnabled(false);
                        btn_skipLogin.setEnabled(false);
                        doLogin(et_userName.getText().toString(), et_password.getText().toString());
                    } catch (Exception e) {
                        Logger.e(TAG, "Some error occurred in Login");
                    }

                } else {

                    int valid = checkValidityOfFields();

                    if (valid == 0) {
                        try {

                            btn_skipLogin.setEnabled(false);
                            btn_createAccount.setEnabled(false);
                            doLogin(et_userName.getText().toString(), et_password.getText().toString());

                        } catch (Exception e) {
                            Logger.e(TAG, "Some error occurred in Login");
                        }
                    }
                }
                break;

            default:

                break;
        }

    }

    /**
     * Method to validate user name and password entered in the edit text field
     */
    private int checkValidityOfFields() {

        // Returns 0 when both fields are valid and 1 otherwise. A validator method returns null
        // for valid input or an error message. The password is checked only after the user name
        // passes, so at most one field shows an error and takes focus.
        InputValidatorNew validator = new InputValidatorNew(this);
        String status = validator.validateUserNameForLogin(et_userName.getText().toString());
        int isInvalid = 0;

        if (status == null) {
            String passwordError = validator.validatePassword(et_password.getText().toString());
            if (passwordError == null) {
                isInvalid = 0;
            } else {
                isInvalid = 1;
                et_password.setError(passwordError);
                et_password.setFocusable(true);
                et_password.requestFocus();
            }

        } else {
            isInvalid = 1;
            et_userName.setError(status);
            et_userName.setFocusable(true);
            et_userName.requestFocus();
        }

        return isInvalid;
    }


    /**
     * Method to show Pop up to get user name from user for changing password
     */
    private void showPopUpForForgotPassword(int isValid) {

        // Builds the forgot-password dialog on a freshly inflated layout each time. When isValid
        // is not 0, the dialog has been reopened after a failed check, and the name check runs
        // again on the new field.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.forgot_password);

        View view = View.inflate(this, R.layout.alert_forgot_password, null);
        alert.setView(view);

        final EditText edt_userName = view.findViewById(R.id.edt_userName);


        if (isValid != 0) {
            InputValidatorNew validator = new InputValidatorNew(this);
            String status = validator.validateUserNameForLogin(edt_userName.getText().toString());
            if (status != null) {
                edt_userName.setError(status);
                edt_userName.setFocusable(true);
                edt_userName.requestFocus();
            }
        }

        // The builder's button closes the dialog after this handler runs. So a valid, trimmed name
        // is sent on, while an invalid one reopens the dialog through a new call with isValid 1.
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                InputValidatorNew validator = new InputValidatorNew(LoginActivity.this);
                String status = validator.validateUserNameForLogin(edt_userName.getText().toString());

                if (status == null) {

                    CallCloudApiForForgotPassword(edt_userName.getText().toString().trim());

                } else {
                    edt_userName.setError(status);
                    edt_userName.setFocusable(true);
                    edt_userName.requestFocus();
                    int isValid = 1;
                    showPopUpForForgotPassword(isValid);
                }

            }
        });

        // Cancel sends nothing; the dialog simply closes.
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        alert.show();

    }


    /**
     * Call Cloud API for forgot password
     *
     * @param userName : User name
     */

    private void CallCloudApiForForgotPassword(final String userName) {

        // Callbacks for the forgot-password request. Success, failure and invalid-name results
        // close the loader and show a snackbar. A network failure turns sign-in back on and shows
        // the network alert.
        ForgotPasswordView forgotPasswordView = new ForgotPasswordView() {
            @Override
            public void onForgotPasswordSuccess(WiSeCloudResponse response) {

                DisplayInfo.dismissLoader(LoginActivity.this);
                // Only status code 20001 counts as success and shows the server's message; any
                // other code shows the generic error.
                if (response.statusCode == 20001) {
                    long statusCode = response.getStatusCode();
                    String message = response.getStatusMessage();
                    Logger.i(TAG, "FORGOT PASSWORD SUCCESS  " + statusCode + ":::" + message);
                    GeneralAlert.showSnackBarAlert(mCoordinatorLayout, message, getResources().getColor(R.color.black));
                } else {
                    GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onForgotPasswordFail(WiSeCloudError error) {
                Logger.i(TAG, "FORGOT PASSWORD FAILED  " + error);
                DisplayInfo.dismissLoader(LoginActivity.this);

                // The error may be null, so its message is used only when it exists; otherwise the
                // generic error is shown.
                if (error != null) {
                    GeneralAlert.showSnackBarAlert(mCoordinatorLayout, error.errorMessage, getResources().getColor(R.color.black));
                } else {
                    GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
                }

                Logger.i(TAG, "FORGOT PASSWORD FAILED  " + error);

            }

            @Override
            public void onInvalidForgetPasswordUserName(int errorCode, String errorMessage) {
                Log.e(TAG, errorCode + " " + errorMessage);
                DisplayInfo.dismissLoader(LoginActivity.this);
                GeneralAlert.showSnackBarAlert(mCoordinatorLayout, errorMessage, getResources().getColor(R.color.black));
            }

            @Override
            public void onNetworkFailure() {

                btn_signIn.setEnabled(true);
                GeneralAlert.showAlert(LoginActivity.this, getResources().getString(R.string.network_error));
            }
        };


        // The loader is shown only when the connectivity check passes, but the request goes to the
        // interactor either way.
        if (MyNetworkUtility.checkInternetConnection(this)) {

            DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
        }


        ForgotPasswordInteractor interactor = new ForgotPasswordInteractor(this, forgotPasswordView);
        interactor.sendUpdatedPasswordToServer(userName);

    }

    /**
     * Overriding Back button functionality to close the application
     */
    @Override
    public void onBackPressed() {
        // Back opens the device home screen (ACTION_MAIN with CATEGORY_HOME in a new task) and
        // finishes this activity, instead of returning to any earlier screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Method to show available server list to log in.
     */
    private void showDialogToSelectServer() {

        Log.i("Hello", "show Dialog ButtonClick");
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("Select server");

        final LoginActivity activity = LoginActivity.this;
        final CharSequence[] choiceList = {"Public", "Local", "Custom"};
        // The stored "cloud_url_mode" becomes the preselected index in the Public, Local, Custom
        // list.
        int selected = mPref.getIntegerPrefValue("cloud_url_mode");
        builder.setSingleChoiceItems(choiceList, selected,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, "Selected " + choiceList[which] + " server", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();


                        // Public and Local set the base URL, record the mode through setUrlMode
                        // (which clears the stored session) and start a GetGcmRegistrationIdTask.
                        // Any other choice opens the custom URL dialog, which does the same steps
                        // once a valid URL is saved.
                        switch (which) {
                            case 0:
                                WebServiceUrl.setBaseUrl(LoginActivity.this, WebServiceUrl.PUBLIC_URL);
                                setUrlMode(WiSeCloudUrlConfigurationUtility.URL_PUBLIC);
                                new GetGcmRegistrationIdTask(LoginActivity.this, null).execute();

                                break;
                            case 1:
                                WebServiceUrl.setBaseUrl(LoginActivity.this, WebServiceUrl.LOCAL_URL);
                                setUrlMode(WiSeCloudUrlConfigurationUtility.URL_LOCAL);
                                new GetGcmRegistrationIdTask(LoginActivity.this, null).execute();

                                break;
                            default:
                                showAlertForCustom(true);
                                // register with custom server.
                                break;
                        }
                    }
                });

        AlertDialog alert = builder.create();
        // The picker cannot be cancelled, so the user must pick an entry to close it.
        alert.setCancelable(false);
        alert.show();

    }

    /**
     * Method show a dialog box to enter the custom url.
     *
     * @param isValidURL : is the custom url valid or not.
     */
    private void showAlertForCustom(final boolean isValidURL) {
        // The field starts with the stored "my_url", or with LOCAL_URL when that is empty. When
        // isValidURL is false, the field shows "Invalid URL". Saving a URL that fails checkURL
        // rebuilds this dialog with false, so the user stays here until a URL passes or the dialog
        // is left.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.customServerTitle);

        View view = View.inflate(this, R.layout.custom_server_selection, null);
        final EditText edt_customServer = view.findViewById(R.id.custom_server);
        String url = mPref.getStringPrefValue("my_url");
        if (TextUtils.isEmpty(url)) {
            url = WebServiceUrl.LOCAL_URL;
        }
        edt_customServer.setText(url);
        alert.setView(view);
        if (!isValidURL) {
            edt_customServer.setError("Invalid URL");
        } else {
            edt_customServer.setError(null);
        }
        alert.setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The entered text is trimmed before it is checked and used as the base URL, so
                // spaces around it do not make it invalid.
                String enteredURL = edt_customServer.getText().toString().trim();
                boolean isValidUrl = checkURL(enteredURL);
                if (isValidUrl) {
                    WebServiceUrl.setBaseUrl(LoginActivity.this, enteredURL);

                    setUrlMode(WiSeCloudUrlConfigurationUtility.URL_CUSTOM);
                    new GetGcmRegistrationIdTask(LoginActivity.this, null).execute();

                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, "You selected " + enteredURL, Toast.LENGTH_LONG).show();
                } else {
                    showAlertForCustom(false);
                }
            }
        });

        alert.create();
        alert.show();
    }

    /**
     * Method checking whether the custom URL is valid or not.
     *
     * @param url : URL entered in String
     * @return boolean value.
     */
    private boolean checkURL(String url) {
        // A null or empty string fails. Otherwise URLUtil decides: a string starting with the http
        // or https scheme passes, and one with an ftp scheme fails.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }

    /**
     * Method used to get the cloud base url for cloud configuration
     *
     * @return Cloud base url.
     */
    @Override
    public String getCloudUrl() {
        // mPref is created here if it is still null, so this callback works even if it runs before
        // onCreate has assigned it. A stored "my_url" always wins. Only when it is empty does the
        // url mode pick a fallback: local mode gives LOCAL_URL, and modes other than local and
        // custom give PUBLIC_URL. The result is also set as the base URL before it is returned.
        if (mPref == null) {
            mPref = new WiSeSharePreferences(this);
        }
        String url = mPref.getStringPrefValue("my_url");
        if (TextUtils.isEmpty(url)) {
            switch (getUrlMode()) {
                case WiSeCloudUrlConfigurationUtility.URL_LOCAL:
                    url = WebServiceUrl.LOCAL_URL;
                    break;
                case WiSeCloudUrlConfigurationUtility.URL_CUSTOM:
                    url = mPref.getStringPrefValue("my_url");

                    break;
                default:
                    url = WebServiceUrl.PUBLIC_URL;
                    break;

            }
        }
        WebServiceUrl.setBaseUrl(this, url);
        return url;
    }

    /**
     * The method to get the url Mode for the cloud connection.
     *
     * @return {@link #urlMode}
     */
    private int getUrlMode() {
        return urlMode;
    }


    /**
     * This method set the Url mode selected.
     *
     * @param mode : 0 - public server.
     *             1 - local server.
     *             2 - custom server.
     */
    private void setUrlMode(int mode) {
        // Switching servers logs the user out. It clears the web token, display name and network
        // key, sets the network, source, phone and app ids to -1, and then stores the new mode in
        // both the preference and urlMode. The next login therefore starts without the previous
        // server's session or app id.
        if (mPref == null) {
            mPref = new WiSeSharePreferences(this);
        }
        mPref.setBooleanPrefValue("is_logged_in", false);
        mPref.setStringPrefValue("web_token", "");
        mPref.setStringPrefValue("user_display_name", null);
        mPref.setStringPrefValue("network_key", null);
        mPref.setIntegerPrefValue("network_id", -1);
        mPref.setIntegerPrefValue("source_id", -1);
        mPref.setLongPrefValue("phone_long_id", -1L);
        mPref.setIntegerPrefValue("appId", -1);
        mPref.setIntegerPrefValue("cloud_url_mode", mode);
        urlMode = mode;
    }


    /**
     * Method to redirect user to home page if he is an existing user and his his already logged into the application.
     * if the user is new,then it will redirect to the login screen.
     */
    private int navigateToHome() {

        // Returns 1 when the stored flag says the user is logged in. In that case it restores
        // urlMode from preferences, opens CreateOrganizationActivity with FLAG_ACTIVITY_CLEAR_TASK
        // and finishes this screen. Otherwise it returns 0 and resets the mode to 0 in memory and
        // in preferences.
        int result = 0;
        boolean isLoggedIn = mPref.getBooleanPrefValue("is_logged_in");
        Logger.i(TAG, "User logged in>>>" + isLoggedIn);
        if (isLoggedIn) {

            urlMode = mPref.getIntegerPrefValue("cloud_url_mode");

            Intent home = new Intent(this, CreateOrganizationActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
            finish();
            result = 1;
        } else {
            urlMode = 0;
            mPref.setIntegerPrefValue("cloud_url_mode", urlMode);
        }
        return result;
    }

    @Override
    public void onLoginSuccess(WiSeCloudResponse response) {

        // Closes the loader and turns all three buttons back on. A non-null response finishes this
        // screen and opens CreateOrganizationActivity; a null response shows the generic error and
        // stays here.
        DisplayInfo.dismissLoader(this);
        btn_signIn.setEnabled(true);
        btn_skipLogin.setEnabled(true);
        btn_createAccount.setEnabled(true);

        if (response != null) {
            finish();
            response.getStatusMessage();

            Intent home = new Intent(this, CreateOrganizationActivity.class);
            startActivity(home);
        } else {
            GeneralAlert.showSnackBarAlert(mCoordinatorLayout,
                    getResources().getString(R.string.something_went_wrong),
                    getResources().getColor(R.color.black));

        }

    }

    @Override
    public void onLoginFail(WiSeCloudError error) {
        // Shows the error's message in a snackbar after the loader closes and the buttons come
        // back on.
        DisplayInfo.dismissLoader(this);
        btn_signIn.setEnabled(true);
        btn_skipLogin.setEnabled(true);
        btn_createAccount.setEnabled(true);
        GeneralAlert.showSnackBarAlert(mCoordinatorLayout,
                error.errorMessage,
                getResources().getColor(R.color.black));


    }

    @Override
    public void onValidationFail(String message) {
        // Shows the validation message in a snackbar after turning all three buttons back on.
        btn_signIn.setEnabled(true);
        btn_skipLogin.setEnabled(true);
        btn_createAccount.setEnabled(true);
        GeneralAlert.showSnackBarAlert(mCoordinatorLayout,
                message,
                getResources().getColor(R.color.black));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful sign-up result is handled. Its "username" extra fills the user name
        // field, so the user only has to type the password.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SIGN_UP:

                if (resultCode == Activity.RESULT_OK) {
                    String signedUpUserName = data.getStringExtra("username");
                    et_userName.setText(signedUpUserName);
                }

                break;

            default:
                break;

        }
    }

    @Override
    public void onNetworkFailure() {

        // Turns all three buttons back on so the user can retry, then shows the network-error
        // alert.
        btn_signIn.setEnabled(true);
        btn_skipLogin.setEnabled(true);
        btn_createAccount.setEnabled(true);
        GeneralAlert.showAlert(LoginActivity.this, getResources().getString(R.string.network_error));


    }

    @Override
    public void onAppRegisterSuccess(WiSeCloudResponse response) {
        // The response is cast to WiSeCloudAppRegisterResponse, so the interactor must deliver
        // that type here. An app id above 0 is stored as an int. Then, with no stored gcm_id, GCM
        // registration runs next; otherwise the cloud login is called directly. Example: app id 42
        // with a stored gcm_id goes straight to callCloudApi. An id of 0 or less turns the buttons
        // back on and offers to retry registration.
        WiSeCloudAppRegisterResponse registerResponse = (WiSeCloudAppRegisterResponse) response;
        //Store the app id for further reference.
        if (registerResponse.getAppID() > 0) {
            String gcmId = mPref.getStringPrefValue("gcm_id");
            mPref.setIntegerPrefValue("appId", (int) registerResponse.getAppID());
            if (gcmId == null || gcmId.isEmpty()) {
                btn_signIn.setEnabled(true);
                interactor.registerToGCM();
            } else {
                interactor.callCloudApi();
            }

        } else {
            btn_signIn.setEnabled(true);
            btn_skipLogin.setEnabled(true);
            btn_createAccount.setEnabled(true);
            showAlertForAppRegistration();
        }


    }

    @Override
    public void onAppRegisterFail(WiSeCloudError error) {


        // Turns the buttons back on, closes the loader and offers to retry app registration.
        btn_signIn.setEnabled(true);
        btn_skipLogin.setEnabled(true);
        btn_createAccount.setEnabled(true);


        DisplayInfo.dismissLoader(LoginActivity.this);
        showAlertForAppRegistration();
    }

    @Override
    public void onGCMRegisterSuccess(WiSeCloudResponse response) {
        // Decides by the stored "gcm_id" preference, not by the response. An empty or missing id
        // turns the buttons back on and asks whether to continue, retry or cancel; a stored id
        // goes on to the cloud login.
        String gcmId = mPref.getStringPrefValue("gcm_id");
        if (gcmId == null || gcmId.isEmpty()) {

            btn_signIn.setEnabled(true);
            btn_skipLogin.setEnabled(true);
            btn_createAccount.setEnabled(true);

            showAlertForGCMRegistration();

        } else {
            interactor.callCloudApi();
        }
    }


    @Override
    public void OnGCMRegisterFail(WiSeCloudError error) {
        // A GCM failure closes the loader, turns the buttons back on and offers the same continue,
        // retry or cancel choice as a missing id.
        DisplayInfo.dismissLoader(LoginActivity.this);


        btn_signIn.setEnabled(true);
        btn_skipLogin.setEnabled(true);
        btn_createAccount.setEnabled(true);

        showAlertForGCMRegistration();
    }

    @Override
    public void onInvalidUserName(int errorCode, String errorMessage) {

        // An invalid user name only turns the buttons back on and logs the code and message;
        // nothing is shown to the user here.
        btn_signIn.setEnabled(true);
        btn_skipLogin.setEnabled(true);
        btn_createAccount.setEnabled(true);
        Log.e(TAG, errorCode + errorMessage);

    }

    @Override
    public void onInvalidPassword(int errorCode, String errorMessage) {
        // An invalid password is handled the same way: the buttons come back on and the code and
        // message are logged only.
        btn_signIn.setEnabled(true);
        btn_skipLogin.setEnabled(true);
        btn_createAccount.setEnabled(true);
        Log.e(TAG, errorCode + errorMessage);
    }

    @Override
    public void showProgressDialog() {


        // Called during the login flow. It turns sign-in off and shows the loader until a result
        // callback arrives.
        btn_signIn.setEnabled(false);
        DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
    }


    /**
     * Method used to show the positive and negative button meant for Gcm registration. User can either chooses to continue without registration or try again.
     */
    private void showAlertForGCMRegistration() {
        // Continue calls the cloud login without a GCM id, and Retry runs GCM registration again;
        // both show the loader first. Cancel only closes the dialog, since the caller has already
        // turned the buttons back on. The alert icon is set only on Lollipop and later, where
        // getDrawable(int) is available.
        AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
        dialog.setTitle(getString(R.string.warning));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            dialog.setIcon(getDrawable(android.R.drawable.ic_dialog_alert));
        }
        dialog.setMessage(getString(R.string.notRegistredToGcm));
        dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DisplayInfo.showLoader(LoginActivity.this, getString(R.string.msg_pleaseWait));
                interactor.callCloudApi();

            }
        });
        dialog.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DisplayInfo.showLoader(LoginActivity.this, getString(R.string.msg_pleaseWait));
                interactor.registerToGCM();
            }
        });
        dialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Shows an alert offering to retry the app registration.
     */
    private void showAlertForAppRegistration() {
        // OK shows the loader and runs app registration again on the interactor created by
        // doLogin. Cancel only closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
        dialog.setTitle(getString(R.string.warning));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            dialog.setIcon(getDrawable(android.R.drawable.ic_dialog_alert));
        }
        dialog.setMessage(getString(R.string.error_msg_notRegisteredToServer));
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DisplayInfo.showLoader(LoginActivity.this, getString(R.string.msg_pleaseWait));
                interactor.doAppRegistration();

            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();

    }


}
