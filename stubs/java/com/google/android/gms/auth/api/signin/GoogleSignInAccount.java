// Stand-in for Google Sign-In (play-services-auth): not the vendor's library; the served
// versions are AndroidX-era and clash with the support library. Sign-in always refuses: no
// account is ever returned.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * A signed-in Google account. The stand-in never signs anyone in, so none is ever made.
 */
public abstract class GoogleSignInAccount {

    public abstract String getId();

    public abstract String getDisplayName();

    public abstract Uri getPhotoUrl();
}
