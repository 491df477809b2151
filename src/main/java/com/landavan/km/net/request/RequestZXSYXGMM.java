/*
 * Plain holder for a cmd code with the old and new password strings, each stored as given with no
 * checks here.
 */
package com.landavan.km.net.request;

public class RequestZXSYXGMM {
	private int cmd;
	private String old_passwd;
	private String passwd;

	public int getCmd() {
		return cmd;
	}

	public String getOld_passwd() {
		return old_passwd;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setOld_passwd(String old_passwd) {
		this.old_passwd = old_passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

}
