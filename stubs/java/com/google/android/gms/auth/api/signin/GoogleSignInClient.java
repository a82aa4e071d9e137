// Stand-in for Google Sign-In (play-services-auth): not the vendor's library; the served
// versions are AndroidX-era and clash with the support library. Sign-in always refuses: no
// account is ever returned.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /**
     * Action of the sign-in screen; no app on the device answers it here.
     */
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Nobody is signed in, so signing out is done at once.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
