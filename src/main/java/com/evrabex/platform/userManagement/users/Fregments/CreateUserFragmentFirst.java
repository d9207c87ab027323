/*
 * First step of the add-user flow, where the user picks one of four role tiles. The choice is
 * stored as the user type on the hosting AddUserActivity's shared mUserModel, not in the fragment.
 * Tile clicks write the type and redraw the selection, and onResume redraws from the model, so
 * coming back to this page shows the earlier choice. Next moves the activity to page index 1 only
 * after a type above zero has been stored.
 */
package com.evrabex.platform.userManagement.users.Fregments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.platform.BaseFragment;
import com.evrabex.platform.R;
import com.evrabex.platform.userManagement.users.AddUserActivity;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.utility.AppConstants;

public class CreateUserFragmentFirst extends BaseFragment implements View.OnClickListener {


    TextView tvNext, tvPrev;
    LinearLayout llManager;
    LinearLayout llStdUser;
    LinearLayout llTechUser;
    LinearLayout llBridgeUser;

    private boolean isSelected = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_user_fragment_first, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeWidgets(view);
        registerListeners();
    }

    @Override
    public void initializeWidgets(View v) {
        tvNext = v.findViewById(R.id.tv_next);
        tvPrev = v.findViewById(R.id.tv_prev);

        // There is no earlier step, so the back control is hidden; INVISIBLE still keeps its space
        // in the layout.
        tvPrev.setVisibility(View.INVISIBLE);

        llManager = v.findViewById(R.id.ll_manager);
        llStdUser = v.findViewById(R.id.ll_std_user);
        llTechUser = v.findViewById(R.id.ll_tech_user);
        llBridgeUser = v.findViewById(R.id.ll_bridge_user);
    }

    @Override
    public void registerListeners() {
        tvPrev.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        llManager.setOnClickListener(this);
        llStdUser.setOnClickListener(this);
        llTechUser.setOnClickListener(this);
        llBridgeUser.setOnClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the tiles from the model each time the page resumes, so a type chosen before
        // leaving the page stays highlighted.
        updateWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_next:
                validate();
                break;

            case R.id.tv_prev:

                break;

            case R.id.ll_manager:
                addUserType(AppConstants.MANGER_USER);
                break;
            case R.id.ll_std_user:
                addUserType(AppConstants.STD_USER);
                break;
            case R.id.ll_tech_user:
                addUserType(AppConstants.TECH_USER);
                break;
            case R.id.ll_bridge_user:
                addUserType(AppConstants.BRIDGE_USER);
                break;
        }

    }

    /**
     * Reads the type from the activity's model rather than from the tiles. Any value above zero
     * counts as chosen; zero or less shows a toast and keeps the page. The cast means the fragment
     * works only when hosted by AddUserActivity.
     */
    private void validate() {
        AddUserActivity activity = (AddUserActivity) getActivity();
        int userType = activity.mUserModel.getUserType();
        if (userType > 0) {
            // Re-applies the stored type, which also refreshes the tiles, before asking the
            // activity to switch to page index 1.
            addUserType(userType);
            activity.changePage(1);
        } else {
            DisplayInfo.showToast(getActivity(), "Please select any user type.");
        }
    }

    /**
     * Takes one of the AppConstants type codes, not a list position; later steps of the flow read
     * this value from the shared model.
     */
    private void addUserType(int position) {
        AddUserActivity activity = (AddUserActivity) getActivity();
        activity.mUserModel.setUserType(position);
        updateWindow();
    }


    /**
     * Marks exactly one tile as selected and clears the other three, so the tiles act as a single
     * choice. The null checks let it run from onResume before a model exists. A type of zero or
     * less, or one outside the four codes, leaves the tiles as they were.
     */
    private void updateWindow() {
        AddUserActivity activity = (AddUserActivity) getActivity();

        if (activity != null && activity.mUserModel != null && activity.mUserModel.getUserType() > 0) {
            switch (activity.mUserModel.getUserType()) {
                case AppConstants.MANGER_USER:
                    llManager.setSelected(true);
                    llStdUser.setSelected(false);
                    llTechUser.setSelected(false);
                    llBridgeUser.setSelected(false);
                    break;
                case AppConstants.STD_USER:
                    llManager.setSelected(false);
                    llStdUser.setSelected(true);
                    llTechUser.setSelected(false);
                    llBridgeUser.setSelected(false);
                    break;
                case AppConstants.TECH_USER:
                    llManager.setSelected(false);
                    llStdUser.setSelected(false);
                    llTechUser.setSelected(true);
                    llBridgeUser.setSelected(false);
                    break;
                case AppConstants.BRIDGE_USER:
                    llManager.setSelected(false);
                    llStdUser.setSelected(false);
                    llTechUser.setSelected(false);
                    llBridgeUser.setSelected(true);
                    break;
            }
        }
    }
}
