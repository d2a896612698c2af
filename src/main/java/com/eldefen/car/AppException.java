/*
 * Wraps each failed server call with the string resource its factory picks and, for an HTTP status
 * failure, the status code. The constructor is private, so the factories are the only way to
 * create one. makeToast formats the resource with the code and shows it.
 */
package com.eldefen.car;

import android.content.Context;
import android.widget.Toast;

/**
 * A failed server call: what failed picks the message that makeToast shows.
 */
public class AppException extends Exception {
	private final int messageId;
	/**
	 * Nonzero only when it comes from http(int); every other factory passes 0.
	 */
	private final int code;

	private AppException(int messageId, int code, Exception cause) {
		super(cause);
		this.messageId = messageId;
		this.code = code;
	}

	public static AppException network(Exception e) {
		return new AppException(R.string.network_not_connected, 0, e);
	}

	public static AppException socket(Exception e) {
		return new AppException(R.string.socket_exception_error, 0, e);
	}

	public static AppException http(int code) {
		return new AppException(R.string.http_status_code_error, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(R.string.http_exception_error, 0, e);
	}

	public static AppException parse(Exception e) {
		return new AppException(R.string.xml_parser_failed, 0, e);
	}

	public static AppException io(Exception e) {
		return new AppException(R.string.io_exception_error, 0, e);
	}

	public static AppException run(Exception e) {
		return new AppException(R.string.app_run_code_error, 0, e);
	}

	public void makeToast(Context ctx) {
		// The code goes in as a format argument, so a resource with a placeholder shows it, for
		// example 404. Resources without a placeholder ignore the extra argument.
		Toast.makeText(ctx, ctx.getString(messageId, code), Toast.LENGTH_SHORT).show();
	}
}
