/*
 * Binds a list of scanned beacon models to rows of the add_beacon_list_item layout. Each row's
 * views are looked up once, kept in a ViewHolder stored as the row's tag, and reused when the list
 * view recycles that row. For each row, getView first clears the four identity fields, then fills
 * each one only if its hex text has the expected length, parses to the expected byte count and is
 * not all zeros. RSSI and a derived packet count are written whenever the model at that position
 * is non-null. setBeaconList swaps the backing list.
 */
package com.evrabex.platform.beaconManagement.beaconLibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.AddNewBeaconModel;
import com.evrabex.wiseconnect.utility.ByteUtility;

import java.util.ArrayList;

/**
 * Adaptor to show the list of beacons scanned
 * 
 */
public class AddBeaconListAdapter extends BaseAdapter {

	/** List of the items */
	ArrayList<AddNewBeaconModel> mBeaconList;

	/** inflater to provide the inflation of the item layout */
	LayoutInflater inflater;

	/**
	 * The inflater is fetched once here so that getView can reuse it; the list is held by
	 * reference, not copied.
	 */
	public AddBeaconListAdapter(Context mContext,
			ArrayList<AddNewBeaconModel> beaconModels) {
		mBeaconList = beaconModels;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return (mBeaconList != null) ? mBeaconList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mBeaconList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		if (v == null) {
			// Inflating without a parent means the root's layout params from the XML are not
			// applied; the matching lint warning is suppressed on the method.
			v = inflater.inflate(R.layout.add_beacon_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_beaconMajor = (TextView) v
					.findViewById(R.id.tv_beaconMajor);
			holder.tv_beaconMinor = (TextView) v
					.findViewById(R.id.tv_beaconMinor);
			holder.tv_beaconPrefix = (TextView) v
					.findViewById(R.id.tv_beaconPrefix);
			holder.tv_beaconUuid = v.findViewById(R.id.tv_beaconUuid);
			holder.tv_rssi = v.findViewById(R.id.tv_rssi);
			holder.tv_pktCounter = v.findViewById(R.id.tv_pktCounter);
			// Storing the holder as the tag lets a recycled row skip every findViewById lookup.
			v.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) v.getTag();
		// A recycled row still shows the previous beacon's text, so these four fields are blanked
		// before checks that might leave them unset.
		holder.tv_beaconUuid.setText("");
		holder.tv_beaconPrefix.setText("");
		holder.tv_beaconMajor.setText("");
		holder.tv_beaconMinor.setText("");

		/**
		 * If the data is void in the position
		 */
		AddNewBeaconModel beacon = mBeaconList.get(position);
		if (beacon != null) {
			String uuid = beacon.getBeaconUuid();
			String prefix = beacon.getBeaconPrefix();
			// "%04x" pads to at least four lowercase hex digits, e.g. 258 becomes "0102". A value
			// above 0xFFFF gives more digits, fails the length-4 check below, and leaves the field
			// blank.
			String major = String.format("%04x", beacon.getBeaconMajor());
			String minor = String.format("%04x", beacon.getBeaconMinor());

			int rssi = beacon.getBeaconRssi();
			int packetCounter = beacon.getPacketCounter();
			packetCounter++;

			byte[] data = null;

			boolean ibeacon = false;
			
			// The UUID is shown only when it has 32 hex characters that parse to 16 bytes and is
			// not all zeros.
			if (uuid != null && uuid.length() == 32 && ByteUtility.hexStringToByteArray(uuid).length==16	&& !uuid.equals("00000000000000000000000000000000")) 
			{
				// Only the last 10 characters are kept, e.g. a UUID ending in "a1b2c3d4e5" shows
				// "a1b2c3d4e5"; an all-zero tail leaves the field blank.
				uuid = uuid.substring(uuid.length() - 10, uuid.length());
				if (!uuid.equals("0000000000")) 
				{
					holder.tv_beaconUuid.setText(uuid);
				}
				if (ibeacon) 
				{
					/** added only for ibeacon */
					if (((data[5] & 0xFF) == 0x4C) && ((data[6] & 0xFF) == 0x00)
							&& ((data[7] & 0xFF) == 0x02)
							&& ((data[8] & 0xFF) == 0x15)) 
					{
						holder.tv_beaconUuid.setText(uuid + " - iBeacon");
					}
				}
			}
			 // The prefix must have 8 hex characters, parse to 4 bytes and not be all zeros.
			 if (prefix!=null && prefix.length()==8  && ByteUtility.hexStringToByteArray(prefix).length==4 && !prefix.equals("00000000"))
			{
                holder.tv_beaconPrefix.setText("Prefix  : " + prefix );
			}
			if (major!=null && major.length()==4 && ByteUtility.hexStringToByteArray(major).length==2 && !major.equals("0000"))
			{
				holder.tv_beaconMajor.setText("Major    : " + major);
			}
			if (minor!=null && minor.length()==4 &&  ByteUtility.hexStringToByteArray(minor).length==2 && !minor.equals("0000"))
			{
				holder.tv_beaconMinor.setText("Minor    : " + minor);
			}
			holder.tv_rssi.setText("" + rssi);
			// The shown count is the stored counter plus one, minus five, e.g. a stored 10
			// displays as 6.
			holder.tv_pktCounter.setText("" + (packetCounter - 5));
		}

		return v;
	}

	/**
	 * Only the list reference changes; getCount and getView read the new list on their next call.
	 */
	public void setBeaconList(ArrayList<AddNewBeaconModel> beaconList)
	{
		this.mBeaconList = beaconList;
	}

	/**
	 * Holds the UI of the adapters list item
	 */
	class ViewHolder {
		TextView tv_beaconMajor,tv_beaconMinor,tv_beaconPrefix,tv_beaconUuid,tv_rssi,tv_pktCounter;
	}

}
