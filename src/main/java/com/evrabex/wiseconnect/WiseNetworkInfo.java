package com.evrabex.wiseconnect;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.WiSeIllegalArgumentException;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

/**
 * Holds all the information to identify WiSeConnect Mesh Networks.This contains a Network ID,
 * and a Network Key.
 */

public class WiseNetworkInfo implements Parcelable {

    /**
     * A unique Network ID in between 1 and 4095. A byte value 0,127,128 and 255 should not
     * be allowed. Please check MeshBaseValidator# isValidNetworkId().
     */
    private long networkId;

    /**
     * A 128 bit (16 Bytes) key.
     */
    private byte[] networkKey;

    /**
     * Holds the source ID of the WiSeConnect Network Object.
     */
    private int sourceId;

    /**
     * The source ID is stored first and never checked. The network ID and key are validated after
     * it, so an invalid one aborts construction with WiSeIllegalArgumentException.
     */
    public WiseNetworkInfo(long networkId, byte[] networkKey, int sourceID) throws WiSeIllegalArgumentException {
        setSourceId(sourceID);
        setNetworkId(networkId);
        setNetworkKey(networkKey);
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Gets WiSe Network Id
     *
     * @return long Network Id
     * @see #setNetworkId(long)
     */
    public long getNetworkId() {
        return networkId;
    }

    /**
     * Sets WiSe Network Id, which must belong to a range of 1-4095.
     *
     * @param networkId Network ID.
     */

    public void setNetworkId(long networkId) {
        // WiSeIllegalArgumentException is thrown without a throws clause, so it is unchecked. A
        // rejected ID leaves the previous value in place.
        if (MeshBaseValidator.isValidNetworkId(networkId)) {
            this.networkId = networkId;
        } else {
            throw new WiSeIllegalArgumentException("Invalid Network Id :" + networkId + ", " +
                    " should be in between 1 - 4095 and any byte of that value should not be 0,127,128 or 255");
        }
    }

    /**
     * Gets WiSe Network Key
     *
     * @return Network Key. It will be a byte array of size 16
     * @see #setNetworkKey(byte[])
     */
    public byte[] getNetworkKey() {
        // Returns the stored array itself, so a caller's changes alter the key without going
        // through the validator.
        return networkKey;
    }

    /**
     * Sets WiSe Network Key.
     *
     * @param networkKey Network Key, It must be a 16 byte array
     */

    public void setNetworkKey(byte[] networkKey) {
        if (MeshBaseValidator.isValidNetworkKey(networkKey)) {
            this.networkKey = networkKey;
        } else {
            throw new WiSeIllegalArgumentException("Invalid Network Key. Should be 16 byte []");
        }
    }

    /**
     * Validates the attributes of the WiSeConnect Network Info Object. all validation rules are mentioned over
     * fields's setter methods.
     *
     * @return Status of the Validation.
     */
    public WiSeMeshStatus validate() {
        return MeshBaseValidator.validateWiseNetworkInfo(this);
    }


    /**
     * Reads in the order writeToParcel writes: ID, source ID, key length, key. An invalid ID in
     * the parcel throws before the key is read.
     */
    protected WiseNetworkInfo(Parcel in) throws WiSeIllegalArgumentException {
        setNetworkId(in.readLong());
        setSourceId(in.readInt());
        int length = in.readInt();
        // A length of 0 leaves networkKey null, and the validator then decides whether that is
        // accepted.
        if (length > 0) {
            networkKey = new byte[length];
            in.readByteArray(networkKey);
        }
        setNetworkKey(networkKey);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(networkId);
        dest.writeInt(sourceId);
        int length;
        if (networkKey == null) {
            length = 0;
        } else {
            length = networkKey.length;
        }
        // The explicit length lets the reader size the array before readByteArray, which requires
        // the sizes to match.
        dest.writeInt(length);
        dest.writeByteArray(networkKey);

    }

    public static final Creator<WiseNetworkInfo> CREATOR = new Creator<WiseNetworkInfo>() {

        @Override
        public WiseNetworkInfo createFromParcel(Parcel source) {
            return new WiseNetworkInfo(source);
        }

        @Override
        public WiseNetworkInfo[] newArray(int size) {
            return new WiseNetworkInfo[size];
        }

    };
}
