/*
 * Static entry points through which H5 pages in a WebView start native work: sharing, opening
 * activities, saving books to the shelf, recording analytics, and returning device, user and token
 * info. Results go back to the page through onJsCallback, which picks one of three host_sdk
 * JavaScript callbacks from a numeric code. Calls share static state. curStatisticInfo is set by
 * setWebStatisticsParams and cleared by putStatisticsByActivity, so it annotates only the next
 * navigation. sf_h5 holds the source tag set by setShareParam. downLoadMap collects per-book
 * status from several asynchronous tasks until checkCallbackJs can report.
 */
package com.kk.common;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import app.api.AppConfigManager;
import app.api.ImageUrlUtil;
import app.event.ActionType;
import app.event.PageNames;
import app.event.PageTracker;
import app.event.StatRecord;
import app.exception.ItemPurchaseException;
import app.model.WebUrls;
import app.stats.Analytics;
import app.stats.TaggedCode;
import app.stats.TokenInfo;
import com.app.util.ViewUtils;
import app.util.JsonUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseActivity;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.UITask;
import com.aa.sdk.task.TaskInfo;
import com.aa.sdk.task.TaskWatcher;
import com.aa.sdk.task.TaskType;
import com.google.gson.reflect.TypeToken;
import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.BookSearchActivityV2;
import com.kk.activity.LoginActivityNew;
import com.kk.activity.MainActivityV2;
import com.kk.activity.PersonalityRecommendCustomActivity;
import com.kk.activity.ShareHelper;
import com.kk.activity.SpecialBookDetailsActivity;
import com.kk.activity.VIPZoneActivity;
import com.kk.activity.WebViewActivityV2;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.AppConstants;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup;
import com.zalratec.model.LandTarget;
import com.zalratec.model.SeriesInfo;
import com.zalratec.model.ShareInfo;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.task.BookDownloadTask;
import com.app.task.BookGroupSaveTask;
import com.app.task.BookGroupTask;
import com.app.task.BookIdsTask;
import com.app.task.BookMapTask;
import com.app.task.DownloadBooksTask;
import com.app.task.ImportBooksTask;
import com.app.task.LoadTokenTask;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.app.util.LandingRouter;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JavaScript bridge methods called from H5 pages.
 */

public class HostSdkBridge {

    private static final String TAG = HostSdkBridge.class.getSimpleName();

    public static final String PARENT_URL_H5 = "PARENT_URL_H5";



    /**
     * Sent to the page as the "sdkVersion" entry of the getInfo payload, as the string "2".
     */
    public static int hostSdkVersion = 2;

    /**
     * Records which navigation the bridge last started. login, getVip and openUserCategory assign
     * it; it is public and static, so the value outlives the WebView.
     */
    public static NavigationType mType = NavigationType.none;



    /**
     * One-shot statistics parameters supplied by the page. setWebStatisticsParams sets it,
     * putStatisticsByActivity reads and then clears it, and handOpenBook reads it without
     * clearing.
     */
    private static PageActionRecord curStatisticInfo;

    /**
     * Maps code 1 to successCallback, 0 to errorCallback and -1 to cancelCallback; any other code
     * sends nothing. A null data gives a null escape result, which string concatenation turns into
     * the text null inside the quotes.
     */
    public static void onJsCallback(WebView mWebView, int code, String data) {
        switch (code) {
            case 0:
                mWebView.loadUrl("javascript:host_sdk.errorCallback('" + escapeJs(data) + "')");
                break;
            case -1:
                mWebView.loadUrl("javascript:host_sdk.cancelCallback('" + escapeJs(data) + "')");
                break;
            case 1:
                mWebView.loadUrl("javascript:host_sdk.successCallback('" + escapeJs(data) + "')");
                break;
            default:
                break;
        }
    }

    //转义后放入js单引号字符串中
    private static String escapeJs(String data) {
        if (data == null) {
            return null;
        }
        // Backslashes must be doubled first; otherwise the backslashes added for quotes and
        // newlines would be doubled too. For example, it's becomes it\'s, whereas doubling last
        // would give it\\'s, which ends the JS string early.
        return data.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Navigation kinds stored in mType; none is the starting value.
     */
    public enum NavigationType {
        none,
        login,
        recharge,
        vip,
        custom_category
    }

    //分享
    public static void share(final WebView mWebView,
                             final String title,
                             final String url,
                             final String description,
                             final String imgUrl,
                             final String platforms) {
        // The WebView's context is cast to Activity, so a WebView created with any other context
        // throws ClassCastException here.
        final ShareHelper shareHelper = new ShareHelper((Activity) mWebView.getContext());
        // Both outcomes release the helper after reporting. Success sends the platform enum name,
        // such as its name() text, and failure sends an empty string with code 0.
        shareHelper.setShareData(title,
                url,
                description,
                imgUrl,
                platforms,
                new ShareCallback() {
                    @Override
                    public void onSuccess(SHARE_MEDIA platform, ShareHelper shareHelper) {
                        onJsCallback(mWebView, 1, platform.name());
                        shareHelper.release();
                    }

                    @Override
                    public void onFailed(ShareHelper shareHelper) {
                        onJsCallback(mWebView, 0, "");
                        shareHelper.release();
                    }
                });
        // Starts the share flow only after the data and callback are in place.
        shareHelper.share();
    }


    //分享，参数为json
    public static void share(final WebView mWebView, String jsonStr) {
        // Empty input is rejected before parsing, with an error callback.
        if (StringUtils.isEmptyV2(jsonStr)) {
            onJsCallback(mWebView, 0, "json str is empty");
            return;
        }

        ShareInfo tmpInfo = null;
        try {
            // Gson parses the page's JSON into ShareInfo. Malformed JSON throws and reports a data
            // exception; the literal JSON null parses to null and is caught by the next check.
            tmpInfo = JsonUtil.getGson().fromJson(jsonStr,
                    new com.google.gson.reflect.TypeToken<ShareInfo>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            onJsCallback(mWebView, 0, "data exception");
            return;
        }

        if (tmpInfo == null) {
            onJsCallback(mWebView, 0, "data exception");
            return;
        }

        final ShareHelper shareHelper = new ShareHelper((Activity) mWebView.getContext());
        // Same flow as the six-argument overload, but the fields come from the parsed object and
        // include a panel title for the helper.
        shareHelper.setShareDataWithDesc(tmpInfo.getTitle(),
                tmpInfo.getUrl(),
                tmpInfo.getDescription(),
                tmpInfo.getIcon(),
                tmpInfo.getPlatforms(),
                tmpInfo.getPanelTitle(),
                new ShareCallback() {
                    @Override
                    public void onSuccess(SHARE_MEDIA platform, ShareHelper shareHelper) {
                        onJsCallback(mWebView, 1, platform.name());
                        shareHelper.release();
                    }

                    @Override
                    public void onFailed(ShareHelper shareHelper) {
                        onJsCallback(mWebView, 0, "");
                        shareHelper.release();
                    }
                });
        shareHelper.share();
    }

    //直接分享，没有弹窗选择
    public static void postShare(final WebView mWebView, String jsonStr) {
        if (StringUtils.isEmptyV2(jsonStr)) {
            onJsCallback(mWebView, 0, "json str is empty");
            return;
        }

        ShareInfo tmpInfo = null;
        try {
            tmpInfo = JsonUtil.getGson().fromJson(jsonStr,
                    new com.google.gson.reflect.TypeToken<ShareInfo>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            onJsCallback(mWebView, 0, "data exception");
        }

        if (tmpInfo == null) {
            onJsCallback(mWebView, 0, "data exception");
            return;
        }

        // Unlike share, the helper is built with the extra true flag, and its data goes through
        // setWechatShareData with the same report-and-release callbacks.
        final ShareHelper shareHelper = new ShareHelper((Activity) mWebView.getContext(), true);
        shareHelper.setWechatShareData(tmpInfo.getTitle(),
                tmpInfo.getUrl(),
                tmpInfo.getDescription(),
                tmpInfo.getIcon(),
                tmpInfo.getPlatforms(),
                new ShareCallback() {
                    @Override
                    public void onSuccess(SHARE_MEDIA platform, ShareHelper shareHelper) {
                        onJsCallback(mWebView, 1, platform.name());
                        shareHelper.release();
                    }

                    @Override
                    public void onFailed(ShareHelper shareHelper) {
                        onJsCallback(mWebView, 0, "");
                        shareHelper.release();
                    }
                });
    }

    //登录
    public static void login(WebView mWebView) {
        // The WebView's own context starts the activity, while statistics come from the activity
        // found for the view plus the fragment tag stored on it.
        Context activity = mWebView.getContext();
        Intent intent = LoginActivityNew.createIntent(activity);
        putStatisticsByActivity(ViewUtils.findActivity(mWebView), intent, mWebView.getTag(R.id.tag_id_by_fg_cls_name));
        activity.startActivity(intent);
        // Assigned after startActivity, so it records the login request once the intent has been
        // sent.
        mType = NavigationType.login;
    }

    //关闭当前页面
    public static void exit(final WebView mWebView) {
        // Closes the hosting activity; this relies on the WebView context being an Activity.
        final Activity mRAActivity = (Activity) mWebView.getContext();
        mRAActivity.finish();
    }

    //是否隐藏导航栏上的关闭按钮，webviewactivityv2
    public static void setCloseable(WebView mWebView, String b) {
        // Only a WebViewActivityV2 host is affected. The value goes into a static field of that
        // class, so it applies to whichever instance reads it, and other hosts ignore the call.
        if (mWebView.getContext() instanceof WebViewActivityV2) {
            WebViewActivityV2.closeableState = b;
        }
    }

    /**
     * 是否隐藏导航栏上的关闭按钮，webviewactivityv2
     */
    public static void setCloseable(WebView mWebView, boolean b) {
        // The boolean becomes the string "true" or "false" before going to the string overload.
        setCloseable(mWebView, "" + b);
    }

    //设置页面标题，webviewactivityv2
    public static void setPageInfo(WebView mWebView, String pageName, String title) {
        // Only the title is stored, in the static customTitle of WebViewActivityV2, and only when
        // that class hosts the page.
        if (mWebView.getContext() instanceof WebViewActivityV2) {
            WebViewActivityV2.customTitle = title;
        }
    }


    //打开VIP专区
    public static void getVip(WebView mWebView) {
        Context activity = mWebView.getContext();
        // Set before the intent is built, unlike login, which sets mType after starting its
        // activity.
        mType = NavigationType.vip;
        Intent intent = VIPZoneActivity.createIntent(activity);
        // Attaches the current H5 source tag, which stays null until setShareParam stores one.
        SupperActivity.putPageFrom(getSF(), intent);
        putStatisticsByActivity(ViewUtils.findActivity(mWebView), intent, mWebView.getTag(R.id.tag_id_by_fg_cls_name));

        activity.startActivity(intent);
    }

    //打开个性定制
    public static void openUserCategory(WebView mWebView) {
        Context activity = mWebView.getContext();
        Intent intent = PersonalityRecommendCustomActivity.createIntent(activity);

        putStatisticsByActivity(ViewUtils.findActivity(mWebView), intent, mWebView.getTag(R.id.tag_id_by_fg_cls_name));
        activity.startActivity(intent);
        mType = NavigationType.custom_category;
    }

    //打开自定义的书包
    public static void openShelfFolder(final WebView mWebView, final String bagId, final String bagName) {
        // Only bagId is required; a missing bagName is passed through unchanged.
        if (StringUtils.isEmptyV2(bagId)) {
            onJsCallback(mWebView, 0, "bagId is null");
            return;
        }

        handOpenShelfFolder(mWebView, bagId, bagName);
    }

    private static void handOpenShelfFolder(final WebView mWebView, final String bagId, final String bagName) {
        // BookGroupTask looks up the bag asynchronously. Every step below runs in its success
        // callback, and a lookup exception never reaches the page.
        new BookGroupTask(mWebView.getContext(), bagId, bagName) {
            @Override
            protected void onSuccess(BookGroup result) throws Exception {
                super.onSuccess(result);
                // A missing bag is the only outcome reported to the page; the successful path
                // sends no callback.
                if (result == null) {
                    onJsCallback(mWebView, 0, "书包不存在");
                    return;
                }
                // Opens the main activity on tab 0, then broadcasts the open-bag event addressed
                // to the BookShelfFragment location, with bag_id and bag_name as extras.
                Intent intent = MainActivityV2.newIntentWithTab(getContext(), 0);
                putStatisticsByActivity(ViewUtils.findActivity(mWebView), intent, mWebView.getTag(R.id.tag_id_by_fg_cls_name));
                getContext().startActivity(intent);

                AppEvent evt = new AppEvent(BaseActivity.findLocation(BookShelfFragment.class),
                        SettingService.openBookBagEvent);
                HashMap<String, String> extra = new HashMap<>();
                extra.put("bag_id", bagId);
                extra.put("bag_name", bagName);
                evt.setExtra(extra);
                SupperApplication.getDefaultMessageSender().sendEvent(evt);
            }
        }.execute();
    }

    //下载书包，如果书包不存在，默认创建
    public static void downloadBookBag(final WebView mWebView, final String bookIds, final String bagName, final String tagId) {
        // bookIds and tagId are checked here; bagName is checked later in handDownloadBookBag.
        if (StringUtils.isEmptyV2(bookIds) || StringUtils.isEmptyV2(tagId)) {
            onJsCallback(mWebView, 0, "bookIds or bagId is null");
            return;
        }
        handDownloadBookBag(mWebView.getContext(), bookIds, bagName, tagId, mWebView);
    }

    private static void handDownloadBookBag(Context contenxt, final String bookIds, final String bagName, final String tagId, final WebView mWebView) {
        final List<String> ids = new ArrayList<String>();
        // Splits on commas; "a,b" gives [a, b] and a lone id gives [a]. String.split drops
        // trailing empty parts, so "a,b," still gives two ids.
        if (bookIds.contains(",")) {
            Collections.addAll(ids, bookIds.split(","));
        } else {
            ids.add(bookIds);
        }

        // Input made only of commas, such as ",", splits to zero elements and ends here.
        if (ids.size() < 1) {
            onJsCallback(mWebView, 0, "数据格式错误");
            return;
        }
        if (StringUtils.isEmptyV2(bagName) || StringUtils.isEmptyV2(tagId)) {
            onJsCallback(mWebView, 0, "bagId or bagName is null");
            return;
        }

        // The new group carries the bag name and tag id; BookGroupSaveTask saves it together with
        // the id list.
        BookGroup group = new BookGroup();
        group.setGroupName(bagName);
        group.setTagId(tagId);
        //书包创建
        new BookGroupSaveTask(contenxt, group, 1, ids) {
            @Override
            protected void onSuccess(BookGroup result) throws Exception {
                super.onSuccess(result);
                if (result == null) {
                    onJsCallback(mWebView, 0, "书包分组创建失败");
                    return;
                }
                //下载书包
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < getBookIdList().size(); i++) {
                    ids.append(getBookIdList().get(i));
                    if (i < getBookIdList().size() - 1) {
                        ids.append(":::");
                    }
                }
                // Copied into a final local so the nested task can tag each book with the new
                // group.
                final int groupId = result.getGroupId();
                new BookIdsTask(getContext(), ids.toString()) {
                    @Override
                    protected void onSuccess(List<Book> result) throws Exception {
                        super.onSuccess(result);
                        if (result == null || result.size() == 0) {
                            onJsCallback(mWebView, 0, "书籍信息获取失败");
                            return;
                        }
                        // Only ONLINE books are assigned the group and sent on to the shelf.
                        List<Book> books = new ArrayList<>();
                        for (Book book : result) {
                            if (book.getBookType() == Book.BookType.ONLINE) {
                                book.setGroupId(groupId);
                                books.add(book);
                            }
                        }

                        // When no fetched book is online, nothing further runs and no callback
                        // reaches the page.
                        if (books.size() > 0) {
                            addToShelf(getContext(), books, mWebView);
                        }
                    }
                }.execute();
            }
        }.execute();
    }

    //收藏下载
    private static void addToShelf(Context contenxt, List<Book> result, final WebView mWebView) {
        // An empty list returns quietly, without a callback.
        if (result == null || result.size() == 0) {
            return;
        }

        new DownloadBooksTask(contenxt, result) {
            // Set by onException and read in onFinally, so the page gets exactly one result per
            // batch.
            private boolean failed;

            @Override
            protected void onException(Exception e) throws RuntimeException {
                failed = true;
                super.onException(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // onFinally runs after success or failure. It reports the outcome and then
                // refreshes the shelf in both cases.
                super.onFinally();
                if (failed) {
                    onJsCallback(mWebView, 0, "下载失败");
                } else {
                    onJsCallback(mWebView, 1, "下载成功");
                }
                BookShelfFragment.refreshShelf();
            }
        }.execute();
    }

    //下载书籍：可下载多本书籍
    public static void downloadBook(final WebView mWebView, final String bookIds) {
        // Only emptiness is checked here; malformed lists are handled in handleDownloadBook.
        if (StringUtils.isEmptyV2(bookIds)) {
            onJsCallback(mWebView, 0, "bookIds is null");
            return;
        }
        handleDownloadBook(mWebView.getContext(), bookIds, mWebView);
    }

    private static void handleDownloadBook(final Context contenxt, final String bookIds, final WebView mWebView) {

        List<String> ids = new ArrayList<String>();
        // Same comma split as handDownloadBookBag; a string of commas alone yields no ids.
        if (bookIds.contains(",")) {
            Collections.addAll(ids, bookIds.split(","));
        } else {
            ids.add(bookIds);
        }

        if (ids.size() < 1) {
            onJsCallback(mWebView, 0, "数据格式错误!");
            return;
        }
        // BookMapTask returns the books already stored locally, keyed by id. Ids missing from the
        // map still need downloading.
        new BookMapTask(contenxt, ids) {

            @Override
            protected void onSuccess(Map<String, Book> result) throws Exception {
                super.onSuccess(result);
                List<String> notFoundIds = new ArrayList<String>();
                // The map is static and shared, so a new request discards any status left by an
                // earlier one before filling in its own ids.
                downLoadMap.clear();
                for (String id : getBookIds()) {
                    // A locally present id is marked "true". A missing id is marked "" (pending)
                    // and queued for download.
                    if (result != null && result.containsKey(id)) {
                        downLoadMap.put(id, "true");//在本地存在
                    } else {
                        notFoundIds.add(id);
                        downLoadMap.put(id, "");//初始化下值。
                    }
                }

                // If every id is already local, the page gets one success listing them all, such
                // as the prefix followed by a,b. The order follows HashMap iteration, not the
                // request.
                if (notFoundIds.size() < 1) {
                    if (downLoadMap.size() > 0) {
                        Iterator<String> keys = downLoadMap.keySet().iterator();
                        StringBuilder builder = new StringBuilder();
                        builder.append("下载成功：");
                        int index = 0;
                        while (keys.hasNext()) {
                            String key = keys.next();
                            builder.append(key);
                            if (index < (downLoadMap.size() - 1)) {
                                builder.append(",");
                            }
                            index++;
                        }
                        onJsCallback(mWebView, 1, builder.toString());
                    } else {
                        onJsCallback(mWebView, 0, "无下载书籍");
                    }

                    return;
                }

                // Missing ids are joined with ":::" for BookIdsTask, for example [c, d] becomes
                // "c:::d".
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < notFoundIds.size(); i++) {
                    ids.append(notFoundIds.get(i));
                    if (i < notFoundIds.size() - 1) {
                        ids.append(":::");
                    }
                }

                downLoadBooks(getContext(), ids.toString(), mWebView);

            }
        }.execute();

    }

    /**
     * Keys are book or task ids. A value of "true" means done, "false" means failed, and "" means
     * still pending. checkCallbackJs reports only once no pending value remains.
     */
    private static Map<String, String> downLoadMap = new HashMap<String, String>();//保存下载到本地状态。

    private static void downLoadBooks(Context contenxt, String downIds, final WebView mWebView) {
        // Fetches book info for the missing ids, then splits the books by kind for download.
        new BookIdsTask(contenxt, downIds) {
            @Override
            protected void onSuccess(List<Book> result) throws Exception {
                super.onSuccess(result);

                if (result == null || result.size() == 0) {
                    onJsCallback(mWebView, 0, "书籍信息获取失败!");
                    return;
                }
                List<Book> onlineBooks = new ArrayList<Book>();
                for (Book book : result) {
                    // Books with writestatus 0 go to BookDownloadTask with a listener that updates
                    // downLoadMap. Other books are collected only when they are ONLINE.
                    if (book.getWritestatus() == 0) {
                        BookDownloadTask.enqueueDownload(SupperApplication.getDefaultMessageSender(), new BookDownloadListener(mWebView, getContext()), book);
                    } else {
                        if (book.getBookType() == Book.BookType.ONLINE) {
                            onlineBooks.add(book);
                        }
                    }
                }
                if (onlineBooks.size() > 0) {
                    downloadOnlineBook(getContext(), onlineBooks, mWebView);
                }
            }
        }.execute();
    }

    private static void downloadOnlineBook(Context context, List<Book> books, final WebView mWebView) {
        // ImportBooksTask adds online books to the database. Its per-id status map is merged into
        // downLoadMap before the completion check.
        new ImportBooksTask(context, books) {
            @Override
            protected void onSuccess(Integer result) throws Exception {
                super.onSuccess(result);
                BookShelfFragment.refreshShelf();//刷新书架。
                Map<String, String> statusMap = this.getAddBookToDBStatus();
                downLoadMap.putAll(statusMap);
                checkCallbackJs(mWebView);
            }

        }.execute();
    }

    private static void checkCallbackJs(WebView mWebView) {
        // A null WebView, for example a cleared weak reference, skips reporting entirely.
        if (mWebView == null) {
            return;
        }
        Iterator<String> keys = downLoadMap.keySet().iterator();
        boolean isComplete = true;//是否下载完成
        List<String> successList = new ArrayList<String>();
        List<String> failerList = new ArrayList<String>();
        while (keys.hasNext()) {
            String key = keys.next();
            String statusStr = downLoadMap.get(key);
            // Any pending entry stops the scan and postpones every callback. Values other than
            // "true", "false" or empty are ignored.
            if (StringUtils.isEmptyV2(statusStr)) {
                isComplete = false;
                break;
            } else if (statusStr.equalsIgnoreCase("true")) {
                successList.add(key);
            } else if (statusStr.equalsIgnoreCase("false")) {
                failerList.add(key);
            }
        }

        // When nothing is pending, successes and failures are sent as two separate callbacks. For
        // {a:"true", b:"false"} the page gets successCallback('a') followed by errorCallback('b');
        // for {a:"true", b:""} it gets nothing yet.
        if (isComplete) { //全部下载完成
            if (successList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < successList.size(); i++) {
                    builder.append(successList.get(i));
                    if (i < successList.size() - 1) {
                        builder.append(",");
                    }
                }
                onJsCallback(mWebView, 1, builder.toString());
            }
            if (failerList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < failerList.size(); i++) {
                    builder.append(failerList.get(i));
                    if (i < failerList.size() - 1) {
                        builder.append(",");
                    }
                }
                onJsCallback(mWebView, 0, builder.toString());
            }
        }
    }

    /**
     * Watches queued BookDownloadTask jobs and writes each task's outcome into downLoadMap on the
     * UI thread.
     */
    private static class BookDownloadListener implements TaskWatcher<Book> {
        /**
         * Ids of tasks created for this listener, added in onCreated and exposed through
         * getTaskIdList.
         */
        List<String> taskIdList = new ArrayList<String>();
        /**
         * Held weakly so a pending download does not keep the page's WebView alive. get() may then
         * return null, which checkCallbackJs tolerates.
         */
        private WeakReference<WebView> webView;
        private Context ctx;

        public BookDownloadListener(WebView webview, Context contenxt) {//weakreference
            this.webView = new WeakReference<WebView>(webview);
            this.ctx = contenxt;
        }

        @Override
        public void onCreated(TaskInfo task) {
            if (task != null) {
                taskIdList.add(task.getId());
            }
        }

        @Override
        public void onCanceled(String taskId) {

        }

        @Override
        public void onSuccess(String taskId, Book result) {
            // Task callbacks are moved to the UI thread with postRunOnUi. The UITask carries the
            // task id as its data, and that id becomes the downLoadMap key.
            SupperApplication.getInstance().postRunOnUi(new UITask(ctx, taskId) {
                @Override
                public void run() {
                    BookShelfFragment.refreshShelf();
                    String ids = (String) this.getData();
                    // Marks the id as done, then re-runs the completion check, which may send the
                    // final callbacks.
                    downLoadMap.put(ids, "true");//下载成功
                    checkCallbackJs(webView.get());
                }
            });
        }

        @Override
        public void onError(String taskId, Throwable e) {
            SupperApplication.getInstance().postRunOnUi(new UITask(ctx, taskId) {
                @Override
                public void run() {
                    String ids = (String) this.getData();
                    // Marks the id as failed; the error itself is not passed to the page.
                    downLoadMap.put(ids, "false");
                    checkCallbackJs(webView.get());
                }
            });
        }

        @Override
        public void onProgressUpdate(String taskId, TaskInfo.Progress progress) {

        }

        @Override
        public void onStatusChanged(String taskId, TaskInfo task, TaskInfo.Status oldStatus, TaskInfo.Status newStatus) {

        }

        @Override
        public List<String> getTaskIdList() {
            return taskIdList;
        }

        @Override
        public TaskType getTaskType() {
            return TaskType.download;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public boolean isDisabled() {
            return false;
        }
    }

    //打开书籍, 如果没记录，从免费书区查找
    public static void openBook(final WebView mWebView, String bookId) {
        // An empty id is reported as an error before any lookup starts.
        if (StringUtils.isEmptyV2(bookId)) {
            onJsCallback(mWebView, 0, "书籍信息获取失败(id is null)!");
            return;
        }
        handOpenBook(mWebView.getContext(), bookId, mWebView);
    }

    private static void handOpenBook(final Context contenxt, final String bookId, final WebView mWebView) {
        final List<String> ids = new ArrayList<String>();
        ids.add(bookId);
        // The book is looked up locally first; only a miss triggers a remote fetch and a free-book
        // download.
        new BookMapTask(contenxt, ids) {
            @Override
            protected void onSuccess(Map<String, Book> resultMap) throws Exception {
                super.onSuccess(resultMap);
                final TaggedCode sf = getSF();
                final Activity act = ViewUtils.findActivity(mWebView);

                // With no activity found for the view, both branches stop without a callback.
                if (act == null) {
                    return;
                }
                // Local hit: the details page opens with the activity's page history. When
                // curStatisticInfo is set, its pageFrom is appended and its page name and params
                // replace the defaults; it is not cleared here.
                if (resultMap != null && resultMap.containsKey(bookId)) {

                    ArrayList<String> pageFrom = SupperActivity.getPageHistory(act.getIntent());
                    String pageName = PageNames.getPage(act.getClass().getName());
                    Map<String, Object> pageParams = null;

                    if (curStatisticInfo != null) {//参数有传值
                        pageFrom.addAll(curStatisticInfo.getPageFrom());
                        pageName = curStatisticInfo.getPageName();
                        pageParams = curStatisticInfo.getPageParams();
                    }

                    BookDetailsActivityV2.openBookWithExtras(resultMap.get(bookId), getContext(), sf, pageName, pageParams, pageFrom);
                    return;
                }

                // A single id needs no ":::" join. An empty result returns with no callback to the
                // page.
                new BookIdsTask(getContext(), bookId) {
                    @Override
                    protected void onSuccess(List<Book> result) throws Exception {
                        super.onSuccess(result);
                        if (result == null || result.size() == 0) {

                            return;
                        }
                        for (final Book book : result) {
                            // Each fetched book gets its own download task. setNeedOpen(true)
                            // below makes isNeedOpen() true, so success opens the details page.
                            DownloadOnLineFreeBookTask task = new DownloadOnLineFreeBookTask(getContext(), book, "", "") {
                                @Override
                                protected void onSuccess(Boolean result) throws Exception {
                                    if (isNeedOpen()) {

                                        ArrayList<String> pageFrom = SupperActivity.getPageHistory(act.getIntent());
                                        String pageName = PageNames.getPage(act.getClass().getName());
                                        Map<String, Object> pageParams = null;

                                        if (curStatisticInfo != null) {//参数有传值
                                            pageFrom.addAll(curStatisticInfo.getPageFrom());
                                            pageName = curStatisticInfo.getPageName();
                                            pageParams = curStatisticInfo.getPageParams();
                                        }

                                        BookDetailsActivityV2.openBookWithExtras(book, getContext(), sf, pageName, pageParams, pageFrom);
                                    }
                                }

                                @Override
                                protected void onException(Exception e)
                                        throws RuntimeException {
                                    // A purchase exception still opens the details page with the
                                    // same statistics. Any other exception shows a retry toast
                                    // instead.
                                    if (e instanceof ItemPurchaseException) {
                                        ArrayList<String> pageFrom = SupperActivity.getPageHistory(act.getIntent());
                                        String pageName = PageNames.getPage(act.getClass().getName());
                                        Map<String, Object> pageParams = null;

                                        if (curStatisticInfo != null) {//参数有传值
                                            pageFrom.addAll(curStatisticInfo.getPageFrom());
                                            pageName = curStatisticInfo.getPageName();
                                            pageParams = curStatisticInfo.getPageParams();
                                        }

                                        BookDetailsActivityV2.openBookWithExtras(book, getContext(), sf, pageName, pageParams, pageFrom);
                                    } else {
                                        super.onException(e);
                                        ToastUtils.show(getContext(), "打开失败，请点击重试!");
                                    }
                                }
                            };

                            task.setNeedOpen(true);
                            task.execute();
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        // A failed fetch is reported to the page with the exception message, which
                        // may be null.
                        super.onException(e);
                        onJsCallback(mWebView, 0, e.getMessage());
                    }

                    @Override
                    protected boolean isOpened() {
                        return false;
                    }
                }.execute();
            }
        }.execute();
    }

    //打开书籍列表
    public static void openBookList(final WebView mWebView, final String seriesId) {
        // An empty series id is reported; otherwise the list opens with a fixed title string.
        if (StringUtils.isEmptyV2(seriesId)) {
            onJsCallback(mWebView, 0, "书籍信息获取失败(seriesId is null)!");
            return;
        }
        Context act = mWebView.getContext();
        Intent intent = BookListActivityV2.specialIntent(act, new SeriesInfo(seriesId, "专题列表"));

        TaggedCode sf = getSF();
        SupperActivity.putPageFrom(sf, intent);
        putStatisticsByActivity(ViewUtils.findActivity(mWebView), intent, mWebView.getTag(R.id.tag_id_by_fg_cls_name));

        act.startActivity(intent);
    }

    //分析打开的调用
    private static void putStatisticsByActivity(Activity act, Intent intent, Object tagName) {
        // Without an activity nothing is written, and curStatisticInfo is left set for a later
        // call.
        if (act == null) {
            return;
        }
        ArrayList<String> pageFrom;
        //用tag值找
        if (tagName != null && tagName instanceof String) {
            // A fragment name stored as the view tag builds the page history from that name;
            // otherwise the history is read from the activity's intent.
            pageFrom = SupperActivity.buildPageHistory(act.getIntent(), (String) tagName);
        } else {
            pageFrom = SupperActivity.getPageHistory(act.getIntent());
        }

        String pageName = PageNames.getPage(act.getClass().getName());
        String pageParams = null;

        // Page-supplied parameters extend the history and override the page name. Params are
        // serialized to JSON only when the map is non-empty, so {} adds no extra.
        if (curStatisticInfo != null) {//参数有传值
            pageFrom.addAll(curStatisticInfo.getPageFrom());
            pageName = curStatisticInfo.getPageName();
            Map<String, Object> tmpParams = curStatisticInfo.getPageParams();
            if (tmpParams != null) {
                try {
                    if (tmpParams.size() > 0) {
                        pageParams = JsonUtil.getGson().toJson(tmpParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Writes the origin page, history and any params into the outgoing intent before it is
        // started.
        SupperActivity.putFromAddress(intent, pageName);
        SupperActivity.putPageHistory(intent, pageFrom);
        if (StringUtils.isNotEmptyV2(pageParams)) {
            SupperActivity.putFromUrlParams(intent, pageParams);
        }

        // Clearing here makes each setWebStatisticsParams call apply to one navigation only.
        clearStatisticInfo();


    }

    //搜索打开的关键字 webviewactivityv2
    public static void searchBook(WebView mWebView, String keyword) {
        Context act = mWebView.getContext();
        Intent intent;
        // An empty keyword opens the plain search screen; otherwise the keyword is prefilled.
        if (StringUtils.isEmptyV2(keyword)) {
            intent = BookSearchActivityV2.newIntent(act);
        } else {
            intent = BookSearchActivityV2.newIntentWithKeyword(act, keyword);

        }
        // Marks the search as opened from H5 for the receiving activity.
        intent.putExtra("isH5", true);
        TaggedCode sf = getSF();
        SupperActivity.putPageFrom(sf, intent);
        putStatisticsByActivity(ViewUtils.findActivity(mWebView), intent, mWebView.getTag(R.id.tag_id_by_fg_cls_name));
        act.startActivity(intent);
    }

    //显示搜索 webviewactivityv2
    public static void showSearch(WebView mWebView) {
        Context act = mWebView.getContext();
        Intent intent = BookSearchActivityV2.newIntent(act);
        TaggedCode sf = getSF();
        SupperActivity.putPageFrom(sf, intent);
        putStatisticsByActivity(ViewUtils.findActivity(mWebView), intent, mWebView.getTag(R.id.tag_id_by_fg_cls_name));
        act.startActivity(intent);
    }

    //显示书籍详情
    public static void showBookDetail(WebView mWebView, String bookId) {
        if (StringUtils.isEmptyV2(bookId)) {
            onJsCallback(mWebView, 0, "show book detail error:bookId is error!");
            return;
        }

        Context activity = mWebView.getContext();
        // The intent is built before the activity check and carries this class's simple name as
        // its source argument.
        Intent intent = BookDetailsActivityV2.intentFromIds(activity, bookId, "", HostSdkBridge.class.getSimpleName());
        Activity act = ViewUtils.findActivity(mWebView);
        // With no activity found, nothing opens and no callback is sent.
        if (act == null) {
            return;
        }

        TaggedCode sf = getSF();
        SupperActivity.putPageFrom(sf, intent);
        putStatisticsByActivity(act, intent, mWebView.getTag(R.id.tag_id_by_fg_cls_name));
        activity.startActivity(intent);
    }

    //充值界面
    public static void recharge(WebView mWebView) {
    }

    public static void openWeixin(WebView mWebview) {
    }

    public static void openQQ(WebView webView) {
    }

    public static void openPage(WebView webView, String url) {
    }

    //获取信息，但不需要回调token
    public static void getInfoNoToken(final WebView mWebView) {
        // Returns the same payload as getInfo, but without exchanging a token and without the
        // token entry.
        handGetInfoCallBack(mWebView, mWebView.getContext(), false);
    }

    //获取信息，返回的是json对象，里面有主题颜色，版本号，是否是临时用户，token等
    public static void getInfo(final WebView mWebView) {

        //先与服务器端交换token,然后回调返回信息
        new LoadTokenTask(mWebView.getContext()) {
            @Override
            protected void onFinally() throws RuntimeException {
                // onFinally runs whether the token exchange succeeded or failed, so the page
                // always gets the info. The token entry appears only if LoadTokenTask.getToken()
                // returns one.
                super.onFinally();
                handGetInfoCallBack(mWebView, mWebView.getContext(), true);
            }
        }.execute();
    }

    private static void handGetInfoCallBack(final WebView mWebView, Context context, boolean needToken) {
        // The payload starts from ImageUrlUtil.getUsefulInfo() and has the fields below added to
        // it.
        Map<String, String> usefulInfo = ImageUrlUtil.getUsefulInfo();
        try {
            int bgcolor = SkinResources.getActionBarBackground();
            int txtcolor = SkinResources.getActionBarTitleColor();
            // Integer.toHexString on an opaque ARGB color gives eight digits, and dropping the
            // first two removes alpha. For example, 0xFF3366CC becomes "ff3366cc", then "#3366cc".
            String bgstr = Integer.toHexString(bgcolor);
            String txtstr = Integer.toHexString(txtcolor);
            if (bgstr.length() != 6) {
                bgstr = bgstr.substring(2);
            }
            if (txtstr.length() != 6) {
                txtstr = txtstr.substring(2);
            }

            usefulInfo.put("bgColor", "#" + bgstr);
            usefulInfo.put("txtColor", "#" + txtstr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults to "-1" when no user is stored. With a user, a temporary account maps to "0"
        // and any other account maps to "1".
        usefulInfo.put("isTempUser", "-1");
        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            usefulInfo.put("userId", user.getUserID());
            usefulInfo.put("isTempUser", user.isTempUser() ? "0" : "1");
        }

        usefulInfo.put("hobbyId", PreferenceStore.getHobbyLastSendTagId() + "");

        int code = SettingService.getAppType();
        usefulInfo.put("appTypeCode", String.valueOf(code));
        String version = SettingService.getVersionName();
        usefulInfo.put("version", version);
        usefulInfo.put("osver", Build.VERSION.RELEASE);
        usefulInfo.put("phoneName", Build.MODEL);
        usefulInfo.put("appName", context.getString(R.string.app_name));

        usefulInfo.put("sdkVersion", hostSdkVersion + "");
        // The token is included only for getInfo, after LoadTokenTask has run.
        if (needToken) {
            TokenInfo token = LoadTokenTask.getToken();
            if (token != null) {
                usefulInfo.put("token", token.getToken());
            }
        }

        // Serialization failure sends an error instead of partial data.
        try {
            String infoJson = JsonUtil.getGson().toJson(usefulInfo);
            onJsCallback(mWebView, 1, infoJson);
        } catch (Exception e) {
            e.printStackTrace();
            onJsCallback(mWebView, 0, "to json error!");
        }
    }

    //复制文本到剪贴板
    public static void copyText(WebView mWebView, String text) {
        try {
            // Uses the text-only setText of android.content.ClipboardManager. Success reports "1"
            // and any exception reports "0".
            ClipboardManager cm = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setText(text);
            onJsCallback(mWebView, 1, "1");
        } catch (Exception e) {
            onJsCallback(mWebView, 0, "0");
        }
    }

    //在当前webview中打开反馈页面
    public static void startLocalFeedBack(WebView mWebView) {
        // Loads the feedback page into the same WebView, replacing the current page.
        if (mWebView == null) {
            return;
        }
        String url = getFeedBackUrl();
        mWebView.loadUrl(url);
    }

    public static String getFeedBackUrl() {
        WebUrls webUrls = AppConfigManager.getUrlInfo();
        // A fixed default base is used when no URL config is loaded; otherwise the configured
        // feedback prefix is used.
        String res = (null == webUrls) ? "https://portal.example/feedback/dialog?hostsdk=fullscreen" : webUrls.getFeedbackPre();
        Map<String, String> params = new HashMap<String, String>();

        User user = PreferenceStore.getUserInfo();
        String usreId = "";
        if (user == null) {
            usreId = "";
        } else {
            usreId = user.getUserID();
        }
        String appVersion = SettingService.getVersionName();
        String uuid = SettingService.getAppDeviceId();
        String deviceType = Build.MODEL;
        // The app id is a prefix plus the app type code; a code of 5 gives android_app_5.
        params.put("appid", "android_app_" + SettingService.getAppType());//安卓_app_渠道code
        params.put("appver", appVersion);
        params.put("osver", Build.VERSION.RELEASE);
        params.put("deviceType", deviceType);
        // userId is added only for a logged-in user with a non-empty id.
        if (StringUtils.isNotEmptyV2(usreId)) {
            params.put("userId", usreId);
        }
        params.put("deviceId", uuid);

        StringBuilder sb = new StringBuilder(res);
        // The first parameter uses "?" unless the base already has one, and every later parameter
        // uses "&". Base X yields X?appver=..&osver=... Values are Uri-encoded but keys are not,
        // and HashMap iteration leaves the order unspecified.
        for (String key : params.keySet()) {
            if (sb.toString().contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append(key).append("=");
            sb.append(Uri.encode(params.get(key)));
        }
        return sb.toString();
    }

    public static void loadUserOpenIdFromWX(WebView mWebView) {
    }

    //打开专题详情
    public static void openBookListDetail(WebView webView, String seriesId) {
        if (StringUtils.isEmptyV2(seriesId)) {
            onJsCallback(webView, 0, "seriesId is null");
            return;
        }
        Context context = webView.getContext();
        Intent intent = SpecialBookDetailsActivity.intentFromSeriesId(webView.getContext(), seriesId);
        TaggedCode sf = getSF();
        SupperActivity.putPageFrom(sf, intent);
        putStatisticsByActivity(ViewUtils.findActivity(webView), intent, webView.getTag(R.id.tag_id_by_fg_cls_name));

        context.startActivity(intent);
    }

    //分享一张图片
    public static void shareImg(WebView mWebView, String imgPath, String platforms) {
        // Single spaces fill the title, url and description, so only the image path and platforms
        // vary.
        share(mWebView, " ", " ", " ", imgPath, platforms);
    }

    //设置状态栏的颜色 webviewactivityv2
    public static void setStatusBarColor(WebView webView, String color) {

        // Empty input is ignored without a callback.
        if (StringUtils.isEmptyV2(color)) {
            return;
        }

        if (webView.getContext() instanceof WebViewActivityV2) {//打开的页面时是webviewactivity
            try {
                // Color.parseColor accepts forms such as "#3366CC" or "#803366CC"; invalid text
                // throws and is only printed.
                int tmpColor = Color.parseColor(color);
                WebViewActivityV2 act = (WebViewActivityV2) webView.getContext();
                // The divider color is always set. The status bar color is applied only when
                // PlatformHelper reports support.
                act.setDividerColor(tmpColor);
                if (PlatformHelper.supportsStatusBarColor()) {
                    act.getWindow().setStatusBarColor(tmpColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //设置标题
    public static void setViewTitle(WebView webView, String title) {
        // Any failure, such as a missing title view, is swallowed with no callback.
        try {
            if (webView.getContext() instanceof WebViewActivityV2) {
                ((WebViewActivityV2) webView.getContext()).titleView.setText(title);
            }
        } catch (Exception e) {
        }
    }

    //按热门分类打开书籍列表
    public static void openBookListByHotType(WebView webView, String tagId, String tagName) {
        // An empty tag id is reported as an error; tagName may be empty.
        if (StringUtils.isEmptyV2(tagId)) {
            onJsCallback(webView, 0, "H5 Exception: tagId is name");
            return;
        }
        Context contenxt = webView.getContext();
        Intent intent = BookListActivityV2.hotTypeIntent(contenxt, tagId, tagName);

        TaggedCode sf = getSF();
        SupperActivity.putPageFrom(sf, intent);
        putStatisticsByActivity(ViewUtils.findActivity(webView), intent, webView.getTag(R.id.tag_id_by_fg_cls_name));
        contenxt.startActivity(intent);
    }

    //落地页跳转。
    public static void handLandFromH5(WebView webView, String landInfoStr) {
        if (StringUtils.isEmptyV2(landInfoStr)) {
            onJsCallback(webView, 0, "H5 Exception: landInfo is empty");
            return;
        }
        final LandTarget target;
        try {
            // Malformed JSON is reported as an error. The JSON literal null instead returns below
            // without any callback.
            target = JsonUtil.getGson().fromJson(landInfoStr, new com.google.gson.reflect.TypeToken<LandTarget>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            onJsCallback(webView, 0, "H5 Exception: landInfo is invalid");
            return;
        }
        if (target == null) {
            return;
        }

        // LandingRouter decides the destination from the parsed target.
        LandingRouter.openLandingPage(webView.getContext(), target);
    }

    //是否当前点击的h5，不能滚动
    public static void isH5Scroll(WebView webView, boolean disallowState) {
        // With true, parent views are asked not to intercept touches, so the page receives the
        // gesture; false returns control to the parents.
        webView.requestDisallowInterceptTouchEvent(disallowState);
    }

    public static void loadUrlBySystemBrower(WebView webView, String url) {
        try {
            // URI_INTENT_SCHEME lets intent: URIs carry an action, data and extras, as well as
            // plain URLs.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // BROWSABLE is added, and the explicit component and selector are cleared. The intent
            // then resolves only through action and data to activities that declare themselves
            // browsable.
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            // Parse errors and a missing handler, which throws ActivityNotFoundException, are
            // printed and produce no callback.
            e.printStackTrace();
        }
    }

    //检测支付宝客户端是否安装
    public static boolean checkAliPayInstalled(Context context) {
        // Resolves a VIEW intent for a custom URI scheme; a non-null component means some
        // installed app handles that scheme.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    //设置web的统计
    public static void setWebStatistics(WebView webView, String jsonStr) {
        // In debug mode each converted record is also logged as JSON before it is stored.
        boolean debug = AppConstants.isDebugModel();


        if (StringUtils.isEmptyV2(jsonStr)) {
            onJsCallback(webView, 0, "json str is null");
            return;
        }

        Logger.e("_setWebStatistics", "(1)jsonStr=" + jsonStr);


        List<PageActionRecord> result = null;
        try {
            // Expects a JSON array of PageActionRecord. A parse failure leaves result null and is
            // reported as a parse error.
            result = JsonUtil.getGson().fromJson(jsonStr,
                    new com.google.gson.reflect.TypeToken<List<PageActionRecord>>() {
                    }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            onJsCallback(webView, 0, "数据解析异常");
            Logger.e("_setWebStatistics", "(2)result == null");
            return;
        }

        Logger.e("_setWebStatistics", "(3)result.size()=" + result.size());

        // findActivity is guarded separately; with no activity, no record is stored and no
        // callback is sent.
        Activity act = null;
        try {
            act = ViewUtils.findActivity(webView);
        } catch (Exception e) {
            Logger.e("_setWebStatistics", "(3-1)err", e);
        }
        if (act == null) {
            Logger.e("_setWebStatistics", "(4)activity == null");
            return;
        }
        String tmpParentName = null;
        // The parent page name comes from the fragment name tagged on the view, or else from the
        // origin address in the activity's intent.
        Object tmpData = webView.getTag(R.id.tag_id_by_fg_cls_name);//先从view中找有没有得到fragmentname
        if (tmpData != null && tmpData instanceof String) {
            tmpParentName = (String) tmpData;
        } else {//找不到，获取当前的act的名字
            tmpParentName = SupperActivity.readFromAddress(act.getIntent());//页面名字
        }


        for (int i = 0; i < result.size(); i++) {
            try {
                PageActionRecord tmpRecord = result.get(i);

                // "/" is the page's placeholder for a parent name the client fills in. A null
                // parent page throws, and the per-record catch below skips that record.
                if (tmpRecord.getParentPage().equals("/")) {//说明，需要客户端进行填补。
                    tmpRecord.setParentPage(tmpParentName);
                }

                StatRecord sr = tmpRecord.toStatRecord();

                // A record that cannot convert is reported with its 1-based position, so the third
                // record names 3. The loop continues, so one call can send several error
                // callbacks.
                if (sr == null) {
                    onJsCallback(webView, 0, "请检查第" + (i + 1) + "条传递的参数");
                    Logger.e("_setWebStatistics", "(5)tmpRecord == null,index=" + (i + 1));
                    continue;
                }


                // For a view action on the fixed page target, the intent's behavior path map is
                // extended with the record's pageFrom and attached to the stat record.
                if (tmpRecord.getActionType().equalsIgnoreCase(ActionType.view.name()) && tmpRecord.getTarget().equals("页面")) { //装填平行数据
                    Map<String, Object> tmpMap = SupperActivity.buildBehaviorPathMap(act.getIntent());
                    SupperActivity.addAllBehaviorPaths(tmpMap, tmpRecord.getPageFrom());
                    sr.addPageHistoryMap(tmpMap);
                }


                if (debug) {
                    Logger.e("_setWebStatistics", "(6)sr=" + JsonUtil.getGson().toJson(sr));
                }
                // Each valid record is stored through Analytics.addToDB. Stored records send no
                // callback to the page.
                Analytics.addToDB(sr);
            } catch (Exception e) {
                Logger.e("_setWebStatistics", "(7)err", e);
            }

        }

    }

    //设置下一次跳转用的统计参数
    public static void setWebStatisticsParams(WebView webView, String jsonStr) {
        Logger.e("_setWebStatisticsParams", "(1)----------" + jsonStr);
        // Cleared first so a rejected or unparsable call leaves no stale parameters from an
        // earlier call.
        curStatisticInfo = null;
        // Empty input returns before the try block, so it is the only path without a callback.
        if (StringUtils.isEmptyV2(jsonStr)) {
            Logger.e("_setWebStatisticsParams", "(2)-----statisticsJsonStr is null");
            return;
        }

        try {
            PageActionRecord tmpInfo = JsonUtil.getGson().fromJson(jsonStr, new com.google.gson.reflect.TypeToken<PageActionRecord>() {
            }.getType());
            if (tmpInfo == null) {
                Logger.e("_setWebStatisticsParams", "(4)-----tmpInfo is null");
                return;
            }
            // A record needs a non-empty page name and a non-empty pageFrom list; anything less is
            // logged and dropped.
            if (StringUtils.isEmptyV2(tmpInfo.getPageName()) || tmpInfo.getPageFrom() == null || tmpInfo.getPageFrom().size() == 0) {
                Logger.e("_setWebStatisticsParams", "(5)-----参数异常,pageName = " + tmpInfo.getPageName() + "\tpageFrom = " + tmpInfo.getPageFrom());
                return;
            }
            curStatisticInfo = tmpInfo;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("_setWebStatisticsParams", "(3)-----try exception---" + e.getMessage());
        } finally {
            // Runs on every path past the empty check, so the page gets "complete" even when
            // parsing failed or the record was rejected.
            onJsCallback(webView, 1, "complete");
        }
    }

    private static void clearStatisticInfo() {
        curStatisticInfo = null;
    }

    //设置分享来源的参数
    public static void setShareParam(WebView webView, String jsonStr) {
        if (StringUtils.isEmptyV2(jsonStr)) {
            return;
        }

        Map data = null;
        try {
            // Parsed as a string map. A parse failure leaves data null, and the call ends quietly.
            data = JsonUtil.getGson().fromJson(jsonStr, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data == null || data.size() == 0) {
            return;
        }
        String sourceType = (String) data.get("sourceType");
        if (StringUtils.isEmptyV2(sourceType)) {
            return;
        }

        //判断是否合法的值
        String d = TaggedCode.create(sourceType).getCode();
        if (d.length() <= 2) {//说明数据不超过2位数
            String[] filter = new String[]{"62", "63", "64", "67", "68", "69"};

            // The array is copied into a map only to allow the containsKey lookup.
            Map<String, String> checkResult = new HashMap<String, String>();
            for (String key : filter) {
                checkResult.put(key, key);
            }
            if (!checkResult.containsKey(d)) {
                return;
            }
        }


        // sourceTitle is renamed to title; if it is absent, title is stored as null. All remaining
        // keys travel with the new tag as its data.
        String title = (String) data.get("sourceTitle");
        data.remove("sourceType");
        data.remove("sourceTitle");
        data.put("title", title);

        // The new tag replaces the shared source used by later navigations through getSF.
        setSF(TaggedCode.create(sourceType, data));

        return;
    }

    //上传页面停留时长统计
    public static void uploadPageEndStatistics(WebView webView, String statisticsInfo) {
        // Empty input sends an error; a successful upload sends no callback.
        if (StringUtils.isEmptyV2(statisticsInfo)) {
            onJsCallback(webView, 0, "statisticsInfo is null");
            return;
        }

        Map<String, String> params = null;
        try {
            params = JsonUtil.getGson().fromJson(statisticsInfo, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            onJsCallback(webView, 0, "data exception");
        }

        // Covers both a parse failure and an empty object.
        if (params == null || params.size() == 0) {
            onJsCallback(webView, 0, "data exception2");
            return;
        }

        String pageName = params.get("pageName");
        String duration = params.get("duration");
        try {
            // duration must parse as a long, such as "1500"; other text throws and is only
            // printed, and nothing is uploaded. The action record is built for the page name, with
            // duration added as a parameter.
            long time = Long.valueOf(duration);
            PageTracker.upload(pageName, PageTracker.get_act_sr(pageName, null).addParamForAction("duration", time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards reads and writes of sf_h5, which may come from different threads.
     */
    static private final Object lock_sf = new Object();
    /**
     * Source tag attached to intents opened from H5; it is null until setShareParam stores a valid
     * one.
     */
    private static TaggedCode sf_h5 = null;

    public static TaggedCode getSF() {
        synchronized (lock_sf) {
            return sf_h5;
        }
    }

    public static void setSF(TaggedCode mSF) {
        // Null is ignored, so this setter can never clear the stored tag.
        if (mSF == null) {
            return;
        }
        synchronized (lock_sf) {
            sf_h5 = mSF;
        }
    }

    //处理h5传递过来的信息
    public static void getCommonParam(WebView mWebView, String commonParam) {
        // Stays empty if any step below throws, which makes the finally block send an error.
        String res = "";
        try {
            // The shared common params get the user id added, then are encoded into a string map
            // that forms the reply.
            Map<String, Object> params = ImageUrlUtil.getCommonParams();
            //设备信息
            User user = PreferenceStore.getUserInfo();
            if (user != null) {
                params.put("userId", user.getUserID());
            }

            Map<String, String> result = ImageUrlUtil.encodeParams(params);

            // Optional page-supplied params are encoded separately, and only their commonParam
            // entry is kept, stored as jwtData. A parse failure here is printed, and the base
            // reply is still sent.
            if (StringUtils.isNotEmptyV2(commonParam)) {
                try {
                    //h5传来的参数处理后作为jwtData加入结果
                    Map<String, Object> h5Params = JsonUtil.getGson().fromJson(commonParam, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    if (h5Params != null && h5Params.size() > 0) {
                        Map<String, String> h5Result = ImageUrlUtil.encodeParams(h5Params);
                        String commNewPa = h5Result.get("commonParam");
                        if (StringUtils.isNotEmptyV2(commNewPa)) {
                            result.put("jwtData", commNewPa);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            res = JsonUtil.getGson().toJson(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The callback is chosen in finally, so the page always gets exactly one reply.
            if (StringUtils.isEmptyV2(res)) {
                onJsCallback(mWebView, 0, "str is null");
            } else {
                onJsCallback(mWebView, 1, res);
            }
        }
    }


}
