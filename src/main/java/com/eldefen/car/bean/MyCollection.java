/*
 * Holds one entry of a collections page as Gson maps it. Unlike Content, channelType is an int
 * here, so it is compared with 1 rather than "1", and isCollect has no setter.
 */
package com.eldefen.car.bean;

/**
 * An item in the user's collections. Channel type 1 is a picture, any other a video.
 */
public class MyCollection extends Entity {
	private int uid;
	private String title;
	private String channelName;
	private int browseNumber;
	private int channelType;
	private String path;
	private String videoimg;
	private int isCollect;

	public int getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getBrowseNumber() {
		return browseNumber;
	}

	public int getChannelType() {
		return channelType;
	}

	public String getPath() {
		return path;
	}

	public String getVideoimg() {
		return videoimg;
	}

	public int getIsCollect() {
		return isCollect;
	}
}
