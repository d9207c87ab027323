package com.evrabex.messagepack;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.msgpack.jackson.dataformat.MessagePackFactory;

/**
 * @class MessagePackHelper
 *
 * Helper class for MessagePack operations.
 */

public final class MessagePackHelper {

    private static MessagePackHelper INSTANCE;

    private MessagePackHelper() {
        // Prevent instantiation.
    }

    /**
     * Returns the instance of MessagePackHelper class
     *
     * @return instance of MessagePackHelper
     */
    public static MessagePackHelper getInstance() {
        // The second null check under the class lock stops two threads that both passed the first
        // check from each creating an instance.
        if (INSTANCE == null) {
            synchronized (MessagePackHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessagePackHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * API helps to convert Message packed data to JSON string
     *
     * @param data input data to be converted by API
     * @return JSON string corresponding to input Message packed data
     */
    public String convertBinaryToJsonString(byte[] data) {

        // Null input throws, while unparseable input returns an empty string instead.
        if (data == null) {
            throw new IllegalArgumentException("null data can't be converted to JSON string.");
        }

        String jsonString = "";
        // A new mapper on the MessagePack factory is built per call, so readTree parses binary
        // MessagePack rather than JSON text.
        ObjectMapper objectMapperInstance = new ObjectMapper(new MessagePackFactory());
        if (objectMapperInstance != null) {

            try {
                JsonNode json = objectMapperInstance.readTree(data);
                if (json != null) {
                    jsonString = json.toString();
                }

            } catch (IOException e) {
                // After a read error the empty string from above is returned.
                e.printStackTrace();
            }
        }
        return jsonString;
    }
}
