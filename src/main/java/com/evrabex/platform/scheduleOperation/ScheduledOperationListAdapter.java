/*
 * Binds a device's schedule entries to list rows that show the start time in 12-hour form, the
 * on/off operation and the repeat days, and lets a row's delete icon remove its schedule. A delete
 * runs first on the mesh device through a scheduler callback. When that succeeds, a signed-in user
 * with a network connection then has the cloud schedule manager delete it as well. A user who
 * skipped login has it deleted only from the local database. The database row and the adapter's
 * list entry are removed only after the last step reports success, and the list is then redrawn. A
 * please-wait loader is shown before the device call, and the result handlers dismiss it.
 */
package com.evrabex.platform.scheduleOperation;

import android.app.Activity;
import android.content.Context;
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
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleModel;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleRequest;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.schedule.WiseSchedulerCallback;
import com.evrabex.wiseconnect.schedule.WiseSchedulerData;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;

import java.util.ArrayList;

public class ScheduledOperationListAdapter extends BaseAdapter 
{
   /**
    * The constructor stores the caller's list reference, not a copy, so removals in updateListView
    * also change the list the caller passed in.
    */
   ArrayList<ScheduleOperationModel> mScheduledList;
   String TAG = ScheduledOperationListAdapter.class.getSimpleName();
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Its mesh device is cast to WiSeMeshPIRTimer for the delete and fetch calls, so it must wrap
     * that type or those calls throw ClassCastException.
     */
    WiSeDevice mDeviceDataModel;
    /**
     * These three fields are filled in only inside the delete callbacks, not in the constructor,
     * and stay null until a device delete succeeds.
     */
    WiSeSharePreferences mPref;
    ScheduleOperationDbManagement dbManagement;
    boolean isUserSkippedLogin;

    /**
     * The context is cast to Activity in deleteSchedule, so callers must pass an Activity; the
     * inflater is built from it once here.
     */
    public ScheduledOperationListAdapter(Context context , ArrayList<ScheduleOperationModel> scheduledList , WiSeDevice mDevice)
    {
       this.mContext = context;
       this.mScheduledList = scheduledList;
       this.mInflater = LayoutInflater.from(mContext);
       this.mDeviceDataModel = mDevice;
    }

    @Override
    public int getCount() 
    {
       return mScheduledList.size();
    }

    @Override
    public Object getItem(int position) 
    {
        return mScheduledList.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
       // Row ids are plain positions, so a row's id shifts when an earlier row is removed.
       return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        // Rows are inflated and their child views looked up only when no recycled view is
        // supplied; the holder saved as the view's tag lets recycled rows skip the lookups.
        if(convertView == null)
        {
           convertView = mInflater.inflate(R.layout.activity_schedule, null);
           ViewHolder holder = new ViewHolder();
           
              holder.ll_listItem =convertView.findViewById(R.id.ll_listItem);
              holder.tv_scheduledTime = convertView.findViewById(R.id.tv_scheduledTime);
              holder.tv_repeatDays = convertView.findViewById(R.id.tv_repeatDays);
              holder.tv_am_pm = convertView.findViewById(R.id.tv_am_pm);
              holder.rb_on = convertView.findViewById(R.id.rb_on);
              holder.rb_off = convertView.findViewById(R.id.rb_off);
              // Focusable children inside a list row keep the ListView from getting the row's own
              // clicks, so both radio buttons give up focus.
              holder.rb_on.setFocusable(false);
              holder.rb_off.setFocusable(false);
              holder.ll_repeat = convertView.findViewById(R.id.ll_repeat);
              holder.cb_repeat = convertView.findViewById(R.id.cb_repeat);
              
              holder.btn_mon = convertView.findViewById(R.id.btn_mon);
              holder.btn_mon.setTag(1);
              holder.btn_tue = convertView.findViewById(R.id.btn_tue);
              holder.btn_tue.setTag(2);
              holder.btn_wed = convertView.findViewById(R.id.btn_wed);
              holder.btn_wed.setTag(4);
              holder.btn_thu = convertView.findViewById(R.id.btn_thu);
              holder.btn_thu.setTag(8);
              holder.btn_fri = convertView.findViewById(R.id.btn_fri);
              holder.btn_fri.setTag(16);
              holder.btn_sat = convertView.findViewById(R.id.btn_sat);
              holder.btn_sat.setTag(32);
              holder.btn_sun = convertView.findViewById(R.id.btn_sun);
              holder.btn_sun.setTag(64);
              holder.iv_upDown = convertView.findViewById(R.id.iv_upDown);
              holder.ll_days = convertView.findViewById(R.id.ll_days);
              holder.iv_delete = convertView.findViewById(R.id.iv_delete);
           
           convertView.setTag(holder);
        }
        
       // The holder is read back from the tag for both newly inflated and recycled rows.
       ViewHolder holder = (ViewHolder) convertView.getTag();

       final ScheduleOperationModel scheduleOperationModel = mScheduledList.get(position);

       // Converts the 0–23 hour to 12-hour form: 15 becomes 3, 0 and 12 both become 12, and 1 to
       // 11 stay as they are.
       int scheduleStartHours = scheduleOperationModel.startHour;

       if(scheduleStartHours > 12 )
       {
          scheduleStartHours = scheduleStartHours-12;
       }
       else if (scheduleStartHours == 0 || scheduleStartHours-12 == 0)
       {
          scheduleStartHours = 12;
       }

       // Pads the hour and the minute to two digits, so startHour 15 and startMin 5 show as 03:05,
       // with pm set further down.
       holder.tv_scheduledTime.setText(
             ((scheduleStartHours < 10) ? "0"+scheduleStartHours : scheduleStartHours)
             +":"+((scheduleOperationModel.startMin<10) ? "0"+scheduleOperationModel.startMin : scheduleOperationModel.startMin));
       int scheduleEndHours = scheduleOperationModel.endHour;

       if(scheduleEndHours > 12 )
       {
           scheduleEndHours = scheduleEndHours-12;
       }
       else if (scheduleEndHours == 0 || scheduleEndHours-12 == 0)
       {
           scheduleEndHours = 12;
       }

       // An operation of 1 is shown as on and any other value as off; the chosen button is enabled
       // and the other disabled, which also resets a recycled row's enabled state.
       if(scheduleOperationModel.operation==1)
       {
          holder.rb_on.setChecked(true);
          holder.rb_off.setEnabled(false);
          holder.rb_on.setEnabled(true);
       }
       else
       {
          holder.rb_off.setChecked(true);
          holder.rb_on.setEnabled(false);
          holder.rb_off.setEnabled(true);
       }

       int repeatDay = scheduleOperationModel.repeatDays;
       // All day buttons are cleared first because a recycled row may still show the previous
       // item's days, and the branches below only set buttons, never clear them.
       setButtonSelected(false, holder);
       
       // 0x7F has all seven day bits set and is shown as Every day; a mask of 0 is shown as Today
       // with the repeat box unchecked.
       if(repeatDay==0x7F)
       {
          holder.tv_repeatDays.setText("Every day");
          setButtonSelected(true, holder);
          holder.cb_repeat.setChecked(true);
       }
        else if(repeatDay==0)
        {
            holder.tv_repeatDays.setText("Today");
            holder.cb_repeat.setChecked(false);
        }
       else
       {
          // For a partial mask, each set bit appends its day name plus a comma and space and
          // selects that day's button.
          holder.cb_repeat.setChecked(true);
          String days ="";
          // Repeat mask bits run from Sunday (0x40) down to Saturday (0x01)
          if((repeatDay & 0x40 )==0x40)
          {
              days = days + "Sun, ";
              holder.btn_sun.setSelected(true);
          }
          if((repeatDay & 0x20 )==0x20)
          {
              days = days + "Mon, ";
              holder.btn_mon.setSelected(true);
          }
          if((repeatDay & 0x10 )==0x10)
          {
              days = days + "Tue, ";
              holder.btn_tue.setSelected(true);
          }
          if((repeatDay & 0x08 )==0x08)
          {
              days = days + "Wed, ";
              holder.btn_wed.setSelected(true);
          }
          if((repeatDay & 0x04 )==0x04)
          {
              days = days + "Thu, ";
              holder.btn_thu.setSelected(true);
          }
          if((repeatDay & 0x02 )==0x02)
          {
              days = days + "Fri, ";
              holder.btn_fri.setSelected(true);
          }
          if((repeatDay & 0x01 )==0x01)
          {
              days = days + "Sat, ";
              holder.btn_sat.setSelected(true);
          }
          // Trace: the Sun and Wed bits give "Sun, Wed, ", trim leaves "Sun, Wed," and cutting the
          // last comma gives "Sun, Wed".
          days = days.trim();
          if (days.endsWith(","))
          {
              days = days.substring(0, days.length()-1);
          }
          holder.tv_repeatDays.setText(days);
       }

       // The suffix uses the raw 24-hour start hour, so 12 to 23 are pm and 0 to 11 am.
       if(scheduleOperationModel.startHour >= 12 )
       {
    	   holder.tv_am_pm.setText("pm"); 
       }
       else
       {
    	   holder.tv_am_pm.setText("am");
       }
       // The listener is set again on every bind so that it captures this row's current model, not
       // the model a recycled view was first bound to.
       setOnClickListener(scheduleOperationModel,holder);
       
       return convertView;
    }

    private void setOnClickListener(final ScheduleOperationModel scheduleOperationModel, final ViewHolder holder) 
    {
    	// One listener serves the row and chooses its action by the clicked view's id.
    	View.OnClickListener click = new View.OnClickListener()
    	{
			
			@Override
			public void onClick(View v)
			{
				int viewID = v.getId();
				if(viewID == R.id.iv_delete)
				{
					deleteSchedule(scheduleOperationModel);
				}
				if(viewID == R.id.tv_repeatDays)
				{
					getScheduleDetails(scheduleOperationModel);
				}
			}
		};
		holder.iv_delete.setOnClickListener(click);
	}

    /**
     * Asks the PIR timer device for the schedule with this id; on success the callback only logs
     * the returned schedule id, on failure it logs the message, and the list-wide callbacks do
     * nothing.
     */
    private void getScheduleDetails(ScheduleOperationModel scheduleOperationModel) 
    {
        WiSeMeshPIRTimer mDevice = (WiSeMeshPIRTimer) mDeviceDataModel.getMeshDevice();

        WiseSchedulerCallback scheduleCb = new WiseSchedulerCallback()
        {
            @Override
            public void onScheduleOperationSuccess(WiseSchedulerData wiseSchedulerData, WiSeMeshDevice wiSeMeshDevice) 
            {
                Log.e("ScheduleId"," "+wiseSchedulerData.getScheduleId());
            }

            @Override
            public void onScheduleOperationFailure(int i, String s) 
            {
               Logger.e(TAG,s);
            }

            @Override
            public void onGetAllScheduleSuccess(ArrayList<WiseSchedulerData> arrayList, WiSeMeshDevice wiSeMeshDevice) {

            }

            @Override
            public void onGetAllScheduleFailure(int i, String s) {

            }
        };

        WiseSchedulerData wiseSchedulerData = new WiseSchedulerData();
        wiseSchedulerData.setScheduleId(scheduleOperationModel.scheduleId);
        mDevice.getSchedules(mContext,wiseSchedulerData,scheduleCb);

    }

    private void updateScheduledOperation(int selectedID,ScheduleOperationModel scheduledList) 
    {
        scheduledList.setOperation(selectedID);
    }
    
    /**
     * Caches one row's child views; one is created per inflated row and kept in that row's tag.
     */
    private class ViewHolder
    {
    
       LinearLayout ll_listItem;
       TextView tv_scheduledOperation, tv_scheduledTime,tv_repeatDays,tv_am_pm;
       Switch sw_scheduleStatus;
       Button btn_sun,btn_mon,btn_tue,btn_wed,btn_thu,btn_fri,btn_sat;
       LinearLayout ll_days,ll_repeat;
       RadioButton rb_on,rb_off;
       ImageView iv_upDown;
       CheckBox cb_repeat;
       ImageView iv_delete;
       
    }
    
   /**
    * Sets the selected state of all seven day buttons at once, either to reset a row or to mark
    * every day.
    */
   private void setButtonSelected(boolean isSelected, ViewHolder holder) 
   {
      holder.btn_mon.setSelected(isSelected);
      holder.btn_tue.setSelected(isSelected);
      holder.btn_wed.setSelected(isSelected);
      holder.btn_thu.setSelected(isSelected);
      holder.btn_fri.setSelected(isSelected);
      holder.btn_sat.setSelected(isSelected);
      holder.btn_sun.setSelected(isSelected);

   }

    private void deleteSchedule(final ScheduleOperationModel model)
    {
        // The cast is done up front because the callbacks post their UI work through this
        // Activity's runOnUiThread; a context that is not an Activity throws ClassCastException
        // here.
        final Activity activity = (Activity) mContext;
        WiSeMeshPIRTimer mDevice = (WiSeMeshPIRTimer) mDeviceDataModel.getMeshDevice();
        WiseSchedulerCallback deleteCb = new WiseSchedulerCallback()
        {
            @Override
            public void onScheduleOperationSuccess(WiseSchedulerData wiseSchedulerData, WiSeMeshDevice wiSeMeshDevice)
            {

                // The login-skipped flag is read when the device reports success, so it reflects
                // the preference at that moment rather than when the adapter was built.
                mPref   =   new WiSeSharePreferences(mContext);
                isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");

                // A signed-in user also needs the cloud delete; with no connection the flow ends
                // with a failure toast, and the database row and list entry are left in place.
                if(!isUserSkippedLogin) {
                    boolean status = MyNetworkUtility.checkInternetConnection(mContext);
                    if (status) {
                        doServerApiCall(wiseSchedulerData,model,activity);
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DisplayInfo.dismissLoader(mContext);
                                Toast.makeText(mContext,mContext.getString(R.string.operation_failed),Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {

                    // For a user who skipped login the cloud step is left out, and the device's
                    // success alone removes the database row and the list entry.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(mContext);
                            Toast.makeText(mContext,mContext.getString(R.string.msg_pirTimerDeleteScheduleSuccess),Toast.LENGTH_SHORT).show();
                            dbManagement =  new ScheduleOperationDbManagement(mContext);
                            dbManagement.deleteSchedule(model.getScheduleId());
                            updateListView(model);
                        }
                    });

                }
            }

            @Override
            public void onScheduleOperationFailure(int i, final String errorMessage)
            {
                // When the device reports failure nothing is removed locally; the device's message
                // goes to the log and the user sees a generic failure toast.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG,errorMessage);
                        DisplayInfo.dismissLoader(mContext);
                        Toast.makeText(mContext,mContext.getString(R.string.operation_failed),Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onGetAllScheduleSuccess(ArrayList<WiseSchedulerData> arrayList, WiSeMeshDevice wiSeMeshDevice) {

            }

            @Override
            public void onGetAllScheduleFailure(int i, String s) {

            }
        };
        // Only the schedule id is set on the request data sent to the device.
        WiseSchedulerData wiseSchedulerData = new WiseSchedulerData();
        wiseSchedulerData.setScheduleId(model.scheduleId);
        // The loader is shown before the asynchronous delete starts, since the callbacks are what
        // dismiss it.
        DisplayInfo.showLoader(mContext,mContext.getString(R.string.pd_please_wait),false);
        mDevice.deleteSchedule(mContext,wiseSchedulerData,deleteCb);
    }

    /**
     * Sends a one-item cloud delete request signed with the stored web token and phone id; the
     * schedule id is taken from the device's callback data, not from the model.
     */
    private void doServerApiCall(final WiseSchedulerData wiseSchedulerData, final ScheduleOperationModel model, final Activity activity){
        final WiseCloudDeleteScheduleRequest wiseCloudDeleteScheduleRequest = new WiseCloudDeleteScheduleRequest();
        WiSeSharePreferences sPref = new WiSeSharePreferences(mContext);
        wiseCloudDeleteScheduleRequest.setToken(sPref.getStringPrefValue("web_token"));
        wiseCloudDeleteScheduleRequest.setPhoneId(sPref.getLongPrefValue("phone_long_id"));
        ArrayList<WiseCloudDeleteScheduleModel> deleteScheduleModelsList = new ArrayList<>();
        WiseCloudDeleteScheduleModel deleteScheduleModel = new WiseCloudDeleteScheduleModel();
        deleteScheduleModel.setScheduleId(wiseSchedulerData.getScheduleId());
        deleteScheduleModelsList.add(deleteScheduleModel);
        wiseCloudDeleteScheduleRequest.setDeleteScheduleList(deleteScheduleModelsList);

        WiSeCloudResponseCallback wiSeCloudResponseCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest requestModel, final WiSeCloudResponse response) {

                if(response != null){
                    WiseCloudDeleteScheduleResponse deleteScheduleResponse = (WiseCloudDeleteScheduleResponse) response;
                    DisplayInfo.dismissLoader(mContext);
                    // Only the first entry of the deleted list is read, matching the single id
                    // that was sent; its message is shown, and only a status of 1 leads to
                    // removing the database row and the list entry.
                    if(deleteScheduleResponse.getDeletedScheduleList() !=null && deleteScheduleResponse.getDeletedScheduleList().size()>0){
                        WiseCloudDeleteScheduleModel deleteScheduleModel = deleteScheduleResponse.getDeletedScheduleList().get(0);

                        Toast.makeText(mContext, deleteScheduleModel.getMessage(), Toast.LENGTH_SHORT).show();

                        if(deleteScheduleModel!=null && deleteScheduleModel.getStatus()==1) {

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dbManagement =  new ScheduleOperationDbManagement(mContext);
                                    dbManagement.deleteSchedule(model.getScheduleId());
                                    updateListView(model);
                                }
                            });

                        }else{

                            // Any other status shows the response's overall status message after
                            // the entry's own message.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, response.getStatusMessage(), Toast.LENGTH_SHORT).show();

                                }
                            });

                        }


                    }else{
                        // A missing or empty deleted list is handled as a failure.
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
            public void onFailure(WiSeCloudRequest requestModel, final WiSeCloudError error) {
                // On a cloud failure the loader is dismissed and the error's message is shown;
                // nothing is removed locally.
                if(error != null) {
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

        // The call goes through the singleton cloud manager's schedule manager, and its result
        // arrives in the callback above.
        WiSeConnectCloudManager.getInstance().getScheduleManager().deleteSchedule(wiseCloudDeleteScheduleRequest,wiSeCloudResponseCallback);
    }

    //Notifying the Adapter of changes
    public void notifyDataChange(ArrayList<ScheduleOperationModel> scheduledDataModelArrayList) {

        // Swaps in the new backing list by reference and redraws, so later deletions act on this
        // list.
        this.mScheduledList = scheduledDataModelArrayList;
        notifyDataSetChanged();


    }

    private void updateListView(ScheduleOperationModel model)
    {
        // List.remove(Object) matches by equals, so a model that is not in the list leaves it
        // unchanged; the list is redrawn either way.
        if (mScheduledList !=null&&mScheduledList.size()>0)
            mScheduledList.remove(model);
        notifyDataSetChanged();
    }
}
