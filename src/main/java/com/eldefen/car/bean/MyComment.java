/*
 * Holds one entry of the commented-items page: the item's own fields plus comment, the list of the
 * user's Comment objects on it.
 */
package com.eldefen.car.bean;

import java.util.List;

/**
 * An item the user commented on, with the user's comments on it.
 */
public class MyComment extends Entity {
	private int uid;
	private String title;
	private int channelType;
	private String videoimg;
	private String path;
	private String channelName;
	private int browseNumber;
	/**
	 * Mapped from its own JSON key, apart from the comment list, so it is whatever number the
	 * server sent.
	 */
	private int commentCount;
	private List<Comment> comment;

	public int getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public int getChannelType() {
		return channelType;
	}

	public String getVideoimg() {
		return videoimg;
	}

	public String getPath() {
		return path;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getBrowseNumber() {
		return browseNumber;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public List<Comment> getComment() {
		return comment;
	}
}
