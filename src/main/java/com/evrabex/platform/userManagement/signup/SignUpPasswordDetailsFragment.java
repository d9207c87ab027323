/*
 * Final sign-up page: it collects the password and its confirmation, validates them, stores them
 * in the SignUpDTO shared with SignUpActivity, and then asks the activity to perform the sign-up.
 * Pressing Enter in the confirm field triggers the finish button, and the previous button goes
 * back a page. onResume clears field errors and refocuses the password field. The visibility-hint
 * overrides run the same reset whenever the pager reads or changes this page's visibility.
 */
package com.evrabex.platform.userManagement.signup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evrabex.platform.R;
import com.evrabex.platform.utility.InputValidatorNew;

public class SignUpPasswordDetailsFragment extends Fragment
{
    private EditText et_password,et_confirmPassword;
    private Button btn_finish;

    private SignUpActivity mSignUp;
    private SignUpDTO mSignUpDTO;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_third_page, container, false);

        // Final so the click listener can call doSignUp on the host activity.
        final SignUpActivity signUp = (SignUpActivity)getActivity();

        et_password = v.findViewById(R.id.et_password);
        et_password.requestFocus();

        mSignUpDTO = signUp.getModel();
        mSignUp=(SignUpActivity)getActivity();

        et_confirmPassword = v.findViewById(R.id.et_confirm_password);
        btn_finish = v.findViewById(R.id.btn_finish);
        Button btn_previousPage = v.findViewById(R.id.btn_previous_thirdPage);
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // The values are copied into the model before doSignUp so the activity submits
                // what was just entered.
                boolean valid = validateFields();
                if(valid)
                {
                    setUpSignUpValidation();
                    signUp.doSignUp();

                }
            }
        });

        et_confirmPassword.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                // Reacting only to ACTION_DOWN gives one click per Enter press instead of one for
                // the down event and one for the up event.
                if(keyEvent.getAction()==KeyEvent.ACTION_DOWN)
                {
                    if(keyCode==KeyEvent.KEYCODE_ENTER)
                    {
                        btn_finish.performClick();
                    }
                }
                // Returning false leaves the key event for normal handling as well.
                return false;
            }
        });

        btn_previousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return v;
    }

    @Override
    public boolean getUserVisibleHint()
    {
        onResume();
        return super.getUserVisibleHint();
    }

    /**
     * Can run before onCreateView, which is why onResume checks the views for null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        onResume();
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onResume()
    {
        // The fields are null until onCreateView has run.
        if(et_confirmPassword !=null)
        {
            et_confirmPassword.setError(null);
            et_password.setError(null);
            // Focus is requested a few milliseconds later through the view's message queue rather
            // than immediately.
            et_password.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    et_password.requestFocus();
                }
            },5);

        }
        super.onResume();
    }
    /**
     * function used to save data until the signup is done.
     */
    private void setUpSignUpValidation()
    {
        String mPassword = et_password.getText().toString();
        String mCPassword = et_confirmPassword.getText().toString();

        mSignUpDTO.setPassword(mPassword);
        mSignUpDTO.setCPassword(mCPassword);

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
        String passwordError = null;
        String confirmPasswordError = null;
        InputValidatorNew inputValidator = new InputValidatorNew(getActivity());


        // Both checks run, but only one error is shown: a password error takes priority over a
        // confirmation error.
        passwordError = inputValidator.validatePassword(et_password.getText().toString());
        confirmPasswordError = inputValidator.validateConfirmPassword(et_confirmPassword.getText().toString(), et_password.getText().toString());
        if(passwordError!=null)
        {

            et_password.setError(passwordError);
            et_password.setFocusable(true);
            et_password.requestFocus();
            result = false;
        }
        else if(confirmPasswordError!=null)
        {

            et_confirmPassword.setError(confirmPasswordError);
            et_confirmPassword.setFocusable(true);
            et_confirmPassword.requestFocus();
            result = false;
        }

        return result;
    }

}
