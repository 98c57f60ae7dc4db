/*
 * Finds the logged-in user by reading the stored user id from SharePrefUtil and loading that row
 * through UserDao, accepting it only while its token is non-empty. Each getter repeats this lookup
 * instead of caching it, so every call reads preferences and the database. The setters pass
 * getUserId straight to UserDao, which means null when nobody is logged in.
 */
package com.norvidor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvidor.db.bean.UserBean;
import com.norvidor.db.dao.UserDao;

/**
 * 当前登录用户。登录时用户保存在 UserDao，用户 id 保存在 SharePrefUtil 的 "Userid"；
 * 退出登录只清空 token，所以 token 不为空的那条记录才是已登录的用户。
 */
public class UserUtils {

	/** 已登录的用户，没有登录时为 null */
	public static UserBean getUser(Context context) {
		// The empty default means a missing key and a blank stored id both give null.
		String userid = SharePrefUtil.getString(context, "Userid", "");
		if (TextUtils.isEmpty(userid)) {
			return null;
		}
		UserBean user = new UserDao(context).findQuerById(userid);
		// A row that still exists but whose token was cleared by outLogin counts as logged out.
		if (user == null || TextUtils.isEmpty(user.getToken())) {
			return null;
		}
		return user;
	}

	public static boolean isLogin(Context context) {
		return getUser(context) != null;
	}

	public static String getToken(Context context) {
		UserBean user = getUser(context);
		return user == null ? null : user.getToken();
	}

	public static String getUserId(Context context) {
		UserBean user = getUser(context);
		return user == null ? null : user.getUserid();
	}

	public static String getUserKey(Context context) {
		UserBean user = getUser(context);
		return user == null ? null : user.getUserKey();
	}

	public static String getNickName(Context context) {
		UserBean user = getUser(context);
		return user == null ? null : user.getNickName();
	}

	/** 头像小图 */
	public static String getUserHeadImage(Context context) {
		UserBean user = getUser(context);
		return user == null ? null : user.getThumb_s();
	}

	/** 按手机号找到曾在本机登录过的用户的头像 */
	public static String getLoginHead(Context context, String phoneNumber) {
		// The lookup is by phone number with no token check, so it also finds users who have since
		// logged out.
		UserBean user = new UserDao(context).findQuerByPhoneNumber(phoneNumber);
		return user == null ? null : user.getThumb_s();
	}

	/** 启动时读取登录用户，把它的 user_key 存到 SharePrefUtil */
	public static void getUserInfo(Context context) {
		UserBean user = getUser(context);
		// Nothing is written when logged out or when the key is null, so a user_key stored earlier
		// stays in place.
		if (user != null && user.getUserKey() != null) {
			SharePrefUtil.saveString(context, "user_key", user.getUserKey());
		}
	}

	/** 退出登录：清空当前用户的 token */
	public static void outLogin(Context context) {
		// Goes through getUserId, so if the token is already empty nothing happens; the Userid
		// preference is left set either way.
		String userid = getUserId(context);
		if (userid != null) {
			new UserDao(context).userOut(userid);
		}
	}

	/** 用户的实名认证状态，没有记录时为 "-1" */
	public static String getAuthentication(Context context, String userid) {
		// userid is the caller's argument rather than the current user, so this works for any
		// stored user.
		return new UserDao(context).getAuthentication(userid);
	}

	public static void updateAuthentication(Context context, String isRealName) {
		// getUserId is null when nobody is logged in, and that null is passed to UserDao
		// unchanged.
		new UserDao(context).updateAuthentication(getUserId(context), isRealName);
	}

	public static void setNikeName(Context context, String nickName) {
		new UserDao(context).updateNike(getUserId(context), nickName);
	}

	public static void setSignature(Context context, String signature) {
		new UserDao(context).updateSignature(getUserId(context), signature);
	}

	public static void setUserHead(Context context, String thumb_s, String thumb_l) {
		new UserDao(context).updateHeadImage(getUserId(context), thumb_s, thumb_l);
	}
}
