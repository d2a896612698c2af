/*
 * Built from the saved login values rather than by Gson; a uid of 0 means nobody is logged in.
 */
package com.eldefen.car.bean;

/**
 * The logged-in user.
 */
public class SiteUser extends Entity {
	private int uid;
	private String headimage;

	public SiteUser(int uid, String headimage) {
		this.uid = uid;
		this.headimage = headimage;
	}

	public int getUid() {
		return uid;
	}

	public String getHeadimage() {
		return headimage;
	}
}
