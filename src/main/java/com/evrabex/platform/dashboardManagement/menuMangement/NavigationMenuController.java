/*
 * Configures the side navigation drawer for the current login state, read from the
 * is_skipped_log_in preference. createMenuForNavigationView sets item visibility, then inflates a
 * header, fills it with user or demo text and a circular initial badge, and adds it to the drawer.
 * refreshMenu later re-inflates the menu and reapplies the same visibility rules. The header's
 * dropdown arrow toggles between user details and organization details, keeping its state in the
 * arrow's rotation.
 */
package com.evrabex.platform.dashboardManagement.menuMangement;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.utility.WiSeSharePreferences;

/**
 * This Controller contains all utility method related to sidePanal Navigation
 */
public class NavigationMenuController {
    Context mContext;
    NavigationView mNavigationView;
    WiSeSharePreferences mPref;
    /**
     * Set when the header is built. refreshMenu does nothing while it is null, so
     * createMenuForNavigationView must run first.
     */
    View mHeaderView;

    public NavigationMenuController(Context mContext, NavigationView mNavigationView) {
        this.mContext = mContext;
        this.mNavigationView = mNavigationView;
        mPref = new WiSeSharePreferences(mContext);
    }

    /**
     * In this method menu is decided based on user logged in state
     */
    public NavigationView createMenuForNavigationView() {
        boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        Menu menu = mNavigationView.getMenu();
        // A skipped login hides the notification, logout and user items, while a logged-in user
        // sees the user item and loses the login item. refreshMenu repeats this logic, so the two
        // must change together.
        if (isUserSkippedLogin) {
            menu.findItem(R.id.nav_notifications).setVisible(false);
            menu.findItem(R.id.nav_logout).setVisible(false);
            menu.findItem(R.id.nav_user).setVisible(false);
        } else {
            menu.findItem(R.id.nav_user).setVisible(true);
            menu.findItem(R.id.nav_login).setVisible(false);
        }
        return createHeaderForNavigationView();
    }

    /*This method will dynamically create menu header view*/
    private NavigationView createHeaderForNavigationView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent, and setUpHeaderView attaches it through
        // addHeaderView.
        mHeaderView = inflater.inflate(R.layout.nav_header_home, null);
        return setUpHeaderView(mHeaderView);
    }

    /*SetUp xml to its respective component*/
    private NavigationView setUpHeaderView(View headerView) {
        final boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        final TextView mDisplayName = headerView.findViewById(R.id.tv_userDisplayName);
        final TextView mUserName = headerView.findViewById(R.id.tv_userName);
        TextView mUserDisplayImage = headerView.findViewById(R.id.iv_user_profile_pic);

        final ImageView ivDropDown = headerView.findViewById(R.id.iv_dropdown);
        String display = "Demo Home";
        String name = "Example Corp.";
        // For a logged-in user the badge shows the uppercased first character of the trimmed
        // display name, so "  maple " gives "M". A null or blank name leaves the badge text unset.
        if (!isUserSkippedLogin) {
            ivDropDown.setVisibility(View.VISIBLE);
            display = mPref.getStringPrefValue("user_display_name");
            name = mPref.getStringPrefValue("user_name");
            mUserDisplayImage.setBackground(getDisplayDrawable());
            if (display != null && !TextUtils.isEmpty(display.trim())) {
                mUserDisplayImage.setText(display.trim().substring(0, 1).toUpperCase());
            }
        } else {
            ivDropDown.setVisibility(View.GONE);
            mUserDisplayImage.setBackground(getDisplayDrawable());
            mUserDisplayImage.setText("W");
        }
        mDisplayName.setText(display);
        mUserName.setText(name);
        mNavigationView.addHeaderView(headerView);
        mDisplayName.setSelected(true);
        mUserDisplayImage.setSelected(true);
        ivDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current rotation, truncated to int, is the toggle state. At 0 the header
                // switches to organization name and URL and the rotation becomes 180; at 180 it
                // switches back to user details and becomes 0. Any other value only plays the
                // animation.
                int i = (int) ivDropDown.getRotation();
                // Rotate the dropdown arrow by 180 degrees.
                rotateView(v, 180);

                if (i == 180) {
                    ivDropDown.setRotation(0);
                    mDisplayName.setText(mPref.getStringPrefValue("user_display_name"));
                    mUserName.setText(mPref.getStringPrefValue("user_name"));
                } else if (i == 0) {
                    ivDropDown.setRotation(180);
                    mDisplayName.setText("Root Org : " + mPref.getStringPrefValue("organization_name"));
                    mUserName.setText("Url : " + mPref.getStringPrefValue("my_url"));
                }
            }
        });
        return mNavigationView;
    }

    /*GetDrawable for User Display*/
    private Drawable getDisplayDrawable() {
        // An oval filled with the text_gray_nav color, with an intrinsic size of 100 by 100 and
        // initial bounds of 60 by 60.
        ShapeDrawable biggerCircle = new ShapeDrawable(new OvalShape());
        biggerCircle.setIntrinsicHeight(100);
        biggerCircle.setIntrinsicWidth(100);
        biggerCircle.setBounds(new Rect(0, 0, 60, 60));
        // Circle color
        biggerCircle.getPaint().setColor(ContextCompat.getColor(mContext, R.color.text_gray_nav));
        return biggerCircle;
    }

    /*Rebuilds the drawer menu for the current login state*/
    public void refreshMenu() {
        boolean isUserSkippedLogin;
        if (mNavigationView != null && mHeaderView != null) {
            // The menu is cleared and re-inflated from activity_home_drawer so hidden items return
            // before the visibility rules are reapplied. The header is removed and only comes back
            // through createMenuForNavigationView.
            mNavigationView.getMenu().clear();
            mNavigationView.removeHeaderView(mHeaderView);
            mNavigationView.inflateMenu(R.menu.activity_home_drawer);
            isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
            Menu menu = mNavigationView.getMenu();
            if (isUserSkippedLogin) {
                menu.findItem(R.id.nav_notifications).setVisible(false);
                menu.findItem(R.id.nav_logout).setVisible(false);
                menu.findItem(R.id.nav_user).setVisible(false);
            } else {
                menu.findItem(R.id.nav_user).setVisible(true);
                menu.findItem(R.id.nav_login).setVisible(false);
            }
        }
    }

    private void rotateView(View v, float f) {
        // The animation turns the view from -f to 0 degrees around its centre over 300 ms, and
        // setFillAfter keeps the final frame. It is only visual, so the click handler also sets
        // the rotation property that holds the toggle state.
        RotateAnimation animRotate = new RotateAnimation(-f, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animRotate.setDuration(300); // duration in milliseconds
        animRotate.setFillAfter(true);
        v.startAnimation(animRotate);
    }
}
