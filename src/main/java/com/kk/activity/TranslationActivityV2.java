/*
 * Loads an online dictionary or translation page for a query string in a WebView and lets the user
 * switch search engines from the action bar. The query comes from the "location" intent extra read
 * in onActionBarCreate. loadEngine appends the URI-encoded query to the engine URL at a given
 * index, passes it through ImageUrlUtil.toImageUrl, updates the title and engine icon, and loads
 * the page. Action bar item 0 reloads the current engine, and item 1 opens a popup list whose
 * tapped position becomes the engine index. ProgressWebViewClient shows a progress dialog while
 * each page loads.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.base.SupperActivity;
import com.app.util.PlatformHelper;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

import roboguice.inject.InjectView;

/**
 *在线字典（百度、有道、金山等
 *
 */
public class TranslationActivityV2 extends  SupperActivity implements  View.OnClickListener,AdapterView.OnItemClickListener{

    @InjectView(R.id.act_translation_web)
    WebView webView;

    private String query;
    /**
     * Each URL ends where the encoded query is appended. Positions line up with siteNames and with
     * the popup titles for indexes 0 to 3, so reordering one array means reordering the others.
     */
    private String[] searchUrls = {"http://dict.baidu.com/s?wd=",
            "http://mobile.wikipedia.org/transcode.php?go=",
            "http://translate.google.com/m/translate?sl=auto&tl=zh-CN&hl=zh-CN&q=",
            "http://m.youdao.com/translate?inputtext=",
            "http://www.iciba.com/"
    };
    /**
     * Each suffix is appended to title to form the action bar title; for example, index 2 gives
     * "在线字典-Google".
     */
    private String[] siteNames = {"-Baidu","-维基百科","-Google","-Youdao","-金山词霸"};
    private final String title="在线字典";
    /**
     * The engine index reused by the refresh button. Only onItemClick changes it, so it starts at
     * 0, matching the loadEngine(0) call in onCreate.
     */
    private int currentIndex = 0;
    private PopupWindow wayPopup;

    /**
     * The query text travels under the "location" extra, which onActionBarCreate reads back into
     * query.
     */
    public static Intent createIntent(Context context, String location) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }

        Intent intent = new Intent(context, TranslationActivityV2.class);
        intent.putExtra("location", location);
        return intent;
    }

    @Override
    protected int getContentView() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }

        return R.layout.act_translation;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }

        // Every later loadEngine call uses this value; if the extra is missing, query stays null
        // and loadEngine substitutes an empty string.
        query = getIntent().getStringExtra("location");
        ActionBarConfig actionBarConfig = new ActionBarConfig(title + siteNames[0]);

        // Order matters: onActionBarClick and loadEngine locate these items by child index, with 0
        // for refresh and 1 for the engine icon.
        List<ActionBarConfig.ActionBarItem> items = new ArrayList<ActionBarConfig.ActionBarItem>();
        ActionBarConfig.ActionBarItem item1 = new ActionBarConfig.ActionBarItem(createRefreshIcon());
        item1.setClickable(true);
        items.add(item1);
        ActionBarConfig.ActionBarItem item2 = new ActionBarConfig.ActionBarItem(createEngineIcon());
        item2.setClickable(true);
        items.add(item2);

        actionBarConfig.setItems(items);
        return actionBarConfig;
    }

    /**
     * 刷新按钮
     */
    private ImageView createRefreshIcon() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }

        ImageView refreshIcon = new ImageView(this);
        // The icon is a 40dp square padded by one eighth of its side; at a density of 2 that is
        // 80px with 10px padding.
        int iconWH = DensityUtil.dip2px(this, 40);
        int iconP = iconWH / 8;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(iconWH, iconWH);
        refreshIcon.setPadding(iconP,iconP,iconP,iconP);
        refreshIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        refreshIcon.setLayoutParams(params);
        refreshIcon.setImageResource(R.drawable.ic_refresh_white);
        refreshIcon.setColorFilter(getResources().getColor(R.color.skin_action_bar_icon_col));
        refreshIcon.setTag("skin:"+"skin_action_bar_icon_col:"+"tint");
        // Lollipop and later get a ripple background; earlier versions use a selector drawable.
        if(PlatformHelper.isLollipopOrLater()){
            setBackClickRipple(refreshIcon);
        }else {
            refreshIcon.setBackgroundResource(R.drawable.sl_back_bg);
        }
        return refreshIcon;
    }

    private ImageView createEngineIcon() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }

        ImageView engineIcon = new ImageView(this);
        int imgWH = DensityUtil.dip2px(this, 40);
        // Padding is one twentieth of the side (4px on an 80px icon), tighter than the refresh
        // icon because CENTER_CROP fills the view.
        int iconP = imgWH / 20;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imgWH, imgWH);
        engineIcon.setPadding(iconP, iconP, iconP, iconP);
        engineIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        engineIcon.setLayoutParams(params);
        engineIcon.setImageResource(R.drawable.icon_bing_tl_selector);
        if(PlatformHelper.isLollipopOrLater()){
            setBackClickRipple(engineIcon);
        }else {
            engineIcon.setBackgroundResource(R.drawable.sl_back_bg);
        }
        return engineIcon;
    }

    @Override
    public void onActionBarClick(View view) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        super.onActionBarClick(view);
        // Views are compared by identity against the action bar children: index 0 reloads the
        // current engine, and index 1 opens the engine list.
        if (view == getActionBarMenu().getChildItemView(0)) {
            loadEngine(currentIndex);
        } else if (view == getActionBarMenu().getChildItemView(1)) {
            showEnginePopup();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }

        super.onCreate(savedInstanceState);
        WebSettings webSettings = webView.getSettings();
        // With LOAD_NO_CACHE, every load, including a refresh, requests the page from the network
        // again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        webView.setWebViewClient(new ProgressWebViewClient());
        // Starts with engine 0, matching the title built from siteNames[0] in onActionBarCreate.
        loadEngine(0);
        hideBottomRetry();
    }

    private void loadEngine(int index){

        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        // Closes the engine list when a choice made from it triggers this load.
        if(wayPopup!=null&&wayPopup.isShowing()){
            wayPopup.dismiss();
        }

        // The cast relies on child 1 being the ImageView built by createEngineIcon.
        ImageView shareImg = (ImageView)getActionBarMenu().getChildItemView(1);
        TextView titleTv = getActionBarMenu().getTitleView();

        // Only indexes 0 to 3 change the icon; any other index leaves the current image in place.
        switch (index){
            case 0:
                shareImg.setImageResource(R.drawable.icon_baidu_tl_selector);
                break;
            case 1:
                shareImg.setImageResource(R.drawable.icon_wikipedia_tl_selector);
                break;
            case 2:
                shareImg.setImageResource(R.drawable.icon_google_tl_selector);
                break;
            case 3:
                shareImg.setImageResource(R.drawable.icon_youdao_tl_selector);
                break;
        }

        titleTv.setText(title + siteNames[index]);
        // Uri.encode escapes spaces as %20, so a query of "hello world" becomes "hello%20world"
        // before it is appended.
        webView.loadUrl(app.api.ImageUrlUtil.toImageUrl(searchUrls[index]+Uri.encode(query == null ? "" : query))); // outside sites go through the backend
    }

    private void hideBottomRetry() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }

    }

    @Override
    public void onClick(View v) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        // A popup position maps straight to an engine index because the titles list follows the
        // first four entries of searchUrls in order.
        currentIndex = position;
        loadEngine(position);
    }

    private void showEnginePopup() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }

        initLayoutInflater();
        final View top = layoutInflater.inflate(R.layout.popup_translation_way, null);
        // The popup is half the display width.
        int width = getWindowManager().getDefaultDisplay().getWidth()/2;
        String[] titles = {"百度翻译","维基百科","谷歌翻译","有道"};
        ListView menu = (ListView)top.findViewById(R.id.pop_translation_way_lv);
        menu.setOnItemClickListener(this);

        ArrayAdapter adapter = new ArrayAdapter(this,R.layout.popup_translation_lv_item,R.id.popup_translation_item_tv, titles);
        menu.setAdapter(adapter);
        // Any earlier popup is dismissed before a new one is created, so wayPopup refers to at
        // most one window.
        if(wayPopup!=null) {
            wayPopup.dismiss();
            wayPopup = null;
        }
        // The popup is created focusable, so it receives touches while shown. The background
        // drawable set below lets touches outside it dismiss it.
        wayPopup = new PopupWindow(top, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A tap anywhere on the popup's root view calls dismissPopup.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis()<0){
                    System.out.println(System.currentTimeMillis());
                }
                dismissPopup();
            }
        });
        // A BitmapDrawable with no bitmap draws nothing, which keeps the popup background
        // transparent while still setting a drawable.
        wayPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        wayPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int defaultPadding = DensityUtil.dip2px(this, 2);
        // Anchored below the engine icon, offset 2dp downward.
        wayPopup.showAsDropDown(getActionBarMenu().getChildItemView(1), 0 ,defaultPadding);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup before the activity is destroyed avoids Android's leaked-window
        // error for a window still attached to it.
        if(wayPopup!=null&&wayPopup.isShowing()){
            wayPopup.dismiss();
        }
        super.onDestroy();
    }


    private class ProgressWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The result of this first call is discarded. A non-blank URL returns the base result
            // (false), so the WebView loads it in place; a blank one returns true and is not
            // loaded.
            super.shouldOverrideUrlLoading(view, url);

            if (url != null && url.trim().length() != 0) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog opened at each page start is closed in onPageFinished.
            showProgressDialog("努力加载中...");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeProgressDialog();
        }
    }
}
