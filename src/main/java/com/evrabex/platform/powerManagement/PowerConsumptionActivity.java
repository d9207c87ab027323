/*
 * Shows a device's power usage for a daily, weekly or monthly period as a bar or line chart.
 * onCreate reads the device, period code, dates and chart type from the intent extras and requests
 * data right away. The options menu then offers a single-day date picker for daily reports, or a
 * start/end dialog for the other periods, and each valid choice sends a new request.
 * getPowerConsumptionData posts to the usage endpoint. Its callback fills xAxisValue and
 * consumptionValue and draws the chosen chart into ll_graph, or shows a nothing-to-show view on
 * empty data or failure. isShowing stops repeated touch events from opening a second date picker.
 */
package com.evrabex.platform.powerManagement;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WebServiceUrl;
import com.evrabex.platform.utility.WiSeSharePreferences;

import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PowerConsumptionActivity extends BaseActivity implements View.OnTouchListener {

    String TAG = "PowerConsumptionActivity";
    String deviceId;
    String deviceName;
    String selectedStart;
    String selectedend;
    String startDate;
    String endDate;
    /**
     * Filled by the usage callback from each row's time, index-aligned with consumptionValue; both
     * chart methods read the pair.
     */
    ArrayList<String> xAxisValue;
    float[] consumptionValue;
    TextView tv_nothingToShow;
    LinearLayout ll_graph;
    EditText et_startDate;
    EditText et_endDate;
    DatePickerDialog datePickerDialog;
    /**
     * Period code from ConsumptionTypes. It is sent as the request value and decides which date UI
     * the menu opens.
     */
    int request;
    /**
     * isCurrentDay makes a daily request end at the current time instead of 23:59:59. isValidDate
     * sets isEmptyStart and isEmptyEnd so the reopened dialog knows which field to flag.
     */
    boolean isCurrentDay, isEmptyStart, isEmptyEnd;
    String selectedChart;
    /**
     * True while a picker built here is open, so onTouch does not open another one on top of it.
     */
    Boolean isShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_consumption);
        ll_graph = findViewById(R.id.ll_graph);
        // Period code, dates and chart type all come from the screen that launched this one.
        Bundle value = getIntent().getExtras();
        deviceId = value.getString("DeviceId");
        deviceName = value.getString("DeviceName");
        request = value.getInt("consumptionType");
        startDate = value.getString("start");
        endDate = value.getString("end");
        selectedChart = value.getString("selectedChart");
        // isCurrentDay is still false on this first call, so even a daily request for today runs
        // to 23:59:59.
        getPowerConsumptionData(deviceId, request, startDate, endDate, selectedChart);
        setUpToolBar(deviceName);
        Toolbar toolbar = getToolBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sensor orientation lets the chart turn with the device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.power_consumption_menu, menu);
        // For daily reports the menu item keeps the title from the menu resource.
        if (request == ConsumptionTypes.WEEKLY.getValue()) {
            menu.findItem(R.id.selectDate).setTitle("Select Week");
        } else if (request == ConsumptionTypes.MONTHLY.getValue()) {
            menu.findItem(R.id.selectDate).setTitle("Select Month");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        if (item.getItemId() == R.id.selectDate) {
            // Daily reports pick a single date; weekly and monthly go through the start/end
            // dialog.
            if (request == ConsumptionTypes.DAILY.getValue()) {
                DatePickerDialog datePickerDialog = getDatePickerDialog();
                datePickerDialog.show();
            } else {
                showAlertDialog();
            }
            value = true;
        } else {
            value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    private void showBarChart() {
        ll_graph.removeAllViews();
        ChartGenerator chart = new ChartGenerator(xAxisValue, consumptionValue, this);
        // Clears any earlier chart or placeholder first, so the graph area holds only one view.
        View view = chart.getChart(ChartGenerator.WiseChartType.BAR_CHART, "Power Consumption in Kwh", getResources().getColor(R.color.color_primary_dark));
        if (view != null) {
            ll_graph.addView(view);
        }
    }

    private void showLineChart() {
        ll_graph.removeAllViews();
        ChartGenerator chart = new ChartGenerator(xAxisValue, consumptionValue, this);
        // Must be set before getChart, because the builder reads borderWidth while styling the
        // chart.
        chart.borderWidth = 20f;
        View view = chart.getChart(ChartGenerator.WiseChartType.LINE_CHART, "Power Consumption in Kwh", getResources().getColor(R.color.color_primary_dark));
        if (view != null) {
            ll_graph.addView(view);
        }
    }

    /**
     * Builds the headers and JSON body for the usage endpoint and posts them; the callback
     * replaces the graph area with the result. Any exception while building the request is
     * swallowed, so nothing is shown in that case.
     */
    private void getPowerConsumptionData(String deviceId, int request, String start, String end, final String selectedChart) {
        try {
            if (MyNetworkUtility.checkInternetConnection(this)) {
                String uri = WebServiceUrl.getBaseUrl(getApplicationContext()) + "wideusage";
                String token = new WiSeSharePreferences(getApplicationContext()).getStringPrefValue("web_token");
                Calendar cal = Calendar.getInstance();
                // The fields are not zero-padded, so 9:05:03 becomes "9:5:3".
                String currentTime = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
                // Overwrites the startDate and endDate fields, so after a call they hold the
                // time-suffixed strings that were sent.
                startDate = start + " 00:00:00";
                // Only a daily request for today ends at the current time; every other request
                // runs to the end of its end date.
                if (request == ConsumptionTypes.DAILY.getValue() && isCurrentDay) {
                    endDate = end + " " + currentTime;
                } else {
                    endDate = end + " " + "23:59:59";
                }
                // The headers are gathered as JSON and then copied key by key into the string map
                // the request object accepts.
                JSONObject jsonHeader = new JSONObject();
                jsonHeader.put("accept", "application/json");
                jsonHeader.put("content-type", "application/json");
                jsonHeader.put("token", token);
                JSONObject entity = new JSONObject();
                entity.put("request", request);
                entity.put("device_id", deviceId);
                entity.put("start", startDate);
                entity.put("end", endDate);
                WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
                networkRequest.setUrl(uri);
                networkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
                HashMap<String, String> header = new HashMap<>();
                for (Iterator<String> keys = jsonHeader.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    header.put(key, jsonHeader.getString(key));
                }
                networkRequest.setHeaderMap(header);
                networkRequest.setEntity(entity.toString());
                networkRequest.setCloudAPICallback(new CloudAPICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Data: one {time, usage} row per hour or day of the period
                        JSONArray rows = jsonObject.optJSONObject("Response").optJSONArray("Data");
                        // A missing or empty Data array shows the placeholder instead of a chart.
                        if (rows == null || rows.length() == 0) {
                            showEmptyMsg();
                            return;
                        }
                        xAxisValue = new ArrayList<>();
                        consumptionValue = new float[rows.length()];
                        for (int i = 0; i < rows.length(); i++) {
                            xAxisValue.add(rows.optJSONObject(i).optString("time"));
                            // optDouble gives NaN when usage is missing or not numeric, and the
                            // cast keeps it as a float NaN.
                            consumptionValue[i] = (float) rows.optJSONObject(i).optDouble("usage");
                        }
                        // Only the exact name "LINE_CHART" selects the line chart; any other
                        // value, including null, falls back to bars.
                        if (ChartGenerator.WiseChartType.LINE_CHART.name().equals(selectedChart)) {
                            showLineChart();
                        } else {
                            showBarChart();
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // On failure any earlier chart is replaced by the placeholder.
                        showEmptyMsg();
                    }
                });
                new WiseConnectHttpMethod(networkRequest).execute();
            } else {
                // Without a connection no request is sent and the current graph stays.
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Single-day picker. Its OK button builds a year-month-day string from the picker, validates
     * it as both the start and the end, and requests that day. An invalid date opens a fresh
     * picker instead.
     */
    private DatePickerDialog getDatePickerDialog() {
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Resets the touch guard once a date has been set.
                isShowing = false;
            }
        };
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, date,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePickerDialog.getDatePicker().getYear();
                int month = datePickerDialog.getDatePicker().getMonth();
                int day = datePickerDialog.getDatePicker().getDayOfMonth();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The picker's month is 0-based, so month + 1 is written; picker month 2
                    // becomes "3" in the string DateValidations parses.
                    String date = year + "-" + (month + 1) + "-" + day;
                    DateValidations dateValidations = new DateValidations(date, date, PowerConsumptionActivity.this);
                    if (dateValidations.isValidDay()) {
                        // Stored before the request so getPowerConsumptionData ends today's range
                        // at the current time.
                        isCurrentDay = dateValidations.isCurrentDay();
                        getPowerConsumptionData(deviceId, request, date, date, selectedChart);
                    } else {
                        getDatePickerDialog().show();
                    }
                }
            }
        });
        isShowing = true;
        return datePickerDialog;
    }

    /**
     * Picker for the start/end dialog fields. It writes the chosen date into textView as
     * year-month-day, the same shape DateValidations parses.
     */
    private DatePickerDialog getDatePickerDialog(final TextView textView) {
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                textView.setText(date);
                isShowing = false;
            }
        };
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, date,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The Cancel button and the dialog's cancel path below both clear the guard, so the field
        // can open a picker again.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    isShowing = false;
                }
            }
        });
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowing = false;
            }
        });
        // Cleared by onDateSet, by the cancel button, or when the dialog is cancelled.
        isShowing = true;
        return datePickerDialog;
    }

    /**
     * Each call inflates a new layout and rebinds et_startDate and et_endDate to its fields, so
     * those fields always refer to the most recently shown dialog.
     */
    private void showAlertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.powerconsumption_custom_date, null);
        alertDialog.setTitle("Set Your Start And End Date");
        alertDialog.setView(dialogView);
        et_startDate = dialogView.findViewById(R.id.et_startDate);
        // Touching either field opens a picker through onTouch rather than taking typed input.
        et_startDate.setOnTouchListener(this);
        et_endDate = dialogView.findViewById(R.id.et_endDate);
        et_endDate.setOnTouchListener(this);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saved before validation so a reopened dialog can restore the field that was
                // filled in.
                selectedStart = et_startDate.getText().toString();
                selectedend = et_endDate.getText().toString();
                if (isValidDate()) {
                    String startDate = et_startDate.getText().toString();
                    String endDate = et_endDate.getText().toString();
                    DateValidations dateValidations = new DateValidations(startDate, endDate, PowerConsumptionActivity.this);
                    // Weekly and monthly ranges both go through isValidWeek here.
                    if (dateValidations.isValidWeek()) {
                        getPowerConsumptionData(deviceId, request, startDate, endDate, selectedChart);
                        dialog.cancel();
                    }
                } else {
                    // Reopen the dialog, keeping the filled field and flagging the empty one
                    showAlertDialog();
                    // These calls reach the new dialog's fields because showAlertDialog has just
                    // rebound et_startDate and et_endDate.
                    if (isEmptyStart) {
                        et_startDate.setError("Enter Start Date");
                    } else {
                        et_startDate.setText(selectedStart);
                    }
                    if (isEmptyEnd) {
                        et_endDate.setError("Enter End Date");
                    } else {
                        et_endDate.setText(selectedend);
                    }
                }
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * The start field is tested first. When both are empty only isEmptyStart is set, so the
     * reopened dialog flags the start field and copies back the empty end text.
     */
    private boolean isValidDate() {
        boolean isValid = true;
        if (TextUtils.isEmpty(et_startDate.getText())) {
            isValid = false;
            isEmptyStart = true;
            isEmptyEnd = false;
        } else if (TextUtils.isEmpty(et_endDate.getText())) {
            isValid = false;
            isEmptyEnd = true;
            isEmptyStart = false;
        }
        return isValid;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_startDate) {
            if (!isShowing) {
                DatePickerDialog datePickerDialog = getDatePickerDialog(et_startDate);
                datePickerDialog.show();
            }
        }
        if (v.getId() == R.id.et_endDate) {
            if (!isShowing) {
                // For daily reports the end field copies the start field instead of opening its
                // own picker.
                if (request != ConsumptionTypes.DAILY.getValue()) {
                    DatePickerDialog datePickerDialog = getDatePickerDialog(et_endDate);
                    datePickerDialog.show();
                } else {
                    et_endDate.setText(et_startDate.getText().toString());
                }
            }
        }
        return false;
    }

    /**
     * Replaces any chart with the nothing-to-show layout.
     */
    private void showEmptyMsg() {
        ll_graph.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.layout_nothing_to_show, null);
        tv_nothingToShow = view.findViewById(R.id.tv_nothingToShow);
        ll_graph.addView(view);
    }
}
