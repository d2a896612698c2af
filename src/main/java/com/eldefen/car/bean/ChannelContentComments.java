/*
 * Gson fills one comment from the comment-list answer by matching field names to JSON keys, so
 * renaming a field stops it being filled. The praise count and praise flag are the only fields
 * with setters, so they are the only ones a holder can change after loading.
 */
package com.eldefen.car.bean;

/**
 * A comment on an item. isReplay is 1 for a reply to commentPerson; ispraiseNumber is 1 when
 * the logged-in user has praised it.
 */
public class ChannelContentComments extends Entity {
	private int userid;
	private int commentid;
	private String username;
	private String commentPerson;
	private int isReplay;
	private String headimage;
	private String content;
	private String time;
	private int praiseNumber;
	private int ispraiseNumber;
	private int isRecommendComment;

	public int getUserid() {
		return userid;
	}

	public int getCommentid() {
		return commentid;
	}

	public String getUsername() {
		return username;
	}

	public String getCommentPerson() {
		return commentPerson;
	}

	public int getIsReplay() {
		return isReplay;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public int getPraiseNumber() {
		return praiseNumber;
	}

	public void setPraiseNumber(int praiseNumber) {
		this.praiseNumber = praiseNumber;
	}

	public int getIspraiseNumber() {
		return ispraiseNumber;
	}

	public void setIspraiseNumber(int ispraiseNumber) {
		this.ispraiseNumber = ispraiseNumber;
	}

	public int getIsRecommendComment() {
		return isRecommendComment;
	}
}
