/*
 * Collects the organization name on the first sign-up page and confirms with the server that it is
 * free before moving on. Every edit is copied into the SignUpDTO shared through the host
 * SignUpActivity, so values survive page changes. Tapping Next validates the name locally, then
 * calls SignUpInteractor.checkSubOrganization. If the name is free the pager moves to position 1;
 * otherwise the field shows an error. Server callbacks are moved onto the UI thread before they
 * touch views, and the scanner icon opens QrScannerActivity.
 */
package com.evrabex.platform.userManagement.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.organization.checkname.WiSeCloudCheckSubOrganizationResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.views.DisplayInfo;

public class SignUpOrganizationDetailsFragment extends Fragment {

    private EditText et_orgName;
    private EditText et_userKey;
    TextInputLayout til_organization, til_userDisplayName, til_userName;
    private Button btn_next;
    private SignUpActivity mSignUp;
    private SignUpDTO mSignUpDTO;
    ImageView iv_scanner;
    private static final String GRID_FRAGMENT_TAG = "gridFragment";
    private static final String QR_FRAGMENT_TAG = "qrFragment";


    private static final int MY_PERMISSION_CAMERA = 1020;

    String userKey = "abcdefgh";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_organization_page, container, false);

        til_organization = v.findViewById(R.id.til_orgName);
        til_userDisplayName = v.findViewById(R.id.til_displayName);
        til_userName = v.findViewById(R.id.til_userName);
        iv_scanner = v.findViewById(R.id.iv_scanner);

        // The host must be a SignUpActivity; the model is the activity's shared instance, which
        // later pages also read.
        mSignUp = (SignUpActivity) getActivity();
        mSignUpDTO = mSignUp.getModel();

        et_orgName = v.findViewById(R.id.et_organizationName);
        et_orgName.requestFocus();


        et_userKey = v.findViewById(R.id.et_userKey);
        // The user-key field is hidden, but its text is still copied into the model by
        // setUpSignUpValues.
        et_userKey.setVisibility(View.GONE);

        et_userKey.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Clears any earlier error as soon as the user starts editing.
                et_userKey.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Syncs the model on every edit, so the latest text is stored even if the user
                // never presses Next.
                setUpSignUpValues();

                if (!TextUtils.isEmpty(et_orgName.getText().toString()))
                {

                }

            }
        });

        et_orgName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                et_orgName.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

                setUpSignUpValues();

                if (!TextUtils.isEmpty(et_orgName.getText().toString()))
                {

                }
            }
        });

        iv_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), QrScannerActivity.class);
                startActivity(i);
            }
        });

        btn_next = v.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // The server check runs only after local validation passes.
                Boolean valid = validateFields();
                if (valid)
                {
                    checkOrganizationNameExistInServer();
                }
            }
        });
        return v;
    }
    private void checkOrganizationNameExistInServer(){
        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(final WiSeCloudRequest request, final WiSeCloudResponse response) {
                // The fragment may be detached by the time the server answers; in that case the
                // result is dropped.
                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            DisplayInfo.dismissLoader(getActivity());
                            WiSeCloudCheckSubOrganizationResponse res = (WiSeCloudCheckSubOrganizationResponse) response;
                            // A name that does not exist on the server is free to use, so the
                            // values are saved and the pager advances to the next page.
                            if (!res.isExist()) {

                                setUpSignUpValues();
                                mSignUp.setPagerPosition(1);
                            } else {

                                // The name is taken, so the user stays on this page with an error
                                // on the field.
                                et_orgName.setError(getString(R.string.org_name_exist));
                                et_orgName.requestFocus();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(final WiSeCloudRequest request, final WiSeCloudError error) {
                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            DisplayInfo.dismissLoader(getActivity());
                            DisplayInfo.showToast(getActivity(), error.getErrorMessage());

                        }
                    });
                }
            }
        };


        // The loader is shown only when a connection exists; without one, an alert is shown and no
        // request is made.
        if(MyNetworkUtility.checkInternetConnection(getActivity())){
            DisplayInfo.showLoader(getActivity(),getString(R.string.msg_pleaseWait));
            // A null view works here because the organization-check path never calls the view;
            // only doSignUp and the CALL_SIGNUP registration path do.
            SignUpInteractor interactor = new SignUpInteractor(mSignUpDTO,null,getActivity());
            interactor.checkSubOrganization(et_orgName.getText().toString(), callback);

        }else{
            GeneralAlert.showAlert(getActivity(),getString(R.string.error_msg_noInternetConnectivity));
        }
    }
    /**
     * function used to save data until the signup is done so validation information transfer with out any data loss.
     */
    private void setUpSignUpValues()
    {
        // Reads both fields and writes them into the shared model, then hands the model back to
        // the activity.
        String mOrgName = et_orgName.getText().toString();
        String userKey = et_userKey.getText().toString();

        mSignUpDTO.setUserKey(userKey);
        mSignUpDTO.setOrgName(mOrgName);
        mSignUpDTO.setUserKey(userKey);

        mSignUp.setSignUpModel(mSignUpDTO);
    }
    /**
     * This method will validate input fields from user
     *
     * @return true : if everything is valid, false : if anything is not valid
     */
    private boolean validateFields()
    {
        boolean result = true;
        String strResult = null;

        InputValidatorNew inputValidator = new InputValidatorNew(getActivity());

        // The validator returns null for a valid name, or otherwise the message to show.
        strResult = inputValidator.validateOrganizationName(et_orgName.getText().toString());
        if (strResult != null)
        {
            et_orgName.setFocusable(true);
            et_orgName.requestFocus();
            et_orgName.setError(strResult);
            result = false;
        }



        return result;
    }
}
