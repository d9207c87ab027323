/*
 * Shows the stored scan history of one sensor. onCreate takes the SensorScanResultModel left in
 * the static SensorListViewAdapter.SENSOR_SCAN_RESULT field; if it is null, the screen shows a
 * toast and closes. Otherwise the header gets the sensor's name, UUID and last-update time, plus
 * its latest scan bytes as hex, falling back to Base64-decoded trigger data. The inner adapter
 * lists every queued result, and makeView fills in each row. getTimeStamp and getScanData are the
 * shared formatters used by both the header and the rows.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.scan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.ByteUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Sensor scan details activity
 */
public class SensorScanDetailsActivity extends BaseActivity {

    /**
     * Pattern used by getTimeStamp for the header and every row; hh is a 12-hour clock, so the a
     * (AM/PM marker) is needed to tell morning from evening.
     */
    public static final String DATE_FORMAT = "dd MMM yy hh:mm:ss a";
    Context                                        mContext;
    /**
     * onCreate replaces this with the model's own queue. The adapter reads it as a List, so
     * whatever queue is stored here must also implement List, as LinkedList does.
     */
    Queue<WiSeSensorScanResult>                    mSensorScanResultList     = new LinkedList<WiSeSensorScanResult>();
    WiSeSensorScanResult                           mScanResult;
    ListView                                       lv_sensorData;
    TextView                                       tv_lastUpdate;
    TextView                                       tv_scannedData;
    TextView                                       tv_uuid;
    ImageView                                      iv_icon;

    /**
     * Handed over through a static field rather than intent extras; null means no model was stored
     * before this screen opened.
     */
    SensorScanResultModel                            mSensorScanResultModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sensor_details);
        setUpToolBar(getString(R.string.sensor_scan));

        this.mContext = this;
        lv_sensorData = findViewById(R.id.lv_sensorScanData);
        tv_lastUpdate = findViewById(R.id.tv_lastUpdated);
        tv_scannedData = findViewById(R.id.tv_value_of_sensor);
        tv_uuid = findViewById(R.id.tv_uuid);
        iv_icon = findViewById(R.id.iv_deviceIcon);
        /*
         * Check if all the required info is present or not
         */
        mSensorScanResultModel = SensorListViewAdapter.SENSOR_SCAN_RESULT;

        if (mSensorScanResultModel != null) {
            /*
             * Initialize other parameters
             */

            mScanResult = mSensorScanResultModel.getSensorResult();
            mSensorScanResultList = mSensorScanResultModel.getSensorScanResultQueue();

            // The model's latest result and its sensor must be non-null here; the constructors of
            // SensorScanResultModel always create a latest result.
            setUpToolBar(mScanResult.getSensor().getDeviceName());

            lv_sensorData.setAdapter(new CustomSensorListAdapter());

            String  uuid        = mScanResult.getSensor().getDeviceUUID();
            tv_uuid.setText(uuid);
            tv_lastUpdate.setText("Last updated on : " + getTimeStamp(mScanResult.getTimeStamp()));
            // getScanData returns null only for null input, so this branch runs whenever the
            // latest result has scan bytes, even if there are none and the text is empty.
            if (getScanData(mScanResult.getScanData()) != null) {
                tv_scannedData.setText(getScanData(mScanResult.getScanData()));
            } else {
                if (mSensorScanResultModel.getTriggerData() != null) {
                    // Trigger data is kept as a Base64 string on the model and is decoded back to
                    // bytes before the same hex formatting is applied.
                    byte[] data = Base64Utility.decodeFromBase64(mSensorScanResultModel.getTriggerData());
                    // If decoding gives null, the text view keeps whatever the layout set.
                    if (getScanData(data) != null) {
                        tv_scannedData.setText(getScanData(data));
                    }
                } else {
                    // Only reached when the latest result has no scan bytes and the model has no
                    // trigger data.
                    tv_scannedData.setText(R.string.not_available);
                }
            }

            DisplayViews    displayViews    = new DisplayViews(mContext);
            int             type            = mScanResult.getSensor().getDeviceTypeId();
            int             status          = mScanResult.getSensor().getStatus();;
            displayViews.updateSensorIcon(iv_icon, null, type, null, status);

        } else {
            Toast.makeText(this, "Invalid Scan Data", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Caches the row's child views in the row's tag, so that a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {

        TextView        tv_time;
        TextView tv_scanRecord ;
        LinearLayout    ll_voltage;
        TextView        tv_decryptedScanRecord;
        TextView        tv_voltage;

    }

    class CustomSensorListAdapter extends BaseAdapter {

        /**
         * Field initializers run when the adapter is constructed, so they capture the inflater and
         * the list reference at that moment; a later reassignment of mSensorScanResultList is not
         * seen here.
         */
        LayoutInflater      inflater        = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List                scanResultList  = (List) mSensorScanResultList;

        @Override
        public int getCount() {
            return scanResultList.size();
        }

        @Override
        public Object getItem(int position) {
            return scanResultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids change when the queue shifts.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sensor_scan_detail_list_item, null);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_scanRecord = convertView.findViewById(R.id.tv_scanRecord);
                holder.tv_voltage = convertView.findViewById(R.id.tv_voltage);
                holder.ll_voltage = convertView.findViewById(R.id.ll_voltage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WiSeSensorScanResult mScanResult = (WiSeSensorScanResult) scanResultList.get(position);
            makeView(holder, mScanResult);
            return convertView;
        }
    }

    /**
     * Builds one row. The text starts as hex of every byte, each pair preceded by a space. Bytes
     * {0x1C, 0x05} give " 1C 05". A battery packet replaces that text and shows the voltage. If
     * there are no scan bytes, the row shows "Not available" and the voltage line stays hidden.
     */
    private void makeView (ViewHolder holder, WiSeSensorScanResult mScanResult) {

        String record = "";

        if (mScanResult.getScanData() != null) {

            byte[] scanRecord = mScanResult.getScanData();

            for (int i = 0; i < scanRecord.length; i++) {
                record = record + " " + (String.format("%02X", scanRecord[i] & 0xff));
            }

            // Hidden first because rows are recycled; only a battery packet turns it back on.
            holder.ll_voltage.setVisibility(View.GONE);
            byte[] decryptedData = mScanResult.getScanData();
            if (decryptedData != null) {
                // Battery packet: voltage in millivolts at bytes 6 and 7
                if (decryptedData != null && decryptedData.length > 7 && decryptedData[0] == 0x1C) {
                    byte[] v = {decryptedData[6], decryptedData[7]};
                    long datavoltage = ByteUtility.bytesToLong(v);
                    Double  voltage = 0.0;
                    voltage = datavoltage / 1000.0;
                    holder.ll_voltage.setVisibility(View.VISIBLE);
                    holder.tv_voltage.setText(voltage + "V");
                    record = "Battery Packet";
                }
            } else {
                record = "Decryption Failed !!!";
            }
        } else {
            record = "Not available";
            holder.ll_voltage.setVisibility(View.GONE);
            holder.tv_voltage.setText("Not available");
        }

        // Shown in DATE_FORMAT, whichever branch above ran.
        holder.tv_time.setText(getTimeStamp(mScanResult.getTimeStamp()));
        holder.tv_scanRecord.setText(record);
    }


    /**
     * Treats the value as epoch milliseconds and formats it in the device's default time zone and
     * locale. A new formatter is made per call, so calls share no formatter state.
     */
    private String getTimeStamp(long timeStamp) {

        SimpleDateFormat    formatter   = new SimpleDateFormat(DATE_FORMAT);
        Calendar            calendar    = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return formatter.format(calendar.getTime());
    }

    /**
     * Returns null only for a null array; an empty array gives "". Each byte is masked with 0xff
     * so that negative bytes print as two digits, giving " 0A FF" for {0x0A, (byte) 0xFF}.
     */
    private String getScanData (byte[] scanData) {

        String  record  = null;
        if (scanData != null) {
            record = "";
            for (int i = 0; i < scanData.length; i++) {
                record = record + " " + (String.format("%02X", scanData[i] & 0xff));
            }
            return record;
        } else {
            return record;
        }
    }
}
