/*
 * Shows the user's display name and email in two editable fields and, from a toolbar action,
 * validates them and sends an edit request to the cloud. Initial values come from shared
 * preferences; when the accounts permission is granted, the first device account's name is first
 * written into the stored email. A click runs updateValidation, which copies the fields into
 * _mLastName and _mEmail. createJsonToChangeProfile then packs those fields, and serverMetod
 * builds the user object and writes the new values back to preferences only after the edit
 * succeeds. updateValidation must therefore run before serverMetod.
 */
package com.evrabex.platform.userManagement.profile;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.userManagement.users.CloudUserManager;
import com.evrabex.platform.userManagement.users.interfaces.UserEditCallBack;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends BaseActivity {
    /**
     * Preferences supply user_id, user_name, user_type, user_display_name and user_email, and this
     * screen rewrites the last two after a successful edit.
     */
    WiSeSharePreferences mPref = new WiSeSharePreferences(this);

    EditText et_usernamechange, et_emailchange;
    String _mFirstName, _mLastName, _mEmail;
    String newEmail, newUserName;
    ProgressDialog progressDialog;
    String tempPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setUpToolBar("Update details");

        et_emailchange = findViewById(R.id.et_emailchange);
        et_usernamechange = findViewById(R.id.et_usernamechange);

        AccountManager accManager = AccountManager.get(this);
        // Without GET_ACCOUNTS nothing is filled in, and both fields start empty.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            Account[] acc = accManager.getAccounts();
            String email = "";
            // When at least one account exists, its name overwrites the stored user_email, so the
            // read below returns it. With no accounts, the stored value is kept.
            if (acc.length > 0) {
                email = acc[0].name;
                mPref.setStringPrefValue("user_email", email);
            }
            String emailIdFromServer = mPref.getStringPrefValue("user_email");
            // Falls back to the account email, which is itself empty when there were no accounts.
            if(TextUtils.isEmpty(emailIdFromServer)){
                emailIdFromServer =email;
            }

            String nameFromServer = mPref.getStringPrefValue("user_display_name");

            et_usernamechange.setText(nameFromServer);
            et_emailchange.setText(emailIdFromServer);


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_profile, menu);

        MenuItem item = menu.findItem(R.id.menu_username_update);

        hideSoftKeyboard();

        // The update action uses a custom action view, so clicks are taken on its layout rather
        // than through onOptionsItemSelected.
        LinearLayout ll = (LinearLayout) MenuItemCompat.getActionView(item).findViewById(R.id.ll_update_menu);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideSoftKeyboard();
                String newname = et_usernamechange.getText().toString().trim();
                String oldname = mPref.getStringPrefValue("user_display_name");
                // An unchanged name blocks the update even if the email was edited. For example, a
                // stored "Ann" and a field holding " Ann " match after the trim.
                if (newname.equals(oldname)) {
                    et_usernamechange.setError("The user name is same as old one");
                } else {

                    boolean flag = updateValidation();
                    if (flag == true) {
                        // An empty email passes validation but needs confirmation: Yes sends the
                        // update, and No only closes the dialog.
                        if (_mEmail.equals("")) {


                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserProfileActivity.this);
                            alertDialogBuilder.setTitle("Email is empty!!");
                            alertDialogBuilder.setMessage("Are you sure you want to continue?");
                            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    serverMetod();
                                }
                            });

                            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });


                            alertDialogBuilder.create();
                            alertDialogBuilder.show();
                        } else {
                            serverMetod();
                        }
                    }
                }
            }
        });
        return true;
    }

    public boolean updateValidation() {

        // Returns true only when the name passes validateFullName and the email is either empty or
        // matches the platform email pattern. On failure, the error is set on the field that
        // failed.
        boolean flag = false;
        InputValidatorNew validator = new InputValidatorNew(UserProfileActivity.this);
        // createJsonToChangeProfile reads these fields later, so this method must run first. The
        // name is stored untrimmed here, while the menu's same-name check trims it.
        _mLastName = et_usernamechange.getText().toString();
        _mEmail = et_emailchange.getText().toString();

        String status = validator.validateFullName(et_usernamechange.getText().toString());
        if (status != null) {
            et_usernamechange.setError(status);
            et_usernamechange.setFocusable(true);
            et_usernamechange.requestFocus();
        } else if (_mEmail.equals("")) {
            flag = true;
        } else {
            if (!isValidEmail(_mEmail)) {
                String ivalid_email = "Please enter the valid email address";
                et_emailchange.setError(ivalid_email);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public JSONObject createJsonToChangeProfile() {

        JSONObject jsobj = new JSONObject();

        // If a put fails, the error is only logged and the object is returned with whatever keys
        // were already set.
        try {

            jsobj.put("display_name", _mLastName);
            jsobj.put("email", _mEmail);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsobj;

    }


    public void serverMetod(){
        // With no connection a notice is shown, and neither the loader nor the request is started.
        if (!MyNetworkUtility.checkInternetConnection(this)) {
            showPopUpForInternetConnection();
            return;
        }
        JSONObject profile = createJsonToChangeProfile();
        // optString returns an empty string for a missing key, so the user object gets "" rather
        // than null from here.
        final String displayName = profile.optString("display_name");
        final String email = profile.optString("email");
        WiSeCloudUser user = new WiSeCloudUser();
        // Id, user name and type come from preferences so the edit targets the signed-in user;
        // only the display name and email come from the form.
        user.setUserId(mPref.getLongPrefValue("user_id"));
        user.setUserName(mPref.getStringPrefValue("user_name"));
        user.setUserType(mPref.getIntegerPrefValue("user_type"));
        user.setUserDisplayName(displayName);
        user.setUserEmailId(email);
        DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
        new CloudUserManager(this).editUser(user, new UserEditCallBack() {
            @Override
            public void onUserEditSuccess(WiSeCloudResponse response) {
                DisplayInfo.dismissLoader(UserProfileActivity.this);
                // Preferences change only on success, so after a failed edit the old name stays
                // stored and the same-name check still compares against it.
                mPref.setStringPrefValue("user_display_name", displayName);
                mPref.setStringPrefValue("user_email", email);
                DisplayInfo.showToast(UserProfileActivity.this, response.getStatusMessage());
            }

            @Override
            public void onUserEditFailed(DashBoardFetchError error) {
                DisplayInfo.dismissLoader(UserProfileActivity.this);
                DisplayInfo.showToast(UserProfileActivity.this, error.getErrorMessage());
            }

            // This screen needs no database fetch, so the method is left empty.
            @Override
            public void onFetchUsersFromDatabase() {
            }
        });
    }



    public void showPopUpForInternetConnection() {
        AlertDialog.Builder alert = new AlertDialog.Builder(UserProfileActivity.this);
        alert.setMessage(R.string.network_error);
        // The OK handler is empty because pressing an AlertDialog button already closes the
        // dialog.
        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alert.create();
        alert.show();
    }

    @Override
    public void hideSoftKeyboard() {

        // getCurrentFocus can return null when no view has focus, and the window token comes from
        // it, so the call is skipped in that case.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
