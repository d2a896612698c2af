/*
 * Mirrors the whole commented-items answer in the same shape as MyCollectionVo, with MyComment
 * entries. Callers test result for "false" themselves.
 */
package com.eldefen.car.bean;

import java.util.List;

/**
 * A page of the items the user commented on.
 */
public class MyCommentVo extends Entity {
	private String result;
	private List<MyComment> content;
	private Notice notice;

	public String getResult() {
		return result;
	}

	public List<MyComment> getContent() {
		return content;
	}

	public Notice getNotice() {
		return notice;
	}
}
