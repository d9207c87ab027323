package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

/**
 * This class handles the mesh tag functionality, holding the Major, Minor,
 * transmission and advertisement values of the tag.
 */

public class WiSeMeshTag extends WiSeMeshDevice implements Parcelable {

    /**
     * These are the values a new tag starts with. Unparcelling overwrites all five.
     */
    int major = 10, minor = 11, txPower = 7, advInterval = 1, channel = 7;

    /**
     * Six bytes, the exact length validate requires.
     */
    byte[] manufactureId = {0, 1, 2, 3, 4, 5};

    /**
     * Instantiates a new wi se mesh tag.
     */
    public WiSeMeshTag() {
    }

    /**
     * The read order is major, channel, minor, txPower, advInterval. It must match writeToParcel,
     * where channel is also second.
     */
    protected WiSeMeshTag(Parcel in) {
        super(in);
        major = in.readInt();
        channel = in.readInt();
        minor = in.readInt();
        txPower = in.readInt();
        advInterval = in.readInt();
    }

    /**
     * Gets the major id of the tag device.
     *
     * @return the beacon major id value.
     */
    public int getMajor() {
        return major;
    }

    /**
     * Sets the major id of the tag device.
     *
     * @param major is the major id value.
     */
    public void setMajor(int major) {
        this.major = major;
    }

    /**
     * Gets the minor id of the tag device.
     *
     * @return the beacon minor id value.
     */
    public int getMinor() {
        return minor;
    }

    /**
     * Sets the minor id of the tag device.
     *
     * @param minor is the minor id value.
     */
    public void setMinor(int minor) {
        this.minor = minor;
    }

    /**
     * Gets the transmission power of the tag device.
     *
     * @return the transmission power of the device.
     */
    public int getTxPower() {
        return txPower;
    }

    /**
     * Sets the transmission power of the tag device.
     *
     * @param txPower is the transmission power value.
     */
    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    /**
     * Gets the adv interval.
     *
     * @return the advertisement interval of the tag device.
     */
    public int getAdvInterval() {
        return advInterval;
    }

    /**
     * Sets the adv interval.
     *
     * @param advInterval the new adv interval
     */
    public void setAdvInterval(int advInterval) {
        this.advInterval = advInterval;
    }

    /**
     * Gets the channel of the tag device.
     *
     * @return the transmission channel of the device.
     */
    public int getChannel() {
        return channel;
    }

    /**
     * Sets the channel of the tag device.
     *
     * @param channel is the channel value.
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Gets the manufacture id of the tag device.
     *
     * @return the manufacturer id of the device.
     */
    public byte[] getManufactureId() {
        // Returns the stored array itself, so changes made by the caller alter this tag.
        return manufactureId;
    }

    /**
     * Sets the manufacture id of the tag device.
     *
     * @param manufactureId is the manufacturer id value.
     */
    public void setManufactureId(byte[] manufactureId) {
        this.manufactureId = manufactureId;
    }

    /**
     * Reports problems by throwing IllegalArgumentException, not through the returned status. A
     * null or non-six-byte manufactureId throws.
     */
    @Override
    public WiSeMeshStatus validate() {

        WiSeMeshStatus wiSeMeshStatus = new WiSeMeshStatus();
        wiSeMeshStatus.setStatusMessage("Valid WiSeMeshTag");

        if (major > 0xFFFF || major <= 0) {

            throw new IllegalArgumentException("INVALID MAJOR");
        }
        if (minor > 0xFFFF || minor <= 0) {

            throw new IllegalArgumentException("INVALID MINOR");
        }

        if (manufactureId == null || manufactureId.length != 6)
            throw new IllegalArgumentException("INVALID MINOR");

        return wiSeMeshStatus;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these five ints follow the superclass data. manufactureId and motion are not
        // written, so an unparcelled tag holds their initial values.
        super.writeToParcel(dest, flags);

        dest.writeInt(major);
        dest.writeInt(channel);
        dest.writeInt(minor);
        dest.writeInt(txPower);
        dest.writeInt(advInterval);
    }


    public static final Creator<WiSeMeshTag> CREATOR = new Creator<WiSeMeshTag>() {
        @Override
        public WiSeMeshTag createFromParcel(Parcel in) {
            return new WiSeMeshTag(in);
        }

        @Override
        public WiSeMeshTag[] newArray(int size) {
            return new WiSeMeshTag[size];
        }
    };

    public void setMotion(int motion)
    {
        this.motion = motion;

    }

    /**
     * Stored with no range check, and 0 until setMotion is called.
     */
    private int motion;

    public int getMotion() {
        return motion;
    }
}
