package com.melvivia.cyberprotectionpro.ui.fragment;

import android.os.Bundle;

import com.melvivia.cyberprotectionpro.ui.MainActivity;

/**
 * My account: the purchase screen, so that a plan can be bought here too.
 */
public class MyAccountActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first creation, so a recreated activity doesn't show the payment screen a
        // second time.
        if (savedInstanceState == null) {
            showPaymentFragment();
        }
    }
}
