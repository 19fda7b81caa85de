/*
 * Login request body filled once through its constructor; Gson's @SerializedName fixes each JSON
 * key, so the keys stay tokenId, signUpLoginChannel, emailId, deviceId and token even if a field
 * is renamed.
 */
package com.melvivia.cyberprotectionpro.data.model;

import com.google.gson.annotations.SerializedName;

public class RequestLogIn {

    @SerializedName("tokenId")
    private String tokenId;
    @SerializedName("signUpLoginChannel")
    private String signUpLoginChannel;
    @SerializedName("emailId")
    private String emailId;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("token")
    private String token;

    /**
     * Argument order differs from field order: deviceId comes first, then tokenId, channel, email
     * and token, so a call reads new RequestLogIn(device, tokenId, channel, email, token);
     * swapping two strings still compiles.
     */
    public RequestLogIn(String deviceId,String tokenId, String signUpLoginChannel, String emailId, String token) {
        this.tokenId = tokenId;
        this.signUpLoginChannel = signUpLoginChannel;
        this.deviceId = deviceId;
        this.emailId = emailId;
        this.token = token;
    }

    /**
     * Gson reads and writes the fields directly, so the lowercase accessor names have no effect on
     * the JSON keys.
     */
    public String gettokenId() {
        return tokenId;
    }

    public void settokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getsignUpLoginChannel() {
        return signUpLoginChannel;
    }

    public void setsignUpLoginChannel(String signUpLoginChannel) {
        this.signUpLoginChannel = signUpLoginChannel;
    }

    public String getemailId() {
        return emailId;
    }

    public void setemailId(String emailId) {
        this.emailId = emailId;
    }

    public String getdeviceId() {
        return deviceId;
    }

    public void setdeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
