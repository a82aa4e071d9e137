/*
 * Sends the nickname, gender, intro and optional avatar file for the authenticated account to
 * RemoteApi.updateUserDetail, then copies the change locally. On success, the stored User gets the
 * same three text fields. When an avatar file was given, its path is passed with the user's icon
 * path to FileUtil2.copyFile, and the file is then removed by deleteFileByRename. The task reports
 * HIGH priority.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.UserStore;
import com.zalratec.model.User;
import com.app.util.PathUtil;
import app.util.FileUtil2;

import java.io.File;

public class ProfileUpdateTask extends AccountAuthenticatedTask {
    @Inject
    RemoteApi profileService;
    @Inject
    UserStore userDao;
    private String nickname;
    private String gender;
    private String intro;
    private File avatarFile;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return updateProfile(account);
    }

    public ProfileUpdateTask(Context context,
                             String nickname,
                             String gender,
                             String intro,
                             File avatarFile) {
        super(context);
        this.nickname = nickname;
        this.gender = gender;
        this.intro = intro;
        this.avatarFile = avatarFile;
    }

    protected Boolean updateProfile(Account account) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        boolean success = this.profileService.updateUserDetail(
                account.name, this.nickname, this.gender, this.intro, this.avatarFile);

        // When the server reports failure, nothing local changes and false is returned.
        if (success) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            User user = this.userDao.getUser(account.name);
            if (user != null) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }

                user.setGender(this.gender);
                user.setUserIntro(this.intro);
                user.setNickName(this.nickname);
                this.userDao.saveOrUpdateUser(user);
            }

            // The avatar step also needs the local user, because the icon path is taken from it;
            // without a stored user, the file is left in place.
            if (this.avatarFile != null && user != null) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }

                try {
                    String avatarPath = this.avatarFile.getAbsolutePath();
                    FileUtil2.copyFile(PathUtil.getUserIconPath(user), avatarPath);
                    FileUtil2.deleteFileByRename(avatarPath);
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                }
            }
        }


        return success;
    }

    @Override
    public Priority getPriority() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return Priority.HIGH;
    }
}
