package com.kk.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.aa.sdk.task.TaskService;
import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.task.ImportBookTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Upload own books: imported local books wait on the "待上传" page; selected and uploaded, they are listed as uploaded. */
@RunWith(RobolectricTestRunner.class)
public class UploadBooksTest {

    private static void importBook(Application app, String name, String text) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name + ".txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        boolean[] done = new boolean[1];
        new ImportBookTask(app, file) {
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                done[0] = true;
            }
        }.execute();
        Idle.until(() -> done[0], 10000);
    }

    @Test
    public void importedBooksWaitAndAreListedWhenUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        // The upload queue runs on the TaskService, which the application starts; Robolectric creates no started service.
        Robolectric.buildService(TaskService.class).create();
        importBook(app, "江畔", "第一章 江畔\n\n江水一夜涨了三尺。\n");
        importBook(app, "山居", "第一章 山居\n\n山上的雪化得很慢。\n");

        UserUploadActivity page = Robolectric.buildActivity(UserUploadActivity.class, UserUploadActivity.createIntent(app, 2)).setup().get();
        ((ViewPager) page.findViewById(R.id.act_user_upload_viewPager)).setCurrentItem(1);
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "共2本") != null, 10000);
        assertNotNull(ViewText.find(page.getWindow().getDecorView(), "待上传"));

        // Each book is selected by tapping its row.
        ListView list = page.findViewById(R.id.act_user_wait_upload_list_view);
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 2; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        page.findViewById(R.id.act_user_wait_upload_describe_up_layout).performClick();
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "暂无可上传书籍") != null, 15000);

        UserUploadActivity again = Robolectric.buildActivity(UserUploadActivity.class, UserUploadActivity.createIntent(app, 2)).setup().get();
        // The "已上传" page's list (the server's uploaded books of the user).
        View uploaded = again.findViewById(R.id.act_user_upload_list_new_view);
        Idle.until(() -> ViewText.shows(again, "山居") && ViewText.find(uploaded, "江畔") != null
                && ViewText.find(uploaded, "山居") != null, 15000);
    }
}
