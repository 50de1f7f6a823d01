// Stand-in for the Facebook SDK's access token: the user id and token of the current login.
package com.facebook;

public class AccessToken {
    /**
     * Starts null on every run, unlike the SDK, which restores a cached login token.
     */
    private static AccessToken sCurrent = null;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
