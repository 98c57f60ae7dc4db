/*
 * ORMLite row of table jb_user holding the signed-in user's account and profile fields, nearly all
 * as strings. It is Serializable, and ChatActivity receives the chat partner in this same form
 * through the "userBean" extra. ChatActivity parses userid to an int for its chat tables and uses
 * nickName and thumb_s as display name and head image. The no-argument constructor is the one
 * ORMLite uses to create rows.
 */
package com.norvidor.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 本地保存的登录用户。token 为空表示该用户已退出登录。
 */
@DatabaseTable(tableName = "jb_user")
public class UserBean implements Serializable {

	/**
	 * Generated on insert. setId still allows it to be set, and ORMLite uses that id to choose
	 * which row to update.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * A numeric id kept as text. Callers convert it with NumberUtil.parseInt when they need a
	 * number.
	 */
	@DatabaseField(columnName = "userid")
	private String userid;
	@DatabaseField(columnName = "phoneNumber")
	private String phoneNumber;
	/** MD5 后的密码 */
	@DatabaseField(columnName = "password")
	private String password;
	@DatabaseField(columnName = "userKey")
	private String userKey;
	/**
	 * Emptiness is what ChatModel checks, through UserUtils.getToken, before it sends any chat
	 * request.
	 */
	@DatabaseField(columnName = "token")
	private String token;
	@DatabaseField(columnName = "username")
	private String username;
	/**
	 * Shown as the chat title and as the sender name on chat messages.
	 */
	@DatabaseField(columnName = "nickName")
	private String nickName;
	@DatabaseField(columnName = "signature")
	private String signature;
	/** 头像小图 */
	@DatabaseField(columnName = "thumb_s")
	private String thumb_s;
	/** 头像大图 */
	@DatabaseField(columnName = "thumb_l")
	private String thumb_l;
	/** 实名认证状态 */
	@DatabaseField(columnName = "is_real")
	private String is_authentication;
	/** 用户类型，2 为达人 */
	@DatabaseField(columnName = "user_type")
	private String user_type;
	@DatabaseField(columnName = "countryCode")
	private String countryCode;
	@DatabaseField(columnName = "countryId")
	private String countryId;
	/** 设备标识 */
	@DatabaseField(columnName = "uuid")
	private String uuid;

	/**
	 * Required by ORMLite to create rows read from the table.
	 */
	public UserBean() {
	}

	public int getId() {
		return id;
	}

	/**
	 * Changing the id makes later ORMLite updates target a different row.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getThumb_s() {
		return thumb_s;
	}

	public void setThumb_s(String thumb_s) {
		this.thumb_s = thumb_s;
	}

	public String getThumb_l() {
		return thumb_l;
	}

	public void setThumb_l(String thumb_l) {
		this.thumb_l = thumb_l;
	}

	public String getIs_authentication() {
		return is_authentication;
	}

	public void setIs_authentication(String is_authentication) {
		this.is_authentication = is_authentication;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
