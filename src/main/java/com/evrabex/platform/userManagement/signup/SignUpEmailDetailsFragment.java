/*
 * Shows the email page of the sign-up wizard and writes the address into the model shared with
 * SignUpActivity. On creation it prefills the field from the first device account whose name
 * passes email validation. Next validates the field, stores the trimmed address and moves the
 * pager to the password page. Enter on the field acts as Next, and Previous hands off to the
 * activity's back handling.
 */
package com.evrabex.platform.userManagement.signup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evrabex.platform.R;
import com.evrabex.platform.utility.InputValidatorNew;

/**
 * SignUpEmailDetailsFragment handle the ui part to get email details from the user
 */

public class SignUpEmailDetailsFragment extends Fragment {
    private EditText et_email;
    private Button btn_next_secondPage;
    /**
     * This is the same object the activity returns from getModel, so setEmail changes the
     * activity's model directly.
     */
    private SignUpDTO mSignUpDTO;
    private InputValidatorNew validator;
    private SignUpActivity mSignUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_page, container, false);
        et_email = view.findViewById(R.id.et_email);
        et_email.setNextFocusDownId(R.id.next_key_email);
        btn_next_secondPage = view.findViewById(R.id.btn_next_secondPage);
        final Button btn_previous_secondPage = (Button) view
                .findViewById(R.id.btn_previous_secondPage);
        mSignUp = (SignUpActivity) getActivity();

        mSignUpDTO = mSignUp.getModel();
        AccountManager accManager = AccountManager.get(getActivity());
        Account[] acc = accManager.getAccounts();
        // With no accounts the loop is skipped and the field keeps its current text.
        String myEmail = et_email.getText().toString();

        for (Account anAcc : acc) {
            myEmail = anAcc.name;
            validator = new InputValidatorNew(getActivity());
            String validate_email = validator.validateEmail(myEmail);
            if (validate_email == null)
                break;
            else
                myEmail = "";

        }
        et_email.setText(myEmail);
        // The prefilled value is stored at once, so the model holds an email even if Next is never
        // pressed.
        mSignUpDTO.setEmail(myEmail);
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only pushes the shared model back to the activity; the typed text is not copied
                // into the model until Next is pressed.
                setUpSignUpValidation();
            }
        });
        et_email.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    btn_next_secondPage.performClick();
                }
                // Returning false leaves the key to the field's normal handling after Next has
                // run.
                return false;
            }
        });

        btn_next_secondPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean valid = validateFields();
                if (valid) {
                    // Validation ran on the raw text, but the stored value has leading and
                    // trailing spaces removed.
                    mSignUpDTO.setEmail(et_email.getText().toString().trim());
                    setUpSignUpValidation();
                    // Position 3 is the password page; moving there runs the activity's email
                    // check in onPageSelected.
                    ViewPager viewPager = mSignUp.setPagerPosition(3);
                    viewPager.getAdapter().notifyDataSetChanged();

                }
            }
        });

        btn_previous_secondPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    private void setUpSignUpValidation() {
        mSignUp.setSignUpModel(mSignUpDTO);
    }

    /**
     * Returns true only when the validator returns null; on failure it focuses the field and shows
     * the validator's message as its error.
     */
    private boolean validateFields() {
        boolean validateFlag = true;
        validator = new InputValidatorNew(getActivity());
        String email = et_email.getText().toString();
        String validate_email = validator.validateEmail(email);
        if (validate_email != null) {
            validateFlag = false;
            et_email.setFocusable(true);
            et_email.requestFocus();
            et_email.setError(validate_email);
        }

        return validateFlag;
    }

}
