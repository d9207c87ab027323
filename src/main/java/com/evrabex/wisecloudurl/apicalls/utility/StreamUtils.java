package com.evrabex.wisecloudurl.apicalls.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads raw bytes from network streams (MessagePack replies).
 */
public class StreamUtils {

    /**
     * Reads the stream to its end and closes it. Returns null for a null stream.
     */
    public static byte[] readBytesFromInputStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            inputStream.close();
        }
        return out.toByteArray();
    }
}
