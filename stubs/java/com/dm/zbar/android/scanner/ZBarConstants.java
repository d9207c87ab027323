// Stand-in for the ZBar scanner library's constants (com.dm.zbar), which no registry serves: the
// intent extra names that the scanner screens put into their activity results.
package com.dm.zbar.android.scanner;

public interface ZBarConstants {
    String SCAN_MODES = "SCAN_MODES";
    String SCAN_RESULT = "SCAN_RESULT";
    String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
    String ERROR_INFO = "ERROR_INFO";
}
