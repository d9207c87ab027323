/*
 * Declares the contract between group screens and the code that creates, edits, deletes and syncs
 * groups. A screen implementing View receives the result of an add, edit or delete, for a single
 * group or a list, as well as failure codes with messages and requests to handle a change offline.
 * CloudView receives groups fetched from the server or the database, and archived groups.
 * Presenter lists the operations, each taking the view to report back to.
 */
package com.evrabex.platform.groupManagement;

import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.evrabex.platform.BaseViewForPresenterClass;

import java.util.ArrayList;

public interface GroupPresenter {

    interface View extends BaseViewForPresenterClass {


        void onNewGroupCreated(ArrayList<WiSeGroup> groups);

        void onGroupEdited(ArrayList<WiSeGroup> groups);

        void onGroupDeleted(ArrayList<WiSeGroup> groups);

        void onNewGroupCreated(WiSeGroup groups);

        void onGroupEdited(WiSeGroup groups);

        void onGroupDeleted(WiSeGroup groups);

        void onGroupActionFailure(int errorCode, String errorMessage);


        void onOfflineAction(WiSeGroup wiSeGroup);

    }

    interface CloudView extends BaseViewForPresenterClass {


        void onGroupsFetchedFromServer(ArrayList<WiSeGroup> groups);

        void onGroupsFetchedFromDb(ArrayList<WiSeGroup> groups);

        void onGroupFetchFailed(int statusCode, String message);

        void onGroupsFetchedCallCompleted(ArrayList<WiSeGroup> groupsList);


        void onArchivedGroupsFetched(ArrayList<WiSeCloudGroup> cloudArchivedGroupsList);

        void onArchiveFetchFailed(int statusCode, String message);

    }



    public interface Presenter {

        public int addNewGroup( WiSeGroup wiSeGroup, GroupPresenter.View view);

        public int editGroup( WiSeGroup wiSeGroup, GroupPresenter.View view);

        public int deleteGroup(WiSeGroup wiSeGroup, GroupPresenter.View view);

        public void syncGroups(long subOrgId, GroupPresenter.CloudView view);
    }

}
