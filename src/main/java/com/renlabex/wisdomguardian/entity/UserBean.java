/*
 * Read-only model of the user answer: data holds the token, a picture path and a nested Lists
 * record with its own path. Only getters exist, and no code here assigns any field.
 */
package com.renlabex.wisdomguardian.entity;

/**
 * 接口返回的用户信息：登录的token、校园图片、用户资料
 */
public class UserBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String token;
		private String path;
		private Lists lists;

		public String getToken() {
			return token;
		}

		public String getPath() {
			return path;
		}

		public Lists getLists() {
			return lists;
		}
	}

	public static class Lists {
		private String name;
		private String g_name;
		private String c_name;
		private String path;

		public String getName() {
			return name;
		}

		public String getG_name() {
			return g_name;
		}

		public String getC_name() {
			return c_name;
		}

		public String getPath() {
			return path;
		}
	}
}
