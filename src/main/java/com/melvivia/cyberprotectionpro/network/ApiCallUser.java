package com.melvivia.cyberprotectionpro.network;

import retrofit2.Retrofit;

/**
 * The client for user validation: the same client as ApiClient's with the sKey header.
 */
public class ApiCallUser {

    /**
     * This builds a new client on each call and captures the current Constants.sKey, so set the
     * key first.
     */
    public static Retrofit getClientWithHeaderSHAKey() {
        return ApiClient.getClientWithHeaderSHAKey();
    }
}
