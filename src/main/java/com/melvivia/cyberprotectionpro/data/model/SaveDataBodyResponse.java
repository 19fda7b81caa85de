/*
 * Gson fills these two fields from the registration response body by field name; the getters
 * return the values exactly as received.
 */
package com.melvivia.cyberprotectionpro.data.model;

/**
 * Registered customer; both values arrive encrypted.
 */
public class SaveDataBodyResponse {

    private String customerUniqueId;
    private String password;

    public String getCustomerUniqueId() {
        return customerUniqueId;
    }

    public String getPassword() {
        return password;
    }
}
