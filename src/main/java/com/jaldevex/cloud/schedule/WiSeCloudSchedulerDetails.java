/*
 * Carries one schedule as plain properties with no logic of its own. Each setter stores its
 * argument unchanged and without checks, and each getter returns the field as last stored. Numeric
 * fields start at 0 and the name and rgb strings start at null until they are set. Because the
 * class extends WiSeCloudBaseModel, whatever that base class holds comes along with each instance.
 */
package com.jaldevex.cloud.schedule;

import com.jaldevex.cloud.model.WiSeCloudBaseModel;

/**
 * One schedule of wise-scheduler: when it runs (start and end time, days, recurrence), what it
 * does (operation, colour, intensity, cool) and its ids and state, with the row's status.
 */
public class WiSeCloudSchedulerDetails extends WiSeCloudBaseModel {

    /**
     * The row id is a long, while schedulerId and schedulerMeshId are ints, so moving a value from
     * the first kind to the second needs a cast that can truncate it.
     */
    private long id;
    private int iconId;
    private int category;
    private int schedulerId;
    private int schedulerMeshId;
    private String schedulerName;
    /**
     * Start and end times are longs with no unit or order check, so a setter accepts an end time
     * that falls before the start time.
     */
    private long startTime;
    private long endTime;
    /**
     * days, operationId and recurrence are stored as raw ints, and nothing in this class limits
     * their range.
     */
    private int days;
    private int operationId;
    private int recurrence;
    /**
     * The colour is kept as a String and stays null until set, apart from the int intensity and
     * cool values.
     */
    private String rgb;
    private int intensity;
    private int cool;
    /**
     * schedulerStatus and isPending are ints rather than booleans, so any number the caller stores
     * is returned as it is.
     */
    private int schedulerStatus;
    private int organizationId;
    /**
     * tempId is its own int beside the cloud ids, so setting it never changes id or schedulerId.
     */
    private int tempId;
    private int isPending;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIconId() {
        return iconId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getSchedulerId() {
        return schedulerId;
    }

    public void setSchedulerId(int schedulerId) {
        this.schedulerId = schedulerId;
    }

    public int getSchedulerMeshId() {
        return schedulerMeshId;
    }

    public void setSchedulerMeshId(int schedulerMeshId) {
        this.schedulerMeshId = schedulerMeshId;
    }

    public String getSchedulerName() {
        return schedulerName;
    }

    public void setSchedulerName(String schedulerName) {
        this.schedulerName = schedulerName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public int getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(int recurrence) {
        this.recurrence = recurrence;
    }

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getCool() {
        return cool;
    }

    public void setCool(int cool) {
        this.cool = cool;
    }

    public int getSchedulerStatus() {
        return schedulerStatus;
    }

    public void setSchedulerStatus(int schedulerStatus) {
        this.schedulerStatus = schedulerStatus;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public int getTempId() {
        return tempId;
    }

    public void setTempId(int tempId) {
        this.tempId = tempId;
    }

    public int getIsPending() {
        return isPending;
    }

    public void setIsPending(int isPending) {
        this.isPending = isPending;
    }
}
