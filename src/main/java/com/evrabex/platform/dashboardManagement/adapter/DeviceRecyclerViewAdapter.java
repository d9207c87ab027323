/*
 * Binds a list of mesh devices into RecyclerView cards, each showing the device name, the tail of
 * its UUID, cloud-sync and feedback icons, and intensity seek bars, and wires each control to an
 * operation interactor that reports back to this adapter. Two lists are kept: originalList, set by
 * setArrayList, and filteredDeviceDataItemList, which the name filter replaces and which binding
 * and getItemCount read, so setArrayList has to run before any filtering. Tapping a card opens a
 * mixer, RGB or shutter dialog chosen by device type, and each dialog's cancel or dismiss callback
 * rebinds the list. As operation listener and dashboard update callback, the adapter shows or
 * dismisses a loader, posts toasts or snack bars and calls notifyDataSetChanged. The
 * isOperationInProgress flag stops overlapping operations from each raising a loader.
 */
package com.evrabex.platform.dashboardManagement.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.adapter.holder.DeviceCardViewHolder;
import com.evrabex.platform.dashboardManagement.callback.DashBoardViewUpdateInterface;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudStatusManagement;
import com.evrabex.platform.dashboardManagement.dashboardNew.DeviceListingActivity;
import com.evrabex.platform.dashboardManagement.menuMangement.MenuController;
import com.evrabex.platform.dashboardManagement.mixerControls.MixerControlDialog;
import com.evrabex.platform.dashboardManagement.rgbControls.ColorPickerDialog;
import com.evrabex.platform.databaseManagement.DbMethodsNew;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.shutterManagement.fragements.OperateMeshShutterDeviceFragment;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.operationManagement.bleOperationManagement.BleOperator;
import com.evrabex.platform.operationManagement.remoteOperationManagement.RemoteOperations;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DeviceViewHolder;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationInteractor;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationListener;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshShutterLDR;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;

import org.json.JSONException;

public class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DeviceCardViewHolder> implements Filterable, WiSeWidgetOperationListener, DashBoardViewUpdateInterface{
	
	private static final String TAG = "DeviceRecyclerViewAdapter";

	Context mContext;
	
	WiSeSharePreferences mPref;
	
	/**
	 * Value of the bridge_info preference; the shutter paths act only when it equals 1, and
	 * doShutterOperations re-reads it before checking.
	 */
	int isBridge;
	
	BleOperator mOperation;
	
	/**
	 * Read once in the constructor; when true, binding hides the cloud sync icon.
	 */
	boolean isUserSkippedLogin;
	
	/**
	 * Rows currently shown and indexed by adapter position; starts as the same list object as
	 * originalList and is replaced by publishResults.
	 */
	ArrayList<WiSeDevice> filteredDeviceDataItemList;
	
	ItemFilter mItemFilter;
	
	DeviceListingActivity activity;
	
	private DbMethodsNew mDB;
	
	private WiSeDeviceDbManager deviceDbManager;
	
	RemoteOperations mRemoteOperations;
	
	/**
	 * Lower-cased last filter query, written by performFiltering and read on bind to highlight
	 * matches; an empty string means no highlight.
	 */
	private String filterText = "";
	
	/**
	 * Unfiltered source that doMySearch always scans, so each query is matched against every
	 * device and not just the previous results.
	 */
	ArrayList<WiSeDevice> originalList;
	
	/**
	 * Holds -1 until setGroupCloudId is called; this adapter only stores and returns it.
	 */
	private long groupCloudId = -1;
	
	/**
	 * Set by onOperationStarted and cleared by onOperationPerformed or onOperationFailed; read
	 * only to decide whether a loader should appear.
	 */
	private boolean isOperationInProgress;
	
	
	/**
	 * The context is cast to DeviceListingActivity, so any other kind of context throws
	 * ClassCastException here.
	 */
	public DeviceRecyclerViewAdapter(Context context){
		this.mContext=context;
		mPref=new  WiSeSharePreferences(context);
		// Preferences are read once; isBridge is re-read later in doShutterOperations, but
		// isUserSkippedLogin is never refreshed on this field.
		isBridge=mPref.getIntegerPrefValue("bridge_info");
		isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
		mOperation = new BleOperator(mContext);
		mRemoteOperations = new RemoteOperations(context);
		activity = (DeviceListingActivity)context;
		mDB = new DbMethodsNew(context);
		deviceDbManager = new WiSeDeviceDbManager(context);
		mItemFilter = new ItemFilter();
    }
	

	@Override
	public DeviceCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means the card root's layout params are not resolved
		// against the RecyclerView.
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item_card_view, null);		     
	    return new DeviceCardViewHolder(layoutView);
	}
	

	/**
	 * Position indexes filteredDeviceDataItemList, so it refers to the filtered view and not to
	 * the original list.
	 */
	@Override
	public void onBindViewHolder(DeviceCardViewHolder cardViewHolder, int position) {		

		DeviceViewHolder holder=cardViewHolder.getDeviceHolder();

		DisplayViews mDisplayViews=new DisplayViews(mContext);

		WiSeDevice mDevice=filteredDeviceDataItemList.get(position);

		WiSeMeshDevice device = mDevice.getMeshDevice();

		int offlinePriority = mDevice.getOfflinePriority();
		int cloudSyncStatus = mDevice.getCloudSyncStatus();
		
		if(isUserSkippedLogin){
			holder.iv_CloudSyncStatus.setVisibility(View.GONE);
		}
		
		
		// Only a sync status of 1 counts as synced; any other value, including 0 or negative,
		// shows the not-synced icon.
		if(cloudSyncStatus == 1){
			holder.iv_CloudSyncStatus.setImageResource(R.drawable.cloud_synced);
		}else{
			
			holder.iv_CloudSyncStatus.setImageResource(R.drawable.cloud_not_synced);

        }

		// A device queued for offline deletion gets a red name and the deleted layout, and
		// setDisplay is skipped in this branch; every other device gets the gray name, the normal
		// layout and its display.
		if(offlinePriority == StaticValues.ApiPriorities.PRIORITY_DELETE_DEVICE){
			holder.deviceName.setTextColor(Color.RED);
			holder =holder.makeViewForOfflineDeletedDevice(holder);
		}else{
			holder.deviceName.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			holder=holder.makeViewForNormalDevice(holder);
			mDisplayViews.setDisplay(holder, device);

		}

		DeviceViewHolder.CoolerViewHolder coolerViewHolder = holder.coolerViewHolder;
		DeviceViewHolder.T5TubeViewHolder t5TubeViewHolder = holder.t5TubeViewHolder;
		DeviceViewHolder.TwoToneViewHolder twoToneViewHolder = holder.twoToneViewHolder;
		


		//============Update Intensity==================//

		twoToneViewHolder.sb_warmCoolTotalIntensity.setMax(100);
		// Warm-cool and T5 bars span 0 to 255 while the total intensity bar spans 0 to 100, so the
		// progress values set below are read on those scales.
		twoToneViewHolder.sb_warmCoolIntensity.setMax(255);
		t5TubeViewHolder.sb_normalIntensity.setMax(255);


		// setDisplay runs here for every row, including offline-deleted ones.
		mDisplayViews.setDisplay(holder, device);
		colorizeSubString(holder.deviceName, device.getDeviceName(), filterText);
		try{
			String uuid = device.getDeviceUUID().toString();
			// Shows only the last ten characters, e.g. a 36-character UUID string shows indices 26
			// to 35; a null UUID or a shorter string throws, and the catch only logs, leaving
			// whatever text the recycled holder had.
			holder.tv_uuid.setText(uuid.substring(uuid.length()-10 ,uuid.length()));
		}catch(Exception e){
			Logger.e(TAG, "EXCEPTION NO UUID FOR THIS DEVICE >> "+e.getLocalizedMessage());
		}
		

		// A fan device must also be a WiSeMeshT5Tube instance, otherwise this cast throws
		// ClassCastException.
		if(WiSeDeviceType.isT5Tube(device.getDeviceTypeId()) || WiSeDeviceType.isFan(device.getDeviceTypeId())){			
			Logger.v("DeviceRecyclerViewAdapter", "Updating Intensity In local DB >>>>>>"+((WiSeMeshT5Tube)device).getIntensity() +":"+device.getSequenceNumber());
			t5TubeViewHolder.sb_normalIntensity.setProgress(((WiSeMeshT5Tube)device).getIntensity());

		}else if(WiSeDeviceType.is2ToneBulb(device.getDeviceTypeId())){
			// Warm-cool balance goes to the 0-255 bar and overall intensity to the 0-100 bar.
			twoToneViewHolder.sb_warmCoolIntensity.setProgress(((WiseMeshTwoToneBulb)device).getWarmCoolIntensity());
			twoToneViewHolder.sb_warmCoolTotalIntensity.setProgress(((WiseMeshTwoToneBulb)device).getIntensity());
			Logger.v("DeviceRecyclerViewAdapter", "Updating Intensity In local DB >>>>>>"+((WiseMeshTwoToneBulb)device).getIntensity() +":"+((WiseMeshTwoToneBulb)device).getWarmCoolIntensity()+ ":" + device.getSequenceNumber());
		}
		
		// Only 1 counts as feedback enabled; any other value shows the disabled icon.
		if(mDevice.getFeedBackEnabled() == 1){
			holder.iv_feedBack.setImageResource(R.drawable.feed_back_enabled);
		} else{
			holder.iv_feedBack.setImageResource(R.drawable.feed_back_disabled);
		}
	
		// Reset first because holders are recycled; without it a row that was selected before
		// would keep the blue background when rebound to an unselected device.
		holder.rl_child.setBackgroundColor(Color.TRANSPARENT);

		// Selected rows show the blue background; only unselected rows get their icon refreshed
		// from type, status and sensor flag.
		if(mDevice.isSelected()){			
			holder.rl_child.setBackgroundResource(R.color.transparent_blue);
		}else{
			mDisplayViews.setDeviceIcon(holder.iv_icon, device.getDeviceTypeId(),device.getStatus(),mDevice.getSensorEnabled());
		}

		holder.rl_child.setLongClickable(true);
		// Listeners are attached on every bind so they capture this row's device and position, not
		// those of the holder's previous device.
		setOnChildClickListener(mDevice,holder,position);

	}

	@Override
	public int getItemCount() {		
		// Returns 0 while no list has been set, so nothing is bound before setArrayList.
		int size = 0;
		if(filteredDeviceDataItemList != null){
			size = filteredDeviceDataItemList.size();
		}
		return size;

	}
	
	
	/**
	 * Used for setting onClick Listeners
	 */
	private void setOnChildClickListener(final WiSeDevice mDevice, final DeviceViewHolder holder, final int childPosition){	
		WiSeUtility.getPhoneBleCapability(mContext);
		mDevice.getMeshDevice();
		// One listener serves both the menu icon and the card and dispatches on view id; any other
		// id is only logged.
		View.OnClickListener childClickListener = new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_menu:
					createMenuForChild(v, mDevice, childPosition);
					break;
				case R.id.rl_child:
					doLayoutClick(mDevice);
					break;
				default:
					Logger.e(TAG, "ID MISMATCH");
					break;
				}
			}
		};

		// While a seek bar is pressed, the parent and the activity's pager are told not to
		// intercept, so a horizontal drag moves the bar instead of the page; ACTION_UP restores
		// both.
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if(activity instanceof DeviceListingActivity){
						activity.enablePagerScrolling(false);
					}
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					activity.enablePagerScrolling(true);
					break;
				}

				// Handle seekbar touch events.
				v.onTouchEvent(event);
				// The event is still passed to the bar so it moves and fires its change listener,
				// and returning true consumes it here.
				return true;
			}
		};		
		
		
		DeviceViewHolder.T5TubeViewHolder t5TubeViewHolder = holder.t5TubeViewHolder;
		DeviceViewHolder.TwoToneViewHolder twoToneViewHolder = holder.twoToneViewHolder;
		t5TubeViewHolder.sb_normalIntensity.setOnTouchListener(onTouchListener);
		twoToneViewHolder.sb_warmCoolIntensity.setOnTouchListener(onTouchListener);
		twoToneViewHolder.sb_warmCoolTotalIntensity.setOnTouchListener(onTouchListener);
		
		holder.iv_menu.setOnClickListener(childClickListener);
		holder.rl_child.setOnClickListener(childClickListener);
		// Returning false leaves the long press unconsumed.
		holder.rl_child.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {			
				return false;
			}
		});
		
		setDeviceOperators(holder,mDevice);
	}
	
	/**
	 * Each control gets its own WiSeWidgetOperationInteractor bound to the same device and
	 * differing only in operation code, with this adapter passed as the listener that receives its
	 * callbacks.
	 */
	public void setDeviceOperators(DeviceViewHolder holder, WiSeDevice dataItem){			
		DeviceViewHolder.T5TubeViewHolder t5TubeViewHolder = holder.t5TubeViewHolder;
		DeviceViewHolder.TwoToneViewHolder twoToneViewHolder = holder.twoToneViewHolder;
		WiSeWidgetOperationInteractor deviceOperationInteractor = new WiSeWidgetOperationInteractor(mContext, dataItem, this);
		deviceOperationInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_OFF);
		holder.btn_Off.setOnClickListener(deviceOperationInteractor);
		
		WiSeWidgetOperationInteractor onInteractor = new WiSeWidgetOperationInteractor(mContext, dataItem,this);
		onInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_ON);
		holder.btn_on.setOnClickListener(onInteractor);
		
		
		// Seek bar interactors double as change listeners, so dragging a bar sends the matching
		// intensity operation for this device.
		WiSeWidgetOperationInteractor intensityChangeListener = new WiSeWidgetOperationInteractor(mContext, dataItem,this);
		intensityChangeListener.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_TWO_TONE_WARM_COOL_CHANGE);
		twoToneViewHolder.sb_warmCoolIntensity.setOnSeekBarChangeListener(intensityChangeListener);
		
		
		WiSeWidgetOperationInteractor totalIntensityChangeListener = new WiSeWidgetOperationInteractor(mContext, dataItem,this);
		totalIntensityChangeListener.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_TWO_TONE_INTENSITY_CHANGE);
		twoToneViewHolder.sb_warmCoolTotalIntensity.setOnSeekBarChangeListener(totalIntensityChangeListener);
		
		
		WiSeWidgetOperationInteractor normalIntensityChangeListener = new WiSeWidgetOperationInteractor(mContext, dataItem,this);
		normalIntensityChangeListener.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_T5_INTENSITY_CHANGE);	
		t5TubeViewHolder.sb_normalIntensity.setOnSeekBarChangeListener(normalIntensityChangeListener);		
    }
	
	
	
	
	/**
	 * Used for creating Menu 
	 */
	private void createMenuForChild(View v, final WiSeDevice mDevice, final int childPosition){
		PopupMenu popupMenu = new PopupMenu(mContext, v);
		popupMenu.getMenuInflater().inflate(R.menu.child_context_menu, popupMenu.getMenu());

		Menu menu = popupMenu.getMenu();	

		MenuController menuController = new MenuController(mContext);
		// MenuController adjusts the inflated menu for this device and its position before the
		// popup is shown.
		menuController.createMenuForDevice(menu, mDevice, childPosition);

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				return true;
			}

		});

		popupMenu.show();
	}
	
	
	
	/**
	 * Used for all Layout Click
	 */
	private void doLayoutClick(final WiSeDevice mDevice){	
		// The mixer check is a separate if, so a type matching mixer and also RGB or shutter opens
		// two dialogs; RGB and shutter are exclusive through else-if, and a type matching none of
		// the three does nothing.
		if(WiSeDeviceType.isMixer(mDevice.getMeshDevice().getDeviceTypeId())){
			createMixerOperationDialog(mDevice);
		}
		if(WiSeDeviceType.isRGB(mDevice.getMeshDevice().getDeviceTypeId())){
			createRGBColorPaletteDialog(mDevice);
		}else if(WiSeDeviceType.isShutter(mDevice.getMeshDevice().getDeviceTypeId())){
			createShutterOperationDialog(mDevice);
		}
	}	
	
	
	
	
	private void createMixerOperationDialog(final WiSeDevice mDevice){
		// Cancelling the mixer dialog triggers a full rebind on the UI thread.
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});			
			}
		};
		MixerControlDialog mixerControlDialog = new MixerControlDialog(mContext, mDevice, cancelListener);
		mixerControlDialog.show();
	}

	/**
	 * Displays RGB Dialog for Color Picking
	 */
	private void createRGBColorPaletteDialog(final WiSeDevice mDevice){
		final ColorPickerDialog pickerDialog = new ColorPickerDialog(mContext, mDevice, false);
		pickerDialog.create();
		pickerDialog.show();
		// The listener is attached after show(); dismissal rebinds the whole list on the UI
		// thread.
		pickerDialog.setOnAlertDismissListener(new ColorPickerDialog.AlertDismissListener() {

			@Override
			public void onDismiss() {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Logger.i(TAG, "RGD Dialog dismissed : Calling NotifydatasetChanged in Ui Thread");

						notifyDataSetChanged();
					}
				});						
			}
		});
	}
	
	



	/**
	 * Snaps progress near the ends: below 7 becomes 0 and above max-10 becomes max. With max 255,
	 * 3 gives 0, 250 gives 255 and 120 stays 120; with max 100, 95 gives 100.
	 */
	private int setProgressChange(SeekBar seekBar){
		int progress = seekBar.getProgress();
		int max = seekBar.getMax();
		if(progress < 7){
			progress = 0;
		}
		if(progress > max-10){
			progress = max;
		}
		return progress;
	}
	
	

	/**
	 * Derives on/off from intensity for two-tone bulbs and T5 tubes: above 7 sets status 1, 7 or
	 * less sets 0, e.g. 8 gives 1 and 7 gives 0. Other device classes are returned unchanged.
	 */
	private WiSeMeshDevice setDeviceStatus(WiSeMeshDevice device){
		if(device instanceof WiseMeshTwoToneBulb){
			if(((WiseMeshTwoToneBulb)device).getIntensity() > 7){
				device.setStatus(1);
			}else{
				device.setStatus(0);
			}
		}else if(device instanceof WiSeMeshT5Tube){
			if(((WiSeMeshT5Tube)device).getIntensity() > 7){
				device.setStatus(1);
			}else{
				device.setStatus(0);
			}
		}
		return device;
	}
	
	/**
	 * The bridge_info preference is read fresh here; unless it equals 1 a toast is shown instead
	 * of the dialog.
	 */
	private void createShutterOperationDialog(final WiSeDevice mDevice){		
		if(mPref.getIntegerPrefValue("bridge_info")==1){
			OperateMeshShutterDeviceFragment shutterDialog = new OperateMeshShutterDeviceFragment(mContext, mDevice);
			// The context is cast to Activity to reach its fragment manager.
			shutterDialog.show(((Activity)mContext).getFragmentManager(), "Dialog");
			shutterDialog.setOnAlertDismissListener(new OperateMeshShutterDeviceFragment.AlertDismissListener() {

				@Override
				public void onDismiss() {					
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							notifyDataSetChanged();		

						}
					});
				}
			});
		}else{	
			DisplayInfo.showToast(mContext, mContext.getString(R.string.device_notasbridge_message));
		}
	}
	

	
	private byte[] getSignatureFromDb(int deviceType){
		byte[] signature = null;
		WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
		deviceDbManager.getSignature(deviceType);

		return signature;
	}
	
	/**
	 * Sends the Operation to respective devices from the widget
	 */
	private void doShutterOperations(final WiSeDevice mDevice,final WiSeMeshDevice device, final int mPerformedOperation){

		// The field is refreshed from preferences before the check; anything but 1 leaves the
		// method doing nothing.
		isBridge = mPref.getIntegerPrefValue("bridge_info");
		if(isBridge == 1){

			boolean isWithAck = false;
			Toast.makeText(mContext, "Device in bootloader now", Toast.LENGTH_LONG).show();

			WiSeDeviceOperationCallBack mCallBack =	new WiSeDeviceOperationCallBack() {

				@Override
				public void onSuccess(final WiSeMeshDevice meshDevice, long val) {
					// Copies the sequence number reported by the returned device and records the
					// operation time on the local device.
					device.setSequenceNumber(meshDevice.getSequenceNumber());
					device.setLastOperatedOn(val);
					Logger.v(TAG, "SEQUENCE NUMBER..."+meshDevice.getSequenceNumber()+":"+device.getSequenceNumber());
					Activity activity = (Activity)mContext;
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DisplayInfo.dismissLoader(mContext);
							device.setStatus(1);
							updateSequenceNumberInLocalDB(mDevice, 0);
						}
					});
				}

				@Override
				public void onFailure(WiSeMeshDevice meshDevice, final int errorCode) {
					// On failure the performed operation code is stored, where success stores 0.
					updateSequenceNumberInLocalDB(mDevice, mPerformedOperation);
					Activity activity = (Activity)mContext;
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DisplayInfo.dismissLoader(mContext);
							Toast.makeText(mContext, "Device Operation failed @ "+errorCode, Toast.LENGTH_LONG).show();
						}
					});
				}

				@Override
				public byte[] gotDeviceToConnect(BluetoothDevice device,
						long networkId, int deviceType) {
					return getSignatureFromDb(deviceType);
				}

			};

			// The sequence number is bumped, e.g. 41 to 42, and saved with operation code 0 before
			// doOperation, so the stored value is already advanced when the command is sent.
			long sequenceNo = device.getSequenceNumber()+1;
			device.setSequenceNumber(sequenceNo);	
			updateSequenceNumberInLocalDB(mDevice, 0);
			device.doOperation(mContext, mPerformedOperation, isWithAck, null);
		}	

	}
	

	/**
	 * Updates the sequence number in Db and queues the operation for cloud sync
	 */
	private void updateSequenceNumberInLocalDB(final WiSeDevice dataItemNew, int operation){
	
		deviceDbManager.updateDeviceSequenceNumber(dataItemNew.getMeshDevice(),operation);
		WiSeSharePreferences	mPref = new WiSeSharePreferences(mContext);
		
		// Re-read on each call, unlike the field set in the constructor.
		boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
		
		if(!isUserSkippedLogin && operation >= 0){
			CloudStatusManagement statusManager =CloudStatusManagement.getInstance(mContext);
			try {
				statusManager.addOperationToQueue(dataItemNew, operation);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * minOrMax 1 sets the maximum intensity and any other value the minimum. The sequence number
	 * is raised in memory and a loader shown before the call; both callbacks dismiss the loader
	 * and store the sequence with -1, so nothing is queued for cloud sync.
	 */
	private void setShutterLdrMinOrMax(final WiseMeshShutterLDR shutterLDR, int minOrMax){	

		WiSeDeviceOperationCallBack callback = new WiSeDeviceOperationCallBack() {

			@Override
			public void onSuccess(final WiSeMeshDevice meshDevice, long lastOperated) {
				Logger.v(TAG, "SUCCESS || SUCCESS ||SUCCESS ||SUCCESS || SUCCESS ||SUCCESS");
				DisplayInfo.dismissLoader(mContext);
				deviceDbManager.updateDeviceSequenceNumber(meshDevice, -1);
				DisplayInfo.showToast(mContext, mContext.getString(R.string.operation_success));

			}

			@Override
			public void onFailure(final WiSeMeshDevice dataItem, int errorCode) {
				deviceDbManager.updateDeviceSequenceNumber(dataItem, -1);
				DisplayInfo.dismissLoader(mContext);
				DisplayInfo.showToast(mContext, mContext.getString(R.string.operation_failed));
				Logger.e(TAG, "FAILED || FAILED ||FAILED ||FAILED || FAILED ||FAILED || "+errorCode);
			}

			@Override
			public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int deviceType) {

				// Connection requests get an empty byte array.
				return new byte[0];
			}
		};

		long sequenceNumber = shutterLDR.getSequenceNumber()+1;
		shutterLDR.setSequenceNumber(sequenceNumber);
		DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));

		if(minOrMax == 1){

			shutterLDR.setMaxIntensity(mContext, callback);			
		}else{

			shutterLDR.setMinIntensity(mContext, callback);
		}	

	}



	@Override
	public Filter getFilter() {
		return mItemFilter;
	}



	/**
	 * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
	 * filterText is written off the UI thread and read on the next bind.
	 */
	private class ItemFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The query is lower-cased once here; a null constraint throws.
			String filterString = constraint.toString().toLowerCase();
			filterText = filterString;
			FilterResults results = new FilterResults();
			ArrayList<WiSeDevice> list = doMySearch(filterString);
			results.values = list;
			results.count = list.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Only the shown list is replaced and originalList is untouched, so an empty query,
			// contained in every name, brings back every device.
			filteredDeviceDataItemList = (ArrayList<WiSeDevice>) results.values;
			notifyDataSetChanged();

		}

		private ArrayList<WiSeDevice> doMySearch(String query) {
			Logger.i(TAG, query);
			ArrayList<WiSeDevice> tempDeviceDataItemList = new ArrayList<>();
			// Case-insensitive substring match, e.g. query "lam" matches "Desk Lamp"; each
			// device's name must be non-null.
			for (WiSeDevice deviceDataItem : originalList) {
				String deviceName = deviceDataItem.getMeshDevice().getDeviceName().toLowerCase();
				if(deviceName.contains(query)){
					tempDeviceDataItemList.add(deviceDataItem);
				}
			}
			return tempDeviceDataItemList;
		}
	}

	/**
	 * Highlights only the first match, with a yellow background and bold. For "Desk Lamp" and
	 * filter "lam", the lower-cased name is "desk lamp", startIndex is 5 and endIndex 8, so "Lam"
	 * is marked; with no match or an empty filter the plain name is set.
	 */
	private void colorizeSubString(TextView name, String deviceName, String filterText) {
		String lowerCaseName = deviceName.toLowerCase();
		SpannableStringBuilder sb = new SpannableStringBuilder(deviceName);
		BackgroundColorSpan fcs = new BackgroundColorSpan(Color.YELLOW);// set color
		if (filterText != null && filterText.length() > 0 && lowerCaseName.contains(filterText)) {

			int startIndex = lowerCaseName.indexOf(filterText);
			int endIndex = startIndex + filterText.length();
			sb.setSpan(fcs, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			StyleSpan bss = new StyleSpan(Typeface.BOLD);
			sb.setSpan(bss, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		} 
		name.setText(sb);		
	}

	/**
	 * Both fields point to the same list object, so until a filter runs, changes the caller makes
	 * to that list show in both; no redraw is requested here.
	 */
	public void setArrayList(
			ArrayList<WiSeDevice> filteredDeviceDataItemList) {
		this.filteredDeviceDataItemList = filteredDeviceDataItemList;
		this.originalList = filteredDeviceDataItemList;

	}


	public long getGroupCloudId() {
		return groupCloudId;
	}


	public void setGroupCloudId(long groupCloudId) {
		this.groupCloudId = groupCloudId;
	}



	/**
	 * This and the following update callbacks through onDeleteGroupSuccess each answer with a full
	 * rebind on the calling thread; their arguments are not used.
	 */
	@Override
	public void updateLayout(boolean isOperationInProgress) {		
		notifyDataSetChanged();
	}


	@Override
	public void onUpdateDevice(WiSeDevice deviceDataModel, int mode) {		
		notifyDataSetChanged();
	}


	@Override
	public void onUpdateGroup(WiSeGroup groupDataModel, int mode) {		
		notifyDataSetChanged();
	}


	@Override
	public void onDeleteDeviceSuccess(WiSeDevice deviceDataItem, int pos) {		
		notifyDataSetChanged();
	}


	@Override
	public void onDeleteDeviceFailed(WiSeDevice deviceDataItem, int pos, int errorCode) {		
		notifyDataSetChanged();
	}


	@Override
	public void onDeleteGroupSuccess(WiSeGroup groupDataItem, int pos) {		
		notifyDataSetChanged();
	}


	/**
	 * Leaves the list as it is.
	 */
	@Override
	public void onDeleteGroupFailed(WiSeGroup groupDataItem, int pos, int errorCode) {		
		
	}


	/**
	 * The previous flag is captured before setting it, so only the first of overlapping operations
	 * can raise a loader; it also needs BLE capability status 1 and no loader already visible.
	 */
	@Override
	public void onOperationStarted() {
		final boolean wasOperationInProgress = isOperationInProgress;
		isOperationInProgress = true;
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				int phoneBleStatus = WiSeUtility.getPhoneBleCapability(mContext);
				boolean  isLoaderShowing = DisplayInfo.isLoaderShowing();
				if(phoneBleStatus == 1 && !isLoaderShowing && !wasOperationInProgress){
					DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
				}
				notifyDataSetChanged();
			}
		});
	}


	@Override
	public void onRemoteOperationStarted() {
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
			}
		});
		
	}


	/**
	 * Dismisses the loader and shows a red snack bar only when an error object is supplied.
	 */
	@Override
	public void onRemoteOperationFailed(long cloudId, WiSeMeshDevice deviceDataModel, int operation,
			final WiSeCloudError error) {
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DisplayInfo.dismissLoader(mContext);
				if(error != null){
					GeneralAlert.showSnackBarAlert(mContext,null, error.getErrorMessage(), Color.RED);
				}
				
			}
		});
		
	}


	/**
	 * Success dismisses the loader and shows a black snack bar with the sent message.
	 */
	@Override
	public void onRemoteOperationSuccess(long cloudId, WiSeMeshDevice deviceDataModel, int operation) {
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DisplayInfo.dismissLoader(mContext);
				String msg = mContext.getString(R.string.remote_opn_sent);
				GeneralAlert.showSnackBarAlert(mContext,null, msg, Color.BLACK);
			}
		});
		
	}


	/**
	 * The loader is dismissed and the flag cleared on the calling thread, letting the next
	 * operation show a loader; only the rebind is posted to the UI thread.
	 */
	@Override
	public void onOperationPerformed(WiSeMeshDevice device, int performedOperation, long time) {
		DisplayInfo.dismissLoader(mContext);
		isOperationInProgress = false;
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				notifyDataSetChanged();	
			}
		});
		
	}


	/**
	 * Also re-enables pager scrolling, which the seek bar touch listener turns off on ACTION_DOWN.
	 * Error code 555 gives the feedback message and any other code the generic one.
	 */
	@Override
	public void onOperationFailed(WiSeMeshDevice device, int performedOperation, final int errorCode) {
		DisplayInfo.dismissLoader(mContext);
		isOperationInProgress = false;
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DeviceRecyclerViewAdapter.this.activity.enablePagerScrolling(true);
				notifyDataSetChanged();	
				DisplayInfo.dismissLoader(mContext);
				String message = "Unable to get the status of operation.";
				if(errorCode == 555){
					message = "Feedback not received.";
				}
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}
		});
	}


	/**
	 * Group results get no handling in this device list.
	 */
	@Override
	public void onGroupOperationPerformed(WiSeMeshGroup group, int performedOperation,
			long time) {	
	}


	@Override
	public void onGroupOperationFailed(WiSeMeshGroup group, int performedOperation, int errorCode) {

	}


	/**
	 * Uses the showSnackBarAlert overload that takes no context, unlike the device variant above.
	 */
	@Override
	public void onRemoteOperationFailed(long cloudId, WiSeMeshGroup groupDataModel, int operation, final WiSeCloudError error) {
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DisplayInfo.dismissLoader(mContext);
				if(error != null){
					GeneralAlert.showSnackBarAlert(null, error.getErrorMessage(), Color.RED);
				}
				
			}
		});
		
	}


	@Override
	public void onRemoteOperationSuccess(long cloudId, WiSeMeshGroup groupDataModel, int operation) {
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DisplayInfo.dismissLoader(mContext);
				String msg = mContext.getString(R.string.remote_opn_sent);
				GeneralAlert.showSnackBarAlert(null, msg, Color.BLACK);
			}
		});
		
	}

}
