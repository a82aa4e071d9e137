/*
 * Configures a home screen widget. It previews the widget over the current wallpaper, lets the
 * user pick one of three themes, and on confirm pushes the widget layout, returns the widget id,
 * broadcasts the chosen theme index within the app and stores it. onCreate reads the widget id
 * from the launching intent, makes the status bar transparent, sets the wallpaper as background
 * and builds the theme tiles. Each tile tap sets themeIndex and calls applyTheme to recolor the
 * preview; onClick later sends and saves that same themeIndex. Cancel returns RESULT_CANCELED.
 */
package com.kk.activity;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.app.R;
import com.kk.base.SupperActivity;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;

import roboguice.inject.InjectView;

public class MyAppWidgetSettingActivity extends SupperActivity implements View.OnClickListener{

    //背景ImageView
    @InjectView(R.id.act_app_widget_set_bg_iv)
    ImageView bgImage;
    //主题LinearLayout
    @InjectView(R.id.act_app_widget_set_theme_layout)
    LinearLayout themeLayout;
    //顶部widget
    @InjectView(R.id.act_app_widget_set_top_layout)
    LinearLayout topLayout;
    //底部widget
    @InjectView(R.id.act_app_widget_set_bottom_layout)
    LinearLayout bottomLayout;

    @InjectView(R.id.act_app_widget_set_top_tv_view)
    ImageView topIcon;
    @InjectView(R.id.act_app_widget_read_layout)
    LinearLayout readLayout;
    @InjectView(R.id.act_app_widget_sort_layout)
    LinearLayout sortLayout;
    @InjectView(R.id.act_app_widget_sign_layout)
    LinearLayout signLayout;
    @InjectView(R.id.act_app_widget_without_data_tv)
    TextView withoutDataText;
    @InjectView(R.id.act_app_widget_set_book_divider)
    TextView bookDivider;

    //保存widgetId
    private int widgetId;

    //取消按钮
    @InjectView(R.id.act_app_widget_set_btn_esc)
    Button escButton;
    //确定按钮
    @InjectView(R.id.act_app_widget_set_btn_ok)
    Button okButton;

    @InjectView(R.id.act_app_widget_set_top_refresh_view)
    ImageView topRefreshIcon;

    /**
     * This is the chosen theme, from 0 to 2. It starts at 0 to match the first tile's visible
     * check mark, and onClick broadcasts and stores it.
     */
    private int themeIndex = 0;

    @Override
    protected boolean isStatusBarTranslucent(){return true;}

    @Override
    protected int getContentView() {
        return R.layout.act_app_widget_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递进来的数据
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Without this extra the id falls back to INVALID_APPWIDGET_ID. When extras are null,
            // widgetId keeps its field default of 0, which equals
            // AppWidgetManager.INVALID_APPWIDGET_ID, so that launch also counts as invalid.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            // Without a valid id there is no widget to configure, so finish() ends the activity.
            finish();
        }

        if (PlatformHelper.isLollipopOrLater())
        {
            // On Lollipop and later the status bar becomes transparent, so the wallpaper
            // background shows behind it.
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        //设置背景
        bgImage.setImageBitmap(getWallpaperBitmap());

        //初始化主题
        initThemeItems();

        //绑定监听器
        okButton.setOnClickListener(this);
        escButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton)
        {
            //将新的部件放到widget上
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // A new RemoteViews of the display layout is pushed with no view values set on it, so
            // the widget shows that layout as it is defined.
            RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.app_widget_display_layout);
            //提交更新后的Widget视图
            appWidgetManager.updateAppWidget(widgetId, remoteViews);

            //设置保持原有的widgetId数据不变
            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // A widget configuration activity returns RESULT_OK with the same widget id so the
            // host keeps the new widget.
            setResult(RESULT_OK, resultIntent);

            //发送广播，主题
            Intent intent = new Intent();
            intent.setAction("com.kk.WIDGET_THEME_CHANGE");
            // Addressed to this app: from Android 8 a manifest receiver gets no implicit broadcast.
            intent.setPackage(getPackageName());
            // Receivers read the chosen theme from the choiceIndex extra of the
            // WIDGET_THEME_CHANGE broadcast.
            intent.putExtra("choiceIndex", themeIndex);
            sendBroadcast(intent);

            // The index is also saved to preferences, so the choice does not rely only on the
            // broadcast.
            PreferenceStore.setWidgetThemeId(themeIndex);

            //结束
            finish();
        }
        else if (v == escButton)
        {
            // For a configuration activity, a canceled result tells the host not to add the
            // widget.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void initThemeItems()
    {
        //预设三个主题
        String [] items = {"书香蓝色","黑色透明","白色透明"};
        //三个主题的图标
        int [] icons = {R.drawable.icon_widget_set_sx,R.drawable.icon_widget_set_b,R.drawable.icon_widget_set_w};
        // Slot i matches tag i and is read by applyTheme.
        final View [] checkMarks = new View[3];
        for (int i=0;i<3;i++)
        {
            // The item is inflated with a null parent, so its root layout params are dropped and
            // the LayoutParams given to addView below apply instead.
            View item = LayoutInflater.from(this).inflate(R.layout.act_app_widget_set_theme_item, null);
            ImageView iconIv = (ImageView)item.findViewById(R.id.act_app_widget_set_theme_iv);
            TextView descTv = (TextView)item.findViewById(R.id.act_app_widget_set_theme_desc);
            ImageView choiceIv = (ImageView)item.findViewById(R.id.act_app_widget_set_theme_choice);
            // Each tile's check mark is kept by index so applyTheme can hide them all and then
            // show one.
            checkMarks[i] = choiceIv;
            // Only the first tile starts checked, matching themeIndex's initial 0. The preview
            // colors stay as the layout defines them until a tile is tapped.
            if (i == 0)
            {
                choiceIv.setVisibility(View.VISIBLE);
            }
            else
            {
                //默认都不可见
                choiceIv.setVisibility(View.GONE);
            }
            descTv.setText(items[i]);
            iconIv.setImageResource(icons[i]);
            //保存索引
            item.setTag(i);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer i set above, so index is 0, 1 or 2.
                    int index = (Integer)v.getTag();
                    themeIndex = index;
                    applyTheme(checkMarks,index);
                }
            });

            //添加到LinearLayout中
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // A width of zero with weight 1 gives the three tiles equal shares of the row's width.
            themeLayout.addView(item, params);
        }
    }

    //参数一：存储所有item的ImageView
    //参数二：索引
    private void applyTheme(View [] checkMarks,int index)
    {
        //将所有都隐藏
        for (int i=0;i<checkMarks.length;i++)
        {
            // Every mark is hidden first, so after the next line exactly one is visible.
            checkMarks[i].setVisibility(View.GONE);
        }
        //设置一个可见
        checkMarks[index].setVisibility(View.VISIBLE);

        //存储颜色
        //文本颜色
        int textColor = Color.parseColor("#111111");
        //分割线
        int divider = Color.parseColor("#26000000");
        // The starting values give dark text, a dark divider, the dark top icon and a white
        // refresh tint, and each case overrides only what differs. For example, index 1 keeps the
        // icon and tint but switches the text and divider to white.
        int topIconId = R.drawable.icon_widget_top_tv_b;
        int topIconTint = Color.WHITE;
        int topRes = 0;
        int bottomRes = 0;

        // Taps only ever pass 0 to 2, the tag values set in initThemeItems.
        switch (index)
        {
            case 0:
                // Theme 0 gives a solid blue top and a white bottom and keeps the default text,
                // divider and icons.
                topRes = getResources().getColor(R.color.col_529bff);
                bottomRes = Color.WHITE;
                break;
            case 1:
                //顶部黑色透明
                topRes = getResources().getColor(R.color.trans_black_70);
                //bottom的黑色透明
                bottomRes = getResources().getColor(R.color.trans_black_50);
                //白色字体
                textColor = Color.WHITE;
                //白色分割线
                divider = Color.parseColor("#26ffffff");
                break;
            case 2:
                //顶部图标和图标颜色改变
                topIconId = R.drawable.icon_widget_top_tv_w;
                // Theme 2 swaps in the white-variant top icon and tints the refresh icon blue,
                // while the text stays dark over translucent white backgrounds.
                topIconTint = getResources().getColor(R.color.col_529bff);
                //顶部半透明
                topRes = Color.parseColor("#B4ffffff");
                //底部半透明
                bottomRes = Color.parseColor("#80ffffff");
                break;
            default:
                topRes = Color.WHITE;
                topIconId = -1;
                bottomRes = Color.WHITE;
                break;
        }

        //修改字体颜色
        withoutDataText.setTextColor(textColor);
        //修改刷新图标色彩
        topRefreshIcon.setColorFilter(topIconTint);
        //更改顶部widget的图标
        topIcon.setImageResource(topIconId);
        //更改分割线
        bookDivider.setBackgroundColor(divider);
        //更改顶部和底部背景
        topLayout.setBackgroundDrawable(createTopBackground(topRes));
        // Both backgrounds are shape resources recolored by the helpers below. After that, the
        // bottom labels are recolored through child index 1 of the read, sort and sign layouts, so
        // each of these layouts needs a TextView at that index.
        bottomLayout.setBackgroundDrawable(createBottomBackground(bottomRes));

        //更改底部字体
        ((TextView)readLayout.getChildAt(1)).setTextColor(textColor);
        ((TextView)sortLayout.getChildAt(1)).setTextColor(textColor);
        ((TextView)signLayout.getChildAt(1)).setTextColor(textColor);
    }

    protected Drawable createTopBackground(int color)
    {
        // The resource must be a GradientDrawable (a shape), or the cast throws
        // ClassCastException. setColor replaces the fill color and keeps the corners and other
        // shape settings from the resource.
        GradientDrawable d = (GradientDrawable)getResources().getDrawable(R.drawable.sh_act_widget_set_top_bg);
        d.setColor(color);
        return d;
    }

    protected Drawable createBottomBackground(int color)
    {
        // This works like the top helper but uses the bottom shape resource.
        GradientDrawable d = (GradientDrawable)getResources().getDrawable(R.drawable.sh_act_widget_set_bottom_bg);
        d.setColor(color);
        return d;
    }

    //获取当前桌面壁纸
    private Bitmap getWallpaperBitmap()
    {
        WallpaperManager wpm= WallpaperManager.getInstance(this);
        Drawable wd;
        try
        {
            // Reading the wallpaper can throw SecurityException when the app lacks permission.
            // Returning null then leaves the background ImageView empty.
            wd = wpm.getDrawable();
        }
        catch (SecurityException e)
        {
            return null;
        }
        // Only a BitmapDrawable wallpaper yields a bitmap; otherwise no background is shown.
        if (!(wd instanceof BitmapDrawable))
        {
            return null;
        }
        BitmapDrawable wdb = (BitmapDrawable)wd;
        // The wallpaper bitmap becomes the preview background behind the theme controls.
        return wdb.getBitmap();
    }
}
