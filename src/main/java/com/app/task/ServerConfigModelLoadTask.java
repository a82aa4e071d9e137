/*
 * Fetches display flags from BookApi.getAlipayShowFlag and stores them in PreferenceStore when
 * they are not null. The task always returns null, so the flags can only be read from the
 * preference store.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.DisplayFlags;
import com.app.util.PreferenceStore;
import app.api.BookApi;

public class ServerConfigModelLoadTask extends BaseRoboAsyncTask {

    @Inject
    BookApi configService;

    @Override
    public Object run() throws Exception {
        return loadServerConfig();
    }

    public ServerConfigModelLoadTask(Context context) {
        super(context);
    }

    public Void loadServerConfig() throws Exception {
        DisplayFlags sscm = configService.getAlipayShowFlag();
        // A null response keeps the flags already stored, rather than clearing them.
        if (sscm != null) {
            PreferenceStore.setServerConfigModel(sscm);
        }
        return null;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

}
