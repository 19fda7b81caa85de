/*
 * Carries one paid purchase to the backend as a JSON request body. The constructor copies its ten
 * arguments into fields unchanged. Each field's @SerializedName sets its JSON key, so a field can
 * be renamed without changing what is sent.
 */
package com.melvivia.cyberprotectionpro.data;

import com.google.gson.annotations.SerializedName;

/**
 * A paid purchase for the backend to record; customerUniqueId is sent encrypted.
 */
public class RequestPurchaseData {

    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("customerUniqueId")
    private String customerUniqueId;
    @SerializedName("purchaseChannel")
    private String purchaseChannel;
    @SerializedName("transactionId")
    private String transactionId;
    @SerializedName("paymentStatus")
    private String paymentStatus;
    @SerializedName("purchaseDate")
    private String purchaseDate;
    @SerializedName("planId")
    private String planId;
    @SerializedName("productId")
    private String productId;
    @SerializedName("subscriptionToken")
    private String subscriptionToken;
    /**
     * The only field that is not a string; it is written as a JSON true or false rather than as
     * text.
     */
    @SerializedName("isSubscription")
    private boolean isSubscription;

    /**
     * No argument is checked or converted. With Gson's default settings, a null argument leaves
     * its key out of the JSON.
     */
    public RequestPurchaseData(String timestamp, String customerUniqueId, String purchaseChannel, String transactionId,
                               String paymentStatus, String purchaseDate, String planId, String productId,
                               String subscriptionToken, boolean isSubscription) {
        this.timestamp = timestamp;
        this.customerUniqueId = customerUniqueId;
        this.purchaseChannel = purchaseChannel;
        this.transactionId = transactionId;
        this.paymentStatus = paymentStatus;
        this.purchaseDate = purchaseDate;
        this.planId = planId;
        this.productId = productId;
        this.subscriptionToken = subscriptionToken;
        this.isSubscription = isSubscription;
    }
}
