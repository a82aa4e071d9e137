package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import app.event.StatRecord;
import app.util.FileUtil;
import com.app.Idle;
import com.app.db.StatRecordDao;
import com.app.util.PathUtil;
import com.kk.base.SupperApplication;
import com.zalratec.model.ReadLogManager;
import com.zalratec.model.ReadRecord2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Usage events wait in the stats table, and reading time in the read log, until the app goes
 * to the background; then they are sent to the server and leave the table and the log. A failed send keeps them, counting the attempts, and a
 * record that failed more than three times is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsFlushTest {

    private static StatRecord queued(String target) {
        StatRecord r = StatRecord.getNewInstance();
        r.setPage("test");
        r.setAction("view");
        r.setTarget(target);
        Analytics.addToDB(r);
        return r;
    }

    private static StatRecord stored(StatRecord r) {
        try {
            for (StatRecord s : StatRecordDao.getList()) {
                if (s.getTempRid().equals(r.getTempRid())) {
                    return s;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void emptyQueue() throws Exception {
        Idle.forMs(1000);
        List<String> ids = new ArrayList<>();
        for (StatRecord s : StatRecordDao.getList()) {
            ids.add(s.getTempRid());
        }
        StatRecordDao.deleteByIds(ids);
    }

    @Test
    public void goingToTheBackgroundSendsTheEvents() {
        StatRecord a = queued("flush-a");
        StatRecord b = queued("flush-b");
        // A reading session of two minutes waits in the read log's pending file.
        ReadLogManager.saveReadLog2(new ReadRecord2("flush-book", 120, "2026-01-01 10:00:00"), false);
        String pending = PathUtil.getKeyDir() + "rl.rlg_send_no";
        Idle.until(() -> stored(a) != null && stored(b) != null
                && String.valueOf(FileUtil.getTextByFilePath(pending)).contains("flush-book"), 10000);

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new SupperApplication.BackgroundStatCallback().onAppBackground(activity);
        Idle.until(() -> stored(a) == null && stored(b) == null
                && !String.valueOf(FileUtil.getTextByFilePath(pending)).contains("flush-book"), 15000);
        assertFalse(String.valueOf(FileUtil.getTextByFilePath(PathUtil.getKeyDir() + "rl.rlg_s_fail")).contains("flush-book"));
    }

    @Test
    public void failedSendsAreCountedAndTheFifthDropsTheRecord() {
        String server = System.getProperty("reader.server");
        System.setProperty("reader.server", "http://127.0.0.1:1");
        try {
            StatRecord a = queued("flush-c");
            for (int i = 1; i <= 4; i++) {
                int count = i;
                Analytics.submitForStatRecord();
                Idle.until(() -> stored(a) != null && stored(a).getTempSubmitCount() == count, 10000);
                assertEquals(Analytics.STATUS_WAIT, stored(a).getTempStatus());
            }
            Analytics.submitForStatRecord();
            Idle.until(() -> stored(a) == null, 10000);
        } finally {
            System.setProperty("reader.server", server);
        }
    }
}
