/*
 * QUEUES DEVICE AND GROUP OPERATIONS AS JSON ROWS IN THE LOCAL DEVICE DATABASE AND PUSHES THEM TO
 * THE WISE CLOUD IN BATCHES. addOperationToQueue SAVES THE CURRENT MESH STATE WHEN THE CLOUD ID IS
 * POSITIVE AND THEN STARTS A REPEATING TIMER. EVERY 30 SECONDS THE TIMER CALLS
 * updateOperationStatus UNLESS A CLOUD CALL IS STILL IN FLIGHT. THAT METHOD SENDS ALL STORED ROWS
 * IN ONE REQUEST, DELETES THE ROWS THE RESPONSE ECHOES BACK, AND STOPS THE TIMER ONCE THE TABLE IS
 * EMPTY. ONE SHARED INSTANCE OWNS THE TIMER AND THE IN-FLIGHT FLAG.
 */
package com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment;

import android.content.Context;
import android.database.Cursor;

import com.jaldevex.cloud.OperationUpdateModel;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.operation.direct.WiSeCloudDirectOperationRequest;
import com.jaldevex.cloud.operation.direct.WiSeCloudDirectOperationResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeDimmableBulb;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshShutter;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiseMeshFan;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudStatusManagement {

    /**
     * SHARED INSTANCE CREATED ON THE FIRST getInstance CALL; IT KEEPS THE CONTEXT FROM THAT FIRST
     * CALL.
     */
    private static CloudStatusManagement cloudStatusManagement;
    private Context mContext = null;
    private WiSeSharePreferences mPref = null;
    /**
     * NULL WHILE NO SYNC LOOP IS RUNNING; ONLY THE SYNCHRONIZED startTimer AND stopTimer ASSIGN
     * IT.
     */
    private Timer updateTimer = null;
    /**
     * 30 * 1000 = 30000 MILLISECONDS BETWEEN TIMER TICKS.
     */
    private static final int UPDATE_INTERVAL = 30 * 1000;
    /**
     * TRUE FROM JUST BEFORE THE CLOUD CALL UNTIL EITHER CALLBACK RUNS; VOLATILE SO THE TIMER
     * THREAD SEES WRITES MADE ON CALLBACK THREADS.
     */
    private volatile boolean isRunning = false;
    private static final String TAG = "CloudStatusManagement";

    private CloudStatusManagement(Context context) {
        mContext = context;
        mPref = new WiSeSharePreferences(context);
    }

    /**
     * LATER CALLS RETURN THE SAME OBJECT AND IGNORE THE CONTEXT THEY PASS.
     */
    public static CloudStatusManagement getInstance(Context context) {
        if (cloudStatusManagement == null)
            cloudStatusManagement = new CloudStatusManagement(context);
        return cloudStatusManagement;
    }

    // STEPS WHEN UPDATING DATA WITH CLOUD
    // 1.GET THE OPERATIONS FROM DB WITH THEIR REQUEST(PHONE OPERATION ID) ID ALONG WITH THE DEVICE CLOUD ID AND KEY VALUE DATA
    // 2.CONSTRUCT THE OPERATION MODELS OUT OF KEY VALUE DATA WITH PHONE REQUEST ID AND OPERATION ID
    // 3.CALL updateDirectOperationStatus() OF THE STATUS MANAGER WITH THE MODELS
    // 4.ON SUCCESS REMOVE THE UPDATED OPERATIONS FROM THE DATABASE.
    // 5.THE TIMER REPEATS STEPS 1ST TO 4TH UNTIL THERE ARE NO PENDING OPERATIONS

    /**
     * THIS METHOD WILL UPDATE THE PENDING OPERATION STATUS OF THE DEVICE ON THE WISE CLOUD
     *
     * @param onUpdationFinish OPTIONAL CALLBACK NOTIFIED WHEN THE CLOUD CALL FINISHES
     */
    public void updateOperationStatus(final WiSeCloudResponseCallback onUpdationFinish) {
        // DATABASE OR JSON ERRORS ARE LOGGED AND SWALLOWED HERE, SO THEY DO NOT ESCAPE THE TIMER
        // TASK, WHICH WOULD CANCEL THE JAVA TIMER.
        try {
            // RETURNS BEFORE THE EMPTY-TABLE CHECK, SO A RUNNING TIMER IS NOT STOPPED AND KEEPS
            // TICKING.
            boolean isUserSkipperLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
            if (isUserSkipperLogin) {
                Logger.e(TAG, "UNEXPECTED CALL .USER IS NOT LOGGED IN. NO NEED TO UPDATE DATA WITH SERVER...");
                return;
            }
            // ROWS AND TIMER ARE LEFT IN PLACE, SO THE SAME BATCH IS RETRIED ON THE NEXT TICK 30
            // SECONDS LATER.
            if (!MyNetworkUtility.checkInternetConnection(mContext)) {
                Logger.e(TAG, "No INTERNET CONNECTION UPDATING IS PENDING...");
                return;
            }

            ArrayList<OperationUpdateModel> statusUpdateModelList = getAllOperations();
            // THE WHOLE PENDING TABLE GOES OUT IN ONE REQUEST, NOT ONE REQUEST PER OPERATION.
            if (statusUpdateModelList != null && statusUpdateModelList.size() > 0) {
                WiSeCloudDirectOperationRequest request = new WiSeCloudDirectOperationRequest();
                request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
                request.setToken(mPref.getStringPrefValue("web_token"));
                request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
                request.setSubOrganizationId(mPref.getLongPrefValue("sub_org"));
                request.setUpdateModels(statusUpdateModelList);

                WiSeCloudResponseCallback responseCallback = new WiSeCloudResponseCallback() {
                    @Override
                    public void onSuccess(WiSeCloudRequest WiSeCloudRequest, WiSeCloudResponse WiSeCloudResponse) {
                        // CLEARED FIRST SO THE NEXT TICK CAN SEND AGAIN, EVEN WHEN THE RESPONSE
                        // TURNS OUT NULL.
                        isRunning = false;
                        WiSeCloudDirectOperationResponse response = (WiSeCloudDirectOperationResponse) WiSeCloudResponse;
                        if (response != null) {
                            Logger.v(TAG, "RESPONSE STATUS : " + response.getStatusMessage() + "RESPONSE MESSAGE : " + response.getStatusMessage());
                            // ONLY ECHOED ROWS ARE DELETED, MATCHED BY PHONE OPERATION ID, CLOUD
                            // ID AND THE GROUP OR DEVICE FLAG. ANY ROW THE CLOUD DOES NOT RETURN
                            // STAYS AND IS SENT AGAIN ON THE NEXT TICK.
                            for (OperationUpdateModel updatedModel : response.getStatusUpdateModelArrayList()) {
                                if (updatedModel != null) {
                                    Logger.v(TAG, "RESPONSE STATUS : " + updatedModel.getResponseStatus());
                                    WiSeDeviceDbManager deviceDbManger = new WiSeDeviceDbManager(mContext);
                                    deviceDbManger.removeDeviceOperations(updatedModel.getPhoneOperationId(), updatedModel.getLongId(), updatedModel.getGroupOrDevice());
                                }
                            }
                            // THE CALLER IS NOTIFIED ONLY WHEN THE RESPONSE WAS NOT NULL.
                            if (onUpdationFinish != null)
                                onUpdationFinish.onSuccess(WiSeCloudRequest, WiSeCloudResponse);
                        }
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest WiSeCloudRequest, WiSeCloudError WiSeCloudError) {
                        isRunning = false;
                        if (onUpdationFinish != null)
                            onUpdationFinish.onFailure(WiSeCloudRequest, WiSeCloudError);
                    }
                };
                // SET BEFORE THE CALL SO A TICK THAT FIRES DURING THE REQUEST SKIPS INSTEAD OF
                // SENDING THE SAME ROWS TWICE.
                isRunning = true;
                WiSeConnectCloudManager.getInstance().getStatusManageInterface().updateDirectOperationStatus(request,responseCallback);
            } else {
                // RE-READS THE TABLE WHILE HOLDING THE SAME MONITOR AS startTimer, SO A TIMER
                // STARTED AFTER A NEW INSERT IS NOT CANCELED BY A STALE EMPTY CHECK.
                synchronized (this) {
                    ArrayList<OperationUpdateModel> pendingList = getAllOperations();
                    if (pendingList == null || pendingList.isEmpty())
                        stopTimer();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "EXCEPTION CAUGHT : " + e.getMessage());
        }
    }

    /**
     * BUILDS THE JSON PAYLOAD FROM THE DEVICE'S CURRENT MESH STATE. THE MESH SEQUENCE NUMBER
     * SERVES AS THE PHONE OPERATION ID, AND THE CHOSEN KEYS DEPEND ON THE DEVICE CLASS.
     */
    public void addOperationToQueue(WiSeDevice wiSeDevice, int operationId) throws JSONException {
        WiSeMeshDevice device = wiSeDevice.getMeshDevice();
        JSONObject jsonData = new JSONObject();
        jsonData.put("phoneOperationId", device.getSequenceNumber());
        jsonData.put("operationId", operationId);
        jsonData.put("timeStamp", System.currentTimeMillis());
        // THE FIRST MATCHING BRANCH WINS, SO A DEVICE THAT PASSES SEVERAL instanceof TESTS GETS
        // ONLY THE KEYS OF THE FIRST ONE.
        if (device instanceof WiseMeshTwoToneBulb || device instanceof WiSeMeshRGBWLed) {
            if (device instanceof WiseMeshTwoToneBulb) {
                jsonData.put("cool", ((WiseMeshTwoToneBulb) device).getWarmCoolIntensity());
                jsonData.put("intensity", ((WiseMeshTwoToneBulb) device).getIntensity());
            } else {
                jsonData.put("cool", ((WiSeMeshRGBWLed) device).getWarmCool());
                jsonData.put("intensity", ((WiSeMeshRGBWLed) device).getIntensity());
                int color = ((WiSeMeshRGBWLed) device).getColor();
                Logger.d(TAG, "COLOR  :   : "+ color);
                jsonData.put("rgb",  Utils.colorCodeToString(color));
            }
        } else if (device instanceof WiSeMeshT5Tube || device instanceof WiSeDimmableBulb || device instanceof WiseMeshFan || device instanceof WiSeMeshWindSensor) {
            if (device instanceof WiSeDimmableBulb)
                jsonData.put("intensity", ((WiSeDimmableBulb) device).getIntensity());
            else if (device instanceof WiseMeshFan)
                jsonData.put("intensity", ((WiseMeshFan) device).getIntensity());
            else if (device instanceof WiSeMeshT5Tube)
                jsonData.put("intensity", ((WiSeMeshT5Tube) device).getIntensity());
            else if (device instanceof WiSeMeshWindSensor)
                jsonData.put("intensity", ((WiSeMeshWindSensor) device).getIntensity());
        } else if (device instanceof WiSeMeshRGB) {
            // THE INNER CHECK ALWAYS HOLDS IN THIS BRANCH, SO THE COLOR COMES FROM getColor.
            int color = 0;
            if (device instanceof WiSeMeshRGB)
                color = ((WiSeMeshRGB) device).getColor();
            jsonData.put("rgb",  Utils.colorCodeToString( color));
        } else if (device instanceof WiSeMeshMultiSensor) {
            // OTHER MULTI SENSOR OPERATIONS CARRY ONLY THE THREE COMMON KEYS.
            if (operationId == WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_SET_PIR_TIMER)
                jsonData.put("timer", ((WiSeMeshMultiSensor) device).getPirTriggerTime());
        } else if (device instanceof WiSeMeshShutter) {
            // getAllOperations READS "status" WITH A DEFAULT OF -1, SO EVERY NON-SHUTTER ROW SENDS
            // -1.
            int status = device.getStatus();
            jsonData.put("status", status);
        } else if (device instanceof DimmerSwitchDualTone) {
            // PWM3 IS SENT AS "cool" AND PWM2 AS "intensity".
            jsonData.put("cool", ((DimmerSwitchDualTone) device).getPwm3());
            jsonData.put("intensity", ((DimmerSwitchDualTone) device).getPwm2());
        }

        // A DEVICE WITHOUT A POSITIVE CLOUD ID IS NOT STORED, BUT THE TIMER STILL STARTS; ITS
        // FIRST TICK FINDS NOTHING PENDING AND STOPS IT AGAIN.
        if (wiSeDevice.getDeviceLongId() > 0) {
            WiSeDeviceDbManager deviceDbManger = new WiSeDeviceDbManager(mContext);
            // 1 MARKS THE OPERATION AS A DEVICE OPERATION
            deviceDbManger.insertToDeviceOperations(wiSeDevice.getDeviceLongId(), (int) device.getSequenceNumber(), jsonData.toString(), 1, wiSeDevice.getSubOrgId());
        }

        startTimer();
    }

    /**
     * GROUP PAYLOADS ALWAYS CARRY THE GROUP INTENSITY AND WARM-COOL VALUE, WHATEVER THE OPERATION
     * ID.
     */
    public void addOperationToQueue(WiSeGroup wiSeGroup, int operationId) throws JSONException {
        WiSeMeshGroup group = wiSeGroup.getMeshGroup();
        JSONObject jsonData = new JSONObject();
        jsonData.put("phoneOperationId", group.getSequenceNumber());
        jsonData.put("operationId", operationId);
        jsonData.put("timeStamp", System.currentTimeMillis());
        jsonData.put("intensity", group.getIntensity());
        jsonData.put("cool", group.getWarmCool());

        if (wiSeGroup.getGroupCloudId() > 0) {
            WiSeDeviceDbManager deviceDbManger = new WiSeDeviceDbManager(mContext);
            // 0 MARKS THE OPERATION AS A GROUP OPERATION
            deviceDbManger.insertToDeviceOperations(wiSeGroup.getGroupCloudId(), (int) group.getSequenceNumber(), jsonData.toString(), 0, wiSeGroup.getSubOrgId());
        }
        startTimer();
    }

    /**
     * A NEW TIMER IS MADE ONLY WHEN NONE EXISTS, SO REPEATED QUEUEING NEVER STACKS TIMERS. THE
     * FIRST TICK RUNS AT ONCE (DELAY 0).
     */
    private synchronized void startTimer() {
        if (updateTimer == null) {
            updateTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // SKIPS THIS TICK WHILE A REQUEST IS STILL OUTSTANDING.
                    if (!isRunning)
                        updateOperationStatus(null);
                }
            };
            updateTimer.schedule(timerTask, 0, UPDATE_INTERVAL);
        }
    }

    /**
     * TURNS EACH STORED ROW INTO AN OperationUpdateModel. A MISSING KEY BECOMES 0 THROUGH optInt,
     * AN EMPTY STRING FOR "rgb", AND -1 FOR "status". NEITHER addOperationToQueue METHOD WRITES
     * "warm", SO THEIR ROWS YIELD 0 FOR IT.
     */
    private ArrayList<OperationUpdateModel> getAllOperations() throws Exception {
        ArrayList<OperationUpdateModel> statusUpdateModelList = new ArrayList<>();
        WiSeDeviceDbManager deviceDbManger = new WiSeDeviceDbManager(mContext);
        Cursor cursor = deviceDbManger.getAllDeviceOperations();
        // A NULL OR EMPTY CURSOR GIVES AN EMPTY LIST, NEVER NULL. CALLERS STILL CHECK FOR NULL.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                OperationUpdateModel model = new OperationUpdateModel();
                int groupOrDevice = cursor.getInt(cursor.getColumnIndex("grp_device"));
                int sequenceNumber = cursor.getInt(cursor.getColumnIndex("OPERATION_id"));
                long cloudId = cursor.getLong(cursor.getColumnIndex("device_id"));
                String data = cursor.getString(cursor.getColumnIndex("OPERATION_jsonype"));
                // A ROW WITH UNPARSABLE JSON THROWS HERE AND ABORTS THE WHOLE READ.
                // updateOperationStatus THEN LOGS IT, AND NOTHING IS SENT FOR THAT TICK.
                JSONObject jsonData = new JSONObject(data);
                long subOrgId = cursor.getLong(cursor.getColumnIndex("sub_org_id"));
                model.setPhoneOperationId(jsonData.optInt("phoneOperationId"));
                model.setOperationId(jsonData.optInt("operationId"));
                Logger.d(TAG, "RGB : " + jsonData.optString("rgb") + ":" + jsonData.optInt("rgb"));
                model.setRgb(jsonData.optString("rgb"));
                model.setCool(jsonData.optInt("cool"));
                model.setIntensity(jsonData.optInt("intensity"));
                model.setWarm(jsonData.optInt("warm"));
                model.setTimer(jsonData.optInt("timer"));
                model.setTimeStamp(jsonData.optLong("timeStamp"));
                model.setStatus(jsonData.optInt("status", -1));
                model.setLongId(cloudId);
                model.setSequenceNumber(sequenceNumber);
                model.setGroupOrDevice(groupOrDevice);
                model.setSubOrganizationId(subOrgId);

                statusUpdateModelList.add(model);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return statusUpdateModelList;
    }

    /**
     * THE FIELD IS SET BACK TO NULL BECAUSE A CANCELED JAVA TIMER CANNOT BE SCHEDULED AGAIN;
     * startTimer MUST BUILD A FRESH ONE.
     */
    private synchronized void stopTimer() {
        try {
            if (updateTimer != null) {
                updateTimer.cancel();
                updateTimer = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "EXCEPTION OCCURRED WHILE STOPPING OR CANCELING A TIMER THREAD!!! " + e.getLocalizedMessage());
            stopTimer();
        }
    }
}
