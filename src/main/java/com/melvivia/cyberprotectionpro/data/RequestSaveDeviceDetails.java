/*
 * Carries the device registration to the backend as a JSON body: the push token, the device id,
 * the app version and the five campaign values from the install referrer. The constructor copies
 * each string unchanged, and @SerializedName fixes each JSON key.
 */
package com.melvivia.cyberprotectionpro.data;

import com.google.gson.annotations.SerializedName;

/**
 * Registers the device with its push token and install referrer values.
 */
public class RequestSaveDeviceDetails {

    @SerializedName("fcmToken")
    private String fcmToken;
    @SerializedName("utmSource")
    private String utmSource;
    @SerializedName("utmMedium")
    private String utmMedium;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("utmTerm")
    private String utmTerm;
    @SerializedName("utmContent")
    private String utmContent;
    @SerializedName("utmCampaign")
    private String utmCampaign;
    @SerializedName("appVersion")
    private String appVersion;

    /**
     * All eight parameters are strings, so values passed in the wrong position still compile.
     * deviceId comes fourth, between the medium and term campaign values.
     */
    public RequestSaveDeviceDetails(String fcmToken, String utmSource, String utmMedium, String deviceId,
                                    String utmTerm, String utmContent, String utmCampaign, String appVersion) {
        this.fcmToken = fcmToken;
        this.utmSource = utmSource;
        this.utmMedium = utmMedium;
        this.deviceId = deviceId;
        this.utmTerm = utmTerm;
        this.utmContent = utmContent;
        this.utmCampaign = utmCampaign;
        this.appVersion = appVersion;
    }
}
