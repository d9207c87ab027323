package com.jaldevex.cloud.archive.device_association;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.device.group_association.WiSeCloudGroupAssociationModel;
import com.jaldevex.cloud.utils.WCConstants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds archived device associations as group association models, plus the timestamp for the next
 * sync.
 */
public class WiSeCloudDeviceAssociationArchiveResponse extends WiSeCloudResponse {

    //count of total number of device associations archived
    int archivedCount;
    //latest time stamp for next sync
    double timeStamp = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    //array list of archived device associations
    ArrayList<WiSeCloudGroupAssociationModel> archivedAssociatios = new ArrayList<>();

    /**
     * Initializers run after super(additionalInfo) returns, so values set through setters during
     * the base constructor are reset to these defaults.
     */
    public WiSeCloudDeviceAssociationArchiveResponse(JSONObject additionalInfo) {
        super(additionalInfo);
    }

    /**return total number of device association archived*/
    public int getArchivedCount() {
        return archivedCount;
    }

    /**set total number of device association archived*/
    public void setArchivedCount(int archiveCount) {
        this.archivedCount = archiveCount;
    }

    /** return New time stamp*/
    public double getTimeStamp() {
        // Until it is set, this holds DEFAULT_INTEGER_INITIALIZATION_VALUE widened to double.
        return timeStamp;
    }

    /** set New time stamp for next synced request */
    public void setTimeStamp(double timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** return archived device association */
    public ArrayList<WiSeCloudGroupAssociationModel> getArchivedAssociatios() {
        return archivedAssociatios;
    }

    /** set archived device association */
    public void setArchivedAssociatios(ArrayList<WiSeCloudGroupAssociationModel> archivedAssociatios) {
        this.archivedAssociatios = archivedAssociatios;
    }
}
