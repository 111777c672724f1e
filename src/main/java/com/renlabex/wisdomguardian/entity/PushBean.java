/*
 * Maps a push payload such as {"file":"campus_notice.html"}; the field has no setter.
 */
package com.renlabex.wisdomguardian.entity;

/**
 * 推送透传的内容，file为要打开的页面
 */
public class PushBean {
	private String file;

	public String getFile() {
		return file;
	}
}
