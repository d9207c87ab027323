package com.evrabex.platform.utility;

/**
 * URL_DEFAULT and URL_PUBLIC are both 0, so the value alone cannot tell them apart.
 */
public class WiSeCloudUrlConfigurationUtility {

    /**
     * default URL {@link WiSeCloudUrlConfigurationUtility#URL_PUBLIC}
     */
    public static final int URL_DEFAULT = 0;
    /**
     * Public url
     */
    public static final int URL_PUBLIC = 0;
    /**
     * Local url
     */
    public static final int URL_LOCAL = 1;
    /**
     * Custom url to configure
     */
    public static final int URL_CUSTOM = 2;


}
