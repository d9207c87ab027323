package com.evrabex.wisecloudurl.apicalls.utility;

/**
 * Class responsible to hold constants which can be used in the SDK
 */

public interface Constants {

    /**
     * Standard content type string for MessagePack-encoded bodies.
     */
    String MSG_PACK_MIME_TYPE = "application/x-msgpack";

    int NUMBER_OF_INVALID_RESPONSE_BYTES = 4;
}
