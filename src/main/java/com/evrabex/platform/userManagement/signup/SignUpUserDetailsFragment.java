/*
 * Runs one page of a multi-page sign-up flow hosted by SignUpActivity: it collects a username and
 * a display name and writes them into the activity's shared SignUpDTO on every edit, so the other
 * pages see current values. A "User Id : name@org" preview joins the typed username with the
 * organization name already in the DTO. The next button validates and moves the pager to position
 * 2; the previous button uses the activity's back handling.
 */
package com.evrabex.platform.userManagement.signup;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.utility.InputValidatorNew;

public class SignUpUserDetailsFragment extends Fragment {
    private Button btn_next,btn_prev;
    private EditText et_user_displayInfo,et_username;
    private SignUpDTO mSignUpDTO;
    private SignUpActivity mSignUp;
    TextInputLayout til_organization,til_userDisplayName,til_userName;
    TextView tv_userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_first_page,
                container, false);

        et_user_displayInfo = view.findViewById(R.id.et_user_displayInfo);
        et_user_displayInfo.setNextFocusDownId(R.id.next_key);
        til_organization = view.findViewById(R.id.til_orgName);
        til_userDisplayName = view.findViewById(R.id.til_displayName);
        til_userName = view.findViewById(R.id.til_userName);
        tv_userId = view.findViewById(R.id.tv_userId);

        // The cast requires the fragment to be hosted by SignUpActivity; the DTO fetched here is
        // the object later written back through setSignUpModel.
        mSignUp = (SignUpActivity) getActivity();
        mSignUpDTO = mSignUp.getModel();
        et_username = view.findViewById(R.id.et_username);
        et_username.setError(null);
        btn_prev = view.findViewById(R.id.btn_previous);
        tv_userId.setVisibility(View.GONE);
        et_username.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit clears the previous validation error on the field.
                et_username.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editText) {
                // Syncing on every edit keeps the shared DTO current even if the user leaves this
                // page with back instead of next.
                setUpSignUpValues();

                if (!TextUtils.isEmpty(et_username.getText().toString())){
                    tv_userId.setVisibility(View.VISIBLE);
                    // For example, username "sam" with organization "acme" gives "User Id :
                    // sam@acme".
                    tv_userId.setText("User Id : "+et_username.getText().toString()+"@"+mSignUpDTO.getOrgName());
                }else {
                    tv_userId.setVisibility(View.GONE);
                }

            }
        });

        et_user_displayInfo.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                et_user_displayInfo.setError(null);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editText) {
                setUpSignUpValues();
            }
        });

        // Pressing Enter in the display-name field triggers next; returning false still lets the
        // key event reach other handlers.
        et_user_displayInfo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // btn_next is assigned later in onCreateView, but key events only
                            // arrive after onCreateView returns, so it is set by then.
                            btn_next.performClick();
                            return false;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        btn_next = view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Boolean valid = validateFields();
                if (valid){
                    setUpSignUpValues();
                    mSignUp.setPagerPosition(2);
                }
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });

        return view;
    }

    private void setUpSignUpValues(){

        String mUserName = et_username.getText().toString();
        String mFullName = et_user_displayInfo.getText().toString();
        mSignUpDTO.setUsername(mUserName);
        mSignUpDTO.setFullName(mFullName);

        mSignUp.setSignUpModel(mSignUpDTO);


    }

    /**
     * Unlike the single screen, both checks run and each field gets its own error. When both fail,
     * the username field requests focus last and keeps it. The username is checked with
     * validateUserNameForLogin.
     */
    private boolean validateFields() {
        InputValidatorNew iValidatorNew = new InputValidatorNew(getActivity());

        String fullNameError = iValidatorNew.validateFullName(et_user_displayInfo.getText()
                .toString());

        String userNameError = iValidatorNew.validateUserNameForLogin(et_username
                .getText().toString());

        boolean status = true;

        if (fullNameError != null) {
            et_user_displayInfo.setError(fullNameError);
            et_user_displayInfo.setFocusable(true);
            et_user_displayInfo.requestFocus();
            status = false;
        }
        if (userNameError != null) {
            et_username.setError(userNameError);
            et_username.setFocusable(true);
            et_username.requestFocus();
            status = false;
        }

        return status;
    }
}
