/*
 * Stand-in for the Facebook SDK's access token (a sign-in service): the token of one login, with
 * the user id and the email address that login granted.
 */
package com.facebook;

public class AccessToken {

    private final String token;
    private final String userId;
    /**
     * Unlike the SDK's AccessToken, this stub's token carries an email; only GraphRequest reads
     * it.
     */
    final String email;

    public AccessToken(String token, String userId, String email) {
        this.token = token;
        this.userId = userId;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
