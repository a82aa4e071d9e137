// Stand-in for Google Play services tasks (play-services-tasks): not the vendor's library; the
// served versions come with AndroidX-era Play services. Tasks here are already finished when
// handed out, and listeners are told at once.
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * The finished result of an asynchronous call: a value, or the exception it failed with.
 */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    /**
     * Throws the failure itself when it is of type exceptionType.
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
