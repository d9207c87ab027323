/*
 * Shows which devices answered a status scan and which did not, in two tabs backed by a ViewPager.
 * Both lists come from the "success_list" and "failed_list" intent extras, with an empty list used
 * when an extra is absent, and are handed to CustomVPStatusAdapter. updateSuccessList moves one
 * device from the failed list to the success list and rebuilds the adapter and listeners.
 */
package com.evrabex.platform.allDeviceStatusScan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;

import java.util.ArrayList;

public class DeviceStatusScanResultActivity extends BaseActivity
{
    /**
     * Holds the device lists the adapter is built from; updateSuccessList changes them in place.
     */
    public ArrayList<WiSeDevice> successList = null;
    public ArrayList<WiSeDevice> failedList = null;

    public ViewPager mPager;
    TabLayout tabLayout;

    CustomVPStatusAdapter customVPStatusAdapter ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_status);

        setUpToolBar(getString(R.string.device_status));

        mPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_layout);

        Intent intent = getIntent();
        if(intent != null)
        {
            successList = intent.getParcelableArrayListExtra("success_list");
            failedList = intent.getParcelableArrayListExtra("failed_list");

            // Missing extras become empty lists, so the size check at the end of onCreate works
            // with an empty intent.
            successList = successList == null ? new ArrayList<WiSeDevice>() : successList;
            failedList = failedList == null ? new ArrayList<WiSeDevice>() : failedList;

            customVPStatusAdapter = new CustomVPStatusAdapter(getSupportFragmentManager(), DeviceStatusScanResultActivity.this,successList,failedList);

        }

        setTabData();


        // Page swipes move the tab indicator and tab taps move the pager, keeping both on the same
        // index.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
            }
        });

        // setUpPager below sets the same adapter again with an offscreen limit of 10, which
        // replaces the limit of 1 set here.
        mPager.setAdapter(customVPStatusAdapter);
        mPager.setOffscreenPageLimit(1);


        // Opens tab 1, the not-responded list, when any device failed, otherwise tab 0; the
        // indexes follow the order in setTabData.
        if(failedList.size()>0)
            setUpPager(1);
        else
            setUpPager(0);

    }


    public void setUpPager(int pos)
    {
        if(mPager != null) {
            mPager.setAdapter(customVPStatusAdapter);
            mPager.setOffscreenPageLimit(10);
            mPager.setCurrentItem(pos);
        }

    }

    private void setTabData()
    {
        // Tab order must match the adapter's page order: index 0 lists responded devices and index
        // 1 lists devices that did not respond.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.responded_device));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.not_responded_device));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * ArrayList.remove drops only the first failed entry equal to the device, and calling this
     * twice for one device adds it twice to the success list.
     */
    public void updateSuccessList(WiSeDevice wiSeDevice)
    {
        if(successList == null)
            successList = new ArrayList<>();

        if(failedList == null)
            failedList = new ArrayList<>();


        successList.add(wiSeDevice);
        failedList.remove(wiSeDevice);


        // Builds a new adapter over the same list objects so the pager shows the moved device.
        customVPStatusAdapter = new CustomVPStatusAdapter(getSupportFragmentManager(), DeviceStatusScanResultActivity.this,successList,failedList);


        // Clearing both listener sets before adding new ones keeps one listener each; after this
        // call, reselecting a tab no longer moves the pager.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }


        });

        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        mPager.setAdapter(customVPStatusAdapter);

        customVPStatusAdapter.notifyDataSetChanged();
    }
}
