/*
 * List adapter for one tab of a status-scan result, either devices that responded or devices that
 * did not. Each row shows the device icon, name and UUID; PIR/timer sensors also get a mode suffix
 * and a mode-specific icon. Rows of the not-responded list show a refresh icon. Clicking it runs a
 * single-device status scan through DeviceStatusScanInteractor. On success the hosting
 * DeviceStatusScanResultActivity is asked to move the device to its success list; on failure the
 * error message is shown as a toast. mContext must be that activity, because the callbacks cast
 * it.
 */
package com.evrabex.platform.allDeviceStatusScan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanResult;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until setDeviceArrayList replaces it.
     */
    ArrayList<WiSeDevice> deviceArrayList = new ArrayList<WiSeDevice>();
    /**
     * Fixed at construction. When true, the refresh icon is hidden on every row.
     */
    boolean deviceResponded = false;
    Context mContext;

    public DeviceListAdapter(Context context, boolean isDeviceResponded) {
        this.mContext = context;
        this.deviceResponded = isDeviceResponded;
    }

    @Override
    public int getCount() {
        return deviceArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceArrayList.get(position);
    }

    @Override
    public long getItemId(int itemPosition) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        CustomViewHolder holder = null;
        DisplayViews mDisplayViews = new DisplayViews(mContext);

        // Inflates and looks up the views only for a new row. A recycled row gets its holder back
        // from the view tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    (R.layout.custome_status_response_adapter), null);
            holder = new CustomViewHolder();
            holder = holder.initializeViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (CustomViewHolder) convertView.getTag();
        }

        WiSeMeshDevice device = deviceArrayList.get(position).getMeshDevice();
        // Every field is set again on each bind because recycled rows keep the previous device's
        // text, colour and icon.
        holder.deviceName.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        mDisplayViews.setDeviceIcon(holder.ivIcon, device.getDeviceTypeId(), device.getStatus(),deviceArrayList.get(position).getSensorEnabled());
        holder.deviceName.setText(device.getDeviceName());
        holder.deviceUUID.setText(device.getDeviceUUID());


        //In case of PIR & TIMER present
        if (WiSeDeviceType.isPIRTimerSensor(device.getDeviceTypeId())) {
            // The cast depends on isPIRTimerSensor being true only for WiSeMeshPIRTimer objects.
            // Any other object would throw ClassCastException.
            WiSeMeshPIRTimer mWiSeMeshPIRTimer = (WiSeMeshPIRTimer) device;
            holder.deviceName.setText(device.getDeviceName());

            // The status passed to setDeviceIcon is replaced by the mode: 1 for PIR, 2 for TIMER,
            // and 3 for any other mode, which is labelled as both.
            if (mWiSeMeshPIRTimer.getCurrentMode() == WiSeMeshPIRTimer.PIRTimerOperationModes.PIR) {
                holder.deviceName.setText(device.getDeviceName() + " - PIR");
                mDisplayViews.setDeviceIcon(holder.ivIcon, device.getDeviceTypeId(), 1,deviceArrayList.get(position).getSensorEnabled());
            } else if (mWiSeMeshPIRTimer.getCurrentMode() == WiSeMeshPIRTimer.PIRTimerOperationModes.TIMER) {
                holder.deviceName.setText(device.getDeviceName() + " - TIMER");
                mDisplayViews.setDeviceIcon(holder.ivIcon, device.getDeviceTypeId(), 2,deviceArrayList.get(position).getSensorEnabled());
            } else {
                holder.deviceName.setText(device.getDeviceName() + " - PIR & TIMER");
                mDisplayViews.setDeviceIcon(holder.ivIcon, device.getDeviceTypeId(), 3,deviceArrayList.get(position).getSensorEnabled());
            }
        }

        // Both branches set visibility because a recycled row may have shown the icon before.
        if(deviceResponded){
            holder.ivRefreshIcon.setVisibility(View.GONE);
        }else {
            holder.ivRefreshIcon.setVisibility(View.VISIBLE);
            holder.ivRefreshIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // The list is read at click time, so if setDeviceArrayList has replaced it
                        // since binding, the same position picks from the new list.
                        doStatusScanAgain(deviceArrayList.get(position), position);
                }
            });
        }

        return convertView;
    }

    /**
     * Method to trigger the device status on click of the Refresh
     * Icon
     *
     * @param WiSeDevice The singular WiSeDevice class to scan status again.
     * @param indexOfItem The index at which this item is contained in the
     *                       adapter.
     */
    private void doStatusScanAgain(WiSeDevice WiSeDevice, int indexOfItem){

        SingleDeviceStatusUIInterface uiInterface = new SingleDeviceStatusUIInterface() {
            @Override
            public void updateLayoutStatus(boolean shouldShowProgress) {
                if(shouldShowProgress) {
                    DisplayInfo.showLoader(mContext,mContext.getString(R.string.pd_syncing_status_wait));
                }else{
                    DisplayInfo.dismissLoader(mContext);
                }
            }

            @Override
            public void deviceStatusSuccess(WiSeDeviceStatusScanData wiSeCloudDeviceStatusScanData, WiSeDeviceStatusScanResult wiSeCloudDeviceStatusScanResult) {
                // The scan callbacks may arrive off the UI thread, so the loader and list updates
                // are posted with runOnUiThread.
                Activity activity = (Activity)mContext;
                // The device captured at click time is reported, whatever list the adapter holds
                // when the result arrives.
                final int finalIndex = indexOfItem;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DisplayInfo.dismissLoader(mContext);
                        if(deviceArrayList!=null){
                            ((DeviceStatusScanResultActivity)mContext).updateSuccessList(WiSeDevice);
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void deviceStatusFailed(WiSeDeviceStatusScanData wiSeCloudDeviceStatusScanData, WiSeMeshError error) {
                Activity activity = (Activity)mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        // With a null error the loader is dismissed but no message is shown.
                        if(error!=null)
                            DisplayInfo.showToast(mContext,error.getErrorMessage() );
                    }
                });
            }
        };

        // A new interactor is created for each refresh click.
        DeviceStatusScanInteractor mInteractor = new DeviceStatusScanInteractor(mContext,uiInterface);
        mInteractor.doSingleStatusScan(WiSeDevice);
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws.
     */
    public void setDeviceArrayList(ArrayList<WiSeDevice> arrayList) {
        this.deviceArrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's four views so getView needs findViewById only once per inflated row.
     */
    public class CustomViewHolder {

        TextView deviceName, deviceUUID;
        ImageView ivIcon, ivRefreshIcon;

        /**
         * Fills the holder that is passed in and returns that same object.
         */
        public CustomViewHolder initializeViews(View v, CustomViewHolder holder) {
            holder.deviceName = v.findViewById(R.id.tv_deviceName);
            holder.ivIcon = v.findViewById(R.id.iv_icon);
            holder.deviceUUID = v.findViewById(R.id.tv_uuid);
            holder.ivRefreshIcon = v.findViewById(R.id.iv_refresh);

            return holder;
        }
    }


}
