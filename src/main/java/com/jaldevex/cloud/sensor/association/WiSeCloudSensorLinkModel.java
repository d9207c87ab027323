/*
 * Holds one sensor link entry: the sensor ID, the group or device it targets, the action, channel
 * and device long IDs, plus response fields and per-device status entries. The link request's
 * validateRequest calls this class's validateRequest for each model it holds. The same type is
 * also the element type of the link and association responses. validateRequest collects every
 * failed check into one log line and returns 207 if any check failed, otherwise 0.
 */
package com.jaldevex.cloud.sensor.association;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.StaticValues;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudSensorLinkModel {

    /**
     *
     * Common Model Provides Structure Of For Linking Sensor For Group and Control Device Both
     *
     *
     * Sample Json
     * {
     *                 "sequenceNumber": 10,
     *                 "phoneId": 20,
     *                 "organizationId": 30,
     *                 "token": "<token>",
     *                 "models": [
     *                     {
     *                         "cloudId": 40,
     *                         "groupOrDevice": 0,
     *                         "sensorId": 60,
     *                         "action": 1,
     *                         "sequenceNumber": 80,
     *                         "channel": 90,
     *                         "deviceLongId": 100
     *                     }
     *                 ]
     *             }
     *
     */


    //  private constants

     private static final String TAG = "WiSeCloudSensorLinkModel";

     int controlElement = 0;
     int sensorElement = 0;


     public int getControlElement() {
          return controlElement;
     }

     public void setControlElement(int controlElement) {
          this.controlElement = controlElement;
     }

     public int getSensorElement() {
          return sensorElement;
     }

     public void setSensorElement(int sensorElement) {
          this.sensorElement = sensorElement;
     }


     //Parameters


     long organizationId;
     int channel;
     /**
      * Starts from a shared default string constant rather than null, so getTimeStamp returns that
      * value until it is set.
      */
     String timeStamp = StaticValues.DEFAULT_STRING_INITIALIZATION_VALUE;
     int responseStatus;
     String responseMessage;
     long deviceCloudId;
     long groupSequenceNumber;
     JSONObject customData;
     int action;
     int groupOrDevice;
     long sensorId;
     long cloudId;
     long sequenceNumber;
     /**
      * Starts empty, so the per-ID loop in validateRequest checks nothing and passes until IDs are
      * added.
      */
     ArrayList<Long> deviceLongIdList = new ArrayList<>();
     int sensorAssociationPending;
     /**
      * Starts empty; nothing in this class adds to it.
      */
     ArrayList<DeviceLinkStatusModel> statusModels = new ArrayList<>();


     // Setter Getter Methods


     public long getOrganizationId() {
          return organizationId;
     }

     public void setOrganizationId(long organizationId) {
          this.organizationId = organizationId;
     }

     public int getChannel() {
          return channel;
     }

     public void setChannel(int channel) {
          this.channel = channel;
     }

     public String getTimeStamp() {
          return timeStamp;
     }

     public void setTimeStamp(String timeStamp) {
          this.timeStamp = timeStamp;
     }

     public int getResponseStatus() {
          return responseStatus;
     }

     public void setResponseStatus(int responseStatus) {
          this.responseStatus = responseStatus;
     }

     public String getResponseMessage() {
          return responseMessage;
     }

     public void setResponseMessage(String responseMessage) {
          this.responseMessage = responseMessage;
     }

     public long getDeviceCloudId() {
          return deviceCloudId;
     }

     public void setDeviceCloudId(long deviceCloudId) {
          this.deviceCloudId = deviceCloudId;
     }

     public long getGroupSequenceNumber() {
          return groupSequenceNumber;
     }

     public void setGroupSequenceNumber(long groupSequenceNumber) {
          this.groupSequenceNumber = groupSequenceNumber;
     }

     public JSONObject getCustomData() {
          return customData;
     }

     public void setCustomData(JSONObject customData) {
          this.customData = customData;
     }



     public long getCloudId() {
          return cloudId;
     }

     /**
      * Writes cloudId, the value that getCloudId returns and validateRequest checks against -1; no
      * setter named setCloudId exists.
      */
     public void setGroupCloudId(long cloudId) {
          this.cloudId = cloudId;
     }

     public int getGroupOrDevice() {
          return groupOrDevice;
     }

     public void setGroupOrDevice(int groupOrDevice) {
          this.groupOrDevice = groupOrDevice;
     }

     public long getSensorId() {
          return sensorId;
     }

     public void setSensorId(long sensorId) {
          this.sensorId = sensorId;
     }

     public int getAction() {
          return action;
     }

     public void setAction(int action) {
          this.action = action;
     }

     public long getSequenceNumber() {
          return sequenceNumber;
     }

     public void setSequenceNumber(long sequenceNumber) {
          this.sequenceNumber = sequenceNumber;
     }

     public ArrayList<Long> getDeviceLongIdList() {
          return deviceLongIdList;
     }

     /**
      * Stores the list passed in, not a copy, so later changes the caller makes to that list show
      * here; setDeviceLongId(ArrayList) does the same.
      */
     public void setDeviceLongIdList(ArrayList<Long> deviceLongIdList) {
          this.deviceLongIdList = deviceLongIdList;
     }

     /**
      * Reads only the first entry. The list must hold at least one ID, because ArrayList.get on an
      * empty list throws IndexOutOfBoundsException.
      */
     public long getDeviceLongId() {
          return deviceLongIdList.get(0);
     }

     public void setDeviceLongId(ArrayList<Long> deviceLongIdList) {
          this.deviceLongIdList = deviceLongIdList;
     }

     /**
      * Replaces any earlier list with a new one holding just this ID. For example,
      * setDeviceLongId(100L) after a three-ID list leaves [100], and getDeviceLongId then returns
      * 100.
      */
     public void setDeviceLongId(Long longId) {
          ArrayList<Long> lIdList=new ArrayList<>();
          lIdList.add(longId);
          setDeviceLongId(lIdList);
     }


     public int getSensorAssociationPending() {
          return sensorAssociationPending;
     }

     public void setSensorAssociationPending(int sensorAssociationPending) {
          this.sensorAssociationPending = sensorAssociationPending;
     }


     /**
      * DeviceLinkStatusModel is a non-static inner class, so each instance needs an enclosing
      * model. This returns a fresh instance bound to this model and does not add it to
      * statusModels.
      */
     public DeviceLinkStatusModel getInstanceOfStatusModel() {
          return new DeviceLinkStatusModel();
     }

     public ArrayList<DeviceLinkStatusModel> getStatusModels() {
          return statusModels;
     }

     public void setStatusModels(ArrayList<DeviceLinkStatusModel> statusModels) {
          this.statusModels = statusModels;
     }

     public class DeviceLinkStatusModel{
          /**
           * Starts at -1, while the other two fields start at 0 and null.
           */
          long deviceId = -1L;
          int responseStatus;
          String responseMessage;

          public long getDeviceId() {
               return deviceId;
          }

          public void setDeviceId(long deviceId) {
               this.deviceId = deviceId;
          }

          public int getResponseStatus() {
               return responseStatus;
          }

          public void setResponseStatus(int responseStatus) {
               this.responseStatus = responseStatus;
          }

          public String getResponseMessage() {
               return responseMessage;
          }

          public void setResponseMessage(String responseMessage) {
               this.responseMessage = responseMessage;
          }
     }


     /**
      * Validate Request
      * @return Status Code Based On Error
      */
     public int validateRequest() {


     String errorLog = "";


     // The device IDs are checked only when the target kind is not -1. An empty ID list passes
     // this check.
     if (getGroupOrDevice() != -1) {

          // Stops at the first -1, so the message appears once however many IDs are -1. Each
          // element is unboxed for the comparison, so a null entry throws NullPointerException.
          for (Long longId : getDeviceLongIdList()) {
               if (longId == -1L) {
                    errorLog += " || INVALID LONG ID ";
                    break;
               }
          }
     } else {
          errorLog += " || INVALID GROUP OR DEVICE PARAM";
     }
     // Each check appends to errorLog instead of returning, so one log line names every failed
     // field. Fields that were never set stay 0, not -1, and so pass these checks.
     if (getSensorId() == -1L) {
          errorLog += " || INVALID SENSOR ID";
     }
     if (getCloudId() == -1L) {
          errorLog += " || INVALID GROUP OR DEVICE  LONG ID";
     }
     // Example: groupOrDevice 0, IDs [5, -1, -1], sensorId 60 and cloudId -1 build " || INVALID
     // LONG ID || INVALID GROUP OR DEVICE  LONG ID". That text is logged and the method returns
     // 207.
     int status = 0;
     if (!TextUtils.isEmpty(errorLog)) {
          Logger.e(TAG, errorLog);
          status = 207;
     }
     return status;
}
}
