/*
 * Screen meant to list the devices linked to one beacon, identified by a cloud id passed in the
 * launching Intent. It shows a toast when that id is absent. DeviceListAdapter currently reports
 * zero rows. BeaconModel pairs a device cloud id and name with an action code.
 */
package com.evrabex.platform.beaconManagement.beaconLibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.views.DisplayInfo;

public class BeaconLinkedToDevicesActivity extends BaseActivity {

    long beaconCloudId;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_linked_to_devices);
        setUpToolBar("All devices ");
        mContext=this;
        // Read as an int extra with -1 as the default, then widened to long. The -1 check below
        // therefore detects an absent extra.
        beaconCloudId=getIntent().getIntExtra("beaconCloudId",-1);
        if(beaconCloudId==-1)
            DisplayInfo.showToast(mContext,"Beacon Cloud Id missing");

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Creates the adapter the first time it is needed, then asks any attached list to redraw.
     */
    private void setDataToAdapter()
    {
        if(mAdapter==null)
        {
            mAdapter=new DeviceListAdapter();
        }
        mAdapter.notifyDataSetChanged();
    }

    DeviceListAdapter mAdapter;

    /**
     * Reports zero items, so a list using it displays no rows.
     */
    private class DeviceListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return null;
        }
    }


    /**
     * Immutable record of one linked device: its cloud id, name and an int action code, all set
     * only through the constructor.
     */
    private class BeaconModel{
        long deviceCloudId;
        String deviceName;
        int action;

        public BeaconModel(long cloudId,String name,int action)
        {
            this.deviceCloudId=cloudId;
            this.deviceName=name;
            this.action=action;
        }


        public long getDeviceCloudId() {
            return deviceCloudId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getAction() {
            return action;
        }
    }
}
