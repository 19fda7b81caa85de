/*
 * Builds a new Retrofit instance on each call, over one shared OkHttp client, with an interceptor
 * that stamps headers on every outgoing request. The three public getters differ only in the extra
 * header they pass to build. That header's value is read when the getter is called, so a caller
 * must set Constants.sKey or Constants.USERID before asking for the client.
 */
package com.melvivia.cyberprotectionpro.network;

import android.os.Handler;
import android.os.Looper;

import com.melvivia.cyberprotectionpro.utils.Constants;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the backend at Constants.BASE_URL. Every request carries the country
 * code; callbacks run on the main thread.
 */
public class ApiClient {

    /**
     * Clients derived through newBuilder share this client's connection pool and dispatcher, so
     * building a Retrofit per call stays cheap.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    /**
     * Posts each Retrofit callback to the main looper, so response handlers can touch views
     * directly.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static Retrofit getClient() {
        return build(null, null);
    }

    /**
     * Sends Constants.sKey, the hash of the request's timestamp, in the sKey header.
     */
    public static Retrofit getClientWithHeaderSHAKey() {
        return build("sKey", Constants.sKey);
    }

    /**
     * Sends Constants.USERID, the encrypted customer id, in the userId header.
     */
    public static Retrofit getProductRetrofitCall() {
        return build("userId", Constants.USERID);
    }

    private static Retrofit build(final String headerName, final String headerValue) {
        OkHttpClient client = HTTP_CLIENT.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                // Read on each request, unlike the extra header, so a later change to COUNTRY_CODE
                // reaches clients built earlier. header() replaces any existing value of the same
                // name.
                if (Constants.COUNTRY_CODE != null) {
                    request.header("countryCode", Constants.COUNTRY_CODE);
                }
                // getClient passes two nulls, so it adds nothing here. A getter whose constant is
                // still null also skips the header rather than sending it.
                if (headerName != null && headerValue != null) {
                    request.header(headerName, headerValue);
                }
                return chain.proceed(request.build());
            }
        }).build();
        return new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .client(client)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
