/*
 * Translates numeric status codes reported during bridge commissioning into readable messages. A
 * static table is filled once when the class loads and holds two bands of codes: 30100 to 30121
 * for the bridge's own network, TLS and HTTP connection steps, and 30001 to 30034 plus 30040 for
 * server results. getErrorMessage adds 30000 to the code it is given before the lookup, so callers
 * pass the short form, such as 13 for a login failure. Instances hold no state of their own, and
 * every instance reads the same shared map.
 */
package com.evrabex.wiseconnect.bridgeCommissioning;

import java.util.HashMap;
import java.util.Map;

public class BridgeErrorCodes {

    /**
     * Written only inside the static block below. After class loading it is only read.
     */
    private static final Map<Integer, String> myMap;
    static {
        myMap = new HashMap<>();

        // Device-side steps often come in pairs, with the failure on the even code and the success
        // on the next odd code, for example 30100 and 30101.
        myMap.put(30100, "Ip is not assigned");
        myMap.put(30101, "Ip is assigned");
        myMap.put(30102, "DNS not OK");
        myMap.put(30103, "DNS OK");
        myMap.put(30104, "SSL library initialization failed");
        myMap.put(30105, "SSL library initialization Succes");
        myMap.put(30106, "Connection with wise server not OK");
        myMap.put(30107, "Connection with wise server OK");
        myMap.put(30108, "Input Parameters to API is wrong");
        myMap.put(30109, "The server response is wrong");
        myMap.put(30110, "SSL read/write error");
        myMap.put(30111, "APP info request failed(prefer reconfiguration of bridge)");
        myMap.put(30112, "Invalid server response to app request");
        myMap.put(30113, "Login failed");
        myMap.put(30114, "Invalid login response");
        myMap.put(30115, "Error while reading the https data socket");
        myMap.put(30116, "LINK down(SSID is unknown)");
        myMap.put(30117, "Device is ready to use");
        myMap.put(30118, "HTTP socket error");
        myMap.put(30119, "HTTP socket connection error");
        myMap.put(30120, "HTTP socket read/write error");
        myMap.put(30121, "Further operation in progress");
        // Server result codes. 30035 to 30039 have no entry, so short codes 35 to 39 look up as
        // null.
        myMap.put(30001, "SERVER SUCCESS CODE");
        myMap.put(30002, "SERVER UPDATE SUCCESS CODE");
        myMap.put(30003, "SERVER HEADER VALIDATION ERROR CODE");
        myMap.put(30004, "SERVER INVALID ORGANIZATION ID");
        myMap.put(30005, "SERVER INVALID PHONE ID TOKEN COMBINATION");
        myMap.put(30006, "SERVER INPUT VALIDATION ERROR");
        myMap.put(30007, "SERVER UPDATION FAILED");
        myMap.put(30008, "SERVER FAILED");
        myMap.put(30009, "SERVER_UUID_EXISTS");
        myMap.put(30010, "SERVER_SHORT_ID_EXISTS");
        myMap.put(30011, "SERVER_INVALID_GUUID");
        myMap.put(30012, "SERVER_USER_NAME_EXISTS");
        myMap.put(30013, "SERVER_INVALID_EMAIL");
        myMap.put(30014, "SERVER_NO_DATA");
        myMap.put(30015, "SERVER_INVALID_DATA_OR_CRC_FAILED");
        myMap.put(30016, "SERVER_SENSOR_TRIGGER_LOGGED_AND_FAILED_TO_UPDATE_USER");
        myMap.put(30017, "SERVER_INVALID_USERNAME_OR_PASSWORD");
        myMap.put(30018, "SERVER_PASSWORD_RESET_REQUEST_FAILED");
        myMap.put(30019, "SERVER_PASSWORD_NOT_THREE_OLD_PASSWORD");
        myMap.put(30020, "SERVER_USER_NOT_AUTHORISED");
        myMap.put(30021, "SERVER_USER_LOGOUT_INVALID_USER_TOKEN");
        myMap.put(30022, "SERVER_GROUP_OR_DEVICE_NOT_EXISTS");
        myMap.put(30023, "SERVER_INVALID_APP_ID");
        myMap.put(30024, "SERVER_INVALID_ORGANIZATION_APP_ID");
        myMap.put(30025, "SERVER_INVALID_OLD_PASSWORD");
        myMap.put(30026, "SERVER_SUB_ORG_ASSOCIATION_MISSING");
        myMap.put(30027, "SERVER_PERMISSION_DENIED");
        myMap.put(30028, "SERVER_ORG_MISMATCH");
        myMap.put(30029, "SERVER_INVALID_USER_ORG_TOKEN");
        myMap.put(30030, "SERVER_INVALID_LISTENER_DETAILS");
        myMap.put(30031, "SERVER_UNASSIGNED_TAG");
        myMap.put(30032, "SERVER_INVALID_SUBORG_PERMISSION");
        myMap.put(30033, "SERVER_INVALID_CUSTOMER_DETAILS");
        myMap.put(30034, "SERVER_LOGIN_LIMIT_EXHAUSTED");
        // Stands apart from the contiguous server range, so it is reached only with the short code
        // 40.
        myMap.put(30040, "DEVICE_NOT_FOUND : Error for App Info API Call. Please sync this bridge with the server.");
    }

    public BridgeErrorCodes() {
    }

    /**
     * Returns null for any code missing from the table, so callers must handle null. For example,
     * 17 becomes 30017 and gives "SERVER_INVALID_USERNAME_OR_PASSWORD", while passing the full
     * 30017 becomes 60017 and gives null.
     */
    public String getErrorMessage(int errorCode) {

        // The offset is applied here, so adding a new entry means storing it as 30000 plus the
        // short code the caller will pass.
        errorCode += 30000;
        String errorMessage = myMap.get(errorCode);

        return errorMessage;
    }
}
