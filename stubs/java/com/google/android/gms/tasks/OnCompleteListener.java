// Stand-in for Google Play services tasks (play-services-tasks): not the vendor's library; the
// served versions come with AndroidX-era Play services. Tasks here are already finished when
// handed out, and listeners are told at once.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
