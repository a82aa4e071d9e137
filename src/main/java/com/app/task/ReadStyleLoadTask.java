/*
 * Loads the saved reader style. If its theme id is not a key in ThemeManager's theme map, the
 * theme from getThemeById replaces it and the style is saved back. Only in that case, two
 * analytics events are sent: one with the font size and screen width, one with a background code.
 * Any exception is printed, and the style is returned as far as it got, or null.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.app.db.ReadStyleDao;
import com.kk.reader.core.ReaderStyle;
import com.kk.reader.core.ThemeManager;
import com.zalratec.model.FontTheme;
import com.app.util.PlatformHelper;

import java.util.HashMap;
import java.util.Map;

public class ReadStyleLoadTask extends BaseRoboAsyncTask {

    @Inject
    ReadStyleDao readStyleDao;

    @Override
    public Object run() throws Exception {
        return loadReadStyle();
    }

    public ReadStyleLoadTask(Context context) {
        super(context);
    }

    public ReaderStyle loadReadStyle() throws Exception {
        ReaderStyle readStyle = null;

        FontTheme theme = null;

        try {
            // If no style is stored and the DAO returns null, the call on the next line throws.
            // The catch block then makes the task return null.
            readStyle = readStyleDao.getReadStyle();
            String themeId = readStyle.getThemeId();
            Map<String, FontTheme> themeMap = ThemeManager.getThemeMap();
            if (!themeMap.containsKey(themeId)) {
                theme = ThemeManager.getThemeById(themeId);
                readStyle.setThemeId(theme.getId());
                readStyleDao.saveReadStyle(readStyle);
            }

            // theme is set only when the stored theme id was replaced, so the analytics events
            // fire only after a replacement.
            if (theme != null) {
                // report font size and background to analytics
                StringBuilder builder = new StringBuilder(0);
                // With font size 18 and screen width 1080, the parameter ends in "18_1080".
                builder.append("字号").append(readStyle.getFontSize()).append("_").append(SupperApplication.getScreenWidth());
                PlatformHelper.trackEventWithParam("Read_Nav_Click", builder.toString());

                HashMap<String, String> themeMap2 = new HashMap<String, String>();
                // Maps four theme ids to background codes "1" to "4". For any other id, get
                // returns null and StringBuilder appends the text "null".
                themeMap2.put("1", "1");
                themeMap2.put("54", "2");
                themeMap2.put("8", "3");
                themeMap2.put("52", "4");

                StringBuilder builder2 = new StringBuilder(0);
                builder2.append("背景").append(themeMap2.get(theme.getId()));
                PlatformHelper.trackEventWithParam("Read_Nav_Click", builder2.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return readStyle;
    }
}
