// Stand-in for the Facebook SDK (not the vendor's SDK): callback of a sign-in attempt. Only what
// the app uses.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
