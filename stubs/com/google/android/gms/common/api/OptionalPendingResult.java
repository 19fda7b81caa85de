/*
 * Stand-in for Google Play services' pending result (a sign-in service): done once its result is
 * set, which is then handed to the callback.
 */
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> {

    private R result;
    private ResultCallback<R> callback;

    public boolean isDone() {
        return result != null;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        this.callback = callback;
        if (result != null) {
            callback.onResult(result);
        }
    }

    public void setResult(R result) {
        this.result = result;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
