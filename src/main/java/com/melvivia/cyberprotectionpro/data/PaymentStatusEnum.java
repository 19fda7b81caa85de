package com.melvivia.cyberprotectionpro.data;

/**
 * Payment state of a purchase as the backend reports it.
 */
public enum PaymentStatusEnum {
    /**
     * Names follow the backend's values, so renaming a constant breaks the match.
     */
    FREE_TRIAL, PAID, INPROGRESS, PAYMENT_PENDING
}
