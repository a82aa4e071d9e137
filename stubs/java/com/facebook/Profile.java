// Stand-in for the Facebook SDK (not the vendor's SDK): Facebook sign-in is not available here,
// so there is never a current profile. Only what the app uses.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private final String name;
    private final Uri linkUri;

    private Profile(String name, Uri linkUri) {
        this.name = name;
        this.linkUri = linkUri;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getName() {
        return name;
    }

    public Uri getLinkUri() {
        return linkUri;
    }
}
