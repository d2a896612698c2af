/*
 * Gson fills one item from the "content" member of the item answer, by field name. The screens
 * show its title and load the server address followed by path. isCollect is the only field with a
 * setter, so a screen can change the collected flag without fetching the item again.
 */
package com.eldefen.car.bean;

/**
 * A news item. Channel type "1" is a picture, any other a video; isCollect is 1 when the
 * logged-in user has collected it.
 */
public class Content extends Entity {
	/**
	 * The field names are the JSON keys; renaming one leaves it at its default after mapping.
	 */
	private int uid;
	private String title;
	private String channelName;
	private int browseNumber;
	private String channelType;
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

	public String getChannelType() {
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

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}
}
