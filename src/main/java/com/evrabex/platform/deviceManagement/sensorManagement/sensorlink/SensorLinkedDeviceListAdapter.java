/*
 * Backs the device list of SensorGroupListActivity, drawing one row per WiSeDevice with its icon,
 * name, UUID and labels that show whether the sensor is linked through a group, directly, or both.
 * The list starts null and reports zero rows until setWiSeDevices supplies one. Rows are recycled
 * through a ViewHolder stored in each view's tag.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.sensorlink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.userManagement.users.OnRecyclerItemClickListener;
import com.evrabex.platform.views.DisplayViews;

import java.util.ArrayList;

public class SensorLinkedDeviceListAdapter extends BaseAdapter {

    ArrayList<WiSeDevice> wiSeDevices = null;
    OnRecyclerItemClickListener onItemClickListener = null;
    DisplayViews mDisplayViews;
    Context mContext;

    public SensorLinkedDeviceListAdapter(Context mContext) {
        this.mContext = mContext;
        mDisplayViews = new DisplayViews(mContext);
    }

    @Override
    public int getCount() {
        // Reports zero rows while no list is set, so getItem and getView are not reached with a
        // null list.
        return (wiSeDevices == null ? 0 : wiSeDevices.size());
    }

    @Override
    public Object getItem(int position) {
        return wiSeDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();

        // A new view has its children looked up once and cached in its tag, and a recycled view
        // reuses the cached holder.
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_sensor_group, null);
            viewHolder.tvSensorName = view.findViewById(R.id.tv_sensor_name);
            viewHolder.tvDeviceUuid = view.findViewById(R.id.tv_sensor_uuid);
            viewHolder.ivDeviceIcon = view.findViewById(R.id.iv_sensor_icon);
            viewHolder.tvSensorName = view.findViewById(R.id.tv_sensor_name);
            viewHolder.tvSensorLinkedToDevice = view.findViewById(R.id.tv_linked_with_device);
            viewHolder.tvSensorLinkedToGroup = view.findViewById(R.id.tv_linked_with_group);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        WiSeDevice wiSeDevice = (WiSeDevice) getItem(position);
        mDisplayViews.setDeviceIcon(viewHolder.ivDeviceIcon, wiSeDevice.getMeshDevice().getDeviceTypeId(), 0, 1);
        // Both labels are hidden first because a recycled row may still show labels from its
        // previous device. Link types other than 0, 1 and 3, such as 2, leave both labels hidden.
        viewHolder.tvSensorLinkedToGroup.setVisibility(View.INVISIBLE);
        viewHolder.tvSensorLinkedToDevice.setVisibility(View.INVISIBLE);
        // Link type 0: group, 1: device, 3: both
        if (wiSeDevice.getSensorLinkType() == 0) {
            viewHolder.tvSensorLinkedToGroup.setVisibility(View.VISIBLE);
        } else if (wiSeDevice.getSensorLinkType() == 1) {
            viewHolder.tvSensorLinkedToDevice.setVisibility(View.VISIBLE);
        } else if (wiSeDevice.getSensorLinkType() == 3) {
            viewHolder.tvSensorLinkedToDevice.setVisibility(View.VISIBLE);
            viewHolder.tvSensorLinkedToGroup.setVisibility(View.VISIBLE);
        }

        viewHolder.tvSensorName.setText(wiSeDevice.getMeshDevice().getDeviceName());
        viewHolder.tvDeviceUuid.setText(wiSeDevice.getMeshDevice().getDeviceUUID());

        return view;
    }

    /**
     * Keeps the given list reference and asks the ListView to redraw every row.
     */
    public void setWiSeDevices(ArrayList<WiSeDevice> wiSeDevices) {
        this.wiSeDevices = wiSeDevices;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder {
        TextView tvSensorName;
        TextView tvSensorLinkedToDevice;
        TextView tvSensorLinkedToGroup;

        TextView tvDeviceUuid;
        ImageView ivDeviceIcon;
    }
}
