/*
 * Builds one flat string map describing an activation and sends it through RemoteApi, returning
 * whether the remote call succeeded. The caller's extra parameters go in first. The fixed
 * activation fields then overwrite any keys with the same name. The activation's own extra map is
 * merged last, so its keys win over both. call simply delegates to report, so any executor that
 * accepts a Callable can run it.
 */
package com.app.task;

import com.zalratec.model.ActiveReport;

import app.api.RemoteApi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 激活上报任务
 *
 */
public class ActivationReportTask implements Callable {

    private final ActiveReport activation;
    private final String scene;
    private Map<String, String> extraParams;

    /**
     * 初始化激活上报任务
     *
     * @param activation 激活上报参数
     * @param scene      场景描述
     */
    public ActivationReportTask(ActiveReport activation, String scene, Map<String, String> extraParams) {
        this.activation = activation;
        this.scene = scene;
        this.extraParams = extraParams;
    }


    @Override
    public Object call() throws Exception {
        return report();
    }

    /**
     * A null activation gives false without sending any request, and a failing remote call is
     * printed and also gives false.
     */
    public Boolean report() throws Exception {
        if (activation == null) {
            return false;
        }
        Map<String, String> map = new HashMap<>();
        if (extraParams != null && extraParams.size() > 0) {
            map.putAll(extraParams);
        }
        map.put("scene", scene);
        map.put("adID", activation.getAdId());
        map.put("activeChannelID", activation.getActiveChn());
        // activeTime is divided by 1000 with integer division, so 5999 becomes "5".
        map.put("clickDate", String.valueOf(activation.getActiveTime() / 1000));
        map.put("activeType", String.valueOf(activation.getActiveType()));
        map.put("bookID", activation.getBookId());

        Map<String, String> extraMap = activation.getExtraMap();
        if (extraMap != null && extraMap.size() > 0) {
            map.putAll(extraMap);
        }

        boolean result = false;
        try {
            result = RemoteApi.getInstance().clickFaceBook(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
