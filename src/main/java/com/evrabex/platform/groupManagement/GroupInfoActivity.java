/*
 * Shows read-only details of one stored group. onCreate reads the "groupCloudId" extra and loads
 * the group from the local database. It closes with a toast if the extra is missing (-1), the
 * group is not found, or the group has no mesh group. Otherwise initWidgets fills the icon and
 * text fields from the group and its mesh group, and setCloudSyncStatusString labels the sync
 * state.
 */
package com.evrabex.platform.groupManagement;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;

public class GroupInfoActivity extends BaseActivity {

    Context mContext;
    TextView tv_grp_networkid, tv_GroupName, tv_GroupLongId, tv_GroupId, tv_GroupSequence, tv_Created, tv_LastUpdated, tv_CloudSyncStatus;
    long groupCloudId;
    WiSeGroup mGroupDataItem;
    WiSeMeshGroup mMeshGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        Toolbar toolbar=setUpToolBar(getString(R.string.title_activity_group_info));
        mContext = this;
        groupCloudId = getIntent().getLongExtra("groupCloudId", -1);

        if (groupCloudId == -1) {
            Toast.makeText(getApplicationContext(), R.string.no_group_info, Toast.LENGTH_LONG ).show();
            finish();
        } else {
            mGroupDataItem = new WiSeGroupDbManager(mContext).getGroup(groupCloudId);
            if (mGroupDataItem == null) {
                Toast.makeText(getApplicationContext(), R.string.no_group_info, Toast.LENGTH_LONG ).show();
                finish();
            } else {
                mMeshGroup = mGroupDataItem.getMeshGroup();

                // The subtitle has its own guard because it is set before the null check on the
                // mesh group below.
                if(mMeshGroup != null && mMeshGroup.getGroupName() != null)
                    toolbar.setSubtitle(Utils.toCamelCase(mMeshGroup.getGroupName()));

                if (mMeshGroup == null) {
                    Toast.makeText(getApplicationContext(), R.string.no_group_info, Toast.LENGTH_LONG ).show();
                    finish();
                } else {
                    initWidgets();
                }
            }

        }

    }

    private void initWidgets() {
        ImageView groupIcon = findViewById(R.id.iv_groupIcon);
        DisplayViews dp = new DisplayViews(this);
        dp.setUpGroupIcon(groupIcon, mGroupDataItem.getGroupIconId());

        tv_GroupName = findViewById(R.id.tv_grp_name);
        tv_GroupName.setText(" " + mMeshGroup.getGroupName());

        tv_grp_networkid = findViewById(R.id.tv_grp_networkid);
        // Keeps only the low 16 bits of the network id and prints them as four hex digits; for
        // example, 74565 (0x12345) is shown as "2345".
        int nwkId =  (int)mMeshGroup.getNetworkInfo().getNetworkId() & 0xFFFF;

        String hexValue = String.format("%04X", nwkId & 0xffffL);

        tv_grp_networkid.setText(" " + hexValue);

        tv_GroupLongId = findViewById(R.id.tv_grp_longid);
        tv_GroupLongId.setText(" " + mGroupDataItem.getGroupCloudId());

        tv_GroupId = findViewById(R.id.tv_grp_id);
        // Masking makes the short id unsigned before it is printed in hex and decimal; for
        // example, -16383 becomes 49153, shown as "C001 < 49153 >".
        String groupString = String.format("%04X", mMeshGroup.getGroupShortId() & 0xffff) + " < " + (mMeshGroup.getGroupShortId() & 0xffff) + " >";
        tv_GroupId.setText(groupString);

        tv_GroupSequence = findViewById(R.id.tv_grp_sequence_no);
        tv_GroupSequence.setText(" " + String.valueOf(mMeshGroup.getSequenceNumber()));

        tv_Created = findViewById(R.id.tv_grp_created);
        tv_Created.setText(Utils.convertTime(mGroupDataItem.getCreatedTime()));

        tv_LastUpdated = findViewById(R.id.tv_grp_last_updated);
        tv_LastUpdated.setText(Utils.convertTime(mGroupDataItem.getUpdatedTime()));

        tv_CloudSyncStatus = findViewById(R.id.tv_grp_cloud_sync_status);
        int syncStatus = mGroupDataItem.getCloudSyncStatus();
        setCloudSyncStatusString(tv_CloudSyncStatus, syncStatus);

    }

    /**
     * Status 1 reads as synced in green, and any other value as not synced in red. If the
     * preference "is_skipped_log_in" is set, both are replaced by the not-applicable text in dark
     * grey. The colour is set on tv_CloudSyncStatus, which is the view initWidgets passes as tv.
     */
    private void setCloudSyncStatusString(TextView tv, int syncStatus)
    {

        if(syncStatus == 1)
        {
            tv.setText(getString(R.string.msg_syncedWithServer));
            tv_CloudSyncStatus.setTextColor(getResources().getColor(R.color.wise_green));
        }else{
            tv.setText(getString(R.string.msg_notSyncedWithServer));
            tv_CloudSyncStatus.setTextColor(Color.RED);
        }

        boolean isSkipped = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");
        if(isSkipped){
            tv.setText(getString(R.string.msg_na));
            tv_CloudSyncStatus.setTextColor(Color.DKGRAY);
        }

    }



}
