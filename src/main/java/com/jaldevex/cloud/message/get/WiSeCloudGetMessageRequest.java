/*
 * Describes a get-messages request: which notification type to fetch, a message id (0 when unset),
 * a limit, separate last-updated time stamps for operation and non-operation messages, an app
 * working mode, asset and group ids and a start time. getRequestId, setPriority and
 * validateRequest override the superclass so the request carries the get-messages request id when
 * none is set, a fixed priority, and extra warnings on top of the base validation.
 */
package com.jaldevex.cloud.message.get;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

public class WiSeCloudGetMessageRequest extends WiSeCloudRequest {

    final String TAG = "WiSeCloudGetMessageRequest";
    /**
     * Type codes for notificationType; the operation type 1 is also the field's initial value.
     */
    public static final int TYPE_OPERATION_NOTIFICATION = 1;
    public static final int TYPE_NON_OPERATION_NOTIFICATION = 2;
    public static final int TYPE_PLATFORM = 2;
    public static final int TYPE_TRACKING = 3;

    String operationMessageUpdatedTimeStamp;
    String nonOperationMessageUpdatedTimeStamp;
    /**
     * limit starts at the shared default integer value from WCConstants rather than at 0.
     */
    int limit = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    int notificationId;


    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }


    private int appWorkingMode;
    /**
     * notificationType starts at 1, so the no-type warning in validateRequest appears only after
     * an explicit setNotificationType(0).
     */
    private int notificationType = 1;
    private long assetId;

    private long groupId;



    public String getOperationMessageUpdatedTimeStamp() {
        return operationMessageUpdatedTimeStamp;
    }

    public void setOperationMessageUpdatedTimeStamp(String operationUpdatedMessageUpdatedTimeStamp) {
        this.operationMessageUpdatedTimeStamp = operationUpdatedMessageUpdatedTimeStamp;
    }

    public String getNonOperationMessageUpdatedTimeStamp() {
        return nonOperationMessageUpdatedTimeStamp;
    }

    public void setNonOperationMessageUpdatedTimeStamp(String nonMessageUpdatedTimeStamp) {
        this.nonOperationMessageUpdatedTimeStamp = nonMessageUpdatedTimeStamp;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * messageId starts at 0, which validateRequest treats as not set.
     */
    int messageId = 0;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    private String startTime = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;


    public int getAppWorkingMode() {
        return appWorkingMode;
    }

    public void setAppWorkingMode(int appWorkingMode) {
        this.appWorkingMode = appWorkingMode;
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }


    @Override
    public int getRequestId() {
        // Without a request id the fixed message fetch request id is used
        if(super.getRequestId()<=0)
            return WiSeCloudRequestId.REQUEST_GET_MESSAGES;
        else
            return super.getRequestId();
    }

    /**
     * Whatever priority is passed in, the superclass receives 111.
     */
    @Override
    public void setPriority(int priority) {
        super.setPriority(111);
    }

    /**
     * A non-zero result from the base validation is returned as is and skips the extra checks.
     * With a zero result, the message id and type are checked and any warnings are logged, but 0
     * is still returned; for example messageId 0 with the default type 1 logs only the message id
     * warning and the request passes.
     */
    @Override
    public int validateRequest() {
        int type = super.validateRequest();
        if (type == 0) {
            // Missing optional fields only produce a warning; the request stays valid
            String manditoryFieldMissingString = "";
           if (getMessageId() == 0)
                manditoryFieldMissingString = manditoryFieldMissingString + "|| MESSAGE ID IS NOT SET YOU WILL GET MESSAGE FROM START INDEX ";
            if (getNotificationType() == 0)
                manditoryFieldMissingString = manditoryFieldMissingString + "|| MESSAGE TYPE IS NOT SET YOU WILL GET NON OPERATION MESSAGES ";
            if (TextUtils.isEmpty(manditoryFieldMissingString)) {
                return 0;
            } else {
                Logger.w(TAG, manditoryFieldMissingString);
                return 0;
            }

        }
        return type;
    }
}
