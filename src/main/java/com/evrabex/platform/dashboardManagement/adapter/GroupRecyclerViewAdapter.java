/*
 * Binds group records to recycler cards that show the group name, an icon or a check mark when
 * selected, on/off switches and an overflow menu; the row at position 0 never gets switches or a
 * working menu. Tapping on or off sends the operation over Bluetooth through BleOperator when the
 * stored bridge flag is 1, with a callback that sets the group's status, stores its sequence
 * number in the local database and may sync it to the cloud; otherwise the operation goes through
 * RemoteOperations with no callback. The menu selects, deselects, edits, opens info for or deletes
 * a group, and deletion asks for confirmation before DeleteManager runs and the row is dropped
 * from the list. The list object is shared with the caller, and setDataArrayList swaps it without
 * refreshing the view.
 */
package com.evrabex.platform.dashboardManagement.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.adapter.holder.GroupCardViewHolder;
import com.evrabex.platform.dashboardManagement.dashboardNew.DeviceListingActivity;
import com.evrabex.platform.dashboardManagement.menuMangement.DeleteManager;
import com.evrabex.platform.databaseManagement.DbMethodsNew;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.groupManagement.EditGroupActivity;
import com.evrabex.platform.groupManagement.GroupInfoActivity;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.offlineSupport.DeleteItemListener;
import com.evrabex.platform.offlineSupport.OfflineError;
import com.evrabex.platform.operationManagement.bleOperationManagement.BleOperator;
import com.evrabex.platform.operationManagement.cloudSyncManagement.SyncOperationsToCloud;
import com.evrabex.platform.operationManagement.remoteOperationManagement.RemoteOperations;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.platform.views.GroupViewHolder;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationInteractor;
import com.evrabex.wiseconnect.group.WiSeGroupOperationCallBack;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;

import java.util.ArrayList;

import org.json.JSONException;

public class GroupRecyclerViewAdapter extends RecyclerView.Adapter<GroupCardViewHolder> {

    private static final String TAG = "GroupRecyclerViewAdapter";

    private static final int ITEM_SELECT = 0;
    private static final int ITEM_DESELECT = 1;
    private static final int ITEM_EDIT = 2;
    private static final int ITEM_DELETE = 3;
    private static final int ITEM_MORE_OPTIONS = 7;

    ArrayList<WiSeGroup> mGroupDataItemList;
    Context mContext;
    DbMethodsNew mDB;

    WiSeSharePreferences mPref;
    /**
     * Read once when the adapter is built; 1 selects the Bluetooth path and shows the delete
     * option, and a later change to the preference is not seen by this adapter.
     */
    int isBridge;
    /**
     * Shared by every row and overwritten on each on/off tap; the per-row copy in
     * setOnGroupClickListener is what the callback reads.
     */
    int mPerformedOperation = -1;

    public static final String WISE_BUNDLE_KEY = "wiseBundleKey";

    RemoteOperations mRemoteOperations;
    BleOperator mOperation;

    public GroupRecyclerViewAdapter(Context mContext, ArrayList<WiSeGroup> groups) {
        this.mContext = mContext;
        this.mGroupDataItemList = groups;
        mDB = new DbMethodsNew(mContext);
        mPref = new WiSeSharePreferences(mContext);
        isBridge = mPref.getIntegerPrefValue("bridge_info");
        mRemoteOperations = new RemoteOperations(mContext);
        mOperation = new BleOperator(mContext);
    }

    @Override
    public GroupCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout's layout_ attributes are not applied
        // from the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item_card_view, null);
        return new GroupCardViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(GroupCardViewHolder groupCardViewHolder, int i) {
        GroupViewHolder holder = groupCardViewHolder.getGroupViewHolder();
        WiSeGroup mGroup = mGroupDataItemList.get(i);
        // The device count is read from the database on every bind; an empty group hides the
        // switch area entirely.
        if (getSizeOfChild( mGroup ) == 0) {
            holder.ll_switch.setVisibility( View.GONE ); //Switches will not appear if no devices in group...
        } else {
            WiSeDeviceDbManager mDeviceDbMgr = new WiSeDeviceDbManager( mContext );
            boolean hasOperateableDevices = mDeviceDbMgr.groupHasOperableDevices( mGroup.getGroupCloudId() );
            // Position 0 never shows switches, and neither does a group whose devices are not
            // operable according to WiSeDeviceDbManager.
            if( i == 0 || !hasOperateableDevices ) {
                holder.ll_switch.setVisibility( View.GONE );
            } else {
                holder.tv_off.setVisibility( View.VISIBLE );
                holder.tv_on.setVisibility( View.VISIBLE );
                holder.ll_switch.setVisibility( View.VISIBLE ); // Switches will be displayed if devices in group...
            }
        }

        // The menu icon is hidden on position 0, matching createMenuForGroup, which reveals no
        // items for that position.
        if(i == 0 ){
            holder.iv_menu.setVisibility( View.GONE );
        } else {
            holder.iv_menu.setVisibility( View.VISIBLE );
        }
        holder.groupName.setText( mGroup.getMeshGroup().getGroupName() );
        // The count text and background are reset on every bind so a recycled card does not keep
        // another group's values; colour 0 is fully transparent.
        holder.num_devices.setText( "" );
        holder.rl_main.setBackgroundColor( 0 );

        if (mGroup.isSelected()) {
            holder.iv_icon.setImageResource( R.drawable.check_mark );
        } else {
            DisplayViews.setUpGroupIcon( holder.iv_icon,mGroup.getGroupIconId() );
        }

        // Listeners are rebuilt on each bind so they capture the group and position of the row now
        // shown.
        setOnGroupClickListener( mGroup,holder,i );
    }

    private int getSizeOfChild(WiSeGroup dataItem) {
        WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
        return wiSeGroupDbManager.getDeviceCount(dataItem.getGroupCloudId());
    }

    @Override
    public int getItemCount() {
        // The list must not be null here, unlike the archive adapter's count.
        return mGroupDataItemList.size();
    }

    /**
     * Builds one SDK callback and one click listener per bound row; the one-element array lets
     * both anonymous classes share and update the row's last operation.
     */
    private void setOnGroupClickListener( final WiSeGroup mGroup, GroupViewHolder holder, final int position ) {
        final int[] mGroupOperation = { -1 }; // last on/off operation tapped for this row's group
        // Only the Bluetooth path receives this callback; the remote path passes null, so loader
        // dismissal and the database update here happen for Bluetooth operations only.
        final WiSeGroupOperationCallBack mGroupOperationCallBack = new WiSeGroupOperationCallBack() {
            @Override
            public void onSuccess( final WiSeMeshGroup groupFromSdk, long notificationID ) {
                ((Activity)mContext).runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        // Code 10 is the "on" operation and 11 is "off", as set in onClick.
                        // mGroupOperation holds the operation last tapped for this group only.
                        int state = 0; // 1 if the group was switched on, otherwise 0
                        if (mGroupOperation[0] == WiSeWidgetOperationInteractor.OPERATION_GROUP_ON) {
                            state = 1;
                        }
                        mGroup.getMeshGroup().setStatus( state );
                        updateSequenceNumberInLocalDBForGroup( mGroup , mGroupOperation[0] );
                    }
                } );
                // Copies the SDK's sequence number onto the cached mesh group; this runs on the
                // callback's thread, outside the runnable posted above.
                mGroup.getMeshGroup().setSequenceNumber( groupFromSdk.getSequenceNumber() );
            }

            @Override

            public void onFailure( final WiSeMeshGroup groupFromSdk, final int errorCode ) {
                ((Activity)mContext).runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        // The raw SDK error code is appended so the failure can be told apart in
                        // the toast.
                        Toast.makeText( mContext, "Group Operation failed @ " + errorCode, Toast.LENGTH_LONG ).show();
                    }
                } );
                // A failure with no group from the SDK skips the database and cloud update; with a
                // group, the tapped operation is still recorded.
                if(groupFromSdk!=null){
                    updateSequenceNumberInLocalDBForGroup( mGroup , mGroupOperation[0] );
                }

            }

            @Override
            public byte[] gotDeviceToConnect( BluetoothDevice bluetoothDevice, long notificationID, int deviceID ){
                // When the SDK asks to connect to a device, the signature stored for that device
                // id is returned to it.
                return getSignatureFromDb( deviceID );
            }
        };

        View.OnClickListener groupClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves all four views, so the view id picks the action.
                switch (v.getId()) {

                    case R.id.iv_menu: //Menu to select,Deselect,Edit,Delete
                        createMenuForGroup( v ,mGroup,position );
                        break;


                    case R.id.rl_grid_main: //Opens the device listing for this group
                        Intent intentMoreOption = new Intent( mContext, DeviceListingActivity.class );
                        // Only the adapter position is passed, so the receiving screen must
                        // resolve it against the same group ordering.
                        intentMoreOption.putExtra( "groupPosition",position );
                        mContext.startActivity( intentMoreOption );
                        break;

                    case R.id.tv_off:
                        mPerformedOperation = WiSeWidgetOperationInteractor.OPERATION_GROUP_OFF;
                        // The row's own copy is what the callback compares against to decide the
                        // new status.
                        mGroupOperation[0] = mPerformedOperation;
                        // Bridge mode 1 operates over Bluetooth and gets a result callback; any
                        // other value sends the operation remotely with no callback.
                        if (isBridge == 1){
                            mOperation.operateWiSeGroup( mGroup.getGroupCloudId(),mGroup.getMeshGroup(),mPerformedOperation,mGroupOperationCallBack );
                        }else {
                            mRemoteOperations.performGroupOperation( mGroup.getGroupCloudId(),mGroup.getMeshGroup(),mPerformedOperation,null );
                        }
                        break;

                    case R.id.tv_on:
                        mPerformedOperation = WiSeWidgetOperationInteractor.OPERATION_GROUP_ON;
                        mGroupOperation[0] = mPerformedOperation;
                        if(isBridge == 1){
                            mOperation.operateWiSeGroup( mGroup.getGroupCloudId(),mGroup.getMeshGroup(),mPerformedOperation,mGroupOperationCallBack );
                        }else {
                            mRemoteOperations.performGroupOperation( mGroup.getGroupCloudId(),mGroup.getMeshGroup(),mPerformedOperation,null );
                        }
                        break;

                    default:
                        // Any other clicked view id is only logged.
                        Logger.e( TAG,"ID MISMATCH" );
                }
            }
        };
        // All four views share the listener above, so each has to keep one of the ids the switch
        // checks.
        holder.tv_on.setOnClickListener( groupClickListener );
        holder.tv_off.setOnClickListener( groupClickListener );
        holder.rl_main.setOnClickListener( groupClickListener );
        holder.iv_menu.setOnClickListener( groupClickListener );
    }

    /**
     * For positions above 0, reveals select or deselect when the group has devices, delete in
     * bridge mode, and always edit and more options; position 0 keeps the menu resource's own
     * visibility.
     */
    private void createMenuForGroup(final View v, final WiSeGroup groupDataItem, final int i) {

        PopupMenu popupMenu = new PopupMenu( mContext,v );
        popupMenu.getMenuInflater().inflate( R.menu.group_context_menu,popupMenu.getMenu() );

        Menu menu = popupMenu.getMenu();
        if (i > 0) {
            // This uses the count held on the group object, not the database count that bind used
            // to show or hide the switches.
            if(groupDataItem.getDeviceCount() > 0) {// Select and Deselect option will only display if group contains devices..
                if (!groupDataItem.isSelected()) {
                    menu.findItem( R.id.group_select ).setVisible( true );
                } else {
                    menu.findItem( R.id.group_deselect ).setVisible( true );
                }
            }
            /**
             * Delete option is only shown in bridge mode.
             */
            if(isBridge == 1){
                menu.findItem( R.id.group_delete ).setVisible( true );
            }
            menu.findItem( R.id.group_edit ).setVisible( true );
            menu.findItem( R.id.group_more_option ).setVisible( true );
        }

        popupMenu.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true for every item, so the popup treats each click as handled.
                switch (item.getItemId()) {
                    case R.id.group_select:
                        // Select looks the group up by index in the current list, while deselect
                        // uses the captured object; they match while the list keeps its order.
                        mGroupDataItemList.get( i ).setSelected( true );
                        Logger.d( TAG,"No. of devices in a group..." + mGroupDataItemList.get( i ).getDeviceCount() );
                        notifyDataSetChanged();
                        break;

                    case R.id.group_deselect:
                        groupDataItem.setSelected( false );
                        notifyDataSetChanged();
                        break;

                    case R.id.group_edit:
                        Intent editGroupIntent = new Intent( mContext, EditGroupActivity.class );
                        // The group is put into the intent as an extra, so it must be Serializable
                        // or Parcelable for putExtra to accept it.
                        editGroupIntent.putExtra( "group",groupDataItem );
                        mContext.startActivity( editGroupIntent );
                        break;

                    case R.id.group_more_option:
                        Bundle bundle = new Bundle();

                        Intent intentGroupInfo = new Intent( mContext,GroupInfoActivity.class );
                        intentGroupInfo.putExtra( "group",groupDataItem );
                        mContext.startActivity( intentGroupInfo );
                        break;

                    case R.id.group_delete:
                        showAlertForDeleteGroup( groupDataItem );
                        break;
                }
                return true;
            }
        } );
        popupMenu.show();
    }

    /**
     * Reads the stored signature for a device id with a fresh database manager on each call.
     */
    private byte[] getSignatureFromDb( int deviceID ) {
        WiSeDeviceDbManager wiSeDeviceDbManager = new WiSeDeviceDbManager(mContext);
        return wiSeDeviceDbManager.getSignature(deviceID);
    }

    /**
     * Writes the sequence number to the local database first, then syncs to the cloud unless the
     * user skipped login; the -1 a row starts with is never synced.
     */
    private void updateSequenceNumberInLocalDBForGroup( WiSeGroup grp, int operationIntValue ){
        WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
        wiSeGroupDbManager.updateSequenceNumber( grp.getGroupCloudId(),grp.getMeshGroup(),operationIntValue );

        WiSeSharePreferences sharePreferences = new WiSeSharePreferences(mContext);
        boolean isUserSkippedLogin = sharePreferences.getBooleanPrefValue( "is_skipped_log_in" );

        if(isUserSkippedLogin){
            // If user has skipped login, do not sync it to cloud
            return;
        }

        if(operationIntValue >= 0) {    // Negative operation values are not synced
            SyncOperationsToCloud serverSync = new SyncOperationsToCloud(mContext);
            try {
                // A JSON failure is only printed; the local database update above has already
                // happened and is not rolled back.
                serverSync.updateGroupOperationToServer(grp, operationIntValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a confirmation dialog; only its delete button starts DeleteManager.deleteGroup, and
     * the listener decides whether the row is removed or only refreshed.
     */
    public void showAlertForDeleteGroup( final WiSeGroup groupDataItem ){
        final DeleteManager delete = new DeleteManager( mContext );

        AlertDialog.Builder alertDialog = new AlertDialog.Builder( mContext );
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose one of
        // the two buttons.
        alertDialog.setCancelable( false );
        alertDialog.setMessage(mContext.getString(R.string.delete_group_alert_msg));
        alertDialog.setTitle( mContext.getString(R.string.delete) );
        alertDialog.setPositiveButton( R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                DeleteItemListener deleteItemListener = new DeleteItemListener() {
                    @Override
                    public void onDeleteGroupItemSuccess( WiSeGroup groupDataItemNew, int deletionMode ) {
                        // Deletion modes 2 and 3 remove the row by the group's cloud id; any other
                        // mode only redraws the list, leaving the row in place.
                        if(deletionMode == 2||deletionMode == 3){
                            deleteGroupFromArrayList( groupDataItem.getGroupCloudId() );
                        }else {
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onDeleteGroupItemFailed( WiSeGroup groupDataItemNew, int deletionMode, OfflineError error ){
                        // Failure closes any loader and shows the localized failure message; the
                        // list is left unchanged.
                        DisplayInfo.dismissLoader(mContext);
                        String msg = mContext.getString(R.string.group_deletion_failed);
                        DisplayInfo.showToast(mContext,msg);
                    }

                    @Override
                    public void onDeleteDeviceItemSuccess( WiSeDevice deviceDataItemNew, int deletionMode ) {

                    }

                    @Override
                    public void onDeleteDeviceItemFailed( WiSeDevice deviceDataItemNew, int deletionMode, OfflineError error ) {

                    }
                };
                delete.deleteGroup( groupDataItem,deleteItemListener );

            }
        } );
        alertDialog.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                dialog.dismiss();
            }
        } );
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Removes the first group with a matching cloud id on the UI thread and stops; if no id
     * matches, the list and the view are left as they were.
     */
    private void deleteGroupFromArrayList(final long groupLongId ){
        ((Activity)mContext).runOnUiThread( new Runnable() {
            @Override
            public void run() {
                for( int i = 0;i<mGroupDataItemList.size();i++ ){
                    if(mGroupDataItemList.get( i ).getGroupCloudId() == groupLongId){
                        mGroupDataItemList.remove( i );
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        } );

    }
    /**
     * Replaces the list reference without notifying, so the caller must refresh the adapter
     * afterwards for the change to show.
     */
    public void setDataArrayList(ArrayList<WiSeGroup> dataArrayList) {
        this.mGroupDataItemList = dataArrayList;
    }
}
