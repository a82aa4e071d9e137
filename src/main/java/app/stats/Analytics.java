package app.stats;

import com.aa.sdk.core.Logger;
import com.app.db.StatRecordDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.api.RemoteApi;
import app.event.StatRecord;

/**
 * The app's own statistics: events are queued in the local stats table and uploaded in batches;
 * purchase sources are sent to the server. All work runs in order on one background thread.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    /** A queued record that waits for upload. */
    public static final int STATUS_WAIT = 0;
    private static final int BATCH_SIZE = 50;
    private static final int MAX_RECORDS = 2000;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Queues the event in the local stats table.
     */
    public static void addToDB(final StatRecord record) {
        if (record == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                save(record);
            }
        });
    }

    /**
     * Queues the event and uploads the queue at once.
     */
    public static void addToDB2(final StatRecord record) {
        if (record == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                save(record);
                upload();
            }
        });
    }

    /**
     * Sends where a purchase came from to the server.
     */
    public static void submit(final PurchaseRecord record) {
        if (record == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RemoteApi.getInstance().createUserSource(record);
                } catch (Exception e) {
                    Logger.e(TAG, "submit(),err=" + e);
                }
            }
        });
    }

    /**
     * Uploads the waiting records.
     */
    public static void submitForStatRecord() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    private static void save(StatRecord record) {
        record.setTempStatus(STATUS_WAIT);
        StatRecordDao.create(record);
    }

    /**
     * Drops records that failed too often or overflow the table, then sends the rest batch by
     * batch: a sent batch is deleted, a failed one keeps waiting with its upload count raised.
     */
    private static void upload() {
        try {
            StatRecordDao.deleteInvalidIds();
            StatRecordDao.deleteInvalidIdsOnDataTooLarge(MAX_RECORDS);
            List<StatRecord> waiting = StatRecordDao.getWaitUploadList(STATUS_WAIT, 0);
            if (waiting == null) {
                return;
            }
            RemoteApi api = RemoteApi.getInstance();
            for (int from = 0; from < waiting.size(); from += BATCH_SIZE) {
                List<StatRecord> batch = waiting.subList(from, Math.min(waiting.size(), from + BATCH_SIZE));
                List<String> ids = new ArrayList<String>();
                int count = 0;
                for (StatRecord r : batch) {
                    ids.add(r.getTempRid());
                    count = Math.max(count, r.getTempSubmitCount());
                }
                boolean sent = false;
                try {
                    sent = api.sendStats(new ArrayList<StatRecord>(batch));
                } catch (Exception e) {
                    Logger.e(TAG, "upload(),err=" + e);
                }
                if (sent) {
                    StatRecordDao.deleteByIds(ids);
                } else {
                    StatRecordDao.updateStatusByIds(STATUS_WAIT, ids, count + 1, System.currentTimeMillis());
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "upload(),err=" + e);
        }
    }
}
