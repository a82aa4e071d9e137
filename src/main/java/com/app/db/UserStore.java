/*
 * Stores the current user in PreferenceStore instead of a table; getUser returns the stored user
 * for any id, and both save methods skip null.
 */
package com.app.db;

import com.google.inject.Singleton;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;

@Singleton
public class UserStore {

    public UserStore() {

    }


    public User getUser(String userid) {
        return PreferenceStore.getUserInfo();
    }


    /**
     * 更新用户信息
     */
    public void saveOrUpdateUser(User newUser) throws Exception {
        if (newUser != null) {
            PreferenceStore.setUserInfo(newUser);
        }
    }


    public void saveOrUpdateUserNew(User newUser) throws Exception {
        if (newUser != null) {
            PreferenceStore.setUserInfo(newUser);
        }
    }

    /**
     * Returns a new instance on each call.
     */
    public static UserStore getInstance() {
        return new UserStore();
    }


}
