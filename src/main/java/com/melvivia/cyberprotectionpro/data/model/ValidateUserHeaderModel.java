/*
 * Response envelope for user validation: a HeaderResponseDTO header plus one ValidateUserDataModel
 * body, each held and returned as set.
 */
package com.melvivia.cyberprotectionpro.data.model;

public class ValidateUserHeaderModel {

    private HeaderResponseDTO headers;
    private ValidateUserDataModel body;

    public HeaderResponseDTO getHeaders() {
        return headers;
    }

    public void setHeaders(HeaderResponseDTO headers) {
        this.headers = headers;
    }

    public ValidateUserDataModel getBody() {
        return body;
    }

    public void setBody(ValidateUserDataModel body) {
        this.body = body;
    }
}
