package com.evrabex.wisecloudurl.apicalls.utility;

import android.os.Environment;

import com.evrabex.wisecloudurl.BuildConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends the SDK's network log (URL, headers, body, reply) to a text file on the external
 * storage. Like Logger, it writes only in a debug build with logging enabled.
 */
public class WiSeSdkFileWritter {

    private static final String FILE_NAME = "WiSeCloudSdkLog.txt";

    public static synchronized void writeToFile(String data) {
        if (!(BuildConfig.DEBUG && Logger.IS_DEBUG_ENABLED) || data == null) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(data);
            writer.write("\n");
        } catch (IOException e) {
            Logger.e("WiSeSdkFileWritter", "Could not write log file : " + e.getMessage());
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
