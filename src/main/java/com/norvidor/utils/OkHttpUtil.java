/*
 * Thin static front over OkHttpClientManager: postAsyn hands the URL, callback and params to the
 * manager with null as the fourth argument, and the nested Param and ResultCallback only subclass
 * the manager's types, so code written against these names reaches the manager unchanged.
 */
package com.norvidor.utils;

/**
 * 旧的网络请求入口，交给 OkHttpClientManager 处理(回调同样在主线程)。
 */
public class OkHttpUtil {
	private static final OkHttpUtil mInstance = new OkHttpUtil();

	public static OkHttpUtil getInstance() {
		return mInstance;
	}

	/** 异步 POST 表单 */
	public static void postAsyn(String url, ResultCallback callback, Param... params) {
		OkHttpClientManager.postAsyn(url, callback, params, null);
	}

	/**
	 * Being a subclass, an OkHttpUtil.Param can go anywhere a manager Param is expected, including
	 * the varargs array forwarded by postAsyn.
	 */
	public static class Param extends OkHttpClientManager.Param {
		public Param(String key, String value) {
			super(key, value);
		}
	}

	public static abstract class ResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {
	}
}
