package com.kk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.api.ImageUrlUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.app.R;
import com.app.task.ShareRewardTask;
import com.app.task.ShareTaskProgress;
import com.kk.adapter.UmengShareAdapter;
import com.kk.common.ShareCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalratec.model.Book;
import com.zalratec.model.GoldInfo;
import com.zalratec.model.ShareItem;

/**
 * Shares a text, link and optional picture: a panel lists the platforms (limited by the
 * "platforms" list of a web page), the choice is handed to that platform's app through
 * ACTION_SEND, or to the system chooser when that app is missing. A share that was handed over
 * counts as done: the callback hears of it and, with a pending reward, the share reward and the
 * share task are claimed.
 */
public class ShareHelper {

    private static final SHARE_MEDIA[] PANEL = {SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};

    private Activity activity;
    /** Shares straight to the first allowed platform, with no panel. */
    private final boolean direct;
    private String title;
    private String text;
    private CharSequence desc;
    private String url;
    private String imageUrl;
    private Bitmap thumbnail;
    private String platforms;
    private String panelTitle;
    private String bookId;
    private int pendingReward;
    private ShareCallback callback;
    private AlertDialog panel;

    public ShareHelper(Activity activity) {
        this(activity, false);
    }

    public ShareHelper(Activity activity, boolean direct) {
        this.activity = activity;
        this.direct = direct;
    }

    public static String getAppShareUrl() {
        return ImageUrlUtil.getBaseUrl() + "/share/app";
    }

    public static String getBookDetailUrl(String bookId) {
        return ImageUrlUtil.getBaseUrl() + "/share/book?bookId=" + Uri.encode(bookId == null ? "" : bookId);
    }

    /** Tells the user what a finished task brought: coupons and/or gold beans. */
    public static void showReceiveWindow(Activity activity, int coupons, int beans) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        StringBuilder sb = new StringBuilder("恭喜获得");
        if (coupons > 0) {
            sb.append(coupons).append("书券");
        }
        if (beans > 0) {
            if (coupons > 0) sb.append("、");
            sb.append(beans).append("金豆");
        }
        new AlertDialog.Builder(activity).setTitle("领取成功").setMessage(sb).setPositiveButton("知道了", null).show();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareDesc(CharSequence desc) {
        this.desc = desc;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setPendingReward(int pendingReward) {
        this.pendingReward = pendingReward;
    }

    public void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void clearThumbnail() {
        thumbnail = null;
        imageUrl = null;
    }

    public String formatShareText(String bookTitle) {
        return "我正在读《" + (bookTitle == null ? "" : bookTitle) + "》，一起来看吧";
    }

    public void setBook(Book book) {
        if (book == null) {
            return;
        }
        bookId = book.getBookID();
        title = book.getBookTitle();
        text = formatShareText(book.getBookTitle());
        url = getBookDetailUrl(bookId);
        imageUrl = book.getGenericBookCoverURL();
    }

    public void setShareContent(String content, String url, Bitmap thumbnail) {
        this.text = content;
        this.url = url != null ? url : getAppShareUrl();
        this.thumbnail = thumbnail;
    }

    public void setShareInfoWithThumbnail(String text, String url, Bitmap thumbnail) {
        this.text = text;
        this.url = url;
        this.thumbnail = thumbnail;
    }

    public void setShareInfoWithCover(String title, String text, String url, String imageUrl) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public void setShareData(String title, String url, String desc, String imageUrl, String platforms, ShareCallback callback) {
        setShareInfoWithCover(title, desc, url, imageUrl);
        this.platforms = platforms;
        this.callback = callback;
    }

    public void setShareDataWithDesc(String title, String url, String desc, String imageUrl, String platforms,
                                     String panelTitle, ShareCallback callback) {
        setShareData(title, url, desc, imageUrl, platforms, callback);
        this.panelTitle = panelTitle;
    }

    /** Sets the data and, for a direct helper, shares at once (WeChat unless the page names others). */
    public void setWechatShareData(String title, String url, String desc, String imageUrl, String platforms, ShareCallback callback) {
        setShareData(title, url, desc, imageUrl, StringUtils.isEmptyV2(platforms) ? SHARE_MEDIA.WEIXIN.name() : platforms, callback);
        if (direct) {
            share();
        }
    }

    public void show() {
        share();
    }

    public void share() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final UmengShareAdapter adapter = new UmengShareAdapter(activity);
        for (SHARE_MEDIA media : allowedPlatforms()) {
            adapter.addItem(new ShareItem(iconOf(media), labelOf(media), media), null);
        }
        if (direct && adapter.getCount() > 0) {
            shareTo(adapter.getItem(0).getData().getShareType());
            return;
        }
        GridView grid = new GridView(activity);
        grid.setNumColumns(4);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (panel != null) {
                    panel.dismiss();
                }
                shareTo(adapter.getItem(position).getData().getShareType());
            }
        });
        panel = new AlertDialog.Builder(activity)
                .setTitle(StringUtils.isNotEmptyV2(panelTitle) ? panelTitle : "分享到")
                .setView(grid).setNegativeButton("取消", null).create();
        panel.show();
    }

    private SHARE_MEDIA[] allowedPlatforms() {
        if (StringUtils.isEmptyV2(platforms)) {
            return PANEL;
        }
        java.util.List<SHARE_MEDIA> list = new java.util.ArrayList<>();
        for (String name : platforms.split("[,;| ]+")) {
            for (SHARE_MEDIA m : SHARE_MEDIA.values()) {
                if (m.name().equalsIgnoreCase(name.trim()) && !list.contains(m)) {
                    list.add(m);
                }
            }
        }
        return list.isEmpty() ? PANEL : list.toArray(new SHARE_MEDIA[0]);
    }

    private static int iconOf(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return R.drawable.pay_weixin;
            case QQ:
            case QZONE:
                return R.drawable.pay_qq;
            default:
                return R.drawable.icon_share_web;
        }
    }

    private static String labelOf(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case SINA:
                return "微博";
            case FACEBOOK:
                return "Facebook";
            default:
                return media.name();
        }
    }

    private static String packageOf(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            case FACEBOOK:
                return "com.facebook.katana";
            default:
                return null;
        }
    }

    private void shareTo(SHARE_MEDIA media) {
        StringBuilder body = new StringBuilder();
        if (StringUtils.isNotEmptyV2(title)) body.append(title).append('\n');
        if (StringUtils.isNotEmptyV2(text)) body.append(text).append('\n');
        else if (desc != null && desc.length() > 0) body.append(desc).append('\n');
        if (StringUtils.isNotEmptyV2(url)) body.append(url);
        else if (StringUtils.isNotEmptyV2(imageUrl)) body.append(imageUrl);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString().trim());
        send.setType("text/plain");
        if (thumbnail != null) {
            try {
                String stored = MediaStore.Images.Media.insertImage(activity.getContentResolver(), thumbnail, title, text);
                if (stored != null) {
                    send.putExtra(Intent.EXTRA_STREAM, Uri.parse(stored));
                    send.setType("image/*");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String pkg = packageOf(media);
        Intent target = send;
        if (pkg != null && isInstalled(pkg)) {
            send.setPackage(pkg);
        } else {
            target = Intent.createChooser(send, labelOf(media));
        }
        try {
            activity.startActivity(target);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, "分享失败");
            if (callback != null) {
                callback.onFailed(this);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(media, this);
        }
        claimReward();
    }

    private boolean isInstalled(String pkg) {
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** With a pending reward, claims the share reward and counts the daily share task. */
    private void claimReward() {
        if (pendingReward <= 0 || activity == null) {
            return;
        }
        new ShareRewardTask(activity) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                if (o instanceof GoldInfo && ((GoldInfo) o).getGold() > 0) {
                    ToastUtils.show(getContext(), "分享成功，获得" + ((GoldInfo) o).getGold() + "金豆");
                }
            }
        }.execute();
        new ShareTaskProgress(activity, ShareTaskProgress.TaskType.share).execute();
    }

    public void release() {
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
        panel = null;
        thumbnail = null;
        callback = null;
        activity = null;
    }
}
