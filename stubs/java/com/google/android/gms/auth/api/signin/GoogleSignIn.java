// Stand-in for Google Sign-In (play-services-auth): not the vendor's library; the served
// versions are AndroidX-era and clash with the support library. Sign-in always refuses: no
// account is ever returned.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /**
     * Status code of a Play services API that is not available on the device.
     */
    private static final int API_NOT_CONNECTED = 17;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Whatever the sign-in screen returned, the result is a failure: there is no sign-in service.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forException(new ApiException(API_NOT_CONNECTED, "Google Sign-In is not available"));
    }
}
