/*
 * Builds the whole screen in code, with no layout file: a toolbar, a scrolling column with the
 * device name, an on/off radio pair and level controls chosen by the device's class, and a Done
 * button below the scroll area. The sliders and mColor hold the user's picks while the screen is
 * open. Nothing is written to the device object until Done, when returnOperation copies the picks
 * back using the same class checks that built the controls, so the two chains must stay in step.
 */
package com.evrabex.platform.scheduleOperation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.dashboardManagement.rgbControls.ColorPicker;
import com.evrabex.platform.utility.IntentConstants;
import com.evrabex.platform.utility.Utils;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;

/**
 * Picks what a schedule does to its device (from ScheduleOperationActivity, request 1001): turn on
 * or off, and for dimmable, two-tone and colour lights the level, warm/cool tone and colour to set.
 * It gets the schedule under KEY_WISE_SCHEDULE_DATA and starts from its operation and from the
 * levels its device holds. "Done" returns RESULT_OK with the operation (1 on, 0 off) under
 * KEY_OPERATION and the device carrying the chosen levels under KEY_WISE_MESH_DEVICE; back returns
 * nothing. Without a schedule or device the screen closes.
 */
public class ScheduleDeviceOperationActivity extends BaseActivity {

    /**
     * Operation codes: compared with the schedule's stored operation to pick the starting radio
     * button, and put in the result under KEY_OPERATION.
     */
    private static final int OPERATION_OFF = 0;
    private static final int OPERATION_ON = 1;

    /**
     * The schedule's device; its class decides which controls are built and which setters
     * returnOperation calls.
     */
    private WiSeMeshDevice mDevice;
    /**
     * Only the On button is kept because its checked state alone decides the returned operation;
     * anything not On returns off.
     */
    private RadioButton rbOn;
    /**
     * Null unless the device matches one of the four level classes; it is read only behind the
     * same class checks in returnOperation.
     */
    private SeekBar sbIntensity;
    /**
     * Null for T5 tubes and for devices without a warm/cool level.
     */
    private SeekBar sbWarmCool;
    /**
     * Latest colour, seeded from the device and overwritten by both picker callbacks, so Done
     * returns whatever colour was set last.
     */
    private int mColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WiSeScheduleData scheduleData = getIntent().getParcelableExtra(IntentConstants.KEY_WISE_SCHEDULE_DATA);
        // A missing schedule and a schedule without a device are treated alike.
        mDevice = scheduleData != null ? scheduleData.getWiSeMeshDevice() : null;
        if (mDevice == null) {
            // The return after finish matters because the rest of onCreate dereferences mDevice
            // and scheduleData; with no setResult the caller gets RESULT_CANCELED and no data.
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(Utils.getColorPrimary(this));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        content.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        // Height 0 with weight 1 gives the scroll view all the height left between the toolbar and
        // the Done button, so Done stays visible however many controls are added.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView tvDeviceName = new TextView(this);
        tvDeviceName.setText(mDevice.getDeviceName());
        tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        content.addView(tvDeviceName);

        RadioGroup rgOperation = new RadioGroup(this);
        rgOperation.setOrientation(RadioGroup.HORIZONTAL);
        rbOn = new RadioButton(this);
        // Ids are generated because RadioGroup.check works by id, and views built in code have
        // none.
        rbOn.setId(View.generateViewId());
        rbOn.setText("Turn On");
        RadioButton rbOff = new RadioButton(this);
        rbOff.setId(View.generateViewId());
        rbOff.setText("Turn Off");
        rgOperation.addView(rbOn);
        rgOperation.addView(rbOff);
        // Only a stored operation of exactly 0 preselects Off; any other value, such as 1 or 5,
        // shows On.
        rgOperation.check(scheduleData.getDeviceOperation() == OPERATION_OFF ? rbOff.getId() : rbOn.getId());
        content.addView(rgOperation);

        // The levels are shown and returned even when Off is chosen.
        addLevelControls(content);

        Button btnDone = new Button(this);
        btnDone.setText("Done");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnOperation();
            }
        });
        root.addView(btnDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Schedule Operation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow acts as back, so it also leaves without a result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Level (0-255 for T5 tubes, 0-100 for the other dimmable lights), warm/cool tone (0-255) and a
     * colour wheel, each shown only for devices that have it.
     */
    private void addLevelControls(LinearLayout content) {
        // The branches are exclusive and checked in this order, so a device matching an earlier
        // class never gets a later class's controls. For example, a two-tone bulb at intensity 40
        // and tone 200 opens with sliders at 40 of 100 and 200 of 255.
        if (mDevice instanceof WiSeMeshT5Tube) {
            sbIntensity = addSeekBar(content, "Intensity", 255, ((WiSeMeshT5Tube) mDevice).getIntensity());
        } else if (mDevice instanceof WiseMeshTwoToneBulb) {
            sbIntensity = addSeekBar(content, "Intensity", 100, ((WiseMeshTwoToneBulb) mDevice).getIntensity());
            sbWarmCool = addSeekBar(content, "Warm / Cool", 255, ((WiseMeshTwoToneBulb) mDevice).getWarmCoolIntensity());
        } else if (mDevice instanceof WiSeMeshOsramLight) {
            sbIntensity = addSeekBar(content, "Intensity", 100, ((WiSeMeshOsramLight) mDevice).getIntensity());
            sbWarmCool = addSeekBar(content, "Warm / Cool", 255, ((WiSeMeshOsramLight) mDevice).getWarmCoolIntensity());
        } else if (mDevice instanceof WiSeMeshRGBWLed) {
            sbIntensity = addSeekBar(content, "Intensity", 100, ((WiSeMeshRGBWLed) mDevice).getIntensity());
            sbWarmCool = addSeekBar(content, "Warm / Cool", 255, ((WiSeMeshRGBWLed) mDevice).getWarmCool());
        }
        // This check is separate from the chain above, so whether the colour wheel appears is
        // decided on its own, whatever level sliders were added.
        if (mDevice instanceof WiSeMeshRGB) {
            mColor = ((WiSeMeshRGB) mDevice).getColor();
            ColorPicker colorPicker = new ColorPicker(this, null);
            colorPicker.setColor(mColor);
            colorPicker.setColorChangeListener(new ColorPicker.RGBColorChangeListener() {
                @Override
                public void onRGBColorChanged(int color) {
                    mColor = color;
                }

                @Override
                public void onRGBColorSelected(int color) {
                    mColor = color;
                }
            });
            // The wheel gets a fixed height of 260 dp, converted to pixels by dp().
            content.addView(colorPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(260)));
        }
    }

    /**
     * Adds a label with 16 dp of top spacing and a slider from 0 to max at the given progress, and
     * returns the slider so returnOperation can read it. SeekBar clamps the progress into range,
     * so 300 with a max of 255 shows 255.
     */
    private SeekBar addSeekBar(LinearLayout content, String label, int max, int progress) {
        TextView tvLabel = new TextView(this);
        tvLabel.setText(label);
        tvLabel.setPadding(0, dp(16), 0, 0);
        content.addView(tvLabel);
        SeekBar seekBar = new SeekBar(this);
        // Max is set before progress because the default max is 100: setting the progress first
        // would clamp a T5 level of 200 to 100.
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        content.addView(seekBar);
        return seekBar;
    }

    private void returnOperation() {
        // Mirrors the class checks in addLevelControls exactly, so every slider read here was
        // created there. A class added to one chain must be added to the other.
        if (mDevice instanceof WiSeMeshT5Tube) {
            ((WiSeMeshT5Tube) mDevice).setIntensity(sbIntensity.getProgress());
        } else if (mDevice instanceof WiseMeshTwoToneBulb) {
            ((WiseMeshTwoToneBulb) mDevice).setIntensity(sbIntensity.getProgress());
            ((WiseMeshTwoToneBulb) mDevice).setWarmCoolIntensity(sbWarmCool.getProgress());
        } else if (mDevice instanceof WiSeMeshOsramLight) {
            ((WiSeMeshOsramLight) mDevice).setIntensity(sbIntensity.getProgress());
            ((WiSeMeshOsramLight) mDevice).setWarmCoolIntensity(sbWarmCool.getProgress());
        } else if (mDevice instanceof WiSeMeshRGBWLed) {
            ((WiSeMeshRGBWLed) mDevice).setIntensity(sbIntensity.getProgress());
            ((WiSeMeshRGBWLed) mDevice).setWarmCool(sbWarmCool.getProgress());
        }
        // For devices that are not WiSeMeshRGB, mColor stays 0 and is never used.
        if (mDevice instanceof WiSeMeshRGB) {
            ((WiSeMeshRGB) mDevice).setColor(mColor);
        }
        Intent result = new Intent();
        // The device object itself carries the chosen levels back; they are not sent as separate
        // extras.
        result.putExtra(IntentConstants.KEY_WISE_MESH_DEVICE, mDevice);
        // Returns 1 when On is checked and 0 otherwise.
        result.putExtra(IntentConstants.KEY_OPERATION, rbOn.isChecked() ? OPERATION_ON : OPERATION_OFF);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Converts dp to whole pixels for this display, truncating; for example, 16 dp at density 2.0
     * is 32 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
