/*
 * Binds a list of QrCodeData records to a grid, inflating one cell per entry from
 * gv_scanned_qr_data. Each cell gets a device icon chosen from the mesh device type id derived
 * from the QR string. It also shows that string in full and its last 12 characters. The adapter
 * reads the caller's list object directly, so after changing that list the caller must call
 * notifyDataSetChanged to refresh the grid.
 */
package com.evrabex.platform.deviceManagement.bulkPairing.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.bulkPairing.QrCodeData;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.utility.DeviceTypeIDmapping;

import java.util.ArrayList;

public class CustomGridAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor, stored as is; count, items and cells all read from it.
     */
    ArrayList<QrCodeData> mQrCodeDataList;
    LayoutInflater inflater;
    Context mcontext;

    public CustomGridAdapter(Context ctx, ArrayList<QrCodeData> mList) {
        mcontext = ctx;
        mQrCodeDataList = mList;
        inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mQrCodeDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mQrCodeDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        // Views are inflated and looked up only when no recycled cell is given. A recycled cell
        // already carries its ViewHolder as its tag, and the tag is read back below in both cases.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gv_scanned_qr_data, parent, false);
            holder.iv_icon = convertView.findViewById(R.id.iv_deviceIcon);
            holder.tv_device6ByteId = convertView.findViewById(R.id.tv_guid);
            holder.tv_guid2 = convertView.findViewById(R.id.tv_6ByteId);
            holder.iv_close = convertView.findViewById(R.id.iv_cross);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        QrCodeData data = mQrCodeDataList.get(position);

        int deviceTypeId = DeviceTypeIDmapping.getDeviceTypeIDForMesh(data.getQrCodeData());

        DisplayViews dsply = new DisplayViews(mcontext);
        dsply.setDeviceIcon(holder.iv_icon, deviceTypeId, 0, 0);

        // Keeps the last 12 characters, for example indexes 20 to 31 of a 32-character string. A
        // string shorter than 12 makes substring throw StringIndexOutOfBoundsException.
        String guid2 = data.getQrCodeData().substring(data.getQrCodeData().length() - 12, data.getQrCodeData().length());

        // The short form goes to the view found under tv_6ByteId and the full string to the view
        // found under tv_guid, matching how the holder fields were wired above.
        holder.tv_guid2.setText(guid2);
        holder.tv_device6ByteId.setText(data.getQrCodeData());

        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_device6ByteId, tv_guid2;
        ImageView iv_close;
    }
}
