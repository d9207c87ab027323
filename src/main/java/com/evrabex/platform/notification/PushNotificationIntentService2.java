/*
 * Handles cloud push messages in a background service. Each intent's message text is parsed as
 * JSON for a notification id, and then the pending messages are fetched from the cloud. Operation
 * messages that target a known device are run over BLE, and each success is reported back. Other
 * messages are acknowledged to the cloud, their newest timestamp is stored for the next fetch, and
 * they are saved locally, shown as one system notification and announced by broadcasts. The
 * preferences and notification database are created in onHandleIntent, so every later step,
 * including getCloudUrl, needs that to have run first.
 */
package com.evrabex.platform.notification;

import android.app.IntentService;
import android.bluetooth.BluetoothDevice;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeCloudUrlConfigurationCallBack;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.message.WiSeCloudMessagesModel;
import com.jaldevex.cloud.message.WiSeCloudOperationModel;
import com.jaldevex.cloud.message.get.WiSeCloudGetMessageCallback;
import com.jaldevex.cloud.message.get.WiSeCloudGetMessageRequest;
import com.jaldevex.cloud.message.get.WiSeCloudGetMessageResponse;
import com.jaldevex.cloud.message.update.WiSeCloudUpdateMessageRequest;
import com.jaldevex.cloud.operation.remote.RemoteOperationFeedbackUpdateModel;
import com.jaldevex.cloud.operation.remote.remote_operation_feedback.WiSeCloudRemoteOperationFeedbackRequest;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudStatusManagement;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.notification.db.NotificationDbManager;
import com.evrabex.platform.utility.AppModeHandler;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.FileUtility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WebServiceUrl;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.operationManagement.bleOperationManagement.BleOperator;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.AesUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *This is for getting custom notification from server
 */
public class PushNotificationIntentService2 extends IntentService implements
        WiSeCloudUrlConfigurationCallBack {

    NotificationManager mNotificationManager;
    /**
     * Created in onHandleIntent before the cloud manager is initialised, because getCloudUrl and
     * every request builder below read from it.
     */
    WiSeSharePreferences mPref;
    /**
     * Notification database, also created in onHandleIntent; saveNotifications writes to it and
     * getWiSeMeshDevice reads mesh device details from it.
     */
    NotificationDbManager mDb;
    final String logFileName = "remote_operation.txt";
    /**
     * Created in onCreate, which runs on the main thread, so runnables posted to it run there and
     * not on the worker thread that calls onHandleIntent.
     */
    Handler handler;
    String TAG = "PushNotificationIntentService2";
    /**
     * Application context kept for the cloud and BLE callbacks, which run after onHandleIntent has
     * returned.
     */
    Context mContext;

    String LOG_PREFIX = "NOTIFICATION_DEBUGGER ";
    public static boolean isIntentServiceRunning = false;

    public PushNotificationIntentService2() {
        // The name given to super is used for the worker thread on which IntentService calls
        // onHandleIntent.
        super("PushNotificationIntentService");
    }



    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        mContext = getApplicationContext();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.e(TAG,"onHandleIntent||onHandleIntent||onHandleIntent||onHandleIntent||onHandleIntent||"+ WiSeApplication.isNotificationProcessing);
        // The shared application flag admits one intent and blocks the rest until the timer below
        // clears it.
        if(!WiSeApplication.isNotificationProcessing)
        {
            WiSeApplication.isNotificationProcessing = true;
            // Clear the processing flag again after 10 seconds
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    WiSeApplication.isNotificationProcessing = false;
                    timer.cancel();
                    cancel();
                }
            };
            // Example: an intent at 0 s sets the flag, one at 4 s takes the else branch and is
            // dropped, and one at 11 s is processed again.
            timer.schedule(task, 10000);

            Bundle extras = intent.getExtras();

            Logger.d(TAG,
                    "Incoming push notification message " + extras.toString());
            mPref = new WiSeSharePreferences(this);
            mDb = new NotificationDbManager(this);
            // An unset preference reads as -1 and is treated as mode 0, so getCloudUrl falls back
            // to the public URL when no custom URL is saved.
            urlMode = mPref.getIntegerPrefValue("cloud_url_mode");
            if (urlMode == -1) {
                urlMode = 0;
            }
            if (!WiSeConnectCloudManager.isInitialized()) {
                // This service is passed as the URL configuration callback, so getCloudUrl may be
                // called from here on; mPref must already be set above.
                WiSeConnectCloudManager.initialize(this, this);
            }
            GoogleCloudMessaging messageInstance = GoogleCloudMessaging.getInstance(this);
            String messageType = messageInstance.getMessageType(intent);

            boolean mIsLoggedIn = mPref.getBooleanPrefValue2("is_skipped_log_in");
            int mode = AppModeHandler.getAppMode(this);
            Logger.i(TAG, "Received: " + messageType + ":Logged In :" + mIsLoggedIn + ":App Mode :" + mode);
            // The message is dropped when the bundle is empty, when the app mode is anything but
            // 0, or when the skipped-login flag is set; the wake lock is still released below.
            if (extras.isEmpty() || (mode != 0) || mIsLoggedIn) {
                Logger.e(TAG, "NOTIFICATION NOT PROCESSING ||NOTIFICATION NOT PROCESSING||NOTIFICATION NOT PROCESSING||NOTIFICATION NOT PROCESSING");
            } else {
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    sendNotification("Send error: " + extras.toString());
                    Logger.i(TAG, LOG_PREFIX + "send error in sendNotification()");

                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

                    sendNotification("Deleted messages on server: " + extras.toString());
                    Logger.i(TAG, LOG_PREFIX + "send deleted messages on server in sendNotification()");

                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    // A missing "message" extra becomes the text null, which does not parse as a
                    // JSON object in sendNotification.
                    sendNotification("" + extras.get("message"));
                    Logger.i(TAG, "Received: " + extras.toString());
                    Logger.i(TAG, LOG_PREFIX + "send push notification in sendNotification()");

                }
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            PushNotificationReceiver.completeWakefulIntent(intent);
        }
        else
        {
           Logger.e(TAG,"onHandleIntent||onHandleIntent||onHandleIntent||onHandleIntent||onHandleIntent||returning from onHandleIntent");
           // Dropped intents must release the wake lock too, since the receiver took one for every
           // intent it started.
           PushNotificationReceiver.completeWakefulIntent(intent);
        }
    }

    // Reads the notification id from the JSON message and fetches the messages from the cloud.
    private void sendNotification(String msg) {
        Logger.i(TAG, LOG_PREFIX + "SendNotification" + msg);
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Text that is not a JSON object throws here and is only printed, so no fetch is made
            // for it.
            final JSONObject jsonObject = new JSONObject(msg);
            // Posting to the main-thread handler means the fetch starts after onHandleIntent may
            // already have returned; the callbacks then use the fields set there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int notificationID = -1;
                    if (!jsonObject.isNull("nId")) {
                        notificationID = jsonObject.optInt("nId");
                        Logger.i(TAG, LOG_PREFIX + "NOTIFICATION ID FROM GCM  " + notificationID);
                    }
                    // Example: {"nId":12} fetches, while {"nId":null} or a missing nId keeps -1
                    // and does nothing; a non-numeric nId gives 0 from optInt and still fetches.
                    if (notificationID != -1) {
                        getAllMessages(notificationID, mContext);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        isIntentServiceRunning = false;
        Logger.e(TAG,
                "ON DESTROY||ON DESTROY||ON DESTROY||ON DESTROY||ON DESTROY||"+ WiSeApplication.isNotificationProcessing);
        super.onDestroy();
    }


    /**
     * Builds a get-message request from the stored token, phone id, organisation ids and the two
     * last-pull timestamps, then sends it through the cloud manager. Without an internet
     * connection nothing is sent, and any exception is swallowed.
     */
    public void getAllMessages(int notificationID, Context context) {

        try {
            Logger.i(TAG, LOG_PREFIX + " MSG ID IN GET ALL NOTIFICATIONS " + notificationID);
            // Only the overloads that carry the request do any work: operation messages go to
            // processOperationMessages and all other messages to processNonOperationMessages.
            // Failures are ignored.
            WiSeCloudGetMessageCallback callback = new WiSeCloudGetMessageCallback() {

                @Override
                public void onFailure(WiSeCloudError error) {
                }

                @Override
                public void onOperationMessageReceived(
                        WiSeCloudGetMessageResponse response) {

                }

                @Override
                public void onMessageReceived(
                        WiSeCloudGetMessageResponse response) {

                }

                @Override
                public void onFailure(WiSeCloudRequest request,
                                      WiSeCloudError error) {

                }

                @Override
                public void onOperationMessageReceived(
                        WiSeCloudRequest request,
                        WiSeCloudGetMessageResponse response) {
                    processOperationMessages(response);
                }

                @Override
                public void onMessageReceived(WiSeCloudRequest request,
                                              WiSeCloudGetMessageResponse response) {
                    processNonOperationMessages(request, response);
                }
            };

            if (MyNetworkUtility.checkInternetConnection(context)) {
                String token = mPref.getStringPrefValue("web_token");
                long pid = mPref.getLongPrefValue("phone_long_id");
                WiSeCloudGetMessageRequest request = new WiSeCloudGetMessageRequest();

                request.setPhoneId(pid);
                request.setToken(token);
                request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
                request.setSubOrganizationId(mPref.getLongPrefValue("sub_org"));
                String opnMsgUpdatedTimeStamp = mPref.getStringPrefValue("ts_opn_msgs");
                // ts_non_opn_msgs is written back by processNonOperationMessages from the newest
                // message timestamp of the previous batch.
                String nonOpnMsgUpdatedTimeStamp = mPref.getStringPrefValue("ts_non_opn_msgs");
                request.setPriority(10002);
                request.setNonOperationMessageUpdatedTimeStamp(nonOpnMsgUpdatedTimeStamp);
                request.setOperationMessageUpdatedTimeStamp(opnMsgUpdatedTimeStamp);
                request.setLimit(150);

                WiSeConnectCloudManager.getInstance().getMessageManagerInterface().getMessage(request, callback);
            }
        } catch (Exception e) {

        }
    }

    /**
     * As a bridge: runs each queued remote operation on its device over BLE and answers the cloud
     * with the operation performed (operate/1). Only device operations are run here.
     */
    private void processOperationMessages(WiSeCloudGetMessageResponse response) {
        ArrayList<WiSeCloudOperationModel> operations = response.getOperations();
        if (operations == null) {
            return;
        }
        for (final WiSeCloudOperationModel message : operations) {
            // The device database lookup happens for every operation, before the check below
            // decides whether it applies.
            WiSeDevice device = new WiSeDeviceDbManager(mContext).getDevice(message.getDeviceOrGroupLongId());
            // An operation runs only when it targets a single device (type 1), the notification
            // database has mesh details for its uuid, and the device database has the device.
            // Anything else is skipped without a log entry.
            if (message.getGroupOrDevice() != 1 || getWiSeMeshDevice(message) == null || device == null) {
                continue;
            }
            // Each operation gets its own BleOperator, and the callback below captures that
            // operation's message, so the feedback refers to the right encrypted operation.
            new BleOperator(mContext).operateWiSeDevice(device, message.getOperationId(), new WiSeDeviceOperationCallBack() {
                @Override
                public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int nwkShortId) {
                    return null;
                }

                @Override
                public void onSuccess(WiSeMeshDevice meshDevice, long resultCode) {
                    // The feedback carries the operation's encrypted text, the mesh device id in
                    // the sequence-number argument and the network id current at callback time.
                    updateStatusToServer(null, message.getEncryptedOperation(), meshDevice.getDeviceId(),
                            WiSeConnectUtils.getInstance(mContext).getNetworkId());
                }

                @Override
                public void onFailure(WiSeMeshDevice meshDevice, int errorCode) {
                    // A failed operation is only logged, and no feedback is sent to the cloud for
                    // it.
                    Logger.e(TAG, "Remote operation failed on the device: " + errorCode);
                }
            });
        }
    }

    /**
     * Acknowledges the fetched messages to the cloud with update type 2 and all their ids, stores
     * the newest timestamp for the next fetch, and then saves and shows them. A null or empty list
     * does nothing.
     */
    private void processNonOperationMessages(WiSeCloudRequest request,
                                             WiSeCloudGetMessageResponse response) {
        ArrayList<WiSeCloudMessagesModel> messageList = response.getMessages();

        if (messageList != null && messageList.size() > 0) {
            // The acknowledgement's outcome is ignored: the timestamp is stored and the
            // notifications are saved whether it succeeds or fails.
            WiSeCloudResponseCallback updateMessageReceivedCallback = new WiSeCloudResponseCallback() {

                @Override
                public void onSuccess(WiSeCloudRequest request,
                                      WiSeCloudResponse response) {
                }

                @Override
                public void onFailure(WiSeCloudRequest request,
                                      WiSeCloudError error) {

                }
            };
            String token = mPref.getStringPrefValue("web_token");
            mPref.getStringPrefValue("message_id");
            long phoneId = mPref.getLongPrefValue("phone_long_id");
            long rootOrganizationId = mPref
                    .getLongPrefValue("root_org");
            WiSeCloudUpdateMessageRequest updateMsgRequest = new WiSeCloudUpdateMessageRequest();
            updateMsgRequest.setPhoneId(phoneId);

            updateMsgRequest.setToken(token);
            updateMsgRequest.setRootOrganizationId(rootOrganizationId);
            updateMsgRequest
                    .setMessageType(2);
            int index = 0;
            String[] timeStampArray = new String[messageList.size()];

            for (WiSeCloudMessagesModel model : messageList) {
                updateMsgRequest.addMessageId(model.getMessageId());
                // Each timestamp is set to six decimals with half-down rounding and written
                // without an exponent; for example, 2.5 becomes 2.500000 and 1.5E9 becomes
                // 1500000000.000000.
                timeStampArray[index] = new BigDecimal(model.getTimeStamp()).setScale(6, BigDecimal.ROUND_HALF_DOWN).toPlainString();
                Logger.d(TAG, "time stamp saved >>>> " + timeStampArray[index]);
                index++;
            }


            // Latest time stamp first; it is saved for the next pull
            Arrays.sort(timeStampArray, Collections.reverseOrder());
            Logger.i(TAG, "time stamp saved >>>> " + timeStampArray[0]);
            // After the descending sort, element 0 is the greatest string, and it becomes the
            // timestamp that getAllMessages sends with the next fetch.
            mPref.setStringPrefValue(
                    "ts_non_opn_msgs", String.valueOf(timeStampArray[0]));

            WiSeConnectCloudManager.getInstance().getMessageManagerInterface()
                    .updateMessage(updateMsgRequest,
                            updateMessageReceivedCallback);


            // Saving comes after the acknowledgement request is sent, and it also reorders
            // messageList in place.
            saveNotifications(messageList);
        }
    }

    /**
     * Sorts the list by message id with the highest first. Each message of type 2, 4 or 8 updates
     * its device or group record, and every message is stored as a notification unless it is type
     * 4 sent from this phone. Type 8 messages are also broadcast as sensor triggers.
     */
    private void saveNotifications(ArrayList<WiSeCloudMessagesModel> messageList) {
        boolean showNotification = false;
        int messageCounter = 0;
        // Sort the messages by id, newest first
        Collections.sort(messageList, java.util.Collections.reverseOrder(new SortingComparator()));

        for (WiSeCloudMessagesModel message : messageList) {
            final int messageType = message.getMessageType();
            if ((messageType == 4) || messageType == 2 ||
                    messageType == 4 || messageType == 8) {
                showNotification = true;
                // A group-or-device value of 1 updates a device record; any other value updates a
                // group record.
                if (message.getGroupOrDevice() == 1) {
                    mDb.updateDevice(message);
                } else {
                    mDb.updateGroup(message);
                }
            }

            long msgSourceId = message.getMessageSourceId();
            long phoneId = mPref.getLongPrefValue("phone_long_id");
            // Example: with phone id 42, a type 4 message from source 42 is neither stored nor
            // counted, while one from source 7 is stored and counted.
            if (messageType != 4 || msgSourceId != phoneId) {
                mDb.addAllNotifications(message);
                messageCounter++;
            }
            // Sensor-trigger messages are rebroadcast under the action SensorTrigger with their
            // trigger data, sensor id, uuid and formatted time.
            if (messageType == 8) {
                Intent intent = new Intent();
                intent.setAction("SensorTrigger");
                intent.putExtra("triggerData", message.getSensorTriggerData());
                intent.putExtra("sensorLongId", message.getSensorLongId());
                intent.putExtra("uuid", message.getUuid());
                intent.putExtra("time", message.getFormattedTime());
                sendBroadcast(intent);
            }
        }
        // One system notification is shown per batch, with the text of the highest-id message. For
        // example, ids 3, 7 and 5 sort to 7, 5, 3, and message 7 is shown. This runs even when
        // every message was skipped above.
        NotificationCreator.showNotification(mContext, false, messageList.get(0).getMessage());

        // RefreshUi is sent only if a message of type 2, 4 or 8 was present, and it carries the
        // number of messages stored, not the batch size.
        if (showNotification) {
            Intent refreshUiIntent = new Intent();
            refreshUiIntent.setAction("RefreshUi");
            refreshUiIntent.putExtra("messageCount", messageCounter);
            sendBroadcast(refreshUiIntent);
        }
    }


    private void updateSequenceNumberInLocalDB(long node, WiSeMeshGroup opn, int seqNo) {
        //we directly insert in local DB

        WiSeGroupDbManager mDb = new WiSeGroupDbManager(mContext);
        mDb.updateSequenceNumber(node, opn, seqNo);

        WiSeSharePreferences mPrefs = new WiSeSharePreferences(mContext);
        boolean isUserSkippedLogin = mPrefs.getBooleanPrefValue("is_skipped_log_in");
        if (!isUserSkippedLogin && seqNo >= 0) {
            CloudStatusManagement mCloudStatusManagement = CloudStatusManagement.getInstance(mContext);
            try {
                WiSeGroup group = new WiSeGroup(opn, node, 0, 0L);
                mCloudStatusManagement.addOperationToQueue(group, seqNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null result makes processOperationMessages skip the operation.
     */
    private WiSeMeshDevice getWiSeMeshDevice(WiSeCloudOperationModel message) {

        return mDb.getWiSeMeshDeviceDetails(message.getUuid());
    }

    /**
     * Sends one feedback entry for a completed remote operation, using the same token, phone and
     * organisation ids as the fetch. The result is only logged.
     */
    private void updateStatusToServer(byte[] status, String encOperation, int seqNo, long networkId) {

        String token = mPref.getStringPrefValue("web_token");
        mPref.getStringPrefValue("message_id");
        long phoneId = mPref.getLongPrefValue("phone_long_id");

        WiSeCloudRemoteOperationFeedbackRequest request = new WiSeCloudRemoteOperationFeedbackRequest();
        request.setPhoneId(phoneId);
        request.setToken(token);

        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        request.setSubOrganizationId(mPref.getLongPrefValue("sub_org"));
        request.setNetworkId(networkId);
        // The mask keeps the low 16 bits and clears bit 7; for example, 0x01FF gives 0x017F and
        // 0x12345 gives 0x2345.
        RemoteOperationFeedbackUpdateModel model = new RemoteOperationFeedbackUpdateModel(0xff7f & seqNo, encOperation);
        request.setFeedbackUpdateModels(model);


        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                Logger.e(TAG, "OPERATION UPDATED TO SERVER||OPERATION UPDATED TO SERVER||OPERATION UPDATED TO SERVER||OPERATION UPDATED TO SERVER||");
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                Logger.e(TAG, error.getErrorMessage());

            }
        };

        // The request goes through the status interface, not the message interface used for
        // fetching and acknowledging.
        WiSeConnectCloudManager.getInstance().getStatusManageInterface().updateRemoteOperationStatus(request, callback);
    }

    private void debugRemoteOperation(String key, String encOperation, int messageId) {
        String defaultKey = "BASE64_AES_KEY_PLACEHOLDER";
        if (TextUtils.isEmpty(key)) {
            key = defaultKey;
        }
        byte[] keyInBytes = Base64Utility.decodeFromBase64(key);
        try {
            AesUtility aesUtility = new AesUtility(keyInBytes);
            byte[] decodedKeysFromServer = aesUtility.decrypt(Base64Utility.decodeFromBase64(encOperation));

            String aesDecoded = "";
            for (int i = 0; i < decodedKeysFromServer.length; i++) {
                aesDecoded = aesDecoded + " | " + String.format("%2X", decodedKeysFromServer[i]&0xFF);
            }
            FileUtility.writeToFile(logFileName, "Remote Operation data created for the message id:"+messageId+">>> " + aesDecoded);

            Logger.i(TAG, "NOTIFICATION_DEBUGGER: DECODED BYTES FROM SERVER ::::: "+messageId+">>>" + aesDecoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders messages by ascending id; saveNotifications wraps it in reverseOrder to put the
     * highest id first. Integer.compare avoids the overflow that subtracting two ids could cause.
     */
    public class SortingComparator implements Comparator<WiSeCloudMessagesModel> {

        @Override
        public int compare(WiSeCloudMessagesModel t1, WiSeCloudMessagesModel t2) {
            return Integer.compare(t1.getMessageId(), t2.getMessageId());
        }
    }

    /**
     * Set in onHandleIntent from the cloud_url_mode preference, with an unset value mapped to 0.
     */
    private int urlMode = 0;

    private int getUrlMode() {
        return urlMode;
    }

    /**
     * A saved custom URL always wins; otherwise mode 1 selects the local URL and mode 0 selects
     * the public URL. Whatever is chosen is also registered as the base URL before it is returned.
     */
    @Override
    public String getCloudUrl() {
        String url = mPref.getStringPrefValue("my_url");


        if (TextUtils.isEmpty(url)) {
            switch (getUrlMode()) {
                default:
                    url = WebServiceUrl.PUBLIC_URL;
                    break;

                case 1:
                    url = WebServiceUrl.LOCAL_URL;
                    break;

                case 2:
                    url = mPref.getStringPrefValue("my_url");
                    break;
            }
        }

        WebServiceUrl.setBaseUrl(this, url);

        return url;
    }
}
