/*
 * Two callbacks report a share's outcome: success also gets the SHARE_MEDIA target, and both get
 * the ShareHelper.
 */
package com.kk.common;

import com.kk.activity.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ShareCallback {
    /**
     * 分享成功
     */
    public void onSuccess(SHARE_MEDIA media, ShareHelper shareHelper);

    /**
     * 分享失败
     */
    public void onFailed(ShareHelper shareHelper);
}
