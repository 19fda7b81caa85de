/*
 * Stand-in for the Facebook SDK's Graph API request (a sign-in service): the me-request answers,
 * on the main thread, the asked fields among id and email from the login its token came from.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Answers come from the login token with no network call, unlike the SDK, which
                // queries the Graph API; with no fields parameter only id is given, where the
                // Graph API also returns name.
                List<String> fields = Arrays.asList(parameters.getString("fields", "id").split(","));
                JSONObject me = new JSONObject();
                try {
                    if (fields.contains("id")) {
                        me.put("id", accessToken.getUserId());
                    }
                    if (fields.contains("email") && accessToken.email != null) {
                        me.put("email", accessToken.email);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
