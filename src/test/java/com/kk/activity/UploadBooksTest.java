package com.kk.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.support.v4.view.ViewPager;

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

/** Upload own books: an imported local book is counted on the "待上传" (waiting) page. */
@RunWith(RobolectricTestRunner.class)
public class UploadBooksTest {

    @Test
    public void importedBookWaitsForUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        File file = new File(app.getExternalFilesDir(null), "江畔.txt");
        Files.write(file.toPath(), "第一章 江畔\n\n江水一夜涨了三尺。\n".getBytes(StandardCharsets.UTF_8));
        boolean[] done = new boolean[1];
        new ImportBookTask(app, file) {
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                done[0] = true;
            }
        }.execute();
        Idle.until(() -> done[0], 10000);

        UserUploadActivity page = Robolectric.buildActivity(UserUploadActivity.class, UserUploadActivity.createIntent(app, 1)).setup().get();
        ((ViewPager) page.findViewById(R.id.act_user_upload_viewPager)).setCurrentItem(1);
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "共1本") != null, 10000);
        assertNotNull(ViewText.find(page.getWindow().getDecorView(), "待上传"));
    }
}
