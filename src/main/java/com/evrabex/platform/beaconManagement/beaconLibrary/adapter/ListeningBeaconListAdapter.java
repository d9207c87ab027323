/*
 * Binds a list of WiSeMesh devices to rows showing the device name, UUID and a type icon. Row
 * views are looked up once, held in a ViewHolder stored as the tag, and reused on recycling. A
 * null name or UUID hides that text view instead of leaving it empty. The icon is chosen through
 * DisplayViews from the device type id.
 */
package com.evrabex.platform.beaconManagement.beaconLibrary.adapter;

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
import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.io.Serializable;
import java.util.ArrayList;

public class ListeningBeaconListAdapter extends BaseAdapter implements Serializable {

     private static final String TAG="BeaconListAdapter";
	Context mContext=null;
	ArrayList<WiSeMeshDevice> deviceLibraryList = new ArrayList<WiSeMeshDevice>();

	public ListeningBeaconListAdapter(Context _context, ArrayList<WiSeMeshDevice> data){		
		this.mContext = _context;
		// The list is held by reference, so changes made to it by the caller appear on the next
		// getView or getCount call.
		this.deviceLibraryList = data;		
	}

	@Override
	public int getCount() {
		return deviceLibraryList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceLibraryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
    @Override
	public View getView(int position, View convertView, ViewGroup parent){		
        WiSeMeshDevice deviceLibraryItem = deviceLibraryList.get(position);
        // A new DisplayViews is built on every getView call, including for recycled rows.
        DisplayViews display = new DisplayViews(mContext);

        if(convertView==null){
            LayoutInflater mInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_row_listening_beacon_list, null);
            ViewHolder holder = new ViewHolder();

            holder.tv_deviceName = convertView.findViewById(R.id.tv_device_name);
            holder.tv_uuid = convertView.findViewById(R.id.tv_uuid);
            holder.iv_icon=convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
		
		String device_name = deviceLibraryItem.getDeviceName();
		String uuid = deviceLibraryItem.getDeviceUUID();

		holder.tv_deviceName.setText(device_name);

		// Both branches set visibility, so a recycled row never keeps the shown or hidden state of
		// the device it displayed before.
		if (device_name != null) {
			holder.tv_deviceName.setText(device_name);
			holder.tv_deviceName.setVisibility(View.VISIBLE);
		}
		else
			holder.tv_deviceName.setVisibility(View.GONE);
		
		if (uuid != null) {
			holder.tv_uuid.setText(uuid);
			holder.tv_uuid.setVisibility(View.VISIBLE);
		}
		else
			holder.tv_uuid.setVisibility(View.GONE);

		// The icon is picked from the device type id, with the two trailing arguments passed as 0.
		display.setDeviceIcon(holder.iv_icon, deviceLibraryItem.getDeviceTypeId(),0,0);
		
		return convertView;
}
	
	class ViewHolder
	{
		TextView tv_deviceName,  tv_uuid;	
		ImageView iv_icon;
	}

}
