package com.melvivia.cyberprotectionpro.data.model;

/**
 * Response header shared by most responses; responseCode carries the backend's outcome.
 */
public class HeaderResponseDTO {

    /**
     * Gson fills this from the JSON and leaves it 0 when the key is absent.
     */
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }
}
