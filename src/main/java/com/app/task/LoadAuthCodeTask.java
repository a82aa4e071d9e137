/*
 * Fetches a Bitmap from the injected RemoteApi via getJpegImage and returns it unchanged.
 * Injection here uses the javax.inject annotation rather than the Guice one.
 */
package com.app.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.kk.base.BaseRoboAsyncTask;

import app.api.RemoteApi;

import javax.inject.Inject;

public class LoadAuthCodeTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi authService;

    public LoadAuthCodeTask( Context context) {
        super( context);
    }

    @Override
    protected Bitmap run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return authService.getJpegImage();
    }
}
