package com.jaldevex.cloud.user.otp_verification.generate_otp;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

/**
 * Result of generating or verifying a one-time password: the row status and message the server
 * put in Data, and for generation the id of the password sent.
 */
public class WiSeCloudGenerateOtpResponse extends WiSeCloudResponse {

    int otpId;
    int status;
    String message;

    public WiSeCloudGenerateOtpResponse(JSONObject rawData) {
        super(rawData);
    }

    public int getOtpId() {
        return otpId;
    }

    public void setOtpId(int otpId) {
        this.otpId = otpId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
