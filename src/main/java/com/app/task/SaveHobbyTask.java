/*
 * Records a chosen hobby id in three independent steps, each in its own try block, so a failure in
 * one does not stop the next. It stores the selection locally, sends it to RemoteApi and reports
 * it to Umeng analytics. saveHobby always returns true.
 */
package com.app.task;

import app.api.RemoteApi;
import com.aa.sdk.task.SdkTask;
import com.kk.base.SupperApplication;
import com.zalratec.model.AppConstants;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;
import app.event.PageId;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SaveHobbyTask extends SdkTask {

    private static final String TAG = "BookHobbySelectAddTask";
    final int hobbyId;

    public SaveHobbyTask(int pref_cate_id) {
        super();
        hobbyId = pref_cate_id;
    }

    @Override
    public Object doInBackground() throws Exception {
        return saveHobby();
    }

    public Boolean saveHobby() throws Exception {
        // 1、保存首次的偏好设置
        try {
            PreferenceStore.setHobbySelected2(true, TAG);
            PreferenceStore.setHobbyLastSendTagId(hobbyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 2、发送偏好信息到后端
        try {
            final User user = PreferenceStore.getUserInfo();
            if (user != null && StringUtils.isNotEmptyV2(user.getUserID())) {
                // A signed-in user with a non-empty id is sent by user id. Otherwise the device id
                // is sent instead, and a page action is recorded for the missing user.
                RemoteApi.getInstance().updatePerfId(user.getUserID(), hobbyId);
            } else {
                // 用户没有
                RemoteApi.getInstance().updatePerfId(SettingService.getAppDeviceId(), hobbyId);
                SupperApplication.recordPageAction(
                        PageId.pian_hao_xuan_zhe.name(),
                        AppConstants.STAT("偏好上传_用户未创建_A"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 3、发送标签信息到umeng
        try {
            SupperApplication app = SupperApplication.getInstance();
            final Map<String, String> map = new HashMap<String, String>();
            // The first event uses the hobby's tag as its event id and is sent before hobby_id is
            // put into the shared map, so it carries no attributes. The second event, user_hobby,
            // carries the id.
            MobclickAgent.onEventValue(app /* context */,
                    PreferenceStore.getHobbyTag(hobbyId)/* event_id */, map, 1);

            map.put("hobby_id", String.valueOf(hobbyId));
            MobclickAgent.onEventValue(app /* context */,
                    "user_hobby"/* event_id */, map, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

}
