package com.evrabex.wiseconnect.locate_phone;

import android.content.Context;

import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

/**
 * Makes a tag find the phone: the phone advertises a locate command for the tag.
 */
public interface WiSePhoneLocator {

    /**
     * Tells the outcome of a locate request.
     */
    interface Callback {

        void onSuccess(WiSeMeshTag tag, WiseNetworkInfo networkInfo);

        void onFailure(WiSeMeshTag tag, WiseNetworkInfo networkInfo, WiSeMeshError error);
    }

    WiSeMeshStatus locate(Context ctx, WiSeMeshTag tagInfo, WiseNetworkInfo nInfo, Callback listener);
}
