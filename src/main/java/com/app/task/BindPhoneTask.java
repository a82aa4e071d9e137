/*
 * Binds a phone number to an account through the user API and, when the server returns a non-null
 * result, updates the locally stored user. It records the number, turns a temporary user into a
 * regular one by setting a value derived from the user id, and writes to the user store only when
 * one of those changed.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.UserStore;
import com.zalratec.model.GoldInfo;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;
import app.api.UserApi;
import app.util.Md5Util;
import app.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 绑定手机号！
 */
public class BindPhoneTask extends BaseRoboAsyncTask {
    public BindPhoneTask(Context context, String account, String tel) {
        super(context);
        this.account = account;
        this.tel = tel;
    }

    @Inject
    UserApi authService;

    @Inject
    UserStore userDao;

    private String account;

    private String tel;

    @Override
    protected Object run() throws Exception {
        return bindPhone();
    }


    /**
     * 绑定手机号，成功后更新本地用户信息
     */
    protected GoldInfo bindPhone() throws Exception {
        // A null result leaves the local user untouched and is passed back as the task result.
        GoldInfo goldInfo = authService.bindTel(account, tel);
        if (goldInfo != null){
            User user = PreferenceStore.getUserInfo();
            if (user != null) {
                boolean needSave = false;
                if (StringUtils.isNotEmptyV2(tel)) {
                    user.setTel(tel);
                    needSave = true;
                }
                if (user.isTempUser()) {
                    //把临时用户转成正常用户!
                    user.setLgaxy(Md5Util.toMd5_2(user.getUserID()));
                    needSave = true;
                }
                if (needSave) {
                    userDao.saveOrUpdateUser(user);
                }
                // This runs after setLgaxy, so whether the analytics event is sent depends on what
                // isTempUser reports once that value is set.
                if(user.isTempUser()){
                    MobclickAgent.onEventValue(getContext(), "BIND_PHONE_NUMBER_BY_TEMP_USER",new HashMap<>(),1);
                }
            }
        }
        return goldInfo;
    }

    public String getTel() {
        return tel;
    }
}
