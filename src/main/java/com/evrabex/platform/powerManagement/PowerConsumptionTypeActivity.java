/*
 * Builds the screen in code: a toolbar, a bar/line radio pair and a list of period types, with the
 * list filling the remaining height. Tapping a list row passes the matching ConsumptionTypes to
 * showConsumption. That method works out the start and end dates from the current time and opens
 * PowerConsumptionActivity. It passes the id, name, type value, both dates and the chosen chart as
 * extras. The device name read in onCreate is reused for the toolbar title and for that hand-off.
 */
package com.evrabex.platform.powerManagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.Utils;

import java.util.Calendar;

/**
 * First step of a device's power consumption (device menu "Power consumption", with the device's
 * "deviceLongId"): the user picks the chart (bar or line) and the period type. Daily shows today,
 * weekly the last seven days up to today, monthly this month up to today; PowerConsumptionActivity
 * then shows it and lets the user choose other dates. Without a stored device the screen closes.
 */
public class PowerConsumptionTypeActivity extends BaseActivity {

    /**
     * TYPE_TITLES and TYPES are parallel arrays: the clicked row's position indexes both, so they
     * must keep the same order and length.
     */
    private static final String[] TYPE_TITLES = {"Daily", "Weekly", "Monthly"};
    private static final ConsumptionTypes[] TYPES = {ConsumptionTypes.DAILY, ConsumptionTypes.WEEKLY,
            ConsumptionTypes.MONTHLY};

    private long deviceLongId;
    private String deviceName;
    private RadioButton rbBarChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the value used when the extra is absent.
        deviceLongId = getIntent().getLongExtra("deviceLongId", -1);
        WiSeDevice device = new WiSeDeviceDbManager(this).getDevice(deviceLongId);
        // The mesh device is checked too, because the name shown and passed on comes from it.
        if (device == null || device.getMeshDevice() == null) {
            finish();
            return;
        }
        deviceName = device.getMeshDevice().getDeviceName();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(Utils.getColorPrimary(this));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        RadioGroup rgChart = new RadioGroup(this);
        rgChart.setOrientation(RadioGroup.HORIZONTAL);
        rbBarChart = new RadioButton(this);
        // Generated ids let the RadioGroup's check() find the buttons and keep only one of them
        // selected.
        rbBarChart.setId(View.generateViewId());
        rbBarChart.setText("Bar chart");
        RadioButton rbLineChart = new RadioButton(this);
        rbLineChart.setId(View.generateViewId());
        rbLineChart.setText("Line chart");
        rgChart.addView(rbBarChart);
        rgChart.addView(rbLineChart);
        // The bar chart is the default; showConsumption reads only rbBarChart, so anything not bar
        // is sent as line.
        rgChart.check(rbBarChart.getId());
        root.addView(rgChart);

        ListView lvTypes = new ListView(this);
        lvTypes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TYPE_TITLES));
        lvTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showConsumption(TYPES[position]);
            }
        });
        // A height of 0 with weight 1 makes the list take whatever space the toolbar and radio
        // group leave.
        root.addView(lvTypes, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
        // getSupportActionBar returns this toolbar only after setSupportActionBar, so the title
        // and up button must be set afterwards.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(deviceName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showConsumption(ConsumptionTypes type) {
        Calendar end = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        if (type == ConsumptionTypes.WEEKLY) {
            // Seven days including today: on the 10th the start is the 4th. Calendar.add rolls
            // across months, so 3 March gives 25 February in a non-leap year.
            start.add(Calendar.DAY_OF_MONTH, -6);
        } else if (type == ConsumptionTypes.MONTHLY) {
            // Only the day changes, so on the 17th the start is the 1st of the same month and
            // year.
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(this, PowerConsumptionActivity.class);
        intent.putExtra("DeviceId", String.valueOf(deviceLongId));
        intent.putExtra("DeviceName", deviceName);
        intent.putExtra("consumptionType", type.getValue());
        intent.putExtra("start", toDateText(start));
        intent.putExtra("end", toDateText(end));
        // The chart is sent as the enum constant's name.
        intent.putExtra("selectedChart", rbBarChart.isChecked()
                ? ChartGenerator.WiseChartType.BAR_CHART.name() : ChartGenerator.WiseChartType.LINE_CHART.name());
        startActivity(intent);
    }

    /**
     * @return the date as "yyyy-M-d", the form PowerConsumptionActivity and DateValidations read
     */
    private static String toDateText(Calendar calendar) {
        // Calendar.MONTH counts from 0, hence the +1. No zero padding is added, so 5 January
        // becomes year-1-5.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
