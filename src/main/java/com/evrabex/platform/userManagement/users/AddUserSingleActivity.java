/*
 * Single-screen form that creates a new user or edits one stored locally, then sends the result to
 * the cloud through CloudUserManager. onCreate reads the last-used sub-organization and, when a
 * "userName" extra is present, loads that user and switches to edit mode; initializeWidgets then
 * fills or decorates the fields to match. Tapping next runs validate(), which checks the inputs
 * and, only when every check passes, writes them into mUserModel, so createUser always sends a
 * model filled by the latest successful validation. New users must also pass a server-side name
 * check in checkUserName first. Each cloud callback re-enables the button, dismisses the loader,
 * shows a message and closes the screen.
 */
package com.evrabex.platform.userManagement.users;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.user.create.WiSeCloudCreateUserResponse;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.userManagement.users.db.UserDbManager;
import com.evrabex.platform.userManagement.users.interfaces.UserCreateCallBack;
import com.evrabex.platform.userManagement.users.interfaces.UserEditCallBack;
import com.evrabex.platform.userManagement.users.interfaces.UserNameCheckCallback;
import com.evrabex.platform.utility.AppConstants;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.TextDrawable;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;

import java.util.ArrayList;

public class AddUserSingleActivity extends BaseActivity implements View.OnClickListener, UserCreateCallBack, UserEditCallBack {


    TextView tvNext, tvPrev, tv_heading;
    WiSeCloudSubOrganization mSubOrganization;

    public boolean isEditPage = false;
    private int userType =-1;
    public WiSeCloudUser mUserModel = new WiSeCloudUser();
    Context mContext;

    public EditText etUserName, etMailId, etPassword, etConfirmPassword, etFirstName, etLastName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_create_user_fragment_second);
        setUpToolBar("Add User");
        mContext = this;
        // Every user created from this screen gets this fixed type, which createUser copies onto
        // the model.
        userType = AppConstants.BRIDGE_USER;

        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        // The sub-organization is read in both modes because validate() builds the user's
        // organization details from its ids.
        mSubOrganization = mOrganizationInteractor.getLastSubOrganization();
        if (getIntent().getStringExtra("userName") != null) {
            setUpToolBar("Edit User");
            String userName = getIntent().getStringExtra("userName");
            mUserModel = new UserDbManager(mContext).getUserModel(userName, mSubOrganization.getSubOrgCloudId());
            if (mUserModel != null) {
                isEditPage = true;
            } else {
                // finish() does not stop the rest of onCreate, but isEditPage stays false, so the
                // widgets are set up as for a new user.
                finish();
            }
        }
        initializeWidgets();
        registerListeners();
    }

    public void initializeWidgets() {
        tvNext = findViewById(R.id.tv_next);
        tvPrev = findViewById(R.id.tv_prev);
        tv_heading = findViewById(R.id.userdetails_heading);

        etUserName = findViewById(R.id.wet_user_name);
        etMailId = findViewById(R.id.et_mail_id);
        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        etFirstName = findViewById(R.id.et_first_name);
        etLastName = findViewById(R.id.et_last_name);

        tvPrev.setVisibility(View.GONE);
        if (isEditPage) {

            tvNext.setText(getString(R.string.edit));
            tv_heading.setText("Edit user details");
            etUserName.setText(mUserModel.getUserName());
            etFirstName.setText(mUserModel.getUserDisplayName());
            etMailId.setText(mUserModel.getUserEmailId());

        } else {
            tvNext.setText(getString(R.string.save) );
            tv_heading.setText("Enter user details");

        }
        // In edit mode the stored name cannot be changed. New users instead see the organization
        // suffix drawn inside the name field, because the typed value holds only the local part.
        if (isEditPage)
            etUserName.setEnabled(false);
        else {

            new CloudOrganizationInteractor(this);
            String organizationName = new WiSeSharePreferences(this).getStringPrefValue("organization_name");
            String displayOrgName = "@" + organizationName;

            // Long organization names are cut to eight characters, counting the "@". For example,
            // "engineering" (11 characters) becomes "@engineering" and is shown as "@enginee...".
            // Names of 10 characters or fewer are shown in full.
            if (organizationName.length() > 10) {
                displayOrgName = displayOrgName.substring(0, 8) + "...";
            }
            etUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, getTextDrawable(displayOrgName), null);
        }

        // A stored user whose sync status is -1 gets the name field re-enabled and cleared, so a
        // name must be typed again. validate() then rebuilds the full name from it.
        if (isEditPage && mUserModel.getSyncStatus() == -1) {
            etUserName.setEnabled(true);
            etUserName.setText("");
        }
    }

    public Drawable getTextDrawable(String text) {
        return new TextDrawable(getResources(), text);

    }

    public void registerListeners() {
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Edit mode skips the server name check; validate() fills the model from the
                // typed values before it is sent.
                if (isEditPage) {
                    if (validate())
                        createUser(mUserModel);
                } else {
                    if (validate()) {
                        checkUserName(etUserName.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    public void checkUserName(String userName) {

        // The result arrives asynchronously. A free name goes on to creation with the model that
        // validate() has already filled, while a taken name is marked on the field and nothing is
        // sent.
        UserNameCheckCallback callback = new UserNameCheckCallback() {
            @Override
            public void onUserNameCheckSuccess(boolean isExist) {
                DisplayInfo.dismissLoader(AddUserSingleActivity.this);

                if (isExist) {
                    etUserName.setTextColor(Color.RED);
                    etUserName.setError("User name already exist");
                } else
                    createUser(mUserModel);

            }

            @Override
            public void onUserNameCheckFailed(DashBoardFetchError error) {
                DisplayInfo.dismissLoader(AddUserSingleActivity.this);
                DisplayInfo.showToast(AddUserSingleActivity.this, error.getErrorMessage());
            }
        };
        // The loader is shown only when a request is actually made. Offline, an alert appears and
        // neither callback runs.
        if (MyNetworkUtility.checkInternetConnection(this)) {
            DisplayInfo.showLoader(this, getResources().getString(R.string.msg_pleaseWait));
            new CloudUserManager(this).checkUserName(userName, callback);
        } else {
            GeneralAlert.showAlert(this, getString(R.string.error_msg_noInternetConnectivity));
        }
    }


    /**
     * All error strings are computed up front, but only the first one in the order name, full
     * name, email, password, confirm password is shown, and focus moves to that field. The model
     * is changed only when the result is true.
     */
    private boolean validate() {

        boolean isValid = false;
        String userName= etUserName.getText().toString();

        WiSeDeviceDbManager manager=new WiSeDeviceDbManager(this);
        InputValidatorNew validator = new InputValidatorNew(this);
        String userNameError = validator.validateUserName(userName);
        if(isEditPage){
          // In edit mode the stored name includes the organization suffix, so only the part before
          // the first "@" is validated. For example, "alice@acme" is checked as "alice".
          String usernameWithOutOrgName=userName.split("@")[0];
         userNameError = validator.validateUserName(usernameWithOutOrgName);
        }

        String emailError = validator.validateEmail(etMailId.getText().toString());
        // The password and its confirmation are checked in edit mode as well, and the model's
        // password is replaced on every successful save.
        String passwordError = validator.validatePassword(etPassword.getText().toString());
        String fullNameError = validator.validateFullName(etFirstName.getText().toString());
        String confirmPasswordError = validator.validateConfirmPassword(etPassword.getText().toString(), etConfirmPassword.getText().toString());

        // For new users, a name already known to the local device database fails at once, before
        // any field error is shown.
        if(!isEditPage){
            if(manager.checkUserNameExist(userName)){
                etUserName.setError("User name already exist");
                return  isValid;
            }
        }

        if(userNameError!=null){
            etUserName.setError(userNameError);
        }else if(fullNameError!=null) {
            etFirstName.setError(fullNameError);
            etFirstName.setFocusable(true);
            etFirstName.requestFocus();
        }else if(emailError!=null) {
            etMailId.setError(emailError);
            etMailId.setFocusable(true);
            etMailId.requestFocus();
        }else if(passwordError!=null) {
            etPassword.setError(passwordError);
            etPassword.setFocusable(true);
            etPassword.requestFocus();
        }else if(confirmPasswordError!=null) {
            etConfirmPassword.setError(confirmPasswordError);
            etConfirmPassword.setFocusable(true);
            etConfirmPassword.requestFocus();
        }else{
            isValid=true;
            mUserModel.setUserStatus(AppConstants.ACTIVE_USER);
            // Only the hash from Utils.hashString is kept on the model, never the typed password.
            mUserModel.setUserPassword(Utils.hashString(etPassword.getText().toString()));
            // Trimming drops the joining space when a part is empty. For example, "Ann" with an
            // empty last name becomes "Ann " and then "Ann".
            mUserModel.setUserDisplayName((etFirstName.getText().toString()+" "+etLastName.getText().toString()).trim());
            mUserModel.setUserEmailId(etMailId.getText().toString());


            if(!isEditPage){
                String organizationName = new WiSeSharePreferences(this).getStringPrefValue("organization_name");
                mUserModel.setOrganizationName(organizationName);
                // The typed local name is stored twice: as the full name with "@" plus the
                // organization name from preferences, and alone through setName.
                mUserModel.setUserName(etUserName.getText().toString() + "@" + organizationName);
                mUserModel.setName(etUserName.getText().toString());
            } else if (mUserModel.getSyncStatus() == -1) {
                // A re-entered name replaces the stored one, built the same way as for a new user.
                String organizationName = new WiSeSharePreferences(this).getStringPrefValue("organization_name");
                String localName = userName.split("@")[0];
                mUserModel.setUserName(localName + "@" + organizationName);
                mUserModel.setName(localName);
            }

            // Any existing organization details are replaced by a single entry that links the user
            // to the current sub-organization under its root organization, with permission id 10.
            ArrayList<WiSeCloudUser.OrganizationDetails> models = new ArrayList<>();
            WiSeCloudUser.OrganizationDetails model = new WiSeCloudUser.OrganizationDetails();

            model.setParentId(mSubOrganization.getRootOrganizationCloudId());
            model.setOrganizationId(mSubOrganization.getSubOrgCloudId());
            model.setPermissionId(10);
            models.add(model);

            mUserModel.setOrganizationDetails(models);
        }
        return isValid;
    }

    //Create User Start
    private void createUser(WiSeCloudUser wiSeCloudUserModel) {
        if (isEditPage) {
            // A negative id, the kind getRandomId assigns, sends an edited user through createUser
            // rather than editUser. In both branches the next button is disabled until a callback
            // re-enables it.
            if (wiSeCloudUserModel.getUserId() < 0) {
                if (MyNetworkUtility.checkInternetConnection(AddUserSingleActivity.this)) {
                    DisplayInfo.showLoader(AddUserSingleActivity.this, getString(R.string.msg_pleaseWait));
                    tvNext.setEnabled(false);
                    new CloudUserManager(AddUserSingleActivity.this).createUser(wiSeCloudUserModel, AddUserSingleActivity.this);
                } else
                    DisplayInfo.showToast(this, getString(R.string.no_internet_connection));
            } else {
                if (MyNetworkUtility.checkInternetConnection(AddUserSingleActivity.this)) {
                    DisplayInfo.showLoader(AddUserSingleActivity.this, getString(R.string.msg_pleaseWait));
                    tvNext.setEnabled(false);
                    new CloudUserManager(AddUserSingleActivity.this).editUser(wiSeCloudUserModel, AddUserSingleActivity.this);
                } else
                    DisplayInfo.showToast(this, getString(R.string.no_internet_connection));
            }

        } else {

            // The id is assigned before the connectivity check, so the model keeps it even when no
            // request is sent.
            wiSeCloudUserModel.setUserId(getRandomId());
            if (MyNetworkUtility.checkInternetConnection(AddUserSingleActivity.this)) {
                DisplayInfo.showLoader(AddUserSingleActivity.this, getString(R.string.msg_pleaseWait), false);
                // The organization name sent with the request is this fixed value, which replaces
                // the preference value stored by validate().
                wiSeCloudUserModel.setOrganizationName("wise");
                wiSeCloudUserModel.setUserType(userType);
                new CloudUserManager(AddUserSingleActivity.this).createUser(wiSeCloudUserModel, AddUserSingleActivity.this);
            } else {
                GeneralAlert.showAlert(AddUserSingleActivity.this, getString(R.string.no_internet_connection));
            }
        }
    }

    //Generate a negative random id that is not already used in the device database
    private long getRandomId() {
        // The random value is negated. If the device database already holds that id, the method
        // calls itself again until it finds an unused one, and each retry opens a new
        // WiSeDeviceDbManager.
        long randomDeviceId = MeshBaseValidator.getRandomValue() * -1;
        WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(this);
        boolean isAssigned = dbManager.checkDuplicateId(randomDeviceId);
        if (isAssigned)
            randomDeviceId = getRandomId();
        return randomDeviceId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    public void onUserCreationSuccess(WiSeCloudResponse response) {
        // The response is cast to the create-user type, and the message shown is the status of its
        // first user model. This assumes the list has at least one entry.
        WiSeCloudCreateUserResponse cloudResponse = (WiSeCloudCreateUserResponse) response;

        tvNext.setEnabled(true);
        DisplayInfo.dismissLoader(this);
        DisplayInfo.showToast(this, cloudResponse.getUserModels().get(0).getStatusMessage());
        finish();
    }




    @Override
    public void onFetchUsersFromDatabase() {

    }

    @Override
    public void onUserEditSuccess(WiSeCloudResponse response) {
        tvNext.setEnabled(true);
        DisplayInfo.dismissLoader(this);
        DisplayInfo.showToast(this, response.getStatusMessage());
        finish();
    }

    @Override
    public void onUserEditFailed(DashBoardFetchError error) {
        // Failures also close the screen, so the form is not kept open for another attempt.
        tvNext.setEnabled(true);
        DisplayInfo.dismissLoader(this);
        DisplayInfo.showToast(this, error.getErrorMessage());
        finish();
    }

    @Override
    public void onUserCreationFailed(DashBoardFetchError error) {
        tvNext.setEnabled(true);
        DisplayInfo.dismissLoader(this);
        DisplayInfo.showToast(this, error.getErrorMessage());
        // This is always non-null inside an instance method, so finish() always runs.
        if (this != null)
            finish();
    }

}
