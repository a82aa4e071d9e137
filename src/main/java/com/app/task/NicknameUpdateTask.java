/*
 * Changes the account's nickname on the server and copies the change into the local user store.
 * updateNickname sends account.name and the nickname to RemoteApi.modifyNickname. Only when that
 * returns true and a local User exists for the name does it save the new nickname through
 * UserStore.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.UserStore;
import com.zalratec.model.User;

public class NicknameUpdateTask extends AccountAuthenticatedTask {
    @Inject
    RemoteApi userService;
    @Inject
    UserStore userDao;
    String accountName;
    String nickname;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return updateNickname(account);
    }

    public NicknameUpdateTask(Context context,
                              String accountName,
                              String nickname) {
        super(context);
        this.accountName = accountName;
        this.nickname = nickname;
    }

    protected Boolean updateNickname(Account account) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // Replaces the account name passed to the constructor, so both the server call and the
        // local lookup use the authenticated account's name.
        accountName = account.name;

        boolean success = this.userService.modifyNickname(this.accountName, this.nickname);
        if (success) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            User user = this.userDao.getUser(this.accountName);
            if (user != null) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }

                user.setNickName(this.nickname);
                this.userDao.saveOrUpdateUser(user);
            }
        }


        // The server's result is returned as is; a missing local user does not turn success into
        // failure.
        return success;
    }

    public String getNickname() {
        return this.nickname;
    }

    @Override
    public Priority getPriority() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return Priority.NORMAL;
    }
}
