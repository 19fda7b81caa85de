package com.melvivia.cyberprotectionpro.data.model;

/**
 * Header of the device registration response.
 */
public class SaveDataHeader {

    /**
     * Gson leaves this 0 when the response lacks the key.
     */
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }
}
