/*
 * A plain data holder for one message, with public fields and no behavior.
 */
package com.landavan.km.bean;

public class MsgInfo {
	public int msg_id;
	public String title;
	public String img;
	public String body;
	public String create_time;
	public int is_read;
	public int msg_type;
}
