/*
 * Every endpoint is built once, when the class is first loaded, from HOST. The system property
 * must therefore be set before anything first touches URLs; changing it later alters nothing here.
 */
package com.eldefen.car.bean;

/**
 * The server's addresses. The server is the system property "eldefen.server", by default port
 * 8080 of this machine; pictures, avatars and item pages are its paths.
 */
public class URLs {
	public static final String HOST = System.getProperty("eldefen.server", "http://127.0.0.1:8080");

	public static final String imgeUrl = HOST;
	public static final String SOCIAL_SHARE_HTTP = HOST + "/share/";

	/**
	 * Every API address shares the HOST prefix, so one property moves them all together.
	 */
	public static final String MY_COLLECTION = HOST + "/api/collections";
	public static final String MY_COMMENT = HOST + "/api/mycomments";
	public static final String DEL_COLLECTION = HOST + "/api/collection/del";
	public static final String ADD_COLLECTION = HOST + "/api/collection/add";
	public static final String COMMENT_PRAISE = HOST + "/api/comment/praise";
	public static final String CONTENT = HOST + "/api/content";
	public static final String CONTENT_COMMENTS = HOST + "/api/comments";
	public static final String COMMENT_PUBLISH = HOST + "/api/comment/publish";
	public static final String COMMENT_REPLY = HOST + "/api/comment/reply";
}
