package com.kk.base;

/**
 * Receives a {@link BaseRoboAsyncTask}'s hooks, set with setTaskResultTempHandler.
 */
public interface ResultCallback<T> {
    void onPreExecute() throws Exception;

    void onSuccess(T data) throws Exception;

    void onException(Exception e) throws RuntimeException;

    void onFinally() throws RuntimeException;
}
