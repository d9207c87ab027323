package com.evrabex.wiseconnect.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;

/**
 * This is the common fields for all Mesh beacons. ( Standalone,Mesh and mesh Instance).
 */
public class WiSeBeaconData implements Parcelable {

    /**
     * Calibrated RSSI
     */
    private int calibratedRssi = -45;
    /**
     * Prefix value of the beacon. Only a 5 byte prefix is restored from a parcel.
     */
    private byte[] prefix;
    /**
     * Tx Power Level of the Beacon
     */
    private int txPowerLevel;

    /**
     * Beacon Interval.
     */
    private int interval;

    /**
     * Beacon capability.
     */
    private int capability = 0x1A;

    /**
     * Size of a minimum WiSe Beacon Data Packet
     */
    private int packetLength = 0x1A;

    /**
     * Unique Register for each region. It will be 16 Bytes.
     */
    private byte[] uuid;

    /**
     * Each Unique Region should have Unique Major.
     */
    private byte[] major;

    /**
     * Each Sensor Node Belonging to a particular UUID and major number should have a unique
     * Minor value. It's a byte array of length 2.
     */
    private byte[] minor;

    private String TAG = "WiSe SDK : BeaconData";

    /**
     * Default Constructor.
     *
     * @see #getTxPowerLevel()
     * @see #setTxPowerLevel(int)
     */
    public WiSeBeaconData() {
    }


    /**
     * Assigns directly, so the range and length checks in the setters are skipped. Calibrated
     * RSSI, capability and packet length keep their defaults.
     */
    public WiSeBeaconData(int txPowerLevel, int interval, byte[] uuid, byte[] major, byte[] minor) {
        this.txPowerLevel = txPowerLevel;
        this.interval = interval;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    /**
     * To get the calibrated RSSI value of the beacon
     */
    public int getCalibratedRssi() {
        return calibratedRssi;
    }

    /**
     * To set the calibrated RSSI value of the beacon
     *
     * @param calibratedRssi
     */
    public void setCalibratedRssi(int calibratedRssi) {
        this.calibratedRssi = calibratedRssi;
    }

    /**
     * To get the prefix value of the beacon
     */
    public byte[] getPrefix() {
        return prefix;
    }

    /**
     * To set the prefix value of the beacon
     *
     * @param prefix
     */
    public void setPrefix(byte[] prefix) {
        this.prefix = prefix;
    }

    /**
     * Gets the Beacon Interval.
     *
     * @return int Interval. Beacon Interval, which is in between 1 and 600 seconds.
     * @see #setInterval(int)
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Sets the Beacon Interval, for scanning over any handheld devices. Maximum value must not be
     * greater than 600 seconds.
     *
     * @param interval Beacon interval,value should be an integer in between 1 and 600.
     * @return 0 on success, 201 for an invalid interval.
     */
    public int setInterval(int interval) {


        // An out-of-range value returns an error code instead of throwing and keeps the previous
        // interval. For example, 0 or 601 returns 201, while 600 is stored.
        if (interval > 600 || interval < 1) {
            Logger.e(TAG, "Invalid interval value, the value should be an integer in between 1 and 600.");
            return ErrorHandler.INVALID_INTERVAL_FOR_BEACON_CONFIGURATION;
        } else {
            this.interval = interval;
        }
        return 0;
    }

    /**
     * Gets the Tx Power Level. Each number represents the corresponding tx power value over multiples SoCs.
     *
     * @return int Power level should be an integer which correspond to a power level,which must
     * be supported by the HardWare used on Sensor Node as well as the Handheld device used as
     * hub.
     * @see #setTxPowerLevel(int)
     */
    public int getTxPowerLevel() {
        return txPowerLevel;
    }

    /**
     * Sets the Tx Power Level. Each number represents the corresponding tx power value over multiples SoCs.
     *
     * @param powerLevel Power level should be an integer which correspond to a power level,which must
     *                   be supported by the HardWare used on Sensor Node as well as the Handheld device used as
     *                   hub.
     * @return 0 on success, 202 for an invalid power level.
     */
    public int setTxPowerLevel(int powerLevel) {

        // Accepts 1 to 600 inclusive. Anything else returns 202 and leaves the level unchanged.
        if (powerLevel > 600 || powerLevel < 1) {
            Logger.e(TAG, "Invalid transaction power value, the value should be an integer in between 1 and 7.");
            return ErrorHandler.INVALID_TX_POWER_LEVEL_FOR_BEACON_CONFIGURATION;
        } else {
            txPowerLevel = powerLevel;
        }
        return 0;

    }

    /**
     * Gets the Beacon Capability.
     *
     * @return Integer value which indicates the beacon capability
     */
    public int getCapability() {
        // There is no setter, so this stays 0x1A unless restored from a parcel.
        return capability;
    }

    /**
     * Gets the Packet Length.
     *
     * @return int Packet Length.
     */
    public int getPacketLength() {
        return packetLength;
    }

    /**
     * Gets the UUID. UUID will be unique over a range of major.
     *
     * @return byte [] UUID
     * @see #setUUID(byte[])
     */
    public byte[] getUuid() {
        return uuid;
    }

    /**
     * Sets the UUID. UUID will be unique over a range of major.
     *
     * @param uuid UUID ,should be a 16 Byte [].
     */
    public int setUUID(byte[] uuid) throws WiSeIllegalArgumentException {
        // Unlike interval and power level, the array setters throw on bad input and return 0 only
        // on success.
        if (uuid == null || uuid.length != 16) {
            throw new WiSeIllegalArgumentException("Invalid UUID power value,it should be 16 " +
                    "byte [].");
        } else {
            this.uuid = uuid;
        }
        return 0;

    }

    /**
     * Major. For each beacon ,under a specific UUID,there should be a unique Major ID.
     *
     * @return byte [] major
     * @see #setMajor(byte[])
     */
    public byte[] getMajor() {
        return major;
    }

    /**
     * Major. For each beacon ,under a specific UUID,there should be a unique Major ID.
     *
     * @param major major. It must be a byte [] of size 2.
     */
    public int setMajor(byte[] major) throws WiSeIllegalArgumentException {
        if (major == null || major.length != 2) {
            throw new WiSeIllegalArgumentException("Invalid major ID ,it should be 2" +
                    " byte [].");
        } else {
            this.major = major;
        }
        return 0;

    }

    /**
     * Minor. For each beacon ,under a specific UUID and Major Number, there should be a
     * unique minor ID.
     *
     * @return byte [] minor.
     * @see #setMinor(byte[])
     */
    public byte[] getMinor() {
        return minor;
    }

    /**
     * Minor. For each beacon ,under a specific UUID and Major Number, there should be a
     * unique minor ID.
     *
     * @param minor minor. It must be a byte [] of size 2.
     */
    public int setMinor(byte[] minor) throws WiSeIllegalArgumentException {
        if (minor == null || minor.length != 2) {
            throw new WiSeIllegalArgumentException("Invalid minor ID ,it should be 2 byte [].");
        } else {
            this.minor = minor;
        }
        return 0;

    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * The order must match the Parcel constructor. WiSeMeshBeacon appends its own fields after
     * these, so the reader here must consume exactly what is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // calibratedRssi is not written, so a restored object has the default -45.
        dest.writeInt(this.txPowerLevel);
        dest.writeInt(this.interval);
        dest.writeInt(this.capability);
        dest.writeInt(this.packetLength);
        dest.writeByteArray(this.uuid);
        dest.writeByteArray(this.major);
        dest.writeByteArray(this.minor);
        // The length goes first so the reader can tell whether a prefix follows. A null prefix
        // or empty prefix writes only the 0.
        if (prefix != null && prefix.length > 0) {
            dest.writeInt(prefix.length);
            dest.writeByteArray(this.prefix);
        } else {
            dest.writeInt(0);

        }


    }

    public WiSeBeaconData(Parcel in) {
        this.txPowerLevel = in.readInt();
        this.interval = in.readInt();
        this.capability = in.readInt();
        this.packetLength = in.readInt();
        // Arrays are sized to the lengths the setters enforce. A different length in the parcel
        // makes readByteArray throw.
        this.uuid = new byte[16];
        in.readByteArray(this.uuid);
        this.major = new byte[2];
        in.readByteArray(this.major);
        this.minor = new byte[2];
        in.readByteArray(this.minor);

        int prefixLength = in.readInt();
        // A length of 0 means no prefix was written, and prefix stays null.
        if (prefixLength == 5) {
            prefix = new byte[prefixLength];
            in.readByteArray(prefix);
        } else if (prefixLength != 0) {
            in.createByteArray();
        }

    }

    public static final Parcelable.Creator<WiSeBeaconData> CREATOR = new Parcelable.Creator<WiSeBeaconData>() {

        @Override
        public WiSeBeaconData createFromParcel(Parcel in) {

            return new WiSeBeaconData(in);
        }

        @Override
        public WiSeBeaconData[] newArray(int size) {

            return new WiSeBeaconData[size];
        }

    };

}
