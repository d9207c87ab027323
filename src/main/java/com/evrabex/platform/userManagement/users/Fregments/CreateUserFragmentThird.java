/*
 * Third page of the add/edit user flow: lists sub-organizations in a two-column grid and lets the
 * user select them. Multiple selection is allowed unless the user type is BRIDGE_USER. Each time
 * the page becomes visible, the list is reloaded and organizations already in mUserModel are
 * pre-marked. Next turns the selection into OrganizationDetails on the shared model and moves to
 * page 3, while Previous returns to page 1.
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

import com.jaldevex.cloud.model.WiSeCloudUser;
import com.evrabex.platform.BaseFragment;
import com.evrabex.platform.R;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.userManagement.users.AddUserActivity;
import com.evrabex.platform.userManagement.users.SubOrgModels;
import com.evrabex.platform.userManagement.users.adapter.OrganizationRecyclerAdapter;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.utility.AppConstants;

import java.util.ArrayList;

public class CreateUserFragmentThird extends BaseFragment implements View.OnClickListener
{
    RecyclerView rvOrganizationList;
    TextView tvNext;
    TextView tvPrev;
    OrganizationRecyclerAdapter mOrganizationRecyclerAdapter;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate (R.layout.fragment_create_user_fragment_third, container, false);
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
        rvOrganizationList = ((RecyclerView) v.findViewById (R.id.rv_organizations));
        // Two columns, scrolling vertically.
        rvOrganizationList.setLayoutManager (new StaggeredGridLayoutManager (2, StaggeredGridLayoutManager.VERTICAL));
        mOrganizationRecyclerAdapter = new OrganizationRecyclerAdapter ();
        mOrganizationRecyclerAdapter.setItemSelectable (true);

        // The selection mode is fixed here from the user type at view creation, so mUserModel must
        // already hold the type.
        if (( (AddUserActivity) getActivity ()).mUserModel.getUserType () != AppConstants.BRIDGE_USER)
        {
            mOrganizationRecyclerAdapter.setMultipleItemSelectable (true);
        }
        else
        {
            mOrganizationRecyclerAdapter.setMultipleItemSelectable (false);
        }

        tvNext = ((TextView) v.findViewById (R.id.tv_next));
        tvPrev = ((TextView) v.findViewById (R.id.tv_prev));
        rvOrganizationList.setAdapter (mOrganizationRecyclerAdapter);
    }

    @Override
    public void registerListeners ()
    {
        tvPrev.setOnClickListener (this);
        tvNext.setOnClickListener (this);
    }

    @Override
    public void onResume ()
    {
        super.onResume ();
    }

    @Override
    public void onPause ()
    {
        super.onPause ();
    }

    @Override
    public void onClick (View v)
    {
        AddUserActivity activity = (AddUserActivity) getActivity ();
        switch (v.getId ())
        {
            case R.id.tv_next:
                // validate also writes the selection into mUserModel, so the model is updated only
                // when at least one organization is picked.
                if (validate ())
                {
                    activity.changePage (3);
                }
                else
                {
                    DisplayInfo.showToast (getActivity (), "Please select any organization.");
                }
                break;
            case R.id.tv_prev:
                activity.changePage (1);

                break;

        }
    }

    private boolean validate ()
    {
        boolean isValid = false;
        // An empty selection returns false and leaves the model's organization details untouched.
        ArrayList<WiSeCloudUser.OrganizationDetails> models = checkIsSelected ();
        if (models.size () > 0)
        {
            AddUserActivity activity = (AddUserActivity) getActivity ();
            activity.mUserModel.setOrganizationDetails (models);
            isValid = true;
        }
        return isValid;
    }

    private ArrayList<WiSeCloudUser.OrganizationDetails> checkIsSelected ()
    {
        ArrayList<WiSeCloudUser.OrganizationDetails> models = new ArrayList<> ();
        AddUserActivity activity = (AddUserActivity) getActivity ();
        // Replaced on each call, so pressing Next again does not pile up earlier selections.
        activity.subOrgModels = new ArrayList<> ();
        ArrayList<SubOrgModels> subOrgModels = mOrganizationRecyclerAdapter.getSubOrgModels ();

        for (SubOrgModels model : subOrgModels)
        {
            if (model.isSelected ())
            {
                WiSeCloudUser.OrganizationDetails orgModel = new WiSeCloudUser.OrganizationDetails ();
                orgModel.setParentId (model.getRootOrganizationCloudId ());
                orgModel.setOrganizationId (model.getSubOrgCloudId ());
                // Every selected organization gets the same fixed permission id 10.
                orgModel.setPermissionId (10);

                models.add (orgModel);
                activity.subOrgModels.add (model);
            }
        }
        return models;
    }

    /**
     * Marks each listed sub-organization whose cloud id matches one of the user's existing
     * organization details. It compares every pair, list against details.
     */
    private ArrayList<SubOrgModels> addSubOrgModelsForEditing (ArrayList<SubOrgModels> organizationDetails)
    {
        AddUserActivity activity = (AddUserActivity) getActivity ();
        if (activity.mUserModel != null)
        {
            for (SubOrgModels subOrgModels : organizationDetails)
            {
                for (WiSeCloudUser.OrganizationDetails details : activity.mUserModel.getOrganizationDetails ())
                {
                    if (details.getOrganizationId () == subOrgModels.getSubOrgCloudId ())
                    {
                        subOrgModels.setSelected (true);
                        // Single-selection users get only the first match
                        if (activity.mUserModel.getUserType () == AppConstants.BRIDGE_USER)
                            return organizationDetails;
                    }
                }
            }
        }
        return organizationDetails;
    }

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser)
    {
        super.setUserVisibleHint (isVisibleToUser);
        if (isVisibleToUser)
        {
            CloudOrganizationInteractor organizationInteractor = new CloudOrganizationInteractor (getActivity ());
            // Reloads the sub-organization list from the interactor each time the page becomes
            // visible. This needs mOrganizationRecyclerAdapter to already exist from
            // initializeWidgets.
            mOrganizationRecyclerAdapter.setSubOrgModels (addSubOrgModelsForEditing (organizationInteractor.subOrgModels ()));
            hideSoftKeyboard ();
        }
    }
}
