/*
 * Callback contract for group create, edit and delete results, each offered for a single group and
 * for a list, plus one failure callback carrying an error code and message.
 */
package com.evrabex.platform.groupManagement.cloud;

import com.evrabex.platform.groupManagement.WiSeGroup;

import java.util.ArrayList;

public interface CloudGroupActionListener {

    void onNewGroupCreated(WiSeGroup group);
    void onNewGroupCreated(ArrayList<WiSeGroup> groupList);

    void onGroupEdited(WiSeGroup group);
    void onGroupEdited(ArrayList<WiSeGroup> groupList);

    void onGroupDeleted(WiSeGroup group);
    void onGroupDeleted(ArrayList<WiSeGroup> groupList);

    void onGroupActionFailure(int errorCode,String errorMessage);


}
