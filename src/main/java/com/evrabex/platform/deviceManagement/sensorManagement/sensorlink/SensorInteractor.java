/*
 * Links and unlinks mesh sensors to devices and groups. Each request starts from local database
 * records and, where needed, sends a mesh command through the WiSeConnect library. When the mesh
 * reply succeeds, the result is saved to the cloud and then the local database, or straight to the
 * local database, depending on the skipped-login preference and network state. Every outcome goes
 * back to the caller through SensorPresenter.View callbacks. User confirmations go through
 * InternalCallback objects handed to showAlert. Sequence numbers are raised in memory before each
 * mesh command and saved through updateSequenceNumber after the reply.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.sensorlink;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkModel;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.sensor.CloudSensorManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.group.WiSeMultipleSensorLinkingCallback;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public class SensorInteractor implements SensorPresenter.Presenter
{
    /**
     * Log tag, used only when checkForSimilarAssociation catches a ClassCastException.
     */
    private static final String TAG = "SensorInteractor";
    /**
     * The database helpers, cloud client and preference store are all built in initialize() from
     * mContext and shared by every operation, so both constructors must run initialize() before
     * any other method is called.
     */
    private WiSeDeviceDbManager mDeviceDbManager = null;
    private WiSeGroupDbManager mGroupDbManager = null;
    private WiSeSensorDbManager mSensorDbManager = null;
    private CloudSensorManagement cloudSensorManagement = null;
    /**
     * Context used for string resources, the location-permission checks and as the argument passed
     * into every mesh and database call.
     */
    private Context mContext = null;
    private WiSeSharePreferences mPref = null;

    /**
     * The View receives this through showAlert and calls continueOperation when the user accepts
     * or cancelOperation when the user declines; the interactor also calls continueOperation
     * directly when no prompt is needed.
     */
    public interface InternalCallback
    {
        public void continueOperation();

        public void cancelOperation();
    }
    /**
     * Falls back to the application-wide singleton context when the caller has no Context of its
     * own.
     */
    public SensorInteractor()
    {
        mContext = WiSeApplication.getWiseAppSingletonContext();
        initialize();
    }

    public SensorInteractor(Context context)
    {
        mContext = context;
        initialize();
    }

    /**
     * Creates the shared collaborators; every public method depends on these fields being
     * non-null.
     */
    private void initialize()
    {
        cloudSensorManagement = new CloudSensorManagement(mContext);
        mGroupDbManager = new WiSeGroupDbManager(mContext);
        mDeviceDbManager = new WiSeDeviceDbManager(mContext);
        mSensorDbManager = new WiSeSensorDbManager(mContext);
        mPref = new WiSeSharePreferences(mContext);
    }

    /**
     * Method to get the Device or Group Object.
     *
     * @param cloudId     Group or Device DBId.
     * @param groupOrDevice Operation to perform Group : 0 , Device : 1
     * @param listener    reference of view
     */
    @Override
    public void getDeviceOrGroupObject(long cloudId, int groupOrDevice, SensorPresenter.View listener)
    {
        // -1 in either argument is a sentinel: the view gets a null object but still receives
        // groupOrDevice, so it can tell which kind was asked for. Otherwise 1 loads device details
        // and any other value, such as 0, loads the group with that id.
        if (cloudId == -1 || groupOrDevice == -1)
            listener.onGetOperationObject(null, groupOrDevice);
        else
            listener.onGetOperationObject((groupOrDevice == 1) ? new WiSeDeviceDbManager(mContext).getDeviceDetailsFromDb(cloudId) :
                    new WiSeGroupDbManager(mContext).getGroup(cloudId), groupOrDevice);
    }

    /**
     * Method to get the Sensor Object.
     *
     * @param cloudId  Sensor DBId.
     * @param listener reference of view
     */
    @Override
    public void getSensorObject(long cloudId, SensorPresenter.View listener)
    {
        // The device record is cast to WiSeMeshSensor, so cloudId must identify a sensor; the item
        // is always marked linked and reported with groupOrDevice 1.
        WiSeDevice wiSeDevice = mDeviceDbManager.getDeviceDataItem(cloudId);
        SensorLinkItem item = new SensorLinkItem(wiSeDevice.getDeviceLongId(), (WiSeMeshSensor) wiSeDevice.getMeshDevice(), true);
        listener.onGetSensorObject(item, 1);
    }

    /**
     * Method to get sensor list
     *
     * @param cloudId Device or Group Id
     * @param orDevice Operation to perform Group : 0 , Device : 1
     * @param listener   reference of view
     */
    @Override
    public void getSensors(long cloudId, int orDevice, SensorPresenter.View listener)
    {
        // The list holds every sensor of the current sub-organisation, each flagged linked or not
        // for this group or device; it is null when the database returns no sensor list.
        ArrayList<SensorLinkItem> sensorLinkItems = getSensorLinkItems(cloudId, orDevice);
        listener.populateSensors(sensorLinkItems);
    }

    /**
     * Method to get associated device.
     *
     * @param sensorCloudId Sensor DB Id
     * @param listener      reference of view
     */
    @Override
    public void getAssociatedDevices(long sensorCloudId, SensorPresenter.View listener)
    {
        ArrayList<WiSeDevice> devices = mDeviceDbManager.getAllDevicesAssociatedSensor(sensorCloudId);
        listener.populateDevices(devices);
    }

    /**
     * Method to get associated groups and devices.
     *
     * @param sensorCloudId Sensor Device Id
     * @param listener      reference of view
     */
    @Override
    public void getAssociatedGroupAndDevices(long sensorCloudId, SensorPresenter.View listener)
    {
        // Builds a mixed list for the view: devices linked to the sensor directly, minus any
        // device that belongs to a group which is itself linked to the sensor, followed by those
        // groups. For example, groups {G1 with members A,B} and devices {A,C} give [C, G1].
        ArrayList<WiSeGroup> groups = mGroupDbManager.getAllGroupsAssociatedToSensor(sensorCloudId);
        ArrayList<Object> objects = new ArrayList<>();
        ArrayList<WiSeDevice> devices = mDeviceDbManager.getAllDevicesAssociatedSensor(sensorCloudId);
        if (groups != null && groups.size() > 0)
        {
            if (devices != null && devices.size() > 0)
            {
                for (WiSeGroup wiseGroup : groups) {
                    // Members of each linked group are fetched by the group's cloud id, and
                    // devices are compared to them by mesh UUID.
                    ArrayList<WiSeDevice> groupDeviceList = mDeviceDbManager.getDeviceArrayList(wiseGroup.getGroupCloudId());
                    ListIterator<WiSeDevice> deviceIterator = devices.listIterator();
                    while (deviceIterator.hasNext())
                    {
                        WiSeDevice wiseDevice = deviceIterator.next();
                        for (WiSeDevice tempDevice : groupDeviceList) {
                            if (tempDevice.getMeshDevice().getDeviceUUID().equals(wiseDevice.getMeshDevice().getDeviceUUID())) {
                                // Removal goes through the ListIterator so the list can shrink
                                // while it is being walked; break stops at the first matching
                                // member.
                                deviceIterator.remove();
                                break;
                            }
                        }
                    }
                }
                // Devices are added before groups, so the view shows the remaining devices first.
                objects.addAll(devices);
            }
            objects.addAll(groups);
        } else if (devices != null && devices.size() > 0)
             objects.addAll(devices);
        // The list passed to the view may be empty but is never null.
        listener.populateGroupsAndDevices(objects);
    }

    /**
     * Moves a device's sensor links from one group to another in two chained steps: the sensors
     * linked to the source group are unlinked from the device, then the sensors linked to the
     * destination group are linked to it. Only the link step reports to the caller's listener
     * directly; the unlink step reports through the adapter below.
     */
    @Override
    public void changeAssociation(long sourceGroupId, long destGroupId, long deviceCloudId, SensorPresenter.View listener)
    {
        mGroupDbManager.getGroup(sourceGroupId);
        mGroupDbManager.getGroup(destGroupId);
        WiSeDevice wiSeDevice = mDeviceDbManager.getDeviceDataItem(deviceCloudId);
        // The source and destination lists are reduced to linked sensors only, so the mesh
        // commands cover just the sensors that are actually associated with each group.
        ArrayList<SensorLinkItem> sourceAssociations = getSensorLinkItems(sourceGroupId, 0);
        sourceAssociations = getLinkedItems(sourceAssociations);
        ArrayList<SensorLinkItem> destAssociations = getSensorLinkItems(destGroupId, 0);
        destAssociations = getLinkedItems(destAssociations);
        // An effectively final alias, because destAssociations was reassigned and so cannot be
        // captured by the anonymous classes.
        ArrayList<SensorLinkItem> finalDestAssociations = destAssociations;
        // Adapter listener for the unlink step. Most callbacks are ignored, while failures, alerts
        // and progress dismissal are forwarded to the caller. onMultipleSensorLinkSuccess is what
        // starts the second, linking step.
        SensorPresenter.View viewListener = new SensorPresenter.View()
        {
            @Override
            public void onGetOperationObject(Object object, int groupOrDevice)
            {

            }

            @Override
            public void onGetSensorObject(Object object, int groupOrDevice)
            {

            }

            @Override
            public void populateSensors(ArrayList<SensorLinkItem> sensorLinkItems)
            {

            }

            @Override
            public void populateDevices(ArrayList<WiSeDevice> wiSeDevices)
            {

            }

            @Override
            public void populateGroupsAndDevices(ArrayList<Object> groupOrDeviceList)
            {

            }

            @Override
            public void onGroupLinkingSuccess(ArrayList<WiSeMeshDevice> successList, ArrayList<WiSeMeshDevice> failedList, Object groupOrDeviceObj, boolean linkOrDeLink, int groupOrDevice)
            {

            }

            @Override
            public void onDeviceLinkingSuccess(Object groupOrDeviceObj, boolean linkOrDeLink, int groupOrDevice)
            {

            }

            @Override
            public void onMultipleSensorLinkSuccess(ArrayList<WiSeMeshSensor> successList, ArrayList<WiSeMeshSensor> failedList, Object groupOrDeviceObj, boolean linkOrDeLink, int groupOrDevice)
            {
                // If any sensor failed to unlink, the user is asked whether to go on. Going on
                // links the destination sensors, and declining reports code 308 to the caller.
                SensorInteractor.InternalCallback callback = new SensorInteractor.InternalCallback()
                {
                    @Override
                    public void continueOperation()
                    {
                        if (finalDestAssociations != null && finalDestAssociations.size() > 0)
                        {
                            link(getMeshSensors(finalDestAssociations), destGroupId, deviceCloudId, 0, listener);
                        }
                        else
                        {
                            // With no destination sensors to link, success is reported at once
                            // with null lists, using the flag the unlink step reported.
                            listener.onMultipleSensorLinkSuccess(null, null, wiSeDevice, linkOrDeLink, 0);
                        }
                    }

                    @Override
                    public void cancelOperation()
                    {
                        // 308 is the user-cancelled code; the offline prompts in this class use it
                        // as well.
                        listener.onLinkingFailed(linkOrDeLink, 308, "Operation cancelled by user.");
                    }
                };
                // A null or empty failure list skips the prompt and continues directly.
                if (failedList != null && failedList.size() > 0) {
                    listener.showAlert(mContext.getString(R.string.warning), mContext.getString(R.string.sensor_group_association_failed), callback);
                } else {
                    callback.continueOperation();
                }
            }

            @Override
            public void onLinkingFailed(boolean linkOrDeLink, int errorCode, String errorMessage)
            {
                listener.onLinkingFailed(linkOrDeLink, errorCode, errorMessage);
            }

            @Override
            public void showAlert(String title, String message, InternalCallback callback)
            {
                listener.showAlert(title, message, callback);
            }

            @Override
            public void showProgress(String message)
            {
                listener.showProgress(mContext.getString(R.string.dissociating_sensor));
            }

            @Override
            public void dismissProgress()
            {
                listener.dismissProgress();
            }
        };

        // Three cases. If the source group has linked sensors, the unlink-then-link chain runs. If
        // only the destination has linked sensors, they are linked straight away with the caller's
        // listener. If neither has any, success is reported immediately with null lists and the
        // link flag set.
        if (sourceAssociations != null && sourceAssociations.size() > 0)
        {
            deLink(getMeshSensors(sourceAssociations), sourceGroupId, deviceCloudId, 0, viewListener);
        }
        else if (destAssociations != null && destAssociations.size() > 0)
        {
            link(getMeshSensors(destAssociations), destGroupId, deviceCloudId, 0, listener);
        }
        else {
            listener.onMultipleSensorLinkSuccess(null, null, wiSeDevice, true, 0);
        }
    }

    /**
     * Filters the given list in place and returns that same list, keeping only items whose
     * isLinked() is true; for example [s1 linked, s2 unlinked] becomes [s1]. A null input is
     * returned as null.
     */
    private ArrayList<SensorLinkItem> getLinkedItems(ArrayList<SensorLinkItem> linkItems)
    {
        if (linkItems == null)
            return null;

        ListIterator<SensorLinkItem> iterator = linkItems.listIterator();
        while (iterator.hasNext()) {
            SensorLinkItem sensorLinkItem = iterator.next();
            if (!sensorLinkItem.isLinked())
                iterator.remove();
        }
        return linkItems;
    }

    /**
     * Extracts the mesh sensor of each item, keeping list order; callers check for null and empty
     * before calling, and the loop needs a non-null list.
     */
    private ArrayList<WiSeMeshSensor> getMeshSensors(ArrayList<SensorLinkItem> linkItems)
    {
        ArrayList<WiSeMeshSensor> wiSeMeshSensors = new ArrayList<>();
        for (SensorLinkItem linkItem : linkItems) {
            wiSeMeshSensors.add(linkItem.getSensor());
        }
        return wiSeMeshSensors;
    }

    /**
     * Link Sensor to Group or Device.
     *
     * @param item      SensorLinkItem object.
     * @param cloudId     Group or Device DBId.
     * @param groupOrDevice Operation to perform Group : 0 , Device : 1
     * @param listener    reference of view.
     */
    @Override
    public void link(SensorLinkItem item, long cloudId, int groupOrDevice, SensorPresenter.View listener)
    {
        // Single-sensor entry point; groupOrDevice 0 targets a group and 1 targets a device.
        linkOrDeLink(item, cloudId, groupOrDevice, true, listener);
    }

    @Override
    public void link(ArrayList<WiSeMeshSensor> meshSensors, long groupCloudId, long deviceCloudId, int groupOrDevice, SensorPresenter.View listener)
    {
        // Sends several sensors to one device in one mesh command; groupCloudId names the group
        // under which the result is recorded.
        linkOrDeLinkMultipleSensor(meshSensors, groupCloudId, deviceCloudId, groupOrDevice, true, listener);
    }

    /**
     * De Link Sensor from Group or Device.
     *
     * @param item      SensorLinkItem object.
     * @param cloudId     Group or Device DBId.
     * @param groupOrDevice Operation to perform Group : 0 , Device : 1
     * @param listener    reference of view.
     */
    @Override
    public void deLink(SensorLinkItem item, long cloudId, int groupOrDevice, SensorPresenter.View listener)
    {
        // Same path as link with the flag set to false, which unlinks.
        linkOrDeLink(item, cloudId, groupOrDevice, false, listener);
    }

    @Override
    public void deLink(ArrayList<WiSeMeshSensor> meshSensors,long groupCloudId, long deviceCloudId, int groupOrDevice, SensorPresenter.View listener)
    {
        // Multi-sensor unlink, recorded against groupCloudId the same way link records it.
        linkOrDeLinkMultipleSensor(meshSensors, groupCloudId, deviceCloudId, groupOrDevice, false, listener);
    }

    /**
     * De-links the sensor from every associated device, one after another,
     * and deletes each association from the DB.
     *
     * @param sensorCloudLongId sensor id
     * @param listener listener reference
     * */
    @Override
    public void forceDeLink(long sensorCloudLongId, SensorPresenter.View listener)
    {
        // Unlinks the sensor from each associated device one after another. The first device is
        // started below, and each success callback deletes that association row and starts the
        // next device from the shared iterator, reusing this same callback. When the iterator runs
        // out, onDeviceLinkingSuccess(null, false, 1) is reported. A failure or a missing
        // permission ends the chain, and an empty device list sends nothing to the listener.
        ArrayList<WiSeDevice> wiSeDevices = mDeviceDbManager.getAllDevicesAssociatedSensor(sensorCloudLongId);
        ListIterator<WiSeDevice> listIterator = wiSeDevices.listIterator();
        // The sensor's own record is read once, and its mesh device is cast to WiSeMeshSensor for
        // every unlink command.
        WiSeDevice sensor = mDeviceDbManager.getDevice(sensorCloudLongId);
        WiSeOperationListener callback = new WiSeOperationListener()
        {
            @Override
            public void onSuccess(WiSeMeshDevice device, long operationID) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {

            }

            // The mesh library asks for the signature bytes of the device it is connecting to;
            // they are read from the device database by device id.
            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkID, int deviceId) {
                WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
                return deviceDbManager.getSignature(deviceId);
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int performedOperation, long operationID) {
                listener.dismissProgress();
                // The responding device's new sequence number is saved before the next device is
                // started.
                updateSequenceNumber(1, device);
                // The association row is deleted by device UUID and sensor UUID only after the
                // mesh confirms the unlink.
                mSensorDbManager.deleteSensorAssociation(device.getDeviceUUID(), sensor.getMeshDevice().getDeviceUUID());
                if (listIterator.hasNext())
                {
                    WiSeDevice wiSeDevice = listIterator.next();
                    // Each mesh command carries the target's sequence number raised by one in
                    // memory; it is saved after the reply arrives.
                    long sequenceNumber = wiSeDevice.getMeshDevice().getSequenceNumber();
                    wiSeDevice.getMeshDevice().setSequenceNumber(++sequenceNumber);
                    // Location permission is checked before each mesh command; without it, code
                    // 310 is reported and the chain stops at this device.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        listener.onLinkingFailed(false, 310, "LACK_OF_PERMISSION");
                    }
                    else
                    {
                        WiSeMeshStatus status = wiSeDevice.getMeshDevice().deLinkSensor(mContext, (WiSeMeshSensor) sensor.getMeshDevice(), this);
                        // Status code 0 means the command was accepted and the result will arrive
                        // through this callback; any other code is reported at once and ends the
                        // chain.
                        if (status.getStatusCode() == 0) {
                            listener.showProgress(mContext.getString(R.string.dissociating_sensor));
                        } else {
                            listener.onLinkingFailed(false, status.getStatusCode(), status.getStatusMessage());
                        }
                    }
                }
                else
                {
                    listener.onDeviceLinkingSuccess(null, false, 1);
                }
            }

            // This four-argument success variant does exactly what the three-argument one does, so
            // the chain continues whichever form the library calls.
            @Override
            public void onSuccess(WiSeMeshDevice device, Object optionalParameter, int performedOperation, long operationID) {
                listener.dismissProgress();
                updateSequenceNumber(1, device);
                mSensorDbManager.deleteSensorAssociation(device.getDeviceUUID(), sensor.getMeshDevice().getDeviceUUID());
                if (listIterator.hasNext())
                {
                    WiSeDevice wiSeDevice = listIterator.next();
                    long sequenceNumber = wiSeDevice.getMeshDevice().getSequenceNumber();
                    wiSeDevice.getMeshDevice().setSequenceNumber(++sequenceNumber);
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        listener.onLinkingFailed(false, 310, "LACK_OF_PERMISSION");
                    }
                    else
                    {
                        WiSeMeshStatus status = wiSeDevice.getMeshDevice().deLinkSensor(mContext, (WiSeMeshSensor) sensor.getMeshDevice(), this);
                        if (status.getStatusCode() == 0) {
                            listener.showProgress(mContext.getString(R.string.dissociating_sensor));
                        } else {
                            listener.onLinkingFailed(false, status.getStatusCode(), status.getStatusMessage());
                        }
                    }
                }
                else
                {
                    listener.onDeviceLinkingSuccess(null, false, 1);
                }
            }

            // A mesh failure ends the chain; rows already deleted for earlier devices stay
            // deleted, and the failing device's sequence number is still saved.
            @Override
            public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int performedOperation)
            {
                listener.dismissProgress();
                listener.onLinkingFailed(false, errorCode.getErrorCode(), errorCode.getErrorMessage());
                updateSequenceNumber(1, device);
            }
        };
        // Only the first device is started here; the callbacks above start all the others.
        if (wiSeDevices != null && wiSeDevices.size() > 0)
        {
            WiSeDevice wiSeDevice = listIterator.next();
            long sequenceNumber =  wiSeDevice.getMeshDevice().getSequenceNumber();
            wiSeDevice.getMeshDevice().setSequenceNumber(++sequenceNumber);
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                listener.onLinkingFailed(false, 310, "LACK_OF_PERMISSION");
            }
            else
            {
                WiSeMeshStatus status = wiSeDevice.getMeshDevice().deLinkSensor(mContext, (WiSeMeshSensor)sensor.getMeshDevice(), callback);
                if (status.getStatusCode() == 0) {
                    listener.showProgress(mContext.getString(R.string.dissociating_sensor));
                } else {
                    listener.onLinkingFailed(false, status.getStatusCode(), status.getStatusMessage());
                }
            }
        }
    }

    /**
     * Link Or De Link Sensor from Group or Device.
     *
     * @param item      SensorLinkItem object.
     * @param cloudId     Group or Device DBId.
     * @param groupOrDevice Operation to perform Group : 0 , Device : 1
     * @param listener    reference of view.
     */
    private void linkOrDeLink(SensorLinkItem item, long cloudId, int groupOrDevice, boolean linkOrDeLink, SensorPresenter.View listener)
    {
        // Operation to Group.
        if (groupOrDevice == 0)
        {
            // In the group case, linking sends the command to every member of the group, while
            // unlinking sends it only to the members currently linked with this sensor.
            WiSeGroup group = mGroupDbManager.getGroup(cloudId);
            if (linkOrDeLink)
            {
                ArrayList<WiSeDevice> deviceList = mDeviceDbManager.getDeviceArrayList(group.getGroupCloudId());
                ArrayList<WiSeMeshDevice> meshDeviceList = new ArrayList<>();
                // A positive count means at least one member already has the maximum number of
                // associations, so the user is warned first. Continuing builds the member list and
                // proceeds; cancelling makes no further listener call.
                if (checkAnyDeviceWithMaximumAssociation(item, cloudId, groupOrDevice) > 0) {
                    ArrayList<WiSeDevice> finalDeviceList = deviceList;
                    listener.showAlert(mContext.getString(R.string.warning), mContext.getString(R.string.sensor_group_maximum_association), new InternalCallback() {
                        @Override
                        public void continueOperation()
                        {
                            for (WiSeDevice wiSeDevice : finalDeviceList) {
                                meshDeviceList.add(wiSeDevice.getMeshDevice());
                            }
                            // Error 3011 is reported when the group has no members to command.
                            if (meshDeviceList == null || meshDeviceList.size() <= 0) {
                                listener.onLinkingFailed(linkOrDeLink, 3011, "No Devices to perform the operation");
                                return;
                            }
                            linkOrDeLinkGroup(item, group, meshDeviceList, linkOrDeLink, listener);
                        }

                        @Override
                        public void cancelOperation() {
                        }
                    });
                } else {
                    for (WiSeDevice wiSeDevice : deviceList) {
                        meshDeviceList.add(wiSeDevice.getMeshDevice());
                    }
                    if (meshDeviceList == null || meshDeviceList.size() <= 0) {
                        listener.onLinkingFailed(linkOrDeLink, 3011, "No Devices to perform the operation");
                        return;
                    }
                    linkOrDeLinkGroup(item, group, meshDeviceList, linkOrDeLink, listener);
                }
            }
            else
            {
                // Only members already linked with this sensor inside this group are unlinked.
                ArrayList<WiSeDevice> deviceList =  mDeviceDbManager.getDevicesLinkedWithSensor(item.getSensorLongId(), group.getGroupCloudId());
                ArrayList<WiSeMeshDevice> meshDeviceList = new ArrayList<>();
                for (WiSeDevice wiSeDevice : deviceList) {
                    meshDeviceList.add(wiSeDevice.getMeshDevice());
                }
                if (meshDeviceList != null && meshDeviceList.size() > 0) {
                    linkOrDeLinkGroup(item, group, meshDeviceList, linkOrDeLink, listener);
                } else {
                    listener.onLinkingFailed(linkOrDeLink, 3011, "No Devices to perform the operation");
                }
            }
        }
        // Operation to Device.
        else
        {
            // In the device case, the device record is loaded by its cloud id and handled one to
            // one.
            WiSeDevice device = mDeviceDbManager.getDeviceDataItem(cloudId);
            linkOrDeLinkDevice(item, device, linkOrDeLink, listener);
        }
    }

    /**
     * Link or DeLink Sensor to Device.
     *
     * @param sensorLinkItem SensorLinkItem, contains sensor, to perform operation.
     * @param wiSeDevice       WiseDevice, contains  device, to perform operation.
     * @param linkOrDeLink      true= Link, false= DeLink.
     * @param listener          View Instance
     */
    private void linkOrDeLinkDevice(SensorLinkItem sensorLinkItem, WiSeDevice wiSeDevice, boolean linkOrDeLink, SensorPresenter.View listener)
    {
        // Sends one link or unlink command for a single sensor to a single device and records the
        // result through updateSensorLinkStatus.
        WiSeMeshSensor sensor = sensorLinkItem.getSensor();
        // Both success variants behave the same: they dismiss progress, save the device's sequence
        // number and record the new link status with groupOrDevice 1.
        WiSeOperationListener callback = new WiSeOperationListener()
        {
            @Override
            public void onSuccess(WiSeMeshDevice device, long operationID) {

            }

            @Override
            public void onSuccess(WiSeMeshDevice device, Object optionalParameter, int performedOperation, long operationID) {
                listener.dismissProgress();
                updateSequenceNumber(1, wiSeDevice.getMeshDevice());
                updateSensorLinkStatus(null, null, wiSeDevice, sensorLinkItem, 1, linkOrDeLink, listener);
            }

            // The integer-code failure variant is ignored; failures are handled in the
            // WiSeMeshError variant below.
            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode)
            {
            }

            // Reports the mesh error to the view and still saves the sequence number of the device
            // that answered.
            @Override
            public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int performedOperation)
            {
                listener.dismissProgress();
                listener.onLinkingFailed(linkOrDeLink, errorCode.getErrorCode(), errorCode.getErrorMessage());
                updateSequenceNumber(1, device);
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkID, int deviceId) {
                WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
                return deviceDbManager.getSignature(deviceId);
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int performedOperation, long operationID)
            {
                listener.dismissProgress();
                updateSequenceNumber(1, wiSeDevice.getMeshDevice());
                updateSensorLinkStatus(null, null, wiSeDevice, sensorLinkItem, 1, linkOrDeLink, listener);
            }
        };

        // Update Seq. No.
        long sequenceNumber = wiSeDevice.getMeshDevice().getSequenceNumber();
        // The sequence number is raised before the group check below, so it rises even when no
        // mesh command is sent.
        wiSeDevice.getMeshDevice().setSequenceNumber(++sequenceNumber);
        // When the sensor already reaches this device through a group link, no mesh command is
        // sent and only the stored link status is updated.
        if (!checkAssociationViaGroup(sensorLinkItem, wiSeDevice))
        {
            // Without location permission, code 310 is reported and nothing is sent.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                listener.onLinkingFailed(linkOrDeLink, 310, "LACK_OF_PERMISSION");
            }
            else
            {
                if (!linkOrDeLink)
                {
                    WiSeMeshStatus status = wiSeDevice.getMeshDevice().deLinkSensor(mContext, sensor, callback);
                    // A status code of 0 means the unlink command was queued and the result will
                    // arrive through the callback; any other code is reported at once.
                    if (status.getStatusCode() == 0) {
                        listener.showProgress(mContext.getString(R.string.dissociating_sensor));
                    } else {
                        listener.onLinkingFailed(linkOrDeLink, status.getStatusCode(), status.getStatusMessage());
                    }
                }
                else
                {
                    // linkSensor follows the same status convention: 0 shows progress, and any
                    // other code is reported straight away.
                    WiSeMeshStatus status = wiSeDevice.getMeshDevice().linkSensor(mContext, sensor, callback);
                    if (status.getStatusCode() == 0) {
                        listener.showProgress(mContext.getString(R.string.associating_sensor));
                    } else {
                        listener.onLinkingFailed(linkOrDeLink, status.getStatusCode(), status.getStatusMessage());
                    }
                }
            }
        }
        else
        {
            updateSensorLinkStatus(null, null, wiSeDevice, sensorLinkItem, 1, linkOrDeLink, listener);
        }
    }

    /**
     * Link or DeLink Sensor to Group.
     *
     * @param sensorLinkItem SensorLinkItem, contains sensor, to perform operation.
     * @param wiseGroup  WiseGroup, contains  group, to perform operation.
     * @param meshDevices List of device from group to perform operation.
     * @param linkOrDeLink true= Link, false= DeLink.
     * @param listener     View Instance.
     */
    private void linkOrDeLinkGroup(SensorLinkItem sensorLinkItem, WiSeGroup wiseGroup, ArrayList<WiSeMeshDevice> meshDevices, boolean linkOrDeLink, SensorPresenter.View listener)
    {
        // Sends one sensor link or unlink command to a whole mesh group, covering the given member
        // devices, unless every member already linked to the sensor is linked to it individually.
        WiSeMeshSensor sensor = sensorLinkItem.getSensor();
        WiSeMeshGroup meshGroup = wiseGroup.getMeshGroup();
        // The group-form success records the status with the mesh success and failure lists. The
        // group-form failure saves the group sequence number and reports the error. The
        // device-form variants are not used on this path.
        WiSeMultipleSensorLinkingCallback callback = new WiSeMultipleSensorLinkingCallback()
        {
            @Override
            public void onOperationSuccess(WiSeMeshGroup meshGroup, WiSeMeshSensor meshSensor, ArrayList<WiSeMeshDevice> successList, ArrayList<WiSeMeshDevice> failedList)
            {
                listener.dismissProgress();
                updateSensorLinkStatus(successList, failedList, wiseGroup, sensorLinkItem, 0, linkOrDeLink, listener);
            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, ArrayList<WiSeMeshSensor> successList, ArrayList<WiSeMeshSensor> failedList) {

            }

            @Override
            public void onOperationFailed(WiSeMeshGroup meshGroup, WiSeMeshSensor meshSensor, ArrayList<WiSeMeshDevice> deviceList, WiSeMeshError error)
            {
                listener.dismissProgress();
                updateSequenceNumber(0, meshGroup);
                listener.onLinkingFailed(linkOrDeLink, error.getErrorCode(), error.getErrorMessage());
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshSensor, ArrayList<WiSeMeshSensor> sensorList, WiSeMeshError error) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkID, int deviceId) {
                // Signature lookup for the device the library connects to, read from the shared
                // device database manager.
                return mDeviceDbManager.getSignature(deviceId);
            }
        };

        // To remove individual associated devices.

        ArrayList<WiSeDevice> deviceList = mDeviceDbManager.getDevicesLinkedWithSensor(sensorLinkItem.getSensorLongId(), wiseGroup.getGroupCloudId());
        ArrayList<WiSeMeshDevice>  meshDeviceList = new ArrayList<>();
        // The first check runs on a clone so it does not shrink deviceList. If some members are
        // not individually linked, deviceList becomes those members and meshDeviceList holds their
        // mesh devices.
        if (checkAnyIndividualAssociation(sensorLinkItem, (ArrayList<WiSeDevice>) deviceList.clone()).size() > 0) {
            deviceList = checkAnyIndividualAssociation(sensorLinkItem, deviceList);
            for (WiSeDevice wiSeDevice : deviceList) {
                meshDeviceList.add(wiSeDevice.getMeshDevice());
            }
        }
        // Worked cases for the decision below. If members {A,B} are linked and both are
        // individually linked, the filter empties, so no command is sent and every member in
        // meshDevices is recorded as a success. If only A is individually linked, meshDeviceList
        // is {B}, so the group command is sent. If no member is linked, deviceList is empty and
        // the command is sent.
        if ((deviceList != null && deviceList.size() > 0) && meshDeviceList.size() <= 0) {
            updateSensorLinkStatus(meshDevices, null, wiseGroup, sensorLinkItem, 0, linkOrDeLink, listener);
        } else {
            if (linkOrDeLink) {
                // Update Seq. No.
                long sequenceNumber = meshGroup.getSequenceNumber();
                // The group's sequence number is raised before the group command, as is done for
                // devices.
                meshGroup.setSequenceNumber(++sequenceNumber);

                // 0 means accepted and progress is shown. 1000 is mapped to a Bluetooth-off
                // message, and any other code is reported as "Unknown Error".
                int status = WiSeConnect.getGroupOperationService(mContext).linkSensorToWiSeGroup(sensor, meshGroup, meshDevices, callback);
                if (status == 0) {
                    listener.showProgress(mContext.getString(R.string.associating_sensor));
                } else {
                    String message = "Unknown Error";
                    if (status == 1000) {
                        message = "Please enable Bluetooth, and retry performed operation.";
                    }
                    listener.onLinkingFailed(linkOrDeLink, status, message);
                }
            } else {
                long sequenceNumber = meshGroup.getSequenceNumber();
                meshGroup.setSequenceNumber(++sequenceNumber);
                // The unlink command uses the same status mapping as the link branch.
                int status = WiSeConnect.getGroupOperationService(mContext).deLinkSensorFromWiSeGroup(sensor, meshGroup, meshDevices, callback);
                if (status == 0) {
                    listener.showProgress(mContext.getString(R.string.dissociating_sensor));
                } else {
                    String message = "Unknown Error";
                    if (status == 1000) {
                        message = "Please enable Bluetooth, and retry performed operation.";
                    }
                    listener.onLinkingFailed(linkOrDeLink, status, message);
                }
            }
        }
    }

    /**
     * Method to update sensor link status, after operation successfully
     * performed.
     * */
    private void updateSensorLinkStatus(ArrayList<WiSeMeshDevice> successList, ArrayList<WiSeMeshDevice> failedList, Object object, SensorLinkItem sensorLinkItem, int groupOrDevice, boolean linkOrDeLink, SensorPresenter.View listener)
    {
        // When the user skipped login, results go only to the local database; otherwise they go to
        // the cloud first, and the local database is updated after the cloud succeeds.
        boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        if (!isUserSkippedLogin)
        {
            updateStatusToServer(successList, failedList, object, sensorLinkItem, groupOrDevice, linkOrDeLink, listener);
        }
        else
        {
            updateStatusToDatabase(successList, failedList, object, sensorLinkItem, groupOrDevice, linkOrDeLink, listener);
        }
    }

    /***
     * Method to Link or De link multiple sensor i.e more than one at a same time.
     *
     * */
    private void linkOrDeLinkMultipleSensor(ArrayList<WiSeMeshSensor> meshSensors, long groupCloudId,  long deviceCloudId, int groupOrDevice, boolean linkOrDeLink, SensorPresenter.View listener)
    {
        // Sends a list of sensors to one device in a single mesh command, skipping sensors already
        // linked to that device individually.
        WiSeDevice wiSeDevice = mDeviceDbManager.getDeviceDataItem(deviceCloudId);
        // The skipped-login flag is read once when the request starts and is reused inside the
        // asynchronous callback.
        boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        // Only the device-form callbacks carry results on this path; the group-form ones are left
        // empty.
        WiSeMultipleSensorLinkingCallback multipleSensorLinkingCallback = new WiSeMultipleSensorLinkingCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshGroup meshGroup, WiSeMeshSensor meshSensor, ArrayList<WiSeMeshDevice> successList, ArrayList<WiSeMeshDevice> failedList)
            {

            }

            @Override
            public void onOperationFailed(WiSeMeshGroup meshGroup, WiSeMeshSensor meshSensor, ArrayList<WiSeMeshDevice> deviceList, WiSeMeshError error)
            {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, ArrayList<WiSeMeshSensor> successList, ArrayList<WiSeMeshSensor> failedList)
            {
                listener.dismissProgress();
                // The group is loaded when the reply arrives, so the result is recorded with its
                // current sequence number.
                WiSeGroup wiSeGroup = mGroupDbManager.getGroup(groupCloudId);
                if (!isUserSkippedLogin) {
                    updateMultipleSensorStatusToServer(successList, failedList, wiSeGroup, wiSeDevice, groupOrDevice, linkOrDeLink, listener);
                } else
                {
                    updateMultipleSensorStatusToDatabase(successList, failedList, wiSeGroup, wiSeDevice, groupOrDevice, linkOrDeLink, listener);
                }
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshSensor, ArrayList<WiSeMeshSensor> sensorList, WiSeMeshError error)
            {
                listener.dismissProgress();
                listener.onLinkingFailed(linkOrDeLink, error.getErrorCode(), error.getErrorMessage());
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkID, int deviceId) {
                return mDeviceDbManager.getSignature(deviceId);
            }
        };

        // To remove individual associated devices.
        ArrayList<WiSeMeshSensor> mesSensorList = checkAnyIndividualAssociation(meshSensors, wiSeDevice);
        if (mesSensorList.size() <= 0 && meshSensors.size() > 0)
        {
            WiSeGroup wiseGroup =  mGroupDbManager.getGroup(groupCloudId);
            if (!isUserSkippedLogin) {
                // The status is recorded with groupOrDevice 0 here, whatever the caller passed.
                updateMultipleSensorStatusToServer(meshSensors, null, wiseGroup, wiSeDevice, 0, linkOrDeLink, listener);
            } else
            {
                updateMultipleSensorStatusToDatabase(meshSensors, null, wiseGroup, wiSeDevice, 0, linkOrDeLink, listener);
            }
        }
        else if (meshSensors.size() <= 0)
        {
            listener.onMultipleSensorLinkSuccess(meshSensors, null, wiSeDevice, linkOrDeLink, groupOrDevice);
        }
        else
        {
            if (linkOrDeLink) {
                listener.showProgress(mContext.getString(R.string.associating_sensor));
                // Progress is shown before the command, and the result arrives through
                // multipleSensorLinkingCallback.
                wiSeDevice.getMeshDevice().linkSensor(mContext, mesSensorList, multipleSensorLinkingCallback);
            } else {
                listener.showProgress(mContext.getString(R.string.dissociating_sensor));
                wiSeDevice.getMeshDevice().deLinkSensor(mContext, mesSensorList, multipleSensorLinkingCallback);
            }
        }
    }

    /**
     * Method to update sensor link status to server, after operation successfully
     * performed.
     * */
    private void updateMultipleSensorStatusToServer(ArrayList<WiSeMeshSensor> successList, ArrayList<WiSeMeshSensor> failedList, WiSeGroup wiSeGroup, WiSeDevice wiSeDevice, int groupOrDevice, boolean linkOrDeLink, SensorPresenter.View listener)
    {
        // Without an internet connection, the change is written through the offline path, which
        // asks the user to confirm first.
        if (MyNetworkUtility.checkInternetConnection(mContext))
        {
            // When the cloud returns a response with a non-null model list, the local database is
            // updated. A failure reports the cloud error code and message to the view.
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                    listener.dismissProgress();
                    WiSeCloudSensorLinkResponse cloudResponse = (WiSeCloudSensorLinkResponse) response;
                    if (cloudResponse != null) {
                        ArrayList<WiSeCloudSensorLinkModel> sensorLinkModels = cloudResponse.getModelList();
                        if (sensorLinkModels != null) {
                            updateMultipleSensorStatusToDatabase(successList, failedList, wiSeGroup, wiSeDevice, groupOrDevice, linkOrDeLink, listener);
                        }
                    }
                }

                @Override
                public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                    listener.dismissProgress();
                    listener.onLinkingFailed(linkOrDeLink, error.getErrorCode(), error.getErrorMessage());
                }
            };
            ArrayList<WiSeCloudSensorLinkModel> cloudSensorList = new ArrayList<>();
            // Cloud models are built only when groupOrDevice is 0, one per successful sensor.
            if (groupOrDevice == 0)
            {
                long cloudId = wiSeGroup.getGroupCloudId();
                for (WiSeMeshSensor device : successList)
                {
                    // Each mesh sensor is resolved by UUID to its database record to get its cloud
                    // long id.
                    WiSeDevice sensorDevice = mDeviceDbManager.getDeviceDataItem(device.getDeviceUUID());
                    WiSeCloudSensorLinkModel cloudSensorModel = new WiSeCloudSensorLinkModel();
                    cloudSensorModel.setGroupCloudId(cloudId);
                    cloudSensorModel.setDeviceCloudId(wiSeDevice.getDeviceLongId());
                    cloudSensorModel.setSensorId(sensorDevice.getDeviceLongId());
                    cloudSensorModel.setOrganizationId(wiSeDevice.getSubOrgId());
                    // The sensor's sequence number is sent together with the group's current
                    // sequence number.
                    cloudSensorModel.setSequenceNumber(device.getSequenceNumber());
                    cloudSensorModel.setGroupSequenceNumber(wiSeGroup.getMeshGroup().getSequenceNumber());
                    // The action code is 1 for link and 2 for unlink, and the same codes are used
                    // in updateStatusToServer.
                    cloudSensorModel.setAction(linkOrDeLink ? 1 : 2);
                    cloudSensorModel.setGroupOrDevice(0);
                    cloudSensorList.add(cloudSensorModel);
                }
            }
            // Progress is shown just before the cloud request is sent.
            listener.showProgress(mContext.getString(R.string.pd_please_wait));
            if(linkOrDeLink)
            {
                cloudSensorManagement.linkSensorWithDevice(cloudSensorList, callback);
            } else
            {
                cloudSensorManagement.deLinkSensorFromDevice(cloudSensorList, callback);
            }
        }
        else
        {
            updateMultipleSensorStatusToOffline(successList, failedList, wiSeGroup, wiSeDevice, groupOrDevice, linkOrDeLink, listener);
        }
    }

    /**
     * Method to update sensor link status to offline database, after operation successfully
     * performed.
     * */
    private void updateMultipleSensorStatusToOffline(ArrayList<WiSeMeshSensor> successList, ArrayList<WiSeMeshSensor> failedList, WiSeGroup wiSeGroup, WiSeDevice wiSeDevice, int groupOrDevice, boolean linkOrDeLink, SensorPresenter.View listener)
    {
        // When accepted, offline mode is stored as enabled so later offline writes skip the
        // prompt, and each successful sensor is written to the local database with the trailing
        // argument 0; paths that run after cloud success or with skipped login pass 1.
        InternalCallback callback = new InternalCallback() {
            @Override
            public void continueOperation() {

                new WiSeSharePreferences(mContext).setBooleanPrefValue("is_offline_mode_enabled", true);

                for (WiSeMeshSensor wiSeMeshSensor : successList)
                {
                    if (linkOrDeLink)
                    {
                        WiSeDevice wiSeSensor = mDeviceDbManager.getDeviceDataItem(wiSeMeshSensor.getDeviceUUID());
                        mSensorDbManager.linkSensor(groupOrDevice, wiSeSensor.getDeviceLongId(), wiSeGroup.getGroupCloudId(), wiSeDevice.getMeshDevice().getDeviceUUID(), wiSeDevice.getDeviceLongId(), wiSeMeshSensor.getDeviceUUID(), wiSeGroup.getSubOrgId(), 0);

                    }
                    else
                    {
                        WiSeDevice wiSeSensor = mDeviceDbManager.getDeviceDataItem(wiSeMeshSensor.getDeviceUUID());
                        mSensorDbManager.deLinkSensor(groupOrDevice, wiSeSensor.getDeviceLongId(), wiSeGroup.getGroupCloudId(),  wiSeDevice.getDeviceLongId(), 0);
                    }
                }
                // The listener is notified only when groupOrDevice is 0.
                if(groupOrDevice == 0)
                {
                    listener.onMultipleSensorLinkSuccess(successList, failedList, wiSeDevice, linkOrDeLink, groupOrDevice);
                }
            }

            @Override
            public void cancelOperation() {

                listener.onLinkingFailed(linkOrDeLink, 308, "Operation cancelled by user.");
            }
        };
        // Once offline mode has been accepted, the write proceeds without asking again.
        boolean isOfflineModeEnabled = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_offline_mode_enabled");
        if (isOfflineModeEnabled) {
            callback.continueOperation();
        } else {
            listener.showAlert(mContext.getString(R.string.msg_offline), mContext.getString(R.string.alert_msg_offlineOperation), callback);
        }
    }

    /**
     * Method to update sensor link status to database, after operation successfully
     * performed.
     * */
    private void updateMultipleSensorStatusToDatabase(ArrayList<WiSeMeshSensor> successList, ArrayList<WiSeMeshSensor> failedList, WiSeGroup wiSeGroup, WiSeDevice wiSeDevice, int groupOrDevice, boolean linkOrDeLink, SensorPresenter.View listener)
    {
        // Rows are written only when groupOrDevice is 0, with the trailing argument 1 and each
        // sensor resolved by UUID for its long id.
        if (groupOrDevice == 0)
        {
            if (linkOrDeLink)
            {
                for (WiSeMeshSensor wiSeMeshSensor : successList)
                {
                    WiSeDevice wiseSensor = mDeviceDbManager.getDeviceDataItem(wiSeMeshSensor.getDeviceUUID());
                    mSensorDbManager.linkSensor(groupOrDevice, wiseSensor.getDeviceLongId(), wiSeGroup.getGroupCloudId(),
                            wiSeDevice.getMeshDevice().getDeviceUUID(), wiSeDevice.getDeviceLongId(),
                            wiseSensor.getMeshDevice().getDeviceUUID(), wiSeGroup.getSubOrgId(), 1);

                }
            }
            else
            {
                for (WiSeMeshSensor wiSeMeshSensor : successList)
                {
                    WiSeDevice wiseSensor = mDeviceDbManager.getDeviceDataItem(wiSeMeshSensor.getDeviceUUID());
                    mSensorDbManager.deLinkSensor(groupOrDevice, wiseSensor.getDeviceLongId(), wiSeGroup.getGroupCloudId(), wiSeDevice.getDeviceLongId(), 1);
                }
            }
        }
        // Update group link status.
        if(groupOrDevice == 0)
        {
            // As on the offline path, success is reported only for group mode.
            listener.onMultipleSensorLinkSuccess(successList, failedList, wiSeDevice, linkOrDeLink, groupOrDevice);
        }
    }

    /**
     * Method to update sensor link status to server, after operation successfully
     * performed.
     * */
    private void updateStatusToServer(ArrayList<WiSeMeshDevice> successList, ArrayList<WiSeMeshDevice> failedList, Object object, SensorLinkItem sensorLinkItem, int groupOrDevice, boolean linkOrDeLink, SensorPresenter.View listener)
    {
        // Saves a single-sensor result to the cloud, then to the local database on success, or
        // takes the offline path when there is no network.
        if (MyNetworkUtility.checkInternetConnection(mContext))
        {
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                    listener.dismissProgress();
                    WiSeCloudSensorLinkResponse cloudResponse = (WiSeCloudSensorLinkResponse) response;
                    if (cloudResponse != null) {
                        ArrayList<WiSeCloudSensorLinkModel> sensorLinkModels = cloudResponse.getModelList();
                        if (sensorLinkModels != null) {
                            updateStatusToDatabase(successList, failedList, object, sensorLinkItem, groupOrDevice, linkOrDeLink, listener);
                        }
                    }
                }

                @Override
                public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                    listener.dismissProgress();
                    listener.onLinkingFailed(linkOrDeLink, error.getErrorCode(), error.getErrorMessage());
                }
            };
            ArrayList<WiSeCloudSensorLinkModel> cloudSensorList = new ArrayList<>();
            // In group mode, one model is built for each mesh success device that matches a group
            // member by UUID. For example, successes [A,B] with members [A,B,C] give two models.
            if (groupOrDevice == 0)
            {
                cloudSensorList.clear();
                WiSeGroup wiSeGroup = (WiSeGroup) object;
                long cloudId = wiSeGroup.getGroupCloudId();
                ArrayList<WiSeDevice> wiSeDevices = mDeviceDbManager.getDeviceArrayList(cloudId);
                for (WiSeMeshDevice device : successList)
                {
                    for (WiSeDevice wiseDevice : wiSeDevices)
                    {
                        if (wiseDevice.getMeshDevice().getDeviceUUID().equals(device.getDeviceUUID()))
                        {
                            WiSeCloudSensorLinkModel cloudSensorModel = new WiSeCloudSensorLinkModel();
                            cloudSensorModel.setGroupCloudId(cloudId);
                            cloudSensorModel.setDeviceCloudId(wiseDevice.getDeviceLongId());
                            cloudSensorModel.setSensorId(sensorLinkItem.getSensorLongId());
                            cloudSensorModel.setOrganizationId(wiseDevice.getSubOrgId());
                            cloudSensorModel.setSequenceNumber(device.getSequenceNumber());
                            // The group's mesh sequence number accompanies each device's own
                            // sequence number.
                            cloudSensorModel.setGroupSequenceNumber(wiSeGroup.getMeshGroup().getSequenceNumber());
                            cloudSensorModel.setAction(linkOrDeLink ? 1 : 2);
                            cloudSensorModel.setGroupOrDevice(0);
                            cloudSensorList.add(cloudSensorModel);
                        }
                    }
                }
            }
            else
            {
                // In device mode, one model is built in which the device's long id fills both the
                // group and device cloud ids, and the device's sequence number fills both sequence
                // fields.
                cloudSensorList.clear();
                WiSeDevice wiSeDevice = (WiSeDevice) object;
                WiSeMeshDevice meshDevice = wiSeDevice.getMeshDevice();
                // The device is read again by mesh UUID to get its sub-organisation id for the
                // model.
                WiSeDevice device = mDeviceDbManager.getDeviceDataItem(meshDevice.getDeviceUUID());
                long cloudId = wiSeDevice.getDeviceLongId();
                WiSeCloudSensorLinkModel cloudSensorModel = new WiSeCloudSensorLinkModel();
                cloudSensorModel.setGroupCloudId(cloudId);
                cloudSensorModel.setDeviceCloudId(cloudId);
                cloudSensorModel.setSensorId(sensorLinkItem.getSensorLongId());
                cloudSensorModel.setOrganizationId(device.getSubOrgId());
                cloudSensorModel.setSequenceNumber(meshDevice.getSequenceNumber());
                cloudSensorModel.setGroupSequenceNumber(meshDevice.getSequenceNumber());
                cloudSensorModel.setAction(linkOrDeLink ? 1 : 2);
                cloudSensorModel.setGroupOrDevice(1);
                cloudSensorList.add(cloudSensorModel);
            }
            // The request is sent first, and the progress message is shown right after it.
            if(linkOrDeLink)
            {
                cloudSensorManagement.linkSensorWithDevice(cloudSensorList, callback);
            }
            else
            {
                cloudSensorManagement.deLinkSensorFromDevice(cloudSensorList, callback);
            }
            listener.showProgress(mContext.getString(R.string.pd_please_wait));
        }
        else
        {
            updateStatusToOfflineDatabase(successList, failedList, object, sensorLinkItem, groupOrDevice, linkOrDeLink, listener);
        }
    }

    /**
     * Method to update sensor link status to offline database, after operation successfully
     * performed.
     * */
    private void updateStatusToOfflineDatabase(ArrayList<WiSeMeshDevice> successList, ArrayList<WiSeMeshDevice> failedList, Object object, SensorLinkItem sensorLinkItem, int groupOrDevice, boolean linkOrDeLink, SensorPresenter.View listener)
    {
        // After the user accepts, offline mode is stored as enabled and the sensor's long id is
        // refreshed from the database by UUID before rows are written with the trailing argument
        // 0.
        InternalCallback callback = new InternalCallback() {
            @Override
            public void continueOperation() {

                new WiSeSharePreferences(mContext).setBooleanPrefValue("is_offline_mode_enabled", true);
                WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
                // A sensor with an empty UUID cannot be resolved, so code 505 is reported instead
                // of writing anything.
                if (!TextUtils.isEmpty(sensorLinkItem.getSensor().getDeviceUUID()))
                {
                    sensorLinkItem.setSensorLongId(new WiSeDeviceDbManager(mContext).getDeviceDataItem(sensorLinkItem.getSensor().getDeviceUUID()).getDeviceLongId());
                    if (groupOrDevice == 0)
                    {
                        WiSeGroup wiseGroup = (WiSeGroup) object;
                        long cloudId = wiseGroup.getGroupCloudId();
                        ArrayList<WiSeDevice> wiSeDevices = mDeviceDbManager.getDeviceArrayList(cloudId);
                        // As on the cloud path, rows are written only for success devices that
                        // match a group member by UUID.
                        for (WiSeMeshDevice device : successList) {
                            for (WiSeDevice wiseDevice : wiSeDevices) {
                                if (wiseDevice.getMeshDevice().getDeviceUUID().equals(device.getDeviceUUID())) {
                                    if (linkOrDeLink)
                                    {
                                        mSensorDbManager.linkSensor(groupOrDevice, sensorLinkItem.getSensorLongId(), cloudId,
                                                wiseDevice.getMeshDevice().getDeviceUUID(), wiseDevice.getDeviceLongId(),
                                                sensorLinkItem.getSensor().getDeviceUUID(), wiseGroup.getSubOrgId(), 0);

                                    }
                                    else
                                    {
                                        mSensorDbManager.deLinkSensor(groupOrDevice, sensorLinkItem.getSensorLongId(), cloudId, wiseDevice.getDeviceLongId(), 0);
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        WiSeDevice wiSeDevice = (WiSeDevice) object;
                        if (linkOrDeLink)
                        {
                            // In device mode, the row is keyed by the device's own group id and
                            // long id.
                            wiSeSensorDbManagement.linkSensor(groupOrDevice, sensorLinkItem.getSensorLongId(), wiSeDevice.getDeviceGroupId(), wiSeDevice.getMeshDevice().getDeviceUUID(), wiSeDevice.getDeviceLongId(), sensorLinkItem.getSensor().getDeviceUUID(), wiSeDevice.getSubOrgId(), 0);
                        }
                        else
                        {
                            // The trailing argument depends on whether the refreshed sensor long
                            // id is positive.
                            if (sensorLinkItem.getSensorLongId() > 0)
                                wiSeSensorDbManagement.deLinkSensor(groupOrDevice, sensorLinkItem.getSensorLongId(), wiSeDevice.getDeviceGroupId(), wiSeDevice.getDeviceLongId(), 0);
                            else
                                wiSeSensorDbManagement.deLinkSensor(groupOrDevice, sensorLinkItem.getSensorLongId(), wiSeDevice.getDeviceGroupId(), wiSeDevice.getDeviceLongId(), 1);
                        }

                    }
                    // Update group link status.
                    if (groupOrDevice == 0)
                    {
                        // Group results go to onGroupLinkingSuccess with both lists; device
                        // results go to onDeviceLinkingSuccess.
                        listener.onGroupLinkingSuccess(successList, failedList, object, linkOrDeLink, groupOrDevice);
                    }
                    else // Update Device Link Status.
                    {
                        listener.onDeviceLinkingSuccess(object, linkOrDeLink, groupOrDevice);
                    }
                }
                else
                {
                    listener.onLinkingFailed(linkOrDeLink, 505, "Unknown Error");
                }
            }

            @Override
            public void cancelOperation() {

                listener.onLinkingFailed(linkOrDeLink, 308, "Operation cancelled by user.");
            }
        };
        // Same prompt-once rule as the multi-sensor offline path.
        boolean isOfflineModeEnabled = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_offline_mode_enabled");
        if (isOfflineModeEnabled) {
            callback.continueOperation();
        } else {
            listener.showAlert(mContext.getString(R.string.msg_offline), mContext.getString(R.string.alert_msg_offlineOperation), callback);
        }
    }

    /**
     * Method to update sensor link status to database, after operation successfully
     * performed.
     * */
    private void updateStatusToDatabase(ArrayList<WiSeMeshDevice> successList, ArrayList<WiSeMeshDevice> failedList, Object object, SensorLinkItem sensorLinkItem, int groupOrDevice, boolean linkOrDeLink, SensorPresenter.View listener)
    {
        // Final local write after cloud success or with skipped login; rows carry the trailing
        // argument 1. In group mode, only success devices matching a group member by UUID are
        // written.
        if (groupOrDevice == 0)
        {
            WiSeGroup wiseGroup = (WiSeGroup) object;
            wiseGroup.getMeshGroup();
            long cloudId = wiseGroup.getGroupCloudId();
            ArrayList<WiSeDevice> wiSeDevices = mDeviceDbManager.getDeviceArrayList(cloudId);
            for (WiSeMeshDevice device : successList) {
                for (WiSeDevice wiseDevice : wiSeDevices) {
                    if (wiseDevice.getMeshDevice().getDeviceUUID().equals(device.getDeviceUUID()))
                    {
                        if (linkOrDeLink)
                            mSensorDbManager.linkSensor(groupOrDevice, sensorLinkItem.getSensorLongId(), cloudId, wiseDevice.getMeshDevice().getDeviceUUID(), wiseDevice.getDeviceLongId(), sensorLinkItem.getSensor().getDeviceUUID(), wiseGroup.getSubOrgId(), 1);
                        else
                            mSensorDbManager.deLinkSensor(groupOrDevice, sensorLinkItem.getSensorLongId(), cloudId, wiseDevice.getDeviceLongId(), 1);
                    }
                }
            }

        }
        else
        {
            WiSeDevice wiSeDevice = (WiSeDevice) object;
            WiSeMeshDevice meshDevice = wiSeDevice.getMeshDevice();
            // The device is read again by mesh UUID for its long id and sub-organisation id used
            // in the link row.
            WiSeDevice device = mDeviceDbManager.getDeviceDataItem(meshDevice.getDeviceUUID());
            if (linkOrDeLink)
                mSensorDbManager.linkSensor(groupOrDevice, sensorLinkItem.getSensorLongId(), wiSeDevice.getDeviceGroupId(), meshDevice.getDeviceUUID(), device.getDeviceLongId(), sensorLinkItem.getSensor().getDeviceUUID(), device.getSubOrgId(), 1);
            else
                mSensorDbManager.deLinkSensor(groupOrDevice, sensorLinkItem.getSensorLongId(), wiSeDevice.getDeviceGroupId(), wiSeDevice.getDeviceLongId(), 1);
        }
        // Update group link status.
        if (groupOrDevice == 0)
        {
            // The view is notified in both modes, after the rows are written.
            listener.onGroupLinkingSuccess(successList, failedList, object, linkOrDeLink, groupOrDevice);
        }
        else // Update Device Link Status.
        {
            listener.onDeviceLinkingSuccess(object, linkOrDeLink, groupOrDevice);
        }
    }

    /**
     * Method to get sensor link item .
     *
     * @param cloudId The Id, to check sensor link status with respect to this cloudId.
     * @param groupOrDevice to check sensor link status with respect to either group(0) or device(1).
     *
     * @return sensorLinkItem
     */
    private ArrayList<SensorLinkItem> getSensorLinkItems(long cloudId, int groupOrDevice)
    {
        // Lists every sensor of the sub-organisation stored under "sub_org", each flagged by
        // whether it is linked to cloudId in the given mode. For example, three sensors with one
        // linked give three items, one of them linked. If the database returns no list, null is
        // returned instead of an empty list.
        long organizationId = mPref.getLongPrefValue("sub_org");
        ArrayList<SensorLinkItem> sensorList = new ArrayList<>();
        ArrayList<WiSeDevice> sensors = mDeviceDbManager.getAllSensors(organizationId);
        WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
        if (sensors == null)
        {
            sensorList = null;
        }
        else
        {
            for (WiSeDevice sensor : sensors) {
                boolean isSensorAssociated = wiSeSensorDbManagement.isSensorLinked(sensor.getDeviceLongId(), cloudId, groupOrDevice);
                SensorLinkItem sensorLinkItem = new SensorLinkItem(sensor.getDeviceLongId(), (WiSeMeshSensor) sensor.getMeshDevice(), isSensorAssociated);
                sensorList.add(sensorLinkItem);
            }
        }

        return sensorList;
    }

    /**
     * Update the device mesh sequence number.
     *
     * @param groupOrDevice Group : 0, Device : 1.
     * @param object is Group Mesh or Device Mesh Instance.
     */
    private void updateSequenceNumber(int groupOrDevice, Object object)
    {
        // For a group, the mesh group's short id is mapped to its cloud id and the stored sequence
        // number is updated through that id. For a device, the mesh device object is passed with
        // -1.
        if (groupOrDevice == 0)
        {
            WiSeMeshGroup meshGroup = (WiSeMeshGroup) object;
            long cloudId = mGroupDbManager.getGroupLongIdFromShortId(meshGroup.getGroupId());
            mDeviceDbManager.updateSequenceNumber(cloudId);
        }
        else
        {
            WiSeMeshDevice meshDevice = (WiSeMeshDevice) object;
            mDeviceDbManager.updateSequenceNumber(meshDevice, -1);
        }
    }

    /**
     * Method to check atleast any no. of devices.
     *
     * @param item Sensor Link Item, to check sensor operation.
     * @param cloudId Group or Device Cloud Id.
     * @param groupOrDevice Group or Device for operation.

     * @return int, count of no. of devices associated to sensor.
     */
    private int checkAnyDeviceWithMaximumAssociation(SensorLinkItem item, long cloudId, int groupOrDevice)
    {
        // Group mode counts members of group cloudId at maximum association for this sensor;
        // device mode checks only the device id.
        int count = 0;
        if (groupOrDevice == 0) {
            count = mDeviceDbManager.checkAnyDeviceWithMaximumAssociation(item.getSensorLongId(), cloudId);
        } else {
            count = mDeviceDbManager.checkAnyDeviceWithMaximumAssociation(cloudId);
        }
        return count;
    }

    /**
     * Method to check device for existing individual association,
     * and remove it .
     *
     * @param item Sensor Link Item object.
     * @param deviceList List of Devices.
     *
     * @return Devices, doe operation.
     */
    private ArrayList<WiSeDevice> checkAnyIndividualAssociation(SensorLinkItem item, ArrayList<WiSeDevice> deviceList)
    {
        // Removes, in place, every device already linked to the sensor individually and returns
        // the same list, so callers that must keep the original pass a clone.
        ListIterator<WiSeDevice> iterator = deviceList.listIterator();
        while (iterator.hasNext())
        {
            WiSeDevice wiSeDevice = iterator.next();
            if (mSensorDbManager.isSensorLinkedIndividually(item.getSensorLongId(), wiSeDevice.getDeviceLongId()))
            {
                iterator.remove();
            }
        }
        return deviceList;
    }

    /**
     * Method to check device for existing individual association,
     * and remove it .
     *
     * @param meshSensors Sensor List, to perform operation.
     * @param wiseDevice device to perform operation.
     *
     * @return Devices, doe operation.
     */
    private ArrayList<WiSeMeshSensor> checkAnyIndividualAssociation(ArrayList<WiSeMeshSensor> meshSensors, WiSeDevice wiseDevice)
    {
        // Works on a clone, so the caller's sensor list is left unchanged; each sensor is resolved
        // by UUID before the individual-link check.
        ArrayList<WiSeMeshSensor> linkedItems = (ArrayList<WiSeMeshSensor>) meshSensors.clone();
        ListIterator<WiSeMeshSensor> iterator = linkedItems.listIterator();
        while (iterator.hasNext())
        {
            WiSeMeshSensor wiseMeshSensor = iterator.next();
            WiSeDevice wiseSensor = mDeviceDbManager.getDeviceDataItem(wiseMeshSensor.getDeviceUUID());
            if (mSensorDbManager.isSensorLinkedIndividually(wiseSensor.getDeviceLongId(), wiseDevice.getDeviceLongId()))
            {
                iterator.remove();
            }
        }
        return linkedItems;
    }

    /**
     * Method to check sensor is associated via group .
     *
     * @param item Sensor Link Item, to check sensor operation.
     * @param wiSeDevice Device to check sensor association.

     * @return boolean, true= if sensor associated via group,otherwise false.
     */
    private boolean checkAssociationViaGroup(SensorLinkItem item, WiSeDevice wiSeDevice)
    {
        // True when the sensor reaches this device through a group link; linkOrDeLinkDevice then
        // skips the mesh command.
        return mSensorDbManager.isSensorLinkedToGroup(item.getSensorLongId(), wiSeDevice.getDeviceLongId());
    }

    /**
     * Method to check similar sensor association.
     *
     * @param sourceAssociation Source Association, which requires to check similar sensor.
     * @param destAssociation Destination Association, which requires to check similar sensor.

     * @return Source Association, after removal of common items from sourceAssociation.
     */
    private ArrayList<SensorLinkItem> checkForSimilarAssociation(ArrayList<SensorLinkItem> sourceAssociation, ArrayList<SensorLinkItem> destAssociation)
    {
        // Returns null when either list is null, and also when a ClassCastException is caught and
        // logged.
        if (sourceAssociation == null || destAssociation == null)
            return null;

        try {
            Iterator<SensorLinkItem> sourceIterator = ((ArrayList<SensorLinkItem>)sourceAssociation.clone()).listIterator();
            Iterator<SensorLinkItem> destIterator = ((ArrayList<SensorLinkItem>)destAssociation.clone()).listIterator();
            while (sourceIterator.hasNext()) {
                SensorLinkItem sourceItem = sourceIterator.next();
                while (destIterator.hasNext()) {
                    SensorLinkItem destItem = sourceIterator.next();
                    if (sourceItem.isLinked() && destItem.isLinked())
                        sourceIterator.remove();
                }
            }
        }
        catch (ClassCastException ex)
        {
            Logger.e(TAG, ex.getLocalizedMessage());
            sourceAssociation = null;
        }
        return sourceAssociation;
    }
}
