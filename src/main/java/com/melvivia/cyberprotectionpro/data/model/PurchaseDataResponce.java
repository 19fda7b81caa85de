/*
 * Response envelope for a purchase call: a HeaderResponseDTO header plus one PurchaseDataBodyModel
 * body, each returned exactly as set.
 */
package com.melvivia.cyberprotectionpro.data.model;

public class PurchaseDataResponce {

    private HeaderResponseDTO headers;
    private PurchaseDataBodyModel body;

    public HeaderResponseDTO getHeaders() {
        return headers;
    }

    public void setHeaders(HeaderResponseDTO headers) {
        this.headers = headers;
    }

    public PurchaseDataBodyModel getBody() {
        return body;
    }

    public void setBody(PurchaseDataBodyModel body) {
        this.body = body;
    }
}
