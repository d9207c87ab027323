package com.evrabex.wiseconnect.devices;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.List;

/**
 * Holds only the traffic-check listener contract and its result type.
 */
public class WiSeMeshTraffic {

    /**
     * Can be used to get the status of the mesh traffic test check running operation
     */
    public interface WiSeMeshTrafficErrorListener {
        /**
         * Send when mesh traffic error check starts
         *
         * @param wiSeMeshDevice          : devices used to check the failure rate
         * @param wiSeMeshTrafficListener : data of the started check
         */
        public void onMeshTrafficErrorRateCheckStarted(WiSeMeshDevice wiSeMeshDevice, WiSeMeshTrafficData wiSeMeshTrafficListener);

        /**
         * Send when mesh traffic error check is completed will all the devices present in the list
         *
         * @param wiSeMeshDevice          : devices used to check the failure rate
         * @param wiSeMeshTrafficListener : list of the data results
         */
        public void onMeshTrafficErrorRateCheckCompleted(WiSeMeshDevice wiSeMeshDevice, List<WiSeMeshTrafficData> wiSeMeshTrafficListener);


        /**
         * Send when mesh traffic error check is completed
         *
         * @param wiSeMeshDevice      : devices used to check the failure rate
         * @param wiSeMeshTrafficData : instance of the data result
         */
        public void onMeshTrafficErrorRateCheckCompleted(WiSeMeshDevice wiSeMeshDevice, WiSeMeshTrafficData wiSeMeshTrafficData);

        /**
         * Send when mesh traffic error check fails
         *
         * @param wiSeMeshDevice : devices used to check the failure rate
         * @param error          : reason for failure
         * @param statusCode     : status code of the failure
         */
        public void onFailure(WiSeMeshDevice wiSeMeshDevice, WiSeMeshError error, int statusCode);
    }

    /**
     * This is an inner, non-static class, so creating one needs an enclosing WiSeMeshTraffic
     * instance, as in traffic.new WiSeMeshTrafficData(...).
     */
    public class WiSeMeshTrafficData {
        byte[] applicationData;
        int listenerMeshId, sentRssi, receivedRssi, failureCount;

        /**
         * The parameter order puts receivedRssi before sentRssi. meshId is stored as
         * listenerMeshId, and the byte array is kept by reference, not copied.
         */
        public WiSeMeshTrafficData(byte[] applicationData, int meshId, int receivedRssi, int sentRssi, int failureCount) {
            this.applicationData = applicationData;
            this.listenerMeshId = meshId;
            this.sentRssi = sentRssi;
            this.receivedRssi = receivedRssi;
            this.failureCount = failureCount;

        }

        /**
         * Returns the array passed to the constructor, so the caller and this object share it.
         */
        public byte[] getApplicationData() {
            return applicationData;
        }


        public int getListenerMeshId() {
            return listenerMeshId;
        }

        public int getReceivedRssi() {
            return receivedRssi;
        }

        public int getSentRssi() {
            return sentRssi;
        }

        public int getFailureCount() {
            return failureCount;
        }
    }
}
