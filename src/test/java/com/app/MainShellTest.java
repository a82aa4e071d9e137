package com.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa.sdk.task.TaskService;
import com.app.db.ReadRecordDao;
import com.app.task.ClipboardCodeTask;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.service.SettingService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.RemoteApi;
import app.taskqueue.TaskQueue;
import app.util.Md5Util;
import roboguice.RoboGuice;

/**
 * The main screen: the update offer from the server's newer release (its ignored
 * flag, its forced form, its download and install prompt), the promotion dialog shown when there
 * is no update to offer, and a CPS or invite code on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The most recently updated book of the server's data, which its dialog activity promotes. */
    private static final String NEWEST = "5f3a9c2e-7d41-4b8e-a6f0-000000001005";

    @Before
    public void setUp() throws Exception {
        // The start-up popups queue is a process-wide singleton: popups left open by earlier test
        // classes must not hold up this test's.
        Field running = TaskQueue.class.getDeclaredField("running");
        Field queue = TaskQueue.class.getDeclaredField("queue");
        running.setAccessible(true);
        queue.setAccessible(true);
        running.set(TaskQueue.getInstance(), null);
        ((LinkedList<?>) queue.get(TaskQueue.getInstance())).clear();
        // Dialog activities already shown are kept in a file the app's folders keep between tests.
        new File(PathUtil.getAppDir() + "huo_dong_hand.txt").delete();
        Guest.login(app);
    }

    private static Dialog showing(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    private static Dialog await(int viewId) {
        Idle.until(() -> showing(viewId) != null, 15000);
        return showing(viewId);
    }

    @Test
    public void newerReleaseIsOfferedAndClosingItLeadsToThePromotionThatOpensItsBook() {
        Robolectric.buildActivity(MainActivityV2.class).setup();
        Dialog update = await(R.id.layout_app_update_ver);
        assertEquals("V5.64.0版本", ((TextView) update.findViewById(R.id.layout_app_update_ver)).getText().toString());
        assertTrue(PreferenceStore.getLatestVersion() == 5640f);

        update.findViewById(R.id.layout_app_update_close).performClick();
        assertTrue(PreferenceStore.isUpdateIgnored());
        Dialog promotion = await(R.id.dialog_imageView);
        // The picture takes the dialog's width, 1.5 times as high.
        ImageView picture = promotion.findViewById(R.id.dialog_imageView);
        Idle.until(() -> picture.getWidth() > 0 && picture.getHeight() == Math.round(picture.getWidth() * 1.5f), 5000);
        assertTrue(picture.isShown() && picture.getWidth() > ((View) picture.getParent()).getWidth() / 2);
        // Its close control says 关闭.
        ImageView close = promotion.findViewById(R.id.dialog_close_imageView);
        assertTrue(close.isShown() && close.getWidth() > 0 && "关闭".contentEquals(close.getContentDescription()));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        promotion.findViewById(R.id.dialog_imageView).performClick();
        Idle.forMs(300);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailsActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals(NEWEST, detail.getStringExtra("bookId"));
    }

    @Test
    public void anIgnoredReleaseIsNotOfferedAgainButTheDownloadOfAnOfferedOneStarts() throws Exception {
        // The user closed the offer of this very release before: no dialog, the promotion instead.
        PreferenceStore.setLatestVersion(5640f);
        PreferenceStore.setUpdateIgnored(true);
        Robolectric.buildActivity(MainActivityV2.class).setup();
        Dialog promotion = await(R.id.dialog_imageView);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(d.findViewById(R.id.layout_app_update_ver) == null);
        }
        promotion.findViewById(R.id.dialog_close_imageView).performClick();
        assertFalse(promotion.isShowing());

        // An older release was ignored: the newer one is offered again, and its button downloads.
        PreferenceStore.setLatestVersion(5630f);
        Robolectric.buildActivity(MainActivityV2.class).setup();
        Dialog update = await(R.id.layout_app_update_ver);
        assertFalse(PreferenceStore.isUpdateIgnored());
        downloadPromptsTheInstallOfTheServedRelease(update);
        assertFalse(update.isShowing());
    }

    /**
     * The update's button downloads the server's release file (the task service runs as the
     * application starts it) and hands it to the system installer.
     */
    private void downloadPromptsTheInstallOfTheServedRelease(Dialog update) throws Exception {
        Robolectric.buildService(TaskService.class).create();
        // The app's folders were laid out under the storage of this JVM's first test; the file
        // provider shares from this test's (here: its external cache).
        String conf = PathUtil.confDir;
        PathUtil.confDir = app.getExternalCacheDir() + "/conf/";
        try {
            update.findViewById(R.id.layout_app_update_btn).performClick();
            Intent[] install = {null};
            Idle.until(() -> {
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if ("application/vnd.android.package-archive".equals(next.getType())) {
                        install[0] = next;
                    }
                }
                return install[0] != null;
            }, 15000);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/apk/reader-5.64.0.apk")),
                    Files.readAllBytes(Paths.get(PathUtil.getConfDir(), "reader_new.apk")));
        } finally {
            PathUtil.confDir = conf;
        }
    }

    /** This app as a version below the release's minVersion (app.json): its update is forced. */
    @Implements(SettingService.class)
    public static class OldVersion extends ShadowService {
        @Implementation
        protected static String getVersionName() {
            return "5.50.0";
        }
    }

    @Test
    @Config(shadows = OldVersion.class)
    public void aForcedUpdateStaysOpenOnBackAndItsDownloadPromptsTheInstall() throws Exception {
        PreferenceStore.setUpdateIgnored(false);
        Robolectric.buildActivity(MainActivityV2.class).setup();
        Dialog update = await(R.id.layout_app_update_ver);
        assertEquals(View.INVISIBLE, update.findViewById(R.id.layout_app_update_close).getVisibility());
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isShowing());
        assertFalse(PreferenceStore.isUpdateIgnored());
        // Its one control, the download button, is shown with its word.
        ImageView download = update.findViewById(R.id.layout_app_update_btn);
        assertTrue(download.isShown() && download.getWidth() > 0 && "立即更新".contentEquals(download.getContentDescription()));
        downloadPromptsTheInstallOfTheServedRelease(update);
    }

    @Test
    public void cpsCodeOnTheClipboardOpensTheDistributedBookAtItsChapter() throws Exception {
        String book = "5f3a9c2e-7d41-4b8e-a6f0-000000001003";
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", "好书推荐 #渠道" + book + "|" + book + "002|d7# 打开就能看"));
        Robolectric.buildActivity(MainActivityV2.class).setup();
        Intent reader = null;
        for (int i = 0; i < 150 && reader == null; i++) {
            Idle.forMs(100);
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (BookReadingActivityV2.class.getName().equals(next.getComponent().getClassName())) {
                    reader = next;
                }
            }
        }
        assertNotNull("reader not opened", reader);
        assertEquals(book, reader.getStringExtra("book_id"));
        ReadRecordDao records = RoboGuice.getInjector(app).getInstance(ReadRecordDao.class);
        assertEquals(1, records.getReadRecord(book).getChapterIndex());
        assertEquals("", String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void anInviteCodeOnTheClipboardFindsItsUser() throws Exception {
        // Another reader's phone account; its invite code is its user id.
        String tel = String.format("137%08d", System.nanoTime() % 100000000L);
        RemoteApi.getInstance().registerByTel(tel, "secret1",
                (Md5Util.toMd5("sms-" + tel).replaceAll("[^0-9]", "") + "000000").substring(0, 6));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", "一起来读书 #邀请码p" + tel + "#"));
        ClipboardCodeTask task = new ClipboardCodeTask(app, "test");
        task.execute();
        Idle.until(task::isMatched, 10000);
        assertEquals("p" + tel, task.getUser2().getId());
        assertEquals("读者" + tel.substring(7), task.getUser2().getNick());
    }

    @Test
    public void clipboardTextThatIsNoCompleteCodeIsPutBack() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        for (String text : new String[] {"今天天气不错", "#渠道abc|001#", "#邀请码nobody" + System.nanoTime() + "#"}) {
            cm.setPrimaryClip(ClipData.newPlainText("", text));
            ClipboardCodeTask task = new ClipboardCodeTask(app, "test");
            assertEquals("", String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()));
            task.execute();
            Idle.until(() -> text.equals(String.valueOf(cm.getPrimaryClip().getItemAt(0).getText())), 10000);
            assertFalse(task.isMatched());
        }
    }
}
