/*
 * Exposes WiSeCalenderUtils under this package without adding or overriding anything.
 */
package com.evrabex.platform.utility;

import com.evrabex.wiseconnect.utility.WiSeCalenderUtils;

public class CalenderUtils extends WiSeCalenderUtils {
}
