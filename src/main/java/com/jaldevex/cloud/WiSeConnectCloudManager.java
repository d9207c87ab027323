package com.jaldevex.cloud;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.RequiresPermission;

import com.jaldevex.cloud.alert.WiSeCloudAlertManager;
import com.jaldevex.cloud.alert.WiSeCloudAlertManagerInterface;
import com.jaldevex.cloud.app.WiSeAppRegistrationManger;
import com.jaldevex.cloud.app.WiSeCloudAppRegisterRequest;
import com.jaldevex.cloud.archive.WiseCloudArchiveManagementInterface;
import com.jaldevex.cloud.archive.WiseCloudArchiveManager;
import com.jaldevex.cloud.asset.WiSeCloudInfantManager;
import com.jaldevex.cloud.asset.WiSeCloudInfantManagerInterface;
import com.jaldevex.cloud.beacon.WiseCloudBeaconInterface;
import com.jaldevex.cloud.beacon.WiseCloudBeaconManager;
import com.jaldevex.cloud.device.WiSeCloudDeviceInterface;
import com.jaldevex.cloud.device.WiSeCloudDeviceManager;
import com.jaldevex.cloud.group.WiSeCloudGroupInterface;
import com.jaldevex.cloud.group.WiSeCloudGroupManager;
import com.jaldevex.cloud.icon.WiSeCloudIconInterface;
import com.jaldevex.cloud.icon.WiSeCloudIconManager;
import com.jaldevex.cloud.map.WiSeCloudMapManager;
import com.jaldevex.cloud.map.WiSeCloudMapManagerInterface;
import com.jaldevex.cloud.message.WiSeCloudMessageInterface;
import com.jaldevex.cloud.message.WiSeCloudMessageManager;
import com.jaldevex.cloud.network.WiSeCloudNetworkManager;
import com.jaldevex.cloud.operation.WiSeCloudOperationManager;
import com.jaldevex.cloud.operation.WiSeCloudOperationManagerInterface;
import com.jaldevex.cloud.organization.WiSeCloudOrganizationManager;
import com.jaldevex.cloud.organization.WiSeCloudOrganizationManagerInterface;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.role.WiSeCloudRoleManager;
import com.jaldevex.cloud.role.WiSeCloudRoleManagerInterface;
import com.jaldevex.cloud.room.WiSeCloudRoomInterface;
import com.jaldevex.cloud.room.WiSeCloudRoomManager;
import com.jaldevex.cloud.scene.WiSeCloudSceneInterface;
import com.jaldevex.cloud.scene.WiSeCloudScenesManager;
import com.jaldevex.cloud.schedule.WiseCloudSceneScheduleManager;
import com.jaldevex.cloud.schedule.WiseCloudScheduleManagerInterface;
import com.jaldevex.cloud.sensor.WiSeCloudSensorManager;
import com.jaldevex.cloud.sensor.WiSeCloudSensorManagerInterface;
import com.jaldevex.cloud.settings.WiSeCloudSettingsInterface;
import com.jaldevex.cloud.settings.WiSeCloudSettingsManager;
import com.jaldevex.cloud.shutter.WiSeCloudShutterOperationManager;
import com.jaldevex.cloud.shutter.WiSeCloudShutterOperationManagerInterface;
import com.jaldevex.cloud.tag.WiSeCloudTagManager;
import com.jaldevex.cloud.tag.WiSeCloudTagManagerInterface;
import com.jaldevex.cloud.user.WiSeCloudUserManagementInterface;
import com.jaldevex.cloud.user.WiSeCloudUserManager;
import com.jaldevex.cloud.utils.NetworkReceiver;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.WiseCloudWebUrls;
import com.jaldevex.cloud.utils.log.Logger;
import com.jaldevex.cloud.utils.log.WiSeCloudLog;
import com.jaldevex.cloud.zone.WiSeCloudZoneManager;
import com.jaldevex.cloud.zone.WiSeCloudZoneManagerInterface;
import com.evrabex.wisecloudurl.apicalls.utility.WiSeCloudIllegalArgumentException;

/**
 * This is the root class, through which the library gets initialised.
 * It hands out the manager interfaces which are responsible for interacting with the cloud.
 * The class is a singleton; the manager interfaces are created anew on every call.
 */

public class WiSeConnectCloudManager
{
    /**
     * The context, url callback, retry count and MessagePack default are static, so every caller
     * shares them.
     */
    private static WiSeConnectCloudManager mCloud = null;
    static Context mContext=null;
    private static WiSeCloudUrlConfigurationCallBack cloudUrlConfigurationCallBack=null;
    private static int sApiRetryCount=BuildConfig.API_CALL_RETRY_COUNT;
    private static boolean acceptMessagePackEnabled=BuildConfig.MESSAGE_PACK_SUPPORTED;


    /**
     * Created lazily. The request queue is cleared only when the instance is first created, not on
     * later calls.
     */
    public static WiSeConnectCloudManager getInstance()
    {
        if (mCloud == null) {
            mCloud = new WiSeConnectCloudManager();
            WiSeQueueManagement.getInstance().clearQue();
        }
        return mCloud;
    }
    private WiSeConnectCloudManager()
    {

    }

    /**
     * Both arguments must be non-null, or a WiSeCloudIllegalArgumentException is thrown. The
     * network receiver is registered on this context's application context before the context is
     * stored and the initialized flag is set.
     */
    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"})
    public static WiSeConnectCloudManager initialize(Context context,WiSeCloudUrlConfigurationCallBack callBack)
    {
        if (context == null)
        {

            throw new WiSeCloudIllegalArgumentException("Context is null... Please give a valid instance of Context...");
        }
        if(callBack==null)
        {
            throw new WiSeCloudIllegalArgumentException("WiSeCloudUrlConfigurationCallBack is null... Please provide a valid instance of Callback. Otherwise You can use  private static WiSeConnectCloudManager initialize(Context ctx) method...");
        }
        // A callback whose url is null at this moment is not kept. Any callback from an earlier
        // call stays in place; if there is none, getBaseUrl falls back to the default base url.
        if(callBack!=null&&callBack.getCloudUrl()!=null)
        {
            cloudUrlConfigurationCallBack=callBack;
        }
        registerNetworkReceiver(context);
        return initialize(context);
    }


    /**
     * @param retryCount retry count for api call
     */
    public static void setApiRetryCount(int retryCount)
    {
        // A zero or negative count restores the build default instead of being stored.
        if(retryCount<=0)
        {
            sApiRetryCount=BuildConfig.API_CALL_RETRY_COUNT;
        }else
        {
            sApiRetryCount=retryCount;
        }
    }
    public static int getApiRetryCount()
    {
        return sApiRetryCount;
    }

    /**
     * Changes only this static flag. Each WiSeCloudRequest carries its own setting.
     */
    public static void acceptMessagePack(boolean enable)
    {
        acceptMessagePackEnabled=enable;
    }
    public static boolean isMessagePackAcceptEnabled()
    {
        return acceptMessagePackEnabled;
    }
    /**
     * Receiver which keeps track of connectivity and Wi-Fi state changes.
     */
    static NetworkReceiver sNetworkReceiver;
    /**
     * Any earlier receiver is unregistered first, so calling this again does not leave two
     * receivers listening. The context must not be null.
     */
    public static void registerNetworkReceiver(Context context)
    {
        IntentFilter filter = new IntentFilter();
        unRegisterNetworkReceiver(context);
        if(sNetworkReceiver==null)
        {
            sNetworkReceiver=new NetworkReceiver();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            context.getApplicationContext().registerReceiver(sNetworkReceiver,filter);
        }
    }
    /**
     * The receiver is registered on the application context, so any context of the app can
     * unregister it, even after the component that registered it has gone.
     */
    public static void unRegisterNetworkReceiver(Context context)
    {
        if(sNetworkReceiver!=null&&context!=null){
            context.getApplicationContext().unregisterReceiver(sNetworkReceiver);
            sNetworkReceiver=null;
        }
    }

    /**
     * Returns how many entries were in the queue before clearing. A result of 0 means nothing was
     * cleared.
     */
    public int clearQue()
    {
        int size=WiSeQueueManagement.getInstance().getSize();
        if(size==0)
        {
            size= 0;
        }
        else
        {
            WiSeQueueManagement.getInstance().clearQue();
        }
        return size;
    }

    public int getQueSize()
    {
        return WiSeQueueManagement.getInstance().getSize();
    }
    /**
     * Passes the value straight to the queue as its maximum size, without any check here.
     */
    public void setQueSize(int quesSize)
    {
        WiSeQueueManagement.getInstance().setMaximumSizeOfQueue(quesSize);
    }


    /**
     * This method returns whether the sdk is initialised or not...!!!.
     */
    private static boolean isInitialized=false;

    /**
     * Becomes true only through initialize and is never reset, even after
     * unRegisterNetworkReceiver.
     */
    public static boolean isInitialized()
    {
        return isInitialized;
    }

    /**
     *
     * @param context android context used by the library
     */
    private static WiSeConnectCloudManager initialize(Context context)
    {
        // Only reached from the public initialize, after its arguments have been checked.
        mContext = context;
        isInitialized=true;
        return getInstance();
    }

    public static WiSeCloudNetworkManager getNetworkManager()
    {
        // Uses whatever context is stored at call time, which is null before initialize or
        // setContext.
        return new WiSeCloudNetworkManager(mContext);
    }

    /**
     * Returns the cloud url given by the configuration callback, or the default base url if no callback is set.
     *
     * @return cloud url
     */
    public String getBaseUrl()
    {
        String url;
        // The callback is asked on every call, so its url is not cached here.
        if(null==cloudUrlConfigurationCallBack)
        {
            url=WiseCloudWebUrls.getBaseUrl();
        }else
        {
            url=cloudUrlConfigurationCallBack.getCloudUrl();
        }
        return url;
    }

    /**
     * Sets the application context as context.
     *
     * @param context android context used by the library
     */
    public void setContext(Context context)
    {
        // Replaces only the stored context. The network receiver stays registered on the earlier
        // context.
        mContext = context;
    }

    /**
     * This method is for registering your app with the cloud.
     * The data for registering can be passed in a WiSeCloudAppRegisterRequest object.
     *
     * @return registering status; if the request is invalid or no context is set, the error code is set as status.
     */
    public WiSeCloudStatus registerApp(WiSeCloudAppRegisterRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException
    {
        if (responseCallback == null || !(responseCallback instanceof WiSeCloudResponseCallback)) {
            throw new IllegalArgumentException("INVALID WISE-CLOUD RESPONSE CALLBACK");
        }
        // request must not be null. Validation runs before the context check, so an invalid
        // request reports its own code even when no context is set.
        int result = request.validateRequest();
        WiSeCloudStatus status = new WiSeCloudStatus();
        if (result == 0) {
            if (null != mContext) {

                WiSeAppRegistrationManger wiSeAppRegistrationManger = new WiSeAppRegistrationManger();
                status = wiSeAppRegistrationManger.registerApp(request, responseCallback);
            } else {
                // 103 means neither initialize nor setContext has stored a context.
                status.setStatus(103);
            }
        } else {
            status.setStatus(result);
        }
        return status;
    }

    /**
     * This method returns the Devices management interface ...
     *
     * @return Returns Device interface....
     */
    public WiSeCloudDeviceInterface getDeviceManagementInterface()
    {
        // This getter and all the ones below return a new manager instance on every call. No
        // manager is cached or shared between calls.
        return new WiSeCloudDeviceManager();
    }

    /**
     * This method returns the user management interface ...
     *
     * @return Returns user management interface....
     */
    public WiSeCloudUserManagementInterface getUserManagementInterface()
    {
        return new WiSeCloudUserManager();
    }


    /**
     * This method returns the Room manager interface, which is responsible for the room operations on the cloud server...
     *
     * @return Room manager interface, which will be used for further interactions...!!!
     */
    public WiSeCloudRoomInterface getRoomManager()
    {
        return new WiSeCloudRoomManager();
    }

    public WiSeCloudSceneInterface getSceneManagementInterface()
    {
        return new WiSeCloudScenesManager();
    }

    /**
     * This is function which returns groupManagement interface of the cloud.
     *
     * @return Return the groupManagement interface object.
     */
    public WiSeCloudGroupInterface getGroupManagementInterface()
    {
        return new WiSeCloudGroupManager();
    }

    public WiSeCloudOperationManagerInterface getStatusManageInterface()
    {
        return new WiSeCloudOperationManager();
    }

    /**
     * This is function which returns message manager interface of the cloud.
     *
     * @return Return the messageManager interface object.
     */
    public WiSeCloudMessageInterface getMessageManagerInterface()
    {
        return new WiSeCloudMessageManager();
    }

    /**
     * To get sensor management interface of the cloud.
     *
     * @return Return the cloud Sensor interface object.
     */
    public WiSeCloudSensorManagerInterface getSensorManager()
    {
        return new WiSeCloudSensorManager();
    }

    /**
     * @return Returns the beacon manager Interface.
     */
    public WiseCloudBeaconInterface getBeaconManagementInterface()
    {
        return new WiseCloudBeaconManager();
    }

    /**
     * @return archive manager interface.
     */

    public WiseCloudArchiveManagementInterface getArchiveManager()
    {
        return new WiseCloudArchiveManager();
    }

    /**
     * @return settings update interface.
     */
    public WiSeCloudSettingsInterface getSettingsUpdateInterface()
    {
        return new WiSeCloudSettingsManager();
    }

    public WiSeCloudShutterOperationManagerInterface getShutterManager()
    {
        return new WiSeCloudShutterOperationManager();
    }

    public WiseCloudScheduleManagerInterface getScheduleManager()
    {
        return new WiseCloudSceneScheduleManager();
    }

    public WiSeCloudOrganizationManagerInterface getOrganisationManager()
    {
        return new WiSeCloudOrganizationManager();
    }

    public WiSeCloudInfantManagerInterface getInfantManager()
    {
        return new WiSeCloudInfantManager();
    }

    public WiSeCloudTagManagerInterface getTagManager()
    {
        return new WiSeCloudTagManager();
    }

    public WiSeCloudAlertManagerInterface getAlertManager()
    {
        return new WiSeCloudAlertManager();
    }

    public WiSeCloudZoneManagerInterface getZoneManager()
    {
        return new WiSeCloudZoneManager();
    }

    public WiSeCloudMapManagerInterface getMapManger()
    {
        return new WiSeCloudMapManager();
    }

    public WiSeCloudIconInterface getIconManager()
    {
        return new WiSeCloudIconManager();
    }

    public WiSeCloudRoleManagerInterface getRoleManager()
    {
        return new WiSeCloudRoleManager();
    }

    public  void startUiLogging() {
        // Does nothing without a context. startService returns null when the service cannot be
        // resolved, which is why a missing manifest declaration is logged.
        if(null != mContext) {

            Intent intent = new Intent(mContext, WiSeCloudLog.class);
            ComponentName name = mContext.startService(intent);
            if (null == name) {
                Logger.i("WISE CLOUD MANAGER"," manifest declaration missing");
            }
        }

    }
    public  void stopUiLogging() {
        // Does nothing when no context is stored.
        if(null != mContext) {

            Intent intent = new Intent(mContext, WiSeCloudLog.class);
            mContext.stopService(intent);
        }

    }




}
