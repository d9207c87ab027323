package com.evrabex.platform.userManagement.users.Fregments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrabex.platform.userManagement.users.adapter.UserRecyclerAdapter;
import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;

/**
 * One page of the user list: the users handed in by setUserList, one row each (a row opens the
 * user's details). Without a list the page is empty.
 */
public class UserListFragment extends Fragment {

    private ArrayList<WiSeCloudUser> mUserList = new ArrayList<>();

    /**
     * Must be called before the page's view is created.
     */
    public void setUserList(ArrayList<WiSeCloudUser> userList) {
        mUserList = userList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        UserRecyclerAdapter adapter = new UserRecyclerAdapter(getActivity());
        adapter.setUserModels(mUserList);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
