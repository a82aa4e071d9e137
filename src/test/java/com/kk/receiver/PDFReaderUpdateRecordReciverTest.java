package com.kk.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.app.Idle;
import com.app.db.ReadRecordDao;
import com.app.task.ReadRecordAllListLoadTask;
import com.kk.reader.core.BookReadRecord;
import com.kk.service.SettingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The PDF plug-in's progress broadcast is saved as the book's read record. */
@RunWith(RobolectricTestRunner.class)
public class PDFReaderUpdateRecordReciverTest {

    @Test
    public void recordChangeBroadcastSavesProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(SettingService.class).create();
        app.sendBroadcast(new Intent("com.kk.RECORDCHANGE").setPackage(app.getPackageName())
                .putExtra("bookId", "pdf-42").putExtra("pageNow", 7).putExtra("pageNum", 20));
        // This application's DAO: ReadRecordDao.getReadRecordDao() keeps the first one made in the JVM.
        ReadRecordDao dao = RoboGuice.getInjector(app).getInstance(ReadRecordDao.class);
        Idle.until(() -> {
            try {
                return dao.getReadRecord("pdf-42") != null;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        BookReadRecord record = dao.getReadRecord("pdf-42");
        assertEquals(7, record.getChapterIndex());
        assertEquals(35.0f, record.getProgressOfAll(), 0.01f);
    }

    /** A first page (0) sent before the page count is known (0) shows on the shelf as 0 %, not NaN. */
    @Test
    public void progressBeforeThePageCountIsKnownIsZero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(SettingService.class).create();
        app.sendBroadcast(new Intent("com.kk.RECORDCHANGE").setPackage(app.getPackageName())
                .putExtra("bookId", "pdf-43").putExtra("pageNow", 0).putExtra("pageNum", 0));
        // The shelf reads the progress from this cache.
        Idle.until(() -> ReadRecordAllListLoadTask.getReadRecord("pdf-43") != null, 10000);
        assertEquals(0.0f, ReadRecordAllListLoadTask.getReadRecord("pdf-43").getProgressOfAll(), 0.01f);
    }
}
