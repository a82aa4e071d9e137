/*
 * Turns a LandTarget into a navigation action. openLandingPage reads the target's land type, sends
 * an ad-click analytics event, and hands off to one private helper per type. Many helpers first
 * check the declared parameter count. They then build an Intent from param1, param2 and the
 * target's page-from code, attach the target's temporary intent data, and start it. Some types do
 * other work: download an .apk link, show an alert dialog, or fetch and open a book through
 * background tasks. The only shared state is the static LoadCallback, which openWithCallback keeps
 * past its return only for type 30; the book tasks report start, error and end through it and then
 * clear it.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.aa.sdk.core.EventSource;
import com.google.gson.reflect.TypeToken;
import com.kk.activity.BarHasSharedWebActivityV2;
import com.kk.activity.BookCityActivityV2;
import com.kk.activity.BookClubSpecialActivity;
import com.kk.activity.BookCommentBoutiqueActivity;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookLibraryActivityV2;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.ClassifyDetailsActivity;
import com.kk.activity.CommunityHomePageActivity;
import com.kk.activity.DiscussDetailActivity;
import com.kk.activity.MainActivityV2;
import com.kk.activity.MyVouchersActivity;
import com.kk.activity.RecommendActivityV2;
import com.kk.activity.RecommendBookListActivity;
import com.kk.activity.SignDetailActivity;
import com.kk.activity.SpecialBookDetailsActivity;
import com.kk.activity.SpecialBookListActivityV2;
import com.kk.activity.TodayReadingActivityV2;
import com.kk.activity.UserExchangeCenterActivityV2;
import com.kk.activity.VIPZoneActivity;
import com.kk.activity.WebViewActivityV2;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.common.HostSdkBridge;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.Book;
import com.zalratec.model.BookTagInfo;
import com.zalratec.model.ChannelItem;
import com.zalratec.model.Hobby;
import com.zalratec.model.LandTarget;
import com.zalratec.model.RankItem;
import com.zalratec.model.SeriesInfo;
import com.app.task.BookDetailTask;
import com.app.task.CheckLoginHighTask;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.umeng.analytics.MobclickAgent;

import app.stats.TaggedCode;
import app.util.JsonUtil;
import app.util.Md5Util;
import app.util.NetworkUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * 着陆页业务分发类
 *
 */
public class LandingRouter implements Serializable {
    private static final long serialVersionUID = 1L;
	/**
	 * Holds one callback at a time. A later openWithCallback overwrites it, and finishLoading or
	 * showError clear it after notifying once.
	 */
	private static LoadCallback callback;
    /**
     * Fallback title that resolveTitle uses when param2 is empty.
     */
    static final String listLabel = "书籍列表";


    /**
     * 打开落地页
     */
    public static int openWithCallback(Context context, LandTarget target, LoadCallback loadCallback) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        // The callback is stored before the call to openLandingPage because the type-30 path calls
        // startLoading from its task's onPreExecute.
        callback = loadCallback;
        int result = openLandingPage(context, target);
        // No other type reports through the callback later, so it is dropped now. For type 30 the
        // book tasks clear it in finishLoading or showError. A null target short-circuits before
        // getLandType is called.
        if (null == target || target.getLandType() != 30) {
            callback = null;
        }
        return result;
    }

    /**
     * 打开落地页
     * 
     * @param target
     *            - 打开目标参数
     */
    public static int openLandingPage(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }

        // A null target or type -1 returns -1 before any analytics event is sent.
        if (null == target || target.getLandType() == -1) {
            return -1;
        }
        int type = target.getLandType();
        String label;
        // Sets the analytics title. Type 6 uses param1, or param2 when param1 is empty. Every
        // other type, and a type 6 with both params empty, falls back to the type number, so a
        // type-7 click is recorded with title "7".
        if (type == 6) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            label = StringUtils.isEmptyV2(target.getParam1()) ? target.getParam2() : target.getParam1();
        } else {
            label = "";
        }
        if (StringUtils.isEmptyV2(label)) {
            label = String.valueOf(type);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", label);
        // One ADVERT_CLICK_COUNT_CALC event with value 1 is sent for every type that gets this
        // far. That includes unknown types and targets that later fail their parameter check.
        MobclickAgent.onEventValue(SupperApplication.getInstance(), "ADVERT_CLICK_COUNT_CALC", params, 1);
        // The return value is fixed per type and does not say whether a screen was actually
        // started. It is 2 for types 0 and 11, 0 for type 18, 3 for unknown types and -1 for type
        // 28 when offline. Every other type returns 1, even when its helper returns early on a
        // parameter mismatch.
        switch (type) {
            case 0:
                openExternalUrl(context, target);
                return 2;
            case 1:
                openWebPage(context, target);
                return 1;
            case 2:
                openPlaceholder(context, target);
                return 1;
            case 3:
                openBookClubSpecial(context, target);
                return 1;
            case 4:
            	openSignDetail(context, target);
            	return 1;
            case 5:
            // Types 5, 9, 12, 13, 14 and 15 share openBookList, which switches on the type again
            // to pick the list variant.
            case 9:
            case 12:
            case 13:
            case 14:
            case 15:
                openBookList(context, target);
                return 1;
            case 6:
                openRecommendBookList(context, target);
                return 1;
            case 7:
                openBookDetails(context, target);
                return 1;
            case 8:
                openSeriesDetail(context, target, false);
                return 1;
            case 10:
                openBookCity(context, target);
                return 1;
            case 11:
                showMessageDialog(context, target);
                return 2;
            case 16:
                openClassifyDetail(context, target);
                return 1;
            case 17:
                openVipZone(context, target);
                return 1;
            case 18:
                // Type 18 starts nothing and returns 0.
                return 0;
            case 19:
                openMyVouchers(context, target);
                return 1;
            case 20:
                openSeriesDetail(context, target, true);
                return 1;
            case 21:
                openBookShelfUpdate(context, target);
                return 1;
            case 22:
                openDiscussDetail(context, target);
                return 1;
            case 23:
                openFeedback(context, target);
                return 1;
            case 24: {
                // Types 24 and 25 open their screens inline with no parameter check. Target is
                // known to be non-null at this point.
                Intent intent = SpecialBookListActivityV2.newIntent(context);
                SupperActivity.putPageFrom(target.getSf(), intent);
                SupperActivity.applyTempIntentData(target, intent);
                context.startActivity(intent);
            }
                return 1;
            case 25: {
                Intent intent = BookCommentBoutiqueActivity.newIntent(context);
                SupperActivity.putPageFrom(target.getSf(), intent);
                SupperActivity.applyTempIntentData(target, intent);
                context.startActivity(intent);
            }
                return 1;
            case 26:
            // Types 26, 29 and 32 are accepted and return 1 but start nothing.
            case 29:
            case 32:
                return 1;
            case 27:
                openExchangeCenter(context, target);
                return 1;
            case 28: {
                // Only this type checks connectivity first. When offline it shows a toast and
                // returns -1 without starting the screen.
                if (!NetworkUtil.isAvailable(context)) {// 没网络提示
                    ToastUtils.show(context, "网络无连接，请检查网络!");
                    return -1;
                }
                // 打开今日阅读
                Intent intent = TodayReadingActivityV2.newIntent(context);
                SupperActivity.putPageFrom(target.getSf(), intent);
                SupperActivity.applyTempIntentData(target, intent);
                context.startActivity(intent);
            }
                return 1;
            case 30:
                // Type 30 loads asynchronously and is the only type whose progress goes through
                // the LoadCallback.
                openBookById(context, target);
                return 1;
            case 31:
                openCommunityHome(context, target);
                return 1;
            case 37:
                openRecommendPage(context, target);
                return 1;
            case 38:
                openBookLibrary(context, target);
                return 1;
            case 100:
                openBookFromJson(context, target);
                return 1;
            default:
                // Unknown types show the target's toString in a toast and return 3.
                ToastUtils.show(context, "unknown Type for " + target);
                return 3;
        }
    }

    /**
     * Type 37 opens the recommend screen. Params are only checked, not passed on, and no page-from
     * code or temp intent data is attached.
     */
    private static void openRecommendPage(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        context.startActivity(RecommendActivityV2.createIntent(context));

    }



    /**
     * Type 38 follows the same pattern as openRecommendPage, for the book library screen.
     */
    private static void openBookLibrary(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target))
            return;

        context.startActivity(BookLibraryActivityV2.createIntent(context));
    }


    /**
     * Sends a push analytics event only when the target came from a push (getFrom() == 1). The
     * event name is label, and its single parameter maps label to title; for example,
     * Push_OpenBook maps to the book id "1001".
     */
    private static void trackPushEvent(Context context, LandTarget target, String label, String title) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        boolean fromPush = target.getFrom() == 1;
        if (fromPush) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(label, title);
            PlatformHelper.trackEventWithParams(context, label, params);
        }
    }


    /**
     * 处理 .apk 链接的下载
     * 
     * @param context
     * @param target
     */
    private static boolean openExternalUrl(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return false;
        }
        // Only param1 is read. It must parse as an absolute URL; otherwise the exception is
        // printed and false is returned.
        String urlString = target.getParam1();
        if (StringUtils.isEmptyV2(urlString)) {
            return false;
        }

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        if (null == url) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            return false;
        }
        String lowerCase = StringUtils.toLowerCase(url.getPath());
        if (!lowerCase.contains(".apk")) {
            return false;
        }
        trackPushEvent(context, target, "Push_OpenURL", urlString);
        // The local file name is the MD5 of the full URL string plus ".apk", so the same link
        // always maps to the same file name.
        String md5Result = Md5Util.toMd5(urlString) + ".apk";
        MainActivityV2.downloadApk(urlString, md5Result);

        // Returning true tells openWebPage that the link was taken over as a download. Type 0
        // returns 2 from openLandingPage whatever this method returns.
        return true;
    }


    // openExternalUrl 拦截了所有.apk后缀的url
    private static void openWebPage(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        String urlString = target.getParam1();

        // openExternalUrl repeats the parameter check, which passes again here, and takes over
        // .apk links. Only other URLs fall through to the in-app web page, with param2 as its
        // title.
        if (openExternalUrl(context, target)) {
            return;
        }
        String title = target.getParam2();
        trackPushEvent(context, target, "Push_OpenURL", urlString);
        // Here the page-from code is set through HostSdkBridge before the intent is built, rather
        // than with putPageFrom on the intent as the other screens do.
        HostSdkBridge.setSF(target.getSf());
        Intent intent = BarHasSharedWebActivityV2.createIntent(context, title, urlString, false);
        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);
    }

    /**
     * Type 2 opens nothing, yet openLandingPage still returns 1.
     */
    private static void openPlaceholder(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }

    }

    /**
     * Type 3 opens the book club special screen with a fixed title and no parameter check.
     * Page-from is attached only when the target has one.
     */
    private static void openBookClubSpecial(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        Intent intent = BookClubSpecialActivity.createSeekIntent(context, "书荒互助区");
        TaggedCode fid = target.getSf();
        if (null != fid) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.putPageFrom(fid, intent);
        }
        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);
    }
    
    /**
     * Type 4 opens the sign detail screen without reading any params.
     */
    private static void openSignDetail(Context context, LandTarget target) { 
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        } 
        Intent intent = SignDetailActivity.newIntent(context);
        if (null != target) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.putPageFrom(target.getSf(), intent);
            SupperActivity.applyTempIntentData(target, intent);
        }
        context.startActivity(intent);
    }

    /**
     * Type 6 passes param1 through as an icon URL and reads param2 as a JSON array of book ids.
     */
    private static void openRecommendBookList(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        String iconUrl = target.getParam1();
        // Gson parses param2 into a list of strings. A JSON null or an empty array ends the method
        // without opening anything, and malformed JSON makes fromJson throw.
        List<String> bookIds = JsonUtil.getGson().fromJson(target.getParam2(), new TypeToken<List<String>>() {

        }.getType());
        if (null == bookIds || bookIds.size() == 0) {
            return;
        }
        // Ids are joined with ":::" and no trailing separator, so ["12","34","56"] becomes
        // "12:::34:::56" and a single id stays as it is.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < bookIds.size(); i++) {
            ids.append(bookIds.get(i));
            if (i != bookIds.size() - 1) {
                ids.append(":::");
            }
        }
        Intent intent = RecommendBookListActivity.buildIntentWithParams(context, ids.toString(), iconUrl);
        TaggedCode fid = target.getSf();
        if (null != fid) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.putPageFrom(fid, intent);
        }

        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);
    }

    /**
     * Type 7 uses param1 as the book id, and the screen title is fixed.
     */
    private static void openBookDetails(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        String bookId = target.getParam1();
        String title = "书籍详情";
        trackPushEvent(context, target, "Push_OpenBook", bookId);
        // The last argument is built as the simple class name, "_", param1, "_", param2. For
        // example, param1 "1001" with an empty param2 gives "LandingRouter_1001_".
        Intent intent = BookDetailsActivityV2
                .intentFromIds(
                        context,
                        bookId,
                        title,
                        LandingRouter.class.getSimpleName() + "_" + target.getParam1() + "_"
                                + target.getParam2());

        TaggedCode fid = target.getSf();
        if (null != fid) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.putPageFrom(fid, intent);
        }
        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);

    }




    /**
     * Types 8 and 20 use param1 as the series id and param2 as its name, wrapped in a SeriesInfo
     * with no image. withTip is true only for type 20; it picks the push event name and is also
     * passed to the screen.
     */
    private static void openSeriesDetail(Context context, LandTarget target, boolean withTip) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        String seriesId = target.getParam1();
        String seriesName = target.getParam2();
        SeriesInfo si = new SeriesInfo();
        si.setImageUrl(null);
        si.setSeriesID(seriesId);
        si.setSeriesName(seriesName);
        if (withTip) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            trackPushEvent(context, target, "Push_OpenReward", seriesId);

        } else {
            trackPushEvent(context, target, "Push_OpenSeries", seriesId);
        }

        Intent intent = SpecialBookDetailsActivity.intentFromSeriesLast(context, si, withTip);
        TaggedCode fid = target.getSf();
        if (null != fid) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.putPageFrom(fid, intent);
        }
        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);


    }

    /**
     * Type 10 needs param1 to be an integer string, since Integer.parseInt throws
     * NumberFormatException otherwise. Ids of zero or below open nothing.
     */
    private static void openBookCity(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        int id = Integer.parseInt(target.getParam1());

        if (id > 0) {
            // Four known channels are keyed by their ids 2, 1, 22 and 3, so the requested id can
            // be looked up directly.
            SparseArray<Hobby> hobbyIds = new SparseArray<Hobby>();
            Hobby female = new Hobby(2, "女频");
            Hobby male = new Hobby(1, "男频");
            Hobby style = new Hobby(22, "出版");
            Hobby free = new Hobby(3, "免费");

            hobbyIds.put(female.getID(), female);
            hobbyIds.put(male.getID(), male);
            hobbyIds.put(style.getID(), style);
            hobbyIds.put(free.getID(), free);

            // A known id other than the free one is kept; for example, "2" opens with the name
            // "女频". The free channel (3) and any unknown id are replaced by the last tag id from
            // PreferenceStore. The name is then looked up again for the replaced id.
            Hobby hobby = hobbyIds.get(id);
            String typeName = null == hobby ? null : hobby.getName();
            if (!StringUtils.isEmptyV2(typeName)) {
                if (typeName.equalsIgnoreCase("免费")) {
                    id = PreferenceStore.getHobbyLastSendTagId();
                }
            } else {
                id = PreferenceStore.getHobbyLastSendTagId();
            }

            Intent intent = BookCityActivityV2.createIntent(context, id, hobbyIds.get(id).getName());
            TaggedCode fid = target.getSf();
            if (null != fid) {
                if (0 > System.currentTimeMillis()) {
                    System.out.println(System.currentTimeMillis());
                }
                SupperActivity.putPageFrom(fid, intent);
            }

            SupperActivity.applyTempIntentData(target, intent);
            context.startActivity(intent);
        }

    }


    /**
     * Type 11 shows param1 as the dialog title and param2 as its message, with a single "确定"
     * button. Nothing is shown when the context is not an Activity, such as an application
     * context, yet type 11 still returns 2.
     */
    private static void showMessageDialog(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        String title = target.getParam1();
        String content = target.getParam2();
        if (context instanceof Activity) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.showAlertDialog((Activity) context, title, content, "确定", null, null);
        }
    }

    /**
     * Type 16 wraps param1 as the category id and resolveTitle's result as its name in a
     * ChannelItem for the details screen.
     */
    private static void openClassifyDetail(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }

        String id = target.getParam1();
        String title = resolveTitle(target);
        ChannelItem item = new ChannelItem();
        item.setId(id);
        item.setName(title);
        Intent intent = ClassifyDetailsActivity.createIntent(context, item);
        TaggedCode fid = target.getSf();
        if (null != fid) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.putPageFrom(fid, intent);
        }
        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);
    }


    /**
     * Type 17 has no parameter check and opens the VIP zone with only the page-from code and temp
     * intent data.
     */
    private static void openVipZone(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        Intent intent = VIPZoneActivity.createIntent(context);
        TaggedCode fid = target.getSf();
        if (null != fid) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.putPageFrom(fid, intent);
        }
        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);
    }

    /**
     * Type 19 follows the same pattern as openVipZone, for the vouchers screen.
     */
    private static void openMyVouchers(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        Intent intent = MyVouchersActivity.newIntent(context);
        TaggedCode fid = target.getSf();
        if (null != fid) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.putPageFrom(fid, intent);
        }
        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);

    }

    /**
     * Type 21 checks params and records the push event with a fixed title. It then clears the
     * shelf selection before starting the main screen.
     */
    private static void openBookShelfUpdate(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        trackPushEvent(context, target, "Push_OpenUpdateBook", "章节更新");
        BookShelfFragment.clearSelection();
        Intent intent = MainActivityV2.newIntent(context);
        TaggedCode fid = target.getSf();
        if (null != fid) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.putPageFrom(fid, intent);
        }
        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);
    }


    /**
     * Type 22 uses param1 to pick the comment kind: "0" is a book comment, "1" a chapter comment
     * and "2" a book-seek help post. param2 is the comment id.
     */
    private static void openDiscussDetail(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        Intent intent = null;
        String title = "章节评论";
        String commentType = target.getParam1();
        String id = target.getParam2();
        // param1 must be non-null here because equals is called on it.
        if (commentType.equals("0")) {

            intent = DiscussDetailActivity.buildTitledIntent(context, id, "书籍评论",
                    EventSource.any.getUri());
            title = "书籍评论";
        } else if (commentType.equals("1")) {
            intent = DiscussDetailActivity.buildCommentIntent(context, id, "章节评论",
                    EventSource.any.getUri());
        } else if (commentType.equals("2")) {
            intent = DiscussDetailActivity.buildSeekIntent(context, id, EventSource.any.getUri());
            title = "书荒互助";
        } else {
            // Any other kind leaves intent null. The push event is still recorded with an empty
            // title before the method returns without opening anything.
            title = "";
        }
        // The title here only feeds the push event; the screen titles are passed separately in the
        // branches above.
        trackPushEvent(context, target, "Push_OpenReply", title);
        if (null == intent) {
            return;
        }
        TaggedCode fid = target.getSf();

        if (null != fid) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.putPageFrom(fid, intent);
        }

        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);

    }

    /**
     * Type 100 carries a whole Book as JSON in param1. It is parsed with the shared Gson and
     * handed straight to openBookWithCallback, without the BookDetailTask lookup that type 30
     * uses.
     */
    private static void openBookFromJson(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        String json = target.getParam1();
        if (StringUtils.isEmptyV2(json)) {
            return;
        }

        Book book = JsonUtil.getGson().fromJson(json, Book.class);
        BookDetailsActivityV2.openBookWithCallback(book, context, target);

    }

    /**
     * Type 23 opens the feedback web page at HostSdkBridge's URL and ignores params.
     */
    private static void openFeedback(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        Intent intent = WebViewActivityV2.createIntent(context, "意见反馈",
                HostSdkBridge.getFeedBackUrl(), false);
        if (null != target) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            SupperActivity.putPageFrom(target.getSf(), intent);
        }
        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);

    }

    /**
     * Type 27 reads an optional fragment class name from the target's temp intent data before
     * running a login-check task.
     */
    private static void openExchangeCenter(final Context context, final LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        String fragmentName = null;
        // Any exception while reading the value, such as a failed cast, is printed and leaves
        // fragmentName null.
        if (null != target && null != target.getTempIntentData())
            try {
                fragmentName = target.getTempIntentData().get(
                        "_s_fragment_cls_name_");
            } catch (Exception e) {// 防止数据强转异常
                if (0 > System.currentTimeMillis()) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
        // The exchange center is started only from onSuccess, using the task's own context. That
        // is why target is captured as final.
        CheckLoginHighTask task = new CheckLoginHighTask(context) {
            @Override
            protected void onSuccess(Void result) throws Exception {
                if (0 > System.currentTimeMillis()) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(result);
                Intent intent = UserExchangeCenterActivityV2.newIntent(getContext());

                SupperActivity.putPageFrom(target.getSf(), intent);

                SupperActivity.applyTempIntentData(target, intent);
                getContext().startActivity(intent);
            }
        };
        // The fragment name, possibly null, is set as the task's tag before execute.
        task.setTag(fragmentName);
        task.execute();

    }

    /**
     * Each of these types opens a BookListActivityV2 variant. Type 5 needs no params; the others
     * check the count first and return on a mismatch.
     */
    private static void openBookList(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        Intent intent = null;
        int type = target.getLandType();
        switch (type) {
            case 5: {
                // Type 5 is a fixed ranking with id "new" and name "最新上架".
                RankItem rankItem = new RankItem();
                rankItem.setID("new");
                rankItem.setIsServices("1");
                rankItem.setRankName("最新上架");
                intent = BookListActivityV2.rankIntent(context, rankItem);
            }
                break;

            case 9: {
                if (checkParamCount(target)) {
                    return;
                }
                // Type 9 uses param1 as the class name, with the title from resolveTitle.
                String className = target.getParam1();
                String title = resolveTitle(target);
                intent = BookListActivityV2.hotTypeIntent(context, className, title);

            }
                break;
            case 12: {
                if (checkParamCount(target)) {
                    return;
                }
                // Type 12 uses param1 as the search keyword.
                String keyword = target.getParam1();
                intent = BookListActivityV2.searchIntent(context, keyword);

            }
                break;
            case 13: {
                if (checkParamCount(target)) {
                    return;
                }
                // Type 13 uses param1 as the partner id, with the name from resolveTitle.
                String pid = target.getParam1();
                String pname = resolveTitle(target);
                intent = BookListActivityV2.partnerIntent(context, pid, pname);

            }
                break;
            case 14: {
                if (checkParamCount(target)) {
                    return;
                }
                String id = target.getParam1();
                String title = resolveTitle(target);
                // Type 14 uses param1 as the tag id and resolveTitle's result as the tag name.
                BookTagInfo tag = new BookTagInfo();
                tag.setTagID(id);
                tag.setTagName(title);
                intent = BookListActivityV2.tagIntent(context, tag);

            }
                break;
            case 15: {
                if (checkParamCount(target)) {
                    return;
                }
                // Type 15 uses param1 as the author.
                String author = target.getParam1();
                intent = BookListActivityV2.authorIntent(context, author);

            }
                break;
            // Any other type leaves intent null, so nothing is started.
            default:
                break;
        }
        if (intent != null) {
            SupperActivity.putPageFrom(target.getSf(), intent);
            SupperActivity.applyTempIntentData(target, intent);
            context.startActivity(intent);
        }
    }

    /**
     * Tells the callback, if one is set, that the type-30 load began. It is called from
     * BookDetailTask.onPreExecute.
     */
    private static void startLoading() {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (null != callback) {
            callback.onLoadStart();
        }
    }

    /**
     * Ends the load and clears the callback, so onLoadEnd reaches a stored callback at most once.
     * Later calls do nothing until openWithCallback sets a new one.
     */
    private static void finishLoading() {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (null != callback) {
            callback.onLoadEnd();
            callback = null;
        }
    }


    /**
     * On the error path the caller gets onLoadError with the message, then onLoadEnd, and the
     * callback is cleared.
     */
    private static void showError(String mes) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (null != callback) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            callback.onLoadError(mes);
            callback.onLoadEnd();
            callback = null;
        }
    }

    /**
     * Type 30 fetches the book whose id is in param1 through BookDetailTask, reporting progress
     * through the static callback. An empty id returns before any task runs.
     */
    private static void openBookById(Context context, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        final String id = target.getParam1();
        if (StringUtils.isEmptyV2(id))
            return;
        BookDetailTask task = new BookDetailTask(context, id, LandingRouter.class.getName()) {
            @Override
            protected void onSuccess(Book book) throws Exception {
                if (0 > System.currentTimeMillis()) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(book);
                // A null book counts as a failure and goes through showError, which also sends
                // onLoadEnd.
                if (book == null) {
                    showError("书籍信息获取失败");
                    return;
                }
                // The target's page-from code is copied onto the book only when the book has none
                // of its own.
                if (book.getBookSF() == null && target.getSf() != null) {
                    book.setBookSF(target.getSf());
                }
                // When isRemoteLoaded is false, loading ends and the book opens straight away. A
                // remotely loaded book is routed by format, and that route decides when loading
                // ends.
                if (!isRemoteLoaded()) {
                    finishLoading();
                    BookDetailsActivityV2.openBookWithCallback(book, context, target);
                } else {
                    openBookByFormat(context, book, target);
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (0 > System.currentTimeMillis()) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                startLoading();
            }

            @Override
            protected boolean isOpened() {
                if (0 > System.currentTimeMillis()) {
                    System.out.println(System.currentTimeMillis());
                }
                return false;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (0 > System.currentTimeMillis()) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onException(e);
                // Any task exception reports its message through showError, which ends the load.
                showError(e.getMessage());
            }
        };
        task.execute();
    }



    /**
     * Chooses how to open a fetched book. An H5 format (case-insensitive) opens as a cartoon book.
     * An online book that is not MP3 is first downloaded as a local book. Anything else opens the
     * details screen tagged "landTypeFor30".
     */
    private static void openBookByFormat(Context context, Book book, LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if ("H5".equalsIgnoreCase(book.getBookFormat())) {

            BookDetailsActivityV2.openCartoonBook(context, book);
            // For H5 the end of loading is signalled after the cartoon screen opens. In the
            // details branch it is signalled before the screen starts.
            finishLoading();
        } else {
            if (book.getBookType() == Book.BookType.ONLINE && !book.isMp3Book()) {
                // 在线小说统一先改为本地书籍，再走本地书籍的流程
                book.setBookSF(target.getSf());
                openOnlineBook(context, book, target);
            } else {
                finishLoading();
                Intent intent = BookDetailsActivityV2.intentFromBook(context, book, "landTypeFor30");
                SupperActivity.putPageFrom(target.getSf(), intent);
                SupperActivity.applyTempIntentData(target, intent);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Downloads an online book with needOpen set and opens it on success. For this branch, loading
     * ends here rather than in openBookByFormat.
     */
    private static void openOnlineBook(final Context context, final Book book,
            final LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        DownloadOnLineFreeBookTask task = new DownloadOnLineFreeBookTask(context, book,
                "", "") {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                if (0 > System.currentTimeMillis()) {
                    System.out.println(System.currentTimeMillis());
                }
                // Both false and null end the loading at once. Only true goes on to refresh the
                // shelf.
                if (!Boolean.TRUE.equals(result)) {
                    finishLoading();
                }
                if (null != result) {
                    if (result) {
                        if (0 > System.currentTimeMillis()) {
                            System.out.println(System.currentTimeMillis());
                        }
                        BookShelfFragment.refreshShelf();
                        // When isNeedOpen is true, as set below, loading ends and the book opens
                        // after the shelf refresh.
                        if (isNeedOpen()) {
                            finishLoading();
                            BookDetailsActivityV2.openBookWithCallback(book, context, target);

                        }
                    }

                }

            }

            @Override
            protected boolean isOpened() {
                if (0 > System.currentTimeMillis()) {
                    System.out.println(System.currentTimeMillis());
                }
                return false;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (0 > System.currentTimeMillis()) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onException(e);
                // A download error ends the load through showError with the exception message.
                showError(e.getMessage());
            }
        };
        // needOpen is set before execute because onSuccess reads it through isNeedOpen.
        task.setNeedOpen(true);
        task.execute();
    }

    /**
     * Type 31 checks params and opens the community home. Besides the two entry points, this is
     * the only public method here.
     */
    public static void openCommunityHome(Context context, LandTarget target) {
        if (0> System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (checkParamCount(target)) {
            return;
        }
        Intent intent = CommunityHomePageActivity.newIntent(context);
        SupperActivity.putPageFrom(target.getSf(), intent);
        SupperActivity.applyTempIntentData(target, intent);
        context.startActivity(intent);
    }

    /**
     * Returns param2, or "书籍列表" when param2 is empty. For example, a type-14 tag list with param2
     * "" is titled "书籍列表".
     */
    private static String resolveTitle(LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        return StringUtils.isEmptyV2(target.getParam2()) ? listLabel : target.getParam2();
    }



    /**
     * Returns true when the params are wrong. It counts how many of param1 and param2 are
     * non-empty and compares that with the declared paramCount; target must be non-null.
     */
    private static boolean checkParamCount(LandTarget target) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        int count = 0;
        if (StringUtils.isNotEmptyV2(target.getParam1())) {
            count++;
        }
        if (StringUtils.isNotEmptyV2(target.getParam2())) {
            count++;
        }
        // With paramCount 2, param1 "1001" and an empty param2, count is 1. The toast then reads
        // "参数个数不对应,type=7,pc=1,paramCount=2" and the caller returns without opening. A param
        // filled beyond the declared count fails the same way.
        boolean wrong = count != target.getParamCount();
        if (wrong) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            // The toast uses the application instance, not the caller's context, so it does not
            // depend on which context was passed in.
            ToastUtils.show(SupperApplication.getInstance(), "参数个数不对应,type=" + target.getLandType() + ",pc=" + count
                    + ",paramCount=" + target.getParamCount());
        }
        return wrong;
    }
    
    /**
     * 加载状态回调接口
     */
    public interface LoadCallback {
        /**
         * Sent when the type-30 book lookup starts.
         */
        void onLoadStart();
        /**
         * Sent on failure with the exception or fetch-failure message, and always followed by
         * onLoadEnd.
         */
        void onLoadError(String error);
        /**
         * Sent once from finishLoading or showError, after which the callback is cleared.
         */
        void onLoadEnd();
    }
}
