/*
 * Callbacks reporting whether an offline delete of a device or group succeeded, each carrying the
 * item and its sequence number, plus an OfflineError on failure.
 */
package com.evrabex.platform.offlineSupport;

import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.WiSeGroup;

public interface DeleteItemListener {

    void onDeleteDeviceItemSuccess(WiSeDevice device, int devSeqNo);

    void onDeleteDeviceItemFailed(WiSeDevice device, int devSeqNo, OfflineError error);

    void onDeleteGroupItemSuccess(WiSeGroup group, int groupSeqNo);

    void onDeleteGroupItemFailed(WiSeGroup group, int groupSeqNo, OfflineError error);
}
