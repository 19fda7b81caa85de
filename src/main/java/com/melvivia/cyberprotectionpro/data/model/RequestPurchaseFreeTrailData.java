/*
 * Carries a free-trial purchase as a JSON body of five strings whose keys match the same-named
 * keys of the paid purchase request. The channel, transaction id, purchase date, token and
 * subscription flag are simply absent.
 */
package com.melvivia.cyberprotectionpro.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A free-trial purchase; it goes to the same endpoint as a paid one, with fewer fields.
 */
public class RequestPurchaseFreeTrailData {

    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("customerUniqueId")
    private String customerUniqueId;
    @SerializedName("paymentStatus")
    private String paymentStatus;
    @SerializedName("planId")
    private String planId;
    @SerializedName("productId")
    private String productId;

    /**
     * Values are stored as given; nothing is checked here.
     */
    public RequestPurchaseFreeTrailData(String timestamp, String customerUniqueId, String paymentStatus,
                                        String planId, String productId) {
        this.timestamp = timestamp;
        this.customerUniqueId = customerUniqueId;
        this.paymentStatus = paymentStatus;
        this.planId = planId;
        this.productId = productId;
    }
}
