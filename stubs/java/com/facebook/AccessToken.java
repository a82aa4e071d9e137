// Stand-in for the Facebook SDK (not the vendor's SDK): Facebook sign-in is not available here,
// so there is never a current access token. Only what the app uses.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private final String userId;
    private final Date expires;

    private AccessToken(String userId, Date expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
