/*
 * Plain holder for a cmd code plus a real name, a birthday and a phone number, all strings except
 * cmd.
 */
package com.landavan.km.net.request;

public class RequestZXSYTJHY {
	private int cmd;
	private String real_name;
	/**
	 * birthday is kept as text, with no date format enforced here.
	 */
	private String birthday;
	private String phone_num;

	public String getBirthday() {
		return birthday;
	}

	public int getCmd() {
		return cmd;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

}
