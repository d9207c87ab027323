/*
 * Dual channel dimmer that adds no state or behaviour of its own and reuses WiSeCCTTube's
 * intensity and warm values, their 0 to 100 clamping and their parcel layout.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents a Dual Channel DIMMER Device.
 * Builds on the CCTTube and helps to work with DCDDualChannelDimmer
 * <p>
 */
public class WiSeDCDDualChannelDimmer extends WiSeCCTTube {

    /* ================================================================================================================
     * |||||||||||||||||||||||||||||||||||||||||||||||||| CONSTRUCTOR ||||||||||||||||||||||||||||||||||||||||||||||||
     * ===============================================================================================================*/

    /**
     * public constructor
     */
    public WiSeDCDDualChannelDimmer() {
    }

    protected WiSeDCDDualChannelDimmer(Parcel in) {
        // Reads nothing extra, because this class writes nothing beyond what WiSeCCTTube writes.
        super(in);
    }

    /**
     * Needed so unparcelling rebuilds this subclass; otherwise the inherited WiSeCCTTube CREATOR
     * would be used.
     */
    public static final Parcelable.Creator<WiSeDCDDualChannelDimmer> CREATOR = new Parcelable.Creator<WiSeDCDDualChannelDimmer>() {
        @Override
        public WiSeDCDDualChannelDimmer createFromParcel(Parcel in) {
            return new WiSeDCDDualChannelDimmer(in);
        }

        @Override
        public WiSeDCDDualChannelDimmer[] newArray(int size) {
            return new WiSeDCDDualChannelDimmer[size];
        }
    };

}
