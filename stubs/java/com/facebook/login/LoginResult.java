// Stand-in for the Facebook SDK (not the vendor's SDK): result of a successful sign-in, which
// never happens here. Only what the app uses.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    private LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
