/*
 * Stand-in for the social share SDK, which no registry serves: only the members the app calls.
 * What the app hands it is written to the Android log (tag "ShareStandIn").
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** What is shared to QZONE. */
public class QZoneShareContent extends ShareContent {
	public QZoneShareContent() {
		super(SHARE_MEDIA.QZONE);
	}
}
