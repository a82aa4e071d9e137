/*
 * Fetches the global server settings, stamps them with the local fetch time, saves them to
 * preferences and logs the ad counts. A null result saves nothing, and every exception is
 * swallowed.
 */
package app.push;

import app.api.UserApi;

import com.aa.sdk.core.Logger;
import com.zalratec.model.AppSettings;
import com.app.util.PreferenceStore;

import app.util.DateUtils;

public class GlobalConfigTask implements Runnable {
    @Override
    public void run() {
        try {
            AppSettings setting = UserApi.getInstance().getGlobalServerConfig();
            if (setting != null) {
                //加载当前时间
                setting.setLastUpdateTime(DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                PreferenceStore.setGlobalServerConfig(setting);
                // This is built only for the log; nothing reads it.
                String content = "adMins=" + setting.getAdVideoMins()
                        +",googleNum="+setting.getAdGoogleRewardVideoNumber()
                        +",facebookNum="+setting.getAdFacebookRewardVideoNumber();
                Logger.e("LoadGlobalServerConfigTask", content);
            }
        } catch (Exception ex) {
        }
    }
}
