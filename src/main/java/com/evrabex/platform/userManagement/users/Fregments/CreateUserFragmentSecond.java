/*
 * Second page of the add/edit user flow run by AddUserActivity. It collects the user name, email,
 * password, confirmation and first and last name, then writes them into the activity's shared
 * mUserModel before switching to page 2. Pressing Next builds "name@organization". When creating,
 * that name is sent to a cloud uniqueness check, and the result callback then runs local
 * validation. When editing, validation runs at once. Validation checks the fields in a fixed order
 * and stops at the first failure. onResume refills the fields from mUserModel, and onPause clears
 * every error mark except the one on last name. The organization suffix is drawn as a text image
 * at the right end of the name field.
 */
package com.evrabex.platform.userManagement.users.Fregments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrabex.platform.BaseFragment;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.userManagement.users.AddUserActivity;
import com.evrabex.platform.userManagement.users.CloudUserManager;
import com.evrabex.platform.userManagement.users.interfaces.UserNameCheckCallback;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.TextDrawable;
import com.evrabex.platform.views.WiSeAlertDialog;

public class CreateUserFragmentSecond extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = "CreateUserFragmentSecond";
    EditText etUserName;
    TextView tvNext;
    TextView tvPrev;
    public EditText etMailId;
    public EditText etPassword;
    public EditText etConfirmPassword;
    public EditText etFirstName;
    public EditText etLastName;
    /**
     * Holds the result of the latest cloud name check, set in the success callback before
     * validation runs.
     */
    boolean isExist;
    /**
     * Read from preferences only when creating. In edit mode it stays null, but checkUserName
     * ignores its argument then.
     */
    String organizationName;
    /**
     * When true, Next and the name check go ahead without a connection. Only the positive button
     * of the no-internet dialog sets it.
     */
    boolean proceed;
    ContentLoadingProgressBar pbuserCheck;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate (R.layout.fragment_create_user_fragment_second, container, false);
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated (view, savedInstanceState);
        initializeWidgets (view);
        registerListeners ();
    }

    @Override
    public void initializeWidgets (View v)
    {
        tvNext = ((TextView) v.findViewById (R.id.tv_next));
        tvPrev = ((TextView) v.findViewById (R.id.tv_prev));
        etUserName = ((EditText) v.findViewById (R.id.wet_user_name));
        pbuserCheck = ((ContentLoadingProgressBar) v.findViewById (R.id.pb_user_check));
        etMailId = ((EditText) v.findViewById (R.id.et_mail_id));
        etPassword = ((EditText) v.findViewById (R.id.et_password));
        etConfirmPassword = ((EditText) v.findViewById (R.id.et_confirm_password));
        etFirstName = ((EditText) v.findViewById (R.id.et_first_name));
        etLastName = ((EditText) v.findViewById (R.id.et_last_name));

        // Assumes the host is AddUserActivity. Its isEditPage flag decides whether the name is
        // locked or gets the organization suffix.
        AddUserActivity activity = (AddUserActivity) getActivity ();
        if (activity.isEditPage)
        {
            etUserName.setEnabled (false);
        }
        else
        {
            CloudOrganizationInteractor organizationInteractor = new CloudOrganizationInteractor (getActivity ());
            organizationInteractor.getLastSubOrganization ();
            organizationName = new WiSeSharePreferences (getActivity ()).getStringPrefValue ("organization_name");
            String displayOrgName = "@" + organizationName;
            // The length test uses the bare name, but the cut applies to the "@"-prefixed text.
            // For example, "engineering" (11 chars) becomes "@enginee...", while "sales" shows as
            // "@sales".
            if (organizationName.length () > 10)
                displayOrgName = displayOrgName.substring (0, 8) + "...";
            etUserName.setCompoundDrawablesWithIntrinsicBounds (null, null, getTextDrawable (displayOrgName), null);

        }
        if (activity.isEditPage)
        {
            // A record with sync status -1 gets its name field unlocked and emptied, so the name
            // must be typed again. updateWindow skips refilling it in this case.
            if (activity.mUserModel.getSyncStatus () == -1)
            {
                etUserName.setEnabled (true);
                etUserName.setText ("");
            }
        }
    }

    @Override
    public void registerListeners ()
    {
        // Rejects input containing surrogate characters (e.g. emoji)
        InputFilter EMOJI_FILTER = new InputFilter ()
        {
            @Override
            public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {

                for (int index = start; index < end; index++)
                {
                    int type = Character.getType (source.charAt (index));

                    if (type == Character.SURROGATE)
                    {
                        return "";
                    }
                }
                return null;
            }
        };


        // The filters run in array order: surrogates are rejected first, then the text is capped
        // at 32 chars.
        etUserName.setFilters (new InputFilter[]{EMOJI_FILTER, new InputFilter.LengthFilter (32)});

        etUserName.addTextChangedListener (new TextWatcher ()
        {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged (Editable s)
            {
                // Resets the red colour set when a name was reported as taken.
                etUserName.setTextColor (getResources ().getColor (R.color.black));
                // Text size shrinks with length: 0 to 13 chars use 16, 14 to 22 use 15, and 23 to
                // 32 use 13.
                if (s.toString ().length ()> 13 && s.toString ().length () < 23)
                {
                    etUserName.setTextSize (15.0f);
                }
                else if (s.toString ().length () >= 23)
                {
                    etUserName.setTextSize (13.0f);
                }
                else
                {
                    etUserName.setTextSize (16.0f);
                }
            }
        });
        tvPrev.setOnClickListener (this);
        tvNext.setOnClickListener (this);
    }

    @Override
    public void onResume ()
    {
        super.onResume ();
        updateWindow ();
    }

    @Override
    public void onPause ()
    {
        super.onPause ();
        // Clears the error marks so they are not shown when the page is revisited. Last name has
        // no validator, so it never carries an error.
        etUserName.setError (null);
        etMailId.setError (null);
        etPassword.setError (null);
        etConfirmPassword.setError (null);
        etFirstName.setError (null);
    }

    @Override
    public void onClick (View v)
    {
        switch (v.getId ())
        {
            case R.id.tv_next:
                // checkUserName repeats this same connection test before calling the cloud.
                if (MyNetworkUtility.checkInternetConnection (getActivity ()) || proceed)
                {
                    // The checked name is the full stored form, for example "john" becomes
                    // "john@acme".
                    checkUserName (etUserName.getText ().toString () + "@" + organizationName);
                }
                else
                {
                    DisplayInfo.showToast (getActivity (), getString (R.string.no_internet_connection));
                }
                break;
            case R.id.tv_prev:
                // Called directly so the error marks are cleared before going back to page 0.
                onPause ();
                ((AddUserActivity) getActivity ()).changePage (0);
                break;
        }
    }

    /**
     * The callbacks reach userNameValidation only through this method.
     */
    private void validateFields ()
    {
        userNameValidation ();
    }

    private void userNameValidation ()
    {
        String userName = etUserName.getText ().toString ();
        AddUserActivity activity = (AddUserActivity) getActivity ();

        // All validators run up front, but only the first failing check in the chain below shows
        // its error.
        WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager (getActivity ());
        WiSeSharePreferences prefs = new WiSeSharePreferences (getActivity ());
        InputValidatorNew validator = new InputValidatorNew (getActivity ());
        String userNameError = validator.validateUserName (userName);
        String emailError = validator.validateEmail (etMailId.getText ().toString ());
        String passwordError = validator.validatePassword (etPassword.getText ().toString ());
        String fullNameError = validator.validateFullName (etFirstName.getText ().toString ());
        String confirmPasswordError = validator.validateConfirmPassword (etPassword.getText ().toString (), etConfirmPassword.getText ().toString ());

        // The local database check runs only when creating. It empties the field so the taken name
        // has to be retyped.
        if (!activity.isEditPage && dbManager.checkUserNameExist (userName))
        {
            etUserName.setText ("");
            etUserName.setError ("User name already exist");
        }
        else if (userNameError != null)
        {
            etUserName.setText ("");
            etUserName.setError (userNameError);

        }
        else if (userName.contains ("@"))
        {
            etUserName.setText ("");
            etUserName.setError ("Special character not allowed");
        }
        else if (isExist)
        {
            etUserName.setTextColor (Color.RED);
            etUserName.requestFocus ();
            etUserName.setError ("User name already exist");
        }
        else if (emailError != null)
        {
            etMailId.setError (emailError);
            // The field is made focusable before requestFocus so the focus request can take
            // effect.
            etMailId.setFocusable (true);
            etMailId.requestFocus ();
        }
        else if (passwordError != null)
        {
            etPassword.setError (passwordError);
            etPassword.setFocusable (true);
            etPassword.requestFocus ();
        }
        else if (confirmPasswordError != null)
        {
            etConfirmPassword.setError (confirmPasswordError);
            etConfirmPassword.setFocusable (true);
            etConfirmPassword.requestFocus ();
        }
        else if (fullNameError != null)
        {
            etFirstName.setError (fullNameError);
            etFirstName.setFocusable (true);
            etFirstName.requestFocus ();
        }
        else
        {
            // On success the user is marked with status 1. The display name joins first and last
            // name and trims it, so "Ann" with an empty last name gives "Ann".
            activity.mUserModel.setUserStatus (1);
            activity.mUserModel.setUserPassword (etPassword.getText ().toString ());
            activity.mUserModel.setUserDisplayName ((etFirstName.getText ().toString () + " " + etLastName.getText ().toString ()).trim ());
            activity.mUserModel.setUserEmailId (etMailId.getText ().toString ());
            // Organization and user name are written when creating. An edit keeps the stored name,
            // unless sync status -1 had the name entered again.
            if (!activity.isEditPage)
            {
                String organizationName = new WiSeSharePreferences (getActivity ()).getStringPrefValue ("organization_name");
                activity.mUserModel.setOrganizationName (organizationName);
                activity.mUserModel.setUserName (etUserName.getText ().toString () + "@" + organizationName);
                activity.mUserModel.setName (etUserName.getText ().toString ());
            }
            else if (activity.mUserModel.getSyncStatus () == -1)
            {
                String organizationName = new WiSeSharePreferences (getActivity ()).getStringPrefValue ("organization_name");
                activity.mUserModel.setUserName (etUserName.getText ().toString () + "@" + organizationName);
                activity.mUserModel.setName (etUserName.getText ().toString ());
            }
            // Page index 2 is the organization page, whose Previous button returns to index 1,
            // this page.
            activity.changePage (2);
        }
    }

    private void updateWindow ()
    {
        AddUserActivity activity = (AddUserActivity) getActivity ();

        if (activity != null)
        {
            if (activity.mUserModel != null)
            {
                // Splits the stored name at "@": "john@acme" gives ["john", "acme"]. A name
                // without "@" gives one element and no suffix drawable. getUserName must not
                // return null here.
                String [] userName = activity.mUserModel.getUserName ().split ("@");
                // Skips refilling the name for an edit with sync status -1, so the field emptied
                // in initializeWidgets stays empty.
                if (!activity.isEditPage || activity.mUserModel.getSyncStatus () != -1)
                    etUserName.setText (userName[0]);
                if (userName.length > 1)
                {
                    String displayOrgNameName = "@" + userName[1];
                    if (userName[1].length () > 10)
                        displayOrgNameName = displayOrgNameName.substring (0, 8) + "...";
                    etUserName.setCompoundDrawablesWithIntrinsicBounds (null, null, getTextDrawable (displayOrgNameName), null);
                }
                etMailId.setText (activity.mUserModel.getUserEmailId ());
                etFirstName.setText (activity.mUserModel.getUserDisplayName ());
                // The whole display name is shown in the first-name field with last name empty.
                // Saving joins them again, so "Ann Lee" round-trips unchanged.
                etLastName.setText ("");
                hideSoftKeyboard ();
            }
        }

    }

    /**
     * When editing, runs validation directly. When creating, the inline spinner and the loader are both shown, and both are
     * cleared in either callback. A taken name turns red and stops; a free name runs full
     * validation, which may open page 2. A failed check only clears the indicators.
     */
    public void checkUserName (String userName)
    {
        final AddUserActivity activity = (AddUserActivity) getActivity ();
        if (!activity.isEditPage)
        {
            // The inline spinner appears before the connection test. The offline branch below is
            // what hides it again.
            pbuserCheck.setVisibility (View.VISIBLE);
            UserNameCheckCallback nameCheckCallback = new UserNameCheckCallback ()
            {
                @Override
                public void onUserNameCheckSuccess (boolean isExistUserName)
                {
                    DisplayInfo.dismissLoader (getActivity ());
                    pbuserCheck.setVisibility (View.GONE);
                    // Stores the result before branching, so userNameValidation sees the same
                    // value.
                    isExist = isExistUserName;
                    if (isExistUserName)
                    {
                        etUserName.setTextColor (Color.RED);
                        etUserName.setError ("User name already exist");
                    }
                    else
                    {
                        validateFields ();
                    }
                }

                @Override
                public void onUserNameCheckFailed (DashBoardFetchError error)
                {
                    DisplayInfo.dismissLoader (getActivity ());
                    pbuserCheck.setVisibility (View.GONE);
                }
            };

            if (MyNetworkUtility.checkInternetConnection (getActivity ()) || proceed)
            {
                DisplayInfo.showLoader (getActivity (), getResources ().getString (R.string.msg_pleaseWait));
                // The check is asynchronous, and the result arrives in nameCheckCallback, which
                // clears both the loader and the spinner.
                new CloudUserManager (getActivity ()).checkUserName (userName, nameCheckCallback);
            }
            else
            {
                // Offline without proceed: the spinner is hidden and no check or validation runs.
                pbuserCheck.setVisibility (View.GONE);
            }
        }
        else
        {
            validateFields ();
        }
    }

    /**
     * The Proceed button sets proceed so later checks run offline. Cancel and exit finishes the
     * hosting activity.
     */
    private void showAlertNoInternet ()
    {
        WiSeAlertDialog alertDialog = WiSeAlertDialog.getAlertDialog (getActivity ());
        alertDialog.setTitle ("No Internet Connection");
        alertDialog.setMessage ("There is no internet, user name may conflict if you proceed offline user creation. Do you want to proceed");

        alertDialog.setPositiveButton ("Proceed", new DialogInterface.OnClickListener ()
        {
            @Override
            public void onClick (DialogInterface dialog, int which)
            {
                proceed = true;
            }
        }).setNeutralButton ("Cancel and exit", new DialogInterface.OnClickListener ()
        {
            @Override
            public void onClick (DialogInterface dialog, int which)
            {
                getActivity ().finish ();
            }
        }).create ().show ();

    }

    /**
     * Renders the given text as a drawable, used for the organization suffix in the name field.
     */
    public Drawable getTextDrawable (String text)
    {
        return new TextDrawable (getResources (), text);
    }
}
