/*
 * Picks the background drawable to show while a book opens, based on the theme of the saved read
 * style. The chosen resource is returned by run and also kept in bgRes for getBackground.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.app.R;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.reader.core.ThemeManager;
import com.app.db.ReadStyleDao;
import com.zalratec.model.FontTheme;

/**
 * 加载打开书籍时的背景
 */
public class LoadOpenBookBgTask extends BaseRoboAsyncTask {

    @Inject
    ReadStyleDao readStyleStore;

    /**
     * This is the default before run and whenever the theme gives no usable resource.
     */
    private int bgRes = R.drawable.themebg_huyan3;

    public LoadOpenBookBgTask(Context context) {
        super(context);
    }

    @Override
    protected Integer run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        FontTheme theme = ThemeManager.getThemeById(readStyleStore.getReadStyle().getThemeId());
        // Reset before each lookup, so a repeated run never keeps the previous theme's drawable.
        bgRes = R.drawable.themebg_huyan3;
        // A null theme, or a resource id of zero or less, falls back to the default.
        if (null != theme && theme.getBgRes() > 0) {
            bgRes = theme.getBgRes();
        }

        return bgRes;
    }

    public int getBackground() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return bgRes;
    }

    @Override
    protected boolean isOpened() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return false;
    }
}
