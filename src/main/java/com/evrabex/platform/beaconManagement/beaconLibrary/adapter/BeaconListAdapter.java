/*
 * Binds beacon library items to rows showing name, major, minor and, for a chosen device, a
 * status. When built with a device id other than -1, it reads that device's listened-beacon
 * records from BeaconDbManager once, into listenedBeaconItemList. For each row, getAction looks up
 * the item's cloud id in that list. Entries deleted locally and not yet synced are marked, drawn
 * in red and disabled. With a device id of -1 no records are loaded and the status line stays
 * hidden.
 */
package com.evrabex.platform.beaconManagement.beaconLibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.cloud.utils.ByteUtility;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem;
import com.evrabex.platform.beaconManagement.configure.listenConfigure.ListenedBeaconInfoItem;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.utility.StaticValues;

import java.io.Serializable;
import java.util.ArrayList;

public class BeaconListAdapter extends BaseAdapter implements Serializable {

	Context mContext = null;
	ArrayList<BeaconLibraryItem> beaconLibraryList = new ArrayList<BeaconLibraryItem>();
	ArrayList<ListenedBeaconInfoItem> listenedBeaconItemList = new ArrayList<ListenedBeaconInfoItem>();
	/**
	 * -1 means no device: the listened list stays empty and getAction returns null.
	 */
	long deviceLongId = -1;
	BeaconDbManager db;

	public BeaconListAdapter(Context _context,
			ArrayList<BeaconLibraryItem> data, long deviceLongId) {
		this.mContext = _context;
		this.beaconLibraryList = data;
		this.db = new BeaconDbManager(_context);
		this.deviceLongId = deviceLongId;
		if (deviceLongId != -1) {
			// This list is assigned only here, so records added to the database later are not
			// picked up by this adapter instance.
			listenedBeaconItemList = getListenedBeaconInfo(deviceLongId);
		}
	}

	@Override
	public int getCount() {
		return beaconLibraryList.size();
	}

	@Override
	public Object getItem(int position) {
		return beaconLibraryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the view is reused or inflated; the holder is filled from it
		// below.
		BeaconLibraryItem beaconLibraryItem = beaconLibraryList.get(position);
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_row_beacon_list, null);
			ViewHolder holder = new ViewHolder();

			holder.rl_main = (RelativeLayout) convertView
					.findViewById(R.id.relativel_main);
			holder.tv_beaconName = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_beaconMajor = (TextView) convertView
					.findViewById(R.id.tv_major);
			holder.tv_minor = convertView.findViewById(R.id.tv_minor);
			holder.tv_action = (TextView) convertView
					.findViewById(R.id.tv_status);

			holder.tv_locallyDeleted = (TextView) convertView
					.findViewById(R.id.tv_locallyDeleted);

			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		String beacon_name = beaconLibraryItem.getBeaconName();
		// If intToHex returns null, the matching Major or Minor line is hidden.
		String major = ByteUtility.intToHex(beaconLibraryItem.getMajor());
		String minor = ByteUtility.intToHex(beaconLibraryItem.getMinor());

		int isSyncWithServer = beaconLibraryItem.getIsSyncWithServer();
		int priorityType = beaconLibraryItem.getPriorityType();

		// 34: entry deleted locally, not yet synced with the server
		if (isSyncWithServer == 0
				&& priorityType == StaticValues.ApiPriorities.PRIORITY_DELETE_LIBRARY_BEACON) {
			holder.tv_locallyDeleted.setVisibility(View.VISIBLE);
			holder.tv_beaconName.setTextColor(Color.RED);
			holder.rl_main.setEnabled(false);
		} else {
			holder.tv_locallyDeleted.setVisibility(View.GONE);
			holder.tv_beaconName.setTextColor(Color.BLACK);
			holder.rl_main.setEnabled(true);
		}
		// The result is the status text for this beacon on the selected device, or null when no
		// device is set or no record matches.
		String action = getAction(holder, beaconLibraryItem.getBeaconCloudId());
		holder.tv_beaconName.setText(beacon_name);
		if (major != null) {
			holder.tv_beaconMajor.setVisibility(View.VISIBLE);
			holder.tv_beaconMajor.setText("Major     : " + major);
		} else
			holder.tv_beaconMajor.setVisibility(View.GONE);

		if (minor != null) {
			holder.tv_minor.setVisibility(View.VISIBLE);
			holder.tv_minor.setText("Minor     : " + minor);
		} else
			holder.tv_minor.setVisibility(View.GONE);

		if (action != null) {
			holder.tv_action.setVisibility(View.VISIBLE);
			// "Enabled" in any case is shown green through Html.fromHtml; any other message is
			// shown as plain text.
			if (action.equalsIgnoreCase("Enabled"))
				holder.tv_action
						.setText(Html
								.fromHtml("Status     : <font color='#31B404'>Enabled</font>"));
			else
				holder.tv_action.setText("Status     : " + action);
		} else {
			holder.tv_action.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_beaconName, tv_beaconMajor, tv_minor, tv_action,
				tv_locallyDeleted;
		RelativeLayout rl_main;
	}

	/**
	 * The loop does not stop at the first match, so among records sharing a cloud id the last one
	 * with action 0 or 1 wins, e.g. actions 1 then 0 give "Configured/Disabled"; other action
	 * values leave msg unchanged.
	 */
	private String getAction(ViewHolder holder, long beaconLongId) {
		String msg = null;
		if (deviceLongId == -1)
			return msg;
		else if (listenedBeaconItemList != null) {
			for (ListenedBeaconInfoItem infoItem : listenedBeaconItemList) {
				if (infoItem.getBeaconCloudId() == beaconLongId) {
					int action = infoItem.getAction();

					switch (action) {
					case 0:
						msg = "Configured/Disabled";
						break;
					case 1:
						msg = "Enabled";
						break;
					}
				}
			}
		}

		return msg;
	}

	private ArrayList<ListenedBeaconInfoItem> getListenedBeaconInfo(
			long deviceLongId) {

		// db is set in the constructor, but it is created again here if still null.
		if (db == null) {
			db = new BeaconDbManager(mContext);
		}
		ArrayList<ListenedBeaconInfoItem> beaconInfoItemArrayList = new ArrayList<ListenedBeaconInfoItem>();
		Cursor cursor = db.getListenedBeaconInfoFromDB(deviceLongId);
		// The do-while is entered only when the count is above zero, so the first row exists after
		// moveToFirst.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String beaconName = cursor.getString(cursor
						.getColumnIndex("device_beacon_name"));
				String beaconUuid = cursor
						.getString(cursor
								.getColumnIndex("uuid"));
				cursor.getString(cursor.getColumnIndex("device_uuid"));
				String prefix = cursor
						.getString(cursor
								.getColumnIndex("prefix"));
				int major = cursor.getInt(cursor
						.getColumnIndex("major_id"));
				int minor = cursor.getInt(cursor
						.getColumnIndex("minor_id"));
				cursor.getInt(cursor.getColumnIndex("tx_power"));
				int beaconMeshId = cursor
						.getInt(cursor
								.getColumnIndex("beacon_mesh_Id"));
				long beaconLongId = cursor
						.getLong(cursor
								.getColumnIndex("beacon_cloudId"));
				int action = cursor
						.getInt(cursor.getColumnIndex("action"));

				// Each row is wrapped in a BeaconLibraryItem built from the same columns and
				// carried inside its ListenedBeaconInfoItem.
				BeaconLibraryItem beaconLibrary = new BeaconLibraryItem(
						beaconLongId, beaconMeshId, beaconUuid, prefix, major,
						minor, beaconName);

				ListenedBeaconInfoItem infoItem = new ListenedBeaconInfoItem(
						beaconLibrary, deviceLongId, beaconLongId, action,
						beaconMeshId);

				beaconInfoItemArrayList.add(infoItem);
			} while (cursor.moveToNext());
		}
		// The cursor is closed whether or not it had rows; a null cursor yields an empty list.
		if (cursor != null) {
			cursor.close();
		}

		return beaconInfoItemArrayList;
	}

}
