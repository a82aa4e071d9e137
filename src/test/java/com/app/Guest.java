package com.app;

import android.content.Context;

import com.app.task.SignInTask;
import com.app.util.PreferenceStore;
import com.zalratec.model.User;

/** Test support: the guest account the main screen creates at start (SignInTask with no name). */
public final class Guest {
    private Guest() {
    }

    public static User login(Context context) {
        if (PreferenceStore.getUserInfo() == null) {
            new SignInTask(context, "", "", "createTempUserBySelf").execute();
            Idle.until(() -> PreferenceStore.getUserInfo() != null, 15000);
        }
        return PreferenceStore.getUserInfo();
    }
}
