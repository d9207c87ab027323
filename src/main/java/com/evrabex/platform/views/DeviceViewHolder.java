/*
 * Holds the widgets of one device-list row and picks which control panel that row shows for a mesh
 * device. initializeViews must run first, because it fills the holder's fields and the fields of
 * its five nested holders with views found by resource id. makeViewForOfflineDeletedDevice and
 * makeViewForNormalDevice switch the row between a deleted-notice state and a state where every
 * panel is shown. setDisplay reads slider values from the device's concrete class, then uses the
 * numeric device type id to show the matching panel and set slider ranges and positions.
 */
package com.evrabex.platform.views;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;

public class DeviceViewHolder {

    /**
     * The nested holders are created up front so that initializeViews can write into them without
     * null checks. Each is a non-static inner class, so it is tied to this outer instance.
     */
    public CoolerViewHolder coolerViewHolder = new CoolerViewHolder();
    public T5TubeViewHolder t5TubeViewHolder = new T5TubeViewHolder();
    public TwoToneViewHolder twoToneViewHolder = new TwoToneViewHolder();
    public OSRAMLightViewHolder osramLightViewHolder = new OSRAMLightViewHolder();
    public DimmerSwitchDualToneViewHolder dimmerSwitchDualToneViewHolder = new DimmerSwitchDualToneViewHolder();

    public RelativeLayout rl_child;
    public TextView deviceName;
    public TextView tv_uuid;
    public ImageView iv_icon;
    public ImageView iv_sensorIcon;
    public ImageView iv_feedBack;
    public ImageView iv_menu;
    public ImageView iv_select;
    public ImageButton btn_on;
    public ImageButton btn_Off;
    public ProgressBar pb_operationPerforming;
    public LinearLayout ll_switch_onOff;
    public LinearLayout ll_t5TubeView;
    public LinearLayout ll_twoToneView;
    public LinearLayout ll_coolerView;
    public LinearLayout ll_osram_view;
    public LinearLayout ll_fcl;
    public LinearLayout ll_dimmerSwitchDualTone;
    public TextView device_connnect_status;
    public TextView tv_on;
    public TextView tv_off;
    public ImageView expand_group;
    public TextView tv_connectale_mode, tv_listener_mode;
    public TextView tv_deletedInfo;
    public ImageView btn_sharedUser;
    public ImageView iv_CloudSyncStatus;

    /**
     * Writes into the holder passed in, not into this, and returns that same holder. Any id
     * missing from the inflated layout leaves its field null. Later calls on that field would then
     * throw.
     */
    public DeviceViewHolder initializeViews(View view, DeviceViewHolder holder) {

        //Initialize child view object
        CoolerViewHolder coolerViewHolder = holder.coolerViewHolder;
        // These locals are aliases of the holder's own nested holders, so the lookups below fill
        // the holder passed in.
        T5TubeViewHolder t5TubeHolder = holder.t5TubeViewHolder;
        TwoToneViewHolder twoToneViewHolder = holder.twoToneViewHolder;
        OSRAMLightViewHolder osramLightViewHolder = holder.osramLightViewHolder;
        DimmerSwitchDualToneViewHolder dimmerSwitchDualTone = holder.dimmerSwitchDualToneViewHolder;

        // Initialize the basic view object
        holder.rl_child = view.findViewById(R.id.rl_child);
        holder.deviceName = view.findViewById(R.id.tv_deviceName);
        holder.tv_uuid = view.findViewById(R.id.tv_uuid);
        holder.iv_icon = view.findViewById(R.id.iv_deviceIcon);
        holder.iv_sensorIcon = view.findViewById(R.id.iv_sensorIcon);
        holder.iv_feedBack = view.findViewById(R.id.iv_feedBack);
        holder.btn_on = view.findViewById(R.id.btn_on);
        holder.pb_operationPerforming = view.findViewById(R.id.pb_operationProgress);
        holder.btn_Off = view.findViewById(R.id.btn_off);
        // The on/off row is bound to layout id ll4. No method here ever hides it except
        // makeViewForOfflineDeletedDevice.
        holder.ll_switch_onOff = view.findViewById(R.id.ll4);
        holder.device_connnect_status = view.findViewById(R.id.tex_connect_state);
        holder.ll_t5TubeView = view.findViewById(R.id.ll_t5_tube_view);
        holder.ll_twoToneView = view.findViewById(R.id.ll_two_tone_view);
        holder.ll_coolerView = view.findViewById(R.id.ll_cooler_view);
        holder.ll_osram_view = view.findViewById(R.id.ll_osram_view);
        holder.ll_dimmerSwitchDualTone = view.findViewById(R.id.ll_dimmerSwitchDualTone);
        holder.tv_deletedInfo = view.findViewById(R.id.tv_deletedInfo);
        holder.iv_CloudSyncStatus = view.findViewById(R.id.cloud_sync_status);

        // Initialize the T5Tube/FCL view object
        t5TubeHolder.sb_normalIntensity = view.findViewById(R.id.sb_normalIntensity);

        // Initialize the TwoTone view object
        twoToneViewHolder.sb_warmCoolIntensity = view.findViewById(R.id.sb_warmCoolIntensity);
        twoToneViewHolder.sb_warmCoolTotalIntensity = view.findViewById(R.id.sb_warmCoolTotalIntensity);

        // Initialize the Cooler view object
        coolerViewHolder.btn_CoolerFan1 = view.findViewById(R.id.btn_cooler_fan_1);
        coolerViewHolder.btn_CoolerFan2 = view.findViewById(R.id.btn_cooler_fan_2);
        coolerViewHolder.btn_CoolerFan3 = view.findViewById(R.id.btn_cooler_fan_3);
        coolerViewHolder.btn_CoolerOff = view.findViewById(R.id.btn_cooler_fan_off);
        coolerViewHolder.btn_CoolerPump = view.findViewById(R.id.btn_cooler_pump);
        coolerViewHolder.btn_CoolerPumpOff = view.findViewById(R.id.btn_cooler_pump_swing_off);
        coolerViewHolder.btn_CoolerSwing = view.findViewById(R.id.btn_cooler_swing);
        coolerViewHolder.btn_CoolerPumpSwing = view.findViewById(R.id.btn_cooler_pump_swing);
        holder.pb_operationPerforming = view.findViewById(R.id.pb_operationProgress);

        holder.iv_menu = view.findViewById(R.id.iv_menu);
        holder.iv_select = view.findViewById(R.id.iv_select);

        // for osram light view holder
        osramLightViewHolder.sw_toneChange = view.findViewById(R.id.sw_toneChange);


        holder.tv_connectale_mode = view.findViewById(R.id.tv_connectable_mode);
        holder.tv_listener_mode = view.findViewById(R.id.tv_listener_mode);
        holder.ll_fcl = view.findViewById(R.id.ll_fcl);

        dimmerSwitchDualTone.sb_pwm1 = view.findViewById(R.id.sb_pwm1);
        dimmerSwitchDualTone.sb_pwm2 = view.findViewById(R.id.sb_pwm2);

        return holder;
    }

    /**
     * A single intensity slider. setDisplay gives it a range of 0–255 for the T5 tube, fan,
     * dimmable bulb and dimmer-switch types.
     */
    public class T5TubeViewHolder {

        public SeekBar sb_normalIntensity;
    }

    /**
     * Shared by the two-tone and RGBW types, where setDisplay sets the warm/cool slider to 0–255
     * and the total slider to 0–100. The Osram branch writes progress here without setting either
     * maximum.
     */
    public class TwoToneViewHolder {

        public SeekBar sb_warmCoolIntensity;
        public SeekBar sb_warmCoolTotalIntensity;
    }

    /**
     * setDisplay only shows or hides the panel that holds these buttons. No code here sets their
     * state.
     */
    public class CoolerViewHolder {

        public Button btn_CoolerFan1;
        public Button btn_CoolerFan2;
        public Button btn_CoolerFan3;
        public Button btn_CoolerOff;
        public Button btn_CoolerPump;
        public Button btn_CoolerPumpOff;
        public Button btn_CoolerSwing;
        public Button btn_CoolerPumpSwing;
    }

    /**
     * Looked up in initializeViews, but setDisplay never reads or sets this switch.
     */
    public class OSRAMLightViewHolder {
        public Switch sw_toneChange;
    }

    /**
     * Both sliders get a range of 0–255. sb_pwm1 shows the device's pwm2 value and sb_pwm2 shows
     * its pwm3 value.
     */
    public class DimmerSwitchDualToneViewHolder {
        public SeekBar sb_pwm1, sb_pwm2;
    }

    /**
     * Hides the on/off, T5, two-tone, cooler and dual-dimmer panels and shows the deleted notice.
     * It leaves the Osram panel's visibility and rl_child's enabled state unchanged.
     */
    public DeviceViewHolder makeViewForOfflineDeletedDevice(DeviceViewHolder holder) {
        holder.ll_switch_onOff.setVisibility(View.GONE);
        holder.ll_t5TubeView.setVisibility(View.GONE);
        holder.ll_twoToneView.setVisibility(View.GONE);
        holder.ll_coolerView.setVisibility(View.GONE);
        holder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        holder.tv_deletedInfo.setVisibility(View.VISIBLE);
        return holder;
    }

    /**
     * Makes all five panels visible at once and re-enables rl_child. Panels that do not suit the
     * device stay visible until setDisplay hides them.
     */
    public DeviceViewHolder makeViewForNormalDevice(DeviceViewHolder holder) {
        holder.ll_switch_onOff.setVisibility(View.VISIBLE);
        holder.ll_t5TubeView.setVisibility(View.VISIBLE);
        holder.ll_twoToneView.setVisibility(View.VISIBLE);
        holder.ll_coolerView.setVisibility(View.VISIBLE);
        holder.ll_dimmerSwitchDualTone.setVisibility(View.VISIBLE);
        holder.rl_child.setEnabled(true);
        holder.tv_deletedInfo.setVisibility(View.GONE);
        return holder;
    }

    /**
     * Works in two steps. Intensity values are taken through instanceof on the device object, and
     * panel choice comes from getDeviceTypeId. The two are independent, so a type id whose class
     * is not listed shows its sliders at 0.
     */
    public void setDisplay(DeviceViewHolder mViewHolder, WiSeMeshDevice mWiseMeshDevice) {

        // Zero is the value shown when no class branch below assigns one.
        int pwm2_int = 0;
        int pwm3_int = 0;
        int mWiSeDeviceType = mWiseMeshDevice.getDeviceTypeId();

        if (mWiseMeshDevice instanceof WiSeMeshT5Tube) {
            pwm2_int = ((WiSeMeshT5Tube) mWiseMeshDevice).getIntensity();

        } else if (mWiseMeshDevice instanceof WiseMeshTwoToneBulb) {
            pwm2_int = ((WiseMeshTwoToneBulb) mWiseMeshDevice).getIntensity();
            pwm3_int = ((WiseMeshTwoToneBulb) mWiseMeshDevice).getWarmCoolIntensity();
        } else if (mWiseMeshDevice instanceof WiSeMeshOsramLight) {
            pwm2_int = ((WiSeMeshOsramLight) mWiseMeshDevice).getIntensity();
            pwm3_int = ((WiSeMeshOsramLight) mWiseMeshDevice).getWarmCoolIntensity();
        } else if (mWiseMeshDevice instanceof WiSeMeshRGBWLed) {
            ((WiSeMeshRGBWLed) mWiseMeshDevice).getColor();
            pwm2_int = ((WiSeMeshRGBWLed) mWiseMeshDevice).getIntensity();
            pwm3_int = ((WiSeMeshRGBWLed) mWiseMeshDevice).getWarmCool();
            // Negative readings are flipped to their magnitude, so -40 shows as 40. Without this,
            // the slider would clamp any negative progress to its minimum of 0.
            if (pwm2_int < 0)
                pwm2_int = pwm2_int * -1;

            if (pwm3_int < 0)
                pwm3_int = pwm3_int * -1;
        } else if (mWiseMeshDevice instanceof WiSeMeshRGB) {
            // For plain RGB the color is only logged. No slider is set, and the RGB branch below
            // shows no panel.
            int mColor_int = ((WiSeMeshRGB) mWiseMeshDevice).getColor();
            Log.e("color", " " + mColor_int);
        } else if (mWiseMeshDevice instanceof DimmerSwitchDualTone) {
            // Both values are fed to the dual-dimmer sliders in the isDimmerSwitchDualControl
            // branch.
            pwm2_int = ((DimmerSwitchDualTone) mWiseMeshDevice).getPwm2();
            pwm3_int = ((DimmerSwitchDualTone) mWiseMeshDevice).getPwm3();
        }

        // This is an if-else chain, so the first predicate that matches wins. A type id accepted
        // by more than one check gets the earlier branch's layout.
        if (WiSeDeviceType.isPlug(mWiSeDeviceType) ||
                WiSeDeviceType.isBulb(mWiSeDeviceType)) {
            mViewHolder.ll_twoToneView.setVisibility(View.GONE);
            mViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            mViewHolder.ll_coolerView.setVisibility(View.GONE);
            mViewHolder.ll_osram_view.setVisibility(View.GONE);
            mViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        } else if (WiSeDeviceType.isT5Tube(mWiSeDeviceType) || WiSeDeviceType.isFan(mWiSeDeviceType) || WiSeDeviceType.isDimmableBulb(mWiSeDeviceType) || WiSeDeviceType.isWiSeDimmerSwitch(mWiSeDeviceType)) {
            mViewHolder.ll_twoToneView.setVisibility(View.GONE);
            mViewHolder.ll_t5TubeView.setVisibility(View.VISIBLE);
            mViewHolder.ll_coolerView.setVisibility(View.GONE);
            mViewHolder.ll_osram_view.setVisibility(View.GONE);
            // The maximum is set before the progress because the slider clamps progress to its
            // current maximum. With the default maximum of 100, a value of 200 would show as 100.
            mViewHolder.t5TubeViewHolder.sb_normalIntensity.setMax(255);
            mViewHolder.t5TubeViewHolder.sb_normalIntensity.setProgress(pwm2_int);
            mViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        } else if (WiSeDeviceType.is2ToneBulb(mWiSeDeviceType)) {
            mViewHolder.ll_twoToneView.setVisibility(View.VISIBLE);
            mViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            mViewHolder.ll_coolerView.setVisibility(View.GONE);
            mViewHolder.ll_osram_view.setVisibility(View.GONE);
            mViewHolder.twoToneViewHolder.sb_warmCoolIntensity.setMax(255);
            mViewHolder.twoToneViewHolder.sb_warmCoolTotalIntensity.setMax(100);
            mViewHolder.twoToneViewHolder.sb_warmCoolIntensity.setProgress(pwm3_int);
            mViewHolder.twoToneViewHolder.sb_warmCoolTotalIntensity.setProgress(pwm2_int);
            mViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        } else if (WiSeDeviceType.isCooler(mWiSeDeviceType)) {
            mViewHolder.ll_coolerView.setVisibility(View.VISIBLE);
            mViewHolder.ll_twoToneView.setVisibility(View.GONE);
            mViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            mViewHolder.ll_osram_view.setVisibility(View.GONE);
            mViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        } else if (WiSeDeviceType.isOsramDevice(mWiSeDeviceType)) {
            mViewHolder.ll_coolerView.setVisibility(View.GONE);
            mViewHolder.ll_twoToneView.setVisibility(View.GONE);
            mViewHolder.ll_t5TubeView.setVisibility(View.VISIBLE);
            mViewHolder.ll_osram_view.setVisibility(View.VISIBLE);
            mViewHolder.twoToneViewHolder.sb_warmCoolIntensity.setProgress(pwm3_int);
            mViewHolder.twoToneViewHolder.sb_warmCoolTotalIntensity.setProgress(pwm2_int);
            mViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        } else if (WiSeDeviceType.isRGB(mWiSeDeviceType)) {
            mViewHolder.ll_coolerView.setVisibility(View.GONE);
            mViewHolder.ll_twoToneView.setVisibility(View.GONE);
            mViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            mViewHolder.ll_osram_view.setVisibility(View.GONE);
            mViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        } else if (WiSeDeviceType.isRGBWLed(mWiSeDeviceType)) {
            mViewHolder.ll_coolerView.setVisibility(View.GONE);
            mViewHolder.ll_twoToneView.setVisibility(View.VISIBLE);
            mViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            mViewHolder.ll_osram_view.setVisibility(View.GONE);
            mViewHolder.twoToneViewHolder.sb_warmCoolIntensity.setMax(255);
            mViewHolder.twoToneViewHolder.sb_warmCoolTotalIntensity.setMax(100);
            mViewHolder.twoToneViewHolder.sb_warmCoolIntensity.setProgress(pwm3_int);
            mViewHolder.twoToneViewHolder.sb_warmCoolTotalIntensity.setProgress(pwm2_int);
            mViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        } else if (WiSeDeviceType.isDimmerSwitchDualControl(mWiSeDeviceType)) {
            // Maximums are set before progress for the same clamping reason as the T5 slider.
            mViewHolder.dimmerSwitchDualToneViewHolder.sb_pwm1.setMax(255);
            mViewHolder.dimmerSwitchDualToneViewHolder.sb_pwm2.setMax(255);
            mViewHolder.dimmerSwitchDualToneViewHolder.sb_pwm1.setProgress(pwm2_int);
            mViewHolder.dimmerSwitchDualToneViewHolder.sb_pwm2.setProgress(pwm3_int);

            mViewHolder.ll_twoToneView.setVisibility(View.GONE);
            mViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            mViewHolder.ll_coolerView.setVisibility(View.GONE);
            mViewHolder.ll_osram_view.setVisibility(View.GONE);
            mViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ll_twoToneView.setVisibility(View.GONE);
            mViewHolder.ll_t5TubeView.setVisibility(View.GONE);
            mViewHolder.ll_coolerView.setVisibility(View.GONE);
            mViewHolder.ll_osram_view.setVisibility(View.GONE);
            mViewHolder.ll_dimmerSwitchDualTone.setVisibility(View.GONE);
        }
    }

}
