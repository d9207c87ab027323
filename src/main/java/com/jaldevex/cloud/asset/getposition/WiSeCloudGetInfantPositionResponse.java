/*
 * Carries the positions from an infant position query: the raw JSON goes to the base class, and
 * the position list and its count are filled through setters.
 */
package com.jaldevex.cloud.asset.getposition;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudInfantPosition;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetInfantPositionResponse extends WiSeCloudResponse {

    ArrayList<WiSeCloudInfantPosition> infantPositions = new ArrayList<>();
    /**
     * Starts at 0 and changes only through setInfantPositionCount, independent of the list's size.
     */
    int infantPositionCount = 0;

    public WiSeCloudGetInfantPositionResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiSeCloudInfantPosition> getInfantPositions() {
        return infantPositions;
    }

    public void setInfantPositions(ArrayList<WiSeCloudInfantPosition> infantPositions) {
        this.infantPositions = infantPositions;
    }

    public int getInfantPositionCount() {
        return infantPositionCount;
    }

    public void setInfantPositionCount(int infantPositionCount) {
        this.infantPositionCount = infantPositionCount;
    }

    /**
     * Returns the first position, or null when the list is empty, so a caller expecting one result
     * must check for null.
     */
    public WiSeCloudInfantPosition getInfantPosition() {
        return infantPositions.size() > 0 ? infantPositions.get(0) : null;
    }
}
