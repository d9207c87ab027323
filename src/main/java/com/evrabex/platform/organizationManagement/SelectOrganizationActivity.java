/*
 * Lists stored sub-organizations by name and returns the tapped one to the caller. onCreate loads
 * the list from the local database through CloudOrganizationInteractor and then attaches the inner
 * adapter. The adapter reads the activity's subOrganizations field directly rather than holding
 * its own copy. A tap puts the item's network id under "subOrgNetworkId" and its cloud id under
 * "subOrgId", sets result code 9 and finishes.
 */
package com.evrabex.platform.organizationManagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.utility.Logger;

import java.util.ArrayList;

public class SelectOrganizationActivity extends BaseActivity {
    RecyclerView recycler_view;
    SubOrganizationsAdapter adapter;
    CloudOrganizationInteractor mOrganizationInteractor;
    /**
     * Replaced wholesale in getAllSubOrganizations; the adapter's count and bindings always read
     * whichever list this field holds at that moment.
     */
    ArrayList<WiSeCloudSubOrganization> subOrganizations = new ArrayList<WiSeCloudSubOrganization>();
    String TAG = "SelectOrganizationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_organization);
        setUpToolBar("Select Organization");
        recycler_view = findViewById(R.id.select_org_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(mLayoutManager);
        adapter = new SubOrganizationsAdapter();
        // Must run before setDataToAdapter, which checks this list to decide whether to attach the
        // adapter at all.
        getAllSubOrganizations();
        setDataToAdapter();
    }

    private void setDataToAdapter() {
        // With a null or empty list the adapter is never attached, so the screen shows an empty
        // RecyclerView. Because onCreate already runs on the UI thread, runOnUiThread executes the
        // Runnable immediately.
        if(subOrganizations!=null && subOrganizations.size()>0)
        {
            SelectOrganizationActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recycler_view.setAdapter(adapter);
                }
            });
        }
    }

    private void getAllSubOrganizations() {
        mOrganizationInteractor = new CloudOrganizationInteractor(this);
        subOrganizations = mOrganizationInteractor.getAllSubOrganizationFromLocalDb();

    }

    private class SubOrganizationsAdapter extends RecyclerView.Adapter<SubOrganizationsAdapter.MyViewHolder>
    {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_suborg_list_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Binds by position against the outer list. The click listener reads the same
            // position, so tapping row 0 returns the ids of subOrganizations.get(0).
            holder.tv_sub_organization.setText(subOrganizations.get(position).getSubOrganizationName());
            holder.tv_sub_organization.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.putExtra("subOrgNetworkId", subOrganizations.get(position).getNetworkId());
                    intent.putExtra("subOrgId", subOrganizations.get(position).getSubOrgCloudId());
                    Logger.i(TAG, "ROBIN>>>>> SUB ORG " + subOrganizations.get(position).getNetworkId() + "::"
                                                                            + subOrganizations.get(position).getSubOrgCloudId());
                    // Uses result code 9 rather than RESULT_OK, so callers must test for 9 before
                    // reading the extras.
                    setResult(9, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return SelectOrganizationActivity.this.subOrganizations.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_sub_organization;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_sub_organization = itemView.findViewById(R.id.tv_sub_organization_name);
            }
        }


    }
}
