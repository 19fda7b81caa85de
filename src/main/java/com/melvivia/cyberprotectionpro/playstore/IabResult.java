package com.melvivia.cyberprotectionpro.playstore;

/**
 * Outcome of a billing operation: the billing response code, or one of IabHelper's own negative
 * codes, with a message.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    /**
     * Only 0 counts as success; every other code, positive or negative, is a failure.
     */
    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, this gives "User canceled. (response: -1005)".
        return mMessage + " (response: " + mResponse + ")";
    }
}
