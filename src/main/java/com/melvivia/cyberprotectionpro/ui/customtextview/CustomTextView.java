/*
 * Adds nothing to TextView: its three constructors pass their arguments straight to the matching
 * TextView constructors, so layouts can inflate it by any of the usual signatures.
 */
package com.melvivia.cyberprotectionpro.ui.customtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, used for the splash screen's controls.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
