/*
 * Supplies the three pages of a fragment pager, each built with the activity given to the
 * constructor: PendingFragment at position 0, CompletedFragment at 1, and FailedFragment at 2.
 */
package com.evrabex.platform.deviceManagement.bulkPairing.Adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrabex.platform.deviceManagement.bulkPairing.Fragment.CompletedFragment;
import com.evrabex.platform.deviceManagement.bulkPairing.Fragment.FailedFragment;
import com.evrabex.platform.deviceManagement.bulkPairing.Fragment.PendingFragment;

public class CustomVPAdapter extends FragmentPagerAdapter{
    Activity mContext;
   public CustomVPAdapter(FragmentManager fm,Activity m) {
        super(fm);
       mContext=m;
    }
    /**
     * With this constructor mContext stays null, and getItem passes that null to every page.
     */
    public CustomVPAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 yields FailedFragment. FragmentPagerAdapter calls getItem
        // only when its FragmentManager holds no fragment for that position yet.
        return position == 0 ? new PendingFragment(mContext) : position == 1 ? new CompletedFragment(mContext) : new FailedFragment(mContext);
    }

    @Override
    public int getCount() {
        return 3;
    }

}
