/*
 * Lets the user name a new group and pick an icon, then builds a mesh group with default light
 * settings and hands it to CloudGroupInteractor. onCreate reads optional sub-organization extras,
 * and checkMaxLimit closes the screen when that sub-organization already holds more than 4000
 * groups. Saving validates the trimmed name, rejects duplicates and "Default Group", then addGroup
 * picks a free random group id and network info chosen by login status. The interactor answers
 * through the GroupPresenter.View callbacks, which toggle FLAG to block repeat saves, show or
 * dismiss progress, offer a retry snackbar on failure, or offer to store the group locally when
 * offline.
 */
package com.evrabex.platform.groupManagement;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.databaseManagement.TableGroup;
import com.evrabex.platform.groupManagement.cloud.CloudGroupInteractor;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;

import java.util.ArrayList;
import java.util.Random;

/**
 * This is the activity to provide support to create new groups in the App.
 */


public class AddGroupActivity extends BaseActivity implements GroupPresenter.View{

    GridViewAdapter mAdapter;
    EditText et_groupName;
    GridView mGridIcons;
    WiSeSharePreferences pref;
    Context mContext;
    ProgressDialog pDialog;
    final String TAG = AddGroupActivity.class.getSimpleName();
    CoordinatorLayout mAddGroupCordinatorLayout;
    /**
     * Holds the id from the latest generateGroupID call; it stays -1 until addGroup runs and is -1
     * again when no id is free.
     */
    int mobileGroupId = -1;
    /**
     * Cleared by OnShowProgress and set back to true on success, failure, alert or offline save;
     * onOptionsItemSelected only calls addGroup while it is true, and the save item's enabled
     * state is read from it when the menu is built.
     */
    boolean FLAG = true;
    /**
     * Starts at 10 and is replaced by whatever id the icon grid reports through
     * iconSelectionCallBack; it is passed to the WiSeGroup built in addGroup.
     */
    int mIconId = 10;
    /**
     * -1 means no sub-organization was passed in, so checkMaxLimit and addGroup fall back to the
     * last sub-organization's cloud id.
     */
    long subOrganizationId = -1;
    /**
     * Used as the network id only when the user is not logged in and no last sub-organization
     * exists.
     */
    long subOrganizationNetworkId = -1;


    /**
     * Given to GridViewAdapter in InitialiseUI, so a tap on an icon updates mIconId.
     */
    IconSelectionCallBack iconSelectionCallBack = new IconSelectionCallBack() {

        @Override
        public void selectedIconId(int iconId) {
            mIconId = iconId;
            Logger.i(TAG, "GroupIconId >>" + mIconId);
        }
    };

    /**
     * One interactor is shared by the group-count check, the add request and the offline database
     * insert.
     */
    CloudGroupInteractor mGroupInteractor = new CloudGroupInteractor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_group);
        setUpToolBar(getString(R.string.add_group_screen));

        // Creates the adapter and looks up the views, so it must run after setContentView and
        // before mAdapter or mGridIcons are used.
        InitialiseUI();

        Toolbar toolbar = getToolBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Marks the first grid cell as selected; mIconId keeps its initial value until the
        // callback fires.
        mAdapter.setSelectedPosition(0);
        // Must be set before checkMaxLimit, which uses mContext for its toast.
        mContext = this;
        mGridIcons.setAdapter(mAdapter);

        // A bundle without these keys makes getLong return 0, not -1, so the fallback to the last
        // sub-organization applies only when no extras at all are passed.
        if (getIntent().getExtras() != null) {
            subOrganizationId = getIntent().getExtras().getLong("subOrgId");
            subOrganizationNetworkId = getIntent().getExtras().getLong("subOrgNetworkId");

            Logger.i(TAG , "DEVLOG>>>>> SUB ORG IN ADD GROUP "+subOrganizationId+"::"+subOrganizationNetworkId);
        }

        // Runs after the extras are read so the count targets the passed sub-organization; if it
        // calls finish(), onCreate still goes on to attach the text watcher.
        checkMaxLimit();

        //Remove the starting space and getting trimmed from the name.
        et_groupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading space makes the whole text trimmed and set back, e.g. " Kitchen"
                // becomes "Kitchen"; the nested afterTextChanged from setText sees no leading
                // space, so the loop ends.
                if (s.toString().startsWith(" ")) {
                    et_groupName.setText(s.toString().trim());
                }
            }
        });
    }

    /**
     * To maintain max limit of groups
     */
    private void  checkMaxLimit(){
        // Stays -1 when no id was passed and no last sub-organization with a positive cloud id
        // exists; the count is then requested for -1.
        long tempSubOrgId=  -1;
        CloudOrganizationInteractor mOrganizationInteractor =
                new CloudOrganizationInteractor(this);
        if (subOrganizationId == -1){
            //add to the default organisation
            WiSeCloudSubOrganization mDefaultSubOrg =
                    mOrganizationInteractor.getLastSubOrganization();
            if(mDefaultSubOrg != null){
                if (mDefaultSubOrg.getSubOrgCloudId() > 0) {
                    tempSubOrgId = mDefaultSubOrg.getSubOrgCloudId();
                }
            }
        }else{
            tempSubOrgId = subOrganizationId;
        }


        int mGroupCount = mGroupInteractor.getGroupUnderOrganization(tempSubOrgId);

        // The test is strict: a count of 4000 lets the screen stay open, 4001 closes it.
        if(mGroupCount > 4000 ){
            DisplayInfo.showToast(mContext , "" +
                    getString(R.string.msg_maxGroupReached));
            finish();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_group, menu);
        // The enabled state is taken from FLAG at the moment the menu is built.
        menu.findItem(R.id.saveNewGroup).setEnabled(FLAG);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The name lookup and validator are prepared for any menu item, before the switch checks
        // which one was chosen.
        String gpname = et_groupName.getText().toString().trim();
        WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
        boolean isGroupNameExists = wiSeGroupDbManager.checkGroupNameExists(gpname);
        InputValidatorNew inputValidator = new InputValidatorNew(mContext);
        String status;
        switch (item.getItemId()) {
            case R.id.saveNewGroup:
                // A null result means the name passed validation; any other value is the message
                // shown as the field error.
                status = inputValidator.validateGroupName(gpname);
                //Checking group name is validated from InputValidator.
                if (status == null) {
                    //Checking group name is in Group DB.
                    if (!isGroupNameExists) {
                        // Checked only after validation and the database duplicate test; the
                        // comparison ignores case, so "default group" is refused as well.
                        if(gpname.equalsIgnoreCase("Default Group")){
                            et_groupName.setError(gpname + " can't be used as group name");
                        }else {
                            // FLAG is false while a request is in progress, so repeated taps do
                            // not send a second add.
                            if (FLAG) {
                                addGroup();
                            }
                        }
                    } else {
                        et_groupName.setError("Group with this name already exists." +
                                " Please check for another");
                    }

                } else {
                    et_groupName.setError(status);
                }


                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method used for creating group. It first assigning the groupId automatically given by
     * the system and the groupname which is already given by user and finally prepares the
     * WiSeGroup object and passes it to the group interactor for creating group.
     */
    private void addGroup() {
        // -1 means no id in the allowed range is both valid and unused, so the same max-groups
        // message is shown and nothing is sent.
        mobileGroupId = generateGroupID();
        if (mobileGroupId == -1) {
            DisplayInfo.showToast(mContext, getString(R.string.msg_maxGroupReached));
            return;
        }

        WiSeCloudSubOrganization mDefaultSubOrg =
                new CloudOrganizationInteractor(mContext).getLastSubOrganization();

        WiseNetworkInfo mNetInfo;
        // When the login status is not 1, the network id comes from the last sub-organization if
        // one exists, even if a sub-organization id was passed in, and the key is read from the
        // "network_key" preference as Base64; otherwise id, key and source id all come from
        // WiSeConnectUtils.
        if(mGroupInteractor.checkloginStatus() != 1){

            int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
            long netid;
            if(mDefaultSubOrg != null){
                netid = mDefaultSubOrg.getNetworkId();
            }else{
                netid = subOrganizationNetworkId;
            }

            WiSeSharePreferences wiSeSharePreferences = new WiSeSharePreferences(this);
            byte[] netWorkKey = Base64Utility.decodeFromBase64(
                    wiSeSharePreferences.getStringPrefValue("network_key"));

            mNetInfo = new WiseNetworkInfo(netid , netWorkKey , sourceID);

        } else {
            int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
            long netid = WiSeConnectUtils.getInstance(mContext).getNetworkId();
            byte[] netWorkKey = WiSeConnectUtils.getInstance(mContext).getNetworkKey();
            mNetInfo = new WiseNetworkInfo(netid , netWorkKey , sourceID);

        }

        String groupName = et_groupName.getText().toString().trim();
        // The new group starts with status 1, sequence number 1, intensity 50, white RGB, and
        // warm/cool and all four PWM channels at 127.
        WiSeMeshGroup mMeshGroup = new WiSeMeshGroup();
        mMeshGroup.setStatus(1);
        mMeshGroup.setGroupName(groupName);
        mMeshGroup.setGroupId(mobileGroupId);
        mMeshGroup.setSequenceNumber(1);
        mMeshGroup.setNetworkInfo(mNetInfo);
        mMeshGroup.setIntensity(50);
        mMeshGroup.setRGB(255, 255, 255);
        mMeshGroup.setWarmCool(127);
        mMeshGroup.setPwm1(127);
        mMeshGroup.setPwm2(127);
        mMeshGroup.setPwm3(127);
        mMeshGroup.setPwm4(127);

        WiSeGroup mAddGroup = new WiSeGroup(mMeshGroup, 0, mIconId);

        CloudOrganizationInteractor mOrganizationInteractor =
                new CloudOrganizationInteractor(this);

        // Repeats the sub-organization choice made in checkMaxLimit, so the group is stored under
        // the same id the count was taken for.
        long subOrgId = -1;
        if (subOrganizationId == -1){
            //add to the default organisation
            WiSeCloudSubOrganization mDefaultSuborg =
                    mOrganizationInteractor.getLastSubOrganization();
            if(mDefaultSuborg != null){
                if (mDefaultSuborg.getSubOrgCloudId() > 0) {
                    subOrgId = mDefaultSuborg.getSubOrgCloudId();
                }
            }
        }else{
            subOrgId = subOrganizationId;
        }
        mAddGroup.setSubOrgId(subOrgId);


        mAddGroup.getMeshGroup().setNetworkInfo(mNetInfo);

        // The outcome comes back through the View callbacks below, not as a return value.
        mGroupInteractor.addNewGroup(mAddGroup, this);

    }

    /**
     * This method will show custom snackbar with group adding failure.
     *
     * @param msg message to show in the snackbar
     */
    @SuppressWarnings("deprecation")
    private void apiCallFailed(String msg) {

        // Retry calls addGroup directly, so a new random id is drawn and neither the name checks
        // nor FLAG are consulted again.
        View.OnClickListener mOnClickListenr = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGroup();
            }
        };


        // The placeholder text is replaced by msg before showing, and setDuration(5000) overrides
        // LENGTH_LONG with five seconds.
        Snackbar snackbar = Snackbar
                .make(mAddGroupCordinatorLayout, "WiSe App Snack Bar",
                        Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.retry), mOnClickListenr);


        snackbar.setDuration(5000);
        snackbar.setActionTextColor(Color.RED);
        snackbar.setText(msg);
        View sbView = snackbar.getView();
        sbView.setBackgroundResource(R.drawable.snackbar_bg);
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.color_primary));
        snackbar.show();


    }

    /**
     * Depends on setContentView having run, because every lookup uses findViewById.
     */
    public void InitialiseUI() {
        pref = new WiSeSharePreferences(this);
        mAdapter = new GridViewAdapter(this, iconSelectionCallBack);
        et_groupName = findViewById(R.id.groupname);
        mGridIcons = findViewById(R.id.grid_icons);
        mAddGroupCordinatorLayout =
                findViewById(R.id.addGroupCordinateLayout);
    }

    /**
     * This function generates a random group id that is a valid group id and is not
     * already assigned to another group.
     *
     * @return the generated group id.
     */
    private int generateGroupID() {
        int random;
        new Random();

        // The preference sets the upper bound of the id range; when it is absent (-1) the bound is
        // 254, and nextInt(254) + 1 then yields 1 to 254 inclusive.
        int twelveBitFlag = pref.getIntegerPrefValue("twelve_bit_support");
        if (twelveBitFlag == -1) {
            twelveBitFlag = 254;
        }
        Random rand = new Random();
        random = rand.nextInt(twelveBitFlag) + 1;

        // Only one random candidate is checked first; the full scan below runs only when that
        // candidate is rejected.
        boolean isAssigned = checkGroupIdAssigned(random);

        // A candidate that fails MeshBaseValidator or is already stored is discarded, and a
        // random id is picked from the ids that pass both checks. It returns -1 when none is free.
        if (!MeshBaseValidator.isValidGroupId(random) || isAssigned) {
            // The scan runs one content-provider query per valid id, so up to the whole bound in
            // queries.
            ArrayList<Integer> freeIds = new ArrayList<>();
            for (int id = 1; id <= twelveBitFlag; id++) {
                if (MeshBaseValidator.isValidGroupId(id) && !checkGroupIdAssigned(id)) {
                    freeIds.add(id);
                }
            }
            random = freeIds.isEmpty() ? -1 : freeIds.get(rand.nextInt(freeIds.size()));
        }
        return random;
    }

    /**
     * Reports whether any row in TableGroup has this short_group_id, closing the cursor before
     * returning.
     */
    private boolean checkGroupIdAssigned(int groupId) {

        String where = "short_group_id" + "=" + groupId;
        Cursor curs = getApplicationContext().getContentResolver().query
                (TableGroup.CONTENT_URI, null,
                        where, null, null);
        boolean status = false;
        if (curs.getCount() > 0) {
            status = true;
        }
        curs.close();
        return status;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Focus is captured before dispatch, so the keyboard check applies only when an EditText
        // was focused as the touch arrived.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the parent's coordinates: with the field at
            // screen x 100 and left 20, a tap at raw x 50 gives 50 + 20 - 100 = -30, which is left
            // of 20 and so outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only a finger lifted outside the field's bounds hides the soft keyboard; touches
            // inside keep it open.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }


    /**
     * The dialog is created on first use and reused; message and show are applied on the UI
     * thread.
     */
    private void showProgress(final String message) {

        if (pDialog == null) {
            pDialog = new ProgressDialog(mContext);
        }
        if (this != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    pDialog.setMessage(message);
                    pDialog.show();
                }
            });
        }
    }

    /**
     * Does nothing unless a dialog was created and is currently showing.
     */
    private void dismissProgress() {
        if (this != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (pDialog != null) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }

                }
            });
        }
    }


    /**
     * The list-based callbacks are not used by this screen and do nothing.
     */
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
        // UI work runs on the main thread; FLAG is reset, a success toast shown and the screen
        // closed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FLAG = true;
                DisplayInfo.showToast(mContext, getString(R.string.group_added_success));
                finish();
            }
        });
    }

    @Override
    public void onGroupEdited(WiSeGroup groups) {

    }

    @Override
    public void onGroupDeleted(WiSeGroup groups) {

    }

    @Override
    public void onGroupActionFailure(int errorCode, final String errorMessage) {
        // FLAG is reset so the user can save again; the retry snackbar appears only when a message
        // was supplied.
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

    @Override
    public void OnFailure(int errorCode, String errorMessage) {

    }

    @Override
    public void onNetWorkFailure(String errorMessage) {

    }


    @Override
    public void OnShowProgress(String message) {
        // Disables further saves until a success, failure, alert or offline save sets FLAG again.
        showProgress(message);
        FLAG = false;
    }

    @Override
    public void OnShowAlert(String message) {
        // Re-enables saving once the alert is shown.
        GeneralAlert.showAlert(mContext , message);
        FLAG = true;
    }

    @Override
    public void onDismissLoader() {
        dismissProgress();
    }

    @Override
    public void onOfflineAction(final WiSeGroup group) {
        // Closes the progress dialog before asking whether to keep the group locally.
        dismissProgress();
        OfflineActionListener offlineActionListener = new OfflineActionListener() {
            @Override
            public void onOfflineActionSelected() {
                // Accepting stores the group through the interactor's database path and closes the
                // screen as on success; cancelling does nothing and leaves FLAG as it was.
                mGroupInteractor.addGroupToDb(group);
                FLAG = true;
                DisplayInfo.showToast(mContext, getString(R.string.group_added_success));
                finish();
            }

            @Override
            public void onOfflineActionCanceled() {

            }
        };

        showOfflineHandlingAlert(AddGroupActivity.this, offlineActionListener);
    }


}
