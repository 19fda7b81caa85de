/*
 * Stand-in for Google Sign-In (a sign-in service). The device keeps the last account signed in,
 * with an access token made for it at sign-in; silent sign-in answers from that account on the
 * main thread's next turn, and fails when there is none.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class GoogleSignInApi {

    private static SharedPreferences device(Context context) {
        return context.getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
    }

    static void remember(Context context, String id, String email, String name) {
        device(context).edit().putString("id", id).putString("email", email).putString("name", name)
                .putString("token", UUID.randomUUID().toString()).apply();
    }

    /**
     * The access token of the last account signed in, when it is this account; else null.
     */
    public static String accessToken(Context context, String email) {
        SharedPreferences device = device(context);
        return email != null && email.equals(device.getString("email", null)) ? device.getString("token", null) : null;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInActivity.EXTRA_ID)) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_ID),
                data.getStringExtra(SignInActivity.EXTRA_EMAIL), data.getStringExtra(SignInActivity.EXTRA_NAME)));
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        final SharedPreferences device = device(client.getContext());
        final OptionalPendingResult<GoogleSignInResult> pending = new OptionalPendingResult<>();
        // Always answers later, so isDone is false on return; Play services can answer at once
        // from a cached sign-in.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = device.getString("id", null);
                pending.setResult(new GoogleSignInResult(id == null ? null
                        : new GoogleSignInAccount(id, device.getString("email", null), device.getString("name", null))));
            }
        });
        return pending;
    }

    public OptionalPendingResult<Status> revokeAccess(GoogleApiClient client) {
        // Finishes at once here; Play services answers later.
        device(client.getContext()).edit().clear().apply();
        OptionalPendingResult<Status> pending = new OptionalPendingResult<>();
        pending.setResult(new Status());
        return pending;
    }
}
