/*
 * Collects a bridge's uplink settings (Wi-Fi or Ethernet), an optional socket port, enterprise
 * RADIUS fields and cloud account details, validates them, and sends them to the bridge while
 * pairing it through the WiSeConnect commissioning service. Pairing data arrives as intent extras
 * in onCreate. On the configure button, onClick copies the form into one shared
 * BridgeConfigurationDetails. doConfigure then either pairs the scan result it was handed or, when
 * reconfiguring, scans for the bridge by UUID, connects and pairs it. After a first-time pairing
 * succeeds, doPostPairing attaches network info and registers the bridge through DeviceInteractor;
 * the resulting presenter callbacks come back to this activity and are relayed to
 * deviceAdditionCallback, which closes the activity with an "Added" result.
 */
package com.evrabex.platform.deviceManagement.bridgeManagement;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.DevicePresenter;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.cloud.DeviceInteractor;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.otaManagement.WiseFileChooser;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.WiSeAlertDialog;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningInterface;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceScanCallBack;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Purpose:<br/>
 * This activity help to configure the bridge.<br/>
 */
public class BridgeCommissioningActivity extends BaseActivity implements View.OnClickListener, DevicePresenter.View {
    /**
     * No-argument constructor; the Android framework creates activities through this one, so it
     * leaves the static bGatt untouched.
     */
    public BridgeCommissioningActivity() {
    }

    /**
     * Stores the handle in the static bGatt, so an instance built only to pass the GATT leaves it
     * for the instance the system later creates. getPairingData then attaches it to the scan
     * result.
     */
    public BridgeCommissioningActivity(BluetoothGatt bluetoothGatt) {
        bGatt = bluetoothGatt;
    }

    /**
     * Static, so one value is shared by every instance of this activity. It is read only in
     * getPairingData, and only when the extras carry a "scanResult".
     */
    static BluetoothGatt bGatt;
    private static final String TAG = BridgeCommissioningActivity.class.getSimpleName();
    /**
     * Commissioning service fetched at the start of initializeUI. The reconfiguration scan uses
     * it, and so does the cancel dialog, which stops a running scan through it.
     */
    public WiSeDeviceCommissioningInterface wiseDeviceCommissioning;
    /**
     * Assigned only in scanForBridge, so it stays null during a first-time configure and the
     * cancel dialog then skips stopping the scan.
     */
    public WiSeDeviceScanCallBack scanCallBack;
    /**
     * Scan window in milliseconds passed to startWiseDeviceScan: 50 * 1000 = 50,000 ms.
     */
    private static final int SCAN_PERIOD = 50 * 1000; // 50 seconds
    /**
     * Built by getPairingData from intent extras and left null when there are no extras.
     * initializeUI copies this same reference into mBridgePairingData, so both fields name one
     * object.
     */
    public BridgePairingData mPairingData;

    Context mContext;
    CheckBox cb_router, cb_showPassword, cb_showPassword2, cb_socketEnabled, cb_listener, cb_ethernet, cb_wifi;
    EditText et_ssid, et_password, et_bridgeUserList, et_socketPortNumber;
    EditText et_base_url,et_cloud_path,et_cloud_password;

    Button btn_configure, btn_choose_ssl;

    Spinner sp_encryption;
    LinearLayout ll_enterpriseRouter, ll_router_details;
    RelativeLayout rlv_layout;
    /**
     * Created once in initializeUI and overwritten field by field on each configure press. A
     * reconfigure flag set in doPairing therefore stays set on later presses.
     */
    BridgeConfigurationDetails mDetails;

    EditText et_radius_ip, et_radius_port, et_user_identity;
    CheckBox cb_ipv6;

    /**
     * Same object as mPairingData. During reconfiguration, deviceConnected replaces its scanResult
     * with the connected device.
     */
    BridgePairingData mBridgePairingData;

    /**
     * Absolute path of the SSL file chosen in the file chooser. It stays null until a file is
     * picked and is passed to setSslFilePath as it stands.
     */
    String filepath = null;

    /**
     * Null until doPostPairing creates it. Every presenter callback checks it for null before
     * relaying, so results arriving earlier are dropped.
     */
    DeviceInteractor.DeviceAdditionCallback deviceAdditionCallback;

    /**
     * Also supplies the active bridge-user suggestions in setupSpinner.
     */
    DeviceInteractor mDeviceInteractor = new DeviceInteractor();// To save bridge
    ArrayAdapter<String> adapter;
    /**
     * Backs the SSID suggestion adapter. It is created just before getRouterSSID fills it from the
     * last Wi-Fi scan.
     */
    ArrayList<String> mSSIDList;
    WiSeSharePreferences mPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_configure);
        // Set before getPairingData, whose fallback toast uses mContext.
        this.mContext = this;

        // Must run before initializeUI, which copies mPairingData into mBridgePairingData and
        // reads isReconfigure to label the configure button.
        getPairingData();
        initializeUI();
    }

    /**
     * This method initialize all the UI Elements
     */
    private void initializeUI() {

        wiseDeviceCommissioning = WiSeConnect.getDeviceCommissioningService(this);

        // Needed below by setUpServerSettings, and later by doPostPairing for the login and
        // network-key preferences.
        mPref = new WiSeSharePreferences(mContext);

        setUpToolBar("Bridge commissioning");

        mDetails = new BridgeConfigurationDetails();
        cb_router = findViewById(R.id.cb_router);
        sp_encryption = findViewById(R.id.sp_encryption);
        et_ssid = findViewById(R.id.et_ssid);
        ll_enterpriseRouter = findViewById(R.id.ll_enterpriseRouter);
        ll_router_details = findViewById(R.id.ll_router_details);
        et_password = findViewById(R.id.et_password);
        et_socketPortNumber = findViewById(R.id.et_nurfPortNumber);
        cb_showPassword = findViewById(R.id.cb_showPassword1);
        rlv_layout = findViewById(R.id.firstpage);
        cb_socketEnabled = findViewById(R.id.cb_nurfEnabled);
        cb_listener = findViewById(R.id.cb_listenerEnabled);
        cb_ethernet = findViewById(R.id.cb_etherNet);
        cb_wifi = findViewById(R.id.cb_wifi);

        // Editing a field clears the error that isValid or isValid3 set on it. The same pattern is
        // repeated for the other input fields below.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_password.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_password.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_ssid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_ssid.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_socketPortNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_socketPortNumber.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // When any of the three network fields gains focus, the errors on all three are cleared.
        // This removes a stale message from the last failed validation.
        et_socketPortNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    et_socketPortNumber.setError(null);
                    et_ssid.setError(null);
                    et_password.setError(null);
                }
            }
        });

        et_ssid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    et_socketPortNumber.setError(null);
                    et_ssid.setError(null);
                    et_password.setError(null);
                }
            }
        });
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    et_socketPortNumber.setError(null);
                    et_ssid.setError(null);
                    et_password.setError(null);
                }
            }
        });

        // Initial state: Wi-Fi uplink, with socket, listener, router and Ethernet off. The enabled
        // states set next are derived from these checkboxes so the two agree from the start.
        cb_socketEnabled.setChecked(false);
        cb_wifi.setChecked(true);

        cb_listener.setChecked(false);

        cb_router.setChecked(false);
        cb_ethernet.setChecked(false);

        et_socketPortNumber.setEnabled(cb_socketEnabled.isChecked());

        sp_encryption.setEnabled(cb_wifi.isChecked());
        et_ssid.setEnabled(cb_wifi.isChecked());
        et_password.setEnabled(cb_wifi.isChecked());
        cb_showPassword.setEnabled(cb_wifi.isChecked());

        // The port field can be edited only while the socket option is checked. isValid and
        // onClick also ignore the port text when it is unchecked.
        cb_socketEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                et_socketPortNumber.setEnabled(cb_socketEnabled.isChecked());
            }
        });


        // Checking the router box shows the enterprise fields and forces the Wi-Fi uplink;
        // unchecking it hides them and forces Ethernet. These setChecked calls fire cb_ethernet's
        // change listener, which toggles the router details block.
        cb_router.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    ll_enterpriseRouter.setVisibility(View.VISIBLE);
                    cb_ethernet.setChecked(false);
                    cb_wifi.setChecked(true);

                } else {
                    ll_enterpriseRouter.setVisibility(View.GONE);
                    cb_wifi.setChecked(false);
                    cb_ethernet.setChecked(true);

                }
            }
        });

        // The router details block is hidden while Ethernet is checked and visible whenever
        // Ethernet is unchecked, whether the change came from a tap or from setChecked.
        cb_ethernet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked)
                    ll_router_details.setVisibility(View.GONE);
                else
                    ll_router_details.setVisibility(View.VISIBLE);

            }
        });

        // Wi-Fi and Ethernet act like radio buttons: a tap leaves the tapped box checked and the
        // other cleared, even if it was already checked. Only then are the Wi-Fi fields enabled,
        // and only when Wi-Fi is the uplink.
        cb_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_wifi.setChecked(true);
                cb_ethernet.setChecked(false);

                sp_encryption.setEnabled(cb_wifi.isChecked());
                et_ssid.setEnabled(cb_wifi.isChecked());
                et_password.setEnabled(cb_wifi.isChecked());
                cb_showPassword.setEnabled(cb_wifi.isChecked());

            }
        });

        cb_ethernet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_ethernet.setChecked(true);
                cb_wifi.setChecked(false);

                sp_encryption.setEnabled(cb_wifi.isChecked());
                et_ssid.setEnabled(cb_wifi.isChecked());
                et_password.setEnabled(cb_wifi.isChecked());
                cb_showPassword.setEnabled(cb_wifi.isChecked());

            }
        });
        // A long press on the first page fills the SSID and password with fixed text and selects
        // spinner position 3 (PSK2). It returns false, so the long click is not reported as
        // consumed.
        rlv_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                et_ssid.setText("BRIDGE_EMBEDDED");
                et_password.setText("YOUR_WIFI_PASSWORD");
                sp_encryption.setSelection(3);

                return false;
            }
        });

        // Position 0 is a prompt that isValid rejects when Wi-Fi is selected. This order must stay
        // in step with the authModes table in onClick. The default selection is position 2 (PSK).
        String[] items = new String[]{"Authentication mode", "Open", "PSK", "PSK2", "WPA2"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                items);
        sp_encryption.setAdapter(dataAdapter);
        sp_encryption.setSelection(2);

        // The adapter is created before getRouterSSID runs, so the notify call there reaches it.
        // The cast requires et_ssid to be an AutoCompleteTextView in the layout.
        mSSIDList = new ArrayList<>();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mSSIDList);
        AutoCompleteTextView textView = (AutoCompleteTextView) et_ssid;
        textView.setAdapter(adapter);
        textView.setTextColor(Color.BLACK);
        getRouterSSID();

        // CB for enterprise router configuration
        et_radius_ip = findViewById(R.id.et_radius_ip);
        et_radius_port = findViewById(R.id.et_radius_port);
        et_user_identity = findViewById(R.id.et_user_identity);
        cb_ipv6 = findViewById(R.id.cb_ipv6);
        btn_choose_ssl = findViewById(R.id.btn_choose_ssl);

        et_radius_ip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                et_radius_ip.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_radius_port.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                et_radius_port.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_user_identity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_user_identity.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Cb regarding WISESDK Configurations





        et_base_url = findViewById(R.id.et_base_url);
        et_cloud_path = findViewById(R.id.et_cloud_path);
        et_bridgeUserList = findViewById(R.id.et_bridgeUserList);
        et_cloud_password = findViewById(R.id.et_cloud_password);

        // Prefills the host and path from the stored URL. On any exception, both fields are
        // cleared so the user types them in.
        try {
            setUpServerSettings();
        } catch (Exception e) {
            e.printStackTrace();
            et_base_url.setText("");
            et_cloud_path.setText("");
        }


        et_base_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_base_url.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Unlike the network fields, the cloud fields clear their errors on every focus change,
        // whether focus is gained or lost, because b is not checked.
        et_base_url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                {
                    et_base_url.setError(null);
                    et_cloud_path.setError(null);
                    et_cloud_password.setError(null);
                }
            }
        });

        et_cloud_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                {
                    et_base_url.setError(null);
                    et_cloud_path.setError(null);
                    et_cloud_password.setError(null);
                }
            }
        });
        et_cloud_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                {
                    et_base_url.setError(null);
                    et_cloud_path.setError(null);
                    et_cloud_password.setError(null);
                }
            }
        });
        et_cloud_path.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_cloud_path.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_cloud_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                et_cloud_password.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The label depends on isReconfigure. When there were no extras, mBridgePairingData is
        // null and the plain configure label is used.
        btn_configure = findViewById(R.id.btn_configure_bridge);
        btn_configure.setOnClickListener(this);
        mBridgePairingData = mPairingData;
        if (mBridgePairingData != null && mBridgePairingData.isReconfigure)
            btn_configure.setText(getString(R.string.btn_reconfigure));
        else
            btn_configure.setText(getString(R.string.btn_configure));

        // Check box related work
        cb_showPassword2 = findViewById(R.id.cb_showPassword2);

        // Must come after cb_showPassword2 and btn_choose_ssl are looked up, because
        // setClickListener registers click handlers on both.
        setClickListener();

    }

    private void setUpServerSettings()  throws Exception{
        String base_url=mPref.getStringPrefValue("my_url");
        int index=base_url.indexOf("://");

        String[] mBaseUrlArray=base_url.substring(index+3).split("/");


        et_base_url.setText(mBaseUrlArray[0]);
        String mNewPath="/";
        for(int i=1;i<mBaseUrlArray.length;i++)
            mNewPath=mNewPath+mBaseUrlArray[i]+"/";

        et_cloud_path.setText(mNewPath);


    }

    /**
     * Reads the cached results of the last Wi-Fi scan and starts no new scan. Each SSID is
     * appended as it is, with repeats kept, and an empty result list leaves the suggestions empty.
     */
    private void getRouterSSID() {
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> mAccessPointList = mWifiManager.getScanResults();
        for (ScanResult scanResult : mAccessPointList) {
            mSSIDList.add(scanResult.SSID);

        }

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * This method retrieve and initialize the value of pairing data
     */
    public void getPairingData() {
        // Extras keys: isReconfigure, pairingKey, deviceMeshId, isConnectible, deviceUUID and
        // scanResult. Absent booleans read as false and an absent int as 0. Without extras,
        // mPairingData stays null and only a toast is shown.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            mPairingData = new BridgePairingData();
            mPairingData.isReconfigure = bd.getBoolean("isReconfigure");

            mPairingData.pairingKey = bd.getByteArray("pairingKey");
            mPairingData.deviceMeshId = bd.getInt("deviceMeshId");
            mPairingData.isConnectible = bd.getBoolean("isConnectible");
            mPairingData.uuid = bd.getString("deviceUUID");
            // The GATT from the static field is attached only when a scan result was passed.
            // During reconfiguration the scan result may be absent, and scanForBridge supplies a
            // new one instead.
            mPairingData.scanResult = (WiSeScanResult) bd.get("scanResult");
            if (bd.get("scanResult") != null)
                mPairingData.scanResult.setGatt(BridgeCommissioningActivity.bGatt);

        } else {
            DisplayInfo.showToast(mContext, "Could not commission the bridge, please try again.");
        }
    }


    @Override
    public void onClick(View v) {

        // Network validation runs first and returns early, so cloud errors appear only after the
        // network section passes. isValid3 is called only at that point.
        if (v.getId() == R.id.btn_configure_bridge) {
            boolean isBridgeValid =  isValid();
            if(!isBridgeValid)return;
            boolean isCloudValid =  isValid3();


            if (isBridgeValid && isCloudValid) {

                int selectedItemPos = sp_encryption.getSelectedItemPosition();

                // Maps the spinner position to the bridge authentication mode
                int[] authModes = new int[]{0, 1, 3, 4, 2};

                // Looks up the bridge's mode by spinner position in authModes. Examples: Open at 1
                // gives 1, PSK at 2 gives 3, PSK2 at 3 gives 4, WPA2 at 4 gives 2. With Ethernet
                // selected, isValid skips the spinner, so position 0 can reach here and gives 0.
                mDetails.setAuthMode(authModes[selectedItemPos]);

                // Router type is 1 when the enterprise router box is checked and 2 otherwise, the
                // same mapping as the cb_router click branch further down.
                int routerType;

                if (cb_router.isChecked()) {
                    routerType = 1;

                } else {
                    routerType = 2;
                }
                mDetails.setRouterType(routerType);
                //Socket details
                mDetails.setSocketEnabled(cb_socketEnabled.isChecked());
                // When the socket is checked, isValid has already accepted this text as a number
                // from 1 to 65535, so parseInt below only sees numeric text.
                String nurfport = et_socketPortNumber.getText().toString();

                // An empty port, or any port while the socket is disabled, is sent as -1. The port
                // is only required when the socket option is checked.
                if (cb_socketEnabled.isChecked() && !TextUtils.isEmpty(nurfport))
                    mDetails.setSocketPortNumber(Integer.parseInt(nurfport));
                else
                    mDetails.setSocketPortNumber(-1);

                // Router details
                mDetails.setEthernet(cb_ethernet.isChecked());

                // SSID and password are copied untrimmed, even when Wi-Fi is disabled or Open has
                // hidden the password field. Whatever text remains in them is sent.
                mDetails.setListenerEnabled(cb_listener.isChecked());
                mDetails.setSsidName(et_ssid.getText().toString());
                mDetails.setSslPassword(et_password.getText().toString());

                // Configuration of Enterprise router details
                mDetails.radiusIp = et_radius_ip.getText().toString();
                mDetails.radiusPort = et_radius_port.getText().toString();
                mDetails.userIdentity = et_user_identity.getText().toString();
                // IP version is 2 when the IPv6 box is checked and 1 otherwise.
                mDetails.ipVersion = (cb_ipv6.isChecked()) ? 2 : 1;

                mDetails.setSslFilePath(filepath);
                // For WiseSDK Configuration
                mDetails.baseUrl = et_base_url.getText().toString().trim();
                // The full user-name text is sent, including any "@" suffix, although isValid3
                // validated only the part before the first "@".
                mDetails.userName = et_bridgeUserList.getText().toString().trim();
                mDetails.cloudPath=et_cloud_path.getText().toString().trim();
                mDetails.userPassword=et_cloud_password.getText().toString().trim();



                // A first-time configure pairs at once. A reconfigure first asks for confirmation,
                // and doConfigure runs from that dialog's positive button. mBridgePairingData is
                // dereferenced here, so it must be non-null.
                if (!mBridgePairingData.isReconfigure) {
                    doConfigure();
                } else
                    showReConfigurationAlert();
            }
        }


        // isChecked is read after the click has already toggled the box. Checked reveals the cloud
        // password as plain text; unchecked masks it again.
        if (v.getId() == R.id.cb_showPassword2) {
            if (!cb_showPassword2.isChecked()) {
                // hide password
                et_cloud_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                // show password
                et_cloud_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }

        }
        if (v.getId() == R.id.cb_showPassword1) {
            if (!cb_showPassword.isChecked()) {
                // hide password
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

            } else {
                // show password
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }

        }

        // Updates the router type as soon as the box is tapped. The configure branch above
        // recomputes it anyway before sending.
        if (v.getId() == R.id.cb_router) {
            int routerType;

            if (cb_router.isChecked()) {
                routerType = 1;

            } else {
                routerType = 2;
            }
            mDetails.setRouterType(routerType);
        }
        // Picking a file stores its absolute path, shows it on the button and in a toast.
        // Dismissing the chooser keeps any earlier path.
        if (v.getId() == R.id.btn_choose_ssl) {

            WiseFileChooser fileChooser = new WiseFileChooser(BridgeCommissioningActivity.this);
            fileChooser.setFileListener(new WiseFileChooser.FileSelectedListener() {
                @Override
                public void fileSelected(File file) {
                    filepath = file.getAbsolutePath();
                    btn_choose_ssl.setText(filepath);
                    DisplayInfo.showToast(mContext, file.getAbsolutePath());
                }

                @Override
                public void onNothingSelected() {

                }
            });
            fileChooser.showDialog();
        }
    }



    /**
     * Presenter callbacks that this commissioning flow does not act on are left empty.
     */
    @Override
    public void onSkipLogin(WiSeDevice device) {

    }

    @Override
    public void onDeviceEditedFailure(String errorMessage) {

    }

    @Override
    public void onDeviceDeletedFailure(WiSeDevice wiSeDevice, WiSeCloudError wiSeCloudError) {

    }

    /**
     * Fires after addDeviceToUserAccount. A non-null device reports success and a null one reports
     * failure with a generic message; both are dropped while deviceAdditionCallback is null.
     */
    @Override
    public void onNewDeviceCreated(WiSeDevice seDevice) {

        if (seDevice != null) {
            if (deviceAdditionCallback != null)
                deviceAdditionCallback.onSuccess();
        } else {
            if (deviceAdditionCallback != null)
                deviceAdditionCallback.onFailure(mContext.getString(R.string.something_went_wrong));

        }
    }

    /**
     * Asks the user, through deviceAdditionCallback, whether to continue offline. On confirm, the
     * device is stored in the local database and success is reported unless the device is null.
     * Cancel does nothing and leaves the activity open.
     */
    @Override
    public void onOfflineAction(final WiSeDevice device) {


        OfflineActionListener offlineActionListener = new OfflineActionListener() {
            @Override
            public void onOfflineActionSelected() {
                mDeviceInteractor.addDevicesToLocalDb(device);
                if (device != null) {
                    if (deviceAdditionCallback != null)
                        deviceAdditionCallback.onSuccess();
                } else {
                    if (deviceAdditionCallback != null)
                        deviceAdditionCallback.onFailure(mContext.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onOfflineActionCanceled() {


            }
        };

        if (deviceAdditionCallback != null)
            deviceAdditionCallback.onOfflinePermissionRequired(offlineActionListener);

    }

    @Override
    public void onDeviceEdited(WiSeDevice seDevice) {

    }

    @Override
    public void onDeviceDeleted(WiSeDevice wiSeDevice) {

    }

    /**
     * Logs the message when present, then forwards it, null included, to the failure handler,
     * which shows a generic failure alert.
     */
    @Override
    public void onDeviceActionFailure(int actionDone, String errorMsg) {
        if (errorMsg != null)
            Logger.e(BridgeCommissioningActivity.class.getSimpleName(), errorMsg.toString());
        if (deviceAdditionCallback != null)
            deviceAdditionCallback.onFailure(errorMsg);
    }



    /**
     * Pairing and restore callbacks of the presenter are not used here.
     */
    @Override
    public void onUnSecuredPairing(WiSeScanResult result, boolean isConnectible, byte[] pairingKey, int deviceNetworkId) {

    }

    @Override
    public void onDoPairing(WiSeScanResult result, boolean isConnectible, byte[] pairingKey, int deviceNetworkId) {

    }

    @Override
    public void onRestoreGroupSuccess(WiSeMeshDevice bridge) {

    }

    @Override
    public void onRestoreGroupFailure() {

    }

    @Override
    public void OnFailure(int responseCode, String message) {

    }

    @Override
    public void onNetWorkFailure(String message) {

    }

    @Override
    public void OnShowProgress(String message) {

    }

    @Override
    public void OnShowAlert(String msg) {

    }

    @Override
    public void onDismissLoader() {

    }


    /**
     * Back does not close the activity directly; it goes through a confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        showAlertToCancelPairing();
    }

    /**
     * The message depends on isReconfigure, so mBridgePairingData must be non-null here.
     */
    private void showAlertToCancelPairing() {
        /**
         * Show the alert to cancel the commissioning
         */

        AlertDialog.Builder alert = new AlertDialog.Builder(BridgeCommissioningActivity.this);

        alert.setTitle(getString(R.string.warning));

        if (mBridgePairingData.isReconfigure)
            alert.setMessage(getString(R.string.alert_cancelBridgeReconfigure));
        else
            alert.setMessage(getString(R.string.alert_cancelBridgeCommissioning));

        alert.setNegativeButton(getString(R.string.alert_button_notNow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        alert.setPositiveButton(getString(R.string.alert_button_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                /**
                 * Positive button pressed
                 * Stop scanning
                 */

                if (wiseDeviceCommissioning != null && scanCallBack != null && wiseDeviceCommissioning.isScanning())
                    wiseDeviceCommissioning.stopWiSeDeviceScanning(scanCallBack);

                /**
                 * Cancel the pairing command for this current pairing
                 */

                if (mPairingData != null && mPairingData.scanResult != null)
                    mPairingData.scanResult.cancelPairing();
                // Closes the activity without setting a result, so the caller receives the default
                // canceled result.
                finish();

            }
        });

        alert.show();

    }


    /**
     * This method register click listener for the UI elements
     */
    private void setClickListener() {


        // Open (position 1) hides the password field and its show toggle. Any other position,
        // including the prompt at 0, shows them. isValid likewise skips the password check for
        // position 1.
        sp_encryption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 1) // If value is Open ,hide the password textbox
                {
                    cb_showPassword.setVisibility(View.GONE);
                    et_password.setVisibility(View.GONE);
                } else {
                    et_password.setVisibility(View.VISIBLE);
                    cb_showPassword.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // These four views send clicks to this activity's onClick, which branches on the view id.
        cb_showPassword.setOnClickListener(this);
        cb_showPassword2.setOnClickListener(this);
        cb_router.setOnClickListener(this);
        btn_choose_ssl.setOnClickListener(this);
        setupSpinner();
    }

    /**
     * This method is for bridge configuration
     */
    private boolean isValid() {
        // The port must parse to a number from 1 to 65535. For example, "8080" passes, while "0"
        // and "70000" fail; "abc" throws on parsing, becomes -1 and fails.
        if (cb_socketEnabled.isChecked()) {

            if (TextUtils.isEmpty(et_socketPortNumber.getText().toString())) {
                et_socketPortNumber.setError("Invalid Port Number");
                return false;
            } else {
                int portNumber;
                try {
                    portNumber = Integer.parseInt(et_socketPortNumber.getText().toString());
                } catch (NumberFormatException e) {
                    portNumber = -1;
                }
                if (portNumber <= 0 || portNumber > 65535) {
                    et_socketPortNumber.setError("Invalid Port Number");
                    return false;
                }
            }
        }

        // With Ethernet as the uplink, the spinner, SSID and password checks are skipped entirely.
        if (!cb_wifi.isChecked())  //If Wifi not selected, other parts of the view is disabled
            return true;

        // Checks run in order and stop at the first failure, so only one error shows at a time:
        // the prompt at position 0 gives a toast, then an empty SSID, then an empty password for
        // any mode except Open.
        int selectedIndex = sp_encryption.getSelectedItemPosition();
        if (selectedIndex < 1) {
            Toast.makeText(mContext, "Select authentication mode", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(et_ssid.getText().toString())) {
            et_ssid.setError("Enter SSID");
            return false;
        } else if (selectedIndex != 1 && TextUtils.isEmpty(et_password.getText().toString())) { // If open is selected .no need of password
            et_password.setError("Enter Password");
            return false;
        }

        return true;

    }


    /**
     * This method for SDK configuration
     */
    private boolean isValid3() {


        
        // Both validators run before the emptiness checks, but their results are used only after
        // all four fields are non-empty. For "user@org", only "user" is validated. An empty field
        // splits to a single empty string, so index 0 exists.
        InputValidatorNew mInput = new InputValidatorNew(getApplicationContext());
        String[] mUserName = et_bridgeUserList.getText().toString().trim().split("@");
        String usernameWithOutOrgName = mUserName[0];
        String userNameError = mInput.validateUserName(usernameWithOutOrgName);
        String passwordError = mInput.validatePassword(et_cloud_password.getText().toString());

         // The order of these checks decides which single error is shown. A null validator result
         // means the value passed.
         if (TextUtils.isEmpty(et_base_url.getText().toString())) {
            et_base_url.setError("Enter base url");
            return false;
        } else if (TextUtils.isEmpty(et_cloud_path.getText().toString())) {
            et_cloud_path.setError("Enter cloud path");
            return false;
        }  else if (TextUtils.isEmpty(et_bridgeUserList.getText().toString().trim())) {
            et_bridgeUserList.setError("Enter user name");
            return false;
        } else if (TextUtils.isEmpty(et_cloud_password.getText().toString())) {
             et_cloud_password.setError("Enter cloud password");
             return false;
         } else if (userNameError != null) {
            et_bridgeUserList.setError(userNameError);
            return false;
        }
        else if (passwordError != null) {
            et_cloud_password.setError(passwordError);
            return false;
        }
        return true;

    }

    /**
     * Does nothing when mBridgePairingData is null. One callback object serves both the first-time
     * and the reconfiguration path.
     */
    private void doConfigure() {
        if (mBridgePairingData != null) {
            WiSeDeviceCommissioningCallback cb = new WiSeDeviceCommissioningCallback() {
                @Override
                public void deviceConnected(WiSeScanResult connectedDevice) {

                    // Swaps in the connected scan result and its GATT so that doPairing pairs over
                    // the live connection. Dismissing the loader is posted to the UI thread
                    // because it touches views.
                    mBridgePairingData.scanResult = connectedDevice;
                    mBridgePairingData.scanResult.bGatt = connectedDevice.getGatt();

                    BridgeCommissioningActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(mContext);
                        }
                    });

                    // Passes this same callback on, so pairing results reach the handlers below.
                    doPairing(mBridgePairingData, this);

                }

                @Override
                public void deviceDisconnected(WiSeScanResult disConnectedDevice, WiSeMeshError wiSeMeshError) {


                }


                // A reconfigure only shows a toast and finishes. A first-time configure goes on to
                // cloud registration in doPostPairing.
                @Override
                public void pairingSuccess(WiSeScanResult device, WiSeMeshDevice bridge) {

                    BridgeCommissioningActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mBridgePairingData.isReconfigure) {
                                DisplayInfo.showToast(mContext, getString(R.string.bridge_reconfiguration_success));
                                finish();

                            } else {
                                DisplayInfo.showToast(mContext, getString(R.string.bridge_configuration_success));
                                doPostPairing(bridge, mBridgePairingData);
                            }


                        }
                    });


                }

                @Override
                public void onChildDevicePaired(WiSeScanResult device, WiSeMeshDevice bridge) {

                }

                @Override
                public void onChildDeviceFound(WiSeScanResult result, int networkId) {

                }


                @Override
                public void onDeviceCapabilityRead(WiSeScanResult result, int eventType, byte[] data) {

                }

                @Override
                public void pairingFailed(WiSeScanResult beaconData, WiSeMeshError errorObject) {


                    // The error code is read before posting, and the alert text appends it after
                    // the configuration or reconfiguration failure message.
                    final int errorCode = errorObject.getErrorCode();
                    BridgeCommissioningActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            DisplayInfo.dismissLoader(mContext);
                            if (mBridgePairingData.isReconfigure)
                                GeneralAlert.showAlert(mContext, getString(R.string.bridge_reconfiguration_failed) + " \n\n ERROR CODE : " + errorCode);
                            else
                                GeneralAlert.showAlert(mContext, getString(R.string.bridge_configuration_failed) + " \n\n ERROR CODE : " + errorCode);
                        }
                    });


                }

                @Override
                public void onTestSuccess(WiSeScanResult addedDevice) {

                }

                @Override
                public void onTestFailure(WiSeScanResult addedDevice, WiSeMeshError wiSeMeshError) {

                }
            };
            // A first-time configure pairs directly only when the intent carried a scan result;
            // otherwise nothing happens. A reconfigure must first find and connect to the bridge.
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
     * The positive button runs doConfigure with the values already copied into mDetails. Cancel
     * leaves those values in place for the next press.
     */
    private void showReConfigurationAlert() {
          /*
         * Show alert to confirm reconfiguration
         */
        String alert = getString(R.string.msg_bridge_reconfiguration_warning);
        WiSeAlertDialog dialog = WiSeAlertDialog.getAlertDialog(mContext);
        dialog.setMessage(alert);
        dialog.setTitle(R.string.warning);
        dialog.setIcon(R.drawable.warning);

        dialog.setPositiveButton(R.string.btn_reconfigure, new DialogInterface.OnClickListener() {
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

    /**
     * The parameter mPairingData hides the field of the same name; doConfigure passes
     * mBridgePairingData. The reconfigure flag is set before the commissioning data is built so
     * that the data includes it. The flag is never cleared.
     */
    private void doPairing(BridgePairingData mPairingData, final WiSeDeviceCommissioningCallback cb) {
        if (mPairingData.isReconfigure)
            mDetails.setReconfigure(true);

        // Has to happen before pairWiSeDevice so the configuration goes to the bridge during
        // pairing.
        mPairingData.scanResult.setBridgeCommissioningData(mDetails.getWiSeBridgeCommissioningData());


        // Status 0 shows the configuring or reconfiguring loader, which deviceConnected or
        // pairingFailed later dismisses. Status 1000 shows nothing, and any other status shows a
        // generic toast.
        int status = mPairingData.scanResult.pairWiSeDevice(getApplicationContext(), mPairingData.deviceMeshId, mPairingData.isConnectible, mPairingData.pairingKey, cb).getStatusCode();

        if (status == 0) {
            if (!mPairingData.isReconfigure)
                DisplayInfo.showLoader(mContext, getString(R.string.msg_configuringBridge));
            else
                DisplayInfo.showLoader(mContext, getString(R.string.msg_reConfiguringBridge));

        } else if (status != 1000) {
            DisplayInfo.showToast(mContext, getString(R.string.something_went_wrong));
        }
    }

    /**
     * This method register the bridge in cloud
     *
     * @param bridge
     * @param mBridgePairingData
     */
    private void doPostPairing(WiSeMeshDevice bridge, BridgePairingData mBridgePairingData) {

        WiseNetworkInfo networkInfo = null;
        // Before registration, the bridge is marked connectible as given in the extras and its
        // status is set to 1.
        bridge.setConnectible(mBridgePairingData.isConnectible);
        bridge.setStatus(1);

        CloudOrganizationInteractor mCloudOrganizationInteractor = null;
        WiSeCloudSubOrganization subOrganization = null;

        // With a skipped login, the network id, key and source id all come from WiSeConnectUtils.
        // When logged in, the network id comes from the last sub-organization and the key is
        // decoded from the base64 "network_key" preference, while the source id still comes from
        // WiSeConnectUtils.
        boolean isSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");

        if (isSkippedLogin) {
            int sourceId = WiSeConnectUtils.getInstance(getApplicationContext()).getSourceId();
            long networkId = WiSeConnectUtils.getInstance(getApplicationContext()).getNetworkId();
            byte[] key = WiSeConnectUtils.getInstance(getApplicationContext()).getNetworkKey();
            networkInfo = new WiseNetworkInfo(networkId, key, sourceId);

        } else {
            mCloudOrganizationInteractor = new CloudOrganizationInteractor(getApplicationContext());
            subOrganization = mCloudOrganizationInteractor.getLastSubOrganization();
            int sourceId = WiSeConnectUtils.getInstance(getApplicationContext()).getSourceId();
            long networkId = subOrganization.getNetworkId();
            byte[] key = Base64Utility.decodeFromBase64(mPref.getStringPrefValue("network_key"));
            networkInfo = new WiseNetworkInfo(networkId, key, sourceId);
        }


        bridge.setNetworkInfo(networkInfo);

        // Assigned before addDeviceToUserAccount so the presenter callbacks onNewDeviceCreated,
        // onOfflineAction and onDeviceActionFailure can relay to it. Each handler posts its UI
        // work to the UI thread.
        deviceAdditionCallback = new DeviceInteractor.DeviceAdditionCallback() {
            @Override
            public void onSuccess() {

                BridgeCommissioningActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);

                        // The caller gets RESULT_OK with extra "result" set to "Added", set before
                        // finish so it is delivered.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("result", "Added");
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                        Toast.makeText(mContext, getString(R.string.msg_configuringBridgeSuccess), Toast.LENGTH_LONG).show();

                    }


                });
            }

            @Override
            public void onFailure(String errorMsg) {
                BridgeCommissioningActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        GeneralAlert.showAlert(mContext, getString(R.string.msg_configuringBridgeFailed));
                    }
                });
            }

            @Override
            public void onOfflinePermissionRequired(final OfflineActionListener offlineActionListener) {

                BridgeCommissioningActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        showOfflineHandlingAlert(BridgeCommissioningActivity.this, offlineActionListener);
                    }
                });


            }
        };

        // subOrganization is assigned only in the logged-in branch above, so this second read must
        // agree with the first. A skipped login passes -1L as the sub-organization id.
        boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        if (!isUserSkippedLogin)
            mDeviceInteractor.addDeviceToUserAccount(bridge, deviceAdditionCallback, subOrganization.getSubOrgCloudId(), BridgeCommissioningActivity.this);
        else
            mDeviceInteractor.addDeviceToUserAccount(bridge, deviceAdditionCallback, -1L, BridgeCommissioningActivity.this);
    }

    /**
     * This method scans for Bridges during a reconfiguration and then initiates the reconfiguration of the bridge.
     */
    private void scanForBridge(BridgePairingData mPairingData, final WiSeDeviceCommissioningCallback cb) {


        // Without both location permissions granted, this returns with no scan, no loader and no
        // message.
        if (!(ActivityCompat.checkSelfPermission(BridgeCommissioningActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(BridgeCommissioningActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
            return;

        // isDeviceFound belongs to this callback instance. It stops the same bridge from being
        // connected twice when its advertisement is reported more than once.
        scanCallBack = new WiSeDeviceScanCallBack() {
            boolean isDeviceFound = false;


            @Override
            public void onFailure(int i) {

            }

            @Override
            public void onFailure(WiSeMeshError wiSeMeshError) {

            }

            @Override
            public void onFailure(int i, byte[] bytes) {

            }

            @Override
            public void onFailure(WiSeMeshError wiSeMeshError, byte[] bytes) {

            }

            @Override
            public void scanFinished(long period) {
                // On the UI thread, this resets isDeviceFound, dismisses the loader and shows the
                // reconfiguration warning text as an alert.
                BridgeCommissioningActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        isDeviceFound = false;
                        DisplayInfo.dismissLoader(mContext);
                        if (!isDeviceFound)
                            GeneralAlert.showAlert(mContext, getString(R.string.msg_bridge_reconfiguration_warning));

                    }
                });
            }

            @Override
            public void scanResult(final WiSeScanResult result) {
                // Compares the advertised UUID with the deviceUUID extra. equals is called on the
                // UUID taken from the scan record.
                String foundBridge = BleUtilis.getUUID(result.scanRecord);

                if (foundBridge.equals(mPairingData.uuid) && isDeviceFound == false) {
                    // Scanning stops and the flag is set before connecting, and the connect is
                    // posted to run after a 20 ms delay. The connection result arrives at
                    // cb.deviceConnected, which then pairs.
                    wiseDeviceCommissioning.stopWiSeDeviceScanning(this);
                    isDeviceFound = true;

                    Handler hndler = new Handler();
                    hndler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            result.connectToDevice(getApplicationContext(), cb);
                        }
                    }, 20);


                }


            }
        };
        // Duplicate advertisement packets are delivered rather than filtered, so repeated reports
        // of the bridge reach scanResult.
        wiseDeviceCommissioning.setAvoidDuplicatePacket(false);
        if (wiseDeviceCommissioning != null) {
            // Scans for up to 50 seconds. The loader is shown, cancelable, only when the scan
            // starts with status 0; any other status gives no feedback.
            final int status = wiseDeviceCommissioning.startWiseDeviceScan(scanCallBack, SCAN_PERIOD).getStatusCode();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status == 0) {
                        DisplayInfo.setCancelable(true);

                        DisplayInfo.showLoader(mContext, getString(R.string.connecting));
                    }
                }
            });

        }
    }

    /**
     * This method set up the spinner for getting bridge users
     */
    private void setupSpinner() {
        // This local mPref hides the field of the same name. Logged-in users get suggestions of
        // active bridge users in the user-name field; a skipped login leaves it without
        // suggestions.
        WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
        boolean isSkipLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        if (!isSkipLogin) {
            List<String> mStringList = mDeviceInteractor.getActiveBridgeUsers();

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mStringList);

            // The cast requires et_bridgeUserList to be an AutoCompleteTextView in the layout.
            AutoCompleteTextView textView = (AutoCompleteTextView) et_bridgeUserList;

            textView.setAdapter(dataAdapter);
            textView.setTextColor(Color.BLACK);
        }
    }


    /**
     * Holds the values getPairingData reads from the extras. scanResult is replaced with the
     * connected device during reconfiguration, and doPairing reads the mesh id, connectible flag
     * and pairing key from here.
     */
    protected class BridgePairingData {
        int deviceMeshId;
        byte[] pairingKey;
        boolean isConnectible;
        boolean isReconfigure;
        String uuid;

        WiSeScanResult scanResult;


    }
}
