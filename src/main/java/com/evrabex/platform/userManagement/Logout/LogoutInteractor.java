/*
 * Runs the logout flow for an activity through a LogoutView. doLogout reads the app mode: in mode
 * 0 it needs a network connection and checks the local operation table for unsynced rows. It then
 * asks the view for either a plain confirmation or a "sync first" alert. Any other mode goes
 * straight to local cleanup. The other public methods raise follow-up alerts or perform the
 * operation sync, the server logout, or doPostLogout, which wipes the database, preferences and
 * sync times and restarts at the splash screen; outcomes are reported through LogoutView
 * callbacks.
 */
package com.evrabex.platform.userManagement.Logout;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.SplashScreenActivity;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudStatusManagement;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudUserManagement;
import com.evrabex.platform.databaseManagement.DbMethodsNew;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.AppModeHandler;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.util.ArrayList;

public class LogoutInteractor {

    private static final String TAG = "LogoutInteractor";

    private final Activity mContext;
    private final int mAppMode;

    private final WiSeSharePreferences mPreferences;
    private final LogoutView mLogoutView;

    /**
     * Holds one entry per device or group, each with the highest-sequence pending operation. It is
     * filled by checkOperationUpdatePending and emptied by doApiLogout.
     */
    private ArrayList<OperationQue> queList=new ArrayList<>();

    public LogoutInteractor(Activity ctx, LogoutView logoutView){
        this.mContext = ctx;
        queList=new ArrayList<>();
        queList.clear();

        // The mode is read once, so later mode changes do not affect this instance.
        this.mAppMode = AppModeHandler.getAppMode(ctx);

        mPreferences = new WiSeSharePreferences(ctx);
        mLogoutView = logoutView;
    }

    public void doLogout(){

        // Only mode 0 checks connectivity and pending operations; any other mode clears local data
        // without a server call or alert.
        if(mAppMode == 0){
            if(MyNetworkUtility.checkInternetConnection(mContext)) {

                try {
                    // Any exception while reading pending operations is only printed, so no alert
                    // appears and the tap has no visible effect.
                    if (!checkOperationUpdatePending()) {
                        directLogout();
                    } else {
                        alertUserOperationPendingInQue();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }else {
                mLogoutView.onNetworkFailure();
            }
        }else{
            doPostLogout();
        }
    }

    private void alertUserOperationPendingInQue(){
        String msg = "There are some un synced operation data in local data base. Do you want to sync the data to server?";

        // In this alert the positive button is "Sync & Logout", the negative is plain logout and
        // the neutral is "not now".
        mLogoutView.showAlert(mContext.getString(R.string.warning),msg
                ,LogoutAlertAction.OPERATION_PENDING_IN_QUEUE,
                "Sync & Logout", mContext.getString(R.string.logout),
                mContext.getString(R.string.alert_button_notNow));

    }

    public void alertUserForForcefulLogout(){
        String msg = "If you are continuing with out syncing the data, your next some device/group operations will not work!!!. Do you want to continue logout?";

        // The first two labels are swapped compared with the pending-operations alert: here the
        // positive button logs out.
        mLogoutView.showAlert(mContext.getString(R.string.warning),msg,LogoutAlertAction.FORCE_LOGOUT,
                mContext.getString(R.string.logout),"Sync & Logout",
                mContext.getString(R.string.alert_button_notNow));
    }

    public void syncingFailedAlert(){
        String msg = "OOPs!! Something went wrong. Do you want to continue logout with out server sync?";

        mLogoutView.showAlert(mContext.getString(R.string.warning),msg,LogoutAlertAction.OPERATION_SYNC_FAIL,
                mContext.getString(R.string.logout),"Sync",
                mContext.getString(R.string.alert_button_notNow));
    }

    /**
     * Both the callback results and a synchronous exception from starting the sync reach the view,
     * so the view always hears success or failure once the network check passes.
     */
    public void syncOperationData(){
        if(MyNetworkUtility.checkInternetConnection(mContext)){

            WiSeCloudResponseCallback callBack=new  WiSeCloudResponseCallback(){

                @Override
                public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                    mLogoutView.onOperationDataSyncSuccess();
                }

                @Override
                public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                    mLogoutView.onOperationDataSyncFail();
                }
            };

            try
            {
                CloudStatusManagement.getInstance(mContext).updateOperationStatus(callBack);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mLogoutView.onOperationDataSyncFail();
            }
        }else {
            mLogoutView.onNetworkFailure();
        }
    }

    /**
     * Returns true when at least one operation row exists. As it goes, it merges the rows into
     * queList keyed by the grp_device flag and id, keeping the row with the higher OPERATION_id.
     * For example, rows (device 7, seq 3), (device 7, seq 5) and (group 7, seq 1) leave two
     * entries: device 7 with the seq 5 data, and group 7. Entries from earlier calls are not
     * cleared, so they are merged with the new rows.
     */
    private boolean checkOperationUpdatePending(){

        boolean status=false;
        WiSeDeviceDbManager deviceDbManger = new WiSeDeviceDbManager(mContext);
        Cursor curs = deviceDbManger.getAllDeviceOperations();

        if(curs.getCount()>0){
            status=true;

            // Moving to the first row is safe here because the count was just checked to be above
            // zero.
            curs.moveToFirst();
            do{
                long seq=curs.getLong(curs.getColumnIndex("OPERATION_id"));
                long deviceOrGrpLongId=curs.getLong(curs.getColumnIndex("device_id"));
                String data=curs.getString(curs.getColumnIndex("OPERATION_jsonype"));
                int grpOrDevice=curs.getInt(curs.getColumnIndex("grp_device"));

                OperationQue que=new OperationQue(grpOrDevice,deviceOrGrpLongId,data,seq);

                boolean alreadyInQue=hasSameDeviceOrGroupEntry(que);

                if(!alreadyInQue){
                    queList.add(que);
                }

            }while (curs.moveToNext());

        }

        curs.close();

        Logger.i(TAG,"Pending data list size...."+queList.size());
        return status;
    }

    /**
     * Does a linear search for an entry with the same type flag and id. On a match it updates that
     * entry in place and returns true, so the caller does not add a duplicate.
     */
    private boolean hasSameDeviceOrGroupEntry(OperationQue que){
        boolean status=false;

        for(int i=0;i<queList.size();i++){
            OperationQue element=queList.get(i);

            if(element.grpOrDevice==que.grpOrDevice&&element.grpOrDeviceLongID==que.grpOrDeviceLongID){
                status=true;

                // A row with an equal or lower sequence number leaves the stored data unchanged.
                if(element.sequenceNumber<que.sequenceNumber){
                    element.sequenceNumber=que.sequenceNumber;
                    element.jsonData=que.jsonData;
                }
                break;
            }

        }
        return status;
    }

    /**
     * A simple confirmation: logout or cancel, with no neutral button.
     */
    public void directLogout(){
        mLogoutView.showAlert(mContext.getString(R.string.logout),mContext.getString(R.string.sign_out_alert_msg)
                ,LogoutAlertAction.LOGOUT,mContext.getString(R.string.logout),mContext
                        .getString(R.string.cancel),null);
    }

    public void doApiLogout(){

        if(MyNetworkUtility.checkInternetConnection(mContext)){
            // The pending queue is dropped before the server logout; clearing local data is left
            // to doPostLogout.
            queList.clear();

            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {

                    mLogoutView.onLogoutSuccess(wiSeCloudResponse);
                }

                @Override
                public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                    mLogoutView.onLogoutFail(wiSeCloudError);
                }
            };

            CloudUserManagement cloudUserManagement = new CloudUserManagement(mContext);
            cloudUserManagement.logout(callback);
        }else {
            mLogoutView.onNetworkFailure();
        }
    }

    /**
     * Needs no network: it clears the local database and session preferences, then restarts the
     * app.
     */
    public void doPostLogout(){
        DbMethodsNew db = new DbMethodsNew(mContext);
        if(db==null)
            db=new DbMethodsNew(mContext);

        db.clearDB();

        mPreferences.setBooleanPrefValue("is_logged_in",false);
        mPreferences.setStringPrefValue("web_token","");
        mPreferences.setStringPrefValue("user_display_name",null);
        String token = mPreferences.getStringPrefValue("web_token");
        Logger.d(TAG,"MY TOKEN IN LOGOUT >>>"+token);

        mPreferences.setStringPrefValue("network_key",null);
        // -1 marks the network, source and organisations as unset.
        mPreferences.setIntegerPrefValue("network_id",-1);

        mPreferences.setIntegerPrefValue("source_id",-1);

        mPreferences.setBooleanPrefValue("is_offline_mode_enabled",false);
        mPreferences.setBooleanPrefValue("do_not_show_network_connection",false);

        mPreferences.setLongPrefValue("root_org",-1L);
        mPreferences.setLongPrefValue("sub_org",-1L);

        ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        apiSyncTime.clear();

        Intent splashIntent = new Intent(mContext, SplashScreenActivity.class);
        // setFlags replaces any earlier flags. NEW_TASK together with CLEAR_TASK then starts the
        // splash screen in a fresh task with the old activities removed, and finish ends this
        // activity.
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mContext.startActivity(splashIntent);
        mContext.finish();
    }

    /**
     * Shown for logout while offline; it uses its own message and no neutral button.
     */
    public void processOffLineLogOut(){
        mLogoutView.showAlert(mContext.getString(R.string.logout),mContext
                .getString(R.string.alert_msg_forceLogOut),
                LogoutAlertAction.OFFLINE_LOGOUT,
                mContext.getString(R.string.logout),
                mContext.getString(R.string.cancel),
                null);
    }


    /**
     * The type flag and id identify the entry and are final. The data and sequence number can
     * change, so a newer row can overwrite them in place.
     */
    private class OperationQue{

        final int grpOrDevice;
        final long grpOrDeviceLongID;
        String jsonData;
        long sequenceNumber;

        public OperationQue(int grpOrDevice, long grpOrDeviceLongID, String jsonData, long sequenceNumber) {
            this.grpOrDevice = grpOrDevice;
            this.grpOrDeviceLongID = grpOrDeviceLongID;
            this.jsonData = jsonData;
            this.sequenceNumber = sequenceNumber;
        }
    }
}
