package com.kk.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.app.R;
import com.app.util.PreferenceStore;
import com.kk.activity.MainActivityV2;

/**
 * The home-screen widget: drawn in the theme chosen in MyAppWidgetSettingActivity (redrawn when
 * that screen broadcasts a theme change); a tap opens the main screen with the extra "flag_widget_from",
 * which it stores.
 */
public class MyAppWidgetProviderNew extends AppWidgetProvider {
    public static final String ACTION_THEME_CHANGE = "com.kk.WIDGET_THEME_CHANGE";
    public static final String EXTRA_FROM_WIDGET = "flag_widget_from";
    /** Backgrounds of the themes "书香蓝色", "黑色透明", "白色透明". */
    private static final int[] THEME_BACKGROUNDS = {0xFF3F7FBF, 0x80000000, 0x80FFFFFF};

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            manager.updateAppWidget(id, buildViews(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (ACTION_THEME_CHANGE.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, MyAppWidgetProviderNew.class));
            onUpdate(context, manager, ids);
        }
    }

    private static RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_display_layout);
        int theme = PreferenceStore.getWidgetThemeId();
        int bg = theme >= 0 && theme < THEME_BACKGROUNDS.length ? THEME_BACKGROUNDS[theme] : Color.TRANSPARENT;
        views.setInt(R.id.app_widget_display_root, "setBackgroundColor", bg);
        Intent open = new Intent(context, MainActivityV2.class);
        open.putExtra(EXTRA_FROM_WIDGET, true);
        PendingIntent pending = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.app_widget_display_root, pending);
        return views;
    }

    /** Notes that the app was opened from the widget when intent came from it. */
    public static void handleIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra(EXTRA_FROM_WIDGET, false)) {
            PreferenceStore.setWidgetFlagFromV1(true);
        }
    }
}
