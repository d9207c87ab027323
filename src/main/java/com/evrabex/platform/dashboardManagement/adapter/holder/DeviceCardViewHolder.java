/*
 * Row holder for a RecyclerView device card: it creates a DeviceViewHolder, lets it bind the row's
 * views, and hands it out through getDeviceHolder.
 */
package com.evrabex.platform.dashboardManagement.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrabex.platform.views.DeviceViewHolder;

public class DeviceCardViewHolder extends RecyclerView.ViewHolder
{
    DeviceViewHolder holder;

    public DeviceCardViewHolder(View itemView) {
        super(itemView);
        holder = new DeviceViewHolder();
        holder.initializeViews(itemView,holder);

    }

    public DeviceViewHolder getDeviceHolder()
    {
        return holder;
    }

}
