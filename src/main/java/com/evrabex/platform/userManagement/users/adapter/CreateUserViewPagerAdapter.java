/*
 * Supplies the wizard's pages to a ViewPager: getCount fixes the number of pages at four, and
 * getItem makes a fragment for a position only when the pager asks for one.
 */
package com.evrabex.platform.userManagement.users.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrabex.platform.userManagement.users.Fregments.CreateUserFragmentFirst;
import com.evrabex.platform.userManagement.users.Fregments.CreateUserFragmentLast;
import com.evrabex.platform.userManagement.users.Fregments.CreateUserFragmentSecond;
import com.evrabex.platform.userManagement.users.Fregments.CreateUserFragmentThird;

/**
 * The four pages of the add/edit user wizard, in order: user type, user details, organizations,
 * summary. The pages share their data through AddUserActivity.
 */
public class CreateUserViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the cases in getItem; changing one without the other leaves pages unreachable or
     * repeated.
     */
    private static final int PAGE_COUNT = 4;

    public CreateUserViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps each created fragment in the FragmentManager and reuses it by
        // position, so getItem normally runs once per page.
        switch (position) {
            case 0:
                return new CreateUserFragmentFirst();
            case 1:
                return new CreateUserFragmentSecond();
            case 2:
                return new CreateUserFragmentThird();
            // Position 3, and any larger position, gets the summary page.
            default:
                return new CreateUserFragmentLast();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
