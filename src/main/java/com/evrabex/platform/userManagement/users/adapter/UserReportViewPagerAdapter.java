/*
 * Builds one UserReportFragment page per UserTypes entry, handing each fragment the adapter's
 * Context and its entry. setUserTypes replaces the list, and because getItemPosition returns
 * POSITION_NONE, the pager then rebuilds every page. With the one-argument constructor, mContext
 * stays null and fragments receive that null.
 */
package com.evrabex.platform.userManagement.users.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evrabex.platform.userManagement.users.Fregments.UserReportFragment;
import com.evrabex.platform.userManagement.users.UserTypes;

import java.util.ArrayList;

public class UserReportViewPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<UserTypes> mUserTypes = new ArrayList<>();

    Context mContext;

    public UserReportViewPagerAdapter(FragmentManager fm) {

        super(fm);
    }

    public UserReportViewPagerAdapter(FragmentManager fm, Context context) {

        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        UserReportFragment fragment = new UserReportFragment();
        fragment.setContext(mContext);
        // The position indexes mUserTypes directly, so page count and order follow the list.
        fragment.setUserTypes(mUserTypes.get(position));
        return fragment;
    }

    @Override
    public int getCount() {

        return mUserTypes.size();
    }

    public void setUserTypes(ArrayList<UserTypes> userTypes) {

        mUserTypes = userTypes;

        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
