/*
 * Feeds a list of scan results into a list view, one row per result showing its name, UUID, type
 * icon, RSSI in dBm and a signal-range icon picked from the RSSI. Rows are inflated once and
 * reused through a ViewHolder kept in each view's tag. The list is held by reference, and
 * setArrayList swaps it and asks the view to redraw.
 */
package com.evrabex.platform.deviceManagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceListAdapter extends BaseAdapter{
    
    List<WiSeScanResult> arrayList = new ArrayList<>();
    Context mContext ;
    
    /**
     * The caller's list is kept, not copied, so later edits to it appear after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    public AddDeviceListAdapter(Context ctx, List<WiSeScanResult> devices) {
        this.arrayList = devices;
        this.mContext = ctx;
    }
    
    @Override
    public int getCount() {
        return arrayList.size();
    }
    
    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }
    
    /**
     * The position doubles as the id, so ids shift when the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        DisplayViews display = new DisplayViews(mContext);
    
        ViewHolder viewHolder ;
        LayoutInflater mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a fresh row is inflated and has its views looked up; a recycled row brings its
        // holder back from the tag, so findViewById is not repeated on every scroll.
        if(view == null) {
            view = mInflator.inflate(R.layout.lv_pair_list_row,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_deviceName = view.findViewById(R.id.tv_deviceName);
            viewHolder.tv_uuid = view.findViewById(R.id.tv_uuid);
            viewHolder.iv_icon = view.findViewById(R.id.iv_icon);
            viewHolder.iv_range = view.findViewById(R.id.iv_range);
            viewHolder.tv_range = view.findViewById(R.id.tv_range);
            viewHolder.iv_icon = view.findViewById(R.id.iv_icon);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        
        WiSeScanResult result = (WiSeScanResult) getItem(position);
        viewHolder.tv_deviceName.setText(result.getDeviceName());
        viewHolder.tv_uuid.setText(result.getDeviceUUID());
        display.setDeviceIcon(viewHolder.iv_icon,result.getDeviceType(),0,0);
        // For example, an RSSI of -67 is shown as "-67 dBm".
        viewHolder.tv_range.setText(String.valueOf(result.getRssi())+" dBm");
        setRangeIcon(viewHolder.iv_range,result);
        
        return view;
    }
    
    /**
     * Picks the bar icon from the RSSI's magnitude, so the sign is ignored: 100 or more gives
     * range_1, 70–99 gives range_2, 50–69 gives range_4, 45–49 gives range_6 and anything under 45
     * gives range_7. A reading of -72 becomes 72 and gets range_2. Every int falls into one
     * branch, so a recycled row's icon is always replaced.
     */
    public void setRangeIcon(ImageView iv_icon,WiSeScanResult result){
        int rssi = Math.abs(result.getRssi());
        if (rssi >= 100) {
            iv_icon.setBackgroundResource(R.drawable.range_1);
        } else if (rssi < 100 && rssi >= 70) {
            iv_icon.setBackgroundResource(R.drawable.range_2);
        } else if (rssi < 70 && rssi >= 50) {
            iv_icon.setBackgroundResource(R.drawable.range_4);
        } else if (rssi < 50 && rssi >= 45) {
            iv_icon.setBackgroundResource(R.drawable.range_6);
        } else if (rssi < 45) {
            iv_icon.setBackgroundResource(R.drawable.range_7);
        }
    }
    
    class ViewHolder{
        TextView tv_deviceName;
        TextView tv_uuid;
        ImageView iv_icon;
        ImageView iv_range;
        TextView tv_range;
    }
    
    /**
     * Replaces the held list and notifies observers so the list view redraws from it.
     */
    public void setArrayList(List<WiSeScanResult> arrayList){
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }
}
