/*
 * Gson fills only result from a change's answer and ignores any other members.
 */
package com.eldefen.car.bean;

/**
 * The server's answer to a change; "false" when it was refused.
 */
public class Result extends Entity {
	private String result;

	public String getResult() {
		return result;
	}
}
