/*
 * Stand-in for the social share SDK, which no registry serves: only the members the app calls.
 * What the app hands it is written to the Android log (tag "ShareStandIn").
 */
package com.umeng.socialize.bean;

/** The share platforms. */
public enum SHARE_MEDIA {
	SINA, TENCENT, RENREN, DOUBAN, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
