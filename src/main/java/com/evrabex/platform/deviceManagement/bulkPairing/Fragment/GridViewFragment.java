/*
 * Shows the QR codes collected so far, held in the list given to the constructor, in a grid whose
 * cells each show a delete icon and the scan date. Deleting a cell removes the code from
 * BulkPairingDBHandler and from the list, then refreshes the grid. When at least one code is
 * listed, the pair button logs the codes, opens BulkPairingProceedureActivity and finishes the
 * host BulkPairingActivity. The intent carries no extras, so the codes are not passed along with
 * it.
 */
package com.evrabex.platform.deviceManagement.bulkPairing.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.bulkPairing.BulkPairingActivity;
import com.evrabex.platform.deviceManagement.bulkPairing.BulkPairingProceedureActivity;
import com.evrabex.platform.deviceManagement.bulkPairing.QrCodeData;
import com.evrabex.platform.deviceManagement.bulkPairing.dbHandler.BulkPairingDBHandler;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.utility.DeviceTypeIDmapping;

import java.util.ArrayList;

public class GridViewFragment extends Fragment {
    private static final String TAG = "GridViewFragment";
    Context mContext;
    GridView gv_main;
    Button btn_pair;

    BulkPairingDBHandler mDb;
    /**
     * Replaced in the constructor by the caller's own list object, so deletions here also change
     * the list the caller holds.
     */
    ArrayList<QrCodeData> scanArrayList =new ArrayList<>();

    public GridViewFragment() {
    }

    /**
     * mContext and mDb are set only here, and both the icon drawing and the delete action use
     * them.
     */
    @SuppressLint("ValidFragment")
    public GridViewFragment(Context ctx, ArrayList<QrCodeData> scanData) {
        mContext =ctx;

        scanArrayList =scanData;

        mDb= new BulkPairingDBHandler(mContext);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.bulk_fragment_grid ,null );
        gv_main = view.findViewById(R.id.gv_main);
        // This is the private inner CustomGridAdapter below, not the one in the Adapter package.
        // It reads scanArrayList directly.
        gv_main.setAdapter(new CustomGridAdapter());
        btn_pair =view.findViewById(R.id.btn_startPair);

        /*
        * We need to check if we are running of a tablet or a
        * phone so as to decide the grid view column size */
        boolean isTablet =WiSeConnectUtils.isTablet(getActivity());
        if(isTablet)
            gv_main.setNumColumns(3);
        else
            gv_main.setNumColumns(2);

        btn_pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the button does nothing.
                if (scanArrayList.size() > 0) {

                    for(int i=0;i<scanArrayList.size();++i){
                        String guid2 =scanArrayList.get(i).getQrCodeData();
                        Logger.i(TAG,"SCANNED DEVICES:"+guid2);
                    }

                    // The host must be a BulkPairingActivity, or the cast throws
                    // ClassCastException. It is finished after the new activity starts, so going
                    // back does not return to this grid.
                    BulkPairingActivity activity = (BulkPairingActivity) getActivity();
                    Intent in= new Intent(getActivity(), BulkPairingProceedureActivity.class);
                    startActivity(in);
                    activity.finish();



                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Adapter over scanArrayList that, unlike the shared CustomGridAdapter, also fills in the date
     * and wires up the delete icon in each cell.
     */
    private class CustomGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scanArrayList.size();
        }

        @Override
        public QrCodeData getItem(int i) {
            return scanArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();

            // Inflating and looking up views happens only for a new cell. Recycled cells keep
            // their ViewHolder in the tag, which is read back right after.
            if(convertView==null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.gv_scanned_qr_data, parent, false);
                holder.iv_icon = convertView.findViewById(R.id.iv_deviceIcon);
                holder.tv_device6ByteId = convertView.findViewById(R.id.tv_guid);
                holder.tv_guid2=convertView.findViewById(R.id.tv_6ByteId);
                holder.iv_close =convertView.findViewById(R.id.iv_cross);
                holder.tv_date=convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();

            final QrCodeData data =getItem(position);

            int deviceTypeId = DeviceTypeIDmapping.getDeviceTypeIDForMesh(data.getQrCodeData());

            DisplayViews dsply = new DisplayViews(mContext);
            dsply.setDeviceIcon(holder.iv_icon, deviceTypeId, 0, 0);

            // Keeps the last 12 characters, for example indexes 20 to 31 of a 32-character string.
            // A string shorter than 12 makes substring throw StringIndexOutOfBoundsException.
            String guid2 =data.getQrCodeData().substring(data.getQrCodeData().length()-12, data.getQrCodeData().length());

            holder.tv_guid2.setText(guid2);
            holder.tv_device6ByteId.setText(data.getQrCodeData());

            // The cell layout is shared with the other adapter, which never sets these two views,
            // so they are made visible here.
            holder.iv_close.setVisibility(View.VISIBLE);

            holder.tv_date.setText(data.getDate());
            holder.tv_date.setVisibility(View.VISIBLE);

            // A new listener replaces the old one on every bind, so it always captures the data
            // and position of the item now shown in this cell.
            holder.iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database row is removed by the full QR string, then the list entry at
                    // the bound position. notifyDataSetChanged then rebinds the cells, so later
                    // items move down one position.
                    mDb.deleteQrCode(data.getQrCodeData());
                    scanArrayList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_device6ByteId,tv_guid2,tv_date;
            ImageView iv_close;
        }
    }

}
