/*
 * Final review step of the add-user flow, shown inside AddUserActivity. It fills read-only fields
 * from the activity's shared mUserModel, and when the page becomes visible it shows the activity's
 * sub-organizations in a two-column grid. The confirm button sends the model to CloudUserManager
 * to create or edit the user, with the fragment itself passed as the callback. Every result
 * callback re-enables the button, hides the loader, shows the message and closes the activity.
 * Back returns the activity to page index 2.
 */
package com.evrabex.platform.userManagement.users.Fregments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.evrabex.platform.BaseFragment;
import com.evrabex.platform.R;
import com.evrabex.platform.cloudSyncManagement.ManagerUserData;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.userManagement.users.AddUserActivity;
import com.evrabex.platform.userManagement.users.CloudUserManager;
import com.evrabex.platform.userManagement.users.adapter.OrganizationRecyclerAdapter;
import com.evrabex.platform.userManagement.users.interfaces.UserCreateCallBack;
import com.evrabex.platform.userManagement.users.interfaces.UserEditCallBack;
import com.evrabex.platform.utility.AppConstants;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;

public class CreateUserFragmentLast extends BaseFragment implements View.OnClickListener, UserCreateCallBack, UserEditCallBack {


    TextView tvNext, tvPrev;
    TextView tvUserName;
    TextView tvFullName;
    TextView tvMailId;
    TextView  tv_user_type;
    RecyclerView rvOrganizationList;

    OrganizationRecyclerAdapter mOrganizationRecyclerAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_user_fragment_last, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeWidgets(view);
        registerListeners();
    }

    @Override
    public void initializeWidgets(View v) {

        rvOrganizationList = v.findViewById(R.id.rv_organizations);
        // Two columns laid out vertically; the staggered manager lets items have uneven heights.
        rvOrganizationList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        tvNext = v.findViewById(R.id.tv_next);
        tvPrev = v.findViewById(R.id.tv_prev);


        tvUserName = v.findViewById(R.id.tv_user_name);
        tvFullName = v.findViewById(R.id.tv_full_name);
        tvMailId = v.findViewById(R.id.tv_mail_id);
        tv_user_type = v.findViewById(R.id.tv_userType);


        AddUserActivity activity = (AddUserActivity) getActivity();

        // The confirm label reads Create for a new user and Save when the activity is in edit
        // mode, with the tick icon on its right.
        String createOrSave = "Create";

        tvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);

        if(activity.isEditPage){
            createOrSave = "Save";
        }
        tvNext.setText(createOrSave);
        if (activity != null) {
            tvUserName.setText(activity.mUserModel.getUserName());
            tvFullName.setText(activity.mUserModel.getUserDisplayName());
            tvMailId.setText(activity.mUserModel.getUserEmailId());

            String userType = null;
            // Maps the stored type code to a display label. A code outside the four known ones
            // leaves the label null, so the field shows no text.
            switch (activity.mUserModel.getUserType()){
                case AppConstants.MANGER_USER:
                    userType = "Manager";
                    break;
                case AppConstants.STD_USER:
                    userType = "Standard User";
                    break;
                case AppConstants.TECH_USER:
                    userType = "Tech Support";
                    break;
                case AppConstants.BRIDGE_USER:
                    userType = "Bridge User";
                    break;
            }

            tv_user_type.setText(userType);

        }

        mOrganizationRecyclerAdapter = new OrganizationRecyclerAdapter();
        // Organizations are shown for review only, so item selection is turned off.
        mOrganizationRecyclerAdapter.setItemSelectable(false);
        rvOrganizationList.setAdapter(mOrganizationRecyclerAdapter);

    }

    @Override
    public void registerListeners() {
        tvPrev.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AddUserActivity activity = (AddUserActivity) getActivity();
        switch (v.getId()) {

            case R.id.tv_next:



                // The button is disabled inside createUser only when a request is actually sent.
                // Without a connection it stays enabled, so the user can tap again.
                createUser(activity.mUserModel);
                break;
            case R.id.tv_prev:

                // Steps back to the previous page of the activity, page index 2.
                activity.changePage(2);
                break;
        }

    }


    /**
     * Chooses one of three paths. In edit mode, an id below zero goes through createUser and any
     * other id through editUser. Outside edit mode, the user gets a fresh local id and is created.
     * Each path checks connectivity first; offline it only shows a toast and sends nothing. Once a
     * request starts, the loader appears and the button stays disabled until a callback re-enables
     * it, which stops a double tap from sending two requests.
     */
    private void createUser(WiSeCloudUser wiSeCloudUserModel) {
        AddUserActivity activity = (AddUserActivity) getActivity();

        ManagerUserData.getInstance();

        if (activity.isEditPage) {

            // A negative id marks a user that only exists locally and still has to be created
            if (wiSeCloudUserModel.getUserId() < 0) {
                if (MyNetworkUtility.checkInternetConnection(getActivity()))
                        {
                    DisplayInfo.showLoader(getActivity(),
                            getActivity().getString(R.string.msg_pleaseWait));
                    tvNext.setEnabled(false);
                    new CloudUserManager(getActivity())
                            .createUser(wiSeCloudUserModel,
                                    this);
                } else {
                    DisplayInfo.showToast(
                            getActivity(),
                            getActivity()
                                    .getString(
                                            R.string.no_internet_connection));
                }
            } else {
                if (MyNetworkUtility.checkInternetConnection(getActivity()))
                        {
                    DisplayInfo.showLoader(getActivity(),
                            getActivity().getString(R.string.msg_pleaseWait));
                    tvNext.setEnabled(false);
                    new CloudUserManager(getActivity())
                            .editUser(wiSeCloudUserModel,
                                    this);
                } else {
                    DisplayInfo.showToast(
                            getActivity(),
                            getActivity()
                                    .getString(
                                            R.string.no_internet_connection));
                }

            }
        } else if (!activity.isEditPage) {

            // The new id is set before the connection check, so it stays on the model even when no
            // request is sent.
            wiSeCloudUserModel.setUserId(
                    getRandomId());
            if (MyNetworkUtility.checkInternetConnection(getActivity())) {
                DisplayInfo.showLoader(getActivity(),
                        getActivity().getString(R.string.msg_pleaseWait),
                        false);
                tvNext.setEnabled(false);

                    // Users created through this path get the organization name "wise".
                    wiSeCloudUserModel.setOrganizationName("wise");
                    new CloudUserManager(getActivity())
                            .createUser(wiSeCloudUserModel,
                                    this);
            } else {
                DisplayInfo.showToast(getActivity(),
                        getActivity()
                                .getString(
                                        R.string.no_internet_connection));
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AddUserActivity activity = (AddUserActivity) getActivity();
        if (isVisibleToUser) {
            mOrganizationRecyclerAdapter.setSubOrgModels(activity.subOrgModels);
            hideSoftKeyboard();

        }
    }


    /**
     * Draws a random value and flips its sign, matching the negative ids used for users that exist
     * only locally. It then asks the device database whether that id is taken, and if so draws
     * again by recursion until it finds a free one. For example, a draw of 5421 becomes -5421,
     * which is returned unless checkDuplicateId reports it as already assigned.
     */
    private long getRandomId() {

        long randomValue = MeshBaseValidator.getRandomValue();
        randomValue = randomValue * -1;
        WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(
                getActivity());
        boolean isAssigned = dbManager.checkDuplicateId(randomValue);

        if (isAssigned) {
            return getRandomId();
        }
        return randomValue;
    }

    @Override
    public void onFetchUsersFromDatabase() {

    }

    @Override
    public void onUserEditFailed(DashBoardFetchError error) {
        tvNext.setEnabled(true);
        DisplayInfo.dismissLoader(getActivity());
        if (getActivity() != null) {
            DisplayInfo.showToast(getActivity(), error.getErrorMessage());
            getActivity().finish();
        }
    }

    @Override
    public void onUserEditSuccess(WiSeCloudResponse response) {
        tvNext.setEnabled(true);
        DisplayInfo.dismissLoader(getActivity());
        if (getActivity() != null) {
            DisplayInfo.showToast(getActivity(), response.getStatusMessage());
            getActivity().finish();
        }




    }

    @Override
    public void onUserCreationFailed(DashBoardFetchError error) {

        tvNext.setEnabled(true);
        DisplayInfo.dismissLoader(getActivity());
        if(getActivity()!=null)
        {
            DisplayInfo.showToast(getActivity(), error.getErrorMessage());
            getActivity().finish();

        }
    }

    @Override
    public void onUserCreationSuccess(WiSeCloudResponse response) {

        tvNext.setEnabled(true);
        DisplayInfo.dismissLoader(getActivity());
        if (getActivity() != null) {
            DisplayInfo.showToast(getActivity(), response.getStatusMessage());
            getActivity().finish();
        }
    }


}
