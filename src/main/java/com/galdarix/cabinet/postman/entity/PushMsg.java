/*
 * Holds one push message's type, title, content, username, read flag and creation time, all as
 * strings.
 */
package com.galdarix.cabinet.postman.entity;

public class PushMsg {
	public String msg_type;
	public String title;
	public String content;
	public String username;
	public String isRead;
	public String createTime;
}
