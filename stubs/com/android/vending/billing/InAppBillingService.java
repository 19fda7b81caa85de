/*
 * Stand-in for Google Play's in-app billing service (a billing service). It answers unpaid: the
 * device owns nothing, and the purchase screen answers user-cancelled, unless a test's own call
 * adds an owned purchase or approves the next purchase. Owned purchases are kept per item type
 * ("inapp", "subs") as the purchase JSON Play gives; only in-app items are consumed.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends Service {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public class LocalBinder extends Binder {

        /**
         * Play's isBillingSupported also takes the API version and package name; this stub looks
         * only at the item type.
         */
        public int isBillingSupported(String itemType) {
            boolean supported = "inapp".equals(itemType) || ("subs".equals(itemType)
                    && store(InAppBillingService.this).getBoolean("subs_supported", true));
            return supported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        /**
         * Play answers with a Bundle of item, data and signature lists and a continuation token;
         * this stub gives only the purchase JSON strings.
         */
        public ArrayList<String> getPurchases(String itemType) {
            ArrayList<String> purchases = new ArrayList<>();
            JSONArray owned = owned(InAppBillingService.this, itemType);
            for (int i = 0; i < owned.length(); i++) {
                purchases.add(owned.optString(i));
            }
            return purchases;
        }

        public Bundle getBuyIntent(String sku, String itemType, String developerPayload) {
            Bundle bundle = new Bundle();
            if (TextUtils.isEmpty(sku)) {
                bundle.putInt(RESPONSE_CODE, RESULT_ITEM_UNAVAILABLE);
            } else if (indexOf(owned(InAppBillingService.this, itemType), "productId", sku) >= 0) {
                bundle.putInt(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
            } else {
                bundle.putInt(RESPONSE_CODE, RESULT_OK);
                // BUY_INTENT holds a plain Intent here, where Play gives a PendingIntent.
                bundle.putParcelable(BUY_INTENT, new Intent(InAppBillingService.this, PurchaseActivity.class)
                        .putExtra("sku", sku).putExtra("itemType", itemType).putExtra("developerPayload", developerPayload));
            }
            return bundle;
        }

        public int consumePurchase(String purchaseToken) {
            JSONArray owned = owned(InAppBillingService.this, "inapp");
            int index = indexOf(owned, "purchaseToken", purchaseToken);
            if (index < 0) {
                return RESULT_ITEM_NOT_OWNED;
            }
            owned.remove(index);
            store(InAppBillingService.this).edit().putString("inapp", owned.toString()).apply();
            return RESULT_OK;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /** A test's own call: the device owns this purchase (Play's purchase JSON) of the item type. */
    public static void addOwnedPurchase(Context context, String itemType, String purchaseJson) {
        JSONArray owned = owned(context, itemType).put(purchaseJson);
        store(context).edit().putString(itemType, owned.toString()).apply();
    }

    /** A test's own call: the purchase screen approves the next purchase. */
    public static void approveNextPurchase(Context context) {
        store(context).edit().putBoolean("approve_next", true).apply();
    }

    /** A test's own call: whether this device's Play supports subscriptions. */
    public static void setSubscriptionsSupported(Context context, boolean supported) {
        store(context).edit().putBoolean("subs_supported", supported).apply();
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("play_billing_stand_in", Context.MODE_PRIVATE);
    }

    private static JSONArray owned(Context context, String itemType) {
        try {
            return new JSONArray(store(context).getString(itemType, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(JSONArray purchases, String field, String value) {
        for (int i = 0; i < purchases.length(); i++) {
            try {
                if (new JSONObject(purchases.getString(i)).optString(field).equals(value)) {
                    return i;
                }
            } catch (JSONException e) {
                // not a purchase Play would give; it matches nothing
            }
        }
        return -1;
    }
}
