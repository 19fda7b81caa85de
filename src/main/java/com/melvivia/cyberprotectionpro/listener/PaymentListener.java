/*
 * Callback that receives a purchase result carried in an Android Intent.
 */
package com.melvivia.cyberprotectionpro.listener;

import android.content.Intent;

public interface PaymentListener {
    void purchaseResult(Intent data);
}
