/*
 * Pairs a header object with a list of GetProductDataModel entries, one per product, as a response
 * envelope.
 */
package com.melvivia.cyberprotectionpro.data.model;

import java.util.ArrayList;

public class GetProductDataResponseDTO {

    private HeaderResponseDTO headers;
    /**
     * Stays null until set, so callers must tell a missing body apart from an empty list.
     */
    private ArrayList<GetProductDataModel> body;


    public HeaderResponseDTO getHeaders() {
        return headers;
    }

    public void setHeaders(HeaderResponseDTO headers) {
        this.headers = headers;
    }

    public ArrayList<GetProductDataModel> getBody() {
        return body;
    }

    public void setBody(ArrayList<GetProductDataModel> body) {
        this.body = body;
    }


}
