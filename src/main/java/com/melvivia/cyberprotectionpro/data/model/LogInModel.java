package com.melvivia.cyberprotectionpro.data.model;

/**
 * Signed-in customer: customerUniqueId and password arrive encrypted; validity is a whole number
 * as text, below 0 when the customer has no plan.
 */
public class LogInModel {

    /**
     * This arrives encrypted, so decrypt it before using it as an id.
     */
    private String customerUniqueId;
    private String password;
    /**
     * This is a whole number as text; parse it before comparing, since below 0 means no plan.
     */
    private String validity;
    private String validityUnit;
    private String productId;

    public String getCustomerUniqueId() {
        return customerUniqueId;
    }

    public String getPassword() {
        return password;
    }

    public String getValidity() {
        return validity;
    }

    public String getValidityUnit() {
        return validityUnit;
    }

    public String getProductId() {
        return productId;
    }
}
