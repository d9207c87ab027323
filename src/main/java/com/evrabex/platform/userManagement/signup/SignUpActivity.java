/*
 * Drives a four-page sign-up wizard in a ViewPager, with organization, user, email and password
 * pages in that order. The pages share one SignUpDTO held here, reading it through getModel and
 * writing it back through setSignUpModel. Whenever page 1, 2 or 3 is selected, the fields owned by
 * the page before it are checked again; if they fail, the pager returns to that page and shows a
 * snackbar. doSignUp hands the model to a SignUpInteractor. The SignUpView callbacks below show a
 * loader, report errors, or on success return the user name to the caller and finish.
 */
package com.evrabex.platform.userManagement.signup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.user.signup.WiSeCloudSignUpResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;

/**
 * SignUpActivity handle the ui part to signUp an user
 */

public class SignUpActivity extends BaseActivity implements SignUpView {
    private final String TAG = "SignUp";
    private ViewPager mViewPager;
    /**
     * Holds the last selected page; onPageSelected writes it and onBackPressed reads it.
     */
    private int check = 0;
    /**
     * Used only by the toolbar's back arrow, to hold the page it was pressed on.
     */
    private int currentIndex = -1;
    private CustomAdapter customAdapter;
    private CoordinatorLayout mCoordinatorLayout;
    private SignUpDTO mSignUpDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        mViewPager = findViewById(R.id.pager);
        setUpToolBar(TAG);
        showNetworkAlert(false);
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = mViewPager.getCurrentItem();
                // On the first page the arrow closes the activity; elsewhere it moves back one
                // page, which fires onPageSelected and that page's checks.
                if (currentIndex <= 0) {
                    finish();
                } else {
                    setPagerPosition(currentIndex - 1);
                }
            }
        });

        mCoordinatorLayout = findViewById(R.id.cordinateLayent);

        customAdapter = new CustomAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(customAdapter);
        // Returning false leaves the touch unconsumed, so the pager still handles swipes; the
        // checks in onPageSelected bounce a swipe back when input is invalid.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent arg1) {
                return false;
            }
        });
        // Starts an empty model for this run; the pages fill it in, and setSignUpModel may later
        // replace the instance.
        mSignUpDTO = new SignUpDTO();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // The setCurrentItem calls below re-enter this method, so a failed check on page 2
                // also re-runs the page 1 check on the way back.
                check = position;
                Log.e(TAG, "pageSelected" + position);
                if (check == 1) {
                    InputValidatorNew validator = new InputValidatorNew(SignUpActivity.this);
                    SignUpDTO model = getModel();
                    // Entering page 1 needs a non-empty organization name that the validator
                    // accepts, meaning it returns null.
                    if (model.getOrgName() == null || model.getOrgName().isEmpty() ||
                            validator.validateOrganizationName(model.getOrgName()) != null) {
                        mViewPager.setCurrentItem(0);
                        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "INVALID ENTRIES", Snackbar.LENGTH_SHORT);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(Color.DKGRAY);
                        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        snackbar.show();
                    }
                }
                if (check == 2) {
                    InputValidatorNew validator = new InputValidatorNew(SignUpActivity.this);
                    SignUpDTO model = getModel();
                    // Entering page 2 needs a full name and a user name, both non-empty and both
                    // accepted by the validator; if either fails, the pager returns to page 1.
                    if (model.getFullName() == null || model.getFullName().isEmpty() ||
                            model.getUserName() == null || model.getUserName().isEmpty() ||
                            validator.validateFullName(model.getFullName()) != null ||
                            validator.validateUserName(model.getUserName()) != null) {
                        mViewPager.setCurrentItem(1);
                        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "INVALID ENTRIES", Snackbar.LENGTH_SHORT);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(Color.DKGRAY);
                        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        snackbar.show();
                    }
                }
                if (check == 3) {
                    InputValidatorNew validator = new InputValidatorNew(SignUpActivity.this);
                    SignUpDTO model = getModel();
                    // Entering the last page needs an accepted email; otherwise the pager returns
                    // to page 2.
                    if (model.getEmail() == null || model.getEmail().isEmpty() ||
                            validator.validateEmail(model.getEmail()) != null) {
                        Log.e(TAG, "notValid");
                        mViewPager.setCurrentItem(2);
                        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "INVALID ENTRIES", Snackbar.LENGTH_SHORT);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(Color.DKGRAY);
                        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });


    }


    public class CustomAdapter extends FragmentPagerAdapter {

        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page for positions 0 to 3. getCount limits the pager to these four, so it
            // never asks for a position that would give null.
            return position == 0 ? new SignUpOrganizationDetailsFragment() : position == 1 ? new SignUpUserDetailsFragment() : position == 2 ? new SignUpEmailDetailsFragment() : position == 3 ? new SignUpPasswordDetailsFragment() : null;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * Replaces the shared model; getModel and doSignUp then use whichever instance was set last.
     */
    public void setSignUpModel(SignUpDTO data) {
        mSignUpDTO = data;
        Logger.d(TAG, "user name:" + mSignUpDTO.getUserName() + ":" + mSignUpDTO.getFullName());
    }

    public SignUpDTO getModel() {
        Logger.i(TAG, "user name/get:" + mSignUpDTO.getUserName() + ":" + mSignUpDTO.getFullName());
        return mSignUpDTO;
    }

    /**
     * Moves the pager, which runs the onPageSelected checks, then notifies the adapter. The pager
     * is returned so callers can reach its adapter.
     */
    public ViewPager setPagerPosition(int index) {
        mViewPager.setCurrentItem(index);
        customAdapter.notifyDataSetChanged();
        return mViewPager;
    }

    @Override
    public void onBackPressed() {
        // Works from the last selected page: page 0 closes the activity, and pages 1 to 3 step
        // back one page.
        switch (check) {
            case 0:
                finish();
                break;

            case 1:
                mViewPager.setCurrentItem(0);
                break;

            case 2:
                mViewPager.setCurrentItem(1);
                break;

            case 3:
                mViewPager.setCurrentItem(2);
                break;
        }

    }

    /**
     * The invalid-input callbacks only log the error code; the message is never shown to the user.
     */
    @Override
    public void onInvalidUserName(int errorCode, String errorMessage) {
        Log.e(TAG, " " + errorCode);
    }

    @Override
    public void onInvalidFullName(int errorCode, String errorMessage) {
        Log.e(TAG, " " + errorCode);
    }

    @Override
    public void onInvalidEmailId(int errorCode, String errorMessage) {
        Log.e(TAG, " " + errorCode);
    }

    @Override
    public void onInvalidPassword(int errorCode, String errorMessage) {
        Log.e(TAG, " " + errorCode);
    }

    @Override
    public void onInvalidConfirmPassword(int errorCode, String errorMessage) {
        Log.e(TAG, " " + errorCode);
    }

    @Override
    public void onSignUpCalled() {
        // Every failure and success callback below dismisses this loader.
        DisplayInfo.showLoader(SignUpActivity.this, getString(R.string.msg_pleaseWait));
    }

    @Override
    public void onNetworkFailure() {

        DisplayInfo.dismissLoader(SignUpActivity.this);
        GeneralAlert.showAlert(SignUpActivity.this, getResources().getString(R.string.network_error));
    }

    @Override
    public void onValidationFail(String result) {
        DisplayInfo.dismissLoader(SignUpActivity.this);
        GeneralAlert.showAlert(SignUpActivity.this, result);
    }

    @Override
    public void onSignUpSuccess(WiSeCloudResponse response) {

        DisplayInfo.dismissLoader(SignUpActivity.this);
        WiSeSharePreferences mPref = new WiSeSharePreferences(SignUpActivity.this);

        // Only status 20001 counts as a completed sign-up; any other code keeps the activity open
        // and shows the generic error snackbar.
        if (response.statusCode == 20001) {
            // These casts need the response to be a WiSeCloudSignUpResponse and would otherwise
            // throw ClassCastException. Its user id is returned under the "username" extra and
            // also saved under "user_name" in preferences.
            long userID = ((WiSeCloudSignUpResponse) response).getUserCloudId();
            String message = response.getStatusMessage();
            Logger.i(TAG, "REGISTRATION SUCCESS  " + userID + ":::" + message);
            DisplayInfo.showToast(SignUpActivity.this, getString(R.string.registartion_success));
            Intent home = new Intent();
            String userName = ((WiSeCloudSignUpResponse) response).getUserId();
            home.putExtra("username", userName);
            setResult(RESULT_OK, home);
            mPref.setStringPrefValue("user_name", ((WiSeCloudSignUpResponse) response).getUserId());
            finish();
        } else {
            GeneralAlert.showSnackBarAlert(mCoordinatorLayout,
                    getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
        }

    }

    @Override
    public void onSignUpFail(WiSeCloudError error) {
        DisplayInfo.dismissLoader(SignUpActivity.this);

        // A null error falls back to the generic message.
        if (error != null) {
            GeneralAlert.showSnackBarAlert(mCoordinatorLayout,
                    error.getErrorMessage(), getResources().getColor(R.color.black));
        } else {
            GeneralAlert.showSnackBarAlert(mCoordinatorLayout,
                    getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
        }

    }

    public void doSignUp() {
        // Builds a new interactor on each call with the current shared model and this activity,
        // then starts the request selected by CALL_SIGNUP.
        new SignUpInteractor(mSignUpDTO, SignUpActivity.this, this).doSignUp(SignUpInteractor.CALL_SIGNUP);
    }
}
