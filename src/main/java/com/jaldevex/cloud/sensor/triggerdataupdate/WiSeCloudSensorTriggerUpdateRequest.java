/*
 * Carries a batch of sensor trigger entries and a sub-organization id as a request with the
 * update-sensor-trigger request id. validateRequest checks the list and each entry before
 * deferring to the checks in WiSeCloudRequest. getRequestId and getPriority supply defaults when
 * the base class holds no positive value.
 */
package com.jaldevex.cloud.sensor.triggerdataupdate;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

/**
 * Model for update sensor trigger data.
 **/

public class WiSeCloudSensorTriggerUpdateRequest extends WiSeCloudRequest {

    long subOrganizationId;
    /**
     * ArrayList of trigger data model
     */
    ArrayList<SensorTriggerDataModel> sensorTriggerDataModelList = new ArrayList<>();

    @Override
    public int getRequestId() {
        // A non-positive id from the base class means none was set, so the fixed update id is
        // returned instead.
        if (super.getRequestId() <= 0) {
            return WiSeCloudRequestId.REQUEST_UPDATE_SENSOR_TRIGGER_DATA;
        }

        return super.getRequestId();
    }

    @Override
    public int getPriority() {

        // Example: a base priority of 0 or -1 gives 111, while 5 is returned unchanged.
        if (super.getPriority() <= 0) {
            return 111;
        }

        return super.getPriority();
    }

    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    public ArrayList<SensorTriggerDataModel> getSensorTriggerDataModelList() {
        return sensorTriggerDataModelList;
    }

    public void setSensorTriggerDataModelList(
            ArrayList<SensorTriggerDataModel> sensorTriggerDataModelList) {
        this.sensorTriggerDataModelList = sensorTriggerDataModelList;
    }


    @Override
    public int validateRequest() {

        String ERROR_FIELDS = "";
        // A null or empty list fails with 901 without reaching super.validateRequest(). Otherwise
        // the first entry whose validate() is non-zero decides the result, and later entries are
        // not checked.
        if (sensorTriggerDataModelList != null && sensorTriggerDataModelList.size() > 0) {
            for (SensorTriggerDataModel sensorTriggerDataModel : getSensorTriggerDataModelList()) {
                if (sensorTriggerDataModel.validate() != 0) {
                    return sensorTriggerDataModel.validate();
                }
            }
        } else {
            ERROR_FIELDS = ERROR_FIELDS + "TRIGGER DATA ARRAY LIST EMPTY ||NO TRIGGER DATA";
        }
        if (!TextUtils.isEmpty(ERROR_FIELDS)) {
            return 901;
        } else {
            // Reached only when every entry passed, so the base class checks decide the final
            // status.
            return super.validateRequest();
        }
    }
}
