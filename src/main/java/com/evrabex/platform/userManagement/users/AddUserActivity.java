/*
 * Hosts a paged, multi-step user form in a WiSeViewPager backed by CreateUserViewPagerAdapter.
 * When a "userName" extra is present, onCreate loads that user for the last-used sub-organization
 * and switches to edit mode, or closes the screen if no such user is stored. mUserModel,
 * subOrgModels and isEditPage are public fields that hold the form's shared state. A positive
 * "userType" extra is written into the model, and the pager then moves to page 1 after a delay.
 * Back navigation steps down one page at a time and closes the screen only from page 0.
 */
package com.evrabex.platform.userManagement.users;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.userManagement.users.adapter.CreateUserViewPagerAdapter;
import com.evrabex.platform.userManagement.users.db.UserDbManager;
import com.evrabex.platform.views.WiSeViewPager;

import java.util.ArrayList;

public class AddUserActivity extends BaseActivity implements View.OnClickListener {

    //Create User Model
    public WiSeCloudUser mUserModel=new WiSeCloudUser();
    //Sub Organization Models
    public ArrayList<SubOrgModels> subOrgModels=new ArrayList<>();
    //Pager
    WiSeViewPager vpCreateUserPager;
    //PageAdapter
    CreateUserViewPagerAdapter mPagerAdapter;

    //isEdit
    public  boolean isEditPage=false;

    Context mContext;
    private int userType = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        setUpToolBar("User Details");

        mContext=this;
        // The extra defaults to -1 when absent, and only values above zero act below.
        userType = getIntent().getIntExtra("userType", -1);

        if(getIntent().getStringExtra("userName")!=null){
            CloudOrganizationInteractor mOrganizationInteractor=new CloudOrganizationInteractor(mContext);
            WiSeCloudSubOrganization subOrganization=mOrganizationInteractor.getLastSubOrganization();
            String userName=getIntent().getStringExtra("userName");
            // The lookup is keyed by user name plus the sub-organization cloud id, and a null
            // result means no matching user is stored.
            mUserModel=new UserDbManager(mContext).getUserModel(userName,subOrganization.getSubOrgCloudId());

            if(mUserModel!=null){
                isEditPage=true;
                setUpToolBar("Edit User");
            }else{
                 // finish() only schedules the close, so return here to skip the setup below.
                 finish();
                 return;
            }
        }
        initializeWidgets();
        registerListeners();

        // This applies in edit mode too, so a positive extra overwrites the loaded user's type.
        // The jump to page 1 is posted 1000 ms after setup finishes.
        if (userType > 0) {
            mUserModel.setUserType(userType);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changePage(1);
                }
            }, 1000);

        }
    }

    public void initializeWidgets() {

        vpCreateUserPager = findViewById(R.id.vp_add_user);
        mPagerAdapter = new CreateUserViewPagerAdapter(getSupportFragmentManager());
        vpCreateUserPager.setAdapter(mPagerAdapter);
    }


    public void registerListeners() {
        vpCreateUserPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Positions outside 0..3 are ignored, so changePage(-1) from page 0 or changePage(4) does
     * nothing. Valid moves are animated.
     */
    public void changePage(int position){
        if(position >=0 && position <4){
            vpCreateUserPager.setCurrentItem(position,true);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_next:

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Page 0 closes the screen without calling super.onBackPressed. From any later page the
        // pager moves back by one, for example from page 2 to page 1.
        if (vpCreateUserPager.getCurrentItem() == 0) {
            finish();
        } else {
            changePage(vpCreateUserPager.getCurrentItem() - 1);
        }
    }


}
