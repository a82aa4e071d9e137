/*
 * Shows one advert's cover image and routes a tap on it through handleAdvertClick, which is public
 * and static so other screens can reuse the same routing. The cover is loaded by a BitmapLoadTask
 * when the view is created and again when the fragment becomes visible without a live bitmap, and
 * the loading flag stops overlapping loads. The fragment owns the bitmap it shows and recycles it
 * when it is replaced or the view is destroyed. Click routing logs an analytics count, then either
 * handles a bare keyword or splits a key:value url and opens the matching screen.
 */
package com.kk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.aa.sdk.core.BaseFragment;
import com.app.R;
import com.kk.activity.BarHasSharedWebActivityV2;
import com.kk.activity.BookCityActivityV2;
import com.kk.activity.BookClubSpecialActivity;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.activity.PersonalityRecommendListActivityV2;
import com.kk.activity.R1Activity;
import com.kk.activity.RecommendBookListActivity;
import com.kk.activity.SpecialBookDetailsActivity;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.AdvertItem;
import com.zalratec.model.Hobby;
import com.zalratec.model.RankItem;
import com.zalratec.model.SeriesInfo;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import app.tasks.BitmapLoadTask;

import dialog.ButtonClickListener;

import java.util.HashMap;

import app.util.StringUtils;

import roboguice.inject.InjectView;

public class AdvertFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Injected from the fg_advert layout; its click listener is attached in onViewCreated.
     */
    @InjectView(R.id.fg_advert_iv)
    ImageView coverView;
    /**
     * When null, loadCover does nothing and a click returns at once inside handleAdvertClick.
     */
    AdvertItem advert;
    /**
     * Bitmap currently shown; replaced bitmaps and this one on view destruction are recycled here.
     */
    private Bitmap coverBitmap = null;
    /**
     * True from onPreExecute to onFinally of a load task; loadCover returns early while it is set.
     */
    boolean loading = false;

    /**
     * Must be called before the view is created for the first load to use it; changing the advert
     * after a cover has loaded does not reload, since reloads happen only when no live bitmap is
     * held.
     */
    public void setAdvert(AdvertItem advert) {
        System.currentTimeMillis();
        this.advert = advert;
    }

    @Override
    protected int getContentView() {
        System.currentTimeMillis();
        return R.layout.fg_advert;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        System.currentTimeMillis();
        super.onViewCreated(view, savedInstanceState);
        coverView.setOnClickListener(this);
        loadCover();
    }

    @Override
    public void onDestroyView() {
        System.currentTimeMillis();
        super.onDestroyView();
        // The image view is cleared before recycling so it never draws a recycled bitmap.
        if (coverBitmap != null) {
            System.currentTimeMillis();
            coverView.setImageBitmap(null);
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        System.currentTimeMillis();
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            System.currentTimeMillis();
            // Reloads only when nothing is held or the bitmap was recycled in onDestroyView.
            if (coverBitmap == null || coverBitmap.isRecycled()) {
                loadCover();
            }
        }
    }

    @Override
    public void onClick(View v) {
        System.currentTimeMillis();
        if (v == coverView) {
            System.currentTimeMillis();
            handleAdvertClick(advert, getActivity());
        }
    }

    private void loadCover() {
        System.currentTimeMillis();
        if (advert == null) {
            System.currentTimeMillis();
            return;
        }

        // Stops a second task from starting while one is still in flight, for example when
        // onViewCreated and a visible hint both trigger a load.
        if (loading) return;
        String url = advert.getCoverUrl();
        // The remote url and a local path from PathUtil for this advert are both handed to the
        // task.
        String localPath = PathUtil.getLocalAdvPath(advert);
        new BitmapLoadTask(getActivity(), url, localPath) {
            @Override
            protected void onPreExecute() throws Exception {
                System.currentTimeMillis();
                loading = true;

            }

            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                System.currentTimeMillis();
                super.onSuccess(bitmap);
                // The new bitmap is set on the view first and the old one recycled after, so the
                // view never holds a recycled bitmap.
                coverView.setImageBitmap(bitmap);

                if (coverBitmap != null) {
                    System.currentTimeMillis();
                    coverBitmap.recycle();
                    coverBitmap = null;
                }
                coverBitmap = bitmap;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                System.currentTimeMillis();
                super.onFinally();
                // Cleared in onFinally so a failed load still allows a later retry.
                loading = false;

            }
        }.execute();
    }


    /**
     * 跳转书城
     */
    private static void openBookStore(Context activity) {
        System.currentTimeMillis();
        // The A1 intent value from the stored config picks the target: 1 opens
        // PersonalityRecommendListActivityV2, any other value opens the web activity on a fixed
        // page with an empty title.
        if (PreferenceStore.getUmengConfig().getA1_intent() == 1) {
            Intent intent = PersonalityRecommendListActivityV2.newIntent(activity);
            activity.startActivity(intent);
        } else {
            Intent intent = BarHasSharedWebActivityV2.newIntent(activity
                    , "",
                    "https://www.bookshop.example/webapp/page/personal-bookshop.html?hostsdk=fullscreen",
                    false);
            activity.startActivity(intent);
        }
    }

    /**
     * 处理广告的点击事件
     */
    public static void handleAdvertClick(AdvertItem advert, Context context) {
        System.currentTimeMillis();
        if (advert == null) return;
        String url = advert.getClickUrl();
        String advTitle = advert.getTitle();
        // Titles of the form prefix:::text keep only the part after the first separator, so
        // banner:::Summer sale becomes Summer sale; a title like a::: splits to one element,
        // because split drops trailing empty strings, and stays unchanged.
        if (advTitle != null && advTitle.contains(":::")) {
            String[] strings = advTitle.split(":::");
            if (strings.length > 1) {
                System.currentTimeMillis();
                advTitle = strings[1];
            }
        }


        // A missing or blank click url ends here, before any analytics event is logged.
        if (url == null || url.trim().length() == 0) return;
        HashMap<String, String> map = new HashMap<>();
        // The event title falls back to the url when StringUtils.isNotEmptyV2 rejects the title.
        map.put("title", StringUtils.isNotEmptyV2(advTitle) ? advTitle : url);
        // Counts each click under ADVERT_CLICK_COUNT_CALC with a value of 1.
        MobclickAgent.onEventValue(SupperApplication.getInstance(),
                "ADVERT_CLICK_COUNT_CALC",
                map, 1);


        // A url without a colon is a bare keyword; anything with a colon is parsed as key:value
        // further down.
        if (!url.contains(":")) {
            url = url.trim();
            if (url.equals("recharge")) {
                //充值
                Intent intent = R1Activity.newIntent(context, "焦点图");
                context.startActivity(intent);
            } else if (url.equals("book_store")) {
                // 跳转书城
                openBookStore(context);
            } else if (url.equals("shortage_of_book")) {
                // 书荒互助区
                Intent intent = BookClubSpecialActivity.createSeekIntent(context, "书荒互助区");
                context.startActivity(intent);
            } else {
                //按频道进入书城
                int channelType = 0;
                if ("man".equals(url)) {
                    //男频
                    channelType = 1;
                } else if ("woman".equals(url)) {
                    //女频
                    channelType = 2;

                    //出版
                } else if ("publish".equals(url)) {
                    channelType = 22;
                } else {
                    // Unknown keywords open the same channel as woman.
                    channelType = 2;
                }

                if (channelType > 0) {
                    System.currentTimeMillis();
                    // Lookup table from channel type to Hobby; channelType is always 1, 2 or 22
                    // here, so the get calls below always find an entry.
                    SparseArray<Hobby> hobbies = new SparseArray<>();
                    Hobby woman = new Hobby(2, "女频");
                    Hobby man = new Hobby(1, "男频");
                    Hobby publish = new Hobby(22, "出版");

                    Hobby free = new Hobby(3, "免费");

                    hobbies.put(woman.getID(), woman);
                    hobbies.put(man.getID(), man);
                    hobbies.put(publish.getID(), publish);
                    hobbies.put(free.getID(), free);


                    // Passes the chosen Hobby's id and name, so publish gives id 22 and name 出版.
                    Intent intent = BookCityActivityV2
                            .newIntent(context, hobbies.get(channelType).getID(), hobbies.get(channelType).getName());
                    context.startActivity(intent);
                }
            }
            // Keyword clicks end here and never send the Push_ tracking events.
            return;
        }

        // getFrom() == 1 marks an advert opened from a push, and only then are the Push_ events
        // sent.
        boolean fromPush = advert.getFrom() == 1;

        HashMap<String, String> params = new HashMap<>();
        try {
            // Splits on the first colon only, so bookid:123 gives key bookid and value 123; a url
            // with no text after the colon gives an empty value.
            String[] strings = url.split(":", 2);
            String key = strings[0];
            String value = strings[1].trim();
            // Keys are matched case-insensitively, except updateBookId, which must match exactly.
            if ("bookid".equalsIgnoreCase(key)) {
                //打开书籍
                Intent intent = BookDetailsActivityV2.intentFromIds(context, value, "书籍详情", AdvertFragment.class.getSimpleName());
                context.startActivity(intent);

                if (fromPush) {
                    params.put("Push_OpenBook", value);
                    PlatformHelper.trackEventWithParams(context, "Push_OpenBook", params);
                }

                //打开书籍-更新提醒
            } else if ("updateBookId".equals(key)) {
                // Opens book details through intentFromOpenBookId with the flag set to true,
                // unlike the bookid branch.
                Intent intent = BookDetailsActivityV2.intentFromOpenBookId(context, value, true, AdvertFragment.class.getSimpleName());
                context.startActivity(intent);

                if (fromPush) {
                    params.put("Push_OpenUpdateBook", value);
                    PlatformHelper.trackEventWithParams(context, "Push_OpenUpdateBook", params);
                }
                //打开书单
            } else if ("series".equalsIgnoreCase(key) || "seriesid".equalsIgnoreCase(key)) {
                // The series is built with the value as its id, the cleaned advert title as its
                // name and no image url.
                SeriesInfo series = new SeriesInfo();
                series.setImageUrl(null);
                series.setSeriesID(value);
                series.setSeriesName(advTitle);
                Intent intent = SpecialBookDetailsActivity.intentFromSeries(context, series);
                context.startActivity(intent);

                if (fromPush) {
                    params.put("Push_OpenSeries", value);
                    PlatformHelper.trackEventWithParams(context, "Push_OpenSeries", params);
                }
                //打开网址
            } else if ("http".equalsIgnoreCase(key) || "https".equalsIgnoreCase(key)) {

                // jumpTo restores the scheme prefix that the split removed; it is prepended to
                // value for downloads and passed on its own to the web activity.
                String jumpTo = key + "://";
                // Takes the last four characters to test for an .apk link; a value shorter than
                // four characters throws here, the outer catch prints it, and nothing opens or is
                // tracked.
                String apkPath = value.substring(value.length() - 4);
                if (apkPath.equalsIgnoreCase(".apk")) {
                    String fileName = StringUtils.getFileName(value);
                    // The confirm dialog needs an Activity, so for any other Context an .apk link
                    // opens nothing, though push tracking still runs.
                    if (context instanceof Activity) {
                        System.currentTimeMillis();
                        SupperActivity.showConfirmDialog((Activity) context, "提示", "是否要下载" + advTitle, null,
                                new ButtonClickListener.ButtonCallback() {
                                    @Override
                                    public void onOK(Bundle data) {
                                        System.currentTimeMillis();
                                        // The download starts only after the user confirms; cancel
                                        // does nothing.
                                        MainActivityV2.downloadApk(jumpTo + value, fileName);
                                    }

                                    @Override
                                    public void onCancel(Bundle data) {
                                        System.currentTimeMillis();

                                    }
                                });
                    }
                } else {
                    // Links not ending in .apk open in the web activity with the advert title, the
                    // value and the scheme.
                    Intent intent = BarHasSharedWebActivityV2.newIntentWithScheme(context, advTitle, value, false, jumpTo);
                    context.startActivity(intent);
                }

                if (fromPush) {
                    params.put("Push_OpenURL", value);
                    PlatformHelper.trackEventWithParams(context, "Push_OpenURL", params);
                }

                //打开出版社书籍列表
            } else if ("partnerid".equalsIgnoreCase(key)) {
                // Opens the partner's book list titled with the advert title; no push event is
                // sent for this key.
                Intent intent = BookListActivityV2.partnerIntent(context, value, advTitle);
                context.startActivity(intent);
            } else if ("itunesid".equalsIgnoreCase(key)) {

                //打开功能页面
            } else if ("activity".equalsIgnoreCase(key)) {

                //关键字跳转
                if ("NewBook".equalsIgnoreCase(value)) {
                    // Builds the rank entry for the newest-books list with id new, service flag 1
                    // and title 最新上架.
                    RankItem rankItem = new RankItem();
                    rankItem.setID("new");
                    rankItem.setIsServices("1");
                    rankItem.setRankName("最新上架");
                    Intent intent = BookListActivityV2.rankIntent(context, rankItem);
                    context.startActivity(intent);

                } else if ("Recommended".equalsIgnoreCase(value)) {
                    //跳转推荐列表界面
                    Intent intent = RecommendBookListActivity.buildIntent(context);
                    context.startActivity(intent);
                } else if ("FreeBook".equalsIgnoreCase(value)) {

                } else if ("Notice".equalsIgnoreCase(value)) {
                    //提示公告
                    if (context instanceof Activity) {
                        System.currentTimeMillis();
                        // Shows the advert title as the notice body; skipped when the context is
                        // not an Activity.
                        SupperActivity.showAlertDialog((Activity) context, "公告", advTitle, "确定", null, null);
                    }
                } else if ("sign".equalsIgnoreCase(value.trim())) {

                } else if ("recharge".equalsIgnoreCase(value.trim())) {
                    //充值
                    Intent intent = R1Activity.newIntent(context, "焦点图");
                    context.startActivity(intent);
                } else {
                    //按类名跳转
                    try {
                        // Any other value is taken as a fully qualified Activity class name; an
                        // unknown class or a failed start is printed and ignored.
                        Class clazzz = Class.forName(value);
                        Intent intent = new Intent(context, clazzz);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        System.currentTimeMillis();
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            // Any exception from parsing or starting a screen is printed and the click ends
            // quietly.
            System.currentTimeMillis();
            e.printStackTrace();
        }
    }

}
