/*
 * Stand-in for the social share SDK, which no registry serves: only the members the app calls.
 * What the app hands it is written to the Android log (tag "ShareStandIn").
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/** Adds WeChat, or with setToCircle(true) its Moments, to the share panels. */
public class UMWXHandler {
	private boolean toCircle;

	/**
	 * appId and appSecret are ignored here. The real handler uses them to register the app with
	 * WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void showCompressToast(boolean show) {
	}

	public void addToSocialSDK() {
		UMSocialService.addPlatform(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
	}
}
