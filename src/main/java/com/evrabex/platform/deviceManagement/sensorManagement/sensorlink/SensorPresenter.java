package com.evrabex.platform.deviceManagement.sensorManagement.sensorlink;

import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

import java.util.ArrayList;

/**
 * Contract for the sensor link screen. Presenter holds the operations the screen asks for. Display
 * receives loaded data. View adds progress, alerts and result callbacks on top of Display. Inside
 * this file, View means SensorPresenter.View, not android.view.View. So every Presenter method
 * takes the screen that receives its results and snackbar alerts, and the contract passes that
 * screen on each call rather than fixing one up front. Several callbacks hand back a device, group
 * or sensor as a plain Object together with an int flag or type. The receiver has to check that
 * value before casting. The link and deLink methods document type 1 as a device and 2 as a group.
 * onLinkingFailed carries an isSuccess flag and, by its own description, reports both outcomes.
 * The group and multiple sensor callbacks return success and failure lists separately, so a
 * partial result has entries in both lists.
 */
public interface SensorPresenter {
    /**
     * {@link Presenter} indicates the summary of presenter methods
     */
    public interface Presenter {
        /**
         * Keyed by a mesh id. The companion call below is keyed by a group id, so the two ids must
         * not be swapped.
         */
        void getAssociatedGroupAndDevices(long meshID, View v);

        /**
         * Takes a group id rather than a mesh id, unlike getAssociatedGroupAndDevices.
         */
        void getAssociatedDevices(long groupID, View v);

        /**
         * {@link Presenter#forceDeLink(long, View)} is responsible for delinking the sensor forcefully
         *
         * @param sensorMeshID long type unique mesh id of the sensor
         * @param v            View type handles snackbar alert item
         */
        void forceDeLink(long sensorMeshID, View v);

        /**
         * The int type tells a device from a group. link and deLink below document 1 for a device
         * and 2 for a group.
         */
        void getSensors(long deviceID, int type, View v);

        /**
         * The screen gets the result through Display.onGetOperationObject as an Object plus a
         * group-or-device flag, so it must check the flag before casting.
         */
        void getDeviceOrGroupObject(long deviceID, int type, View v);

        /**
         * {@link Presenter#getSensorObject(long, View)} returns the sensor mesh object for user reference
         * accessing it using WiSeConnect API
         *
         * @param sensorMeshID long type unique mesh id of the sensor
         * @param v            View type handles snackbar alert item
         */
        void getSensorObject(long sensorMeshID, View v);

        /**
         * {@link Presenter#link(SensorLinkItem, long, int, View)} links the sensor to the device or group
         * accordingly
         *
         * @param sensor  Sensor item description
         * @param meshID  Unique mesh id
         * @param type    assign 1 - for linking Device
         *                assign 2 - for linking Group
         * @param v       View type handles snackbar alert item
         */
        void link(SensorLinkItem sensor, long meshID, int type, View v);

        /**
         * {@link Presenter#link(ArrayList, long, long, int, View)} links the sensor to the device or group
         * accordingly
         *
         * @param sensorList    ArrayList of sensor item description
         * @param deviceMeshID  Unique Device mesh id
         * @param groupMeshID   Unique Group mesh id
         * @param type          assign 1 - for linking Device
         *                      assign 2 - for linking Group
         * @param v             View type handles snackbar alert item
         */
        void link(ArrayList<WiSeMeshSensor> sensorList, long deviceMeshID, long groupMeshID, int type, View v);

        /**
         * {@link Presenter#deLink(SensorLinkItem, long, int, View)} de-links the sensor from the device or
         * group accordingly
         *
         * @param sensor   Sensor item description
         * @param meshID   Unique mesh id
         * @param type     assign 1 - for linking Device
         *                 assign 2 - for linking Group
         * @param v        View type handles snackbar alert item
         */
        void deLink(SensorLinkItem sensor, long meshID, int type, View v);

        /**
         * {@link Presenter#deLink(ArrayList, long, long, int, View)} de-links the sensor from the device or
         * group accordingly
         *
         * @param sensorList    ArrayList of sensor item description
         * @param deviceMeshID  Unique Device mesh id
         * @param groupMeshID   Unique Group mesh id
         * @param type          assign 1 - for linking Device
         *                      assign 2 - for linking Group
         * @param v             View type handles snackbar alert item
         */
        void deLink(ArrayList<WiSeMeshSensor> sensorList, long deviceMeshID, long groupMeshID, int type, View v);

        /**
         * {@link Presenter#changeAssociation(long, long, long, View)} link the sensor between groups
         *
         * @param sensorID      Unique Sensor mesh id
         * @param currentMeshID Unique Current mesh id (Device/Group)
         * @param newMeshID     Unique New mesh id (Device/Group)
         * @param v             View type handles snackbar alert item
         */
        void changeAssociation(long sensorID, long currentMeshID, long newMeshID, View v);
    }

    /**
     * {@link Display} indicates the displaying activity methods
     */
    public interface Display {
        /**
         * {@link Display#populateGroupsAndDevices(ArrayList)} retrieves sensor linked group or device list objects
         *
         * @param groupOrDeviceList Device(WiSeDevice) or Group(WiSeGroup) list object
         */
        void populateGroupsAndDevices(ArrayList<Object> groupOrDeviceList);

        /**
         * {@link Display#populateSensors(ArrayList)} retrieves the sensor lists
         *
         * @param linkItemArrayList of {@link SensorLinkItem}
         */
        void populateSensors(ArrayList<SensorLinkItem> linkItemArrayList);

        /**
         * populate device/group object
         *
         * @param op          device/group object based on mesh id for which the link operation is
         *                    performed
         * @param groupOrNot it indicates whether it is device or group object
         */
        void onGetOperationObject(Object op, int groupOrNot);

        /**
         * {@link Display#onGetSensorObject(Object, int)} Gets the sensor item description
         *
         * @param sensor Sensor item description
         * @param type   type of operation
         */
        void onGetSensorObject(Object sensor, int type);

        /**
         * {@link Display#populateDevices(ArrayList)} lists all the device as objects
         *
         * @param devices ArrayList of configured devices.
         */
        void populateDevices(ArrayList<WiSeDevice> devices);
    }

    /**
     * {@link View} indicates the complete set of display methods associated with UI Screen
     */
    public interface View extends Display {
        /**
         * {@link View#showAlert(String, String, SensorInteractor.InternalCallback)} indicates the ALERT Message will be shown to the user
         * if the linking operation requires some specific action
         *
         * @param title    Indicates title of the alert
         * @param msg      Indicates message of the alert
         * @param callBack Indicates callback for resuming the activity, based on the user requirement
         */
        void showAlert(String title, String msg, SensorInteractor.InternalCallback callBack);

        /**
         * {@link View#showProgress(String)} indicates the loading state for Linking/De-linking operations
         *
         * @param msg message will be displayed on screen
         */
        void showProgress(String msg);

        /**
         * {@link View#dismissProgress()} indicates completion state of the Linking/De-linking operations
         */
        void dismissProgress();

        /**
         * {@link View#onDeviceLinkingSuccess(Object, boolean, int)} indicates the linking completion status
         *
         * @param deviceObject      device object based on mesh id
         * @param isSuccessOrNot is a boolean indicating false for failed and true for success case
         * @param type              type of operation, such a de-linking , Linking etc...
         */
        void onDeviceLinkingSuccess(Object deviceObject, boolean isSuccessOrNot, int type);

        /**
         * {@link View#onGroupLinkingSuccess(ArrayList, ArrayList, Object, boolean, int)} indicates the linking completion status of a group
         *
         * @param groupDevices        will hold the success linked devices of the group
         * @param failedDevices       will hold the failed linked devices of the group
         * @param op                  device/group object based on mesh id
         * @param isSuccessOrFailure is a boolean indicating false for failed and true for success case
         * @param type                type of operation, such a de-linking , Linking etc...
         */
        void onGroupLinkingSuccess(ArrayList<WiSeMeshDevice> groupDevices, ArrayList<WiSeMeshDevice> failedDevices,
                                   Object op, boolean isSuccessOrFailure, int type);

        /**
         * {@link View#onMultipleSensorLinkSuccess(ArrayList, ArrayList, Object, boolean, int)} indicates the status of multiple sensor linked
         *
         * @param successSensors linked sensors list
         * @param multipleSensor multiple sensor
         * @param op             device/group object based on mesh id for which the link operation is
         *                       performed
         * @param isSuccess      false if operation failed else true
         * @param type           type of operation, such a de-linking , Linking etc...
         */
        void onMultipleSensorLinkSuccess(ArrayList<WiSeMeshSensor> successSensors,
                                         ArrayList<WiSeMeshSensor> multipleSensor, Object op,
                                         boolean isSuccess, int type);

        /**
         * {@link View#onLinkingFailed(boolean, int, String)} indicates the linking Failed/Success operation status
         *
         * @param isSuccess is a boolean indicating the status of operation
         * @param errCode   failed or success operation alert message code
         * @param errorMsg  alert message based on @isSuccess
         */
        void onLinkingFailed(boolean isSuccess, int errCode, String errorMsg);
    }
}
