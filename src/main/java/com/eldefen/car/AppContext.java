/*
 * Keeps the login state in private preferences and turns every server call into one blocking HTTP
 * exchange through request. request builds the URL-encoded parameter text, sends it as a GET query
 * or a POST body, and has Gson map a 200 answer onto the type asked for. The item and comment
 * lookups read the answer as a raw JsonObject and pass it through content, which unwraps its
 * "content" member unless "result" is "false". Every failure leaves as an AppException whose
 * factory follows the exception caught. The shown screens make these calls from worker threads.
 */
package com.eldefen.car;

import android.app.Application;
import android.content.SharedPreferences;

import com.eldefen.car.bean.ChannelContentComments;
import com.eldefen.car.bean.Content;
import com.eldefen.car.bean.MyCollectionVo;
import com.eldefen.car.bean.MyCommentVo;
import com.eldefen.car.bean.Result;
import com.eldefen.car.bean.SiteUser;
import com.eldefen.car.bean.URLs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The application: the login state that a login saved in the SharedPreferences "login" (keys
 * "uid" and "headimage"), and every server call. Each call is one HTTP request whose JSON answer
 * Gson reads; a failure throws AppException.
 */
public class AppContext extends Application {

	public static final String LOGIN_PREFS = "login";
	/**
	 * Page length, sent as pageSize by both list calls.
	 */
	public static final int PAGE_SIZE = 15;
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout, so a stalled exchange
	 * can hold its thread for about 10 seconds per wait before AppException.socket is thrown.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * One Gson serves every call; Gson instances are thread-safe, and screens call from several
	 * worker threads at once.
	 */
	private final Gson gson = new Gson();

	/**
	 * Looked up on each call, so a uid saved by a login counts on the very next call.
	 */
	private SharedPreferences loginPrefs() {
		return getSharedPreferences(LOGIN_PREFS, MODE_PRIVATE);
	}

	public boolean isLogin() {
		// With no stored uid the default 0 reads as logged out; only a positive uid counts as
		// logged in.
		return getLoginUid() > 0;
	}

	public int getLoginUid() {
		return loginPrefs().getInt("uid", 0);
	}

	public SiteUser getLoginInfo() {
		// headimage is null when none was saved, and the uid is 0 when nobody is logged in.
		return new SiteUser(getLoginUid(), loginPrefs().getString("headimage", null));
	}

	public MyCollectionVo getMyCollection(int uid, int pageIndex, boolean isRefresh) throws AppException {
		// Gson maps the whole answer onto MyCollectionVo, so a result of "false" reaches the
		// caller as text rather than as null; checking it is the caller's job.
		return request(MyCollectionVo.class, false, URLs.MY_COLLECTION, "uid", uid, "pageIndex", pageIndex, "pageSize", PAGE_SIZE);
	}

	public MyCommentVo getMyCommentList(int uid, int pageIndex, boolean isRefresh) throws AppException {
		return request(MyCommentVo.class, false, URLs.MY_COMMENT, "uid", uid, "pageIndex", pageIndex, "pageSize", PAGE_SIZE);
	}

	public Result delColletion(int articleId, int uid) throws AppException {
		// Changes go as POST forms. The Result's result reads "false" when the server refused, and
		// each caller checks that itself.
		return request(Result.class, true, URLs.DEL_COLLECTION, "articleId", articleId, "uid", uid);
	}

	public Result AddColletion(int articleId, int uid) throws AppException {
		return request(Result.class, true, URLs.ADD_COLLECTION, "articleId", articleId, "uid", uid);
	}

	public Result AddCommentAgree(int commentId, int uid) throws AppException {
		return request(Result.class, true, URLs.COMMENT_PRAISE, "commentId", commentId, "uid", uid);
	}

	/** The item, as the user sees it; null when the server does not know it. */
	public Content getContent(int articleId, int uid) throws AppException {
		// Read raw so that content can look at "result" before anything is mapped onto Content.
		return content(request(JsonObject.class, false, URLs.CONTENT, "id", articleId, "uid", uid), Content.class);
	}

	/** The item's comments, as the user sees them; null when the server does not know it. */
	public List<ChannelContentComments> getCommentList(int articleId, int uid) throws AppException {
		// The anonymous TypeToken subclass keeps the element type, which a plain List class would
		// lose, so Gson builds ChannelContentComments objects rather than maps.
		return content(request(JsonObject.class, false, URLs.CONTENT_COMMENTS, "articleId", articleId, "uid", uid),
				new TypeToken<List<ChannelContentComments>>() {}.getType());
	}

	public Result pubComment(int articleId, int uid, String content) throws AppException {
		// request URL-encodes the text as UTF-8, so characters such as & and = arrive as typed.
		return request(Result.class, true, URLs.COMMENT_PUBLISH, "articleId", articleId, "uid", uid, "content", content);
	}

	public Result replyComment(int articleId, int uid, int otherId, int commentId, String content) throws AppException {
		return request(Result.class, true, URLs.COMMENT_REPLY, "articleId", articleId, "uid", uid,
				"otherId", otherId, "commentId", commentId, "content", content);
	}

	/**
	 * json is null when the answer body was empty or was the JSON null; both give null here, as
	 * does a result of "false".
	 */
	private <T> T content(JsonObject json, Type type) throws AppException {
		// Only the exact string "false" means unknown. Any other result, such as "true", goes on
		// to map "content".
		if (json == null || "false".equals(json.get("result").getAsString())) {
			return null;
		}
		try {
			// An absent "content" member also gives null, because Gson returns null for a null
			// element. A member whose shape does not fit the type throws JsonParseException.
			return gson.fromJson(json.get("content"), type);
		} catch (JsonParseException e) {
			throw AppException.parse(e);
		}
	}

	/** One request: GET with the parameters in the query, or POST with them as a form. */
	private <T> T request(Type type, boolean post, String url, Object... params) throws AppException {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			// params alternate name and value, and only the values are encoded. Example: "uid", 7,
			// "pageIndex", 2, "pageSize", 15 gives uid=7&pageIndex=2&pageSize=15.
			for (int i = 0; i < params.length; i += 2) {
				query.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
			// A GET puts the query after "?". A POST keeps the bare url and writes the same text
			// as its body below.
			conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The body must be written before getResponseCode, which sends the request and
				// reads the status.
				try (OutputStream out = conn.getOutputStream()) {
					out.write(query.toString().getBytes("UTF-8"));
				}
			}
			// Any status but 200, including another 2xx, becomes AppException.http with that code,
			// which makeToast can show.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw AppException.http(code);
			}
			// Read as UTF-8 whatever charset the answer declares. The reader is closed here, and
			// disconnect in finally then drops the connection in every outcome.
			try (Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
				return gson.fromJson(in, type);
			}
		} catch (JsonParseException e) {
			// Gson's JsonParseException is unchecked, so Java requires this catch to come before
			// the RuntimeException catch at the end.
			throw AppException.parse(e);
		} catch (UnknownHostException | ConnectException e) {
			// No connection was made: the host name did not resolve, or nothing answered on the
			// port.
			throw AppException.network(e);
		} catch (SocketException | SocketTimeoutException e) {
			// The exchange started but timed out or was broken off.
			throw AppException.socket(e);
		} catch (MalformedURLException | ProtocolException e) {
			// The URL built from URLs.HOST was malformed, or the request method was rejected.
			throw AppException.http(e);
		} catch (IOException e) {
			throw AppException.io(e);
		} catch (RuntimeException e) {
			// Any other unchecked failure while the request is built, sent or read also becomes an
			// AppException, so callers catch only that type.
			throw AppException.run(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
