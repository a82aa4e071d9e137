package com.kk.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.app.Idle;
import com.kk.reader.core.BookReadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.app.task.ReadRecordAllListLoadTask;

/** The PDF plug-in's progress broadcast (com.kk.RECORDCHANGE) becomes the book's read record. */
@RunWith(RobolectricTestRunner.class)
public class ReadRecordReceiverTest {

    @Test
    public void recordChangeSavesProgress() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.kk.RECORDCHANGE").setPackage(app.getPackageName())
                .putExtra("bookId", "pdf-42").putExtra("pageNow", 3).putExtra("pageNum", 12));
        Idle.forMs(300);
        BookReadRecord record = ReadRecordAllListLoadTask.getReadRecord("pdf-42");
        assertEquals(3, record.getChapterIndex());
        assertEquals(25f, record.getProgressOfAll(), 0.01f);
    }
}
