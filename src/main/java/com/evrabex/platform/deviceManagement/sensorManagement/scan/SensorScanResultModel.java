/*
 * Keeps the last ten scan results of one sensor in first-in, first-out order, along with the
 * latest accepted result. It also carries metadata fields that callers set and read: updated-via,
 * device long id, trigger data, status and type. add is the only method that changes the queue. It
 * drops results whose timestamp matches the latest one to the second, and evicts the oldest entry
 * when ten are already held. Both constructors start with a new WiSeSensorScanResult as the
 * latest, which is what the first add compares against.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.scan;

import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

public class SensorScanResultModel {

    /**
     * Held to at most ten entries by add; the details screen reads this same object through
     * getSensorScanResultQueue.
     */
    private Queue<WiSeSensorScanResult> sensorScanResultQueue;
    private WiSeSensorScanResult        scanResult;
    private String                      updatedVia;
    private String                      deviceLongId;
    private String                      triggerData;
    private int                         status;
    private int                         type;

    public SensorScanResultModel() {

        sensorScanResultQueue   = new LinkedList<WiSeSensorScanResult>();
        scanResult              = new WiSeSensorScanResult();
    }

    /**
     * Uses the given queue object itself, so entries already in it count toward the limit of ten.
     */
    public SensorScanResultModel(Queue<WiSeSensorScanResult> sensorScanResultQueue) {
        this.sensorScanResultQueue = sensorScanResultQueue;
        this.scanResult = new WiSeSensorScanResult();
    }


    public String getUpdatedVia() {
        return updatedVia;
    }

    public void setUpdatedVia(String updatedVia) {
        this.updatedVia = updatedVia;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A result whose timestamp formats to the same second as the latest is ignored. For example,
     * 10:00:05.200 and 10:00:05.900 match, so the second is dropped, while 10:00:06.000 is kept.
     * An accepted result becomes the new latest.
     */
    public void add(WiSeSensorScanResult scanResult) {

        if (!isSameDate(scanResult.getTimeStamp(), this.scanResult.getTimeStamp())) {

            // A latest timestamp of -1 marks a placeholder; the head of the queue is removed
            // before the new result goes in. poll returns null rather than throwing when the queue
            // is empty.
            if (this.scanResult.getTimeStamp() == -1) {
                sensorScanResultQueue.poll();
            }

            if (sensorScanResultQueue.size() < 10) {
                sensorScanResultQueue.add(scanResult);
                this.scanResult = scanResult;
            } else {
                // With ten entries held, the oldest is removed first, so the size stays at ten
                // after the add.
                sensorScanResultQueue.remove();
                sensorScanResultQueue.add(scanResult);
                this.scanResult = scanResult;
            }
        }
    }

    public void replace (int position, WiSeSensorScanResult scanResult) {

    }

    /**
     * Compares at one-second resolution: both values are formatted with date, year and seconds, so
     * milliseconds are dropped. Both use the default time zone. equalsIgnoreCase keeps AM/am
     * spelling from mattering.
     */
    private boolean isSameDate(long timeStamp1, long timeStamp2) {

        /*
         * Declaration of the date format
         */
        Calendar            calendar    = Calendar.getInstance();
        SimpleDateFormat    formatter   = new SimpleDateFormat("dd,MMM yyyy hh:mm:ss a");

        calendar.setTimeInMillis(timeStamp1);
        String date1 = formatter.format(calendar.getTime());

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp2);
        String date2 = formatter.format(calendar.getTime());

        return date1.equalsIgnoreCase(date2);
    }

    public String getTriggerData() {
        return triggerData;
    }

    public void setTriggerData(String triggerData) {
        this.triggerData = triggerData;
    }


    public String getDeviceLongId() {
        return deviceLongId;
    }

    public void setDeviceLongId(String deviceLongId) {
        this.deviceLongId = deviceLongId;
    }

    /**
     * Returns the field itself, so the caller sees later adds and evictions.
     */
    public Queue<WiSeSensorScanResult> getSensorScanResultQueue() {
        return sensorScanResultQueue;
    }

    public WiSeSensorScanResult getSensorResult() {
        return this.scanResult;
    }
}
