/*
 * Lists every remote stored in the device database so the user can choose one for the shutter
 * device given by the "deviceLongId" extra. getAllRemote builds WiSeMeshRemote objects from cursor
 * rows and wraps each in a RemoteModel. mRemoteList is shared by the adapter and the click
 * listener, so a row position indexes the same list in both. Tapping a row opens
 * ShutterChannelSelectionActivity, passing the shutter device and the chosen RemoteModel as
 * parcelables.
 */
package com.evrabex.platform.deviceManagement.shutterManagement;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.devices.WiSeMeshRemote;

import java.util.ArrayList;

public class ShutterRemoteSelectionActivity extends BaseActivity {

    private static final String TAG = "ShutterRemoteSelectionActivity";
    WiSeSharePreferences mPref;
    ArrayList<RemoteModel> mRemoteList;
    Context mContext;
    WiSeDevice mDeviceDataItem;
    long mDeviceLongId;
    ListView lv_remoteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.setContentView(R.layout.activity_shutter_remote_options);
        setUpToolBar(getString(R.string.select_remote_options));

        mDeviceLongId = getIntent().getLongExtra("deviceLongId", -1);
        // Without a device id there is nothing to configure, so the activity closes before any UI
        // is built.
        if (mDeviceLongId == -1) {
            finish();
        } else {
            WiSeDeviceDbManager mDbMngr = new WiSeDeviceDbManager(mContext);
            mDeviceDataItem = mDbMngr.getDevice(mDeviceLongId);
            initUi();
        }
    }

    /**
     * Created in initUi only when at least one remote exists.
     */
    ShutterListAdapter mAdapter;

    private void initUi() {

        mRemoteList = new ArrayList<>();
        mPref = new WiSeSharePreferences(mContext);

        lv_remoteList = findViewById(R.id.lv_remoteList);

        mRemoteList = getAllRemote();

        // With no remotes the list gets no adapter; the user sees a toast and the activity
        // finishes.
        if (mRemoteList != null && mRemoteList.size() > 0) {

            mAdapter = new ShutterListAdapter();
            lv_remoteList.setAdapter(mAdapter);
            lv_remoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(mContext, ShutterChannelSelectionActivity.class);
                    Bundle bd = new Bundle();
                    // Both extras travel as parcelables, so the next screen receives the data in
                    // the Bundle rather than looking it up again.
                    bd.putParcelable("WiSeShutterDevice", mDeviceDataItem);
                    // The position maps straight into mRemoteList because the adapter serves rows
                    // from the same list in the same order.
                    bd.putParcelable("WiSeShutterRemote", mRemoteList.get(position));
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            });
        } else {
            DisplayInfo.showToast(this, getString(R.string.noRemotesAvailable));
            finish();
        }


    }

    /**
     * Reads each cursor row into a WiSeMeshRemote and pairs it with the row's long id; it returns
     * an empty list rather than null when no rows exist.
     */
    private ArrayList<RemoteModel> getAllRemote() {

        ArrayList<RemoteModel> list = new ArrayList<>();
        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
        Cursor curs = deviceDbManager.getAllRemote();

        // moveToFirst is called only when rows exist, and the do-while reads the first row before
        // moveToNext advances.
        if (curs.getCount() > 0) {

            curs.moveToFirst();

            do {

                long deviceLongId = curs.getLong(curs.getColumnIndex("device_long_id"));
                String dName = curs.getString(curs.getColumnIndex("device_name"));
                String uuid = curs.getString(curs.getColumnIndex("device_uuid"));
                int dTypeId = curs.getInt(curs.getColumnIndex("device_type"));
                int status = curs.getInt(curs.getColumnIndex("device_power"));
                int deviceShortId = curs.getInt(curs.getColumnIndex("device_short_id"));

                long sequanceNo = curs.getLong(curs.getColumnIndex("device_op_seq_id"));
                String fw = curs.getString(curs.getColumnIndex("device_fw"));
                String sw = curs.getString(curs.getColumnIndex("device_sw"));
                String hw = curs.getString(curs.getColumnIndex("device_hw"));

                String sign = curs.getString(curs.getColumnIndex("device_pair_info"));

                // The pair info column holds Base64 text, decoded back to raw bytes for the
                // remote's signature.
                byte[] signature = Base64Utility.decodeFromBase64(sign);

                WiSeMeshRemote mDevice = new WiSeMeshRemote();

                mDevice.setSignature(signature);
                mDevice.setDeviceId(deviceShortId);
                mDevice.setSequenceNumber(sequanceNo);

                mDevice.setDeviceName(dName);
                mDevice.setDeviceUUID(uuid);
                mDevice.setDeviceFirmwareVersion(fw);
                mDevice.setDeviceHardwareVersion(hw);
                mDevice.setDeviceSoftwareVersion(sw);
                mDevice.setDeviceTypeId(dTypeId);
                mDevice.setStatus(status);

                // The database long id is kept beside the remote because the remote itself stores
                // only the short device id.
                list.add(new RemoteModel(deviceLongId, mDevice));

            } while (curs.moveToNext());

        }
        // The cursor is closed on both the empty and non-empty paths.
        curs.close();
        return list;
    }


    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {

        TextView tv_deviceName;
        ImageView iv_icon;
        ImageView iv_range;
        TextView tv_range;
        TextView tv_uuid;

    }

    private class ShutterListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRemoteList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRemoteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A fresh holder is allocated on every call, but for a recycled row it is replaced by
            // the cached one below.
            ViewHolder holder = new ViewHolder();
            if (v == null) {
                LayoutInflater inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.lv_pair_list_row, null);


                holder.tv_deviceName = v.findViewById(R.id.tv_deviceName);
                holder.iv_icon = v.findViewById(R.id.iv_icon);
                holder.iv_range = v.findViewById(R.id.iv_range);
                holder.tv_range = v.findViewById(R.id.tv_range);

                holder.tv_uuid = v.findViewById(R.id.tv_uuid);

                // The range views are hidden once at inflation; recycled rows keep that
                // visibility.
                holder.iv_range.setVisibility(View.GONE);
                holder.tv_range.setVisibility(View.GONE);

                v.setTag(holder);

            } else {

                holder = (ViewHolder) v.getTag();

            }

            // Only the name, a fixed shutter-remote icon and the UUID are rebound for each
            // position.
            holder.tv_deviceName.setText(mRemoteList.get(position).remote.getDeviceName());
            holder.iv_icon.setImageResource(R.drawable.shutter_remote);
            holder.tv_uuid.setText(mRemoteList.get(position).remote.getDeviceUUID());
            return v;
        }
    }

    /**
     * Wraps a remote with its database long id so both can be passed between activities in an
     * Intent Bundle.
     */
    public static class RemoteModel implements Parcelable {

        public long remoteLongId;
        public WiSeMeshRemote remote;

        public RemoteModel(long showId, WiSeMeshRemote device) {

            this.remoteLongId = showId;
            this.remote = device;
        }

        /**
         * Fields must be read in the order writeToParcel writes them, the long first and then the
         * remote value.
         */
        public RemoteModel(Parcel in) {
            remoteLongId = in.readLong();
            // writeValue and readValue work only if WiSeMeshRemote is a type Parcel supports, such
            // as Parcelable or Serializable.
            remote = (WiSeMeshRemote) in.readValue(WiSeMeshRemote.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(remoteLongId);
            dest.writeValue(remote);
        }

        /**
         * The Parcelable framework uses CREATOR to rebuild a RemoteModel when the receiving
         * activity calls getParcelable.
         */
        public static final Parcelable.Creator<RemoteModel> CREATOR = new Parcelable.Creator<RemoteModel>() {
            @Override
            public RemoteModel createFromParcel(Parcel in) {
                return new RemoteModel(in);
            }

            @Override
            public RemoteModel[] newArray(int size) {
                return new RemoteModel[size];
            }
        };
    }
}
