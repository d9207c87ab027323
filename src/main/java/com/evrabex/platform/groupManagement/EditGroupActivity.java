/*
 * Lets the user rename a stored group and pick a new icon, then sends the change to the cloud
 * layer. onCreate loads the group named by the "groupCloudId" extra from the local database, fills
 * the name field and preselects the group's icon in a GridViewAdapter, whose callback keeps
 * mIconId current. The save menu item validates the name and works out what changed. editGroup
 * then passes the updated group to CloudGroupInteractor, with this activity as its
 * GroupPresenter.View. Results come back through onGroupEdited, onGroupActionFailure and
 * onOfflineAction. FLAG blocks further saves from the moment a save starts until one of these
 * paths resets it.
 */
package com.evrabex.platform.groupManagement;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.databaseManagement.DbMethodsNew;
import com.evrabex.platform.groupManagement.cloud.CloudGroupInteractor;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiseNetworkInfo;

import java.util.ArrayList;

public class EditGroupActivity extends BaseActivity implements GroupPresenter.View {

    String TAG = "EditGroupActivity";

    /**
     * Name input; initialiseUI clears it and onCreate fills it with the stored name.
     */
    EditText et_groupName;

    GridView mGridIcons;
    CoordinatorLayout mCoordinatorLayout;
    GridViewAdapter mAdapter;
    Button  btn;

    Context mContext;

    /**
     * Icon id currently chosen: it starts as the stored id and is replaced by the grid callback on
     * each tap.
     */
    int mIconId ;

    String mGroupName;

    WiSeGroup mGroupDataItem;

    WiSeSharePreferences pref;

    /**
     * Cloud id passed in the intent; 0 means the extra was missing.
     */
    long groupCloudId;


    boolean isUserSkipedLogin;

    /**
     * Cloud id of the group being edited; its sign decides whether an offline save is queued as an
     * add or an edit.
     */
    long mGroupLongId;

    /**
     * callback
     */
    IconSelectionCallBack iconSelectionCallBack = new IconSelectionCallBack() {
        // Receives the value from StaticValues.GROUP_ICONS_ID for the tapped cell, not the grid
        // position.
        @Override
        public void selectedIconId(int iconId) {
            mIconId = iconId;
            Logger.i(TAG,"GroupIconId >>"+mIconId);
        }
    };

    /**
     * Name and icon as loaded, compared with the current ones on save to detect edits.
     */
    String mIntentGroupName;

    int mIntentIconId;


    /**
     * True while a save may start; set false when editGroup or a progress display begins, and true
     * again after success, failure, an alert or a cancelled offline prompt.
     */
    boolean FLAG = true;
    DbMethodsNew db;

    CloudGroupInteractor mGroupInteractor = new CloudGroupInteractor();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        setUpToolBar(getString(R.string.edit_group_screen));

        initialiseUI();
        mContext = EditGroupActivity.this;
        db = new DbMethodsNew(mContext);
        mAdapter = new GridViewAdapter(EditGroupActivity.this, iconSelectionCallBack);
        mGridIcons.setAdapter(mAdapter);

        // A missing extra yields 0, which closes the screen.
        groupCloudId = getIntent().getLongExtra("groupCloudId", 0);

        if (groupCloudId == 0) {
            finish();
        }

        // The loaded group is the working copy used by the rest of onCreate and by editGroup.
        mGroupDataItem = new WiSeGroupDbManager(mContext).getGroup(groupCloudId);

        Logger.d(TAG,mGroupDataItem.toString() + ">>>>>" + mGroupDataItem.getGroupCloudId()
                + ">>>> Icon Id:::" + mGroupDataItem.getGroupIconId() + ":"+ mGroupDataItem.getMeshGroup().getGroupShortId() + ":");

        mIntentGroupName = mGroupDataItem.getMeshGroup().getGroupName();
        mGroupLongId = mGroupDataItem.getGroupCloudId();

         mIconId = mGroupDataItem.getGroupIconId();
         mIntentIconId = mIconId;

        // The field was emptied in initialiseUI, so appending leaves exactly the stored name; the
        // watcher is attached afterwards, so this prefill is not trimmed.
        et_groupName.append(mIntentGroupName);
        et_groupName.addTextChangedListener(new TextWatcher(){


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Removes leading blanks as they are typed, e.g. " Hall" becomes "Hall"; in that case
            // trim also drops trailing blanks. Calling setText fires this watcher again, but the
            // trimmed text no longer starts with a space, so it stops after one pass.
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().startsWith(" ")){
                    et_groupName.setText(s.toString().trim());
                }
            }
        });

        // Turns the stored icon id into a grid position: 10 maps to 0, ids above 10 shift down by
        // one, and smaller ids are used unchanged. For example, id 12 selects position 11 and id 3
        // selects position 3.
        int iconPosition = mIconId;

        if(iconPosition == 10){
            iconPosition = 0;
        }

        if(iconPosition > 10){
            iconPosition--;
        }

        mAdapter.setSelectedPosition(iconPosition);



    }

    /**
     * Reloads the group from the database by short id and sub-organisation id so the edit applies
     * to the stored row, writes the trimmed name and chosen icon into it, and hands it to the
     * interactor.
     */
    public void editGroup(){

        pref = new WiSeSharePreferences(EditGroupActivity.this);
        mGroupName = et_groupName.getText().toString().trim();

        mGroupDataItem =  new WiSeGroupDbManager(mContext).getGroupInfo(mGroupDataItem.getMeshGroup().getGroupShortId(),mGroupDataItem.getSubOrgId());
        mGroupLongId = mGroupDataItem.getGroupCloudId();

        // Cleared before the request so repeated taps on save are ignored until a callback sets it
        // back.
        FLAG = false;
        mGroupDataItem.getMeshGroup().setGroupName(mGroupName);
        mGroupDataItem.setGroupIconId(mIconId);
        CloudOrganizationInteractor mOrganizationInteractor =new CloudOrganizationInteractor(EditGroupActivity.this);
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();

        // Only a sub-organisation with a positive cloud id is stamped on the group; otherwise the
        // group keeps the id it was loaded with.
        if(subOrganization != null && subOrganization.getSubOrgCloudId() > 0){
            long subOrgId = subOrganization.getSubOrgCloudId();

            mGroupDataItem.setSubOrgId(subOrgId);

            int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
            long networkId = WiSeConnectUtils.getInstance(mContext).getNetworkId();
            byte[] netWorkKey  = WiSeConnectUtils.getInstance(mContext).getNetworkKey();

            WiseNetworkInfo info = new WiseNetworkInfo(networkId,netWorkKey,sourceID);

        }

        // The outcome arrives through the GroupPresenter.View callbacks further down.
        mGroupInteractor.editGroup(mGroupDataItem, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.update_group, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Validation runs before the menu item is checked. A null status means the trimmed name is
        // acceptable; otherwise status is the message shown on the field.
        InputValidatorNew inputValidator = new InputValidatorNew(mContext);
        String status = inputValidator.validateGroupName(et_groupName.getText().toString().trim());

        if(status == null){
            switch (item.getItemId()){
                case R.id.saveEditGroup:

                    if(FLAG){
                        String currentGroupName = et_groupName.getText().toString().trim();

                        // A changed name must not already exist and must not be empty before
                        // editGroup runs. With the name unchanged, a different icon alone is
                        // enough to save. If neither changed, a toast reports that nothing was
                        // edited and the screen closes without any request.
                        if(!mIntentGroupName.equals(currentGroupName)){
                            if (!isGroupNameExists(currentGroupName)) {
                                if (!(TextUtils.isEmpty(currentGroupName))) {
                                    editGroup();

                                } else {
                                    et_groupName.setError("Enter a valid Group Name!");
                                }

                            }else{
                                et_groupName.setError("Group Name already Exists!");
                            }
                        }else{
                            if(mIconId != mIntentIconId){
                                editGroup();
                            }else{
                                FLAG = true;
                                DisplayInfo.showToast(mContext,getString(R.string.nothing_edited));
                                finish();
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }else{
            et_groupName.setError(status);
            et_groupName.setFocusable(true);
            et_groupName.requestFocus();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses the loader and shows msg in a snackbar restyled with the app background and
     * primary text colour. setDuration(5000) replaces the LENGTH_LONG given to make, and setText
     * replaces the placeholder text.
     */
    private void apiCallFailed(String msg) {
        View.OnClickListener mOnClickListenr = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        DisplayInfo.dismissLoader(this);

        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, "WiSe App Snack Bar", Snackbar.LENGTH_LONG).setAction(getString(R.string.retry), mOnClickListenr);
        snackbar.setDuration(5000);
        snackbar.setActionTextColor(Color.RED);
        snackbar.setText(msg);

        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundResource(R.drawable.snackbar_bg);
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.color_primary));
        snackbar.show();

    }


    /**
     * Must run after setContentView and before onCreate sets the grid adapter, since both use the
     * views found here.
     */
    public void initialiseUI() {
        et_groupName = findViewById(R.id.editTextGpname);
        et_groupName.setText("");
        mGridIcons = findViewById(R.id.grid_icons);
        mCoordinatorLayout = findViewById(R.id.editGroupCordinatorLayout);
    }

    /**
     * this method is to check the group availability
     */
    private boolean isGroupNameExists(String grpName) {
        // Checks the name against the groups in the local database only.
        WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
        return wiSeGroupDbManager.checkGroupNameExists(grpName);
    }

    /**
     * hides the soft keyboard when touching outside the focused EditText
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatching, so the keyboard is hidden only when an EditText
        // already had focus as the touch arrived.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Raw screen coordinates minus the view's on-screen origin give a point inside the
            // view, and adding getLeft and getTop moves it into the same space as the view bounds.
            // For example, with the view at screen x 100 and left 20, a raw x of 90 gives 10,
            // which is left of 20, so the touch counts as outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Only a finger lift outside the field closes the keyboard, so a drag that ends inside
            // it leaves the keyboard open.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return ret;
    }

    @Override
    public void onNewGroupCreated(ArrayList<WiSeGroup> groups) {

    }

    @Override
    public void onGroupEdited(ArrayList<WiSeGroup> groups) {

    }

    @Override
    public void onGroupDeleted(ArrayList<WiSeGroup> groups) {

    }

    @Override
    public void onNewGroupCreated(WiSeGroup groups) {

    }

    /**
     * runOnUiThread lets the interactor call this from any thread; the save lock is released,
     * success is shown and the screen closes.
     */
    @Override
    public void onGroupEdited(WiSeGroup groups) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FLAG = true;
                String msg = getString(R.string.group_updation_success);
                Snackbar.make(mCoordinatorLayout, msg, Snackbar.LENGTH_LONG).show();
                finish();
            }
        });

    }

    @Override
    public void onGroupDeleted(WiSeGroup groups) {

    }

    /**
     * Releases the save lock so the user can try again; a null message shows nothing.
     */
    @Override
    public void onGroupActionFailure(int errorCode, final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FLAG = true;
                if (errorMessage != null) {
                    apiCallFailed(errorMessage);
                }
            }
        });
    }

    /**
     * Asks the user whether to keep the change offline. On acceptance, the group is marked
     * unsynced and queued as an add for a negative cloud id or as an edit for a positive one; a
     * zero id leaves the priority unchanged. The current name and icon are then stored locally and
     * the screen closes. Cancelling only re-enables save.
     */
    @Override
    public void onOfflineAction(final WiSeGroup groups) {
        OfflineActionListener offlineActionListener = new OfflineActionListener() {
            @Override
            public void onOfflineActionSelected() {
                if (mGroupLongId < 0) {
                    // does not have group longid
                    groups.setCloudSyncStatus(0); // not syced with server
                    groups.setOfflinePriority(StaticValues.ApiPriorities.PRIORITY_ADD_GROUP);

                } else if (mGroupLongId > 0) {
                    groups.setCloudSyncStatus(0); // not syced with server
                    groups.setOfflinePriority(StaticValues.ApiPriorities.PRIORITY_EDIT_GROUP);

                }

                groups.setGroupIconId(mIconId);
                groups.getMeshGroup().setGroupName(et_groupName.getText().toString().trim());
                groups.setGroupLongId(mGroupLongId);
                mGroupInteractor.updateGroupToDb(groups);
                finish();

            }

            @Override
            public void onOfflineActionCanceled() {
                FLAG = true;
            }
        };
        showOfflineHandlingAlert(EditGroupActivity.this, offlineActionListener);

    }

    @Override
    public void OnFailure(int errorCode, String errorMessage) {}

    @Override
    public void onNetWorkFailure(String errorMessage) {}

    /**
     * Showing progress also locks save, and showing an alert unlocks it.
     */
    @Override
    public void OnShowProgress(String message) {
        DisplayInfo.showLoader(mContext, message);
        FLAG = false;
    }

    @Override
    public void OnShowAlert(String message) {
        GeneralAlert.showAlert(mContext, message);
        FLAG = true;
    }

    @Override
    public void onDismissLoader() {
        DisplayInfo.dismissLoader(mContext);
    }
}
