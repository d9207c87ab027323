/*
 * Collects the enterprise radius settings for bridge commissioning as one page of a ViewPager in
 * BridgeCommissioningActivity. getInstance puts a BridgeConfigurationDetails into the fragment
 * arguments, onCreate reads it back, and onCreateView inflates the layout and wires the fields and
 * buttons. Next runs isValid and, only on success, writes the radius IP, port, user identity, IP
 * version and chosen SSL file path into that details object, then moves one page forward. Previous
 * moves back without saving anything.
 */
package com.evrabex.platform.deviceManagement.bridgeManagement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evrabex.platform.R;
import com.evrabex.platform.otaManagement.WiseFileChooser;
import com.evrabex.platform.views.DisplayInfo;

import java.io.File;

public class EnterpriseRouterDetailsFragment extends Fragment {

    /**
     * Assigned by a cast in onCreateView, so this fragment must be hosted by
     * BridgeCommissioningActivity.
     */
    BridgeCommissioningActivity mActivity;
    /**
     * Set only when the container is a ViewPager. Otherwise Previous does nothing and Next only
     * validates and saves.
     */
    ViewPager mViewPager;


    EditText et_radius_ip,et_radius_port,et_user_identity;
    Button btn_previous,btn_next,btn_choose_ssl;
    CheckBox cb_ipv6;
    /**
     * Absolute path picked in the file chooser. It stays null when no file is picked, and that
     * null is what Next stores.
     */
    String filepath = null;
    BridgeConfigurationDetails mDetails;

    /**
     * This is the path that sets the arguments onCreate reads; a fragment created without them
     * fails in onCreate when it calls getArguments().
     */
    public static EnterpriseRouterDetailsFragment getInstance(BridgeConfigurationDetails details){
        EnterpriseRouterDetailsFragment wrAuthFragment = new EnterpriseRouterDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bridgeDetails",details);
        wrAuthFragment.setArguments(bundle);
        return  wrAuthFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mDetails = getArguments().getParcelable("bridgeDetails");
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=  inflater.inflate(R.layout.fragment_bridge_confirure_enterprize_router_details, container, false);
        mActivity=(BridgeCommissioningActivity)getActivity();
        if(container instanceof ViewPager){
            mViewPager=(ViewPager)container;
        }
        initUI(view);
        return view;
    }

    private void initUI(View view) {

        et_radius_ip=view.findViewById(R.id.et_radius_ip);
        et_radius_port=view.findViewById(R.id.et_radius_port);
        et_user_identity=view.findViewById(R.id.et_user_identity);

        // Each watcher clears the error that isValid set, so an old message goes away as soon as
        // the user edits that field.
        et_radius_ip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                et_radius_ip.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_radius_port.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                et_radius_port.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_user_identity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                et_user_identity.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        cb_ipv6=view.findViewById(R.id.cb_ipv6);

        btn_previous=view.findViewById(R.id.btn_previous);
        btn_next=view.findViewById(R.id.btn_next);
        btn_choose_ssl=view.findViewById(R.id.btn_choose_ssl);
        setOnClickListener();
    }
    private void setOnClickListener() {
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getId()==R.id.btn_next){
                    // Nothing is written to mDetails until all three text fields pass validation.
                    if(isValid()){
                        mDetails.radiusIp=et_radius_ip.getText().toString();
                        mDetails.radiusPort=et_radius_port.getText().toString();
                        mDetails.userIdentity=et_user_identity.getText().toString();
                        // Stores 2 when the IPv6 box is checked and 1 otherwise.
                        mDetails.ipVersion=cb_ipv6.isChecked()?2:1;
                        mDetails.setSslFilePath(filepath);
                        if(mViewPager!=null){
                            // Moves to the next page only after the details are saved, so the next
                            // page sees the updated values.
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
                        }
                    }
                }else if(view.getId()==R.id.btn_previous){
                    if(mViewPager!=null){
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1);
                    }
                }else if(view.getId() == R.id.btn_choose_ssl){

                    // Opens a chooser dialog; picking a file records its path and shows it on the
                    // button and in a toast, while picking nothing leaves filepath as it was.
                    WiseFileChooser wiseFileChooser = new WiseFileChooser(getActivity());
                    wiseFileChooser.setFileListener(new WiseFileChooser.FileSelectedListener() {
                        @Override
                        public void fileSelected(File file) {
                            filepath = file.getAbsolutePath();
                            btn_choose_ssl.setText(filepath);
                            DisplayInfo.showToast(getActivity(), file.getAbsolutePath());

                        }

                        @Override
                        public void onNothingSelected() {

                        }
                    });
                    wiseFileChooser.showDialog();
                }
            }
        };
        btn_next.setOnClickListener(clickListener);
        btn_previous.setOnClickListener(clickListener);
        btn_choose_ssl.setOnClickListener(clickListener);
    }
    /**
     * Checks the IP, then the port, then the identity, and flags only the first empty field: with
     * both IP and port empty, only the IP gets an error. Only emptiness is checked, so a port of
     * "abc" passes.
     */
    private boolean isValid() {
        boolean isValid = false;
        if(TextUtils.isEmpty(et_radius_ip.getText().toString())){
            et_radius_ip.setError("Enter radius ip");
        }else if(TextUtils.isEmpty(et_radius_port.getText().toString())){
            et_radius_port.setError("Enter radius port");
        }else if(TextUtils.isEmpty(et_user_identity.getText().toString())){
            et_user_identity.setError("Enter user identity");
        }else{
            isValid = true;
        }

        return isValid;
    }

}
