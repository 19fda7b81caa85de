package com.melvivia.cyberprotectionpro.ui.fragment;

import android.os.Bundle;

import com.melvivia.cyberprotectionpro.ui.MainActivity;
import com.melvivia.cyberprotectionpro.utils.Utils;

/**
 * My account: the purchase screen, so that a plan can be bought here too.
 */
public class MyAccountActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showPaymentFragment();
        }
    }

    /**
     * Back to the main screen, connecting.
     */
    @Override
    public void buttonEvent() {
        Utils.startMainActivityWithConnectAction(this);
        finish();
    }
}
