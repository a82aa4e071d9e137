package com.kk.common;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.aa.sdk.core.Logger;
import com.app.task.BookDownloadTask;
import com.app.task.BookIdsTask;
import com.app.task.ImportBooksTask;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kk.base.SupperApplication;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.Book;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

/**
 * <protocol://downloadbook?jsondata=[bookid1,bookid2,。。。]>
 * 书籍ID集合
 */
public class DownloadBookUrlHandler implements UrlHandler {

    @Override
    public boolean handUrl(WebView view, String url, final Activity activity, Map<String, String> headers) {
        if (url.startsWith("protocol://downloadbook")) {
            String jsondata = Uri.parse(url).getQueryParameter("jsondata");
            // Missing or empty jsondata, or JSON that is not a string array, leaves the URL
            // unclaimed. Parse errors are swallowed and bookids stays null.
            if (StringUtils.isEmptyV2(jsondata)) return false;
            List<String> bookids = null;
            try {
                bookids = JsonUtil.getGson().fromJson(jsondata, new TypeToken<List<String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {

            }
            if (bookids != null && bookids.size() != 0) {
                handDownloadBook(activity, bookids);
                return true;
            }
        }
        return false;
    }

    private void handDownloadBook(final Activity activity, List<String> bookids) {
        // Joins the IDs with ':::' and adds no trailing separator, e.g. ["12","34"] becomes
        // "12:::34", the single string BookIdsTask takes.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bookids.size(); i++) {
            builder.append(bookids.get(i));
            if (i < bookids.size() - 1) {
                builder.append(":::");
            }
        }
        new BookIdsTask(activity, builder.toString()) {
            @Override
            protected void onSuccess(List<Book> list) throws Exception {
                super.onSuccess(list);
                // An empty or null result only shows a failure toast, and nothing is queued.
                if (list == null || list.size() == 0) {
                    ToastUtils.show(getContext(), "书籍信息获取失败!");
                    return;
                }
                List<Book> onlineBooks = new ArrayList<>();
                for (Book book : list) {
                    // Books that are neither write status 0 nor ONLINE are dropped without any
                    // message.
                    if (book.getWritestatus() == 0) {
                        BookDownloadTask.enqueueDownload(SupperApplication.getDefaultMessageSender(), null, book);
                    } else {
                        if (book.getBookType() == Book.BookType.ONLINE) {
                            onlineBooks.add(book);
                        }
                    }
                }
                if (onlineBooks.size() > 0) {
                    downloadOnlineBook(activity, onlineBooks);
                }
            }
        }.execute();
    }

    private void downloadOnlineBook(Activity activity, List<Book> book) {
        new ImportBooksTask(activity, book) {
            @Override
            protected void onSuccess(Integer integer) throws Exception {
                super.onSuccess(integer);
                // A null success count is reported as 0, so the toast reads 0 out of totalCount().
                if (integer == null) {
                    integer = 0;
                }
                Logger.i(tag, "totalCount:" + totalCount() + "  successCount:" + integer);
                ToastUtils.show(getContext(), "下载成功：" + integer + "/" + totalCount());
                BookShelfFragment.refreshBookShelf();
            }
        }.execute();
    }


}
