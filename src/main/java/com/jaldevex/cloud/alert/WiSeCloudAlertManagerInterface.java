/*
 * Declares the alert operations a manager must provide: escalation, subscription reads and writes,
 * settings reads and writes, alert lists, alert types and self-assignment. Each method takes a
 * request object and a WiSeCloudResponseCallback and returns a WiSeCloudStatus, so results come
 * through two separate channels.
 */
package com.jaldevex.cloud.alert;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.alert.escalation.WiSeCloudAlertEscalationRequest;
import com.jaldevex.cloud.alert.get.WiSeCloudGetAlertRequest;
import com.jaldevex.cloud.alert.get.WiSeCloudGetAlertTypeRequest;
import com.jaldevex.cloud.alert.self_assign.WiSeCloudSelfAssignRequest;
import com.jaldevex.cloud.alert.set.WiSeCloudSetAlertSubscriptionRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

/**
 * This Interface is where all the method used for alert is defined
 */
public interface WiSeCloudAlertManagerInterface {


    WiSeCloudStatus setAlertEscalationRequest(WiSeCloudAlertEscalationRequest mAlertEscalationRequest, final WiSeCloudResponseCallback responseCallBack);

    WiSeCloudStatus setAllAlertSubscription(WiSeCloudSetAlertSubscriptionRequest mWiSeCloudSetAlertSubscriptionRequest,final WiSeCloudResponseCallback responseCallBack);

    WiSeCloudStatus getAllAlertSubscription(WiSeCloudGetAlertRequest mRequest, final WiSeCloudResponseCallback responseCallBack);

    WiSeCloudStatus getAllAlertSettings(WiSeCloudGetAlertRequest mRequest, final WiSeCloudResponseCallback responseCallBack);

    /**
     * Settings are written with the same WiSeCloudGetAlertRequest used to read them; that request
     * type carries a list of WiSeCloudAlert settings models.
     */
    WiSeCloudStatus setAllAlertSettings(WiSeCloudGetAlertRequest mRequest,final WiSeCloudResponseCallback responseCallBack);

    WiSeCloudStatus getAllAlerts(WiSeCloudGetAlertRequest mRequest, final WiSeCloudResponseCallback responseCallBack);

    WiSeCloudStatus getAlertTypes(WiSeCloudGetAlertTypeRequest mTypeRequest, final WiSeCloudResponseCallback responseCallBack);
    /**
     * The self-assign request carries message, tag, asset and organization ids, a message type and
     * an assign name.
     */
    WiSeCloudStatus setAlertAssignToSelf(WiSeCloudSelfAssignRequest mRequest, final WiSeCloudResponseCallback responseCallBack);

}
