/*
 * Shows a PIR timer's schedules as list rows and lets the user delete them. getView recycles row
 * views through a ViewHolder. It converts each 24-hour start time to a 12-hour clock with am/pm,
 * and turns the repeat-day bitmask into day names and selected day buttons. Tapping the delete
 * icon opens a confirmation dialog, and confirming first deletes the schedule on the mesh device.
 * Then, depending on the skipped-login preference and the network state, the schedule is deleted
 * locally, through the cloud API, or through the offline sync tables. Every successful path ends
 * in updateListView, which drops the model from the shared list and refreshes the rows.
 */
package com.evrabex.platform.schedulePIRTimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleModel;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleRequest;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.offline.ConstantsOffline;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.scheduleOperation.ScheduleDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.schedule.WiseSchedulerCallback;
import com.evrabex.wiseconnect.schedule.WiseSchedulerData;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;

import java.util.ArrayList;

/**
 * List adapter over a caller-supplied list of schedule models for one device. The list is used by
 * reference, so removals in updateListView also change the caller's list until notifyDataChange
 * swaps in another one.
 */
public class ScheduledOperationListAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<ScheduleOperationModel> mScheduledList;
    LayoutInflater mInflater;
    String TAG = "ScheduledOperationListAdapter";
    /**
     * Created and read only inside the device delete callback, where it decides between the local,
     * cloud and offline delete paths.
     */
    WiSeSharePreferences mPref;
    boolean isUserSkippedLogin;
    /**
     * Recreated on each local or cloud delete, just before the matching database row is removed.
     */
    ScheduleOperationDbManagement dbManagement;
    /**
     * Its mesh device is cast to WiSeMeshPIRTimer both when fetching and when deleting schedules,
     * so the adapter works only with PIR timer devices.
     */
    WiSeDevice mDeviceDataModel;



    /**
     * The context must be an Activity, because deleteSchedule casts it to one to post work to the
     * UI thread.
     */
    public ScheduledOperationListAdapter(Context context, ArrayList<ScheduleOperationModel> scheduledList, WiSeDevice deviceDataModel) {
        mContext = context;
        mScheduledList = scheduledList;
        mInflater = LayoutInflater.from(context);
        mDeviceDataModel = deviceDataModel;

    }

    @Override
    public int getCount() {
        return mScheduledList.size();
    }

    @Override
    public Object getItem(int position) {
        return mScheduledList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so a row's id changes when a schedule above it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its views are looked up once; recycled rows reuse the
        // ViewHolder stored as their tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.activity_schedule, null);
            viewHolder = new ViewHolder();

            viewHolder.ll_listItem = convertView.findViewById(R.id.ll_listItem);

            viewHolder.tv_scheduledTime = convertView.findViewById(R.id.tv_scheduledTime);
            viewHolder.tv_repeatDays = convertView.findViewById(R.id.tv_repeatDays);
            viewHolder.tv_am_pm = convertView.findViewById(R.id.tv_am_pm);

            viewHolder.rb_on = convertView.findViewById(R.id.rb_on);
            viewHolder.rb_off = convertView.findViewById(R.id.rb_off);
            // Keeps the radio buttons from taking focus, so they do not swallow clicks meant for
            // the row as a whole.
            viewHolder.rb_on.setFocusable(false);
            viewHolder.rb_off.setFocusable(false);

            viewHolder.ll_repeat = convertView.findViewById(R.id.ll_repeat);

            viewHolder.cb_repeat = convertView.findViewById(R.id.cb_repeat);

            viewHolder.btn_mon = convertView.findViewById(R.id.btn_mon);
            // Each day button carries a bit value as its tag, doubling per day from Monday at 1 to
            // Sunday at 64.
            viewHolder.btn_mon.setTag(1);
            viewHolder.btn_tue = convertView.findViewById(R.id.btn_tue);
            viewHolder.btn_tue.setTag(2);
            viewHolder.btn_wed = convertView.findViewById(R.id.btn_wed);
            viewHolder.btn_wed.setTag(4);
            viewHolder.btn_thu = convertView.findViewById(R.id.btn_thu);
            viewHolder.btn_thu.setTag(8);
            viewHolder.btn_fri = convertView.findViewById(R.id.btn_fri);
            viewHolder.btn_fri.setTag(16);
            viewHolder.btn_sat = convertView.findViewById(R.id.btn_sat);
            viewHolder.btn_sat.setTag(32);
            viewHolder.btn_sun = convertView.findViewById(R.id.btn_sun);
            viewHolder.btn_sun.setTag(64);

            viewHolder.iv_upDown = convertView.findViewById(R.id.iv_upDown);

            viewHolder.ll_days = convertView.findViewById(R.id.ll_days);

            viewHolder.iv_delete = convertView.findViewById(R.id.iv_delete);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ScheduleOperationModel scheduleOperationModel = mScheduledList.get(position);

        int startHour = 0;
        int endHour = 0;

        // Converts the 24-hour start hour to a 12-hour clock: 13..23 become 1..11, both 0 and 12
        // become 12, and 1..11 stay as they are. For example, 0 gives 12 and 9 stays 9.
        if(scheduleOperationModel.startHour > 12){
            startHour = scheduleOperationModel.startHour - 12;

        }else if(!(scheduleOperationModel.startHour == 0 || scheduleOperationModel.startHour - 12 == 0)){
            startHour = scheduleOperationModel.startHour;
        }else{
            startHour = 12;
        }
        // Pads hour and minute to two digits, so a start of 14:05 shows as "02:05", with "pm" set
        // further down.
        viewHolder.tv_scheduledTime.setText((startHour < 10 ? "0" + startHour : startHour) + ":" + (scheduleOperationModel.startMin < 10 ? "0" + scheduleOperationModel.startMin : scheduleOperationModel.startMin));

        // The end hour is converted the same way, except that 0 and 12 leave it at 0; it is not
        // written to any view.
        if(scheduleOperationModel.endHour > 12){
            endHour = scheduleOperationModel.endHour - 12;

        }else if(! (scheduleOperationModel.endHour == 0 || scheduleOperationModel.endHour - 12 == 0)){
            endHour = scheduleOperationModel.endHour;
        }

        // Operation 1 checks "on" and disables "off"; any other value checks "off" and disables
        // "on". The row therefore shows the operation without letting it be switched.
        if(scheduleOperationModel.operation == 1){
            viewHolder.rb_on.setChecked(true);
            viewHolder.rb_off.setEnabled(false);
            viewHolder.rb_on.setEnabled(true);
        }else{
            viewHolder.rb_off.setChecked(true);
            viewHolder.rb_on.setEnabled(false);
            viewHolder.rb_off.setEnabled(true);
        }

        // repeat days bitmask: Sun is the highest bit (64), Sat the lowest (1)
        int repeatDays = scheduleOperationModel.repeatDays;
        // Clears every day button first, because a recycled row may still show the days of an
        // earlier schedule.
        setButtonSelected(false, viewHolder);
        // 127 means all seven bits are set.
        if(repeatDays == 127){
            viewHolder.tv_repeatDays.setText("Every day");

            setButtonSelected(true, viewHolder);
            viewHolder.cb_repeat.setChecked(true);
        }else if(repeatDays == 0){
            // No bits set marks a one-time schedule, shown as "Today" with the repeat box
            // unchecked.
            viewHolder.tv_repeatDays.setText("Today");
            viewHolder.cb_repeat.setChecked(false);

        }else{
            // Otherwise, day names are appended in bit order from 64 down to 1, each followed by
            // ", ", and the matching day buttons are selected.
            viewHolder.cb_repeat.setChecked(true);
            String daysString = "";

            if((repeatDays & 64) == 64){
                daysString = daysString + "Sun, ";
                viewHolder.btn_sun.setSelected(true);
            }
            if((repeatDays & 32) == 32){
                daysString = daysString + "Mon, ";
                viewHolder.btn_mon.setSelected(true);
            }
            if((repeatDays & 16) == 16){
                daysString = daysString + "Tue, ";
                viewHolder.btn_tue.setSelected(true);
            }
            if((repeatDays & 8) == 8){
                daysString = daysString + "Wed, ";
                viewHolder.btn_wed.setSelected(true);
            }
            if((repeatDays & 4) == 4){
                daysString = daysString + "Thu, ";
                viewHolder.btn_thu.setSelected(true);
            }
            if((repeatDays & 2) == 2){
                daysString = daysString + "Fri, ";
                viewHolder.btn_fri.setSelected(true);
            }
            if((repeatDays & 1) == 1){
                daysString = daysString + "Sat, ";
                viewHolder.btn_sat.setSelected(true);
            }

            // Trimming and then dropping the last comma turns, for example, repeatDays 65 (64 + 1)
            // from "Sun, Sat, " into "Sun, Sat".
            daysString = daysString.trim();
            if(daysString.endsWith(",")){
                daysString = daysString.substring(0, daysString.length() - 1);
            }
            viewHolder.tv_repeatDays.setText(daysString);

        }

        // am/pm is taken from the raw 24-hour start hour, so 12 shows as pm and 0 as am.
        if(scheduleOperationModel.startHour >= 12){
            viewHolder.tv_am_pm.setText("pm");
        }else{
            viewHolder.tv_am_pm.setText("am");
        }

        // Listeners are reattached on every bind so they capture the model for this position, not
        // the one the recycled row last showed.
        setOnClickListener(scheduleOperationModel, viewHolder);

        return convertView;
    }

    /**
     * One listener is built per bind and routes by view id. Here only the delete icon receives it,
     * so tapping that icon leads to showAlertForDeleteSchedule.
     */
    private void setOnClickListener(final ScheduleOperationModel scheduleOperationModel, ViewHolder viewHolder) {

        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_delete) {
                    showAlertForDeleteSchedule(scheduleOperationModel);
                }
                if (id == R.id.tv_repeatDays) {
                    getScheduleDetails(scheduleOperationModel);
                }

            }
        };

        viewHolder.iv_delete.setOnClickListener(click);
    }

   /**
    * Confirmation dialog that back and outside taps cannot dismiss; only the delete button starts
    * deleteSchedule, while cancel just closes the dialog.
    */
   private void showAlertForDeleteSchedule(final ScheduleOperationModel scheduleOperationModel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(mContext.getString(R.string.delete_schedule_msg));
        alertDialog.setTitle(mContext.getString(R.string.delete));
        alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                deleteSchedule(scheduleOperationModel);

            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                return;
            }
        });
        alertDialog.create().show();
    }

    /**
     * Asks the PIR timer for the schedule with this id. Success only logs the returned id and
     * failure only logs the message, so nothing in the list changes.
     */
    private void getScheduleDetails(ScheduleOperationModel scheduleOperationModel) {
        WiSeMeshPIRTimer pirTimer = (WiSeMeshPIRTimer) mDeviceDataModel.getMeshDevice();
        WiseSchedulerData schedulerData = new WiseSchedulerData();
        schedulerData.setScheduleId(scheduleOperationModel.scheduleId);


        WiseSchedulerCallback callback = new WiseSchedulerCallback() {
            @Override
            public void onGetAllScheduleSuccess(ArrayList<WiseSchedulerData> wiSeSchedulerDataArrayList, WiSeMeshDevice wiSeMeshDevice) {

            }

            @Override
            public void onGetAllScheduleFailure(int errorCode, String errorMessage) {

            }

            @Override
            public void onScheduleOperationSuccess(WiseSchedulerData wiSeSchedulerData, WiSeMeshDevice wiSeMeshDevice) {
                Log.e("ScheduleId", " "+wiSeSchedulerData.getScheduleId());
            }

            @Override
            public void onScheduleOperationFailure(int errorCode, String errorMessage) {
                Logger.e(TAG, errorMessage);
            }
        };

        pirTimer.getSchedules(mContext, schedulerData, callback);

    }

    /**
     * Sets the operation on the model only; nothing is saved or redrawn here.
     */
    private void updateScheduledOperation(int operation, ScheduleOperationModel scheduleOperationModel) {

        scheduleOperationModel.setOperation(operation);

    }

    /**
     * Selects or clears all seven day buttons at once.
     */
    private void setButtonSelected(boolean flag, ViewHolder viewHolder) {
        viewHolder.btn_mon.setSelected(flag);
        viewHolder.btn_tue.setSelected(flag);
        viewHolder.btn_wed.setSelected(flag);
        viewHolder.btn_thu.setSelected(flag);
        viewHolder.btn_fri.setSelected(flag);
        viewHolder.btn_sat.setSelected(flag);
        viewHolder.btn_sun.setSelected(flag);

    }

    /**
     * The device delete comes first: the loader is shown, the PIR timer is asked to delete the
     * schedule id, and local or cloud cleanup runs only when that succeeds. On failure the row
     * stays in the list and operation_failed is shown.
     */
    private void deleteSchedule(final ScheduleOperationModel schedulerData) {
        // Requires the adapter's context to be an Activity, since every callback path posts its UI
        // work through it.
        final Activity activity = (Activity) mContext;
        WiSeMeshPIRTimer pirTimer = (WiSeMeshPIRTimer) mDeviceDataModel.getMeshDevice();
        WiseSchedulerData meshSchedulerData = new WiseSchedulerData();
        meshSchedulerData.setScheduleId(schedulerData.scheduleId);

        WiseSchedulerCallback callback = new WiseSchedulerCallback() {

            @Override
            public void onGetAllScheduleSuccess(ArrayList<WiseSchedulerData> wiSeSchedulerDataArrayList, WiSeMeshDevice wiSeMeshDevice) {

            }

            @Override
            public void onGetAllScheduleFailure(int errorCode, String errorMessage) {

            }

            @Override
            public void onScheduleOperationSuccess(final WiseSchedulerData wiSeSchedulerData, WiSeMeshDevice wiSeMeshDevice) {
                mPref = new WiSeSharePreferences(mContext);
                // When the skipped-login flag is set, the deletion finishes in the local schedule
                // table only. Otherwise it goes to the cloud when a connection is available, or to
                // the offline sync tables when it is not.
                isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
                if(!isUserSkippedLogin){
                    if(MyNetworkUtility.checkInternetConnection(mContext)){
                        doServerApiCall(wiSeSchedulerData, schedulerData, activity);
                    }else{
                        deleteScheduleOffline(schedulerData, activity);

                    }

                }else{
                    // Dismissing the loader, the toast, the database delete and the list refresh
                    // are all posted to the UI thread, because they touch views and the adapter
                    // from inside the device callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(mContext);

                            Toast.makeText(mContext, mContext.getString(R.string.msg_pirTimerDeleteScheduleSuccess), Toast.LENGTH_SHORT).show();

                            dbManagement = new ScheduleOperationDbManagement(mContext);
                            dbManagement.deleteSchedule(schedulerData);

                            updateListView(schedulerData);
                        }
                    });
                }
            }

            @Override
            public void onScheduleOperationFailure(int errorCode, final String errorMessage) {
                // Dismisses the loader and shows operation_failed, keeping the row in the list.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, errorMessage);
                        DisplayInfo.dismissLoader(mContext);
                        Toast.makeText(mContext, mContext.getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };

        // The loader stays up until one of the callback paths dismisses it.
        DisplayInfo.showLoader(mContext, mContext.getString(R.string.pd_please_wait), false);
        pirTimer.deleteSchedule(mContext, meshSchedulerData, callback);

    }

    /**
     * Builds a cloud delete request for a single schedule. The token, phone id and root
     * organization come from preferences, and the sub-organization comes from the last one
     * returned by CloudOrganizationInteractor. The schedule id is taken from the data the device
     * returned, not from the list model.
     */
    private void doServerApiCall(final WiseSchedulerData wiSeSchedulerData, final ScheduleOperationModel schedulerData, final Activity activity) {
        WiseCloudDeleteScheduleRequest wiseCloudDeleteScheduleRequest = new WiseCloudDeleteScheduleRequest();
        WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
        wiseCloudDeleteScheduleRequest.setToken(mPref.getStringPrefValue("web_token"));
        wiseCloudDeleteScheduleRequest.setPhoneId(mPref.getLongPrefValue("phone_long_id"));

        CloudOrganizationInteractor mOrganizationInteractor= new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();

        wiseCloudDeleteScheduleRequest.setSubOrganizationId(subOrganization.getSubOrgCloudId());
        wiseCloudDeleteScheduleRequest.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

        ArrayList<WiseCloudDeleteScheduleModel> deleteScheduleList = new ArrayList<>();

        WiseCloudDeleteScheduleModel model = new WiseCloudDeleteScheduleModel();
        model.setScheduleId(wiSeSchedulerData.getScheduleId());
        model.setSubOrganizationId(subOrganization.getSubOrgCloudId());

        deleteScheduleList.add(model);

        wiseCloudDeleteScheduleRequest.setDeleteScheduleList(deleteScheduleList);

        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, final WiSeCloudResponse response) {
                if(response != null){
                    final WiseCloudDeleteScheduleResponse deleteScheduleResponse = (WiseCloudDeleteScheduleResponse) response;
                    DisplayInfo.dismissLoader(mContext);
                    // Only the first entry of the returned list is checked. Status 1 removes the
                    // local row and the list item; any other status shows the response's status
                    // message; an empty or missing list shows operation_failed.
                    if(deleteScheduleResponse.getDeletedScheduleList() != null && deleteScheduleResponse.getDeletedScheduleList().size() > 0){
                        final WiseCloudDeleteScheduleModel deleteScheduleModel = deleteScheduleResponse.getDeletedScheduleList().get(0);
                        Toast.makeText(mContext, deleteScheduleModel.getMessage(), Toast.LENGTH_SHORT).show();
                        if(deleteScheduleModel != null && deleteScheduleModel.getStatus() == 1){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dbManagement = new ScheduleOperationDbManagement(mContext);
                                    dbManagement.deleteSchedule(schedulerData);

                                    updateListView(schedulerData);
                                }
                            });
                        }else{
                            activity.runOnUiThread(new Runnable() {

                                @Override

                                public void run() {

                                    Toast.makeText(mContext, response.getStatusMessage(), Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    }else{
                        activity.runOnUiThread(new Runnable() {

                            @Override

                            public void run() {

                                Toast.makeText(mContext, mContext.getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(WiSeCloudRequest request, final WiSeCloudError error) {
                // Dismisses the loader and shows the error's message, leaving the row in the list.
                if(error != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(mContext);
                            Toast.makeText(mContext, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        };

        WiSeConnectCloudManager.getInstance().getScheduleManager().deleteSchedule(wiseCloudDeleteScheduleRequest, callback);
    }

    /**
     * Replaces the backing list reference and redraws the rows; later removals act on the new
     * list.
     */
    public void notifyDataChange(ArrayList<ScheduleOperationModel> scheculedList){
        mScheduledList = scheculedList;
        notifyDataSetChanged();
    }

    /**
     * Offline deletion dismisses the loader and reports success at once. If the schedule id is
     * reported as already synced, the model is passed to editDeleteScheduleForOfflineSyncForPIR
     * with 0; otherwise the schedule is deleted by id through deleteScheduleForOfflineSyncForPIR.
     * In both cases the row is removed from the list and the returned status code is logged.
     */
    private void deleteScheduleOffline(final ScheduleOperationModel schedulerData, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScheduleDbManager wiSeScheduleDbManagement = new ScheduleDbManager(mContext);

                DisplayInfo.dismissLoader(mContext);
                Toast.makeText(mContext, mContext.getString(R.string.msg_pirTimerDeleteScheduleSuccess), Toast.LENGTH_SHORT).show();

                boolean isSynced = wiSeScheduleDbManagement.isSyncedForOfflineSyncForPIR(schedulerData.scheduleId);
                if(isSynced){
                    ConstantsOffline.OfflineStatusCodes statusCode = wiSeScheduleDbManagement.editDeleteScheduleForOfflineSyncForPIR(schedulerData, 0);

                    updateListView(schedulerData);
                    Log.d(TAG, "EDIT DELETE SCHEDULE OFFLINE WITH STATUS ====>" + statusCode);

                }else{
                    ConstantsOffline.OfflineStatusCodes statusCode = wiSeScheduleDbManagement.deleteScheduleForOfflineSyncForPIR(schedulerData.scheduleId);
                    updateListView(schedulerData);
                    Log.d(TAG, "DELETE SCHEDULE OFFLINE WITH STATUS ====>" + statusCode);
                }
            }
        });
    }

    /**
     * Removes the model with ArrayList.remove(Object), which drops the first element equal to it.
     * The instance captured in getView comes from this list, so it matches even without an
     * overridden equals. All rows then rebind.
     */
    private void updateListView(ScheduleOperationModel schedulerData) {
        if(mScheduledList != null && mScheduledList.size() > 0){
            mScheduledList.remove(schedulerData);
        }
        ScheduledOperationListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    private class ViewHolder{
        TextView tv_scheduledTime, tv_repeatDays, tv_am_pm;
        RadioButton rb_on, rb_off;
        ImageView iv_delete, iv_upDown;
        CheckBox cb_repeat;
        Button btn_mon, btn_tue, btn_wed, btn_thu, btn_fri, btn_sat, btn_sun;
        Switch sw_scheduleStatus;
        LinearLayout ll_repeat, ll_days, ll_listItem;
        TextView tv_scheduledOperation;

    }
}
