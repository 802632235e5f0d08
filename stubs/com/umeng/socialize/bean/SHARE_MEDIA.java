// Stand-in for the share service: the platforms a share may go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, WEIXIN_CIRCLE, QZONE
}
