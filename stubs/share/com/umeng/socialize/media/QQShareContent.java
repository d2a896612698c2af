/*
 * Stand-in for the social share SDK, which no registry serves: only the members the app calls.
 * What the app hands it is written to the Android log (tag "ShareStandIn").
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** What is shared to QQ. */
public class QQShareContent extends ShareContent {
	public QQShareContent() {
		super(SHARE_MEDIA.QQ);
	}
}
