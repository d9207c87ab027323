/*
 * Holds the settings for filtering and sorting scan results and travels between screens as a
 * Parcelable. The filter keeps an RSSI threshold (default -100) and a list of selected device
 * types, where an empty list admits every type. The filter methods apply both checks to
 * WiSeScanResult objects. The constructor builds two catalogs by probing DeviceTypeIDmapping: a
 * list of distinct type names, and a map from type id to name. The activity uses these to check
 * and resolve what the user types. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.evrabex.platform.deviceManagement.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.utility.DeviceTypeIDmapping;
import com.evrabex.wiseconnect.utility.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FilterConfiguration implements Parcelable
{

	private static final String TAG = "FilterConfiguration";
	public static final int SORT_ORDER_NONE = 0;
	public static final int SORT_ORDER_ASC = 1;
	public static final int SORT_ORDER_DESC = 2;
	int rssi = -100;
	ArrayList<FilterDeviceType> deviceTypeIds = new ArrayList<>();
	HashMap<Integer, String> mDeviceTypeIdMapping = new HashMap<>();
	ArrayList<String> deviceNames = new ArrayList<>();
	private int order;
	int sortOrder = SORT_ORDER_NONE;

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public int getRssi()
	{
		return rssi;
	}

	public void setRssi(int rssi)
	{
		this.rssi = rssi;
	}

	public ArrayList<String> getDeviceTypeNames()
	{
		return deviceNames;
	}

	public HashMap<Integer, String> getDeviceTypeMap()
	{
		return mDeviceTypeIdMapping;
	}

	/**
	 * Probes fourteen blocks of ids, starting at 1000, 2000, and so on up to 14000, and checks at
	 * most 20 consecutive ids per block. A block stops at its first id with no name. For example,
	 * if 3000 and 3001 have names but 3002 does not, ids 3003 to 3019 are never checked. Names
	 * already collected are skipped, so two ids that share a name add only one entry.
	 */
	private ArrayList<String> setDeviceTypeNames()
	{
		deviceNames = new ArrayList<>();
		for (int deviceId = 1000; deviceId < 15000; deviceId += 1000)
		{
			for (int deviceTypeId = deviceId; deviceTypeId < deviceId + 20; deviceTypeId++)
			{
				if (DeviceTypeIDmapping.getDeviceName(deviceTypeId) == null)
				{
					break;
				}
				Logger.d(TAG, "<<   " + deviceTypeId + "   >>" + DeviceTypeIDmapping.getDeviceName(deviceTypeId));
				if (!checkDuplication(deviceNames, DeviceTypeIDmapping.getDeviceName(deviceTypeId))){
					deviceNames.add(DeviceTypeIDmapping.getDeviceName(deviceTypeId));
				}
			}
		}
		return deviceNames;
	}

    /**
     * Linear scan with equals. The caller passes names that are already non-null, so the
     * comparison is never made against a null element.
     */
    private boolean checkDuplication(ArrayList<String> deviceTypeNames,String name){
        boolean isDuplicated=false;
        for (int i=0;i<deviceTypeNames.size();i++){
            if (deviceTypeNames.get(i).equals(name)){
                isDuplicated=true;
                break;
            }
        }
        return isDuplicated;
    }

    private boolean checkDuplication(HashMap<Integer,String> deviceTypeNames,int keyType){
        boolean isDuplicated=false;
        Set<Integer> keySet=deviceTypeNames.keySet();
        Iterator it=keySet.iterator();
        while (it.hasNext()){
            Integer key= (Integer) it.next();
            // The Integer key is unboxed, so this compares values and not references.
            if (key==keyType){
                isDuplicated=true;
                break;
            }
        }

        return isDuplicated;
    }

	public ArrayList<FilterDeviceType> getDeviceTypeIds()
	{
		return deviceTypeIds;
	}

	public void setDeviceTypeIds(ArrayList<FilterDeviceType> deviceTypeIds)
	{
		this.deviceTypeIds = deviceTypeIds;
	}

	public FilterConfiguration()
	{
		setDeviceTypeNames();
		setDeviceTypeMap();
	}

	/**
	 * Uses the same probing as setDeviceTypeNames but keeps every id. This is why several ids can
	 * map to one name, which the activity relies on when it adds all ids for a typed name.
	 */
	private HashMap<Integer, String> setDeviceTypeMap()
	{
		mDeviceTypeIdMapping = new HashMap<>();
		for (int deviceId = 1000; deviceId < 15000; deviceId += 1000)
		{
			for (int deviceTypeId = deviceId; deviceTypeId < deviceId + 20; deviceTypeId++)
			{
				if (DeviceTypeIDmapping.getDeviceName(deviceTypeId) == null)
				{
					break;
				}
				if (!checkDuplication(mDeviceTypeIdMapping,deviceTypeId)){
					mDeviceTypeIdMapping.put(deviceTypeId, DeviceTypeIDmapping.getDeviceName(deviceTypeId));
				}

			}
		}
		return mDeviceTypeIdMapping;
	}


	/**
	 * Accepts only the three SORT_ORDER constants and maps anything else to SORT_ORDER_NONE. For
	 * example, the index -1 for no checked radio button gives 0.
	 */
	public void setOrder(int order)
	{
		switch (order)
		{
			case 0:
				setSortOrder(0);
				break;
			case 1:
				setSortOrder(1);
				break;
			case 2:
				setSortOrder(2);
				break;
			default:
				setSortOrder(0);
				break;
		}
	}

	/**
	 * An empty selection admits every device type. Otherwise the id must equal the deviceTypeId of
	 * some selected entry.
	 */
	public boolean isIncludedInFilterList(int deviceTypeId)
	{
		if (deviceTypeIds.size() == 0) return true;
		for (FilterDeviceType deviceType : deviceTypeIds)
		{
			if (deviceType.deviceTypeId == deviceTypeId) return true;
		}
		return false;

	}

	/**
	 * A strict comparison. With the default threshold of -100, a result at -100 dBm fails and one
	 * at -99 dBm passes.
	 */
	public boolean isRssiGreater(int rssi)
	{
		return (this.rssi < rssi);
	}

	/**
	 * Objects that are not WiSeScanResult always pass. A scan result must pass both the type check
	 * and the RSSI check.
	 */
	public boolean filter(Object object)
	{
		if (object instanceof WiSeScanResult)
		{
			WiSeScanResult result = (WiSeScanResult) object;
			return (isIncludedInFilterList(result.getDeviceType()) && isRssiGreater(result.getRssi()));
		}
		else
			return true;
	}

	/**
	 * Returns a new list in the input's order and leaves the input unchanged. A null input returns
	 * null instead of an empty list.
	 */
	public ArrayList<WiSeScanResult> filter(ArrayList<WiSeScanResult> list)
	{
		if (list == null) return null;
		ArrayList<WiSeScanResult> wiSeDevices = new ArrayList<>();
		for (WiSeScanResult result : list)
		{
			if (filter(result)) wiSeDevices.add(result);
		}
		return wiSeDevices;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Each nullable list is preceded by a presence byte (0x01 present, 0x00 null). The Parcel
	 * constructor reads the fields back in exactly this order: rssi, types, id map, names, sort
	 * order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.rssi);
		if (deviceTypeIds == null)
		{
			dest.writeByte((byte) 0x00);
		}
		else
		{
			dest.writeByte((byte) 0x01);
			dest.writeList(deviceTypeIds);
		}
		dest.writeValue(this.mDeviceTypeIdMapping);
		if (deviceNames == null)
		{
			dest.writeByte((byte) 0x00);
		}
		else
		{
			dest.writeByte((byte) 0x01);
			dest.writeList(deviceNames);
		}
		dest.writeInt(this.sortOrder);
	}

	protected FilterConfiguration(Parcel in)
	{
		this.rssi = in.readInt();
		if (in.readByte() == 0x01)
		{
			this.deviceTypeIds = new ArrayList<>();
			in.readList(this.deviceTypeIds, FilterDeviceType.class.getClassLoader());
		}
		else
		{
			this.deviceTypeIds = null;
		}
		// The map was written with writeValue, so it is read back with readValue and cast to the
		// HashMap type.
		this.mDeviceTypeIdMapping = (HashMap<Integer, String>) in.readValue(HashMap.class.getClassLoader());
		if (in.readByte() == 0x01)
		{
			this.deviceNames = new ArrayList<>();
			in.readList(this.deviceNames, String.class.getClassLoader());
		}
		else
		{
			this.deviceNames = null;
		}
		this.sortOrder = in.readInt();
	}

	public static final Creator<FilterConfiguration> CREATOR = new Creator<FilterConfiguration>()
	{
		@Override
		public FilterConfiguration createFromParcel(Parcel source)
		{
			return new FilterConfiguration(source);
		}

		@Override
		public FilterConfiguration[] newArray(int size)
		{
			return new FilterConfiguration[size];
		}
	};

	/**
	 * One selected device type, holding the name the user entered and the id it resolved to. It
	 * defines no equals, so list removal matches by identity.
	 */
	public static class FilterDeviceType implements Parcelable
	{
		String deviceName;
		int deviceTypeId;

		public FilterDeviceType()
		{
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(this.deviceName);
			dest.writeInt(this.deviceTypeId);
		}

		protected FilterDeviceType(Parcel in)
		{
			this.deviceName = in.readString();
			this.deviceTypeId = in.readInt();
		}

		public static final Creator<FilterDeviceType> CREATOR = new Creator<FilterDeviceType>()
		{
			@Override
			public FilterDeviceType createFromParcel(Parcel source)
			{
				return new FilterDeviceType(source);
			}

			@Override
			public FilterDeviceType[] newArray(int size)
			{
				return new FilterDeviceType[size];
			}
		};
	}
}
