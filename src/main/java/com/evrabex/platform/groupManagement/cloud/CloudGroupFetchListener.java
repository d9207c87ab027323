/*
 * Callback contract for group fetches: server and local database results arrive through separate
 * callbacks, archived groups come as cloud group objects, a completion callback carries a list,
 * and fetch and archive failures are reported separately with a code and message.
 */
package com.evrabex.platform.groupManagement.cloud;

import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.evrabex.platform.groupManagement.WiSeGroup;

import java.util.ArrayList;

public interface CloudGroupFetchListener {
    public void onGroupsFetchedFromServer(ArrayList<WiSeGroup> groupList);

    public void onGroupsFetchedFromDb(ArrayList<WiSeGroup> groupList);
    public void onArchivedGroupsFetched(ArrayList<WiSeCloudGroup> groupList);

    public  void  onGroupsFetchedCallCompleted(ArrayList<WiSeGroup> groupList);

    public void onGroupFetchFailed(int errorCode,String errorMessage);
    public void onArchiveFetchFailed(int errorCode,String errorMessage);
}
