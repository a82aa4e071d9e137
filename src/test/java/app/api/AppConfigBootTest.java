package app.api;

import com.app.Idle;
import com.app.util.PreferenceStore;

import app.ad.AdSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config calls the application makes at start: online parameters stored, signing salts set,
 * and the app's own ad slots (the server's ads.json) stored by position.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigBootTest {

    @Test
    public void startFetchesOnlineConfigSaltsAndAdSlots() {
        Idle.until(() -> PreferenceStore.getUmengConfig() != null
                && PreferenceStore.getUmengConfig().getLastUpdateTime() > 0
                && "local-salt-1".equals(AppConfigManager.getSalt1())
                && "local-salt-2".equals(AppConfigManager.getSalt2()), 10000);
        Idle.until(() -> {
            AdSelector video = PreferenceStore.getAdvertConfig().getVideoFreeReadReward();
            return video != null && video.getAdGG() != null && "gg-free-read-video".equals(video.getAdGG().getAdId())
                    && "fb-free-read-video".equals(video.getAdFB().getAdId());
        }, 10000);
    }
}
