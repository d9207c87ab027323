/*
 * Binds a list of sensor scan results to rows of an Android list, with one row for each entry in
 * the list given to the constructor. For each row, getView reuses or inflates a layout.
 * makeViewForSensor then picks which value views are visible, based on the decoded trigger payload
 * and the device type. updateSensorData fills in the icon, text, battery voltage and particle
 * readings. A 20-byte trigger payload is treated as its own kind of row throughout. Tapping a row
 * stores its entry in the shared static SENSOR_SCAN_RESULT and may start the details screen.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.scan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;
import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SensorListViewAdapter extends BaseAdapter {
    /**
     * This is the same list object passed to the constructor, and getCount and getItem read it on
     * every call.
     */
    ArrayList<SensorScanResultModel> mSensorScanResultList;
    Context mContext;
    LayoutInflater inflater;
    private static final String TAG = "SensorListViewAdapterWorking";

    public SensorListViewAdapter(Context context, ArrayList<SensorScanResultModel> network_list) {
        mContext = context;
        mSensorScanResultList = network_list;
        // The inflater is obtained once from the context and reused for every newly inflated row.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mSensorScanResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSensorScanResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an entry's id changes when it moves in the list.
        return position;
    }

    /**
     * Shared by all adapter instances; it is set on each row tap and overwritten by the next one.
     */
    public static SensorScanResultModel SENSOR_SCAN_RESULT;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // This fresh holder is kept only when a new row is inflated; a recycled row replaces it
        // with the holder stored in its view tag.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            // inflate the layout
            convertView = inflater.inflate(R.layout.sensor_scan_list, null);
            holder = setUpViews(convertView, holder);
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row keeps the visibility and text of the entry it showed before, so both
        // steps reset it for this entry, visibility first.
        makeViewForSensor(holder, mSensorScanResultList.get(position));
        updateSensorData(holder, mSensorScanResultList.get(position));

        // A new listener replaces the old one on every bind, so the captured position matches the
        // entry currently shown.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SENSOR_SCAN_RESULT = mSensorScanResultList.get(position);
                if(SENSOR_SCAN_RESULT.getTriggerData() != null) {
                    byte[] triggerData = Base64Utility.decodeFromBase64(SENSOR_SCAN_RESULT.getTriggerData());
                    // The details screen opens only for payloads that are not 20 bytes long;
                    // tapping a row with no trigger data still updates SENSOR_SCAN_RESULT but
                    // opens nothing.
                    if(triggerData.length != 20) {
                        Intent intent = new Intent(mContext, SensorScanDetailsActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Fills a bound row from one entry and does nothing for a null entry. The trigger data is
     * decoded again here, and it drives the battery text, the row kind and the particle values.
     */
    private void updateSensorData(ViewHolder holder, SensorScanResultModel sensorScanResultModel) {
        if (sensorScanResultModel != null) {
            DisplayViews displayViews = new DisplayViews(mContext);
            displayViews.updateSensorIcon(holder.iv_icon, sensorScanResultModel.getSensorResult().getScanData(), sensorScanResultModel.getType(), sensorScanResultModel.getDeviceLongId(), sensorScanResultModel.getStatus());
            int type = sensorScanResultModel.getType();
            if (sensorScanResultModel.getUpdatedVia() != null) {
                holder.tv_updatedFrom.setText("Last updated from : " + sensorScanResultModel.getUpdatedVia());
            } else {
                holder.tv_updatedFrom.setText("Last updated from : Not available");
            }

            byte[] data = Base64Utility.decodeFromBase64(sensorScanResultModel.getTriggerData());


            // Cleared first so a recycled row does not keep a voltage from its earlier entry when
            // this payload has none.
            holder.tv_batteryStatus.setText("");
            if (data != null) {
                // Only payloads longer than 7 bytes whose first byte is 0x1c carry a voltage, read
                // from bytes 6-7 in thousandths of a volt: a raw 3300 gives 3300 / 1000 = 3.3 and
                // shows "3.3V".
                if (data.length > 7 && data[0] == 0x1c) {
                    byte[] voltage = new byte[]{data[6], data[7]};
                    long datavoltage = ByteUtility.bytesToLong(voltage);
                    Double voltageValue = 0.0;
                    voltageValue = (Double) ((double) datavoltage / 1000);
                    holder.tv_batteryStatus.setText(voltageValue + "V");
                }
            }


            WiSeSensorScanResult result = sensorScanResultModel.getSensorResult();

            // A 20-byte payload labels the row with a fixed name, blanks the UUID, and shows the
            // raw scan bytes in hex along with the timestamp.
            if (result != null && data != null && data.length == 20) {
                holder.tv_deviceName.setText("Baby Thermometer");
                holder.tv_uuid.setText("");
                holder.tv_sensorValue.setText(getScanData(sensorScanResultModel.getSensorResult().getScanData()));
                String time = getDateFromLong(result.getTimeStamp());
                holder.tv_lastUpdated.setText(time);
            } else if (result != null) {
                WiSeMeshDevice sensor = result.getSensor();
                if (sensor != null) {
                    holder.tv_deviceName.setText(sensor.getDeviceName());

                    String uuid = sensor.getDeviceUUID();
                    // Keeps only the last 10 characters of the UUID.
                    holder.tv_uuid.setText(uuid.substring(uuid.length() - 10, uuid.length()));

                    holder.tv_lastUpdated.setText("Last updated on : Not available");

                    if (result.getScanData() != null) {
                        if (data != null) {
                            holder.tv_lastUpdated.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                            String time = getDateFromLong(result.getTimeStamp());
                            holder.tv_lastUpdated.setText(time);

                            if (WiSeDeviceType.isParticleSensor(type)) {


                                // Reads bytes 4 to 7, so the payload must hold at least 8 bytes.
                                if (data.length < 8) return;
                                // Bytes 6-7 are PM10 and bytes 4-5 are PM2.5, both in tenths: 253
                                // shows as 25.3.
                                byte[] pm10 = new byte[2];
                                pm10[0] = data[6];
                                pm10[1] = data[7];
                                long pm10Value = ByteUtility.bytesToLong(pm10);

                                byte[] pm25 = new byte[2];
                                pm25[0] = data[4];
                                pm25[1] = data[5];
                                long pm25Value = ByteUtility.bytesToLong(pm25);

                                // Dividing by 10f keeps the tenths for the labels (253 / 10f =
                                // 25.3), while the bars get the truncated int 25.
                                float pm10Set = pm10Value / 10f;
                                float pm25Set = pm25Value / 10f;

                                setProgress(holder.pb_10, (int)pm10Set);
                                setProgress(holder.pb_25, (int)pm25Set);

                                holder.tv_10.setText("PM 10  : "+pm10Set);
                                holder.tv_25.setText("PM 2.5  : "+pm25Set);

                            } else {
                                // Sensors other than particle sensors show every scan byte as hex
                                // in one text view.
                                holder.tv_sensorValue.setText(getScanData(result.getScanData()));
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Decides which value area a row shows. A 20-byte payload or a null decode shows neither,
     * particle-sensor types show the bars, and everything else shows the hex value text. It
     * returns the same holder it was given.
     */
    private ViewHolder makeViewForSensor(ViewHolder holder, SensorScanResultModel sensorScanResultModel) {
        byte[] data = Base64Utility.decodeFromBase64(sensorScanResultModel.getTriggerData());
        int type = sensorScanResultModel.getType();

        if (data != null && data.length == 20) {
            holder.ll_particleSensorView.setVisibility(View.GONE);
            holder.tv_sensorValue.setVisibility(View.GONE);
        } else {
            if (data != null) {
                if (WiSeDeviceType.isParticleSensor(type)) {
                    holder.ll_particleSensorView.setVisibility(View.VISIBLE);
                    holder.tv_sensorValue.setVisibility(View.GONE);
                } else {
                    holder.ll_particleSensorView.setVisibility(View.GONE);
                    holder.tv_sensorValue.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ll_particleSensorView.setVisibility(View.GONE);
                holder.tv_sensorValue.setVisibility(View.GONE);
            }
        }
        return holder;
    }

    /**
     * ProgressBar takes whole numbers, so callers truncate readings before passing them in.
     */
    public void setProgress(ProgressBar pb,int progress) {
        pb.setProgress(progress);
    }

    /**
     * Looks up each child view once per inflated row and stores it in the holder; findViewById
     * gives null for an id missing from the row layout.
     */
    private ViewHolder setUpViews(View v, ViewHolder holder) {

        holder.rl_item = v.findViewById(R.id.rl_child);

        holder.iv_icon = v.findViewById(R.id.iv_deviceIcon);

        holder.ll_particleSensorView = v.findViewById(R.id.ll_particle_sensor_view);


        holder.ll_lastUpdatedFrom = v.findViewById(R.id.ll_updatedFrom);


        holder.pb_10 = v.findViewById(R.id.pb_10);

        holder.pb_25 = v.findViewById(R.id.pb_25);


        holder.tv_sensorValue = v.findViewById(R.id.tv_value_of_sensor);

        holder.tv_batteryStatus = v.findViewById(R.id.tv_battery);

        holder.tv_lastUpdated = v.findViewById(R.id.tv_lastUpdated);

        holder.tv_deviceName = v.findViewById(R.id.tv_deviceName);

        holder.tv_uuid = v.findViewById(R.id.tv_uuid);

        holder.tv_10 = v.findViewById(R.id.tv_10);

        holder.tv_25 = v.findViewById(R.id.tv_25);

        holder.tv_updatedFrom = v.findViewById(R.id.tv_lastUpdatedFrom);


        return holder;
    }

    /**
     * Caches a row's child views so that binding does not search the view tree again.
     */
    class ViewHolder {

        RelativeLayout rl_item;

        ImageView iv_icon;

        ProgressBar pb_10;

        ProgressBar pb_25;

        LinearLayout ll_particleSensorView;

        TextView tv_sensorValue;

        TextView tv_lastUpdated;

        TextView tv_deviceName;

        TextView tv_uuid;

        TextView tv_10;

        TextView tv_25;

        TextView tv_batteryStatus;

        TextView tv_updatedFrom;

        LinearLayout ll_lastUpdatedFrom;
    }


    /**
     * Builds a hex string with a leading space before each byte's two upper-case digits, so {0x0A,
     * -1} gives " 0A FF". Masking with 0xFF maps a negative byte into 0..255, and null input gives
     * "".
     */
    private String getScanData(byte[] scanData) {
        String typeData = "";
        if (scanData != null) {
            for (byte data : scanData) {
                typeData += " " + String.format("%02X", 0xFF & data);
            }
        }
        return typeData;
    }

    /**
     * Formats epoch milliseconds on a 12-hour clock with an AM/PM marker after the "Last updated
     * on : " prefix. If formatting throws, "Not available" is appended to the prefix instead.
     */
    private String getDateFromLong(long timeStamp) {

        String time = "Last updated on : ";

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStamp);
            SimpleDateFormat sdf = new SimpleDateFormat("dd,MMM yyyy hh:mm:ss a");
            time += sdf.format(calendar.getTime());
        } catch (Exception e) {
            time = time + "Not available";
        }
        return time;
    }
}
