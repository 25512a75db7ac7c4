// Stand-in for the Umeng social share SDK (not served by any registry): the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QZONE, SINA, TENCENT, RENREN, YIXIN, YIXIN_CIRCLE, SMS, EMAIL
}
