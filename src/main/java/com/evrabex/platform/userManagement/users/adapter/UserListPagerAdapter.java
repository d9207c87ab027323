/*
 * Splits one user list into pager pages by status: users with status 1 and users with status 0
 * each get a page when both groups are non-empty. Otherwise a single page shows whichever group
 * has users, or an empty page titled Users. The groups are rebuilt by scanning userList on every
 * call to getItem, getCount and getPageTitle, so nothing cached can go stale after setUserList.
 */
package com.evrabex.platform.userManagement.users.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jaldevex.cloud.model.WiSeCloudUser;
import com.evrabex.platform.userManagement.users.Fregments.UserListFragment;

import java.util.ArrayList;

public class UserListPagerAdapter extends FragmentStatePagerAdapter {


    private int numPages = 0;

    ArrayList<WiSeCloudUser> userList = new ArrayList<>();
    public UserListPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {

        // When both groups are empty, the fragment is returned without any list set.
        UserListFragment f = new UserListFragment();

        // Example: with 3 active and 2 disabled users, position 0 gets the active users and
        // position 1 the disabled ones. With 0 active and 2 disabled, the single page gets the
        // disabled users.
        if(getAllActiveUsers().size() > 0 && getAllDisabledUsers().size() > 0) {
            if (position == 0) {
                f.setUserList(getAllActiveUsers());
            } else {
                f.setUserList(getAllDisabledUsers());
            }

        } else if(getAllActiveUsers().size() > 0 || getAllDisabledUsers().size() > 0){
            if(getAllActiveUsers().size() > 0){
                f.setUserList(getAllActiveUsers());
            }else{
                f.setUserList(getAllDisabledUsers());
            }
        }
        return f;
    }

    @Override
    public int getCount() {

        // a single page unless both lists have users
        if(getAllActiveUsers().size() <= 0 || getAllDisabledUsers().size() <= 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every fragment on
        // notifyDataSetChanged; without it, existing pages would keep their old lists.
        return POSITION_NONE;
    }

    public ArrayList<WiSeCloudUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<WiSeCloudUser> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    public ArrayList<WiSeCloudUser> getAllActiveUsers(){

        ArrayList<WiSeCloudUser> activeUsers = new ArrayList<>();

        for(WiSeCloudUser model : userList){

            // Only a status of exactly 1 counts as active. Users whose status is neither 0 nor 1
            // appear on no page.
            if(model.getUserStatus() == 1){

                activeUsers.add(model);
            }
        }
        return activeUsers;

    }

    public ArrayList<WiSeCloudUser> getAllDisabledUsers(){

        ArrayList<WiSeCloudUser> disabledUsers = new ArrayList<>();

        for(WiSeCloudUser model : userList){

            if(model.getUserStatus() == 0){

                disabledUsers.add(model);
            }
        }
        return disabledUsers;

    }

    @Override
    public CharSequence getPageTitle(int position) {

        if((getAllActiveUsers().size() > 0 && getAllDisabledUsers().size() > 0)) {

            return (position == 0 ? "Active Users" : "Disabled Users");

        } else if((getAllActiveUsers().size() <= 0 && getAllDisabledUsers().size() <= 0)){

            return "Users";

        } else {

            if(getAllActiveUsers().size() > 0){

                return "Active Users";

            }else{

                return "Disabled Users";

            }
        }


    }
}
