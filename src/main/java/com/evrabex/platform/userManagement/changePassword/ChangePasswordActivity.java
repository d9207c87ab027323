/*
 * Lets a signed-in user change their password. The update view in the toolbar menu validates the
 * three fields, hides the keyboard and sends the old and new password to the cloud through
 * CloudUserManagement. A loader covers the request. A response with status 20001 shows a toast and
 * closes the screen; other codes and failures show a snackbar in the coordinator layout. The field
 * references are set in intializes, which onCreate calls after setContentView, so the menu handler
 * and the request depend on that order.
 */
package com.evrabex.platform.userManagement.changePassword;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudUserManagement;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.views.DisplayInfo;

public class ChangePasswordActivity extends BaseActivity {


    /**
     * Bound in intializes and read by validation and by the request, so they must not be used
     * before onCreate has run.
     */
    EditText et_oldPassword, et_newPassword, et_confirmPassword;

    String TAG = "Configure Beacon";

    /**
     * Anchor for every snackbar this screen shows.
     */
    CoordinatorLayout mCoordinatorLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        setUpToolBar("Change Password");
        // The toolbar's navigation icon closes the screen without sending anything.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        intializes();



    }

    public void intializes() {
        et_oldPassword = findViewById(R.id.et_oldPassword);
        et_newPassword = findViewById(R.id.et_newPassword);

        et_confirmPassword = findViewById(R.id.et_confirmPassword);
        mCoordinatorLayout = findViewById(R.id.cordinateLayout);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_profile, menu);
        MenuItem item = menu.findItem(R.id.menu_username_update);
        // The click is handled on the layout inside the item's custom action view, so the inflated
        // menu must give this item an action view that contains ll_update_menu.
        LinearLayout ll = (LinearLayout) MenuItemCompat.getActionView(item).findViewById(R.id.ll_update_menu);

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every field passes. When this returns false, the failed
                // fields already show their error text.
                if(validateFieldsPasswords())
                {

                    hideSoftKeyboard();


                    change_passwordToServer();
                }
            }
        });
        return true;
    }


    /**
     * Without a connection, only an alert is shown and no loader starts. Otherwise the loader
     * stays up until one of the callbacks dismisses it.
     */
    public void change_passwordToServer() {
        if (MyNetworkUtility.checkInternetConnection(this)) {
            DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {


                @Override
                public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                    DisplayInfo.dismissLoader(ChangePasswordActivity.this);
                    // Only 20001 counts as success. Any other code in a success callback gets the
                    // generic message.
                    if (wiSeCloudResponse.statusCode == 20001) {

                        long statusCode=wiSeCloudResponse.getStatusCode();
                        String message=wiSeCloudResponse.getStatusMessage();

                        Logger.i(TAG,"RESET PASSWORD SUCCESS  "+statusCode+":::"+message);

                        processResponseOfChangePassword(wiSeCloudResponse);
                    } else {
                        GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
                    }
                }


                @Override
                public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {

                    Logger.i(TAG,"RESET PASSWORD FAILED  "+wiSeCloudError);
                    DisplayInfo.dismissLoader(ChangePasswordActivity.this);
                    // A null error falls back to the generic message instead of reading
                    // errorMessage from it.
                    if(wiSeCloudError != null)
                        GeneralAlert.showSnackBarAlert(mCoordinatorLayout, wiSeCloudError.errorMessage, getResources().getColor(R.color.black));
                    else
                        GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));

                    Logger.i(TAG,"RESET PASSWORD FAILED  "+wiSeCloudError);
                }
            };

            // The confirm field is not sent; it only takes part in validation.
            String olpassword = et_oldPassword.getText().toString();
            String newpassword = et_newPassword.getText().toString();

            CloudUserManagement myCloudUserManagement = new CloudUserManagement(getApplicationContext());
            // Argument order is the new password first, then the old one.
            myCloudUserManagement.resetPassword(newpassword, olpassword, callback);
        } else {
            GeneralAlert.showAlert(ChangePasswordActivity.this, getResources().getString(R.string.network_error));
        }
    }

    /**
     * All three validator checks run before any field is flagged. New and confirm are linked by
     * else-if: when the new password is invalid, its error is shown and the confirm error is not.
     * The old password is checked on its own, and because its requestFocus runs last, it takes
     * focus whenever it fails. Example: an invalid new password and an invalid old password give
     * errors on both fields, focus on the old field, and a false result.
     */
    public boolean validateFieldsPasswords() {

        InputValidatorNew inputValidatorNew = new InputValidatorNew(this);

        String newPasswordError  = inputValidatorNew.validatePassword(et_newPassword.getText().toString());

        String confirmPasswordError = inputValidatorNew.validateConfirmPassword(et_confirmPassword.getText().toString(), et_newPassword.getText().toString());

        String oldPasswordError = inputValidatorNew.validatePassword(et_oldPassword.getText().toString());

        boolean isSuccessMobile = true;


        if (newPasswordError != null) {

            et_newPassword.setError(newPasswordError);
            et_newPassword.setFocusable(true);
            et_newPassword.requestFocus();
            isSuccessMobile = false;

        } else if (confirmPasswordError != null) {

            et_confirmPassword.setError(confirmPasswordError);
            et_confirmPassword.setFocusable(true);
            et_confirmPassword.requestFocus();
            isSuccessMobile = false;
        }

        if (oldPasswordError != null) {

            et_oldPassword.setError(oldPasswordError);
            et_oldPassword.setFocusable(true);
            et_oldPassword.requestFocus();
            isSuccessMobile = false;
        }
        return isSuccessMobile;

    }

    /**
     * Reached from onSuccess only after its own 20001 check. On that code a toast confirms the
     * update and finish closes the screen; any other code moves focus to the old-password field.
     */
    private void processResponseOfChangePassword(WiSeCloudResponse wiSeCloudResponse) {
        if (wiSeCloudResponse.getStatusCode() == 20001) {
            Toast.makeText(getApplicationContext(),getString(R.string.password_update_success),Toast.LENGTH_SHORT).show();
            finish();
        } else {
            et_oldPassword.setFocusable(true);
            et_oldPassword.requestFocus();
        }
    }


}
