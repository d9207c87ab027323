package com.evrabex.wiseconnect.devices;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;

/**
 * Data needed to perform the operation
 */
public class WiSeOperationData {

    /**
     * These are the values meant for setSensorAssociatingType. Association defaults to a device.
     */
    public static final int SENSOR_ASSOCIATION_TO_DEVICE =0;
    public static final int SENSOR_ASSOCIATION_TO_GROUP =1;
    public static final int SENSOR_ASSOCIATION_TO_SCENE =2;



    int sensorAssociatingType =SENSOR_ASSOCIATION_TO_DEVICE;

    /**
     * Defaults to 0 until set.
     */
    int operationPacketVersionCode = 0;


    // Operation ID
    int operationType = -1;
    // Target device and its parent device
    WiSeMeshDevice device, parentDevice = null;
    // With Or Without Ack, default is with ack
    boolean isWithAck = true;
    // Light Operations, if not needed for others
    int intensity = -1;
    /**
     * -1 marks a light value as not set. The T5 tube request fills only intensity and leaves warm
     * and warmCoolIntensity at -1.
     */
    int warm = -1;
    int warmCoolIntensity = -1;
    // Mood Operation, Just the time
    long epocTime;

    // Operation delay
    int operationDelay;


    /**
     * Null until setPacketErrorCheckParams is called.
     */
    WiSePacketErrorCheckParams wiSePacketErrorCheckParams;


    WiSeVendorDevice vendorDevice;


    /**
     *
     * WiSeMeshGroup
     *
     * */
    WiSeMeshGroup meshGroup;

    WiSeScene scene;



    /**
     * Leaves operationType at -1, device null and isWithAck true. The T5 tube builds its requests
     * this way and then sets each field.
     */
    public WiSeOperationData() {
    }

    /**
     * parentDevice stays null and the light values stay at -1 with this constructor.
     */
    public WiSeOperationData(WiSeMeshDevice device, int operationType,
                             boolean isWithAck) {
        this.operationType = operationType;
        this.device = device;
        this.isWithAck = isWithAck;
    }

    /**
     * Gets the sensor associating type.
     *
     * @return This provides the details of the way sensor is associated to the respective field.
     */
    public int getSensorAssociatingType() {
        return sensorAssociatingType;
    }

    /**
     * Sets the sensor associating type. The values can be {@link #SENSOR_ASSOCIATION_TO_DEVICE},
     * {@link #SENSOR_ASSOCIATION_TO_GROUP} or {@link #SENSOR_ASSOCIATION_TO_SCENE}
     *
     * @param sensorAssociatingType can be either of the value {@link #SENSOR_ASSOCIATION_TO_DEVICE},
     *                              {@link #SENSOR_ASSOCIATION_TO_GROUP} or {@link #SENSOR_ASSOCIATION_TO_SCENE}
     */
    public void setSensorAssociatingType(int sensorAssociatingType) {
        // Stored unchecked, so values other than the three constants are kept as given.
        this.sensorAssociatingType = sensorAssociatingType;
    }

    /**
     * Gets the operation packet version code.
     *
     * @returns the code which specifies the versions of operator used
     */
    public int getOperationPacketVersionCode() {
        return operationPacketVersionCode;
    }

    /**
     * Sets the operation packet version code to operation upcoming operations.
     *
     * @param operationPacketVersionCode is the value used to set the operation code.
     */
    public void setOperationPacketVersionCode(int operationPacketVersionCode) {
        this.operationPacketVersionCode = operationPacketVersionCode;
    }


    /**
     * Get the WiSeMeshGroup to which the operation is to be performed
     *
     * @return {@link WiSeMeshGroup}
     */
    public WiSeMeshGroup getMeshGroup() {
        return meshGroup;
    }

    /**
     * Set the WiSeMeshGroup
     *
     * @param meshGroup : object of {@link WiSeMeshGroup}
     */
    public void setMeshGroup(WiSeMeshGroup meshGroup) {
        this.meshGroup = meshGroup;
    }

    /**
     * Gets the available scene.
     *
     * @return the available scene
     */
    public WiSeScene getScene() {
        return scene;
    }

    /**
     * Sets the available scene.
     *
     * @param scene is the data used to set the scene.
     */
    public void setScene(WiSeScene scene) {
        // The scene is assigned before validation, so it remains set when validate reports a
        // non-zero status and the exception is thrown. A null scene throws NullPointerException at
        // the check.
        this.scene = scene;
        if(scene.validate().getStatusCode() != 0)
            throw new WiSeIllegalArgumentException("Invalid scene. Check WiSeScene#validate() before calling this method");
    }


    /**
     * Gets the vendor device.
     *
     * @return the vendor device
     */
    public WiSeVendorDevice getVendorDevice() {
        return vendorDevice;
    }

    /**
     * Sets the vendor device.
     *
     * @param vendorDevice is the data used to set the vendor device.
     */
    public void setVendorDevice(WiSeVendorDevice vendorDevice) {
        this.vendorDevice = vendorDevice;
    }

    /**
     * Gets the operation delay.
     *
     * @return the operation delay
     */
    public int getOperationDelay() {
        return operationDelay;
    }

    /**
     * Sets the operation delay.
     *
     * @param operationDelay the new operation delay
     */
    public void setOperationDelay(int operationDelay) {
        this.operationDelay = operationDelay;
    }

    /**
     * Gets the epoc time.
     *
     * @return the epoc time
     */
    public long getEpocTime() {
        return epocTime;
    }

    /**
     * Sets the epoc time.
     *
     * @param epocTime the new epoc time
     */
    public void setEpocTime(long epocTime) {
        this.epocTime = epocTime;
    }

    /**
     * Gets the intensity.
     *
     * @return the intensity
     */
    public int getIntensity() {
        return intensity;
    }

    /**
     * Sets the intensity.
     *
     * @param dimmLevel the new intensity
     */
    public void setIntensity(int dimmLevel) {
        // Stored without clamping. WiSeMeshT5Tube clamps to 0 - 255 before the value reaches here.
        this.intensity = dimmLevel;
    }

    /**
     * Gets warm color level.
     *
     * @return the warm color level
     */
    public int getWarm() {
        return this.warm;
    }

    /**
     * Sets the warm color level.
     *
     * @param warm is the data used to set the warm value.
     */
    public void setWarm(int warm) {
        this.warm = warm;
    }

    /**
     * Get warm cool intensity
     *
     * @return the warm cool intensity
     */
    public int getWarmCoolIntensity() {
        return this.warmCoolIntensity;
    }

    /**
     * Set WarmCool intensity
     *
     * @param first the new warm cool intensity
     */
    public void setWarmCoolIntensity(int first) {
        this.warmCoolIntensity = first;
    }

    /**
     * Checks if is with ack.
     *
     * @return true, if is with ack
     */
    public boolean isWithAck() {
        return isWithAck;
    }

    /**
     * Sets the with ack.
     *
     * @param isWithAck the new with ack
     */
    public void setIsWithAck(boolean isWithAck) {
        // Overrides the default of true. T5 tube requests pass false unless the caller asks for
        // acknowledgement.
        this.isWithAck = isWithAck;
    }


    /**
     * Sets the device.
     *
     * @param device the new device
     */
    public void setDevice(WiSeMeshDevice device) {
        this.device = device;
    }

    /**
     * Gets the parent device.
     *
     * @return the parent device
     */
    public WiSeMeshDevice getParentDevice() {
        return parentDevice;
    }

    /**
     * Sets the parent device.
     *
     * @param parentDevice the new parent device
     */
    public void setParentDevice(WiSeMeshDevice parentDevice) {
        this.parentDevice = parentDevice;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public WiSeMeshDevice getDevice() {
        return device;
    }

    public int getOperationType() {
        return operationType;
    }

    /**
     * Gets the packet error check parameters.
     *
     * @return the packet error check parameters
     */
    public WiSePacketErrorCheckParams getPacketErrorCheckParams() {
        return wiSePacketErrorCheckParams;
    }

    /**
     * Sets the packet error check parameters.
     *
     * @param wiSePacketErrorCheckParams is the error parameter details used to verify the packets.
     */
    public void setPacketErrorCheckParams(WiSePacketErrorCheckParams wiSePacketErrorCheckParams) {
        // Stores the reference, so later changes to the params object are seen by this request.
        this.wiSePacketErrorCheckParams = wiSePacketErrorCheckParams;
    }


    /**
     * This class defines the parameters of a packet error check.
     */
    public class WiSePacketErrorCheckParams {
        /**
         * This is an inner, non-static class, so instances are created through an existing
         * WiSeOperationData, as in data.new WiSePacketErrorCheckParams(). sequenceNo starts at 1
         * and the other fields at 0.
         */
        public int noOfPackets;
        public int sequenceNo = 1;
        public int advertisementInterval;
    }
}
