/*
 * Declares one no-argument callback for a button event that implementers handle.
 */
package com.melvivia.cyberprotectionpro.listener;

public interface FragmentListener {
    void buttonEvent();
}
