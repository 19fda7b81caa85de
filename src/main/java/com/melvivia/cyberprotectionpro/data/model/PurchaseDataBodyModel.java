/*
 * Describes a purchase outcome: a payment status taken from PaymentStatusEnum and a validity given
 * as two strings, an amount and its unit.
 */
package com.melvivia.cyberprotectionpro.data.model;

import com.melvivia.cyberprotectionpro.data.PaymentStatusEnum;

public class PurchaseDataBodyModel {

    private PaymentStatusEnum paymentStatus;
    /**
     * Kept as text, not a number, so any arithmetic on the validity needs parsing by the caller.
     */
    private String validity;
    private String validityUnit;

    public PaymentStatusEnum getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(PaymentStatusEnum paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getValidityUnit() {
        return validityUnit;
    }

    public void setValidityUnit(String validityUnit) {
        this.validityUnit = validityUnit;
    }

    /**
     * Output starts with the PurchaseResponseDto label and prints unset fields as the text null,
     * e.g. "PurchaseResponseDto [paymentStatus=null, validity=null, validityUnit=null]".
     */
    @Override
    public String toString() {
        return "PurchaseResponseDto [paymentStatus=" + paymentStatus + ", validity=" + validity+ ", validityUnit=" + validityUnit
                + "]";
    }
}
