/*
 * Mirrors the whole collections answer. A result of "false" arrives as text, and a missing content
 * member stays null.
 */
package com.eldefen.car.bean;

import java.util.List;

/**
 * A page of the user's collections.
 */
public class MyCollectionVo extends Entity {
	private String result;
	private List<MyCollection> content;
	private Notice notice;

	public String getResult() {
		return result;
	}

	public List<MyCollection> getContent() {
		return content;
	}

	public Notice getNotice() {
		return notice;
	}
}
