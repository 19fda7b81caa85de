/*
 * Stand-in for Google Play's purchase screen (a billing service). It answers user-cancelled
 * unless a test's own call approved the next purchase; an approved purchase is owned from then
 * on and carries the sku and developer payload that were asked for.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent answer = new Intent();
        if (InAppBillingService.store(this).getBoolean("approve_next", false)) {
            InAppBillingService.store(this).edit().remove("approve_next").apply();
            JSONObject purchase = new JSONObject();
            try {
                purchase.put("orderId", "GPA." + (1000 + new Random().nextInt(9000)) + "-" + System.currentTimeMillis())
                        .put("packageName", getPackageName())
                        .put("productId", request.getStringExtra("sku"))
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("developerPayload", request.getStringExtra("developerPayload"))
                        .put("purchaseToken", UUID.randomUUID().toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            InAppBillingService.addOwnedPurchase(this, request.getStringExtra("itemType"), purchase.toString());
            // No INAPP_DATA_SIGNATURE is added here, unlike Play, which signs the purchase data.
            answer.putExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_OK)
                    .putExtra(InAppBillingService.INAPP_PURCHASE_DATA, purchase.toString());
            setResult(RESULT_OK, answer);
        } else {
            answer.putExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_USER_CANCELED);
            setResult(RESULT_CANCELED, answer);
        }
        finish();
    }
}
