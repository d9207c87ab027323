/*
 * Adapter for a mixed list of WiSeDevice and WiSeGroup objects. Each row shows an icon, a name, an
 * identifier line and a "Linked Via" label, plus a de-link button. The button passes the row's
 * object and position to the registered click listener. The whole list is replaced through
 * setDevices, which also refreshes the view.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.sensorlink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.userManagement.users.OnRecyclerItemClickListener;
import com.evrabex.platform.views.DisplayViews;

import java.util.ArrayList;

public class SensorDeleteListAdapter extends BaseAdapter {

    /**
     * Built once in the constructor and reused to set device icons on every row.
     */
    private DisplayViews                mDisplayViews = null;
    private Context                     mContext;
    /**
     * Null until setDevices is called; getCount reports 0 then, so getItem and getView are not
     * asked for rows.
     */
    private ArrayList<Object>           devices = null;
    private OnRecyclerItemClickListener clickListener = null;

    public SensorDeleteListAdapter(Context context) {
        mContext        =   context;
        mDisplayViews   =   new DisplayViews(mContext);
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Replaced by the tagged holder when a recycled row is passed in.
        ViewHolder holder               = new ViewHolder();
        View childView                  = convertView;
        final Object object             = getItem(position);

        if (childView==null){

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            childView               = inflater.inflate(R.layout.list_item_sensor, null);
            holder.tvSensorName     =   childView.findViewById(R.id.tv_sensor_name);
            holder.tvDeviceUuid     =   childView.findViewById(R.id.tv_sensor_uuid);
            holder.tvLinkedVia      =   childView.findViewById(R.id.tv_sensor_linked_via);
            holder.ivDeviceIcon     =   childView.findViewById(R.id.iv_sensor_icon);
            holder.tvSensorName     =   childView.findViewById(R.id.tv_sensor_name);
            holder.btnLinkDeLink    =   childView.findViewById(R.id.btn_link_or_delink);

            childView.setTag(holder);
        } else {
            holder = (ViewHolder) childView.getTag();
        }

        // Set on every bind because recycled rows keep the state of the row they last showed.
        holder.btnLinkDeLink.setVisibility(View.VISIBLE);
        holder.btnLinkDeLink.setText(R.string.de_link);
        holder.tvLinkedVia.setVisibility(View.VISIBLE);

        // Devices and groups fill the same views differently; an object of any other type leaves
        // the text as the recycled row had it.
        if (object instanceof WiSeDevice) {
            WiSeDevice wiSeDevice = (WiSeDevice) object;
            mDisplayViews.setDeviceIcon(holder.ivDeviceIcon, wiSeDevice.getMeshDevice().getDeviceTypeId(), 0, 1);
            holder.tvSensorName.setText(wiSeDevice.getMeshDevice().getDeviceName());
            holder.tvDeviceUuid.setText(wiSeDevice.getMeshDevice().getDeviceUUID());
            holder.tvLinkedVia.setText("Linked Via Device");
        } else if (object instanceof WiSeGroup) {
            WiSeGroup wiSeGroup = (WiSeGroup) object;
            DisplayViews.setUpGroupIcon(holder.ivDeviceIcon, wiSeGroup.getGroupIconId());
            holder.tvSensorName.setText(wiSeGroup.getMeshGroup().getGroupName());
            // Shows both ids, for example "Cloud Id : 12 || MeshId : 3".
            holder.tvDeviceUuid.setText("Cloud Id : " + wiSeGroup.getGroupCloudId() + " || MeshId : " + wiSeGroup.getMeshGroup().getGroupShortId());
            holder.tvLinkedVia.setText("Linked Via Group");
        }

        final ViewHolder finalHolder = holder;
        // A new listener is attached on each bind, so a recycled button reports the object and
        // position it now shows. clickListener is read at click time, so it can be set after rows
        // are bound.
        holder.btnLinkDeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClicked(object, position, finalHolder.btnLinkDeLink);
                }
            }
        });
        return childView;
    }

    public void setDevices(ArrayList<Object> devices) {
        // Keeps the given list itself and redraws the rows.
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void setClickListener(OnRecyclerItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    class ViewHolder {
        TextView        tvSensorName;
        ImageView       ivDeviceIcon;
        Button          btnLinkDeLink;
        TextView        tvLinkedVia;
        TextView        tvDeviceUuid;
    }
}
