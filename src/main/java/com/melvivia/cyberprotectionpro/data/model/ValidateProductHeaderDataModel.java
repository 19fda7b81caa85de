/*
 * Response envelope for product validation: a HeaderResponseDTO header plus a list of
 * ValidateProductModel entries, each pairing a product id with its VPN plans.
 */
package com.melvivia.cyberprotectionpro.data.model;

import java.util.ArrayList;

public class ValidateProductHeaderDataModel {

    private HeaderResponseDTO headers;
    private ArrayList<ValidateProductModel> body;

    public HeaderResponseDTO getHeaders() {
        return headers;
    }

    public void setHeaders(HeaderResponseDTO headers) {
        this.headers = headers;
    }

    public ArrayList<ValidateProductModel> getBody() {
        return body;
    }

    public void setBody(ArrayList<ValidateProductModel> body) {
        this.body = body;
    }
}
