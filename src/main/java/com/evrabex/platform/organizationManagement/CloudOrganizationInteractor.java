/*
 * Connects the sub-organization screens to the cloud organization and archive managers and to the
 * local organization database. Each cloud method builds a request from the phone id, web token and
 * root organization id kept in shared preferences. It then passes an anonymous callback and
 * reports the outcome to a CloudOrganizationInteractionListener, which may be null. Fetching live
 * sub-organizations, editing one and deleting one also change the local database inside the
 * success callback. Archived fetches and creation only notify the listener. The local-only getters
 * read straight from the database manager built in the constructor.
 */
package com.evrabex.platform.organizationManagement;

import android.content.Context;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.WiseCloudArchiveManagementInterface;
import com.jaldevex.cloud.archive.organization.WiSeCloudGetArchivedOrganizationRequest;
import com.jaldevex.cloud.archive.organization.WiSeCloudGetArchivedOrganizationResponse;
import com.jaldevex.cloud.model.WiSeCloudSubOrgDeleteModel;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.organization.WiSeCloudOrganizationManagerInterface;
import com.jaldevex.cloud.organization.add.WiSeCloudAddSubOrganizationRequest;
import com.jaldevex.cloud.organization.add.WiSeCloudAddSubOrganizationResponse;
import com.jaldevex.cloud.organization.delete.WiSeCloudDeleteSubOrganizationRequest;
import com.jaldevex.cloud.organization.delete.WiSeCloudDeleteSubOrganizationResponse;
import com.jaldevex.cloud.organization.edit.WiSeCloudEditSubOrganizationRequest;
import com.jaldevex.cloud.organization.edit.WiSeCloudEditSubOrganizationResponse;
import com.jaldevex.cloud.organization.get.WiSeCloudGetSubOrganizationRequest;
import com.jaldevex.cloud.organization.get.WiSeCloudGetSubOrganizationResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.cloudSyncManagement.CloudSyncStateManager;
import com.evrabex.platform.organizationManagement.db.OrganizationDbManger;
import com.evrabex.platform.userManagement.users.SubOrgModels;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.util.ArrayList;

public class CloudOrganizationInteractor {

    private static final String TAG = "CloudOrganizationInteractor";
    private Context mContext;
    /**
     * Supplies the phone id ("phone_long_id"), token ("web_token") and, where used, root
     * organization ("root_org") attached to each outgoing request.
     */
    private WiSeSharePreferences mPref;
    /**
     * Used by the live fetch, delete and local getter methods; the edit callback builds its own
     * database manager instead.
     */
    private OrganizationDbManger dbManger;

    /**
     * Rejects a null context up front, because both the preferences and the database manager are
     * built from it and every later method relies on them.
     */
    public CloudOrganizationInteractor(Context mContext) throws IllegalArgumentException{
        if(mContext == null)
            throw new IllegalArgumentException("Context null.. Please provide a valid context");
        this.mContext = mContext;
        mPref = new WiSeSharePreferences(mContext);
        dbManger = new OrganizationDbManger(mContext);
    }

    /**
     *
     * @param limit MAx number of Organisations that the client app is interested in syncing
     */
    public int getArchieveSubOrganisaitonsFromCloud(final int limit, final CloudOrganizationInteractionListener mListener) {
        // Requests archived sub-organizations for the stored root organization, always from start
        // "0" with the caller's limit. The int returned is the status of the response object the
        // archive manager hands back at call time; the organization list arrives later through the
        // callback.
        CloudSyncStateManager stateManager = new CloudSyncStateManager(mContext);
        final WiseCloudArchiveManagementInterface mManager = WiSeConnectCloudManager.getInstance().getArchiveManager();
        WiSeCloudGetArchivedOrganizationRequest request = new WiSeCloudGetArchivedOrganizationRequest();
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        long orgId = mPref.getLongPrefValue("root_org");
        request.setRootOrganizationId(orgId);
        request.setToken(mPref.getStringPrefValue("web_token"));

        final String startTime = stateManager.getSubOrganizationSyncTime();
        request.setLimit(limit);
        request.setStart("" + 0);

        // Archived results are only forwarded to the listener; nothing here writes them to the
        // local database.
        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                if(wiSeCloudResponse instanceof WiSeCloudGetArchivedOrganizationResponse){
                    WiSeCloudGetArchivedOrganizationResponse response = (WiSeCloudGetArchivedOrganizationResponse) wiSeCloudResponse;
                    if(response != null){
                        if( mListener != null)
                            mListener.onArchieveSubOrganizationFetchSuccess(response.getOrganizationsList());
                    }else {
                        if( mListener != null)
                            mListener.onArchieveSubOrganizationFetchSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                if( mListener != null)
                    mListener.onArchieveSubOrganizationFetchFailed(wiSeCloudError);
            }
        };

        WiSeCloudResponse response = mManager.getArchivedOrganizations(request, callback);

        return response.getStatus();
    }


    /**
     *
     * @param limit MAx number of Organisations that the client app is interested in syncing
     */
    public int getOrganizationsFromCloud(final int limit, final CloudOrganizationInteractionListener mListener) {
        // Sends the sub-organization sync time recorded by CloudSyncStateManager as the request's
        // start time, together with the caller's limit. Returns the status of the response the
        // organization manager gives back at call time, not the outcome delivered later to the
        // callback.
        CloudSyncStateManager stateManager = new CloudSyncStateManager(mContext);
        String startTime = stateManager.getSubOrganizationSyncTime();
        WiSeCloudOrganizationManagerInterface mManager = WiSeConnectCloudManager.getInstance().getOrganisationManager();
        WiSeCloudGetSubOrganizationRequest request = new WiSeCloudGetSubOrganizationRequest();
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        long orgId = mPref.getLongPrefValue("root_org");
        request.setRootOrganizationId(orgId);
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setLimit(limit);
        request.setStartTime(startTime);

        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                if(wiSeCloudResponse instanceof WiSeCloudGetSubOrganizationResponse){
                    WiSeCloudGetSubOrganizationResponse response = (WiSeCloudGetSubOrganizationResponse) wiSeCloudResponse;
                    if(response != null){

                        // The fetched list is written to the local database before the listener is
                        // called, so local reads made from the listener can already include these
                        // rows.
                        dbManger.bulkInsertSubOrganization(response.getSubOrganizations());
                        if( mListener != null)
                            mListener.onSubOrganizationFetchSuccess(response.getSubOrganizations());
                    }else {
                        if( mListener != null)
                            mListener.onSubOrganizationFetchSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                if( mListener != null)
                    mListener.onSubOrganizationFetchFailed(wiSeCloudError);
            }
        };

        WiSeCloudResponse response = mManager.getSubOrganization(request, callback);
        return response.getStatus();
    }

    public WiSeCloudSubOrganization getLastSubOrganization() {
         // Guards only against a missing database manager; what comes back otherwise is whatever
         // getLatestSubOrganization yields.
         return dbManger != null ? dbManger.getLatestSubOrganization() : null;
    }

    public long getLastSubOrganizationCloudId() {
        WiSeCloudSubOrganization org = getLastSubOrganization();
        // Gives -1 as a sentinel when there is no latest sub-organization, for example on an empty
        // database; otherwise gives its cloud id.
        return org!=null ? org.getSubOrgCloudId() : -1;
    }

    public ArrayList<SubOrgModels> subOrgModels() {
        // Provides the latest sub-organizations as SubOrgModels, the form
        // GetAllOrganizationActivity binds to its grid.
        return dbManger != null ? dbManger.getLatestSubOrganizations() : null;
    }

    /**
     * Here orgId is used directly as the root organization id, not the stored "root_org". If the
     * organization manager is unavailable, no request is sent and the listener never fires.
     */
    public void createNewSubOrganization(final long orgId, final String name, final CloudOrganizationInteractionListener mListener) {

        WiSeCloudOrganizationManagerInterface organziationManager = WiSeConnectCloudManager.getInstance()
                .getOrganisationManager();
        if(organziationManager != null) {

            WiSeCloudAddSubOrganizationRequest request = new WiSeCloudAddSubOrganizationRequest();
            long phoneId = mPref.getLongPrefValue("phone_long_id");
            String token = mPref.getStringPrefValue("web_token");
            request.setPhoneId(phoneId);
            request.setToken(token);
            request.setRootOrganizationId(orgId);
            WiSeCloudSubOrganization subOrg = new WiSeCloudSubOrganization();
            // Only the name is set on the new model; no cloud id or temp id is sent.
            subOrg.setSubOrganizationName(name);

            request.setSubOrgModels(subOrg);

            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                    Logger.d(TAG, wiSeCloudResponse.getStatusMessage());
                    // Stays null unless the response is the add type with a non-null list, so the
                    // listener can receive null even on a success callback. Otherwise it receives
                    // the first returned item.
                    WiSeCloudSubOrganization subOrganization = null;
                    if(wiSeCloudResponse instanceof WiSeCloudAddSubOrganizationResponse){
                        WiSeCloudAddSubOrganizationResponse response = (WiSeCloudAddSubOrganizationResponse) wiSeCloudResponse;
                        if(response != null && response.getSubOrganizations() != null){
                            subOrganization = response.getSubOrganizations().get(0);
                        }
                    }
                    if( mListener != null)
                        mListener.onNewSubOrganizationCreated(subOrganization);
                }

                @Override
                public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                    Logger.e(TAG, wiSeCloudError.getErrorMessage());
                    if( mListener != null)
                        mListener.onSubOrgActionFailure(wiSeCloudError);
                }
            };

            WiSeCloudResponse response = organziationManager.addSubOrganization(request, callback);
        }
    }

    /**
     * Here orgId is the sub-organization's cloud id; the root organization comes from the stored
     * "root_org" preference.
     */
    public void editSubOrganization(final long orgId, final String name, final CloudOrganizationInteractionListener mListener) {
        WiSeCloudOrganizationManagerInterface organziationManager = WiSeConnectCloudManager.getInstance()
                .getOrganisationManager();
        if(organziationManager != null) {

            WiSeCloudEditSubOrganizationRequest request = new WiSeCloudEditSubOrganizationRequest();
            long phoneId = mPref.getLongPrefValue("phone_long_id");
            String token = mPref.getStringPrefValue("web_token");
            request.setPhoneId(phoneId);
            request.setToken(token);
            request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
            WiSeCloudSubOrganization subOrg = new WiSeCloudSubOrganization();
            subOrg.setSubOrganizationName(name);
            subOrg.setSubOrgCloudId(orgId);
            // The same id is sent both as the cloud id and as the temp id.
            subOrg.setTempId(orgId);
            request.setSubOrgModels(subOrg);

            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                    Logger.d(TAG, wiSeCloudResponse.getStatusMessage());
                    // If the response is not the edit type or carries no list, neither listener
                    // method is called.
                    if(wiSeCloudResponse instanceof WiSeCloudEditSubOrganizationResponse){
                        WiSeCloudEditSubOrganizationResponse response = (WiSeCloudEditSubOrganizationResponse) wiSeCloudResponse;
                        if(response != null && response.getSubOrganizations() != null){
                            WiSeCloudSubOrganization subOrganization = response.getSubOrganizations().get(0);
                            // Status 1 means the cloud accepted the edit; store it locally
                            if(subOrganization.getStatus() == 1){
                                OrganizationDbManger dbManger = new OrganizationDbManger(mContext);
                                // Stores the copy returned in the response rather than the request
                                // model, so fields filled in by the cloud reach the database.
                                dbManger.insertSubOrganization(subOrganization);
                                if( mListener != null)
                                    mListener.onEditSubOrgSuccess(subOrganization);
                            }else {
                                if( mListener != null) {
                                    // A rejected edit becomes a WiSeCloudError built from the
                                    // item's own status and message. Listeners therefore handle it
                                    // through the same onSubOrgActionFailure path as transport
                                    // failures.
                                    WiSeCloudError error = new WiSeCloudError(subOrganization.getStatus(), subOrganization.getStatusMessage());
                                    mListener.onSubOrgActionFailure(error);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                    Logger.e(TAG, wiSeCloudError.getErrorMessage());
                    if( mListener != null)
                        mListener.onSubOrgActionFailure(wiSeCloudError);
                }
            };

            WiSeCloudResponse response = organziationManager.editSubOrganization(request, callback);
        }
    }

    /**
     * Deletes by the caller's sub-organization cloud id under the stored root organization.
     * subOrganization must be non-null, because its id is read while the request is built.
     */
    public void deleteSubOrganization(final WiSeCloudSubOrganization subOrganization, final CloudOrganizationInteractionListener mListener) {
        WiSeCloudOrganizationManagerInterface organziationManager = WiSeConnectCloudManager.getInstance()
                .getOrganisationManager();
        if(organziationManager != null) {

            WiSeCloudDeleteSubOrganizationRequest request = new WiSeCloudDeleteSubOrganizationRequest();
            long phoneId = mPref.getLongPrefValue("phone_long_id");
            String token = mPref.getStringPrefValue("web_token");
            request.setPhoneId(phoneId);
            request.setToken(token);
            request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
            request.setSubOrganizationId(subOrganization.getSubOrgCloudId());

            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                    Logger.d(TAG, wiSeCloudResponse.getStatusMessage());
                    // The local row is removed on a success callback unless the returned item
                    // carries a status other than 1.
                    if(wiSeCloudResponse instanceof WiSeCloudDeleteSubOrganizationResponse){
                        WiSeCloudDeleteSubOrganizationResponse response = (WiSeCloudDeleteSubOrganizationResponse) wiSeCloudResponse;
                        if(response != null && response.getSubOrgDeleteModels() != null && !response.getSubOrgDeleteModels().isEmpty()){
                            WiSeCloudSubOrgDeleteModel organization = response.getSubOrgDeleteModels().get(0);
                            if(organization.getStatus() != 1){
                                if( mListener != null)
                                    mListener.onSubOrgActionFailure(new WiSeCloudError(organization.getStatus(), organization.getStatusMessage()));
                                return;
                            }
                        }
                    }

                    // Deletion keys on the caller's cloud id, and the listener receives the
                    // caller's own object rather than an item from the response.
                    dbManger.deleteSubOrganization(subOrganization.getSubOrgCloudId());

                    if( mListener != null)
                        mListener.onSubOrgDeleted(subOrganization);
                }

                @Override
                public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                    Logger.e(TAG, wiSeCloudError.getErrorMessage());
                    if( mListener != null)
                        mListener.onSubOrgActionFailure(wiSeCloudError);
                }
            };

            WiSeCloudResponse response = organziationManager.deleteSubOrganization(request, callback);
        }
    }


    /**
     * Returns every stored sub-organization as a WiSeCloudSubOrganization, the form
     * SelectOrganizationActivity lists.
     */
    public ArrayList<WiSeCloudSubOrganization> getAllSubOrganizationFromLocalDb() {
        ArrayList<WiSeCloudSubOrganization> subOrganizations = new ArrayList<>();
        subOrganizations = dbManger.getAllSubOrganizations();
        return subOrganizations;

    }
}
