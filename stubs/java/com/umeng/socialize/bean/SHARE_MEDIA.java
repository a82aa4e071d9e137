// Stand-in for Umeng share's platform list (com.umeng.umsdk:share-core is not served): not the
// vendor's library. Only the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE,
    FACEBOOK,
    GOOGLEPLUS
}
