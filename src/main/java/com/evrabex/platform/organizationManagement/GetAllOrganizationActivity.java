/*
 * Lets the user pick an organization from the sub-organizations stored locally, shown in a
 * two-column staggered grid. onCreate loads the list through
 * CloudOrganizationInteractor.subOrgModels() and hands that same list to
 * GetAllOrganizationAdapter. Tapping an item returns its cloud id under "org_id" with RESULT_OK
 * and closes the screen.
 */
package com.evrabex.platform.organizationManagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.organizationManagement.fragmnet.GetAllOrganizationAdapter;
import com.evrabex.platform.userManagement.users.OnRecyclerItemClickListener;
import com.evrabex.platform.userManagement.users.SubOrgModels;

import java.util.ArrayList;

public class GetAllOrganizationActivity extends BaseActivity {

    GetAllOrganizationAdapter mOrganizationRecyclerAdapter;
    RecyclerView rvOrganizationList;
    TextView tvNext;
    TextView tvPrev;
    /**
     * Must be the same list the adapter shows, because the click handler indexes into it by
     * adapter position.
     */
    ArrayList<SubOrgModels> subOrgArrayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_organization);
        // Runs first so the adapter exists before onCreate passes it the data.
        initializeWidgets();
        setUpToolBar("Organizations");
        CloudOrganizationInteractor organizationInteractor = new CloudOrganizationInteractor(GetAllOrganizationActivity.this);
        subOrgArrayList = organizationInteractor.subOrgModels();
        mOrganizationRecyclerAdapter.setSubOrgModels(subOrgArrayList);
        hideSoftKeyboard();

    }


    public void initializeWidgets() {
        rvOrganizationList = findViewById(R.id.rv_organizations);
        rvOrganizationList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mOrganizationRecyclerAdapter = new GetAllOrganizationAdapter();
        mOrganizationRecyclerAdapter.setItemSelectable(true);
        mOrganizationRecyclerAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClicked(Object object, int position, View view) {
                Intent returnIntent = new Intent();
                // Tapping grid position 2 reads subOrgArrayList.get(2). If the adapter held a
                // different list, the returned id would not match the tapped item.
                long organizationId = subOrgArrayList.get(position).getSubOrgCloudId();
                returnIntent.putExtra("org_id", organizationId);
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onItemLongClicked(Object object, int position, View view) {

            }
        });
        rvOrganizationList.setAdapter(mOrganizationRecyclerAdapter);
    }
}
