/*
 * Binds groups of mesh devices, and the devices inside each group, to the rows of an expandable
 * dashboard list, and routes taps and seek-bar moves on those rows into device and group
 * operations. The adapter holds two lists: the full list, and the filtered list it actually
 * renders. ItemFilter rebuilds the filtered list by group name or device name, and the row
 * builders highlight the matched text. Each row bind creates fresh WiSeWidgetOperationInteractor
 * objects that get this adapter as their listener. The listener callbacks further down set or
 * clear isOperationInProgress, show or dismiss loaders and alerts, and redraw the list. While
 * isOperationInProgress is true, every rebind disables the on/off buttons and seek bars, and RGB,
 * shutter and mixer dialogs redraw the list when they close.
 */
package com.evrabex.platform.dashboardManagement.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.HomeActivity;
import com.evrabex.platform.dashboardManagement.callback.DashBoardViewUpdateInterface;
import com.evrabex.platform.dashboardManagement.mixerControls.MixerControlDialog;
import com.evrabex.platform.dashboardManagement.rgbControls.ColorPickerDialog;
import com.evrabex.platform.dashboardManagement.rgbControls.GroupRgbColorPickerDialog;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.shutterManagement.fragements.OperateMeshShutterDeviceFragment;
import com.evrabex.platform.deviceManagement.shutterManagement.fragements.OperateMeshShutterGroupFragment;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.operationManagement.bleOperationManagement.BleOperator;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DeviceViewHolder;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.platform.views.GroupViewHolder;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationInteractor;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationListener;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeCCTTube;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseDimmerSwitch;
import com.evrabex.wiseconnect.devices.WiseMeshFan;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * <p>
 * DashBoardExpandableListAdapter class is responsible to adopt data add in List objects to corresponding Views.
 * </p>
 */
public class DashBoardExpandableListAdapter extends BaseExpandableListAdapter implements Filterable,
        DashBoardViewUpdateInterface, WiSeWidgetOperationListener {
    /**
     * This constant is used to get the TAG of class. It will be used in logs to debug.
     */
    private static final String TAG = "HomeExpListAdapter";

    /**
     * Bridge info value of the logged in user, read from the shared preferences.
     */
    private static int isBridge;

    /**
     * {@code Activity} reference..
     */
    private Activity activity;

    /**
     * {@code Context} is used to get context to use for styled layout.
     */
    Context mContext;

    /**
     * This variable is used to get {@link BleOperator} object reference to perform operation.
     */
    BleOperator mOperation;


    /**
     * An instance of the WiSeSharePreferences class is used to save or retrieve data from the shared preferences.
     */
    WiSeSharePreferences mPreferences;

    /**
     * This variable holds the complete, unfiltered <code>ArrayList<WiSeGroup></code>.
     */
    ArrayList<WiSeGroup> dataArrayList;

    /**
     * {@code mCoordinatorLayout} reference. It can be used to show snack bar messages.
     */
    public CoordinatorLayout mCoordinatorLayout;

    /**
     * {@code filteredDeviceDataItemList} array list hold the values which is the result of filtered operation
     */
    ArrayList<WiSeGroup> filteredDeviceDataItemList;


    /**
     * {@code mItemFilter} reference will filter data according to value selects by user
     */
    ItemFilter mItemFilter;

    /**
     * Device lists that groups held before a device-name search narrowed them, keyed by group object.
     * Used only on the filter's worker thread.
     */
    private final IdentityHashMap<WiSeGroup, ArrayList<WiSeDevice>> originalDeviceLists = new IdentityHashMap<>();

    /**
     * This variable tells whether the user skipped login.
     */
    private static boolean isUserSkippedLogin;

    /**
     * {@code isOperationInProgress} check's weather operation is in progress or not i.e it is true if operation is
     * performed but feedback from device is not received
     */
    boolean isOperationInProgress = false;

    /**
     * {@code filterText} is filtration value entered by user inside filter box.
     */
    String filterText = "";

    /**
     * {@code mOperationTime} time in milliseconds at which the last operation was started
     */
    long mOperationTime;

    /**
     * {@code isDialogShowing} boolean value check's weather rgb dialog is showing
     */
    boolean isDialogShowing = false;

    /**
     * In this method,we have to pass certain parameter for DashBoardExpandableListAdapter Constructor
     * Parameters will be passed to reference variable which is defined as instance variable
     * Reference variable is already created .So, make it point to Passed value
     *
     * @param context             This argument is used to get the context to use for the styled layouts.
     * @param arrayList           This argument is used to get the ArrayList data of type WiSeGroup.
     * @param mCoordinatorLayout  layout used to show snack bar messages
     */
    public DashBoardExpandableListAdapter(Context context, ArrayList<WiSeGroup> arrayList,
                                          CoordinatorLayout mCoordinatorLayout)
    {
        // The context is kept for inflating layouts, reading resources and theme attributes, and
        // posting work to the UI thread through the activity cast below.
        mContext = context;
        this.dataArrayList = arrayList;
        // Both fields start out pointing at the same list object, so until a filter publishes
        // results, the rendered groups are exactly the full list.
        this.filteredDeviceDataItemList = arrayList;
        mOperation = new BleOperator(mContext);
        mPreferences = new WiSeSharePreferences(mContext);
        // isBridge and isUserSkippedLogin are static, so every adapter instance shares the values
        // read by whichever instance was constructed last.
        isBridge = mPreferences.getIntegerPrefValue("bridge_info");
        // Read once here; getGroupView and getChildView use this flag to hide cloud sync icons,
        // and it is not refreshed on later binds.
        isUserSkippedLogin = mPreferences.getBooleanPrefValue("is_skipped_log_in");
        this.mCoordinatorLayout = mCoordinatorLayout;
        isOperationInProgress = false;
        // The context must be an Activity, or this cast throws ClassCastException; several
        // callbacks later cast the same context to HomeActivity.
        activity = (Activity) mContext;
        // ItemFilter is an inner class, so it reads dataArrayList and replaces
        // filteredDeviceDataItemList and filterText on this adapter directly.
        mItemFilter = new ItemFilter();
    }

    @Override
    public int getGroupCount()
    {
        // The list counts only groups that survived the current filter; a null list reports zero
        // groups rather than throwing.
        return filteredDeviceDataItemList == null ? 0 : filteredDeviceDataItemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Zero children for a null list, an out-of-range position, or a group whose device list is
        // null or empty; getGroupView and getWorkingDeviceUnderGroup rely on this to hide controls
        // for empty groups.
        if (filteredDeviceDataItemList == null)
        {
            return 0;
        }
        if (groupPosition >= filteredDeviceDataItemList.size())
        {
            return 0;
        }
        ArrayList<WiSeDevice> chList = filteredDeviceDataItemList.get(groupPosition).getDeviceArrayList();

        // For example, a group holding three devices reports 3, and a group whose
        // getDeviceArrayList returns null reports 0.
        return (chList == null || chList.size() <= 0) ? 0 : chList.size();
    }

    // Get the data associated with the specified group ID
    @Override
    public Object getGroup(int groupPosition)
    {
        // Reads from the filtered list, so positions refer to the currently visible groups, not to
        // dataArrayList.
        if (filteredDeviceDataItemList == null)
        {
            return null;
        } else
        {
            if (groupPosition >= filteredDeviceDataItemList.size())
            {
                return 0;

            } else
            {
                return filteredDeviceDataItemList.get(groupPosition);

            }

        }
    }

    // Get the data associated with the specified child ID
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        if (filteredDeviceDataItemList == null)
        {
            return null;
        } else
        {
            if (groupPosition >= filteredDeviceDataItemList.size())
            {
                return -1;
            }
            // The child list comes from the group object itself; during a device-name search
            // ItemFilter has replaced it with only the matching devices.
            ArrayList<WiSeDevice> chList = filteredDeviceDataItemList.get(groupPosition).getDeviceArrayList();
            if (childPosition >= chList.size())
            {
                return -1;
            }
            return chList.get(childPosition);

        }
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // The id is simply the position in the filtered list, so filtering changes which group a
        // given id refers to.
        return groupPosition;

    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;

    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    /**
     * * <p>
     * This method returns the views and particular data for every Groups section, meaning that views and
     * data will be set so whenever group is invoked by User it will display data as we set.
     * </p>
     *
     * @param groupPosition position of group  which is displayed
     * @param isExpanded    this boolean value help to indicate whether group is Expanded or Collapsed
     * @param convertView   old view to reuse, if possible
     * @param parent        reference of ViewGroup
     * @return view
     */
    @SuppressLint("ResourceAsColor")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             final ViewGroup parent)
    {
        // A recycled convertView already carries a GroupViewHolder in its tag; only a freshly
        // inflated row has its views looked up and cached.
        View v = convertView;
        final GroupViewHolder holder = new GroupViewHolder();
        if (v == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.lv_group_row, parent, false);
            holder.group_operation = v.findViewById(R.id.group_operation_view);
            // The two-tone, intensity and PWM containers sit inside the group_operation panel, and
            // each seek bar is then found inside its own container.
            holder.two_tone_seekbar = holder.group_operation.findViewById(R.id.two_tone);
            holder.intensity_seekbar = holder.group_operation.findViewById(R.id.intensity);
            holder.pwm_seekbar = holder.group_operation.findViewById(R.id.pwmValues);


            holder.iv_btn_on = holder.group_operation.findViewById(R.id.iv_btn_on);
            holder.iv_btn_off = holder.group_operation.findViewById(R.id.iv_btn_off);
            holder.sb_grp_normal_intensity = holder.intensity_seekbar.findViewById(R.id.sb_normalIntensity);
            holder.sb_warmcool = holder.two_tone_seekbar.findViewById(R.id.sb_warmCoolIntensity);
            holder.sb_warmcool_total = holder.two_tone_seekbar.findViewById(R.id.sb_warmCoolTotalIntensity);
            holder.sb_pwm1 = holder.pwm_seekbar.findViewById(R.id.sb_pwm1);
            holder.sb_pwm2 = holder.pwm_seekbar.findViewById(R.id.sb_pwm2);
            holder.rl_main = v.findViewById(R.id.rl_group);
            holder.ll_main = v.findViewById(R.id.ll_main);
            holder.groupName = v.findViewById(R.id.tv_groupName);
            holder.iv_icon = v.findViewById(R.id.iv_icon);
            holder.btn_on = v.findViewById(R.id.btn_on);
            holder.btn_Off = v.findViewById(R.id.btn_off);
            holder.sb_intensity = v.findViewById(R.id.sb_intensity);
            holder.iv_cloudSyncStatus = v.findViewById(R.id.cloud_sync_status);
            holder.iv_arrow = v.findViewById(R.id.iv_arrow);
            holder.iv_SensorIcon = v.findViewById(R.id.iv_sensorIcon);
            holder.tv_GroupDeletedInfo = v.findViewById(R.id.tv_info_deleted);
            holder.btn_controlPanel = v.findViewById(R.id.btn_contolPanel);


            // Caching the holder in the tag means later binds of this recycled row skip every
            // findViewById lookup.
            v.setTag(holder);

        }
        GroupViewHolder groupHolder = (GroupViewHolder) v.getTag();
        // Ranges are set on every bind: the two-tone total bar runs 0 to 100, while warm/cool,
        // plain intensity and both PWM bars run 0 to 255.
        groupHolder.sb_warmcool_total.setMax(100);
        groupHolder.sb_warmcool.setMax(255);
        groupHolder.sb_grp_normal_intensity.setMax(255);
        groupHolder.sb_pwm1.setMax(255);
        groupHolder.sb_pwm2.setMax(255);

        final WiSeGroup dataItem = (WiSeGroup) getGroup(groupPosition);
        // A group or mesh group of null makes the method return a null view at the end instead of
        // a bound row.
        if (dataItem != null && dataItem.getMeshGroup() != null)
        {
            // Highlights the part of the group name that matches the current filter text.
            colorizeSubString(groupHolder.groupName, dataItem.getMeshGroup().getGroupName(), filterText);
            int groupShortId = dataItem.getMeshGroup().getGroupShortId();
            // A group short id of 0 hides the cloud sync icon; any other id shows it, unless the
            // skipped-login check below hides it again.
            if (groupShortId == 0)
            {
                groupHolder.iv_cloudSyncStatus.setVisibility(View.GONE);
            } else
            {
                groupHolder.iv_cloudSyncStatus.setVisibility(View.VISIBLE);
            }
            int offlinePriority = dataItem.getOfflinePriority();
            int cloudSyncStatus = dataItem.getCloudSyncStatus();
            // Runs after the short-id check, so a skipped login always wins and the cloud icon
            // stays hidden.
            if (isUserSkippedLogin)
            {
                groupHolder.iv_cloudSyncStatus.setVisibility(View.GONE);
            }

            // A sync status of exactly 1 shows the synced drawable; any other value shows the
            // not-synced drawable.
            if (cloudSyncStatus == 1)
            {
                groupHolder.iv_cloudSyncStatus.setImageResource(R.drawable.cloud_synced);
            } else
            {
                groupHolder.iv_cloudSyncStatus.setImageResource(R.drawable.cloud_not_synced);
            }
            // A group queued for offline deletion gets a red name, a disabled row and the deleted
            // notice; the else branch resets all three because a recycled row may still carry that
            // state.
            if (offlinePriority == StaticValues.ApiPriorities.PRIORITY_DELETE_GROUP)
            {
                groupHolder.groupName.setTextColor(Color.RED);
                groupHolder.ll_main.setEnabled(false);
                groupHolder.tv_GroupDeletedInfo.setVisibility(View.VISIBLE);
            } else
            {
                groupHolder.groupName.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                groupHolder.ll_main.setEnabled(true);
                groupHolder.tv_GroupDeletedInfo.setVisibility(View.GONE);
            }


            // With no devices, or a group type id of 0, every control is hidden, including the
            // arrow and the inline operation panel.
            if (getChildrenCount(groupPosition) == 0 || dataItem.getGroupTypeId() == 0)
            {
                groupHolder.btn_controlPanel.setVisibility(View.GONE);
                groupHolder.btn_Off.setVisibility(View.GONE);
                groupHolder.btn_on.setVisibility(View.GONE);
                groupHolder.iv_arrow.setVisibility(View.GONE);
                groupHolder.group_operation.setVisibility(View.GONE);
            } else
            {
                // The database is queried on each bind of a non-empty group to see whether the
                // group has any operable device.
                WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
                boolean hasOperatableDevice =
                        deviceDbManager.groupHasOperableDevices(dataItem.getGroupCloudId());
                // Counts devices in this group that are not queued for deletion, so a group whose
                // devices are all pending deletion shows no controls.
                int numberOfWorkingDevices = getWorkingDeviceUnderGroup(groupPosition);
                // Controls appear only when all three hold: the group has a nonzero short id, the
                // database reports an operable device, and at least one device is not pending
                // deletion.
                if (groupShortId != 0 && hasOperatableDevice && numberOfWorkingDevices > 0)
                {
                    int groupTypeId = dataItem.getGroupTypeId();
                    // A known non-bulb type (anything but -1 and bulb types) gets the
                    // control-panel button instead of on/off buttons; bulbs and type -1 get plain
                    // on/off buttons and the inline panel is hidden.
                    if (groupTypeId != -1 && !WiSeDeviceType.isBulb(groupTypeId))
                    {
                        groupHolder.btn_controlPanel.setVisibility(View.VISIBLE);
                        groupHolder.btn_Off.setVisibility(View.GONE);
                        groupHolder.btn_on.setVisibility(View.GONE);

                    } else
                    {

                        groupHolder.btn_controlPanel.setVisibility(View.GONE);
                        groupHolder.group_operation.setVisibility(View.GONE);
                        groupHolder.btn_Off.setVisibility(View.VISIBLE);
                        groupHolder.btn_on.setVisibility(View.VISIBLE);

                    }
                } else
                {
                    // The group_operation panel is left at its current visibility here and in the
                    // control-panel branch, so a panel the user opened stays open across rebinds.
                    groupHolder.btn_Off.setVisibility(View.GONE);
                    groupHolder.btn_on.setVisibility(View.GONE);
                    groupHolder.btn_controlPanel.setVisibility(View.GONE);

                }
                // The arrow shows whenever the group has devices and a nonzero type, even when the
                // on/off and panel controls are hidden.
                groupHolder.iv_arrow.setVisibility(View.VISIBLE);
            }
            groupHolder.sb_warmcool_total.setProgress(dataItem.getMeshGroup().getIntensity());
            groupHolder.sb_warmcool.setProgress(dataItem.getMeshGroup().getWarmCool());
            groupHolder.sb_intensity.setProgress(dataItem.getMeshGroup().getIntensity());
            // The arrow image follows the expanded state reported by the list: up when expanded,
            // down when collapsed.
            if (isExpanded)
            {
                groupHolder.iv_arrow.setImageResource(R.drawable.up);
            } else
            {
                groupHolder.iv_arrow.setImageResource(R.drawable.down);
            }
            // While an operation waits for its result, the group on/off buttons are disabled so a
            // second command cannot be sent.
            groupHolder.btn_Off.setEnabled(!isOperationInProgress);
            groupHolder.btn_on.setEnabled(!isOperationInProgress);


            // The inline seek bars are loaded from the mesh group: warm/cool, intensity for both
            // brightness bars, and the group's second and third PWM values for the first and
            // second PWM bars.
            groupHolder.sb_warmcool.setProgress(dataItem.getMeshGroup().getWarmCool());
            groupHolder.sb_grp_normal_intensity.setProgress(dataItem.getMeshGroup().getIntensity());
            groupHolder.sb_warmcool_total.setProgress(dataItem.getMeshGroup().getIntensity());
            groupHolder.sb_pwm1.setProgress(dataItem.getMeshGroup().getPwm2());
            groupHolder.sb_pwm2.setProgress(dataItem.getMeshGroup().getPwm3());

            // This plain setText replaces the highlighted text set earlier, which is why the
            // highlight is applied once more at the end of the bind.
            groupHolder.groupName.setText(dataItem.getMeshGroup().getGroupName());
            // Selection is cleared first because a recycled row may have been selected for another
            // group.
            groupHolder.ll_main.setSelected(false);
            if (dataItem.isSelected())
            {
                // Posting with zero delay puts the selection on the view's message queue, so it is
                // applied after the current bind and layout pass finishes.
                groupHolder.ll_main.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        groupHolder.ll_main.setSelected(true);
                    }

                }, 0);
            }
            // Any nonzero sensor flag shows the sensor icon in its on state; zero hides it.
            if (dataItem.getSensorEnabled() != 0)
            {
                groupHolder.iv_SensorIcon.setVisibility(View.VISIBLE);
                groupHolder.iv_SensorIcon.setImageResource(R.drawable.ldr_on);
                groupHolder.iv_SensorIcon.setBackgroundResource(R.drawable.circle_on_state);

            } else
            {
                groupHolder.iv_SensorIcon.setVisibility(View.GONE);
            }


            DisplayViews.setUpGroupIcon(groupHolder.iv_icon, dataItem.getGroupIconId());
            // Listeners are rebound on every bind because a recycled row may now display a
            // different group and position.
            setOnGroupClickListener(dataItem, groupHolder, parent, isExpanded, groupPosition);
            // Reapplied last so that no later setText call overwrites the filter highlight.
            colorizeSubString(groupHolder.groupName, dataItem.getMeshGroup().getGroupName(), filterText);
        } else
        {
            // Returning null here happens only when the group or its mesh group is null.
            v = null;
        }

        return v;
    }

    /**
     * {@code getWorkingDeviceUnderGroup} will return number of working i.e not offlinePriority deleted device
     *
     * @param groupPosition position of group
     * @return number of working device
     */
    private int getWorkingDeviceUnderGroup(int groupPosition)
    {
        // Starts from getChildrenCount and subtracts one for each device queued for deletion; for
        // example, 5 devices of which 2 are pending deletion gives 3.
        int childCount = getChildrenCount(groupPosition);
        // A zero count skips the loop, which also covers null device lists and out-of-range
        // positions.
        if (childCount > 0)
        {
            ArrayList<WiSeDevice> deviceDataList =
                    filteredDeviceDataItemList.get(groupPosition).getDeviceArrayList();
            for (WiSeDevice deviceDataItemNew : deviceDataList)
            {
                if (deviceDataItemNew.getOfflinePriority() == StaticValues.ApiPriorities.PRIORITY_DELETE_DEVICE)
                {
                    childCount--;
                }
            }
        }
        return childCount;
    }

    /**
     * <p>
     * This method returns the views and particular data for every Child section, meaning that views and
     * data will be set so that whenever a Child section is shown it will display data as we set.
     * </p>
     *
     * @param groupPosition position of group
     * @param childPosition position of child
     * @param isLastChild   check child is last or not
     * @param convertView   old view to reuse, if possible
     * @param parent        reference of ViewGroup
     * @return view
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent)
    {
        View v = convertView;
        // A new DisplayViews helper is built on every child bind; it sets device-type views and
        // icons on the holder.
        DisplayViews mDisplayViews = new DisplayViews(mContext);

        DeviceViewHolder holder;
        // Only a freshly inflated row runs initializeViews; a recycled row reuses the holder
        // cached in its tag.
        if (v == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.lv_child_view, parent, false);
            holder = new DeviceViewHolder();
            holder = holder.initializeViews(v, holder);
            v.setTag(holder);
        } else
        {
            holder = (DeviceViewHolder) v.getTag();
        }

        // Uses the filtered child list, so during a device-name search the position counts only
        // matching devices.
        final WiSeDevice mDevice = (WiSeDevice) getChild(groupPosition, childPosition);

        final WiSeMeshDevice device = mDevice.getMeshDevice();

        int offlinePriority = mDevice.getOfflinePriority();
        int cloudSyncStatus = mDevice.getCloudSyncStatus();

        // If user skipped login then don't show cloud sync status icon because data has not been synced yet with cloud.
        if (isUserSkippedLogin)
        {
            holder.iv_CloudSyncStatus.setVisibility(View.GONE);
        }

        // A sync status of exactly 1 shows the synced drawable; any other value shows the
        // not-synced drawable.
        if (cloudSyncStatus == 1)
        {
            holder.iv_CloudSyncStatus.setImageResource(R.drawable.cloud_synced);
        } else
        {
            holder.iv_CloudSyncStatus.setImageResource(R.drawable.cloud_not_synced);
        }

        // A device pending deletion gets a red name and the offline-deleted layout, and setDisplay
        // is skipped, so no type-specific controls are configured for it.
        if (offlinePriority == StaticValues.ApiPriorities.PRIORITY_DELETE_DEVICE)
        {
            holder.deviceName.setTextColor(Color.RED);
            holder = holder.makeViewForOfflineDeletedDevice(holder);
        } else
        {
            // The else branch restores the gray name and the normal layout, which a recycled row
            // may need after showing a deleted device.
            holder.deviceName.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            holder = holder.makeViewForNormalDevice(holder);
            mDisplayViews.setDisplay(holder, device);
        }

        // A CCT tube's warm/cool bar runs 0 to 100; every other device uses 0 to 255 for
        // warm/cool, and the total intensity bar is always 0 to 100.
        holder.twoToneViewHolder.sb_warmCoolTotalIntensity.setMax(100);
        if (device instanceof WiSeCCTTube)
        {
            holder.twoToneViewHolder.sb_warmCoolIntensity.setMax(100);
        } else
        {
            holder.twoToneViewHolder.sb_warmCoolIntensity.setMax(255);
        }
        holder.t5TubeViewHolder.sb_normalIntensity.setMax(255);
        holder.dimmerSwitchDualToneViewHolder.sb_pwm1.setMax(255);
        holder.dimmerSwitchDualToneViewHolder.sb_pwm2.setMax(255);

        v.setLongClickable(true);

        // All on/off buttons and seek bars in the child row are disabled while an operation is
        // waiting for its result.
        holder.btn_Off.setEnabled(!isOperationInProgress);
        holder.btn_on.setEnabled(!isOperationInProgress);

        holder.twoToneViewHolder.sb_warmCoolIntensity.setEnabled(!isOperationInProgress);
        holder.twoToneViewHolder.sb_warmCoolTotalIntensity.setEnabled(!isOperationInProgress);
        holder.t5TubeViewHolder.sb_normalIntensity.setEnabled(!isOperationInProgress);
        holder.dimmerSwitchDualToneViewHolder.sb_pwm1.setEnabled(!isOperationInProgress);
        holder.dimmerSwitchDualToneViewHolder.sb_pwm2.setEnabled(!isOperationInProgress);

        // The icon is chosen from the device type, the on/off status and the sensor flag.
        mDisplayViews.setDeviceIcon(holder.iv_icon, device.getDeviceTypeId(), device.getStatus(), mDevice.getSensorEnabled());
        // Sensor link types 1 and 3 show the sensor icon, using the plain drawable when the device
        // status is 0 and the on drawable for any other status.
        if (mDevice.getSensorLinkType() == 3
                || mDevice.getSensorLinkType() == 1)
        {
            holder.iv_sensorIcon.setVisibility(View.VISIBLE);
            DisplayViews.setOnTheme(holder.iv_sensorIcon, device.getStatus());
            if (device.getStatus() == 0)
            {
                holder.iv_sensorIcon.setImageResource(R.drawable.ldr);
            } else
            {
                holder.iv_sensorIcon.setImageResource(R.drawable.ldr_on);
            }

        } else
        {
            holder.iv_sensorIcon.setVisibility(View.GONE);
        }
        // Sets the plain name first; the multi-sensor and PIR-timer branches below overwrite it
        // with a suffixed name.
        holder.deviceName.setText(device.getDeviceName());

        // Multi-sensor names get a suffix from the mode. Modes 31, 32 and 33 add -LDR, 29 adds
        // -NONE, and any other value adds -PIR. Example: "Hall" in mode 32 shows as "Hall-LDR".
        if (WiSeDeviceType.isMultiSensor(device.getDeviceTypeId()))
        {
            int multiSensorMode = ((WiSeMeshMultiSensor) device).getCurrentMode();
            String modeName = multiSensorMode == WiSeMeshSensor.MODE_LDR || multiSensorMode == WiSeMeshSensor.MODE_MAX_INTENSITY || multiSensorMode == WiSeMeshSensor.MODE_MIN_INTENSITY ? "LDR"
                    : multiSensorMode == WiSeMeshSensor.MODE_NONE ? "NONE" : "PIR";
            holder.deviceName.setText(device.getDeviceName() + "-" + modeName);
        }

        if (WiSeDeviceType.isPIRTimerSensor(device.getDeviceTypeId()))
        {
            WiSeMeshPIRTimer pirTimer = (WiSeMeshPIRTimer) device;
            pirTimer.getDeviceName();
            //if pir current mode 1 then pir / 2 then Timer / otherwise PIR and TIMER
            if (pirTimer.getCurrentMode() == 1)
            {
                holder.deviceName.setText(device.getDeviceName() + " - PIR");
                // The icon call gets the mode value (1, 2 or 3) in place of the device status, so
                // the icon follows the PIR/timer mode rather than on/off.
                mDisplayViews.setDeviceIcon(holder.iv_icon, device.getDeviceTypeId(), 1, mDevice.getSensorEnabled());

            } else if (pirTimer.getCurrentMode() == 2)
            {
                holder.deviceName.setText(device.getDeviceName() + " - TIMER");
                mDisplayViews.setDeviceIcon(holder.iv_icon, device.getDeviceTypeId(), 2, mDevice.getSensorEnabled());
            } else
            {
                holder.deviceName.setText(device.getDeviceName() + " - PIR & TIMER");
                mDisplayViews.setDeviceIcon(holder.iv_icon, device.getDeviceTypeId(), 3, mDevice.getSensorEnabled());
            }
        }

        // Only UUIDs longer than 12 characters are shown, trimmed to the last 10; for example,
        // "0123456789ABCDEF" (16 characters) shows "6789ABCDEF".
        String uuid = device.getDeviceUUID();
        if (uuid != null && uuid.length() > 12)
        {
            holder.tv_uuid.setText(uuid.substring(uuid.length() - 10, uuid.length()));
            holder.tv_uuid.setVisibility(View.VISIBLE);
        } else
        {
            holder.tv_uuid.setVisibility(View.GONE);
        }

        // Cleared first because a recycled row may have been selected for another device; the
        // selected state is set again later if needed.
        holder.rl_child.setSelected(false);

        // The fan and dimmer-switch checks sit inside this branch, so they are only tested for
        // devices that are also WiSeMeshT5Tube instances; each reads its own intensity into the
        // plain intensity bar.
        if (device instanceof WiSeMeshT5Tube)
        {

            if (device instanceof WiseMeshFan)
            {
                holder.t5TubeViewHolder.sb_normalIntensity.setProgress(((WiseMeshFan) device).getIntensity());
            } else if (device instanceof WiseDimmerSwitch)
            {
                holder.t5TubeViewHolder.sb_normalIntensity.setProgress(((WiseDimmerSwitch) device).getIntensity());
            } else
            {
                holder.t5TubeViewHolder.sb_normalIntensity.setProgress(((WiSeMeshT5Tube) device).getIntensity());
            }

        } else if (WiSeDeviceType.is2ToneBulb(device.getDeviceTypeId()) || device instanceof WiSeCCTTube)
        {
            if (device instanceof WiseMeshTwoToneBulb)
            {
                holder.twoToneViewHolder.sb_warmCoolIntensity.setProgress(((WiseMeshTwoToneBulb) device).getWarmCoolIntensity());
                holder.twoToneViewHolder.sb_warmCoolTotalIntensity.setProgress(((WiseMeshTwoToneBulb) device).getIntensity());
                Logger.v(TAG, "Updating Intensity In local DB >>>>>>" + ((WiseMeshTwoToneBulb) device).getIntensity()
                        + ":" + ((WiseMeshTwoToneBulb) device).getWarmCoolIntensity() + ":" + device.getSequenceNumber());

            } else if (device instanceof WiSeCCTTube)
            {
                holder.twoToneViewHolder.sb_warmCoolIntensity.setProgress(((WiSeCCTTube) device).getWarm());
                holder.twoToneViewHolder.sb_warmCoolTotalIntensity.setProgress(((WiSeCCTTube) device).getIntensity());
            }
        } else if (device instanceof DimmerSwitchDualTone)
        {
            // The dual-tone dimmer's first bar shows its second PWM value and its second bar shows
            // its third PWM value, matching the group PWM bars.
            DimmerSwitchDualTone dimmerSwitchDualTone = (DimmerSwitchDualTone) device;
            holder.dimmerSwitchDualToneViewHolder.sb_pwm1.setProgress(dimmerSwitchDualTone.getPwm2());
            holder.dimmerSwitchDualToneViewHolder.sb_pwm2.setProgress(dimmerSwitchDualTone.getPwm3());
        }

        // Only a feedback flag of exactly 1 shows the enabled drawable, tinted with the primary
        // color.
        if (mDevice.getFeedBackEnabled() == 1)
        {
            holder.iv_feedBack.setImageResource(R.drawable.feed_back_enabled);
            holder.iv_feedBack.setColorFilter(ContextCompat.getColor(mContext,
                    R.color.color_primary));

        } else
        {
            holder.iv_feedBack.setImageResource(R.drawable.feed_back_disabled);
        }
        // A selected device is marked after the bind through a posted runnable, as in the group
        // row.
        if (mDevice.isSelected())
        {
            final DeviceViewHolder selectedHolder = holder;
            selectedHolder.rl_child.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    selectedHolder.rl_child.setSelected(true);
                }
            }, 0);
        }
        // Listener and connectable mode labels are reset to gray on every bind and turned to the
        // primary color only when their flag is exactly 1.
        holder.tv_listener_mode.setTextColor(mContext.getResources().getColor(R.color.grey_btn_select));
        if (mDevice.getIsListenerEnabled() == 1)
        {
            holder.tv_listener_mode.setTextColor(Utils.getColorPrimary(mContext));

        }
        holder.tv_connectale_mode.setTextColor(mContext.getResources().getColor(R.color.grey_btn_select));
        if (mDevice.getConnectibleMode() == 1)
        {
            holder.tv_connectale_mode.setTextColor(Utils.getColorPrimary(mContext));
        }
        // Made visible first, then hidden for sensors, multi-sensors, LDR and PIR sensors and
        // bridges; INVISIBLE keeps the row layout the same size.
        holder.ll_fcl.setVisibility(View.VISIBLE);


        if (WiSeDeviceType.isSensor(device.getDeviceTypeId())
                || (WiSeDeviceType.isMultiSensor(device.getDeviceTypeId())
                || WiSeDeviceType.isLDRSensor(device.getDeviceTypeId())
                || WiSeDeviceType.isPIRSensor(device.getDeviceTypeId())
                || WiSeDeviceType.isBridge(device.getDeviceTypeId())))
        {

            holder.ll_fcl.setVisibility(View.INVISIBLE);
        }

        holder.rl_child.setLongClickable(true);


        // Binds the tap, touch, OSRAM switch and operation listeners for this device.
        setOnChildClickListener(mDevice, holder);
        // Highlights against the text actually displayed, suffix included, and runs after every
        // setText in this method so nothing replaces it.
        colorizeSubString(holder.deviceName, holder.deviceName.getText().toString(), filterText);

        return v;
    }

    /**
     * <p> Used to get a boolean value to check weather child is selectable
     *
     * @param groupPosition position of Group
     * @param childPosition position of Child
     * @return boolean value
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every child is reported selectable, so the list delivers taps on device rows.
        return true;
    }

    /**
     * <p>
     * This method assigns all the ClickListeners to the particular views of Group so that once user clicks,
     * Particular operation that we needs to be perform will execute.
     * </p>
     * <p/>
     * 'onClick' method is generated from the {@link View.OnClickListener} if user clicks on a particular group
     * const ImageButton which are turn ON and TURN OFF operation, SeekBars to change the intensity value etc..
     *
     * @param mGroup        reference to current group
     * @param holder        reference to Group ViewHolder
     * @param parent        reference to ViewGroup
     * @param isExpanded    boolean will indicates whether group is expanded or collapsed
     * @param groupPosition position of group within list
     */
    private void setOnGroupClickListener(final WiSeGroup mGroup, final GroupViewHolder holder,
                                         final ViewGroup parent, final boolean isExpanded,
                                         final int groupPosition)
    {

        // Each control gets its own interactor configured with one operation; the same off
        // interactor serves both btn_Off and the panel's iv_btn_off, and the same on interactor
        // serves btn_on and iv_btn_on.
        WiSeWidgetOperationInteractor deviceOperationInteractor = new WiSeWidgetOperationInteractor(mContext,
                mGroup, this);
        deviceOperationInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_OFF);
        holder.btn_Off.setOnClickListener(deviceOperationInteractor);
        holder.iv_btn_off.setOnClickListener(deviceOperationInteractor);

        WiSeWidgetOperationInteractor groupOnInteractor = new WiSeWidgetOperationInteractor(mContext,
                mGroup, this);
        groupOnInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_ON);
        holder.btn_on.setOnClickListener(groupOnInteractor);
        holder.iv_btn_on.setOnClickListener(groupOnInteractor);

        WiSeWidgetOperationInteractor groupIntensityInteractor = new WiSeWidgetOperationInteractor(mContext,
                mGroup, this);
        groupIntensityInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_INTENSITY_CHANGE);
        // Seek bars use the interactor as their change listener, so moving a bar sends the
        // matching group operation.
        holder.sb_grp_normal_intensity.setOnSeekBarChangeListener(groupIntensityInteractor);

        WiSeWidgetOperationInteractor groupWarmCoolInteractor = new WiSeWidgetOperationInteractor(mContext,
                mGroup, this);
        groupWarmCoolInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_WARM_COOL_CHANGE);//Warm
        holder.sb_warmcool.setOnSeekBarChangeListener(groupWarmCoolInteractor);

        WiSeWidgetOperationInteractor groupWarmCoolIntensityInteractor = new WiSeWidgetOperationInteractor(mContext,
                mGroup, this);
        groupWarmCoolIntensityInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_WARM_COOL_INTENSITY_CHANGE);//twotone brightness
        holder.sb_warmcool_total.setOnSeekBarChangeListener(groupWarmCoolIntensityInteractor);

        WiSeWidgetOperationInteractor groupPwm1Interactor = new WiSeWidgetOperationInteractor(mContext,
                mGroup, this);
        groupPwm1Interactor.setPerformedOperation(1117);//dimmer pwm1
        holder.sb_pwm1.setOnSeekBarChangeListener(groupPwm1Interactor);

        WiSeWidgetOperationInteractor groupPwm2Interactor = new WiSeWidgetOperationInteractor(mContext,
                mGroup, this);
        groupPwm2Interactor.setPerformedOperation(1118);//dimmer pwm 2
        holder.sb_pwm2.setOnSeekBarChangeListener(groupPwm2Interactor);

        // On ACTION_DOWN the parent is told not to intercept and swipe-to-refresh is disabled, so
        // dragging a seek bar neither scrolls the list nor starts a refresh; ACTION_UP restores
        // both.
        View.OnTouchListener onTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        ((HomeActivity) activity).getSwipeToRefreshLayout().setEnabled(true);
                        break;

                    case MotionEvent.ACTION_DOWN:
                        // Disallow parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Disable swipe to refresh while dragging
                        if (activity instanceof HomeActivity)
                        {
                            ((HomeActivity) activity).getSwipeToRefreshLayout().setEnabled(false);
                        }
                        break;
                }
                // The event is passed on to the seek bar itself and then reported as consumed, so
                // the bar still moves while the parent does not act on the event.
                v.onTouchEvent(event);
                return true;
            }


        };
        // One touch listener instance is shared by all six group seek bars.
        holder.sb_grp_normal_intensity.setOnTouchListener(onTouchListener);
        holder.sb_intensity.setOnTouchListener(onTouchListener);
        holder.sb_pwm1.setOnTouchListener(onTouchListener);
        holder.sb_pwm2.setOnTouchListener(onTouchListener);
        holder.sb_warmcool.setOnTouchListener(onTouchListener);
        holder.sb_warmcool_total.setOnTouchListener(onTouchListener);


        holder.btn_controlPanel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // RGB and RGBW groups open the group color picker and shutter groups open the
                // shutter dialog; any other type toggles the inline operation panel.
                int groupTypeId = mGroup.getGroupTypeId();
                if (WiSeDeviceType.isRGB(groupTypeId) || WiSeDeviceType.isRGBWLed(groupTypeId))
                {
                    createRGBColorPaletteDialog(mGroup);
                } else if (WiSeDeviceType.isShutter(groupTypeId))
                {
                    createShutterOperationDialog(mGroup);
                } else
                {
                    // The panel toggles: tapping again while it is visible hides it.
                    if (holder.group_operation.getVisibility() == View.VISIBLE)
                    {
                        holder.group_operation.setVisibility(View.GONE);
                    } else
                    {
                        holder.group_operation.setVisibility(View.VISIBLE);

                        // For two tone bulbs
                        if (WiSeDeviceType.is2ToneBulb(groupTypeId))
                        {
                            holder.intensity_seekbar.setVisibility(View.GONE);
                            holder.two_tone_seekbar.setVisibility(View.VISIBLE);
                            holder.pwm_seekbar.setVisibility(View.GONE);

                        }
                        // For T5 tube, dimmable bulb and dimmer switch
                        else if (WiSeDeviceType.isT5Tube(groupTypeId) || WiSeDeviceType.isDimmableBulb(groupTypeId)
                                || WiSeDeviceType.isWiSeDimmerSwitch(groupTypeId))
                        {
                            holder.two_tone_seekbar.setVisibility(View.GONE);
                            holder.intensity_seekbar.setVisibility(View.VISIBLE);
                            holder.pwm_seekbar.setVisibility(View.GONE);
                        }
                        // For Dimmer Switch Dual Control
                        else if (WiSeDeviceType.isDimmerSwitchDualControl(groupTypeId))
                        {
                            holder.pwm_seekbar.setVisibility(View.VISIBLE);
                            holder.intensity_seekbar.setVisibility(View.GONE);
                            holder.two_tone_seekbar.setVisibility(View.GONE);


                        } else
                        {
                            // Types with no matching seek bar open the panel with all three bar
                            // containers hidden, leaving only the panel's own on/off buttons.
                            holder.two_tone_seekbar.setVisibility(View.GONE);
                            holder.intensity_seekbar.setVisibility(View.GONE);
                            holder.pwm_seekbar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // One listener handles taps on the panel, the arrow and the row, matching by view id, and
        // expands or collapses the group in the parent ExpandableListView.
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.group_operation_view:
                    case R.id.iv_arrow:
                    case R.id.ll_main:
                        ExpandableListView eLV = (ExpandableListView) parent;
                        // When collapsing, the inline panel is hidden first so it is closed the
                        // next time the group row is shown.
                        if (isExpanded)
                        {

                            if (holder.group_operation.getVisibility() == View.VISIBLE)
                            {
                                holder.group_operation.setVisibility(View.GONE);
                            }
                            eLV.collapseGroup(groupPosition);
                        } else
                        {
                            eLV.expandGroup(groupPosition, true);
                        }
                        break;

                    default:
                        break;
                }

            }
        };
        holder.group_operation.setOnClickListener(onClickListener);
        holder.iv_arrow.setOnClickListener(onClickListener);
        holder.ll_main.setOnClickListener(onClickListener);

        // Returning false leaves the long press unconsumed, so other long-click handling, such as
        // the list's own, can still run.
        holder.ll_main.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                return false;
            }
        });
    }

    /**
     * <p>
     * This method assigns all the ClickListeners to the particular views of child so that once user clicks,
     * Particular operation that we needs to be perform will execute.
     * </p>
     * <p/>
     * 'onClick' method is generated from the {@link View.OnClickListener} if user clicks on a particular Child
     * const ImageButton which are turn ON and TURN OFF operation, SeekBars to change the intensity value etc..
     *
     * @param mDevice mDevice reference to the device
     * @param holder  used to get reference to various view holder
     */
    private void setOnChildClickListener(final WiSeDevice mDevice, final DeviceViewHolder holder)
    {

        final View.OnClickListener childClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                switch (v.getId())
                {
                    case R.id.rl_child:
                        // Taps on a device pending deletion are ignored, so no control dialog
                        // opens for it.
                        if (mDevice.getOfflinePriority() == StaticValues.ApiPriorities.PRIORITY_DELETE_DEVICE)
                        {
                            return;
                        }
                        doLayoutClick(mDevice);
                        break;

                    default:
                        Logger.e(TAG, "ID MISMATCH");
                        break;
                }
            }
        };

        // Returning false leaves the long press unconsumed, so it can reach other long-click
        // handling.
        holder.rl_child.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return false;

            }
        });
        holder.rl_child.setOnClickListener(childClickListener);

        // Same touch handling as the group seek bars: parent interception and swipe-to-refresh are
        // blocked during a drag and restored on ACTION_UP.
        View.OnTouchListener onTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        ((HomeActivity) activity).getSwipeToRefreshLayout().setEnabled(true);
                        break;

                    case MotionEvent.ACTION_DOWN:
                        // Disallow parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Disable swipe to refresh while dragging
                        if (activity instanceof HomeActivity)
                        {
                            ((HomeActivity) activity).getSwipeToRefreshLayout().setEnabled(false);
                        }
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }


        };
        final DeviceViewHolder.T5TubeViewHolder t5TubeViewHolder = holder.t5TubeViewHolder;
        DeviceViewHolder.TwoToneViewHolder twoToneViewHolder = holder.twoToneViewHolder;
        DeviceViewHolder.OSRAMLightViewHolder osramLightViewHolder = holder.osramLightViewHolder;
        DeviceViewHolder.DimmerSwitchDualToneViewHolder dimmerSwitchDualToneViewHolder = holder.dimmerSwitchDualToneViewHolder;

        // The tone switch casts the device to WiSeMeshOsramLight when tapped, copies the plain
        // intensity bar's current value into it, and sets warm/cool to 1 when checked or 0 when
        // unchecked before sending the tone-change operation.
        osramLightViewHolder.sw_toneChange.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                WiSeMeshOsramLight osramLight = (WiSeMeshOsramLight) mDevice.getMeshDevice();
                WiSeWidgetOperationInteractor deviceOperationInteractor = new WiSeWidgetOperationInteractor(mContext,
                        mDevice, DashBoardExpandableListAdapter.this);
                boolean on = ((Switch) view).isChecked();
                if (on)
                {
                    osramLight.setIntensity(t5TubeViewHolder.sb_normalIntensity.getProgress());
                    osramLight.setWarmCoolIntensity(1);
                    deviceOperationInteractor.doOnClick(WiSeWidgetOperationInteractor.OPERATION_OSRAM_TON_CHANGE);
                } else
                {
                    osramLight.setIntensity(t5TubeViewHolder.sb_normalIntensity.getProgress());
                    osramLight.setWarmCoolIntensity(0);
                    deviceOperationInteractor.doOnClick(WiSeWidgetOperationInteractor.OPERATION_OSRAM_TON_CHANGE);
                }

            }
        });


        // The touch listener goes on every device seek bar; their change listeners are set
        // separately in setDeviceOperators.
        t5TubeViewHolder.sb_normalIntensity.setOnTouchListener(onTouchListener);
        twoToneViewHolder.sb_warmCoolIntensity.setOnTouchListener(onTouchListener);
        twoToneViewHolder.sb_warmCoolTotalIntensity.setOnTouchListener(onTouchListener);

        dimmerSwitchDualToneViewHolder.sb_pwm1.setOnTouchListener(onTouchListener);
        dimmerSwitchDualToneViewHolder.sb_pwm2.setOnTouchListener(onTouchListener);


        // Operation interactors are bound last, after the tap and touch listeners.
        setDeviceOperators(holder, mDevice);

    }

    private void doLayoutClick(WiSeDevice mDevice)
    {
        //Open dialog
        WiSeMeshDevice meshDevice = mDevice.getMeshDevice();
        int deviceTtypeId = meshDevice.getDeviceTypeId();
        // The mixer test is a separate if, not part of the if/else chain that follows, so the RGB
        // and shutter checks below run for every device.
        if (WiSeDeviceType.isMixer(deviceTtypeId))
        {
            createMixerOperationDialog(mDevice);
        }
        // A device counts as RGB by type id or by being a WiSeMeshRGB instance; otherwise a
        // shutter type opens the shutter dialog.
        if (WiSeDeviceType.isRGB(deviceTtypeId) || WiSeDeviceType.isRGBWLed(deviceTtypeId)
                || mDevice.getMeshDevice() instanceof WiSeMeshRGB)
        {
            createRGBColorPaletteDialog(mDevice);
        } else if (WiSeDeviceType.isShutter(deviceTtypeId))
        {
            // The feedback flag is set to 0 on the device before the shutter dialog opens.
            mDevice.setFeedBackEnabled(0);
            createShutterOperationDialog(mDevice);
        }
    }

    /**
     * Create Mixer operation Dialog {@code MixerControlDialog}
     *
     * @param mDevice Mixer
     */
    private void createMixerOperationDialog(WiSeDevice mDevice)
    {
        // Cancelling the mixer dialog redraws the list on the UI thread so the rows show any
        // changes made in the dialog.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        notifyDataSetChanged();
                    }
                });
            }
        };
        MixerControlDialog mixerControlDialog = new MixerControlDialog(mContext, mDevice, cancelListener);
        mixerControlDialog.show();
    }

    /**
     * Used to create RGB color Dialog {@code ColorPickerDialog.java}
     *
     * @param mDevice RGB device
     */
    private void createRGBColorPaletteDialog(WiSeDevice mDevice)
    {
        // isDialogShowing blocks a second color picker while one is open; the flag is cleared only
        // in the dismiss callback and is shared with the group variant below.
        if (!isDialogShowing)
        {
            ColorPickerDialog mColorPickerDialog = new ColorPickerDialog(mContext, mDevice, false);
            mColorPickerDialog.create();
            // The dialog cannot be cancelled by back or outside touch, so it closes only through
            // its own dismiss path, which resets the flag.
            mColorPickerDialog.setCancelable(false);
            mColorPickerDialog.show();
            isDialogShowing = true;
            mColorPickerDialog.setOnAlertDismissListener(new ColorPickerDialog.AlertDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    // The dismiss callback may arrive off the UI thread, so the flag reset and
                    // redraw are posted to it.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            isDialogShowing = false;
                            Logger.i(TAG, "RGD Dialog dismissed : Calling NotifydatasetChanged in Ui Thread");
                            notifyDataSetChanged();
                        }
                    });

                }
            });

        }
    }

    /**
     * Group version of the color picker, guarded by the same isDialogShowing flag, so a device
     * picker and a group picker can never be open together.
     */
    private void createRGBColorPaletteDialog(WiSeGroup wiSeGroup)
    {
        if (!isDialogShowing)
        {
            GroupRgbColorPickerDialog mColorPickerDialog = new GroupRgbColorPickerDialog(mContext, wiSeGroup, false);
            mColorPickerDialog.create();
            mColorPickerDialog.setCancelable(false);
            mColorPickerDialog.show();
            isDialogShowing = true;
            mColorPickerDialog.setOnAlertDismissListener(new GroupRgbColorPickerDialog.AlertDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            isDialogShowing = false;
                            Logger.i(TAG, "RGD Dialog dismissed : Calling NotifydatasetChanged in Ui Thread");
                            notifyDataSetChanged();
                        }
                    });

                }
            });

        }
    }

    /**
     * Opens Shutter Device operation dialog {@code OperateMeshShutterDeviceFragment}
     *
     * @param mShutterDevice ShutterDevice
     */
    private void createShutterOperationDialog(WiSeDevice mShutterDevice)
    {
        mPreferences.getIntegerPrefValue("bridge_info");

        OperateMeshShutterDeviceFragment shutterDialog = new OperateMeshShutterDeviceFragment(
                mContext, mShutterDevice);
        // The dialog is shown through the activity's framework fragment manager, so the context
        // must be an Activity.
        shutterDialog.show(((Activity) mContext).getFragmentManager(), "Dialog");
        // The dismiss listener is attached after show; on dismiss the list is redrawn on the UI
        // thread.
        shutterDialog.setOnAlertDismissListener(new OperateMeshShutterDeviceFragment.AlertDismissListener()
        {
            @Override
            public void onDismiss()
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Opens Shutter Group operation dialog {@code OperateMeshShutterGroupFragment}
     *
     * @param mShutterGroup ShutterGroup
     */
    private void createShutterOperationDialog(WiSeGroup mShutterGroup)
    {
        // Group shutter dialog; closing it redraws the list on the UI thread, the same as the
        // device version.
        OperateMeshShutterGroupFragment shutterDialog = new OperateMeshShutterGroupFragment(mContext, mShutterGroup);
        shutterDialog.show(((Activity) mContext).getFragmentManager(), "Dialog");
        shutterDialog.setOnAlertDismissListener(new OperateMeshShutterGroupFragment.AlertDismissListener()
        {
            @Override
            public void onDismiss()
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * <p>
     * Stores the operation progress state and redraws the views on the UI thread.
     * </p>
     *
     * @param isProgress whether an operation is in progress
     */
    @Override
    public void updateLayout(final boolean isProgress)
    {
        // The flag is set at once on the calling thread; only the redraw is posted to the UI
        // thread, where rebinding enables or disables the controls.
        this.isOperationInProgress = isProgress;
        final Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                notifyDataSetChanged();
            }
        });

    }

    /**
     * <p>
     * This method will get called once update operation on a device is performed successfully.
     * Once received it will perform operation after that.
     * </p>
     *
     * @param deviceDataModel device which is updated
     * @param updatedFor      an integer which indicates what parameter is updated
     */
    @Override
    public void onUpdateDevice(final WiSeDevice deviceDataModel, final int updatedFor)
    {
        // Copies the newer mesh device to every listed entry with the same UUID before redrawing,
        // so duplicate rows show the same state.
        syncSequenceNumberForSimilarDevice(deviceDataModel.getMeshDevice());
        notifyDataSetChanged();

    }

    /**
     * <p>
     * This method will get called once update operation on group is performed successfully.
     * Once received it will perform operation after that.
     * <p/>
     *
     * @param groupDataModel group which is updated
     * @param updatedFor     an integer which indicates what parameter is updated
     */
    @Override
    public void onUpdateGroup(WiSeGroup groupDataModel, int updatedFor)
    {
        notifyDataSetChanged();
    }

    @Override
    public void onDeleteDeviceSuccess(WiSeDevice deviceDataItem, int deleteMode)
    {
        // Sequence numbers are synced on both success and failure of a device delete, so
        // duplicates of the device stay aligned either way.
        syncSequenceNumberForSimilarDevice(deviceDataItem.getMeshDevice());
        notifyDataSetChanged();
    }

    @Override
    public void onDeleteDeviceFailed(WiSeDevice deviceDataItem, int deleteMode, int deleteErrorCode)
    {
        syncSequenceNumberForSimilarDevice(deviceDataItem.getMeshDevice());
        notifyDataSetChanged();
    }

    @Override
    public void onDeleteGroupSuccess(WiSeGroup groupDataItem, int deleteMode)
    {
        // Group delete results only redraw the list; no device data changes here.
        notifyDataSetChanged();
    }

    @Override
    public void onDeleteGroupFailed(WiSeGroup groupDataItem, int deleteMode, int deleteErrorCode)
    {
        notifyDataSetChanged();
    }

    /**
     * <p>
     * Called when an operation starts. Records the start time, shows a loader when the phone cannot
     * connect locally and no operation is already running, refreshes the views and marks
     * <code>isOperationInProgress</code> as true so that the buttons get disabled.
     * </p>
     */
    @Override
    public void onOperationStarted()
    {

        // The start time is kept so onOperationFailed can log how long the operation took to fail.
        mOperationTime = System.currentTimeMillis();
        // Read on the calling thread before posting; the loader below depends on this value being
        // 1.
        final int phoneBleCapability = WiSeUtility.getPhoneBleCapability(mContext);

        final Activity activity = (Activity) this.mContext;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The loader appears only when the capability value is 1, no operation is already
                // flagged as running, and Bluetooth is enabled; the loader can be cancelled by the
                // user.
                if (phoneBleCapability == 1 && !isOperationInProgress)
                {
                    if (WiSeConnectUtils.isBlueToothEnabled())
                    {
                        DisplayInfo.setCancelable(true);
                        DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
                    }

                }
                notifyDataSetChanged();
            }
        });
        // Set after posting the runnable, so the rebind that the runnable triggers sees the
        // buttons as disabled.
        isOperationInProgress = true;
    }

    @Override
    public void onRemoteOperationStarted()
    {
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Remote operations always show the loader; the remote success and failure
                // callbacks dismiss it.
                DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
            }
        });
    }

    @Override
    public void onRemoteOperationFailed(long deviceCloudId, WiSeMeshDevice device, final int operation, final WiSeCloudError error)
    {
        // Syncs duplicates on the calling thread, then dismisses the loader and shows the error
        // message, if there is one, on the UI thread.
        syncSequenceNumberForSimilarDevice(device);
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                DisplayInfo.dismissLoader(mContext);
                if (error != null)
                {
                    GeneralAlert.showAlert(mContext, error.getErrorMessage());
                }
            }
        });

    }

    @Override
    public void onRemoteOperationSuccess(long deviceCloudId, WiSeMeshDevice device, final int operation)
    {
        // On success the loader is dismissed and a snackbar reports that the remote operation was
        // sent, shown in mCoordinatorLayout.
        syncSequenceNumberForSimilarDevice(device);
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                DisplayInfo.dismissLoader(mContext);
                String msg = mContext.getString(R.string.remote_opn_sent);
                GeneralAlert.showSnackBarAlert(mCoordinatorLayout, msg, Color.BLACK);
            }
        });

    }

    /**
     * Group variant: no sequence sync is done because only a mesh group is given; it only
     * dismisses the loader and shows any error.
     */
    @Override
    public void onRemoteOperationFailed(long deviceCloudId, WiSeMeshGroup group, final int operation, final WiSeCloudError error)
    {

        ((Activity) mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DisplayInfo.dismissLoader(mContext);
                if (error != null)
                {
                    GeneralAlert.showAlert(mContext, error.getErrorMessage());
                }
            }
        });
    }

    /**
     * Group variant of the remote success: dismisses the loader and shows the same sent snackbar.
     */
    @Override
    public void onRemoteOperationSuccess(long deviceCloudId, WiSeMeshGroup group, final int operation)
    {
        ((Activity) mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DisplayInfo.dismissLoader(mContext);
                String msg = mContext.getString(R.string.remote_opn_sent);
                GeneralAlert.showSnackBarAlert(mCoordinatorLayout, msg, Color.BLACK);
            }
        });
    }

    /**
     * <p>
     * This method is invoked when a user performs an action on the widget/device. Updates the views as per the
     * user operation.
     * </p>
     *
     * @param performedOperation This is an integer <code>performedOperation</code> which indicates operation performed on Switch
     */
    @Override
    public void onOperationPerformed(final WiSeMeshDevice device, final int performedOperation, long value)
    {
        // Syncs duplicates and clears the progress flag before posting the redraw, so the rebind
        // enables the controls again.
        syncSequenceNumberForSimilarDevice(device);
        DisplayInfo.dismissLoader(mContext);
        isOperationInProgress = false;
        final Activity activity = (Activity) this.mContext;

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onOperationFailed(final WiSeMeshDevice device, final int performedOperation, final int errorCode)
    {
        syncSequenceNumberForSimilarDevice(device);
        isOperationInProgress = false;
        // Elapsed time since onOperationStarted; for example, a start at 1000 ms and a failure at
        // 4200 ms logs 3200.
        long currentOperationTime = System.currentTimeMillis();
        long timeDiff = currentOperationTime - mOperationTime;
        Logger.d(TAG, "Time taken to fail operation : " + timeDiff);

        // This callback requires the context to be a HomeActivity, because it may need to request
        // permissions.
        final HomeActivity activity = (HomeActivity) this.mContext;

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DisplayInfo.dismissLoader(mContext);
                String message = "Operation Failed.";
                // Error code 555 changes the toast text to the feedback message; every other code
                // keeps the generic failure text.
                if (errorCode == 555)
                {
                    message = "Feedback not received.";
                }
                switch(errorCode)
                {

                    // A denied location permission starts a permission request instead of showing
                    // a toast.
                    case ErrorHandler.LOCATION_PERMISSION_DENIED: {
                        activity.loadPermissions(activity.setPermissions());
                    }
                    break;
                    default: {
                        // The message is never empty here, so in practice this only suppresses the
                        // toast for error code 1000.
                        if(!TextUtils.isEmpty(message) && errorCode != 1000)
                        DisplayInfo.showToast(mContext,message);
                    }
                    break;
                }


                // The redraw re-enables the controls, since the progress flag was cleared before
                // posting.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onGroupOperationPerformed(WiSeMeshGroup device, int performedOperation, long value)
    {
        // Clears the progress flag, then dismisses the loader and redraws on the UI thread.
        isOperationInProgress = false;
        final Activity activity = (Activity) this.mContext;

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DisplayInfo.dismissLoader(mContext);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onGroupOperationFailed(WiSeMeshGroup device, int performedOperation, final int errorCode)
    {
        // Same error handling as onOperationFailed but for groups, with no sequence sync and no
        // timing log; here the redraw comes before the loader is dismissed.
        isOperationInProgress = false;
        final HomeActivity activity = (HomeActivity) this.mContext;

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                notifyDataSetChanged();
                DisplayInfo.dismissLoader(mContext);
                String message = "Operation Failed.";
                if (errorCode == 555)
                {
                    message = "Feedback not received.";
                }
                switch(errorCode)
                {

                   case ErrorHandler.LOCATION_PERMISSION_DENIED: {
                        activity.loadPermissions(activity.setPermissions());
                    }
                    break;
                    default: {
                        if(!TextUtils.isEmpty(message) && errorCode != 1000)
                            DisplayInfo.showToast(mContext,message);
                    }
                    break;
                }


            }
        });
    }

    /**
     * <p>
     * This method will set different different operator, it will receive views, model and set on basis of that model and according to
     * operation it will perform call back i.e. <code> onOperationPerformed() </code> and<code> onOperationFailed()  </code>
     * Which will further update layout to show user Operation, failure status by toast
     * </p>
     *
     * @param holder   reference of DeviceViewHolder class
     * @param dataItem which need to be bind with its operators
     */
    public void setDeviceOperators(final DeviceViewHolder holder, final WiSeDevice dataItem)
    {
        // This class handle all on and off button related operation on particular switch

        DeviceViewHolder.TwoToneViewHolder twoToneViewHolder = holder.twoToneViewHolder;
        DeviceViewHolder.T5TubeViewHolder t5TubeViewHolder = holder.t5TubeViewHolder;
        DeviceViewHolder.OSRAMLightViewHolder osramLightViewHolder = holder.osramLightViewHolder;
        DeviceViewHolder.DimmerSwitchDualToneViewHolder dimmerSwitchDualToneViewHolder =
                holder.dimmerSwitchDualToneViewHolder;

        // Off and on each get a separate interactor bound to the same device, one per operation.
        WiSeWidgetOperationInteractor deviceOperationInteractor = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        deviceOperationInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_OFF);
        holder.btn_Off.setOnClickListener(deviceOperationInteractor);

        WiSeWidgetOperationInteractor deviceOnInteractor = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        deviceOnInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_ON);
        holder.btn_on.setOnClickListener(deviceOnInteractor);

        // This class handle all warm and cool seek bar operation on particular switch
        WiSeWidgetOperationInteractor intensityChangeListener = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        // The warm/cool interactor also drives the dual-tone dimmer's second PWM bar, so that bar
        // sends the two-tone warm/cool operation.
        intensityChangeListener.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_TWO_TONE_WARM_COOL_CHANGE);
        twoToneViewHolder.sb_warmCoolIntensity.setOnSeekBarChangeListener(intensityChangeListener);
        dimmerSwitchDualToneViewHolder.sb_pwm2.setOnSeekBarChangeListener(intensityChangeListener);

        WiSeWidgetOperationInteractor twoToneIntensityListener = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        // The two-tone intensity interactor also drives the dual-tone dimmer's first PWM bar.
        twoToneIntensityListener.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_TWO_TONE_INTENSITY_CHANGE);
        twoToneViewHolder.sb_warmCoolTotalIntensity.setOnSeekBarChangeListener(twoToneIntensityListener);
        dimmerSwitchDualToneViewHolder.sb_pwm1.setOnSeekBarChangeListener(twoToneIntensityListener);

        WiSeWidgetOperationInteractor t5IntensityListener = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        t5IntensityListener.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_T5_INTENSITY_CHANGE);
        t5TubeViewHolder.sb_normalIntensity.setOnSeekBarChangeListener(t5IntensityListener);


        //For OSRAM Light
        if (dataItem.getMeshDevice() instanceof WiSeMeshOsramLight)
        {
            WiSeMeshOsramLight osramLight = (WiSeMeshOsramLight) dataItem.getMeshDevice();
            WiSeWidgetOperationInteractor osramTonListener = new WiSeWidgetOperationInteractor(mContext,
                    dataItem, DashBoardExpandableListAdapter.this);
            // Seeds the light's intensity from the bar's current progress, which getChildView set
            // from the device for T5-type devices.
            osramLight.setIntensity(t5TubeViewHolder.sb_normalIntensity.getProgress());
            osramTonListener.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_OSRAM_TON_CHANGE);
            t5TubeViewHolder.sb_normalIntensity.setOnSeekBarChangeListener(osramTonListener);

        }

        // Cooler listeners are bound for every device, whichever device type the row shows.
        setCoolerDeviceOperator(holder, dataItem);

    }

    // This class handle all operation for cooler.
    private void setCoolerDeviceOperator(DeviceViewHolder holder, WiSeDevice dataItem)
    {
        // Each of the eight cooler buttons gets its own interactor, set to a single cooler fan,
        // pump or swing operation.
        DeviceViewHolder.CoolerViewHolder coolerViewHolder = holder.coolerViewHolder;

        //cooler Off
        WiSeWidgetOperationInteractor operationInteractor = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        operationInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_COOLER_FAN_OFF);
        coolerViewHolder.btn_CoolerOff.setOnClickListener(operationInteractor);

        //Fan 1 Action
        WiSeWidgetOperationInteractor fanOneInteractor = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        fanOneInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_COOLER_FAN_ONE);
        coolerViewHolder.btn_CoolerFan1.setOnClickListener(fanOneInteractor);

        //Fan 2 Action
        WiSeWidgetOperationInteractor fanTwoInteractor = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        fanTwoInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_COOLER_FAN_TWO);
        coolerViewHolder.btn_CoolerFan2.setOnClickListener(fanTwoInteractor);

        //Fan 3 Action
        WiSeWidgetOperationInteractor fanThreeInteractor = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        fanThreeInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_COOLER_FAN_THREE);
        coolerViewHolder.btn_CoolerFan3.setOnClickListener(fanThreeInteractor);

        //Pump off action
        WiSeWidgetOperationInteractor pumpOffInteractor = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        pumpOffInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_COOLER_PUMP_OFF);
        coolerViewHolder.btn_CoolerPumpOff.setOnClickListener(pumpOffInteractor);

        //pump
        WiSeWidgetOperationInteractor pumpInteractor = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        pumpInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_COOLER_PUMP);
        coolerViewHolder.btn_CoolerPump.setOnClickListener(pumpInteractor);

        //Swing
        WiSeWidgetOperationInteractor swingInteractor = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        swingInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_COOLER_SWING);
        coolerViewHolder.btn_CoolerSwing.setOnClickListener(swingInteractor);

        //Pump swing
        WiSeWidgetOperationInteractor pumpSwingInteractor = new WiSeWidgetOperationInteractor(mContext,
                dataItem, DashBoardExpandableListAdapter.this);
        pumpSwingInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_COOLER_PUMP_SWING);
        coolerViewHolder.btn_CoolerPumpSwing.setOnClickListener(pumpSwingInteractor);

    }

    /**
     * <p>
     * This method will update local model and set updated value of arrayList
     * </p>
     *
     * @param homeGroupDataItemNewList arrayList which is to be update
     */
    public void setDataArrayList(ArrayList<WiSeGroup> homeGroupDataItemNewList)
    {

        // Both lists are replaced by the same object, so any filtered view is dropped until the
        // filter runs again; filterText is not changed, so matching text stays highlighted.
        this.filteredDeviceDataItemList = homeGroupDataItemNewList;
        this.dataArrayList = homeGroupDataItemNewList;
        // Clears the progress flag without a redraw; the caller is expected to notify the adapter
        // afterwards.
        isOperationInProgress = false;

    }

    /**
     * <p>
     * This method will set different color to Filtered Text
     * If string contains particular Text will get different color than original text
     * </p>
     *
     * @param name         reference of TextView
     * @param groupName    GroupName String
     * @param filteredText filtered String
     */
    private void colorizeSubString(TextView name, String groupName, String filteredText)
    {
        // Resolves colorPrimaryDark from the current theme each call; the highlight uses that
        // color.
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        int primaryColor = typedValue.data;

        // Only the name is lowercased; the filter text is used as given, which is already
        // lowercase when it comes from performFiltering.
        String lowerCaseName = groupName.toLowerCase();
        // A null or empty filter, or a name that does not contain it, leaves the TextView text as
        // the caller last set it.
        if (filteredText != null && filteredText.length() > 0)
        {
            if (lowerCaseName.contains(filteredText))
            {

                // Only the first match is colored; for example, name "Living Room" with filter
                // "room" gives start 7 and end 11, coloring "Room".
                int startIndex = lowerCaseName.indexOf(filteredText);
                int endIndex = startIndex + filteredText.length();
                // The span is built on the original-case name, so the displayed text keeps its
                // capitals while the indexes come from the lowercase copy.
                Spannable spanString = Spannable.Factory.getInstance().newSpannable(groupName);

                spanString.setSpan(new ForegroundColorSpan(primaryColor), startIndex, endIndex, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);

                name.setText(spanString);
            }
        }
    }

    public void setOperationInProgress(boolean progress)
    {
        // Only stores the flag; the controls change on the next rebind.
        this.isOperationInProgress = progress;
    }

    /**
     * Class that is responsible for filtering list.
     */
    private class ItemFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // The query is lowercased, and group and device names are lowercased before
            // comparison, so matching ignores case.
            String filterString = constraint.toString().toLowerCase();
            // Written on the filter's worker thread and read by row binds on the UI thread, which
            // use it for highlighting.
            filterText = filterString;
            FilterResults results = new FilterResults();
            ArrayList<WiSeGroup> list = doMySearch(filterString);
            results.values = list;
            results.count = list.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // publishResults runs on the UI thread, where the filtered list is swapped in and the
            // rows are redrawn.
            filteredDeviceDataItemList = (ArrayList<WiSeGroup>) results.values;
            notifyDataSetChanged();
        }

        /**
         * This method will actually perform searching operation. It matches group names first; if no group
         * matches, it keeps groups whose device names match.
         *
         * @param query queryString
         * @return return filtered arrayList
         */
        private ArrayList<WiSeGroup> doMySearch(String query)
        {
            // Searches dataArrayList, the full list, so every filter starts from all groups and
            // not from the previous result.
            Logger.i(TAG, query);
            ArrayList<WiSeGroup> tempGroupDataItemList = new ArrayList<>();

            // Groups narrowed by an earlier device-name search get their full device lists back.
            for (Map.Entry<WiSeGroup, ArrayList<WiSeDevice>> entry : originalDeviceLists.entrySet())
            {
                // Restoring before matching matters because device-name searches replace a group's
                // device list in place; without it, a later search would see only the previous
                // matches.
                entry.getKey().setDeviceArrayList(entry.getValue());
            }
            // Cleared after restoring, so the map only ever holds groups narrowed by the current
            // search.
            originalDeviceLists.clear();

            for (WiSeGroup groupDataItem : dataArrayList)
            {
                String groupName = groupDataItem.getMeshGroup().getGroupName().toLowerCase();
                // Any group whose name contains the query is kept with all its devices.
                if (groupName.contains(query))
                {
                    tempGroupDataItemList.add(groupDataItem);
                }
            }

            // Device names are searched only when no group name matched; for example, query "lamp"
            // with groups "Kitchen" (lamp, fan) and "Hall" (lamp) keeps both groups, each showing
            // only its lamp.
            if (tempGroupDataItemList.size() <= 0)
            {
                for (WiSeGroup groupDataItem : dataArrayList)
                {
                    ArrayList<WiSeDevice> tempdeviceArray = groupDataItem.getDeviceArrayList();

                    ArrayList<WiSeDevice> matchingDevices = new ArrayList<>();
                    boolean isContains = false;
                    for (WiSeDevice dataItem : tempdeviceArray)
                    {
                        String deviceName = dataItem.getMeshDevice().getDeviceName().toLowerCase();
                        if (deviceName.contains(query))
                        {
                            matchingDevices.add(dataItem);
                            isContains = true;
                        }
                    }
                    // A matching group's device list is swapped for just its matches on the shared
                    // group object, so the change is visible through dataArrayList too, and the
                    // original list is stored to be put back next time.
                    if (isContains)
                    {
                        // IdentityHashMap keys compare by object identity, so two distinct groups
                        // with equal contents keep separate saved lists.
                        originalDeviceLists.put(groupDataItem, tempdeviceArray);
                        groupDataItem.setDeviceArrayList(matchingDevices);
                        tempGroupDataItemList.add(groupDataItem);

                    }
                }
            }

            return tempGroupDataItemList;
        }
    }

    /**
     * {@code getFilter} This method is used to get data accordingly filter data
     *
     * @return {@code ItemFilter}
     */
    @Override
    public Filter getFilter()
    {
        // The same ItemFilter instance is returned every time, so all filter calls share its state
        // and the saved device lists.
        return mItemFilter;
    }

    /**
     * {@code setFilterText} filter data according to entered filter term
     *
     * @param filterText filteredString
     */
    public void setFilterText(String filterText)
    {
        // Only changes the highlight text; no filtering runs and no redraw is triggered.
        this.filterText = filterText;
    }

    /**
     * {@code syncSequenceNumberForSimilarDevice} replaces the mesh device of every listed device having the
     * same UUID as the given one, when the given one has a higher sequence number
     *
     * @param device meshDevice
     */
    private void syncSequenceNumberForSimilarDevice(WiSeMeshDevice device)
    {
        // Walks the full list rather than the filtered one, across every group, so a device listed
        // in several groups is updated everywhere it appears in its current list.
        for (int i = 0; dataArrayList != null && i < dataArrayList.size(); i++)
        {
            ArrayList<WiSeDevice> tempDeviceDataList = dataArrayList.get(i).getDeviceArrayList();
            for (int j = 0; tempDeviceDataList != null && j < tempDeviceDataList.size(); j++)
            {
                WiSeDevice wiSeDeviceDataModel = tempDeviceDataList.get(j);
                if (wiSeDeviceDataModel != null && wiSeDeviceDataModel.getMeshDevice() != null)
                {
                    WiSeMeshDevice wiSeMeshDevice = wiSeDeviceDataModel.getMeshDevice();
                    // Only a strictly higher incoming sequence number replaces an entry; for
                    // example, a listed 4 against an incoming 7 is replaced, while an equal 7 is
                    // kept.
                    if (device != null && wiSeMeshDevice != null && wiSeMeshDevice.getDeviceUUID() != null && wiSeMeshDevice.getDeviceUUID()
                            .equals(device.getDeviceUUID())
                            && wiSeMeshDevice.getSequenceNumber() < device.getSequenceNumber())
                    {
                        // The entry now refers to the incoming mesh device object itself, so every
                        // replaced entry shares that one object.
                        wiSeDeviceDataModel.setMeshDevice(device);
                    }
                }
            }

        }
    }
}
