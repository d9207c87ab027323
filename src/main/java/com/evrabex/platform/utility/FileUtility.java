/*
 * Appends a line of text to one fixed file in a folder on external storage, creating the folder on
 * first use; I/O failures are logged rather than thrown.
 */
package com.evrabex.platform.utility;

import android.os.Environment;

import com.evrabex.wiseconnect.utility.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtility {

    private static final String mFolderName = "WiSe_SDK_State";
    private static final String mFileName = "WiSeConnect.txt";
    public static final String TAG="FileUtility";

    public static void writeToFile(String fileName,String sBody) {

    }

    public static void writeToFile(String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), mFolderName);
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, mFileName);
            // Append mode makes each call add its line after earlier ones. The body is encoded
            // with the platform default charset and followed by CRLF.
            FileOutputStream fos = new FileOutputStream(gpxfile, true);
            try {
                fos.write(sBody.getBytes());
                fos.write("\r\n".getBytes());
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when a write fails.
                fos.close();
            }
        }
         catch (IOException e) {
            e.printStackTrace();
             Logger.e(TAG,"ERROR||>>>"+e.toString().toUpperCase());
        }
    }



}
