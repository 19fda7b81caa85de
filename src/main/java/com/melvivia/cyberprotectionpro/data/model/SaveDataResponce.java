/*
 * Response envelope for a save call that, unlike the other envelopes here, uses SaveDataHeader for
 * its header; the SaveDataBodyResponse body is returned as set.
 */
package com.melvivia.cyberprotectionpro.data.model;

public class SaveDataResponce {

    private SaveDataHeader headers;
    private SaveDataBodyResponse body;

    public SaveDataHeader getHeaders() {
        return headers;
    }

    public void setHeaders(SaveDataHeader headers) {
        this.headers = headers;
    }

    public SaveDataBodyResponse getBody() {
        return body;
    }

    public void setBody(SaveDataBodyResponse body) {
        this.body = body;
    }
}
