/*
 * Fetches a token for the stored user and keeps it in a static field shared across the process. A
 * lock guards the field, so any thread can read it with getToken. run returns null in every case,
 * so the token reaches callers only through that static field. A null token from the API leaves
 * any previous token in place.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import app.stats.TokenInfo;
import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PreferenceStore;
import app.util.StringUtils;
import com.google.inject.Inject;
import com.zalratec.model.User;

public class LoadTokenTask extends BaseRoboAsyncTask<TokenInfo> {

    private static final Object token_lock_obj = new Object();
    private static TokenInfo token = null;
    public static void setToken(TokenInfo token_in) {
        synchronized (token_lock_obj) {
            token = token_in;
        }
    }

    public static TokenInfo getToken() {
        synchronized (token_lock_obj) {
            return token;
        }
    }

    @Inject
    RemoteApi mService;

    public LoadTokenTask(Context context) {
        super(context);
    }

    @Override
    protected TokenInfo run() throws Exception {
        // If injection has not filled the field, a RemoteApi is created directly.
        if(mService == null) {
            mService = new RemoteApi();
        }
        User user = PreferenceStore.getUserInfo();
        if(user == null) {
            return null;
        }
        String id=user.getUserID();
        if(StringUtils.isEmptyV2(id)){
            return null;
        }
        TokenInfo tk=this.mService.getTokenForUid(id);
        if(tk!=null) {
            setToken(tk);
        }
        return null;
    }
}
