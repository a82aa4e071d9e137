/*
 * Fetches the list of users from RemoteApi.getUsersByIdfa. If the call fails, the task does not
 * fail: the exception is printed and null is returned.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.User;
import app.api.RemoteApi;

import java.util.List;

public class LoginedUserLoadTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi userService;

    @Override
    public Object run() throws Exception {
        return loadLoginedUsers();
    }

    public LoginedUserLoadTask(Context context) {
        super(context);
    }

    public List<User> loadLoginedUsers() throws Exception {

        List<User> users = null;
        try {
            // Any exception is swallowed here, so callers get null both on failure and when the
            // API itself returns null.
            users = userService.getUsersByIdfa();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return users;
    }
}
