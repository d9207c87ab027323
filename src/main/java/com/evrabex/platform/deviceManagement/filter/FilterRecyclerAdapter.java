/*
 * A RecyclerView adapter that draws the selected device types as removable rows. Each row shows
 * the type's name looked up from its id and a device icon. Tapping the close icon passes that
 * row's FilterDeviceType and position to the registered listener. The adapter stores the list
 * reference it is given instead of copying it, and setDeviceTypeIds triggers a full refresh. This
 * lets the owner change the list and redraw it by calling setDeviceTypeIds again.
 */
package com.evrabex.platform.deviceManagement.filter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrabex.platform.R;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.platform.views.OnRecyclerItemClickListener;
import com.evrabex.wiseconnect.utility.DeviceTypeIDmapping;

import java.util.ArrayList;

public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterViewHolder> {
    OnRecyclerItemClickListener onRecyclerItemClickListener;
    ArrayList<FilterConfiguration.FilterDeviceType> deviceTypeIds;

    public FilterRecyclerAdapter() {
        deviceTypeIds = new ArrayList<>();
    }



    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_filter_item, null);
        return new FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder filterViewHolder, final int position) {
        // The item and position are captured when the row is bound. They stay correct because
        // every list change goes through setDeviceTypeIds, which rebinds all rows.
        final FilterConfiguration.FilterDeviceType deviceType = deviceTypeIds.get(position);
        int deviceTypeId = deviceType.deviceTypeId;
        // The label is looked up from the id, not taken from the stored deviceName, and
        // concatenation shows a null lookup as the text "null".
        filterViewHolder.tvDeviceName.setText("" + DeviceTypeIDmapping.getDeviceName(deviceTypeId));
        DisplayViews dv = new DisplayViews(filterViewHolder.itemView.getContext());
        dv.setDeviceIcon(filterViewHolder.ivDeviceIcon, deviceTypeId, 0, 0);
        filterViewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped silently until a listener is set.
                if (onRecyclerItemClickListener != null) {
                    onRecyclerItemClickListener.onItemClicked(deviceType, filterViewHolder.ivClose, position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return deviceTypeIds.size();
    }

    public ArrayList<FilterConfiguration.FilterDeviceType> getDeviceTypeIds() {
        return deviceTypeIds;
    }

    /**
     * Keeps the caller's list itself, so later changes made through either reference are shown
     * after the next notify.
     */
    public void setDeviceTypeIds(ArrayList<FilterConfiguration.FilterDeviceType> deviceTypeIds) {
        this.deviceTypeIds = deviceTypeIds;
        notifyDataSetChanged();
    }

    public OnRecyclerItemClickListener getOnRecyclerItemClickListener() {
        return onRecyclerItemClickListener;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }
}
