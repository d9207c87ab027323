package com.jaldevex.cloud.map.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudMap;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This is the response class which will have the details of the Get Maps Files
 * 
 */
public class WiSeCloudGetMapResponse extends WiSeCloudResponse {

	public WiSeCloudGetMapResponse(JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * The list starts empty rather than null, so getWiSeCloudMaps returns null only if null is
	 * set.
	 */
	ArrayList<WiSeCloudMap> wiSeCloudMaps = new ArrayList<>();

    /**
     * Return the List of {@link com.jaldevex.cloud.model.WiSeCloudMap}
     * @return list of maps
     */
    public ArrayList<WiSeCloudMap> getWiSeCloudMaps() {
        return wiSeCloudMaps;
    }

	/**
	 * Setting the WiSeCloudMaps
	 * @param wiSeCloudMaps list of maps
	 */
	public void setWiSeCloudMaps(ArrayList<WiSeCloudMap> wiSeCloudMaps) {
		this.wiSeCloudMaps = wiSeCloudMaps;
	}

	/**
	 * This holds the server's "mapListCount", which need not match the size of wiSeCloudMaps.
	 */
	int mapCount ;

	/**
	 * This will give the count of the Maps
	 * @return count
	 */
	public int getMapCount() {
		return mapCount;
	}

	/**
	 * Setting the Map Count
	 * @param mapCount count of the maps
	 */
	public void setMapCount(int mapCount) {
		this.mapCount = mapCount;
	}
}
