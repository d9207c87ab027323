/*
 * Pager adapter with two pages of RespondedDeviceFragment: page 1 shows the failed devices without
 * responses, and every other position shows the successful ones. getItemPosition returns
 * POSITION_NONE, and getItemId changes with listVersion, so after a setter call and
 * notifyDataSetChanged, both pages are rebuilt from the new lists. The setters themselves do not
 * notify.
 */
package com.evrabex.platform.allDeviceStatusScan;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrabex.platform.deviceManagement.WiSeDevice;

import java.util.ArrayList;

public class CustomVPStatusAdapter extends FragmentPagerAdapter {

    Activity mContext;

    private ArrayList<WiSeDevice> successList   =   null;
    private ArrayList<WiSeDevice> failedList    =   null;

    private long listVersion = 0;

    public CustomVPStatusAdapter(FragmentManager fm) {
        super(fm);
    }

    public CustomVPStatusAdapter(FragmentManager fm, Activity context, ArrayList<WiSeDevice> successList, ArrayList<WiSeDevice> failedList){
        super(fm);
        this.mContext = context;
        this.successList = successList;
        this.failedList = failedList;
    }

    @Override
    public Fragment getItem(int position) {

        return (position == 1 ? new RespondedDeviceFragment(mContext, failedList, false) : new RespondedDeviceFragment(mContext, successList,true));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * The id changes with each list set, so the pages are built again instead of being reattached.
     */
    @Override
    public long getItemId(int position) {
        // Example: listVersion 0 gives ids 0 and 1; one setter call raises it to 1, giving ids 2
        // and 3. Setting both lists raises it by two, to ids 4 and 5.
        return position + listVersion * getCount();
    }

    public void setFailedList(ArrayList<WiSeDevice> failedList){
        this.failedList = failedList;
        listVersion++;
    }

    public void setSuccessList(ArrayList<WiSeDevice> successList){
        this.successList = successList;
        listVersion++;
    }

}
