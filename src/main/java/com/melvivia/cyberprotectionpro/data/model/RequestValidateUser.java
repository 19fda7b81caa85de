/*
 * Request body for user validation, filled through the constructor with a timestamp, login
 * channel, token id, customer id and device id; @SerializedName pins each JSON key to the field
 * name, so Gson output keeps those keys.
 */
package com.melvivia.cyberprotectionpro.data.model;

import com.google.gson.annotations.SerializedName;

public class RequestValidateUser {

    /**
     * Held as a string, so its format is whatever the caller passes; nothing here parses or checks
     * it.
     */
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("signUpLoginChannel")
    private String signUpLoginChannel;
    @SerializedName("tokenId")
    private String tokenId;
    @SerializedName("customerUniqueId")
    private String customerUniqueId;
    @SerializedName("deviceId")
    private String deviceId;

    /**
     * Arguments follow field order: timestamp, channel, tokenId, customerUniqueId, deviceId; every
     * argument is a String, so swapping two of them compiles without error.
     */
    public RequestValidateUser(String timestamp, String signUpLoginChannel, String tokenId, String customerUniqueId, String deviceId) {
        this.timestamp = timestamp;
        this.signUpLoginChannel = signUpLoginChannel;
        this.tokenId = tokenId;
        this.customerUniqueId = customerUniqueId;
        this.deviceId = deviceId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignUpLoginChannel() {
        return signUpLoginChannel;
    }

    public void setSignUpLoginChannel(String signUpLoginChannel) {
        this.signUpLoginChannel = signUpLoginChannel;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getCustomerUniqueId() {
        return customerUniqueId;
    }

    public void setCustomerUniqueId(String customerUniqueId) {
        this.customerUniqueId = customerUniqueId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Builds a single log line through the getters, with deviceId printed before customerUniqueId,
     * e.g. "TimeStamp :t1 , signupLoginChannel : c , tokenId : x , deviceId :d, CustomerUniqueId :
     * u".
     */
    @Override
    public String toString() {
        return "TimeStamp :"+getTimestamp()+" , signupLoginChannel : "+getSignUpLoginChannel()+" , tokenId : "+getTokenId()+" , deviceId :"+getDeviceId()+", CustomerUniqueId : "+getCustomerUniqueId();
    }
}
