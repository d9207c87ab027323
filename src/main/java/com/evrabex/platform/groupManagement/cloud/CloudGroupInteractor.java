/*
 * Connects the group screens to both the cloud group API and the local group database, and picks a
 * path from checkloginStatus. With status 0 an add, edit or delete goes to the cloud, and the
 * database is written only after a successful response. With status 1 (skipped login) the database
 * is written at once using locally numbered ids; with status 2 (no internet) the group goes to
 * onOfflineAction. Cloud calls return a submission status right away and report their outcome
 * later through callbacks that notify the GroupPresenter.View. Syncing always fetches and removes
 * archived groups first, then fetches changed groups, and each page resumes from the latest
 * timestamp stored in ApiSyncTime.
 */
package com.evrabex.platform.groupManagement.cloud;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.jaldevex.cloud.DeleteModel;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.group.WiseCloudGetAllArchivedGroupsRequest;
import com.jaldevex.cloud.archive.group.WiseCloudGetAllArchivedGroupsResponse;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.group.add.WiSeCloudAddGroupRequest;
import com.jaldevex.cloud.group.add.WiSeCloudAddGroupResponse;
import com.jaldevex.cloud.group.delete.WiSeCloudDeleteGroupRequest;
import com.jaldevex.cloud.group.delete.WiSeCloudDeleteGroupResponse;
import com.jaldevex.cloud.group.edit.WiSeCloudEditGroupRequest;
import com.jaldevex.cloud.group.edit.WiSeCloudEditGroupResponse;
import com.jaldevex.cloud.group.get.WiSeCloudGetAllGroupsRequest;
import com.jaldevex.cloud.group.get.WiSeCloudGetAllGroupsResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.databaseManagement.TableGroup;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.GroupPresenter;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.utility.ByteUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Every method reads the same preferences for session token, phone id and root organization, and
 * shares one WiSeGroupDbManager, so cloud results and local reads stay in one table.
 */
public class CloudGroupInteractor implements GroupPresenter.Presenter
{

    /**
     * Taken from the application singleton rather than from a caller, so the interactor can be
     * built without an Activity and does not hold one.
     */
    Context mContext;
    /**
     * Page size for the archived-group and all-groups fetches; every follow-up page request passes
     * this constant, whatever limit the first call used.
     */
    final int API_CALL_LIMIT=100;
    final String TAG="CloudGroupInteractor";

    /**
     * Shared by all database helpers; several of them rebuild it from mContext if it has become
     * null before using it.
     */
    WiSeGroupDbManager mDb;
    WiSeSharePreferences mPref;

    public CloudGroupInteractor()
    {
        // The context must be set before the database manager and preferences are built, because
        // both constructors take it.
        mContext = WiSeApplication.getWiseAppSingletonContext();
        mDb=new WiSeGroupDbManager(mContext);
        mPref=new WiSeSharePreferences(mContext);
    }

    /**
     * <h1> getGroupUnderOrganization </h1>
     * <p>
     * This method is used to provide the group count in the required sub organization   </p>
     *
     * @param subOrgId Long - Required organization id
     * @return group count
     */
    public int getGroupUnderOrganization(long subOrgId)
    {
        // Counts rows in the local database only; no cloud call is made, so the number reflects
        // the last completed sync.
        return mDb.getGroupCountUnderOrganization(subOrgId);
    }

    /**
     * <h1> syncGroups </h1>
     * <p>
     * This method is used for group sync operation
     *         <p>
     *         Archived (deleted) groups are synced first, then all groups are fetched from the cloud
     *         </p>
     *
     * @param subOrgId
     * @param mListener
     */
    @Override
    public void syncGroups(final long subOrgId, final GroupPresenter.CloudView mListener)
    {

            // Only the two archive callbacks are filled in, because getArchivedGroupsFromServer
            // calls only onArchivedGroupsFetched and onArchiveFetchFailed; group fetch results go
            // from getAllGroupsFromCloud straight to mListener.
            CloudGroupFetchListener tempListener = new CloudGroupFetchListener()
            {
                @Override
                public void onGroupsFetchedFromDb(ArrayList<WiSeGroup> dataItemNew)
                {

                }

                @Override
                public void onGroupsFetchedFromServer(ArrayList<WiSeGroup> dataItemNew)
                {

                }

                @Override
                public void onGroupsFetchedCallCompleted(ArrayList<WiSeGroup> dataItemNew)
                {

                }

                @Override
                public void onArchivedGroupsFetched(ArrayList<WiSeCloudGroup> deletedGroupsList)
                {
                    // Starts the all-groups fetch only after the last archive page is processed,
                    // so groups deleted in the cloud are removed locally before live groups are
                    // added or updated.
                    getAllGroupsFromCloud(API_CALL_LIMIT, subOrgId, mListener);

                }

                @Override
                public void onGroupFetchFailed(int statusCode, String statusMessage)
                {

                }

                @Override
                public void onArchiveFetchFailed(int statusCode,
                                                 String statusMessage)
                {

                    // An archive failure ends the sync here, so the all-groups fetch is skipped
                    // and the view gets the archive error code as a group fetch failure.
                    if(mListener!=null)
                        mListener.onGroupFetchFailed(statusCode, statusMessage);
                }
            };
            // The first archive page uses API_CALL_LIMIT as its limit, the same size used for
            // later pages.
            getArchivedGroupsFromServer(subOrgId, API_CALL_LIMIT, tempListener);



    }

    @Override
    public int addNewGroup(final WiSeGroup cloudGroup, final GroupPresenter.View mListner)
    {
        // Stays 0 in the skipped-login and offline branches, so callers treat those as accepted;
        // in the cloud branch it holds the submission status, not the server result.
        int addGroupFeedBack = 0;

        // 0 means logged in and online, 1 means login was skipped, and any other value (2, no
        // internet) takes the default offline branch.
        int status = checkloginStatus();

        switch (status)
        {
            case 0:
            {
                // The callback runs after the cloud replies, and by then addNewGroup has already
                // returned; the view learns the outcome only through these listener calls.
                WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                    @Override
                    public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response)
                    {

                        WiSeCloudAddGroupResponse groupResponse = (WiSeCloudAddGroupResponse) response;
                        // Success needs a non-empty group list; only the first entry is read,
                        // because a single group is sent.
                        if (groupResponse != null && groupResponse.getGroupArrayList() != null && groupResponse.getGroupArrayList().size() > 0)
                        {
                            WiSeCloudGroup group = groupResponse.getGroupArrayList().get(0);

                            // A per-group response status of 1 marks the cloud as having accepted
                            // this group; any other value is passed to the view with that group's
                            // message.
                            if (group != null && group.getResponseStatus() == 1)
                            {


                                // The server-assigned long id and timestamps are copied into the
                                // local object before it is saved, so the database row matches the
                                // cloud record and later syncs recognise it.
                                cloudGroup.setGroupLongId(group.getGroupLongId());
                                cloudGroup.setCreatedTime(group.getCreatedTime());
                                cloudGroup.setUpdatedTime(group.getUpdatedTime());
                                cloudGroup.setCloudSyncStatus(1);
                                cloudGroup.setOfflinePriority(0);


                                // The database insert happens before the view is told, so a screen
                                // that reloads on onNewGroupCreated finds the new row.
                                addGroupToDb(cloudGroup);



                                if (mListner != null)
                                {
                                    mListner.onNewGroupCreated(cloudGroup);
                                    mListner.onDismissLoader();
                                }

                            } else if (group != null && mListner != null)
                            {
                                mListner.onGroupActionFailure(group.getResponseStatus(), group.getResponseMessage());
                                mListner.onDismissLoader();
                            }
                        } else if (mListner != null)
                        {
                            // Reached when the response holds no groups, so the overall status
                            // code and message are reported instead of a per-group one.
                            mListner.onGroupActionFailure(groupResponse.getStatusCode(), groupResponse.getStatusMessage());
                            mListner.onDismissLoader();
                        }

                    }


                    @Override
                    public void onFailure(WiSeCloudRequest request, WiSeCloudError error)
                    {
                        if(mListner!=null)
                        {
                            mListner.onGroupActionFailure(error.getErrorCode(),error.getErrorMessage());
                            mListner.onDismissLoader();
                        }

                    }
                };
                WiSeCloudAddGroupRequest request = new WiSeCloudAddGroupRequest();
                // getRequest fills in and returns the same object it receives, so casting back to
                // the add request type keeps the token and ids just set.
                WiSeCloudAddGroupRequest request1 = (WiSeCloudAddGroupRequest) getRequest(cloudGroup.getSubOrgId(), request);
                request1.setGroups(makeCloudGroup(cloudGroup));

                // getStatus reports only whether the request was accepted for sending; 0 means it
                // was sent and the callback will fire later.
                addGroupFeedBack = WiSeConnectCloudManager.getInstance().getGroupManagementInterface().addGroup(request1, callback).getStatus();

                if (addGroupFeedBack != 0)
                {
                    // A non-zero submission status means no callback will arrive, so an alert
                    // replaces the progress loader.
                    mListner.OnShowAlert(mContext.getString(R.string.err_invalidApiRequestParams));
                } else
                    mListner.OnShowProgress(mContext.getString(R.string.msg_pleaseWait));

            }
            break;
            case 1:
                cloudGroup.setCloudSyncStatus(1);
                cloudGroup.setOfflinePriority(0);
                // With login skipped there is no cloud id, so the next free local number serves as
                // both mesh short id and long id; for example, if the highest stored group_id is
                // 7, both become 8.
                int meshGroupId=getLastInsertedGroupId()+1;
                cloudGroup.getMeshGroup().setGroupShortId(meshGroupId);
                cloudGroup.setGroupLongId(meshGroupId);
                // Written straight to the database because no cloud round trip will confirm it;
                // sync status 1 and priority 0 keep it out of offline retry handling.
                mDb.addGroupToDB(cloudGroup);
                mListner.onNewGroupCreated(cloudGroup);
                break;
            default:
                // Offline groups are not written to the database here; processSetOfflineDetails
                // gives them temporary ids and passes them to the view's onOfflineAction.
                processSetOfflineDetails(cloudGroup,  mListner);
                break;
        }

        return addGroupFeedBack;
    }

    /**
     * Returns the highest group id stored in the group table, or 0 when the table is empty.
     */
    private int getLastInsertedGroupId()
    {
        // Sorting by group_id descending puts the largest id in the first row; for stored ids 3, 9
        // and 5 the first row holds 9.
        Cursor curs = mContext.getContentResolver().query(TableGroup.CONTENT_URI, null, null, null, "group_id DESC");
        int lastGroupId;
        if (curs.getCount() > 0)
        {
            curs.moveToFirst();
            lastGroupId = curs.getInt(curs.getColumnIndex("group_id"));
        } else
        {
            // An empty table yields 0, so the first group made without login gets id 1.
            lastGroupId = 0;
        }
        // The cursor is closed on both branches before returning, which releases it whether or not
        // a row was read.
        curs.close();
        return lastGroupId;
    }


    private void processSetOfflineDetails(WiSeGroup cloudGroup,GroupPresenter.View mListner)
    {
        /**
         * <p>In offline mode the offline priority is flagged as 20</p>
         */
        cloudGroup.setOfflinePriority(StaticValues.ApiPriorities.PRIORITY_ADD_GROUP);

        /**
         * <p>Since the group is not synced with the cloud, the sync status is set to 0 </p>
         */
        cloudGroup.setCloudSyncStatus(0);

        // The negative long id keeps an offline group apart from positive server-assigned ids
        // until a later sync replaces it.
        long offlineGrpLongId=generateGroupIDForOfflineMode();
        // The mesh short id comes from a random free id rather than the highest-plus-one scheme
        // used when login is skipped.
        int offlineMobileGrpId=generateGroupID();

        /**
         * <p>In offline mode the group long id is a negative value and the mesh group id is a random free id</p>
         */
        cloudGroup.setGroupLongId((int) offlineGrpLongId);
        // The long id is cast to int safely because generateGroupIDForOfflineMode only returns
        // values from -65025 to -1.
        cloudGroup.getMeshGroup().setGroupShortId(offlineMobileGrpId);
        mListner.onOfflineAction(cloudGroup);
    }


    /**
     * <h1>addGroupToDb</h1>
     * <p>
     * this method is used to add details of the  groups to the db
     *
     */
    public int addGroupToDb(WiSeGroup group)
    {
        // Returns -1 only if no database manager exists; otherwise it returns whatever
        // addGroupToDB reports.
        int feedBack=-1;

        if(mDb==null)
            mDb= new WiSeGroupDbManager(mContext);

        if(mDb!=null)
            feedBack=mDb.addGroupToDB(group);

        return feedBack;

    }


    /**
     * this method generates unique ID for Groups.
     *
     */
    private int generateGroupID ( )
    {

        // maxSupport is an upper bound read from the "twelve_bit_support" preference; -1 means the
        // preference is unset, and the default of 254 is used.
        Random r = new Random();
        int maxSupport=254;
        int groupId;
        maxSupport=  mPref.getIntegerPrefValue("twelve_bit_support");
        if(maxSupport==-1)
            maxSupport=254;
        // nextInt(maxSupport)+1 draws from 1 to maxSupport inclusive; with the default 254 the
        // range is 1 to 254.
        groupId=  new Random().nextInt(maxSupport)+1;

        // The database check rejects an id already held by another group, so the retry below also
        // covers duplicates.
        boolean check=mDb.checkGroupIdAssigned(groupId);

        // The id is split into two bytes, and the second byte is checked for the same four values
        // as the whole id; for example, 128 (0x80) is rejected by the whole-value test.
        byte[] groupIdByte=ByteUtility.convertLongToByteArray(groupId ,2 );
        if(groupIdByte[1] == 0x7f || groupIdByte[1] == (byte) 0xff || groupIdByte[1] == (byte) 0x80 || groupIdByte[1] == 0x00
                || groupId == 0x7f || groupId == 0xff || groupId == 0x80 || groupId == 0x00 || check)
        {
            // Retries by recursion until an id passes every test, then returns that id from each
            // level; the random draw is what ends the loop.
            groupId=generateGroupID();
        }

        return groupId;

    }

    /**
     * this method generates unique negative IDs for offline groups.
     */
    private long generateGroupIDForOfflineMode()
    {

        Random r = new Random();
        long groupId;

        // nextInt(65025)+1 gives 1 to 65025, and negating it gives -65025 to -1, so zero and
        // positive values never occur.
        groupId=  new Random().nextInt(65025)+1;
        groupId=groupId*-1;


        // Checked against cloud ids already stored, so two offline groups never share a negative
        // long id; a clash draws again by recursion.
        boolean check=mDb.checkGroupCloudIdAssigned(groupId);


        if(check)
            groupId=generateGroupIDForOfflineMode();

        Logger.v(TAG, "OFFLINE GROUP LONG ID "+groupId );
        return groupId;

    }


    @Override
    public int editGroup(final WiSeGroup editedCloudGroup, final GroupPresenter.View mListner)
    {
        // 0 unless the cloud branch runs; there it holds the edit request's submission status.
        int addGroupFeedBack = 0;

        int status=checkloginStatus();

        if (status == 0) {
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response)
                {
                    WiSeCloudEditGroupResponse editGroupResponse = (WiSeCloudEditGroupResponse) response;

                    // Only the first returned group decides the result, since one edited group is
                    // sent.
                    ArrayList<WiSeCloudGroup> cloudGroups = editGroupResponse.getGroupArrayList();

                    if (response != null && cloudGroups != null && cloudGroups.size() > 0)
                    {
                        WiSeCloudGroup cloudGroup = cloudGroups.get(0);
                        if (cloudGroup.getResponseStatus() == 1)
                        {
                            /**
                             * The group is updated in DB only if the cloud update is success</p>
                             *
                             */

                            editedCloudGroup.setCloudSyncStatus(1);
                            editedCloudGroup.setOfflinePriority(0);

                            // The database row changes only after the cloud confirms status 1, so
                            // a failed edit leaves the stored group as it was.
                            updateGroupToDb(editedCloudGroup);


                            if (mListner != null)
                            {
                                mListner.onGroupEdited(editedCloudGroup);
                                mListner.onDismissLoader();
                            }
                        }else if(mListner!=null)
                        {
                            mListner.onGroupActionFailure(cloudGroup.getResponseStatus(),cloudGroup.getResponseMessage());
                            mListner.onDismissLoader();
                        }
                    } else if (mListner != null)
                    {
                        // An empty or missing group list falls back to the response-level status
                        // code and message.
                        mListner.onGroupActionFailure(editGroupResponse.getStatusCode(), editGroupResponse.getStatusMessage());
                        mListner.onDismissLoader();
                    }

                }


                @Override
                public void onFailure(WiSeCloudRequest request, WiSeCloudError error)
                {
                    if(mListner!=null)
                    {
                        mListner.onGroupActionFailure(error.getErrorCode(),error.getErrorMessage());
                        mListner.onDismissLoader();
                    }
                }
            };
            WiSeCloudEditGroupRequest request = new WiSeCloudEditGroupRequest();
            WiSeCloudEditGroupRequest request1 = (WiSeCloudEditGroupRequest) getRequest(editedCloudGroup.getSubOrgId(), request);
            request1.setGroups(makeCloudGroup(editedCloudGroup));
            // A non-zero submission status means the callback will not run, so the alert below is
            // the only feedback.
            addGroupFeedBack = WiSeConnectCloudManager.getInstance().getGroupManagementInterface().editGroup(request1, callback).getStatus();

            if (addGroupFeedBack != 0)
            {
                mListner.OnShowAlert(mContext.getString(R.string.err_invalidApiRequestParams));
            } else
                mListner.OnShowProgress(mContext.getString(R.string.msg_pleaseWait));

        }
        else if(status==1)
        {

        editedCloudGroup.setCloudSyncStatus(1);
            editedCloudGroup.setOfflinePriority(0);
            // With login skipped the edit is saved locally at once, and the view is notified
            // synchronously.
            mDb.updateGroup(editedCloudGroup);
            mListner.onGroupEdited(editedCloudGroup);
        }
        else
        {
            editedCloudGroup.setCloudSyncStatus(1);
            editedCloudGroup.setOfflinePriority(0);


            // The offline branch writes nothing to the database here; the view's onOfflineAction
            // decides what happens to the edited group.
            mListner.onOfflineAction(editedCloudGroup);
        }

        return addGroupFeedBack;
    }

    @Override
    public int deleteGroup(final WiSeGroup deletedCloudGroup, final GroupPresenter.View mListener)
    {
        /**
         * <br>By default the delete group feed back is given as success.</p>
         *
         */
        int deleteGroupFeedBack = 0;

        /**
         * <p>This method is used to get the cloud login status of application(offline,logged in)</p>
         *
         */
        int status = checkloginStatus();

        // The cloud branch deletes locally only inside the callback, after the server answers.
        if (status == 0)
        {
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback()
            {
                @Override
                public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response)
                {

                    WiSeCloudDeleteGroupResponse editGroupResponse = (WiSeCloudDeleteGroupResponse) response;

                    ArrayList<DeleteModel> cloudGroups = null;

                    ArrayList<DeleteModel> invalidGroups = null;

                    boolean isDeleted=false;

                    // Groups the cloud reports as invalid are removed locally by the first entry's
                    // cloud id, and that still counts as a delete for the view.
                    invalidGroups = editGroupResponse.getInvalidGroups();

                    if (response != null && invalidGroups != null && invalidGroups.size() > 0)
                    {
                        DeleteModel cloudGroup = invalidGroups.get(0);

                        /**
                         * A group reported as invalid by the cloud is removed from the db</p>
                         */
                        deleteGroupToDB(cloudGroup.getCloudId());
                        isDeleted=true;

                    }

                    // A non-empty id list confirms the delete, and the requested group is removed
                    // by its own cloud id rather than by an id from the response.
                    cloudGroups = editGroupResponse.getGroupIdArrayList();

                    if (response != null && cloudGroups != null && cloudGroups.size() > 0)
                    {
                        mDb.deleteGroup(deletedCloudGroup.getGroupCloudId());
                        isDeleted=true;
                    }


                    // If either list produced a removal, the view sees a delete; only when both
                    // are empty does it get the response status as a failure.
                    if(isDeleted)
                    {
                        if (mListener != null)
                        {
                            mListener.onGroupDeleted(deletedCloudGroup);
                        }
                    }else if (mListener != null)
                    {
                        mListener.onGroupActionFailure(editGroupResponse.getStatusCode(), editGroupResponse.getStatusMessage());
                    }

                }

                @Override
                public void onFailure(WiSeCloudRequest request, WiSeCloudError error)
                {
                    if (mListener != null)
                    {
                        mListener.onGroupActionFailure(error.getErrorCode(), error.getErrorMessage());
                    }
                }
            };

            WiSeCloudDeleteGroupRequest request = new WiSeCloudDeleteGroupRequest();
            WiSeCloudDeleteGroupRequest request1 = (WiSeCloudDeleteGroupRequest) getRequest(deletedCloudGroup.getSubOrgId(),
                    request);
            request1.setDeleteGroups(makeCloudGroup(deletedCloudGroup));
            // Returns the submission status at once; the deleting-group progress message appears
            // only when this is 0.
            deleteGroupFeedBack = WiSeConnectCloudManager.getInstance().getGroupManagementInterface().deleteGroup(request1, callback)
                    .getStatus();

            if (deleteGroupFeedBack != 0)
            {
                mListener.OnShowAlert(mContext.getString(R.string.err_invalidApiRequestParams));
            } else
                mListener.OnShowProgress(mContext.getString(R.string.deleting_group));

        }
        else if(status==1)
        {
            // Without login the row is deleted straight away and the view is notified in the same
            // call.
            deleteGroupToDB(deletedCloudGroup.getGroupCloudId());
            mListener.onGroupDeleted(deletedCloudGroup);
        }
        else
        {
            // Offline, the view gets onOfflineAction and then onGroupDeleted, and no database row
            // is removed here.
            mListener.onOfflineAction(deletedCloudGroup);
            mListener.onGroupDeleted(deletedCloudGroup);
        }

        return deleteGroupFeedBack;


    }

    /**
     * <h1>deleteGroupToDB</h1>
     * <p>
     * this method is used to delete a group from the db
     *
     */
    public int deleteGroupToDB(Long  cloudId)
    {
        // Returns the database manager's delete result, or -1 if no manager could be used.
        int feedBack=-1;

        if(mDb==null)
            mDb= new WiSeGroupDbManager(mContext);
        if(mDb!=null)
            feedBack=mDb.deleteGroup(cloudId);

        return feedBack;

    }

    /**
     * <h1>updateGroupToDb</h1>
     * <p>
     * this method is used to update details of the group in the db
     *
     */
    public int updateGroupToDb(WiSeGroup group)
    {
        // Returns the updateGroup result from the database manager, or -1 when it could not run.
        int feedBack=-1;

        if(mDb==null)
            mDb= new WiSeGroupDbManager(mContext);
        if(mDb!=null)
            feedBack=mDb.updateGroup(group);

        return feedBack;

    }

    public int editGroupToDb(long cloudId)
    {
        int feedBack = -1;

        if (mDb == null)
        {
            mDb = new WiSeGroupDbManager(mContext);
        }

        if (mDb != null)
        {
            // Passes the cloud id to editDeleteGroupInfo and returns its result; -1 means the call
            // was not made.
            feedBack = mDb.editDeleteGroupInfo(cloudId);
        }

        return feedBack;

    }

    /**
     * <h> getArchivedGroupsFromServer </h>
     *
     * This method is used to get deleted groups from the server
     * <p>
     * The deleted groups will be represented in WiSeCloudGroup object type, not as a MeshGroup object type </p>
     *
     * @param subOrgId
     * @param limit
     * @param mListener
     */
    public int getArchivedGroupsFromServer(final long subOrgId, final int limit, final CloudGroupFetchListener mListener)
    {

        /**
         * <p>Here,we get the last received time of the deleted group api call</p>
         */
        final ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        // The stored archive sync time is the start point, so each call asks only for groups
        // archived after the last page already handled.
        double lastUpdatedTime = apiSyncTime.getGroupArchiveSyncedTime();

        WiseCloudGetAllArchivedGroupsRequest request = new WiseCloudGetAllArchivedGroupsRequest();

        WiseCloudGetAllArchivedGroupsRequest request1 = (WiseCloudGetAllArchivedGroupsRequest) getRequest(subOrgId, request);

        /**
         * Here we get long value of root organization</p>
         */
        long orgId = mPref.getLongPrefValue("root_org");
        request1.setRootOrganizationId(orgId);
        request1.setStart(lastUpdatedTime);
        request1.setLimit(limit);
        request1.setSubOrganizationId(subOrgId);
        WiSeCloudResponseCallback cloudResponseCallback = new WiSeCloudResponseCallback()
        {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response)
            {

                WiseCloudGetAllArchivedGroupsResponse cloudResponse =
                        (WiseCloudGetAllArchivedGroupsResponse) response;
                ArrayList<WiSeGroup> archiveGroupList = new ArrayList<>();
                ArrayList<WiSeCloudGroup> groupList = cloudResponse.getGroupsList();
                int groupCount = cloudResponse.getGroupCount();
                BigDecimal updatedTime = new BigDecimal(0);

                // An empty or missing list leaves the stored sync time unchanged, so the next sync
                // asks from the same start point.
                if (groupList != null && groupList.size() > 0) {
                    WiSeGroupDbManager groupManagement = new WiSeGroupDbManager(mContext);
                    //process and delete groups in db with the returned group list
                    for (WiSeCloudGroup group : groupList) {
                        BigDecimal cloudTimeStamp = new BigDecimal(group.getTimeStamp());
                        // Keeps the largest timestamp across the page; for stamps 10.5, 42.0 and
                        // 17.25 the saved start becomes 42.0. BigDecimal compares the values as
                        // decimals.
                        updatedTime = updatedTime.max(cloudTimeStamp);
                        // The local group is looked up before the delete, so its details are still
                        // readable when added to archiveGroupList.
                        WiSeGroup groupDataItemNew = groupManagement.getGroup(group.getGroupLongId());
                        if (groupDataItemNew != null) {
                            archiveGroupList.add(groupDataItemNew);
                        }
                        // Each archived group is deleted from the local database by its long id,
                        // whether or not a local copy was found.
                        mDb
                                .deleteGroup(group.getGroupLongId());
                    }
                    // Saved after the whole page is processed, so the recursive call below starts
                    // after this page's newest group.
                    apiSyncTime.setGroupArchiveSyncTime(updatedTime.doubleValue());
                }

                // When the reported count is above the limit, another page is requested; for
                // example, a count of 250 with limit 100 gives 150 > 0. Only the last page's list
                // reaches onArchivedGroupsFetched.
                if (groupCount - limit > 0)
                {
                    /**
                     * <p>More archived groups remain, so the next page is fetched</p>
                     */
                    getArchivedGroupsFromServer(subOrgId, API_CALL_LIMIT, mListener);

                } else if (mListener != null)
                {
                    mListener.onArchivedGroupsFetched(groupList);
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error)
            {
                // Logs the error when present; the listener is then told about the failure with
                // the error's code and message.
                if (error != null)
                    Log.e(TAG, error.toString());

                if (mListener != null)
                    mListener.onArchiveFetchFailed(error.getErrorCode(), error.getErrorMessage());

            }
        };

        // Returns the submission status for the first page only; later pages start from the
        // callback and their status is not returned.
        return WiSeConnectCloudManager.getInstance().getArchiveManager().getArchivedGroups(request1,cloudResponseCallback).getStatus();
    }

    private WiSeCloudRequest getRequest(long subOrgId, WiSeCloudRequest request)
    {

        // Every cloud request gets the stored session token and phone id, so these preferences
        // must be set by login before any cloud branch runs.
        String sessionToken = mPref.getStringPrefValue("web_token");
        request.setToken(sessionToken);
        long userId = mPref.getLongPrefValue("phone_long_id");
        request.setPhoneId(userId);

        /**
         * Here we get long value of root organization</p>
         */
        long rootOrgId = mPref.getLongPrefValue("root_org");
        request.setRootOrganizationId(rootOrgId);

        // The sub-organization comes from the caller, while the root organization always comes
        // from preferences.
        request.setSubOrganizationId(subOrgId);
        return request;
    }

    /**
     * Copies only the fields the cloud API receives; the cloud long id is taken from
     * getGroupCloudId, which is negative for groups created offline.
     */
    private WiSeCloudGroup makeCloudGroup(WiSeGroup dataItemNew)
    {
        WiSeCloudGroup group = new WiSeCloudGroup();
        group.setGroupIconId(dataItemNew.getGroupIconId());
        group.setGroupName(dataItemNew.getMeshGroup().getGroupName());
        group.setGroupMeshId(dataItemNew.getMeshGroup().getGroupShortId());
        group.setGroupLongId(dataItemNew.getGroupCloudId());
        group.setGroupSequenceNumber(dataItemNew.getMeshGroup().getSequenceNumber());
        group.setSubOrganizationId(dataItemNew.getSubOrgId());
        return group;
    }

    public void getAllGroupsFromCloud(final int limit, final long subOrgId, final GroupPresenter.CloudView mListener)
    {

        // Fills the request by hand instead of through getRequest, but uses the same preference
        // keys.
        String token = mPref.getStringPrefValue("web_token");
        long phoneLongId = mPref.getLongPrefValue("phone_long_id");
        long rootOrgId = mPref.getLongPrefValue("root_org");

        final ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        //Fetch Groups from server
        double lastUpdatedTime = apiSyncTime.getGroupSyncedTime();

        WiSeCloudGetAllGroupsRequest request = new WiSeCloudGetAllGroupsRequest();
        request.setToken(token);
        request.setPhoneId(phoneLongId);
        request.setStartTime(lastUpdatedTime);
        request.setLimit(limit);
        request.setSubOrganizationId(subOrgId);
        request.setRootOrganizationId(rootOrgId);

        // Read once before the request is sent, and passed to addOrUpdateGroup for every group on
        // the page; each recursive page reads it again.
        final Map<Long, JSONObject> groupIdSequenceNumberMap = mDb.getGroupIdSequenceNoMap();


        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback()
        {
            @Override
            public void onSuccess(WiSeCloudRequest request, final WiSeCloudResponse response)
            {
                if (response != null)
                {

                    final ArrayList<WiSeGroup> mygrouplist=new ArrayList<>();

                    WiSeCloudGetAllGroupsResponse cloudGetAllGroupsResponse = (WiSeCloudGetAllGroupsResponse) response;

                    ArrayList<WiSeCloudGroup> groups = cloudGetAllGroupsResponse.getGroupsList();
                    int groupCount = cloudGetAllGroupsResponse.getGroupCount();

                    // A zero count or a missing list is treated as nothing new, and the view still
                    // receives the full local list as completed.
                    if (groupCount > 0 && groups != null)
                    {
                        //add it to DB
                        BigDecimal updateTime = new BigDecimal(0);

                        for (WiSeCloudGroup cloudGroup : groups) {

                            // A group whose name is exactly "Default Group" has its long id saved
                            // in the "default_group_id" preference; if several match, the last one
                            // on the page wins.
                            if (cloudGroup.getGroupName().equals("Default Group")) {

                                new WiSeSharePreferences(mContext).setLongPrefValue("default_group_id", cloudGroup
                                        .getGroupLongId());
                            }
                        // Tracks the newest timestamp on the page so the next fetch resumes after
                        // it, the same way the archive sync does.
                        BigDecimal cloudTimeStamp = new BigDecimal(cloudGroup.getTimeStamp());
                        updateTime = updateTime.max(cloudTimeStamp);

                            // Each cloud group is inserted or updated through the sequence-number
                            // map, so the database reflects the cloud after the page is handled.
                            mDb.addOrUpdateGroup(cloudGroup, groupIdSequenceNumberMap);

                        }

                        // Stored before paging continues, so the recursive call below reads this
                        // new time as its start.
                        apiSyncTime.setGroupSyncTime(updateTime.doubleValue());

                        // More groups remain; the view gets the database list so far, then the
                        // next page is requested. The completion callback fires only on the last
                        // page.
                        if ((groupCount - limit) > 0)
                        {
                            if (mListener != null)
                                mListener.onGroupsFetchedFromServer(mDb.getGroupArrayList());

                            getAllGroupsFromCloud(API_CALL_LIMIT, subOrgId, mListener);
                        } else if (mListener != null)
                            mListener.onGroupsFetchedCallCompleted(mDb.getGroupArrayList());
                    } else if (mListener != null)
                        mListener.onGroupsFetchedCallCompleted(mDb.getGroupArrayList());
                } else if (mListener != null)
                    mListener.onGroupFetchFailed(105, "Invalid Response");

            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error)
            {
                if (error != null)
                {
                    if (mListener != null)
                        mListener.onGroupFetchFailed(error.getErrorCode(), error.getErrorMessage());

                    Logger.e(TAG, error.toString());
                } else if (mListener != null)
                    mListener.onGroupFetchFailed(105, "Invalid Response");
            }
        };
        // If validation fails, nothing is sent and no listener callback fires, so the caller gets
        // no failure report.
        if (request.validateRequest() == 0)
        {
            int getAllGroupsStatus = WiSeConnectCloudManager.getInstance().getGroupManagementInterface().getAllGroups(request, callback).getStatus();
            Logger.i(TAG, " API STATUS::::GET ALL GROUPS STATUS .. " + "||GET ALL GROUPS STATUS .. " + getAllGroupsStatus);
            // A non-zero submission status means the callback will not run, so the failure is
            // reported here with that status as the code.
            if (getAllGroupsStatus != 0)
            {
                if (mListener != null)
                    mListener.onGroupFetchFailed(getAllGroupsStatus, mContext.getString(R.string.err_invalidApiRequestParams));
            }
        }
    }

    /**
     * Batch variant: builds one add request for all given groups and leaves the result to the
     * caller's callback; nothing is written to the database here.
     */
    public int addNewGroup(final long subOrgId, ArrayList<WiSeGroup> dataItemNewArrayList, WiSeCloudResponseCallback callback)
    {
        WiSeCloudAddGroupRequest request = new WiSeCloudAddGroupRequest();
        WiSeCloudAddGroupRequest request1 = (WiSeCloudAddGroupRequest) getRequest(subOrgId, request);
        ArrayList<WiSeCloudGroup> groupArrayList = new ArrayList<>();
        for (WiSeGroup dataItemNew : dataItemNewArrayList)
        {
            groupArrayList.add(makeCloudGroup(dataItemNew));
        }
        request1.setGroups(groupArrayList);
        return WiSeConnectCloudManager.getInstance().getGroupManagementInterface().addGroup(request1, callback).getStatus();
    }


    /**
     * <h1>checkloginStatus      </h1>
     * <p>
     * this method is used to check whether  the user is logged in or skipped login
     * or not connected to internet
     * </p>
     *
     * @return int
     */
    public int checkloginStatus ( )
    {

        int status = 0;
        // A skipped login returns 1 even when the network is down, so the skipped-login branch
        // wins over the offline branch.
        boolean isSkippedLogin = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");
        if (isSkippedLogin)
        {
            status = 1;
        } else  if (!MyNetworkUtility.checkInternetConnection(mContext))
        {
            // 2 is returned only for a logged-in user with no connection; every caller treats any
            // non-zero, non-1 value as offline.
            status = 2;
        }

        return status;


    }


    /**
     * <h1>getGroup</h1>
     * <p>
     * this method is used to get a group from the db by its cloud id
     *
     */
    public WiSeGroup getGroup(long groupCloudId)
    {
        WiSeGroup groupInfo=null;

        if(mDb==null)
            mDb= new WiSeGroupDbManager(mContext);

        // Reads only the local database by cloud id and never contacts the cloud.
        groupInfo=mDb.getGroup(groupCloudId);

        return groupInfo;

    }


    /**
     * <h1>getGroupArrayListByOrgId</h1>
     * <p>
     * this method is used to retrieve group array list
     *
     */
    public ArrayList<WiSeGroup> getGroupArrayListByOrgId(long organizationId)
    {
        ArrayList<WiSeGroup> groupArrayList=null;

        if(mDb==null)
            mDb= new WiSeGroupDbManager(mContext);

        // Returns the database manager's list for the organization unchanged.
        groupArrayList=mDb.getGroupArrayListByOrgId(organizationId);

        return groupArrayList;
    }

    public WiSeGroup getGroupInfo (int  groupShortId,long organizationId)
    {
        WiSeGroup groupInfo=null;

        if(mDb==null)
            mDb= new WiSeGroupDbManager(mContext);

        // Looks up a group by its mesh short id within one organization, since short ids are
        // scoped to an organization.
        groupInfo=mDb.getGroupInfo(groupShortId,organizationId);

        return groupInfo;

    }
    
    
    public int addGroupLinks(final ArrayList<WiSeGroup> group, WiSeDevice device)
    {
        int status=0;

        if(mDb==null)
            mDb= new WiSeGroupDbManager(mContext);

        // Links each group to the device one at a time; the returned status is from the last link
        // only, and an empty list returns 0.
        for(WiSeGroup wiSeGroup:group)
        {
            status=mDb.addGroupLink(wiSeGroup,device);
        }

        return status;
    }


}
