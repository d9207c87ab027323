/*
 * Collects the network and socket settings for a bridge and writes them into a
 * BridgeConfigurationDetails object. The details arrive through the fragment arguments in
 * onCreate, and initUI wires up the views. The Next button runs isValid and then copies every
 * field into the details. The Wi-Fi and Ethernet boxes act as a pair where one stays checked, and
 * only Wi-Fi enables the SSID, password and authentication controls. SSIDs from the system's last
 * Wi-Fi scan are offered as suggestions in the SSID field.
 */
package com.evrabex.platform.deviceManagement.bridgeManagement;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.evrabex.platform.R;

import java.util.ArrayList;
import java.util.List;

public class RouterDetailsFragment extends Fragment {
    private static final String TAG="RouterDetailsFragment";
    BridgeConfigurationDetails mDetails;
    BridgeCommissioningActivity mActivity;
    CheckBox cb_showPassword,cb_router,cb_socketEnabled,cb_listener,cb_wifi,cb_ethernet;
    Spinner sp_encryption;
    EditText et_ssid,et_password,et_socketPortNumber;
    Button btn_next;
    RelativeLayout rlv_layout;
    ArrayAdapter<String> adapter;
    /**
     * Backing list for the SSID suggestions; the adapter field reads from it directly.
     */
    ArrayList<String> mSSIDList;
    /**
     * Packs the details under the "bridgeDetails" key so onCreate can read them back; creating the
     * fragment any other way leaves the arguments null and onCreate then throws.
     */
    public static RouterDetailsFragment getInstance(BridgeConfigurationDetails details){
        RouterDetailsFragment routerDetailsFragment = new RouterDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("bridgeDetails", details);
        routerDetailsFragment.setArguments(args);
        return routerDetailsFragment;
    }

    /**
     * Runs on every return to this page, so the password is masked again even if it was shown
     * before leaving.
     */
    @Override
    public void onResume() {
        cb_showPassword.setChecked(false);
        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        super.onResume();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must happen before onCreateView, because the click handlers set up there write into
        // mDetails.
        mDetails= (BridgeConfigurationDetails) getArguments().getParcelable("bridgeDetails");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_bridge_confirure_router_details, container, false);
        // The cast throws if the fragment is hosted by any other activity type.
        mActivity= (BridgeCommissioningActivity) getActivity();
        initUI(view);
        return view;
    }

    /**
     * Binds the views, sets the default states and attaches the listeners. The spinner adapter and
     * SSID adapter are built before getRouterSSID fills the list and before setClickListener adds
     * the spinner listener.
     */
    private void initUI(View view) {

        cb_router= view.findViewById(R.id.cb_router);
        sp_encryption= view.findViewById(R.id.sp_encryption);
        et_ssid= view.findViewById(R.id.et_ssid);
        et_password= view.findViewById(R.id.et_password);
        et_socketPortNumber= view.findViewById(R.id.et_nurfPortNumber);
        cb_showPassword= view.findViewById(R.id.cb_showPassword);
        btn_next= view.findViewById(R.id.btn_next);
        rlv_layout= view.findViewById(R.id.firstpage);
        cb_socketEnabled= view.findViewById(R.id.cb_nurfEnabled);
        cb_listener= view.findViewById(R.id.cb_listenerEnabled);
        cb_ethernet=view.findViewById(R.id.cb_etherNet);
        cb_wifi=view.findViewById(R.id.cb_wifi);
        // Any edit clears the error mark that isValid put on this field.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                et_password.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_password.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_ssid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_ssid.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_socketPortNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_socketPortNumber.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focusing any of the three text fields clears the errors on all three, so a failed check
        // stays marked only until the user starts correcting it.
        et_socketPortNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    et_socketPortNumber.setError(null);
                    et_ssid.setError(null);
                    et_password.setError(null);
                }
            }
        });
        et_ssid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    et_socketPortNumber.setError(null);
                    et_ssid.setError(null);
                    et_password.setError(null);
                }
            }
        });
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    et_socketPortNumber.setError(null);
                    et_ssid.setError(null);
                    et_password.setError(null);
                }
            }
        });
        // Defaults are socket off with its port field disabled, Wi-Fi on and Ethernet off.
        cb_socketEnabled.setChecked(false);
        cb_wifi.setChecked(true);
        cb_ethernet.setChecked(false);

        et_socketPortNumber.setEnabled(cb_socketEnabled.isChecked());
        sp_encryption.setEnabled(cb_wifi.isChecked());
        et_ssid.setEnabled(cb_wifi.isChecked());
        et_password.setEnabled(cb_wifi.isChecked());
        cb_showPassword.setEnabled(cb_wifi.isChecked());
        // Keeps the port field enabled only while the socket box is checked.
        cb_socketEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                et_socketPortNumber.setEnabled(cb_socketEnabled.isChecked());
            }
        });
        cb_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the click has already toggled the box, so forcing it
                // back to checked stops a click on an already checked Wi-Fi box from leaving
                // neither option selected; Ethernet is then cleared and the Wi-Fi controls
                // re-enabled.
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
                // Mirror of the Wi-Fi handler: Ethernet stays checked and Wi-Fi is cleared, so the
                // spinner, SSID, password and show-password controls become disabled.
                cb_ethernet.setChecked(true);
                cb_wifi.setChecked(false);
                sp_encryption.setEnabled(cb_wifi.isChecked());
                et_ssid.setEnabled(cb_wifi.isChecked());
                et_password.setEnabled(cb_wifi.isChecked());
                cb_showPassword.setEnabled(cb_wifi.isChecked());
            }
        });
        // Long press on the page fills in preset network credentials
        rlv_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                et_ssid.setText("BRIDGE_EMBEDDED");
                et_password.setText("YOUR_WIFI_PASSWORD");
                // Index 3 in the spinner list built below is "PSK2"; returning false leaves the
                // long press unconsumed.
                sp_encryption.setSelection(3);
                return false;
            }
        });
        // Position 0 is a prompt, not a mode, and the raw position is what setAuthMode receives,
        // so Open is stored as 1 and WPA2 as 4.
        String[] array = {"Authentication mode", "Open", "PSK","PSK2","WPA2"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, array);
        sp_encryption.setAdapter(dataAdapter);
        sp_encryption.setSelection(0);
        mSSIDList = new ArrayList<>();
        // The adapter keeps the list it is given, so entries that getRouterSSID adds later show up
        // after notifyDataSetChanged.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1, mSSIDList);
        ((AutoCompleteTextView) et_ssid).setAdapter(adapter);
        getRouterSSID();
        setClickListener();
    }

    private void setClickListener() {
        sp_encryption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Open (position 1) needs no password, so the password field and its toggle are
                // hidden; every other position, including the prompt, shows them.
                if(position == 1){
                    cb_showPassword.setVisibility(View.GONE);
                    et_password.setVisibility(View.GONE);
                }else{
                    et_password.setVisibility(View.VISIBLE);
                    cb_showPassword.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // One listener serves the Next button, the show-password box and the router box, telling
        // them apart by view id.
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.btn_next){
                    if(isValid()) {
                        // With Ethernet selected, isValid skips the Wi-Fi checks, so the prompt
                        // position 0 can be stored here as the auth mode.
                        mDetails.setAuthMode(sp_encryption.getSelectedItemPosition());
                        // A checked router box maps to type 1 and an unchecked one to 2; the same
                        // mapping runs when the box itself is clicked.
                        int routerType = cb_router.isChecked()?1:2;
                        mDetails.setRouterType(routerType);
                        mDetails.setSocketEnabled(cb_socketEnabled.isChecked());
                        String socketPort=et_socketPortNumber.getText().toString();
                        // An empty port, or any port while the socket is disabled, is stored as -1.
                        // isValid only demands a port when the socket is enabled.
                        if(cb_socketEnabled.isChecked() && !TextUtils.isEmpty(socketPort)){
                           // isValid has already parsed this text and kept it between 1 and 65535,
                           // so this parse cannot throw; for example "8080" is stored as 8080.
                           mDetails.setSocketPortNumber(Integer.parseInt(socketPort));
                        }else {
                            mDetails.setSocketPortNumber(-1);
                        }
                        mDetails.setEthernet(cb_ethernet.isChecked());
                        mDetails.setListenerEnabled(cb_listener.isChecked());
                        // The SSID and password are read even in Ethernet mode, so any text left
                        // in the disabled fields is still saved.
                        mDetails.setSsidName(et_ssid.getText().toString());
                        mDetails.setSslPassword(et_password.getText().toString());
                    }
                }else if(v.getId()==R.id.cb_showPassword){
                    // The click has already toggled the box: checked shows the password as plain
                    // text, unchecked masks it.
                    if(!cb_showPassword.isChecked()){
                        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }else {
                        et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }

                }else if(v.getId()==R.id.cb_router){
                    int routerType = cb_router.isChecked()?1:2;
                    mDetails.setRouterType(routerType);
                }
            }
        };
        btn_next.setOnClickListener(clickListener);
        cb_showPassword.setOnClickListener(clickListener);
        cb_router.setOnClickListener(clickListener);
    }

    /**
     * Returns true when the settings can be saved; otherwise it marks the first failing field with
     * an error or shows a toast. The port is checked first, and only when the socket is enabled.
     * The Wi-Fi fields are checked only when Wi-Fi is selected.
     */
    private boolean isValid() {
        if(cb_socketEnabled.isChecked()) {
            if (TextUtils.isEmpty(et_socketPortNumber.getText().toString())) {
                et_socketPortNumber.setError("Invalid Port Number");
                return false;
            } else {
                int socket;
                try {
                    // Text too large for an int, such as "99999999999", also raises
                    // NumberFormatException and gets the same error.
                    socket = Integer.parseInt(et_socketPortNumber.getText().toString());
                } catch (NumberFormatException e) {
                    et_socketPortNumber.setError("Invalid Port Number");
                    return false;
                }
                // Accepts 1 through 65535; "0" and "70000" both parse but fail here.
                if (!(socket > 0 && socket <= 65535)) {
                    et_socketPortNumber.setError("Invalid Port Number");
                    return false;
                }
            }
        }
        // Ethernet mode requires no SSID, password or auth mode.
        if(!cb_wifi.isChecked()) {
            return true;
        }
        // Position 0 is the prompt entry, so an actual mode must be picked.
        if(sp_encryption.getSelectedItemPosition()<1){
            Toast.makeText(getActivity(),"Select authentication mode",Toast.LENGTH_SHORT).show();
            return false;
        }else  if(TextUtils.isEmpty(et_ssid.getText().toString())){
            et_ssid.setError("Enter SSID");
            return false;
        }else{
            // Open (position 1) is the only mode that accepts an empty password.
            if(sp_encryption.getSelectedItemPosition()!=1) {
                if (TextUtils.isEmpty(et_password.getText().toString())) {
                    et_password.setError("Enter Password");
                    return false;
                } else {
                    return true;
                }
            }else
                return true;
        }
    }

    /**
     * Reads the results of the system's most recent Wi-Fi scan without starting a new one, so the
     * list can be empty or stale.
     */
    private void getRouterSSID() {
        WifiManager mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> mAccessPointList = mWifiManager.getScanResults();
        for (ScanResult scanResult : mAccessPointList) {
            // Each scan result adds its SSID without de-duplication, so a network seen through
            // several access points appears more than once, and a hidden network adds an empty
            // string.
            mSSIDList.add(scanResult.SSID);
        }
        // initUI creates the adapter before calling this method, so the check passes there and the
        // refresh shows the new suggestions.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
