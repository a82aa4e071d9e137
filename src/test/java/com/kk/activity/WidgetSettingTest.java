package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;
import com.app.StartApp;
import com.app.ViewText;
import com.app.util.PreferenceStore;
import com.kk.widget.MyAppWidgetProviderNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.util.List;

/**
 * Home-screen widget settings: the chosen theme is saved, broadcast and the widget id handed back; the widget shows it,
 * and a tap on it opens the main screen, which stores that the app came from the widget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetSettingTest.Wallpaper.class, StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
public class WidgetSettingTest {

    /** A home screen with a wallpaper, which the settings screen shows behind its preview (Robolectric has none). */
    @Implements(WallpaperManager.class)
    public static class Wallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                    Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        }
    }

    /** A phone that keeps its wallpaper from an app without the storage permission. */
    @Implements(WallpaperManager.class)
    public static class HiddenWallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            throw new SecurityException("no storage permission");
        }
    }

    @Test
    @Config(shadows = HiddenWallpaper.class)
    public void opensWithoutTheWallpaper() {
        Application app = RuntimeEnvironment.getApplication();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyAppWidgetProviderNew.class, R.layout.app_widget_display_layout);
        Intent intent = new Intent(app, MyAppWidgetSettingActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        MyAppWidgetSettingActivity page = Robolectric.buildActivity(MyAppWidgetSettingActivity.class, intent).setup().get();
        assertTrue(ViewText.shows(page, "书香蓝色"));
    }

    @Test
    public void savesChosenTheme() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher places the widget, then opens its settings with the new widget's id.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyAppWidgetProviderNew.class, R.layout.app_widget_display_layout);
        Intent intent = new Intent(app, MyAppWidgetSettingActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        MyAppWidgetSettingActivity page = Robolectric.buildActivity(MyAppWidgetSettingActivity.class, intent).setup().get();
        ViewGroup themes = page.findViewById(R.id.act_app_widget_set_theme_layout);
        assertEquals(3, themes.getChildCount());
        for (String word : new String[] {"书香蓝色", "黑色透明", "白色透明"}) { // the themes side by side, each wide enough to tap
            assertTrue(word, ViewText.shows(page, word) && ViewText.find(themes, word).getWidth() > 0);
        }

        themes.getChildAt(2).performClick();
        page.findViewById(R.id.act_app_widget_set_btn_ok).performClick();

        assertEquals(2, PreferenceStore.getWidgetThemeId());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(id, shadowOf(page).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent change = sent.stream().filter(i -> "com.kk.WIDGET_THEME_CHANGE".equals(i.getAction())).findFirst().get();
        assertEquals(2, change.getIntExtra("choiceIndex", -1));

        // The broadcast reaches the widget: it shows the chosen theme, and a tap opens the app.
        shadowOf(Looper.getMainLooper()).idle();
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        View root = widget.findViewById(R.id.app_widget_display_root);
        assertEquals(0x80FFFFFF, ((ColorDrawable) root.getBackground()).getColor());
        PreferenceStore.setWidgetFlagFromV1(false);
        root.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(MainActivityV2.class, open).setup();
        assertTrue(PreferenceStore.isWidgetFlagFromV1());
    }
}
