package com.melvivia.cyberprotectionpro.listener;

/**
 * This listener will get the data for given request.
 *
 */
public interface DataResponseListener {
    /**
     * Callback for one request; exactly one of these two methods reports its outcome.
     */
    void onSuccess(final Object dataResult);

    void onFailure(int errorCode, Object errorResult, String exceptionMsg);
}
