/* Stand-in for the Facebook SDK's access token: the token the login result carried. */
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final long expires;

    /** expires: epoch millis, 0 for a token that does not expire. */
    public AccessToken(String token, String userId, long expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expires != 0 && System.currentTimeMillis() >= expires;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
