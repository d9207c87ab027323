package com.evrabex.wiseconnect.commissioning;

import com.evrabex.wiseconnect.WiSeRouterDetails;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.ArrayList;

/**
 * Returns the Wi-Fi networks that a bridge found.
 */
public interface WiSeSSIDScanCallback {

    void onScanResult(WiSeScanResult bridge, ArrayList<WiSeRouterDetails> routers);

    void onScanFailure(WiSeScanResult bridge, WiSeMeshError error);
}
