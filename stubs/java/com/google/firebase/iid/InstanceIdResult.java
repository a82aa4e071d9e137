// Stand-in for Firebase instance id (firebase-iid): not the vendor's library; the served
// versions are AndroidX-era. There is no push service, so no token is ever given.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
