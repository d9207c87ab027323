package com.evrabex.wiseconnect.devices;

import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

/**
 * A device of another vendor that mesh devices can be linked to, such as the EnOcean switch
 * (PTM215B, device type 2018). Its device UUID carries its vendor data, as commissioning builds
 * it: "PTM215B" + "ID" + source id in hex + "OOB" + security key in hex.
 */
public class WiSeVendorDevice extends WiSeMeshSensor {

    private static final String ID_MARK = "ID";
    private static final String KEY_MARK = "OOB";

    private String vendorName;

    public WiSeVendorDevice() {
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * @return the source id (MAC) and the security key read from the device UUID, or null when the
     * UUID does not carry them
     */
    public VendorData getVendorData() {
        String uuid = getDeviceUUID();
        if (uuid == null) {
            return null;
        }
        int idStart = uuid.indexOf(ID_MARK);
        int keyStart = uuid.indexOf(KEY_MARK, idStart + ID_MARK.length());
        if (idStart < 0 || keyStart < 0) {
            return null;
        }
        return new VendorData(uuid.substring(idStart + ID_MARK.length(), keyStart),
                uuid.substring(keyStart + KEY_MARK.length()));
    }

    /**
     * The vendor device's source id (MAC) and security key, both in hex.
     */
    public static class VendorData {

        private final String macAddress;
        private final String securityKey;

        VendorData(String macAddress, String securityKey) {
            this.macAddress = macAddress;
            this.securityKey = securityKey;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getSecurityKey() {
            return securityKey;
        }
    }
}
