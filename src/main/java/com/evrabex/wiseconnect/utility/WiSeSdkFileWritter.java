package com.evrabex.wiseconnect.utility;

import android.os.Environment;

import com.evrabex.wiseconnect.BuildConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends the SDK's trace lines (pairing, OTA, status packets) to text files on the external
 * storage, as the cloud SDK's WiSeSdkFileWritter does for its network log. Like Logger, it writes
 * only in a debug build with logging enabled.
 */
public class WiSeSdkFileWritter {

    private static final String TAG = "WiSe SDK : WiSeSdkFileWritter";
    private static final String DEFAULT_FILE_NAME = "WiSeSdkLog.txt";

    public static void writeToFile(String data) {
        writeToFile(DEFAULT_FILE_NAME, data);
    }

    public static synchronized void writeToFile(String fileName, String data) {
        if (!(BuildConfig.DEBUG && Logger.IS_DEBUG_ENABLED) || data == null) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(data);
            writer.write("\n");
        } catch (IOException e) {
            Logger.e(TAG, "Could not write log file : " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
