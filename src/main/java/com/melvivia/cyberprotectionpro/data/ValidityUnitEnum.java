package com.melvivia.cyberprotectionpro.data;

/**
 * Validity unit of a plan that never ends; plans in any other unit are subscriptions.
 */
public enum ValidityUnitEnum {
    /**
     * A plan whose unit matches this name is not a subscription.
     */
    LIFETIME
}
