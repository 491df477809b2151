/*
 * A plain payload for a TCP message rather than an HTTP request, so it has no filter or result
 * type.
 */
package com.landavan.km.net.request;

/**
 * 次卡身份验证（TCP 命令 1012）：卡 id 和会员 user_id。
 */
public class RequestZXSYSFYZ {
	/**
	 * Not preset, so the caller must set the command number before sending.
	 */
	private int cmd;
	private int id;
	private int user_id;

	public int getCmd() {
		return cmd;
	}

	public int getId() {
		return id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

}
