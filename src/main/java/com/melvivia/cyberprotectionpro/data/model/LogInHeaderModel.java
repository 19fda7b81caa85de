/*
 * Response envelope for login: a HeaderResponseDTO header plus a single LogInModel body, both held
 * as set and returned unchanged.
 */
package com.melvivia.cyberprotectionpro.data.model;

public class LogInHeaderModel {

    private HeaderResponseDTO headers;
    private LogInModel body;

    public HeaderResponseDTO getHeaders() {
        return headers;
    }

    public void setHeaders(HeaderResponseDTO headers) {
        this.headers = headers;
    }

    public LogInModel getBody() {
        return body;
    }

    public void setBody(LogInModel body) {
        this.body = body;
    }
}
