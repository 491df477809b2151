/*
 * Pairs a one-byte command code with a String payload and an optional int tag, and also holds the
 * known command codes and state tags as static values.
 */
package com.landavan.km.bean;

public class Command {
	/**
	 * Each code is cast from a hex literal above 0x7F, so the stored byte is negative: 0x86 is
	 * 134, which is kept as 134 - 256 = -122.
	 */
	public static byte ADD_PWD = (byte) 0x86;
	public static byte USER_TOEKN = (byte)0x85;
	public static byte DEVICE_RESET = (byte)0x84;
	public static byte DEVICE_ACTIVATE = (byte)0x83;
	public static int STATE1 = 1;// 用户登录状态
	public static int STATE2 = 2;// 修改密码状态
	public static int STATE3 = 3;// 设备激活

	public byte command;
	public String data;
	public int what;// 修改密码什么状态用于匹配，激活设备时查询是否不刷新已收消息

	/**
	 * Here what is left at 0, which matches none of STATE1 to STATE3.
	 */
	public Command(byte command, String data) {
		this.command = command;
		this.data = data;
	}

	public Command(byte command, String data, int what) {
		this.command = command;
		this.data = data;
		this.what = what;
	}
}
