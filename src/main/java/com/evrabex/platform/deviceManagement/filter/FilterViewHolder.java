/*
 * Binds one filter list row, caching the device icon, close icon and title views so the adapter
 * can fill them without repeated lookups.
 */
package com.evrabex.platform.deviceManagement.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivDeviceIcon,ivClose;
    public TextView tvDeviceName;

    public FilterViewHolder(View itemView) {
        super(itemView);
        // The lookups run once per holder, when the row view is created, and then the holder is
        // reused for other rows.
        ivDeviceIcon = itemView.findViewById(R.id.iv_deviceIcon);
        ivClose = itemView.findViewById(R.id.iv_close);
        tvDeviceName = itemView.findViewById(R.id.tv_filter_title);
    }
}
