/*
 * Parses one purchase JSON string once, in the constructor, into final fields, and keeps the raw
 * string and the signature alongside them. The getters only return the stored values.
 */
package com.melvivia.cyberprotectionpro.playstore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it, read from its purchase JSON.
 */
public class Purchase {

    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        // Throws JSONException for text that isn't a JSON object, so a bad string never yields a
        // Purchase.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // optString, optLong and optInt fall back to an empty string or 0 when a key is missing.
        // productId and purchaseToken use getString and throw if absent, so only those two keys
        // are required.
        mOrderId = json.optString("orderId");
        mSku = json.getString("productId");
        mPurchaseTime = json.optLong("purchaseTime");
        mPurchaseState = json.optInt("purchaseState");
        mDeveloperPayload = json.optString("developerPayload");
        mToken = json.getString("purchaseToken");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        // Includes the whole raw JSON, purchase token and all.
        return "Purchase(type:" + mItemType + "): " + mOriginalJson;
    }
}
