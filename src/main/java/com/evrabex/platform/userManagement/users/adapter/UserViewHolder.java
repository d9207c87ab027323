/*
 * Caches the views of one user row, found once by id when the holder is built. The adapter's bind
 * step can then set the display name, user name, error label and row background directly, without
 * repeated lookups.
 */
package com.evrabex.platform.userManagement.users.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.platform.R;

public class UserViewHolder extends RecyclerView.ViewHolder {


    public ImageView ivUserProfile;

    public TextView tvDisplayName;
    public TextView tvUserName;
    public TextView tvError;

    public LinearLayout llUserItem;

    public UserViewHolder(View v) {
        super(v);
        ivUserProfile = v.findViewById(R.id.iv_user_image);
        tvDisplayName = v.findViewById(R.id.tv_display_name);
        tvUserName = v.findViewById(R.id.tv_user_name);
        tvError = v.findViewById(R.id.tv_error);
        llUserItem = v.findViewById(R.id.ll_user_item);
    }
}
