package app.api;

import com.app.Idle;
import com.app.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The config calls the application makes at start: online parameters stored, signing salts set. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigBootTest {

    @Test
    public void startFetchesOnlineConfigAndSalts() {
        Idle.until(() -> PreferenceStore.getUmengConfig() != null
                && PreferenceStore.getUmengConfig().getLastUpdateTime() > 0
                && "local-salt-1".equals(AppConfigManager.getSalt1())
                && "local-salt-2".equals(AppConfigManager.getSalt2()), 10000);
    }
}
