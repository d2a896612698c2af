/*
 * Holds the text and time of one comment, as Gson fills them inside MyComment's comment list.
 */
package com.eldefen.car.bean;

/**
 * One of the user's own comments on an item.
 */
public class Comment extends Entity {
	private String content;
	private String time;

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
