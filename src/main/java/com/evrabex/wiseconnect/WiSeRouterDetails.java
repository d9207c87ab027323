package com.evrabex.wiseconnect;

/**
 * One Wi-Fi network that a bridge found in its SSID scan: its name and security type.
 */
public class WiSeRouterDetails {

    private String ssid;
    private int securityType;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }
}
