/*
 * Binds a list of sensor link items to rows that show each sensor's icon, name and UUID and a
 * button whose label depends on whether the sensor is already linked. setSensorList supplies the
 * data and redraws. setGroupOrDeviceObject must supply a WiSeDevice before rows are drawn when the
 * adapter was built with status 1, since getView then casts that object to decide whether to hide
 * the button. Taps on the button or on the whole row go to the registered listener with the item,
 * its position and the tapped view, so the listener can tell the two apart.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.sensorlink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.userManagement.users.OnRecyclerItemClickListener;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;

import java.util.ArrayList;

public class SensorListNewAdapter extends BaseAdapter {

    /**
     * Only the value 1 turns on the per-device rules in getView that can hide the link button; any
     * other value always leaves it visible.
     */
    private int groupOrDevice;
    /**
     * Held as a plain Object and only cast to WiSeDevice in getView when groupOrDevice is 1.
     */
    private Object object;

    class ViewHolder {
        ImageView ivDeviceIcon;
        TextView tvSensorName, tvDeviceUuid;
        Button btnLinkDeLink;
        RelativeLayout rlSensorItem;
    }

    private Context mContext;
    private DisplayViews mDisplayViews;
    private ArrayList<SensorLinkItem> mSensorList = null;

    private OnRecyclerItemClickListener clickListener;

    public SensorListNewAdapter(Context context, int status) {
        mContext = context;
        groupOrDevice = status;
        mDisplayViews = new DisplayViews(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getView or getItem for a position
        // before setSensorList has run.
        return mSensorList == null ? 0 : mSensorList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSensorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row replaces this fresh holder with the one stored in its tag, so the holder
        // always matches the views of convertView.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater
                    .inflate(R.layout.list_item_sensor, parent, false);

            holder.tvSensorName = convertView.findViewById(R.id.tv_sensor_name);
            holder.tvDeviceUuid = convertView.findViewById(R.id.tv_sensor_uuid);
            holder.ivDeviceIcon = convertView.findViewById(R.id.iv_sensor_icon);
            holder.tvSensorName = convertView.findViewById(R.id.tv_sensor_name);
            holder.btnLinkDeLink = convertView.findViewById(R.id.btn_link_or_delink);
            holder.rlSensorItem = convertView.findViewById(R.id.rl_sensor_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so a button hidden for an earlier item must be made visible again
        // before the rules below decide for this item.
        holder.btnLinkDeLink.setVisibility(View.VISIBLE);

        final SensorLinkItem sensorLinkItem = mSensorList.get(position);
        boolean isAssociated = sensorLinkItem.isLinked();
        WiSeMeshSensor sensor = sensorLinkItem.getSensor();

        mDisplayViews.setSensorIcon(holder.ivDeviceIcon, sensor.getDeviceTypeId(), 0);

        if (!isAssociated)
            holder.btnLinkDeLink.setText(R.string.link);
        else
            holder.btnLinkDeLink.setText(R.string.de_link);

        holder.tvDeviceUuid.setText(sensor.getDeviceUUID());
        holder.tvSensorName.setText(sensor.getDeviceName());

        // Condition for Hiding / Showing the LINK/DELINK button
        // Condition 1 - Hiding the LINK/DELINK button if the sensor is LDR Use.
        // Condition 2 - Hiding for Multi Sensor & LDR sensor
        // Condition 3 - Hiding in case of Shutter

        if (groupOrDevice == 1) {

            holder.btnLinkDeLink.setVisibility(View.VISIBLE);
            // Assumes the object passed to setGroupOrDeviceObject is a WiSeDevice; anything else
            // throws ClassCastException here.
            WiSeDevice wiSeDevice = (WiSeDevice) object;
            WiSeMeshDevice device = wiSeDevice.getMeshDevice();

            if (!WiSeDeviceType.hasLdrSensorOption(device))
            {
                // Stays 0 for sensors that are not multi-sensors, so the type 2009 check below can
                // only match a multi-sensor whose mode was read.
                int currentMode = 0;
                if (WiSeDeviceType.isMultiSensor(sensor.getDeviceTypeId())) {

                    WiSeMeshMultiSensor multiSensor = (WiSeMeshMultiSensor) sensor;
                    currentMode = multiSensor.getCurrentMode();
                }

                // Multi sensor device type in LDR sensor user mode
                if (sensor.getDeviceTypeId() == 2009 &&
                        currentMode == WiSeMeshSensor.MODE_LDR) {
                    // INVISIBLE rather than GONE keeps the button's space, so row layouts stay
                    // aligned.
                    holder.btnLinkDeLink.setVisibility(View.INVISIBLE);
                }

                if (WiSeDeviceType.isLDRSensor(sensor.getDeviceTypeId())) {
                    holder.btnLinkDeLink.setVisibility(View.INVISIBLE);
                }
            } else {
                if (WiSeDeviceType.isShutter(device.getDeviceTypeId())) {
                    // This check takes the sensor's device type id.
                    if (WiSeDeviceType.nonShutterSensor(sensor.getDeviceTypeId())) {
                        holder.btnLinkDeLink.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        // Anonymous listeners need an effectively final reference, and holder is reassigned above.
        final ViewHolder finalHolder = holder;

        // Listeners are set again on every bind so that a recycled row reports the current item
        // and position, not those of the row it was first built for.
        holder.btnLinkDeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (clickListener != null) {
                    clickListener.onItemClicked(sensorLinkItem, position, finalHolder.btnLinkDeLink);
                }
            }
        });

        holder.rlSensorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (clickListener != null) {
                    clickListener.onItemClicked(sensorLinkItem, position, finalHolder.rlSensorItem);
                }
            }
        });

        return convertView;
    }

    public void setSensorList(ArrayList<SensorLinkItem> sensorList) {
        // The list is kept by reference, so later changes to it show only after another
        // notifyDataSetChanged.
        mSensorList = sensorList;
        notifyDataSetChanged();
    }

    public void setGroupOrDeviceObject(Object groupOrDeviceObject) {
        object = groupOrDeviceObject;
    }

    public void setClickListener(OnRecyclerItemClickListener listener) {
        clickListener = listener;
    }
}
