/*
 * Holds the three views of an organization row, found by id once when the holder is created so
 * binding can set them directly. ivOrganizationImage is a TextView that shows the initial letter
 * over a drawn background.
 */
package com.evrabex.platform.userManagement.users.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.platform.R;

public class OrganizationViewHolder extends RecyclerView.ViewHolder {

    public TextView ivOrganizationImage;

    public TextView tvOrganizationName;

    public LinearLayout llOrganizationItem;

    public OrganizationViewHolder(View v) {
        super(v);
        ivOrganizationImage = v.findViewById(R.id.iv_organization);
        tvOrganizationName = v.findViewById(R.id.tv_organization_name);
        llOrganizationItem = v.findViewById(R.id.ll_organization);

    }
}
