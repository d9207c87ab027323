/*
 * Collects the cloud server settings (base URL, path and password) for a bridge being
 * commissioned. It validates them and writes them into the BridgeConfigurationDetails passed in as
 * an argument, then pairs the bridge and adds the paired device to the user's account. A configure
 * click runs isValid and copies the fields. For a new pairing it calls doConfigure at once; for a
 * reconfiguration it first asks for confirmation, then scanForBridge finds the bridge by UUID and
 * connects. The connection callback calls doPairing, pairingSuccess calls doPostPairing, and the
 * account result finishes the activity or shows an alert. State is shared through mDetails and
 * through the host BridgeCommissioningActivity's pairing data, scanner and scan callback.
 */
package com.evrabex.platform.deviceManagement.bridgeManagement;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.DevicePresenter;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.cloud.DeviceInteractor;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.WiSeAlertDialog;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningInterface;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceScanCallBack;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.ArrayList;

public class CloudServerDetailsFragment extends Fragment {

    final String TAG = "CloudServerDetailsFragment";
    /**
     * Taken from the host activity in initUI; it supplies isReconfigure, scanResult, uuid,
     * deviceMeshId, pairingKey and isConnectible to the pairing steps below, and deviceConnected
     * overwrites its scanResult.
     */
    BridgeCommissioningActivity.BridgePairingData mBridgePairingData;
    CheckBox cb_showPassword2;
    Spinner spBridgeUserList;
    Button btn_enterpriseDetails;
    Button btn_configure;
    /**
     * Read from the arguments in onCreate; the configure click stores the trimmed field values in
     * it before doPairing passes its commissioning data to the scan result.
     */
    BridgeConfigurationDetails mDetails;
    RelativeLayout rlv_layout2;
    EditText et_cloud_password;
    EditText et_cloud_path;
    EditText et_base_url;
    private ArrayList<WiSeCloudUser> mUserList;
    /**
     * 1000 * 50 = 50,000, passed unchanged to startWiseDeviceScan as the scan period in
     * scanForBridge.
     */
    private static final int SCAN_PERIOD = 1000 * 50;
    /**
     * Created in onCreate and read in doPostPairing for the skipped-login flag and the stored
     * network key.
     */
    WiSeSharePreferences mPref;

    /**
     * Use this factory so the details are stored under "bridgeDetails", which is the key onCreate
     * reads back; a fragment built without these arguments gets null from getArguments() and fails
     * in onCreate.
     */
    public static CloudServerDetailsFragment getInstance(BridgeConfigurationDetails details) {
        CloudServerDetailsFragment fragment = new CloudServerDetailsFragment();
        Bundle arg = new Bundle();
        arg.putParcelable("bridgeDetails", details);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads the arguments before super.onCreate; getActivity() is already attached at this
        // point, so the preference helper can be built here.
        mDetails = getArguments().getParcelable("bridgeDetails");
        mPref = new WiSeSharePreferences(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_bridge_confirure_cloud_details, container, false);
        initUI(view);
        return view;
    }

    /**
     * Binds the views, clears validation errors as the user types or moves focus, picks the button
     * label from the reconfigure flag and installs the click handlers.
     */
    private void initUI(View view) {
        et_base_url = view.findViewById(R.id.et_base_url);
        et_cloud_path = view.findViewById(R.id.et_cloud_path);
        spBridgeUserList = view.findViewById(R.id.sp_bridge_user_list);
        et_cloud_password = view.findViewById(R.id.et_cloud_password);
        rlv_layout2=view.findViewById(R.id.Frame_new);
        // Each text watcher clears its own field's error on any change, so a message set by
        // isValid disappears as soon as the user edits that field.
        et_base_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_base_url.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Whenever the base URL gains or loses focus, the errors of the three cloud fields are
        // cleared.
        et_base_url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                et_base_url.setError(null);
                et_cloud_path.setError(null);
                et_cloud_password.setError(null);
            }
        });

        et_cloud_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                et_base_url.setError(null);
                et_cloud_path.setError(null);
                et_cloud_password.setError(null);
            }
        });

        // When the password field loses focus, all three errors are cleared. When it gains focus,
        // its own error is kept, so the message isValid sets just before calling requestFocus
        // stays visible.
        et_cloud_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                et_base_url.setError(null);
                et_cloud_path.setError(null);
                if (!hasFocus) {
                    et_cloud_password.setError(null);
                }
            }
        });
        et_cloud_path.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_cloud_path.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_cloud_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_cloud_password.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_enterpriseDetails = view.findViewById(R.id.btn_enterpriseDetails);
        btn_configure = view.findViewById(R.id.btn_configure);
        // The cast requires the host to be BridgeCommissioningActivity. If its pairing data is
        // null, the label falls back to the plain configure text.
        mBridgePairingData=((BridgeCommissioningActivity)getActivity()).mPairingData;
        if (mBridgePairingData != null && mBridgePairingData.isReconfigure) {
            btn_configure.setText(getString(R.string.btn_reconfigure));
        } else {
            btn_configure.setText(getString(R.string.btn_configure));
        }


        cb_showPassword2 = view.findViewById(R.id.cb_showPassword);
        ImageView img = view.findViewById(R.id.imageView7);

        // Long press fills in default server details
        rlv_layout2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                et_base_url.setText("cloud01.example");
                et_cloud_path.setText("/wiseconnectapp/public/");
                et_cloud_password.setText("<CLOUD_PASSWORD>");
                return false;
            }
        });


        setClickListener();
    }

    @Override
    public void onResume() {
        // Each time the screen resumes, the checkbox is unchecked and the password is masked
        // again, so the two always agree.
        cb_showPassword2.setChecked(false);
        et_cloud_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        super.onResume();
    }

    private void setClickListener() {
        // One listener serves the configure button, the enterprise button and the checkbox,
        // choosing the action by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_configure) {

                    // The fields are copied into mDetails only after validation passes, and
                    // trimmed, so " x " is saved as "x". This must happen before doConfigure,
                    // because doPairing reads mDetails.
                    if (isValid()) {
                        mDetails.baseUrl = et_base_url.getText().toString().trim();
                        mDetails.cloudPath = et_cloud_path.getText().toString().trim();
                        mDetails.userPassword = et_cloud_password.getText().toString().trim();
                        if (!mBridgePairingData.isReconfigure) {
                            doConfigure();
                        } else {
                            // A reconfiguration does not start directly; the warning dialog calls
                            // doConfigure only from its positive button.
                            showReConfigurationAlert();
                        }
                    }

                } else if (view.getId() == R.id.btn_enterpriseDetails) {

                } else if (view.getId() == R.id.cb_showPassword) {

                    // The checkbox has already toggled when the click arrives. Checked shows the
                    // password as plain text and unchecked masks it.
                    if (!cb_showPassword2.isChecked()) {
                        et_cloud_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        et_cloud_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                }
            }
        };
        btn_configure.setOnClickListener(clickListener);
        btn_enterpriseDetails.setOnClickListener(clickListener);
        cb_showPassword2.setOnClickListener(clickListener);
    }

    /**
     * Builds one callback that handles both the connection and the pairing result. A new pairing
     * reuses the scanResult already in the pairing data and does nothing if it is null. A
     * reconfiguration scans for the bridge first.
     */
    private void doConfigure() {
        if (mBridgePairingData != null) {

            WiSeDeviceCommissioningCallback cb = new WiSeDeviceCommissioningCallback() {
                @Override
                public void deviceConnected(WiSeScanResult wiSeScanResult) {
                    // Keeps the newly connected scan result and its GATT in the pairing data, so
                    // doPairing pairs over this connection.
                    mBridgePairingData.scanResult = wiSeScanResult;
                    mBridgePairingData.scanResult.bGatt = wiSeScanResult.getGatt();

                    BridgeCommissioningActivity activity = (BridgeCommissioningActivity) getActivity();
                    // getActivity() returns null once the fragment is detached, so the loader is
                    // dismissed only while a host exists.
                    if (activity != null && activity instanceof BridgeCommissioningActivity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DisplayInfo.dismissLoader(getActivity());
                            }
                        });
                    }

                    // Passes this same callback on, so the pairing outcome arrives at
                    // pairingSuccess or pairingFailed below.
                    doPairing(mBridgePairingData, this);
                }

                @Override
                public void deviceDisconnected(WiSeScanResult wiSeScanResult, final WiSeMeshError wiSeMeshError) {

                }

                @Override
                public void pairingSuccess(WiSeScanResult wiSeScanResult, final WiSeMeshDevice device) {
                    // The result is moved to the UI thread, and isAdded() skips the work if the
                    // fragment was removed while pairing ran.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                DisplayInfo.dismissLoader(getActivity());
                                doPostPairing(device, mBridgePairingData);
                            }
                        }
                    });
                }

                @Override
                public void onChildDevicePaired(WiSeScanResult wiSeScanResult, WiSeMeshDevice wiSeMeshDevice) {

                }

                @Override
                public void onChildDeviceFound(WiSeScanResult wiSeScanResult, int i) {

                }

                @Override
                public void onDeviceCapabilityRead(WiSeScanResult wiSeScanResult, int i, byte[] bytes) {

                }

                @Override
                public void pairingFailed(WiSeScanResult wiSeScanResult, WiSeMeshError wiSeMeshError) {
                    // The code is read before posting so the runnable can capture it; with code 5
                    // the alert reads the failure text followed by " \n\n ERROR CODE : 5".
                    final int errorCode = wiSeMeshError.getErrorCode();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                DisplayInfo.dismissLoader(getActivity());
                                // The wording follows the flow: reconfiguration failure text when
                                // isReconfigure is set, otherwise configuration failure text.
                                if (mBridgePairingData.isReconfigure) {
                                    GeneralAlert.showAlert(getActivity(), (getString(R.string.bridge_reconfiguration_failed)) + " \n\n ERROR CODE : " + errorCode);
                                } else {
                                    GeneralAlert.showAlert(getActivity(), (getString(R.string.bridge_configuration_failed)) + " \n\n ERROR CODE : " + errorCode);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onTestSuccess(WiSeScanResult device) {

                }

                @Override
                public void onTestFailure(WiSeScanResult wiSeScanResult, WiSeMeshError wiSeMeshError) {

                }

            };

            if (!mBridgePairingData.isReconfigure) {
                if (mBridgePairingData.scanResult != null) {
                    doPairing(mBridgePairingData, cb);
                }
            } else {
                scanForBridge(mBridgePairingData, cb);
            }


        }
    }

    /**
     * Installs a scan callback on the host activity, starts scanning for SCAN_PERIOD and shows the
     * connecting loader. A device with a matching UUID triggers a connection whose events go to
     * cb.
     */
    private void scanForBridge(final BridgeCommissioningActivity.BridgePairingData mPairingData, final WiSeDeviceCommissioningCallback cb) {
        final WiSeDeviceCommissioningInterface wiseDeviceCommissioning = ((BridgeCommissioningActivity) getActivity()).wiseDeviceCommissioning;
        ((BridgeCommissioningActivity) getActivity()).scanCallBack = new WiSeDeviceScanCallBack() {
            @Override
            public void scanResult(final WiSeScanResult result) {
                // Only a scan record whose UUID equals the stored one stops the scan and connects;
                // other devices are ignored.
                if (BleUtilis.getUUID(result.scanRecord).equals(mPairingData.uuid)) {
                    wiseDeviceCommissioning.stopWiSeDeviceScanning(this);
                    // The Handler uses the looper of the thread running this callback, and the
                    // connection starts 20 ms after the scan stop rather than inside the same
                    // callback.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The returned status code is dropped; the connection outcome arrives
                            // through cb.deviceConnected.
                            result.connectToDevice(getActivity(), cb).getStatusCode();
                        }
                    }, 20);
                }

            }

            @Override
            public void scanFinished(long currentMs) {
                BridgeCommissioningActivity activity = (BridgeCommissioningActivity) getActivity();
                if (activity != null && activity instanceof BridgeCommissioningActivity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(getActivity());
                            GeneralAlert.showAlert(getActivity(), getString(R.string.err_invalidApiRequestParams));
                        }
                    });
                }
            }

            @Override
            public void onFailure(WiSeMeshError error) {

            }

            @Override
            public void onFailure(WiSeMeshError error, byte[] scanRecord) {

            }

            @Override
            public void onFailure(int errorCode) {
            }

            @Override
            public void onFailure(int errorCode, byte[] scanRecord) {

            }
        };

        wiseDeviceCommissioning.setAvoidDuplicatePacket(false);

        if (wiseDeviceCommissioning != null) {
            // Reads back the callback just stored on the activity, so the same object can later be
            // passed to stopWiSeDeviceScanning.
            final WiSeDeviceScanCallBack scanCallBack = ((BridgeCommissioningActivity) getActivity()).scanCallBack;
            wiseDeviceCommissioning.startWiseDeviceScan(scanCallBack, SCAN_PERIOD);
            DisplayInfo.showLoader(getActivity(), getString(R.string.connecting));
        }
    }

    /**
     * Marks the details as a reconfiguration when needed, hands the commissioning data to the scan
     * result and starts pairing. Status 0 shows the configuring or reconfiguring loader, 1000
     * shows nothing, and any other code, for example 3, shows a generic error toast.
     */
    private void doPairing(BridgeCommissioningActivity.BridgePairingData mBridgePairingData, WiSeDeviceCommissioningCallback cb) {
        if (mBridgePairingData.isReconfigure) {
            mDetails.setReconfigure(true);
        }
        // Must come before pairWiSeDevice so the pairing call has the cloud settings attached to
        // the scan result.
        mBridgePairingData.scanResult.setBridgeCommissioningData(mDetails.getWiSeBridgeCommissioningData());
        int status = mBridgePairingData.scanResult.pairWiSeDevice(getActivity(), mBridgePairingData.deviceMeshId,
                mBridgePairingData.isConnectible, mBridgePairingData.pairingKey, cb).getStatusCode();
        if (status == 0) {
            if (!mBridgePairingData.isReconfigure) {
                DisplayInfo.showLoader(getActivity(), getActivity().getString(R.string.msg_configuringBridge));
            } else {
                DisplayInfo.showLoader(getActivity(), getActivity().getString(R.string.msg_reConfiguringBridge));
            }
        } else if (status != 1000) {
            DisplayInfo.showToast(getActivity(), getString(R.string.something_went_wrong));
        }
    }

    /**
     * Marks the paired device connectible as chosen and sets status 1. It then gives the device
     * network info and adds it to the user's account; the callbacks close the screen or report the
     * failure.
     */
    private void doPostPairing(WiSeMeshDevice device, BridgeCommissioningActivity.BridgePairingData mBridgePairingData) {
        device.setConnectible(mBridgePairingData.isConnectible);
        device.setStatus(1);
        WiseNetworkInfo networkInfo = null;
        WiSeCloudSubOrganization seCloudSubOrganization = null;

        // This flag selects where the network id and key come from: local utilities when login was
        // skipped, otherwise the last sub-organization and the stored key.
        boolean isSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");


        if (isSkippedLogin) {

            int sourceId = WiSeConnectUtils.getInstance(getActivity()).getSourceId();
            long networkId = WiSeConnectUtils.getInstance(getActivity()).getNetworkId();
            byte[] netWorkKey = WiSeConnectUtils.getInstance(getActivity()).getNetworkKey();
            networkInfo = new WiseNetworkInfo(networkId, netWorkKey, sourceId);
        } else {
            seCloudSubOrganization = new CloudOrganizationInteractor(getActivity()).getLastSubOrganization();
            int sourceId = WiSeConnectUtils.getInstance(getActivity()).getSourceId();
            long networkId = seCloudSubOrganization.getNetworkId();
            // The network key is stored Base64-encoded under "network_key" and decoded to bytes
            // here; the source id comes from the same utility in both branches.
            byte[] netWorkKey = Base64Utility.decodeFromBase64(mPref.getStringPrefValue("network_key"));
            networkInfo = new WiseNetworkInfo(networkId, netWorkKey, sourceId);
        }

        device.setNetworkInfo(networkInfo);
        // Every handler returns early when the fragment has no activity, and does its UI work
        // through runOnUiThread because the callback thread is not assumed to be the UI thread.
        DeviceInteractor.DeviceAdditionCallback callBack = new DeviceInteractor.DeviceAdditionCallback() {
            @Override
            public void onSuccess() {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(getActivity());

                        // The caller receives RESULT_OK with "result" = "Added", and the activity
                        // is finished before the success toast is shown.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("result", "Added");
                        getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        getActivity().finish();
                        Toast.makeText(getActivity(), getString(R.string.msg_configuringBridgeSuccess), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onFailure(String message) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(getActivity());
                        GeneralAlert.showAlert(getActivity(), getActivity().getString(R.string.msg_configuringBridgeFailed));
                    }
                });

            }

            @Override
            public void onOfflinePermissionRequired(final OfflineActionListener offlineActionListener) {

                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(getActivity());
                        // Hands the listener to the offline prompt, which either continues offline
                        // or cancels the operation.
                        CloudServerDetailsFragment.this.showOfflineHandlingAlert(getActivity(), offlineActionListener);
                    }
                });


            }
        };

        // All handlers here are empty, so any events the interactor delivers through this view are
        // ignored.
        DevicePresenter.View mListener = new DevicePresenter.View() {
            @Override
            public void OnFailure(int errorCode, String errorMessage) {
            }

            @Override
            public void onNetWorkFailure(String errorMessage) {

            }

            @Override
            public void OnShowProgress(String message) {

            }

            @Override
            public void OnShowAlert(String message) {

            }

            @Override
            public void onDismissLoader() {

            }

            @Override
            public void onOfflineAction(WiSeDevice device) {

            }

            @Override
            public void onSkipLogin(WiSeDevice device) {

            }

            @Override
            public void onDeviceEditedFailure(String message) {

            }

            @Override
            public void onDeviceDeletedFailure(WiSeDevice device, WiSeCloudError error) {

            }

            @Override
            public void onNewDeviceCreated(WiSeDevice device) {

            }

            @Override
            public void onDeviceEdited(WiSeDevice device) {

            }

            @Override
            public void onDeviceDeleted(WiSeDevice device) {

            }

            @Override
            public void onDeviceActionFailure(int actionId, String errorMessage) {

            }

            @Override
            public void onUnSecuredPairing(WiSeScanResult scanResult, boolean isConnectable, byte[] pairingKey, int orgNodeId) {

            }

            @Override
            public void onDoPairing(WiSeScanResult scanResult, boolean isConnectable, byte[] pairingKey, int orgNodeId) {

            }

            @Override
            public void onRestoreGroupSuccess(WiSeMeshDevice device) {

            }

            @Override
            public void onRestoreGroupFailure() {

            }
        };

        DeviceInteractor db = new DeviceInteractor();

        // The sub-organization cloud id is passed when logged in; on the skipped-login path
        // seCloudSubOrganization stays null and 0 is passed.
        db.addDeviceToUserAccount(device, callBack,
                seCloudSubOrganization != null ? seCloudSubOrganization.getSubOrgCloudId() : 0, mListener);

    }

    /**
     * Does nothing unless both context and listener are given. If offline mode is already on, it
     * continues at once. Otherwise the user must enable offline mode and continue, which saves the
     * flag for later calls, or choose not now, which cancels.
     */
    public void showOfflineHandlingAlert(Context mContext, final OfflineActionListener offlineActionListener) {
        if (mContext != null && offlineActionListener != null) {
            WiSeSharePreferences preference = new WiSeSharePreferences(mContext);
            boolean isOfflineModeEnabled = preference.getBooleanPrefValue("is_offline_mode_enabled");
            if (isOfflineModeEnabled) {
                offlineActionListener.onOfflineActionSelected();
            } else {
                AlertDialog.Builder dialog = WiSeAlertDialog.getAlertDialog(mContext);
                dialog.setTitle(R.string.msg_offline);
                dialog.setMessage(R.string.alert_msg_offlineOperation);
                final WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);

                dialog.setIcon(R.drawable.warning);
                dialog.setPositiveButton(R.string.alert_button_enableAndContinue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mPref.setBooleanPrefValue("is_offline_mode_enabled", true);
                        if (offlineActionListener != null) {
                            offlineActionListener.onOfflineActionSelected();
                        }
                    }
                });

                dialog.setNegativeButton(R.string.alert_button_notNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (offlineActionListener != null) {
                            offlineActionListener.onOfflineActionCanceled();
                        }
                    }
                });
                // setCancelable(false) means back or an outside touch cannot close the dialog, so
                // the listener always gets exactly one of the two answers.
                dialog.setCancelable(false).create().show();
            }
        }
    }

    /**
     * Checks the fields in order and marks only the first failure. An empty base URL gets its
     * error and the path is not examined. The password is checked only when mDetails.userName is
     * non-empty, and true is returned only when the password validator returns null.
     */
    private boolean isValid() {
        boolean isValid = false;
        if (TextUtils.isEmpty(et_base_url.getText().toString())) {
            et_base_url.setError("Enter base url");
        }
        else if (TextUtils.isEmpty(et_cloud_path.getText().toString())) {
            et_cloud_path.setError("Enter cloud path");
        }
        else if (!TextUtils.isEmpty(mDetails.userName)) {
            if (TextUtils.isEmpty(et_cloud_password.getText().toString())) {
                et_cloud_password.setError("Enter cloud password");
            } else {
                InputValidatorNew inputValidatorNew = new InputValidatorNew(getActivity());
                String msg = inputValidatorNew.validatePassword(et_cloud_password.getText().toString());
                if (msg == null) {
                    isValid = true;
                }else {
                    et_cloud_password.setError(msg);
                    // Moves focus to the password after setting the error; the password focus
                    // listener keeps its error while focus is gained.
                    et_cloud_password.setFocusable(true);
                    et_cloud_password.requestFocus();
                }
            }
        }
        return isValid;
    }

    /**
     * Asks the user to confirm a reconfiguration; confirming runs doConfigure and cancel only
     * closes the dialog.
     */
    private void showReConfigurationAlert() {
        String alert = getString(R.string.msg_bridge_reconfiguration_warning);
        WiSeAlertDialog builder = WiSeAlertDialog.getAlertDialog(getActivity());
        builder.setMessage(alert);
        builder.setTitle(R.string.warning);
        builder.setIcon(R.drawable.warning);
        builder.setPositiveButton(R.string.btn_reconfigure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doConfigure();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }
}
