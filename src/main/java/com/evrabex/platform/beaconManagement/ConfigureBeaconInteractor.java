package com.evrabex.platform.beaconManagement;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudBulkInsertionResponse;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.beacon.add.WiseCloudAddBeaconToLibraryResponse;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconResponse;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.configure.listenConfigure.ListenedBeaconInfoItem;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.beaconManagement.model.BeaconInfoModel;
import com.evrabex.platform.beaconManagement.model.ConfigureBeaconDataTransferObjects;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.beacon.CloudBeaconManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeDeviceBeaconConfigurationCallback;
import com.evrabex.wiseconnect.beacon.WiSeDeviceBeaconOperationCallback;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.ArrayList;
import java.util.Random;

/**
 * This class is used for beacon related operations
 */
public class ConfigureBeaconInteractor {

    /**
     * Cloud ids copied from the latest DTO by initializeDataTransferObjects. A zero in the DTO
     * leaves the previous value in place, so these can carry over from an earlier call on the same
     * instance. The listen-beacon store, enable, disable and delete paths read these fields rather
     * than the DTO.
     */
    long deviceLongId = 0, beaconCloudId = 0;
    /**
     * Mesh id of the beacon, overwritten from the DTO on every call.
     * insertConfiguredBeaconToWiseServer puts it on the cloud record, and its skipped-login path
     * also stores it as the local cloud id.
     */
    int beaconMeshid = 0;

    /**
     * Zero until an offline listen-beacon store runs, after which it holds the negative id from
     * generateBeaconIDForOfflineMode for that store.
     */
    public static long offlineListenBeaconCloudId = 0;

    Context mContext;
    ConfigureBeaconView mConfigureBeaconView;
    ConfigureBeaconDataTransferObjects configureBeaconDTO;
    /**
     * Replaced with a new BeaconDbManager on every initializeDataTransferObjects call, so it is
     * null until a public operation has run. Helpers that read it, such as getBeaconName,
     * insertToLocalDb and the id generators, depend on that call coming first.
     */
    BeaconDbManager db;
    /**
     * Slot taken from the DTO on each call and passed to configureBeacon, enableBeacon and
     * disableBeacon. The SDK callbacks read this field when they fire, not the value it had when
     * the operation started.
     */
    int slotNo;
    /**
     * Overwritten from the DTO on every call, null included. getBeaconName can replace it with the
     * stored name, and insertListenedBeaconToWiseServer sends it in the cloud model.
     */
    String beaconName = "";
    /**
     * Starts at 0. Only configureBeacon's success sets it to 3 and only enableOrDisableBeacon
     * resets it, so the listen-beacon entry points leave whatever value an earlier call on this
     * instance set.
     */
    int reconfigure_status = 0;

    String TAG = "Configure Beacon Interactor";
    /**
     * Kept from an earlier call when the DTO supplies null. The cloud, offline and skipped-login
     * paths all read device ids from it, so it must have been set at least once before any of them
     * runs.
     */
    WiSeDevice mHomeDeviceDataItem;
    /**
     * Beacon payload sent by configureBeacon, which fails early with something_went_wrong while
     * this is still null.
     */
    WiSeBeaconData mWiSeBeaconData;
    /**
     * Always replaced from the DTO, null included. Every entry point except configureBeacon
     * requires it and fails or returns early without it.
     */
    WiSeMeshBeacon wiseMeshBeacon;
    /**
     * Mesh device whose sequence number every SDK callback here advances by 5 and persists. Kept
     * from an earlier call when the DTO supplies null.
     */
    WiSeMeshDevice mWiSeMeshDevice;

    /**
     * Only stores the context and view. No database, device or beacon state exists until a public
     * operation calls initializeDataTransferObjects.
     */
    public ConfigureBeaconInteractor(Context mContext, ConfigureBeaconView mConfigureBeaconView) {
        this.mContext = mContext;
        this.mConfigureBeaconView = mConfigureBeaconView;
    }

    /*
   Function to configure beacon
    */
    public void configureBeacon(final ConfigureBeaconDataTransferObjects configureBeaconDTO) {
        // insertConfiguredBeaconToWiseServer reads major, minor, UUID, prefix, power and interval
        // from this field after the SDK reports success, so the field must hold this DTO.
        this.configureBeaconDTO = configureBeaconDTO;
        // Fills db, slotNo and the device and beacon fields that the null checks below and the
        // callback rely on.
        initializeDataTransferObjects();
        WiSeDeviceBeaconConfigurationCallback beaconConfigurationCallback = new WiSeDeviceBeaconConfigurationCallback() {


            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, WiSeMeshBeacon beacon) {
                Logger.i(TAG, "onSuccess(WiSeMeshBeacon beacon)");
                // The new number is the SDK device's count plus 5, read from deviceFromSDK rather
                // than from the field. For example, an SDK count of 40 stores 45.
                mWiSeMeshDevice.setSequenceNumber(deviceFromSDK.getSequenceNumber() + 5);
                Logger.v(TAG, "SEQUENCE NUMBER..." + deviceFromSDK.getSequenceNumber() + ":" + mWiSeMeshDevice.getSequenceNumber());

                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);

                // Builds the name sent to the cloud. For example, a device named Lamp configured
                // in slot 2 gives "Lamp as beacon from slot 2".
                beacon.setBeaconName(mWiSeMeshDevice.getDeviceName() + " as beacon from slot " + slotNo);
                Logger.i(TAG, "updation success>>>>>   ");
                // Setting 3 makes insertToLocalDb and the offline configure store report
                // onConfigureSuccess whatever beaconStatus is. enableOrDisableBeacon resets it, so
                // later enable or disable calls on this same instance report enable or disable.
                reconfigure_status = 3;
                // Defaults to 2. Only a ReConfigure from the Disable state gives 1, and a
                // ReConfigure from the Enable state gives 0. For example, Enable with ReConfigure
                // stores 0, while Enable with any other configure status stores 2. With
                // reconfigure_status at 3, the view receives onConfigureSuccess in every case.
                int conf_status = 2;
                String curr_status = configureBeaconDTO.getCurrentEnableDisableStatus();
                String curr_conf_status = configureBeaconDTO.getCurrentConfigureStatus();

                if (curr_status.equals("Disable")) {
                    if (curr_conf_status.equals("ReConfigure")) {
                        conf_status = 1;
                    }
                }
                if (curr_status.equals("Enable")) {
                    if (curr_conf_status.equals("ReConfigure")) {
                        conf_status = 0;
                    }
                }
                // The SDK beacon supplies only the name, capability and calibrated RSSI. The other
                // cloud fields come from the DTO and the fields, and slotNo is read from the field
                // at this moment.
                insertConfiguredBeaconToWiseServer(beacon, conf_status, slotNo);
            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, WiSeBeaconData wiSeBeaconData, WiSeMeshError wiSeMeshError) {
                int errorCode = wiSeMeshError.getErrorCode();
                // Failure still advances the number by 5, starting from the field's own value
                // because the SDK's device object is not read here. For example, 45 becomes 50.
                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                db.updateSequenceNumber(mWiSeMeshDevice, 1);

                Logger.e(TAG, "Error" + errorCode);
                // An error code of 1000 is not passed to the view from this callback. Every other
                // code shows the generic configuration failure message.
                if (errorCode != 1000) {
                    mConfigureBeaconView.onConfigureFail(errorCode, mContext.getString(R.string.msg_beaconConfigurationFailed));
                }
            }

        };

        // Checks prefix, interval, power, minor, major and UUID in that order. On a failure,
        // onValidationFail has already been sent, and the generic failure below is sent as well.
        Boolean isValid = checkBeaconValidation();

        // Missing beacon data, a missing device or beacon service, or a failed validation all end
        // here with error -1 before anything is sent to the device.
        if (mWiSeBeaconData == null || mWiSeMeshDevice == null || beaconConfigurationCallback == null || !isValid || WiSeConnect.getBeaconService(mContext) == null) {
            mConfigureBeaconView.onConfigureFail(-1, mContext.getString(R.string.something_went_wrong));
            return;
        }
        // Only the synchronous start status is checked here. The result of the operation arrives
        // later through the callback.
        int status = WiSeConnect.getBeaconService(mContext).configureBeacon(mWiSeMeshDevice, mWiSeBeaconData, slotNo, beaconConfigurationCallback).getStatusCode();
        // Status 0 shows the loader, and 1000 fails with the number itself as the message. Any
        // other status leaves the view unchanged.
        if(status == 0) {
            mConfigureBeaconView.onShowLoader();
        } else if(status == 1000) {
            mConfigureBeaconView.onConfigureFail(status, "" + status);
        }
    }


    /*
    Function to enable/disable
     */
    public void enableOrDisableBeacon(final ConfigureBeaconDataTransferObjects configureBeaconDTO) {
        this.configureBeaconDTO = configureBeaconDTO;
        // With 0 here, insertToLocalDb decides between onEnableSuccess and onDisableSuccess from
        // the stored status alone.
        reconfigure_status = 0;
        initializeDataTransferObjects();
        WiSeDeviceBeaconOperationCallback beaconEnableDisableCallback = new WiSeDeviceBeaconOperationCallback() {

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon beacon, int operationType) {
                Logger.i(TAG, "onSuccess(WiSeMeshBeacon beacon enable)");
                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);

                // "Disable" stores 0 and "Enable" stores 1, which matches the disableBeacon or
                // enableBeacon call chosen further down for those two strings.
                int enable_disable_status = 0;
                String curr_status = configureBeaconDTO.getCurrentEnableDisableStatus();
                if (curr_status.equals("Disable")) {
                    enable_disable_status = 0;
                } else {
                    enable_disable_status = 1;
                }
                // Goes through the same cloud or local store path as a full configuration, using
                // the DTO values and the field slot. For example, a successful enable stores
                // status 1 and ends in onEnableSuccess.
                insertConfiguredBeaconToWiseServer(beacon, enable_disable_status, slotNo);
            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, WiSeBeaconData wiSeBeaconData, WiSeMeshError wiSeMeshError, int operationType) {
                // Every error code, 1000 included, reaches the view, with the message chosen by
                // the requested direction. The sequence update mirrors the success path.
                Logger.i(TAG, "onLinkingFailed(WiSeMeshBeacon beacon enable)");
                int errorCode = wiSeMeshError.getErrorCode();
                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);

                if (configureBeaconDTO.getCurrentEnableDisableStatus().equals("Enable")) {
                    mConfigureBeaconView.onConfigureFail(errorCode, mContext.getString(R.string.beacon_enable_opration_failed));
                } else {
                    mConfigureBeaconView.onConfigureFail(errorCode, mContext.getString(R.string.beacon_disable_opration_failed));
                }
            }
        };

        // Exact, case-sensitive match: "Enable" gives flag 1 and every other string gives 0, which
        // selects the disable call.
        String curr_enable_disable_status = configureBeaconDTO.getCurrentEnableDisableStatus();
        int enable_disable_flag = 0;
        if (curr_enable_disable_status.equals("Enable")) {// for enable
            enable_disable_flag = 1;
        } else {// for disable
            enable_disable_flag = 0;
        }

        // Validation runs even though enabling or disabling sends no new field values, so invalid
        // DTO fields block the operation.
        Boolean isValid = checkBeaconValidation();
        if (wiseMeshBeacon == null || mWiSeMeshDevice == null || beaconEnableDisableCallback == null || !isValid || WiSeConnect.getBeaconService(mContext) == null) {
            mConfigureBeaconView.onConfigureFail(-1, mContext.getString(R.string.something_went_wrong));
            return;
        }

        // Both directions handle the start status the same way: 0 shows the loader, 1000 asks for
        // Bluetooth, and any other code is reported with its raw value.
        if (enable_disable_flag == 0) {// for disable
            int bluetoothStatus = WiSeConnect.getBeaconService(mContext).disableBeacon(mWiSeMeshDevice, wiseMeshBeacon, slotNo, beaconEnableDisableCallback).getStatusCode();
            if(bluetoothStatus == 0) {
                mConfigureBeaconView.onShowLoader();
            } else if(bluetoothStatus == 1000) {
                mConfigureBeaconView.onConfigureFail(bluetoothStatus, "Please enable Bluetooth, and retry performed operation.");
            } else {
                mConfigureBeaconView.onConfigureFail(bluetoothStatus, "Unknown error code :" + bluetoothStatus);
            }
        } else {
            int bluetoothStatus = WiSeConnect.getBeaconService(mContext).enableBeacon(mWiSeMeshDevice, wiseMeshBeacon, slotNo, beaconEnableDisableCallback).getStatusCode();
            if(bluetoothStatus == 0) {
                mConfigureBeaconView.onShowLoader();
            } else if(bluetoothStatus == 1000) {
                mConfigureBeaconView.onConfigureFail(bluetoothStatus, "Please enable Bluetooth, and retry performed operation.");
            } else {
                mConfigureBeaconView.onConfigureFail(bluetoothStatus, "Unknown error code :" + bluetoothStatus);
            }
        }
    }


    /*
    configure custom listen beacon
     */
    public void configureCustomListenBeacon(final ConfigureBeaconDataTransferObjects configureBeaconDTO) {
        this.configureBeaconDTO = configureBeaconDTO;
        initializeDataTransferObjects();
        // Success stores nothing yet. It advances the sequence number and asks the view, through
        // processConfigureWiSeDeviceToListenBeaconSuccess, to confirm adding the newly listened
        // beacon.
        WiSeDeviceBeaconConfigurationCallback beaconConfigurationCallback = new WiSeDeviceBeaconConfigurationCallback() {
            @Override
            public void onSuccess(WiSeMeshDevice deviceFromSDK, WiSeMeshBeacon beacon) {
                Logger.i(TAG, "onSuccess(WiSeMeshBeacon beacon)");
                mWiSeMeshDevice.setSequenceNumber(deviceFromSDK.getSequenceNumber() + 5);
                Logger.v(TAG, "SEQUENCE NUMBER..." + deviceFromSDK.getSequenceNumber() + ":" + mWiSeMeshDevice.getSequenceNumber());
                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);

                // Action 1 reaches the view with onShowAlertToAddNewBeacon.
                // configureWiSeDeviceToListenBeaconPositiveInAlertBox takes an action of the same
                // kind and treats 1 as enabled when it reports success.
                processConfigureWiSeDeviceToListenBeaconSuccess(deviceFromSDK, beacon, 1);
            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, WiSeBeaconData wiSeBeaconData, WiSeMeshError wiSeMeshError) {
                Logger.i(TAG, "onFailure(WiSeMeshBeacon beacon)");

                // Failure persists with 1 as the second argument, as configureBeacon's failure
                // does, while the success paths here pass -1.
                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                db.updateSequenceNumber(mWiSeMeshDevice, 1);

                int errorCode = wiSeMeshError.getErrorCode();
                Logger.e(TAG, "Error" + errorCode);
                if (errorCode != 1000) {
                    mConfigureBeaconView.onConfigureFail(errorCode, mContext.getString(R.string.msg_beaconConfigurationFailed));
                }
            }
        };

        // The cloud record built later by getBeaconFromUI comes from the DTO fields checked here,
        // so invalid values stop the flow before the mesh call.
        Boolean isValid = checkBeaconValidation();
        if (wiseMeshBeacon == null || mWiSeMeshDevice == null || beaconConfigurationCallback == null || !isValid || WiSeConnect.getBeaconService(mContext) == null) {
            mConfigureBeaconView.onConfigureFail(-1, mContext.getString(R.string.something_went_wrong));
            return;
        }

        // The start status is mapped differently here: 0 shows the loader, 1000 leaves the view
        // unchanged, and any other code shows the Bluetooth message.
        int status = WiSeConnect.getBeaconService(mContext).configureWiSeDeviceToListenBeacon(mWiSeMeshDevice, wiseMeshBeacon, beaconConfigurationCallback).getStatusCode();
        if(status == 0) {
            mConfigureBeaconView.onShowLoader();
        } else if(status != 1000) {
            mConfigureBeaconView.onConfigureFail(status, "Please enable Bluetooth, and retry performed operation.");
        }
    }


    /*
    Function to enable/disable listen beacon
     */

    public void enableOrDisableListenBeacon(final ConfigureBeaconDataTransferObjects configureBeaconDTO) {
        this.configureBeaconDTO = configureBeaconDTO;
        initializeDataTransferObjects();
        WiSeDeviceBeaconOperationCallback beaconEnableDisableCallback = new WiSeDeviceBeaconOperationCallback() {


            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon beacon, int operationType) {
                Logger.i(TAG, "onSuccess(WiSeMeshBeacon beacon enable)");
                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);
                // Looks up the stored name by mesh id before the cloud step. If no row is found,
                // the name copied from the DTO stays in beaconName.
                getBeaconName(beacon.getBeaconId());
                beacon.setBeaconName(beaconName);

                // Goes straight to the library and association step, with the DTO's numeric status
                // as the action. In the online and offline paths, 1 ends in onConfigureSuccess and
                // anything else in onDisableSuccess. The skipped-login path reports
                // onConfigureSuccess either way.
                configureWiSeDeviceToListenBeaconPositiveInAlertBox(beacon, configureBeaconDTO.getConfigure_enable_disable_status());
            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, WiSeBeaconData wiSeBeaconData,
                                  WiSeMeshError wiSeMeshError, int operationType) {
                Logger.i(TAG, "onLinkingFailed(WiSeMeshBeacon beacon enable)");
                int errorCode = wiSeMeshError.getErrorCode();
                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);

                if (configureBeaconDTO.getCurrentEnableDisableStatus().equals("Enable")) {
                    mConfigureBeaconView.onConfigureFail(errorCode, mContext.getString(R.string.beacon_enable_opration_failed));
                } else {
                    mConfigureBeaconView.onConfigureFail(errorCode, mContext.getString(R.string.beacon_disable_opration_failed));
                }

            }
        };

        // A null field or missing service returns here without any view callback. Only a failed
        // field check reaches the view, through onValidationFail.
        Boolean isValid = checkBeaconValidation();
        if (wiseMeshBeacon == null || mWiSeMeshDevice == null || beaconEnableDisableCallback == null || !isValid || WiSeConnect.getBeaconService(mContext) == null) {
            return;
        }

        int status;
        // The direction comes from the DTO's numeric status. The failure callback picks its
        // message from the "Enable"/"Disable" string instead.
        if (configureBeaconDTO.getConfigure_enable_disable_status() == 1) { // 1 = ENABLE Listen Beacon
            status = WiSeConnect.getBeaconService(mContext).enableListenedBeacon(mWiSeMeshDevice, wiseMeshBeacon, beaconEnableDisableCallback, 0).getStatusCode();
            if(status == 0) {
                mConfigureBeaconView.onShowLoader();
            } else if(status == 1000) {
                mConfigureBeaconView.onConfigureFail(status, "Please enable Bluetooth, and retry performed operation.");
            } else {
                mConfigureBeaconView.onConfigureFail(status, "Unknown error code :" + status);
            }

        } else { // 0 = DISABLE Listen Beacon
            status = WiSeConnect.getBeaconService(mContext).disableListenedBeacon(mWiSeMeshDevice, wiseMeshBeacon, beaconEnableDisableCallback, 0).getStatusCode();
            if(status == 0) {
                mConfigureBeaconView.onShowLoader();
            } else if(status == 1000) {
                mConfigureBeaconView.onConfigureFail(status, "Please enable Bluetooth, and retry performed operation.");
            } else {
                mConfigureBeaconView.onConfigureFail(status, "Unknown error code :" + status);
            }
        }
    }

    /*
    configure stored listen beacon
     */

    public void configureStoredListenBeacon(final ConfigureBeaconDataTransferObjects configureBeaconDTO) {
        this.configureBeaconDTO = configureBeaconDTO;
        initializeDataTransferObjects();
        WiSeDeviceBeaconConfigurationCallback beaconConfigurationCallback = new WiSeDeviceBeaconConfigurationCallback() {


            @Override
            public void onSuccess(WiSeMeshDevice device, WiSeMeshBeacon beacon) {
                Logger.i(TAG, "onSuccess(WiSeMeshBeacon beacon enable)");
                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);

                // Records action 1 using the DTO's own cloud ids rather than the fields, so a zero
                // id in the DTO is passed on as zero.
                ListenedBeaconInfoItem tempListenedBeaconInfoItem = new ListenedBeaconInfoItem();
                tempListenedBeaconInfoItem.setAction(1);
                tempListenedBeaconInfoItem.setDeviceCloudId(configureBeaconDTO.getDeviceLongId());
                tempListenedBeaconInfoItem.setBeaconCloudId(configureBeaconDTO.getBeaconCloudId());
                tempListenedBeaconInfoItem.setBeaconMeshId(beacon.getBeaconId());
                insertListenedBeaconToWiseServer(tempListenedBeaconInfoItem);
            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, WiSeBeaconData wiSeBeaconData, WiSeMeshError wiSeMeshError) {
                Logger.i(TAG, "onLinkingFailed(WiSeMeshBeacon beacon enable)");
                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                int errorCode = wiSeMeshError.getErrorCode();
                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);

                if (errorCode != 1000) {

                    mConfigureBeaconView.onConfigureFail(errorCode, mContext.getString(R.string.msg_beaconConfigurationFailed));
                }
            }
        };

        // Only presence is checked here. Field validation does not run, so the stored beacon's
        // values are not checked again.
        if (wiseMeshBeacon == null || mWiSeMeshDevice == null || beaconConfigurationCallback == null || WiSeConnect.getBeaconService(mContext) == null) {
            mConfigureBeaconView.onConfigureFail(-1, mContext.getString(R.string.something_went_wrong));
            return;
        }
        // Same status mapping as the custom listen configure: 1000 leaves the view unchanged, and
        // any other non-zero code shows the Bluetooth message.
        int status = WiSeConnect.getBeaconService(mContext).configureWiSeDeviceToListenBeacon(mWiSeMeshDevice, wiseMeshBeacon, beaconConfigurationCallback).getStatusCode();
        if(status == 0) {
            mConfigureBeaconView.onShowLoader();
        } else if(status != 1000) {
            mConfigureBeaconView.onConfigureFail(status, "Please enable Bluetooth, and retry performed operation.");
        }
    }


    /*
   Function to  enable/disable stored listen beacon
    */

    public void enableOrDisableStoredListenBeacon(final ConfigureBeaconDataTransferObjects configureBeaconDTO) {
        this.configureBeaconDTO = configureBeaconDTO;
        initializeDataTransferObjects();

        WiSeDeviceBeaconOperationCallback beaconEnableDisableCallback = new WiSeDeviceBeaconOperationCallback() {


            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon wiSeMeshBeacon, int operationType) {
                Logger.v(TAG, "OnSuccess(WiSeMeshBeacon beacon delete)");
                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);

                // Writes the numeric status back into the DTO: "Disable" gives 0 and anything else
                // gives 1. processSetBeaconDevicelistenStoredAssociationSuccess later reads that
                // value as the association action, so this write must come before the cloud step.
                String curr_status = configureBeaconDTO.getCurrentEnableDisableStatus();

                wiSeMeshBeacon.setBeaconName(mWiSeMeshDevice.getDeviceName() + " as beacon from slot ");
                if (curr_status.equals("Disable")) {
                    configureBeaconDTO.setConfigure_enable_disable_status(0);
                } else {
                    configureBeaconDTO.setConfigure_enable_disable_status(1);
                }

                ListenedBeaconInfoItem tempListenedBeaconInfoItem = new ListenedBeaconInfoItem();
                tempListenedBeaconInfoItem.setAction(configureBeaconDTO.getConfigure_enable_disable_status());
                // Uses the fields, which keep earlier non-zero ids when this DTO carries zero.
                tempListenedBeaconInfoItem.setDeviceCloudId(deviceLongId);
                tempListenedBeaconInfoItem.setBeaconCloudId(beaconCloudId);
                tempListenedBeaconInfoItem.setBeaconMeshId(wiSeMeshBeacon.getBeaconId());
                insertListenedBeaconToWiseServer(tempListenedBeaconInfoItem);

                Logger.v(TAG, "Beacon ENABLE/DISABLE success  ... : SEQUENCE NUMBER... :" + mWiSeMeshDevice.getSequenceNumber());
            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, WiSeBeaconData wiSeBeaconData, WiSeMeshError wiSeMeshError, int operationType) {
                int errorCode = wiSeMeshError.getErrorCode();
                Logger.i(TAG, "onLinkingFailed(WiSeMeshBeacon beacon enable)");
                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);

                if (configureBeaconDTO.getCurrentEnableDisableStatus().equals("Enable")) {
                    mConfigureBeaconView.onConfigureFail(errorCode, mContext.getString(R.string.beacon_enable_opration_failed));
                } else {
                    mConfigureBeaconView.onConfigureFail(errorCode, mContext.getString(R.string.beacon_disable_opration_failed));
                }
            }
        };


        // Presence checks only. As with configuring a stored listen beacon, the DTO fields are not
        // validated.
        if (wiseMeshBeacon == null || mWiSeMeshDevice == null || beaconEnableDisableCallback == null || WiSeConnect.getBeaconService(mContext) == null) {

            mConfigureBeaconView.onConfigureFail(-1, mContext.getString(R.string.something_went_wrong));
            return;

        }

        int status;

        // A status of 1 enables. Any other number, 2 included, disables.
        if (configureBeaconDTO.getConfigure_enable_disable_status() == 1) { // 1 = ENABLE Storedlisten Beacon

            status = WiSeConnect.getBeaconService(mContext).enableListenedBeacon(mWiSeMeshDevice, wiseMeshBeacon, beaconEnableDisableCallback, 0).getStatusCode();
            if(status == 0) {
                mConfigureBeaconView.onShowLoader();
            } else if(status == 1000) {
                mConfigureBeaconView.onConfigureFail(status, "Please enable Bluetooth, and retry performed operation.");
            } else {
                mConfigureBeaconView.onConfigureFail(status, "Unknown error code :" + status);
            }
        } else { // 0 = DISABLE Storedlisten Beacon

            status = WiSeConnect.getBeaconService(mContext).disableListenedBeacon(mWiSeMeshDevice, wiseMeshBeacon, beaconEnableDisableCallback, 0).getStatusCode();
            if(status == 0) {
                mConfigureBeaconView.onShowLoader();
            } else if(status == 1000) {
                mConfigureBeaconView.onConfigureFail(status, "Please enable Bluetooth, and retry performed operation.");
            } else {
                mConfigureBeaconView.onConfigureFail(status, "Unknown error code :" + status);
            }
        }
    }


    /*
    Function to delete stored listen beacon
     */
    public void deleteEnableOrDisableStoredListenBeacon(final ConfigureBeaconDataTransferObjects configureBeaconDTO) {
        this.configureBeaconDTO = configureBeaconDTO;
        initializeDataTransferObjects();
        WiSeDeviceBeaconOperationCallback deleteBeaconEnableDisableCallback = new WiSeDeviceBeaconOperationCallback() {


            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, WiSeMeshBeacon wiSeMeshBeacon, int operationType) {
                Logger.v(TAG, "OnSuccess(WiSeMeshBeacon beacon delete)");

                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);

                ListenedBeaconInfoItem tempListenedBeaconInfoItem = new ListenedBeaconInfoItem();
                // Action 2 marks a delete. insertListenedBeaconToWiseServer removes the listened
                // row directly when login was skipped, and the online reply path deletes when the
                // returned beacon's listen status is 2.
                tempListenedBeaconInfoItem.setAction(2);
                tempListenedBeaconInfoItem.setDeviceCloudId(deviceLongId);
                tempListenedBeaconInfoItem.setBeaconCloudId(beaconCloudId);
                tempListenedBeaconInfoItem.setBeaconMeshId(wiSeMeshBeacon.getBeaconId());
                insertListenedBeaconToWiseServer(tempListenedBeaconInfoItem);
                Logger.v(TAG, "Beacon DELETE success  ... : SEQUENCE NUMBER... :" + mWiSeMeshDevice.getSequenceNumber());
            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, WiSeBeaconData wiSeBeaconData, WiSeMeshError wiSeMeshError, int operationType) {
                Logger.i(TAG, "onLinkingFailed(WiSeMeshBeacon beacon enable)");
                mWiSeMeshDevice.setSequenceNumber(mWiSeMeshDevice.getSequenceNumber() + 5);
                //update sequence number
                db.updateSequenceNumber(mWiSeMeshDevice, -1);

                // The failure path sends the same delete record, so the delete is still recorded
                // after a failed mesh call. Because the SDK passes beacon data rather than a mesh
                // beacon here, the mesh id is taken from the field.
                ListenedBeaconInfoItem tempListenedBeaconInfoItem = new ListenedBeaconInfoItem();
                tempListenedBeaconInfoItem.setAction(2);
                tempListenedBeaconInfoItem.setDeviceCloudId(deviceLongId);
                tempListenedBeaconInfoItem.setBeaconCloudId(beaconCloudId);
                tempListenedBeaconInfoItem.setBeaconMeshId(wiseMeshBeacon.getBeaconId());
                insertListenedBeaconToWiseServer(tempListenedBeaconInfoItem);
            }
        };


        if (wiseMeshBeacon == null || mWiSeMeshDevice == null || deleteBeaconEnableDisableCallback == null || WiSeConnect.getBeaconService(mContext) == null) {

            mConfigureBeaconView.onConfigureFail(-1, mContext.getString(R.string.something_went_wrong));
            return;

        }
        // The start status is mapped as in the enable and disable paths: 0 shows the loader, 1000
        // asks for Bluetooth, and any other code is reported raw.
        int status = WiSeConnect.getBeaconService(mContext).deleteListenedBeacon(mWiSeMeshDevice, wiseMeshBeacon, deleteBeaconEnableDisableCallback, -1).getStatusCode();
        if(status == 0) {
            mConfigureBeaconView.onShowLoader();
        } else if(status == 1000) {
            mConfigureBeaconView.onConfigureFail(status, "Please enable Bluetooth, and retry performed operation.");
        } else {
            mConfigureBeaconView.onConfigureFail(status, "Unknown error code :" + status);
        }
    }


    /**
     * Sends the configured beacon to the cloud, or stores it locally when login was skipped or offline.
     */
    public void insertConfiguredBeaconToWiseServer(WiSeMeshBeacon mbeacon, int beaconStatus, int beaconSlot) {

        // A null SDK beacon ends the flow with error -1, since its name, capability and RSSI are
        // needed below.
        if (mbeacon == null) {
            mConfigureBeaconView.onConfigureFail(-1, mContext.getString(R.string.something_went_wrong));
            return;
        }

        final WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);

        final WiseCloudConfigureBeaconRequest request = new WiseCloudConfigureBeaconRequest();
        WiseCloudBeacon beacon = new WiseCloudBeacon();
        // The mesh id comes from the DTO through the field, not from mbeacon.
        beacon.setBeaconMeshId(beaconMeshid);
        // Major and minor are hex strings: "00FF" becomes 255 and "1A2B" becomes 6699. Power and
        // interval below are parsed as decimal, and within the ranges checkBeaconValidation
        // accepts, a single digit gives the same number either way. A string that does not parse
        // throws NumberFormatException out of this method.
        int major = Integer.parseInt(configureBeaconDTO.getMajor(), 16);
        int minor = Integer.parseInt(configureBeaconDTO.getMinor(), 16);
        int tx_rx_power = Integer.parseInt(configureBeaconDTO.getStr_tx_rx());
        String uuid = configureBeaconDTO.getUuid();
        String prefix = configureBeaconDTO.getPrefix();
        int intervl = Integer.parseInt(configureBeaconDTO.getStr_interval());

        beacon.setBeaconName(mbeacon.getBeaconName());
        beacon.setBeaconUuid(uuid);
        beacon.setSlotNo(beaconSlot);
        // Requires mHomeDeviceDataItem and its mesh device to be set from this DTO or from an
        // earlier one.
        beacon.setDeviceMeshId(mHomeDeviceDataItem.getMeshDevice().getDeviceId());
        beacon.setPrefix(prefix);
        beacon.setBeaconMajor(major);
        beacon.setBeaconMinor(minor);
        beacon.setTxPower(tx_rx_power);
        beacon.setCapability(mbeacon.getCapability());
        beacon.setAdvInterval(intervl);
        beacon.setRangeRssi(mbeacon.getCalibratedRssi());
        beacon.setBeaconType(1);
        beacon.setBeaconStatus(beaconStatus);

        // The field id may have been left by an earlier call if this DTO carried 0.
        beacon.setDeviceCloudId(deviceLongId);
        request.setPriority(ApiPriority.PRIORITY_EDIT_CONFIGURE_BEACON);

        request.setBeacon(beacon);
        // Phone id, token and root organization are read from shared preferences when the request
        // is built, not when it is sent.
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));


        // Handles the bulk reply entry by entry. The loop stops at the first null entry, stores
        // each entry with response code 1 locally under its cloud id, and reports any other code.
        // A reply with several entries can therefore reach the view several times.
        final WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {

            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                Logger.e(TAG, "INSIDE ON SUCCESS");
                WiseCloudConfigureBeaconResponse configureBeaconAddResponse = (WiseCloudConfigureBeaconResponse) response;
                ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> wiseCloudBeaconArrayList = configureBeaconAddResponse.getWiseCloudBeaconArrayList();
                for (int i = 0; i < wiseCloudBeaconArrayList.size(); i++) {
                    if (wiseCloudBeaconArrayList.get(i) == null)
                        break;
                    WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel object = wiseCloudBeaconArrayList.get(i);
                    WiseCloudBeacon wiseCloudBeacon = object.getWiseCloudBeacon();
                    WiSeCloudBulkInsertionResponse individualResponse = object.getResponse();
                    if (individualResponse.getResponseCode() == 1) {
                        // The stored row is the request's beacon object with only the cloud id
                        // taken from the reply. The captured beaconStatus chooses the view
                        // callback.
                        insertToLocalDb(wiseCloudBeacon.getBeaconCloudId(), beacon, beaconStatus);
                    } else {
                        mConfigureBeaconView.onConfigureFail(individualResponse.getResponseCode(), individualResponse.getResponseMessage());
                    }
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                if (error != null) {
                    Logger.e(TAG, "Error" + error.getErrorMessage());
                    mConfigureBeaconView.onConfigureFail(error.getErrorCode(), error.getErrorMessage());
                } else
                    mConfigureBeaconView.onConfigureFail(-1, mContext.getString(R.string.something_went_wrong));
            }
        };

        // The login-skip flag is checked before connectivity, so a skipped login never reaches the
        // cloud or the offline prompt.
        boolean isSkippedLogin = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");

        if (isSkippedLogin) { // USER SKIPPED LOGIN
            mContext.getString(R.string.beacon_config_operation_success);
            // The mesh id is stored as the cloud id, so mesh id 12 gives cloud id 12.
            // insertToLocalDb marks the row as synced.
            insertToLocalDb(beacon.getBeaconMeshId(), beacon, beaconStatus);
        } else {  //USER IS NOT SKIPPED LOGIN
            // Logged in and online: the request goes to the cloud, and the callback above finishes
            // the flow.
            if (MyNetworkUtility.checkInternetConnection(mContext)) { // CHECK INTERNET CONNCTIVITY
                WiSeConnectCloudManager.getInstance().getBeaconManagementInterface().addConfigureBeacon(request, callback);
            } else { // LOGGED IN BUT NO INTERNET CONNECTION
                // Offline: nothing is stored until the view calls onOfflineActionSelected, and a
                // cancel does nothing here.
                OfflineActionListener actionListner = new OfflineActionListener() {
                    @Override
                    public void onOfflineActionSelected() {
                        insertToLocalDbInOfflineModeForConfigureBeacon(request, beaconStatus);
                    }

                    @Override
                    public void onOfflineActionCanceled() {
                    }
                };
                mConfigureBeaconView.onOfflineActionRequired(actionListner);
            }
        }
    }

    /**
     * Sets the cloud id, marks the row synced with 1, stores it and picks the view callback. For
     * example, status 0 with reconfigure_status 0 gives onDisableSuccess, while status 0 after
     * configureBeacon, where reconfigure_status is 3, gives onConfigureSuccess.
     */
    private void insertToLocalDb(long cloudId, WiseCloudBeacon wiseCloudBeaconRequested, int beaconStatus) {
        wiseCloudBeaconRequested.setBeaconCloudId(cloudId);
        wiseCloudBeaconRequested.setIsSyncWithServer(1);
        Uri url = db.addConfiguredBeacon(wiseCloudBeaconRequested);
        Logger.i(TAG, "URL" + url);

        if (beaconStatus == 1 && reconfigure_status != 3) {// 1 = Enable
            mConfigureBeaconView.onEnableSuccess();
        } else if (beaconStatus == 0 && reconfigure_status != 3) {// 0 = Disable
            mConfigureBeaconView.onDisableSuccess();
        } else {
            mConfigureBeaconView.onConfigureSuccess();
        }
    }

    /**
     * Stores the beacon carried by the configure request under a generated negative id, with sync
     * flag 0 and the request's priority type. The view callback follows the same status rule as
     * insertToLocalDb.
     */
    private void insertToLocalDbInOfflineModeForConfigureBeacon(WiseCloudConfigureBeaconRequest request, int beaconStatus) {
        long offlineBeaconCloudId = generateBeaconIDForOfflineMode(0);
        WiseCloudBeacon wiseCloudBeacon = null;
        // The loop leaves the last beacon in the request's list in wiseCloudBeacon.
        for (int i = 0; i < request.getWiseCloudBeaconArrayList().size(); i++) {
            wiseCloudBeacon = request.getWiseCloudBeaconArrayList().get(i);
        }
        wiseCloudBeacon.setBeaconCloudId(offlineBeaconCloudId);
        wiseCloudBeacon.setPriorityType(request.getPriority());
        wiseCloudBeacon.setIsSyncWithServer(0);
        // Created and updated times are both set to the current time in milliseconds.
        wiseCloudBeacon.setBeaconCreatedTime(System.currentTimeMillis());
        wiseCloudBeacon.setBeaconUpdatedTime(System.currentTimeMillis());

        if (wiseCloudBeacon != null) {
            Uri url = db.addConfiguredBeacon(wiseCloudBeacon);
            Logger.i(TAG, "URL" + url);
            if (beaconStatus == 1 && reconfigure_status != 3) {// 1 = Enable
                mConfigureBeaconView.onEnableSuccess();
            } else if (beaconStatus == 0 && reconfigure_status != 3) {// 0 = Disable
                mConfigureBeaconView.onDisableSuccess();
            } else {
                mConfigureBeaconView.onConfigureSuccess();
            }
        }
    }

    /**
     * Stores a listen beacon created while offline. The library row gets a fresh negative id, sync
     * flag 0 and the add-library priority, and a matching association row gets the same id with
     * the edit-listen priority. Action 1 reports onConfigureSuccess and any other action reports
     * onDisableSuccess.
     */
    private void insertToLocalDbInOfflineModeForConfigureListenBeacon(WiseCloudBeacon wiseCloudBeacon, int beaconStatus) {
        wiseCloudBeacon.setListenStatus(beaconStatus);
        // The id is static and shared by all instances. A new id is generated for every offline
        // listen-beacon store. Only this method assigns it in this class.
        offlineListenBeaconCloudId = generateBeaconIDForOfflineMode(1);
        wiseCloudBeacon.setBeaconCloudId(offlineListenBeaconCloudId);
        wiseCloudBeacon.setPriorityType(StaticValues.ApiPriorities.PRIORITY_ADD_LIBRARY_BEACON);
        wiseCloudBeacon.setIsSyncWithServer(0);
        wiseCloudBeacon.setBeaconCreatedTime(System.currentTimeMillis());
        wiseCloudBeacon.setBeaconUpdatedTime(System.currentTimeMillis());
        // Device mesh id and UUID come from mWiSeMeshDevice, which must be set.
        wiseCloudBeacon.setDeviceMeshId(mWiSeMeshDevice.getDeviceId());
        wiseCloudBeacon.setDeviceUuid(mWiSeMeshDevice.getDeviceUUID());

        if (wiseCloudBeacon != null) {
            Uri url = db.addConfiguredBeaconToLibrary(wiseCloudBeacon);
            Logger.i(TAG, "URL" + url);

            ListenedBeaconInfoItem mListenedBeaconInfoItem = new ListenedBeaconInfoItem();
            // The device cloud id comes from mHomeDeviceDataItem, the same source
            // getOffLineRequest applies last.
            mListenedBeaconInfoItem.setDeviceCloudId(mHomeDeviceDataItem.getDeviceLongId());
            mListenedBeaconInfoItem.setDeviceUuid(mWiSeMeshDevice.getDeviceUUID());
            mListenedBeaconInfoItem.setAction(beaconStatus);
            mListenedBeaconInfoItem.setBeaconCloudId(offlineListenBeaconCloudId);
            mListenedBeaconInfoItem.setBeaconMeshId(wiseCloudBeacon.getBeaconMeshId());
            mListenedBeaconInfoItem.setPriorityType(StaticValues.ApiPriorities.PRIORITY_EDIT_LISTEN_BEACON);
            mListenedBeaconInfoItem.setIsSyncWithServer(0);
            mListenedBeaconInfoItem.setBeaconCreatedTime(System.currentTimeMillis());
            mListenedBeaconInfoItem.setBeaconUpdatedTime(System.currentTimeMillis());
            mListenedBeaconInfoItem.setDeviceMeshId(mWiSeMeshDevice.getDeviceId());
            mListenedBeaconInfoItem.setDeviceUuid(mWiSeMeshDevice.getDeviceUUID());
            db.addListenedBeaconAssociation(mListenedBeaconInfoItem);

            if (beaconStatus == 1) {// 1 = Enable
                mConfigureBeaconView.onConfigureSuccess();
            } else {
                mConfigureBeaconView.onDisableSuccess();
            }

        }
    }

    /**
     * The argument picks the table check: 0 uses the configured-beacon check, and any other value
     * uses the add-new-beacon check. Depending on the result of that check, the method calls
     * itself to draw again.
     */
    private long generateBeaconIDForOfflineMode(int tablename) {
        Random r = new Random();
        // nextInt(0xFF * 0xFF) gives 0 to 65024. Adding 1 and negating gives -1 to -65025, so a
        // draw of 99 becomes -100. The negative sign is what insertListenedBeaconToWiseServer
        // checks to treat a beacon as created offline.
        long temp_id = (r.nextInt(0xFF * 0xFF) + 1) * (-1);
        Logger.v(TAG, "OFFLINE BEACON CLOUD ID " + temp_id);
        boolean isOfflineBeaconCloudIdAlreadyExist = false;
        if (tablename == 0) {
            isOfflineBeaconCloudIdAlreadyExist = db.checkOfflineBeaconCloudIdAlreadyExist(temp_id);
        } else {
            isOfflineBeaconCloudIdAlreadyExist = db.checkOfflineBeaconCloudIdAlreadyExistForAddNewBeacon(temp_id);
        }
        if (!isOfflineBeaconCloudIdAlreadyExist) {
            temp_id = generateBeaconIDForOfflineMode(tablename);
        }
        return temp_id;
    }


    /**
     * Builds a partial cloud beacon from the DTO's UUID, hex major and minor, and prefix only.
     * Callers add the name, ids and device fields. Each call makes a new object from the current
     * configureBeaconDTO field.
     */
    public WiseCloudBeacon getBeaconFromUI() {
        WiseCloudBeacon beacon = new WiseCloudBeacon();

        String uuid = configureBeaconDTO.getUuid();
        beacon.setBeaconUuid(uuid);

        int major = Integer.parseInt(configureBeaconDTO.getMajor(), 16);
        beacon.setBeaconMajor(major);

        int min = Integer.parseInt(configureBeaconDTO.getMinor(), 16);
        beacon.setBeaconMinor(min);

        String prefix = configureBeaconDTO.getPrefix();
        beacon.setPrefix(prefix);

        return beacon;
    }

    /**
     * Copies the DTO into the fields in two ways. Device, cloud ids, home device and beacon data
     * are replaced only by non-null, non-zero values, so earlier values survive. Beacon, name,
     * slot and mesh id are always replaced. A new BeaconDbManager is also created on each call.
     */
    private void initializeDataTransferObjects() {
        //initialize data transfer objects
        if (configureBeaconDTO.getWiSeMeshDevice() != null) {
            mWiSeMeshDevice = configureBeaconDTO.getWiSeMeshDevice();
        }
        if (configureBeaconDTO.getDeviceLongId() != 0) {
            deviceLongId = configureBeaconDTO.getDeviceLongId();
        }
        if (configureBeaconDTO.getBeaconCloudId() != 0) {
            beaconCloudId = configureBeaconDTO.getBeaconCloudId();
        }
        if (configureBeaconDTO.getHomeDeviceDataItemNew() != null) {
            mHomeDeviceDataItem = configureBeaconDTO.getHomeDeviceDataItemNew();
        }
        if (configureBeaconDTO.getWiseBeaconData() != null) {
            mWiSeBeaconData = configureBeaconDTO.getWiseBeaconData();
        }
        if (configureBeaconDTO.getWiseMeshBeacon() != null) {
        }
        wiseMeshBeacon = configureBeaconDTO.getWiseMeshBeacon();
        if (configureBeaconDTO.getBeaconName() != null) {
        }
        beaconName = configureBeaconDTO.getBeaconName();

        db = new BeaconDbManager(mContext);
        slotNo = configureBeaconDTO.getSlot();
        beaconMeshid = configureBeaconDTO.getBeaconMeshId();
    }

    /**
     * Checks the DTO in a fixed order and stops at the first problem, sending one onValidationFail
     * message. For example, a bad prefix and a bad UUID together report only "Invalid Prefix".
     */
    private boolean checkBeaconValidation() {
        boolean is_valid = true;

        String str_prefix = configureBeaconDTO.getPrefix();
        String str_uuid = configureBeaconDTO.getUuid();
        String str_minor = configureBeaconDTO.getMinor();
        String str_major = configureBeaconDTO.getMajor();
        String str_intarval = configureBeaconDTO.getStr_interval();
        String str_tx_rx = configureBeaconDTO.getStr_tx_rx();

        // Interval and power are parsed as hex before any empty check, so a missing or non-hex
        // value throws NumberFormatException instead of producing a validation message.
        int intarval = Integer.parseInt(str_intarval, 16);
        int tx_rx = Integer.parseInt(str_tx_rx, 16);


        //check valid prefix
        if (TextUtils.isEmpty(str_prefix) || str_prefix.length() != 8 || str_prefix.equals("00000000") || ByteUtility.hexStringToByteArray(str_prefix).length != 4) {

            // The prefix must be 8 hex characters that decode to 4 bytes and are not all zeros.
            mConfigureBeaconView.onValidationFail("Invalid Prefix");

            is_valid = false;
            return is_valid;
        }
        //check valid advertising interval
        if (intarval > 6 || intarval <= 0) {
            // The accepted interval is 1 to 6 as parsed above. For example, "6" passes and "A",
            // which is 10, fails.
            mConfigureBeaconView.onValidationFail("Invalid Advertising Interval");
            is_valid = false;
            return is_valid;
        }
        //check valid tx/rx power
        if (tx_rx > 7 || tx_rx <= 0) {
            // Accepted power is 1 to 7, so "7" passes and "8" fails.
            mConfigureBeaconView.onValidationFail("Invalid Tx/Rx Power");
            is_valid = false;
            return is_valid;
        }


        //check valid minor
        if (TextUtils.isEmpty(str_minor) || str_minor.length() != 4 || str_minor.equals("0000") || ByteUtility.hexStringToByteArray(str_minor).length != 2) {
            // Minor must be 4 hex characters that decode to 2 bytes and are not "0000". Major
            // below follows the same rule.
            mConfigureBeaconView.onValidationFail("Invalid Minor");
            is_valid = false;
            return is_valid;
        }
        //check valid major
        if (TextUtils.isEmpty(str_major) || str_major.length() != 4 || str_major.equals("0000") || ByteUtility.hexStringToByteArray(str_major).length != 2) {
            mConfigureBeaconView.onValidationFail("Invalid Major");
            is_valid = false;
            return is_valid;
        }


        //check valid uuid
        if (TextUtils.isEmpty(str_uuid) || str_uuid.length() != 32 || str_uuid.equals("00000000000000000000000000000000") || ByteUtility.hexStringToByteArray(str_uuid).length != 16) {

            // The UUID must be 32 hex characters that decode to 16 bytes and are not all zeros.
            mConfigureBeaconView.onValidationFail("Invalid UUID");

            is_valid = false;
            return is_valid;
        }

        return is_valid;
    }

    /**
     * Repeats the sequence update from the SDK callback on the same base, so the stored value does
     * not change. For example, 40 from the SDK gives 45 in both writes. It then passes the beacon
     * and action to the view for the add-beacon prompt.
     */
    private void processConfigureWiSeDeviceToListenBeaconSuccess(WiSeMeshDevice deviceFromSDK, final WiSeMeshBeacon beacon, final int action) {
        mWiSeMeshDevice.setSequenceNumber(deviceFromSDK.getSequenceNumber() + 5);
        //update sequence number
        db.updateSequenceNumber(mWiSeMeshDevice, -1);
        mConfigureBeaconView.onShowAlertToAddNewBeacon(beacon, action);
    }

    /**
     * Records a newly listened beacon in the library and links it to the device. When online, the
     * cloud is asked with cloud id 0. When offline, the store waits for the view's choice. With
     * login skipped, both rows are written locally under a random positive id.
     */
    public void configureWiSeDeviceToListenBeaconPositiveInAlertBox(WiSeMeshBeacon beacon, final int action) {
        WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
        boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        final String mBeaconName = beacon.getBeaconName();
        final int beaconID = beacon.getBeaconId();
        final WiseCloudBeacon beaconFromUI = getBeaconFromUI();
        beaconFromUI.setBeaconName(mBeaconName);
        beaconFromUI.setBeaconMeshId(beaconID);

        String main_uuid = beaconFromUI.getBeaconUuid();
        int main_major = beaconFromUI.getBeaconMajor();
        int main_minor = beaconFromUI.getBeaconMinor();
        String main_prefix = beaconFromUI.getPrefix();

        // The model carries the DTO values plus the SDK beacon's name and mesh id and the home
        // device's cloud id. The offline path rebuilds a cloud beacon from it through
        // getOffLineRequest.
        final BeaconInfoModel beaconInfoModel = new BeaconInfoModel(main_major, main_minor, main_uuid, main_prefix, action, mBeaconName, beaconID, mHomeDeviceDataItem.getDeviceLongId());

        WiSeCloudResponseCallback storedBeaconCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                // Only statusCode 20001 continues to storage. Any other code is reported with the
                // generic message.
                if (response.statusCode == 20001) {
                    processAddBeaconToLibrarySuccess(response, action, mBeaconName);
                } else {
                    mConfigureBeaconView.onConfigureFail(response.statusCode, mContext.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                if(error != null) {
                    mConfigureBeaconView.onConfigureFail(error.getErrorCode(), error.errorMessage);
                } else {
                    mConfigureBeaconView.onConfigureFail(-1, mContext.getString(R.string.something_went_wrong));
                }
                Logger.i(TAG, "LOGIN FAILED  " + error);
            }
        };

        if (!isUserSkippedLogin) {//IS LOGGED IN CASE
            if (MyNetworkUtility.checkInternetConnection(mContext)) {
                CloudBeaconManagement cloudBeaconManagement = new CloudBeaconManagement(mContext);
                // Passes cloud id 0 here, while insertListenedBeaconToWiseServer passes the field.
                // A non-zero return is reported at once, with the code in the message.
                int status = cloudBeaconManagement.updateBeaconListenAssociation(0, beaconInfoModel, mWiSeMeshDevice, storedBeaconCallback);
                if(status != 0) {
                    String msg = "Something went wrong please try again. We are getting an error code :" + status;
                    mConfigureBeaconView.onConfigureFail(status, msg);
                }
            } else { // OFFLINE FLOW ACTION NEEDS TO BE PAERFORMED FOR CONFIGURE LISTEN BEACON
                OfflineActionListener actionListner = new OfflineActionListener() {
                    @Override
                    public void onOfflineActionSelected() {
                        //make wiseCloudBeacon Request for performing offline operation
                        WiseCloudBeacon wiseCloudBeacon = getOffLineRequest(beaconInfoModel);
                        insertToLocalDbInOfflineModeForConfigureListenBeacon(wiseCloudBeacon, action);
                    }

                    @Override
                    public void onOfflineActionCanceled() {
                    }
                };
                mConfigureBeaconView.onOfflineActionRequired(actionListner);
            }
        } else { //USER SKIPPED LOGIN
            // A random id from 1 to 65025 that is not in use and not one of the three excluded
            // values. The association row reuses it so the library and association rows match.
            int beaconCloudId = getRandomBeaconCloudId();
            beaconFromUI.setBeaconCloudId(beaconCloudId);
            db.addConfiguredBeaconToLibrary(beaconFromUI);

            ListenedBeaconInfoItem mListenedBeaconInfoItem = new ListenedBeaconInfoItem();
            mListenedBeaconInfoItem.setBeaconCloudId(beaconCloudId);
            mListenedBeaconInfoItem.setDeviceCloudId(mHomeDeviceDataItem.getDeviceLongId());
            mListenedBeaconInfoItem.setAction(action);
            mListenedBeaconInfoItem.setBeaconMeshId(beaconFromUI.getBeaconMeshId());
            mListenedBeaconInfoItem.setDeviceUuid(mWiSeMeshDevice.getDeviceUUID());
            db.addListenedBeaconAssociation(mListenedBeaconInfoItem);

            // Skipped login reports onConfigureSuccess for any action, 0 included.
            mConfigureBeaconView.onConfigureSuccess();
        }
    }

    /**
     * Casts the reply to an add-to-library response and walks its entries. It stops at the first
     * null entry, stores each entry with code 1 through
     * processSetBeaconDevicelistenAssociationSuccess, and reports the others. A null reply gives
     * its status code with the generic message.
     */
    private void processAddBeaconToLibrarySuccess(WiSeCloudResponse response, final int action, final String mBeaconName) {
        WiseCloudAddBeaconToLibraryResponse addStoredBeaconResponse = (WiseCloudAddBeaconToLibraryResponse) response;
        if (addStoredBeaconResponse != null) {
            ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> wiseCloudBeaconArrayList = addStoredBeaconResponse.getWiseCloudBeaconArrayList();
            for (int i = 0; i < wiseCloudBeaconArrayList.size(); i++) {
                if (wiseCloudBeaconArrayList.get(i) == null)
                    break;

                WiseCloudBeacon wiseCloudBeacon = wiseCloudBeaconArrayList.get(i).getWiseCloudBeacon();
                WiSeCloudBulkInsertionResponse individualResponse = wiseCloudBeaconArrayList.get(i).getResponse();
                if (individualResponse.getResponseCode() == 1) {
                    processSetBeaconDevicelistenAssociationSuccess(wiseCloudBeacon, action, mBeaconName);
                } else {
                    mConfigureBeaconView.onConfigureFail(individualResponse.getResponseCode(), individualResponse.getResponseMessage());
                }
            }
        } else {
            mConfigureBeaconView.onConfigureFail(response.getStatusCode(), mContext.getString(R.string.something_went_wrong));
        }
    }


    /**
     * Fills the cloud's beacon with the local name, the DTO values and the device mesh id and
     * UUID, then stores it as synced in the library. It then links it to the device using the
     * beacon and device cloud ids the cloud returned, with sync flag 1.
     */
    private void processSetBeaconDevicelistenAssociationSuccess(WiseCloudBeacon beacon, final int action, final String mBeaconName) {
        beacon.setBeaconName(mBeaconName);
        WiseCloudBeacon newBeaconCloud = getBeaconFromUI();
        beacon.setBeaconMajor(newBeaconCloud.getBeaconMajor());
        beacon.setBeaconMinor(newBeaconCloud.getBeaconMinor());
        beacon.setBeaconUuid(newBeaconCloud.getBeaconUuid());
        beacon.setPrefix(newBeaconCloud.getPrefix());
        beacon.setIsSyncWithServer(1);
        beacon.setDeviceMeshId(mWiSeMeshDevice.getDeviceId());
        beacon.setDeviceUuid(mWiSeMeshDevice.getDeviceUUID());


        db.addConfiguredBeaconToLibrary(beacon);

        long beaconCloudId = beacon.getBeaconCloudId();
        long deviceCloudId = beacon.getDeviceCloudId();


        ListenedBeaconInfoItem mListenedBeaconInfoItem = new ListenedBeaconInfoItem();
        mListenedBeaconInfoItem.setBeaconCloudId(beaconCloudId);
        mListenedBeaconInfoItem.setDeviceCloudId(deviceCloudId);
        mListenedBeaconInfoItem.setAction(action);
        mListenedBeaconInfoItem.setBeaconMeshId(beacon.getBeaconMeshId());
        mListenedBeaconInfoItem.setIsSyncWithServer(1);
        mListenedBeaconInfoItem.setDeviceUuid(mWiSeMeshDevice.getDeviceUUID());

        db.addListenedBeaconAssociation(mListenedBeaconInfoItem);

        if (action == 1) {
            mConfigureBeaconView.onConfigureSuccess();
        } else {
            mConfigureBeaconView.onDisableSuccess();
        }
    }


    /**
     * Draws 1 to 65025, because nextInt of 0xFF * 0xFF is 0 to 65024 plus 1, so the id is never 0
     * or negative and stays apart from offline ids. Redrawing recurses until an acceptable id
     * comes up.
     */
    private int getRandomBeaconCloudId() {
        Random r = new Random();
        int temp_id = r.nextInt(0xFF * 0xFF) + 1;
        boolean isAssigned = db.checkBeaconCloudIdExistsForBeacon(temp_id);
        if (isAssigned || temp_id == 0xFF || temp_id == 0x7F || temp_id == 0x80) {// regenerate if already assigned or one of the reserved ids
            temp_id = getRandomBeaconCloudId();
        }
        return temp_id;
    }

    /**
     * This method will update the  listened beacons into the database.
     * */
    public void insertListenedBeaconToWiseServer(final ListenedBeaconInfoItem listenedBeaconInfoItem) {

        WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
        boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");

        // The cloud record is rebuilt from the DTO through getBeaconFromUI, plus the current
        // beaconName and the item's cloud id.
        WiseCloudBeacon beaconFromUI = getBeaconFromUI();
        beaconFromUI.setBeaconName(beaconName);
        beaconFromUI.setBeaconCloudId(listenedBeaconInfoItem.getBeaconCloudId());

        String main_uuid = beaconFromUI.getBeaconUuid();
        int main_major = beaconFromUI.getBeaconMajor();
        int main_minor = beaconFromUI.getBeaconMinor();
        String main_prefix = beaconFromUI.getPrefix();

        // The model's status is the item's action. Callers in this class pass 1 for a stored
        // configure, 0 or 1 for enable or disable, and 2 for delete.
        final BeaconInfoModel beaconInfoModel = new BeaconInfoModel(main_major, main_minor, main_uuid, main_prefix, listenedBeaconInfoItem.getAction(), beaconName, listenedBeaconInfoItem.getBeaconMeshId(), mHomeDeviceDataItem.getDeviceLongId());
        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                // Only 20001 continues. Other codes are reported as -1 with the generic message,
                // not with the returned code.
                if (response.statusCode == 20001) {
                    processListenStoreAddBeaconToLibrarySuccess(response);
                } else {
                    mConfigureBeaconView.onConfigureFail(-1, mContext.getString(R.string.something_went_wrong));
                }

            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                mConfigureBeaconView.onConfigureFail(error.getErrorCode(), error.errorMessage);
            }
        };

        if (!isUserSkippedLogin) {//IS LOGGED IN CASE
            if (MyNetworkUtility.checkInternetConnection(mContext)) {//INTERNET CONNCTIVITY AVAILABLE
                CloudBeaconManagement cloudBeaconManagement = new CloudBeaconManagement(mContext);
                // The association request uses the beaconCloudId field, not the item's cloud id.
                int status = cloudBeaconManagement.updateBeaconListenAssociation(beaconCloudId, beaconInfoModel, mWiSeMeshDevice, callback);
                if(status != 0) {
                    String msg = "Something went wrong please try again. We are getting an error code :" + status;
                    mConfigureBeaconView.onConfigureFail(status, msg);
                }
            } else { // OFFLINE FLOW ACTION NEEDS TO BE PAERFORMED FOR CONFIGURE LISTEN BEACON
                OfflineActionListener actionListner = new OfflineActionListener() {

                    @Override
                    public void onOfflineActionSelected() {
                        // Offline delete depends on the DTO's numeric status being 2, while the
                        // skipped-login branch below checks the item's action.
                        if (configureBeaconDTO.getConfigure_enable_disable_status() == 2) {
                            if (beaconCloudId < 0) {//beacon has been created and configured in offline mode so no need to make changes in cloud table
                                db.deleteBeaconFromListenedTable(beaconCloudId, deviceLongId);
                                mConfigureBeaconView.onDeleteSuccess();
                            } else {
                                // A non-negative id goes through BeaconDbManager's offline delete
                                // routine instead of a direct delete.
                                db.offlineDeleteBeaconFromListenedTable(beaconCloudId, deviceLongId);
                                mConfigureBeaconView.onDeleteSuccess();
                            }

                        } else {
                            // For anything other than a delete, the library row is updated and a
                            // new association is added with sync flag 0 and the edit-listen
                            // priority. "Disable" then reports onDisableSuccess, and any other
                            // string reports onConfigureSuccess.
                            db.updateBeaconLibraryTable(beaconCloudId);//update the beacon in the beacon library table
                            ListenedBeaconInfoItem mListenedBeaconInfoItem = new ListenedBeaconInfoItem();
                            mListenedBeaconInfoItem.setBeaconCloudId(beaconCloudId);
                            mListenedBeaconInfoItem.setDeviceCloudId(mHomeDeviceDataItem.getDeviceLongId());
                            mListenedBeaconInfoItem.setAction(listenedBeaconInfoItem.getAction());
                            mListenedBeaconInfoItem.setBeaconMeshId(listenedBeaconInfoItem.getBeaconMeshId());
                            mListenedBeaconInfoItem.setIsSyncWithServer(0);
                            mListenedBeaconInfoItem.setPriorityType(StaticValues.ApiPriorities.PRIORITY_EDIT_LISTEN_BEACON);
                            mListenedBeaconInfoItem.setDeviceUuid(mWiSeMeshDevice.getDeviceUUID());
                            db.addListenedBeaconAssociation(mListenedBeaconInfoItem);

                            if (configureBeaconDTO.getCurrentEnableDisableStatus().equals("Disable")) {
                                mConfigureBeaconView.onDisableSuccess();
                            } else {
                                mConfigureBeaconView.onConfigureSuccess();
                            }
                        }
                    }

                    @Override
                    public void onOfflineActionCanceled() {
                    }
                };
                mConfigureBeaconView.onOfflineActionRequired(actionListner);
            }
        } else { //USER SKIPPED LOGIN
            // With login skipped, action 2 deletes directly. Otherwise the association is added,
            // and action 1 reports enable, 0 reports disable, and anything else reports a plain
            // configure success. Only this branch checks the view for null.
            if (listenedBeaconInfoItem.getAction() == 2) {
                db.deleteBeaconFromListenedTable(beaconCloudId, deviceLongId);
                if (mConfigureBeaconView != null) {
                    mConfigureBeaconView.onDeleteSuccess();
                }
            } else {
                ListenedBeaconInfoItem mListenedBeaconInfoItem = new ListenedBeaconInfoItem();
                mListenedBeaconInfoItem.setBeaconCloudId(beaconCloudId);
                mListenedBeaconInfoItem.setDeviceCloudId(mHomeDeviceDataItem.getDeviceLongId());
                mListenedBeaconInfoItem.setAction(listenedBeaconInfoItem.getAction());
                mListenedBeaconInfoItem.setBeaconMeshId(listenedBeaconInfoItem.getBeaconMeshId());
                mListenedBeaconInfoItem.setDeviceUuid(mWiSeMeshDevice.getDeviceUUID());
                db.addListenedBeaconAssociation(mListenedBeaconInfoItem);
                if (mConfigureBeaconView != null) {
                    if (listenedBeaconInfoItem.getAction() == 1) {

                        mConfigureBeaconView.onEnableSuccess();
                    } else if (listenedBeaconInfoItem.getAction() == 0) {

                        mConfigureBeaconView.onDisableSuccess();
                    } else {

                        mConfigureBeaconView.onConfigureSuccess();
                    }
                }
            }
        }
    }

    /**
     * Handles the reply like processAddBeaconToLibrarySuccess, but sends each entry with code 1 to
     * the stored-association step. A null cast result gives error -1.
     */
    private void processListenStoreAddBeaconToLibrarySuccess(WiSeCloudResponse response) {
        WiseCloudAddBeaconToLibraryResponse addStoredBeaconResponse = (WiseCloudAddBeaconToLibraryResponse) response;
        if (addStoredBeaconResponse != null) {
            ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> wiseCloudBeaconArrayList = addStoredBeaconResponse.getWiseCloudBeaconArrayList();
            for (int i = 0; i < wiseCloudBeaconArrayList.size(); i++) {
                if (wiseCloudBeaconArrayList.get(i) == null)
                    break;

                WiseCloudBeacon wiseCloudBeacon = wiseCloudBeaconArrayList.get(i).getWiseCloudBeacon();
                WiSeCloudBulkInsertionResponse individualResponse = wiseCloudBeaconArrayList.get(i).getResponse();
                if (individualResponse.getResponseCode() == 1) {
                    processSetBeaconDevicelistenStoredAssociationSuccess(wiseCloudBeacon);
                } else {
                    mConfigureBeaconView.onConfigureFail(individualResponse.getResponseCode(), individualResponse.getResponseMessage());
                }
            }
        } else {
            mConfigureBeaconView.onConfigureFail(-1, mContext.getString(R.string.something_went_wrong));
        }
    }

    /**
     * A returned listen status of 2 deletes the listened row by the field ids. Any other status
     * stores a synced association whose action is the DTO's numeric status, which
     * enableOrDisableStoredListenBeacon's write-back has set to 0 or 1.
     */
    private void processSetBeaconDevicelistenStoredAssociationSuccess(final WiseCloudBeacon beacon) {
        if (beacon.getListenStatus() == 2) {
            db.deleteBeaconFromListenedTable(this.beaconCloudId, deviceLongId);
            mConfigureBeaconView.onDeleteSuccess();
        } else {
            long beaconCloudId = beacon.getBeaconCloudId();
            long deviceCloudId = beacon.getDeviceCloudId();

            ListenedBeaconInfoItem mListenedBeaconInfoItem = new ListenedBeaconInfoItem();
            mListenedBeaconInfoItem.setBeaconCloudId(beaconCloudId);
            mListenedBeaconInfoItem.setDeviceCloudId(deviceCloudId);
            mListenedBeaconInfoItem.setAction(configureBeaconDTO.getConfigure_enable_disable_status());
            mListenedBeaconInfoItem.setBeaconMeshId(beacon.getBeaconMeshId());
            mListenedBeaconInfoItem.setIsSyncWithServer(1);
            mListenedBeaconInfoItem.setDeviceUuid(mWiSeMeshDevice.getDeviceUUID());

            db.addListenedBeaconAssociation(mListenedBeaconInfoItem);
            if (configureBeaconDTO.getCurrentEnableDisableStatus().equals("Disable")) {
                mConfigureBeaconView.onDisableSuccess();
            } else {
                mConfigureBeaconView.onConfigureSuccess();
            }
        }
    }

    /**
     * Reads the device_beacon_name column from the first row found for the mesh id, then closes
     * the cursor. With no row, beaconName keeps its old value.
     */
    void getBeaconName(int beaconId) {
        Cursor curs = db.getBeaconName(beaconId);
        if (curs.getCount() > 0) {
            curs.moveToFirst();
            beaconName = curs.getString(curs.getColumnIndex("device_beacon_name"));
        }
        curs.close();
    }


    /**
     * Turns the model into an unsynced cloud beacon with the edit-listen priority, taking the
     * listen status from the model's status. The device cloud id is set twice, and the later value
     * from mHomeDeviceDataItem is the one kept. The offline listen store then replaces the
     * priority with the add-library priority.
     */
    private WiseCloudBeacon getOffLineRequest(BeaconInfoModel beaconInfoModel) {
        WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();
        wiseCloudBeacon.setBeaconName(beaconInfoModel.getBeaconName());
        wiseCloudBeacon.setBeaconUuid(beaconInfoModel.getUuid());
        wiseCloudBeacon.setBeaconMeshId((int) beaconInfoModel.getBeaconId());
        wiseCloudBeacon.setBeaconMajor(beaconInfoModel.getBeaconMajor());
        wiseCloudBeacon.setBeaconMinor(beaconInfoModel.getBeaconMinor());
        wiseCloudBeacon.setPrefix(beaconInfoModel.getPrefix());
        wiseCloudBeacon.setDeviceMeshId(mWiSeMeshDevice.getDeviceId());
        wiseCloudBeacon.setDeviceCloudId(beaconInfoModel.getDeviceLongId());
        wiseCloudBeacon.setListenStatus(beaconInfoModel.getBeaconStatus());
        wiseCloudBeacon.setDeviceUuid(mWiSeMeshDevice.getDeviceUUID());
        wiseCloudBeacon.setDeviceCloudId(mHomeDeviceDataItem.getDeviceLongId());
        wiseCloudBeacon.setPriorityType(ApiPriority.PRIORITY_EDIT_LISTEN_BEACON);
        wiseCloudBeacon.setIsSyncWithServer(0);
        return wiseCloudBeacon;
    }
}
