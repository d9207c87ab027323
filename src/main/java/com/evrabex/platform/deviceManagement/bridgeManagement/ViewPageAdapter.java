/*
 * Supplies the three pages of the bridge setup flow to a pager: router details, enterprise router
 * details and cloud server details, each built from the BridgeConfigurationDetails given to the
 * constructor.
 */
package com.evrabex.platform.deviceManagement.bridgeManagement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

public  class ViewPageAdapter extends FragmentStatePagerAdapter {
    ViewPager mViewPager;

    BridgeConfigurationDetails mDetails;
    public ViewPageAdapter(FragmentManager fm, BridgeConfigurationDetails details) {
        super(fm);
        this.mDetails=details;
    }

    /**
     * The pager may call this again for a page it destroyed earlier, and each call builds a new
     * fragment.
     */
    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 would return null, but getCount limits the pager to those
        // three.
        Fragment fragment = null;

        switch (position){
            case 0:
                fragment=RouterDetailsFragment.getInstance(mDetails);
                break;
            case 1:
                fragment=EnterpriseRouterDetailsFragment.getInstance(mDetails);
                break;
            case 2:
                fragment=CloudServerDetailsFragment.getInstance(mDetails);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
