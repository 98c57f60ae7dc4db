/*
 * User data returned by login, registration and profile calls: ids and session values, names,
 * phone number, signature, avatar, real-name flag, user type and country. The avatar appears
 * twice: user_thumb holds the received text and user_head the parsed ImageThumbBean, so whoever
 * parses the text must store the result through setUser_head. Unlike most beans here, this class
 * does not implement Serializable, so it cannot go through Java serialization.
 */
package com.norvidor.bean.user;

/**
 * 登录、注册和用户信息接口返回的用户数据。user_thumb 是头像的 JSON 文本，解析后放在 user_head。
 */
public class LoginBean {
	private String user_id;
	private String user_key;
	/**
	 * user_key and token hold session credentials as plain strings, so this object should be kept
	 * no longer than the session needs.
	 */
	private String token;
	private String user_name;
	private String nickname;
	private String cellphone;
	private String signature;
	/**
	 * Text, not an object; parsing it gives the ImageThumbBean for user_head, and this class does
	 * not keep the two in step.
	 */
	private String user_thumb;
	/**
	 * Null until it is set explicitly; setUser_thumb does not fill it.
	 */
	private ImageThumbBean user_head;
	private String is_realname;
	private String user_type;
	/**
	 * country_code and country_id are separate strings, and this class derives neither from the
	 * other.
	 */
	private String country_code;
	private String country_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_key() {
		return user_key;
	}

	public void setUser_key(String user_key) {
		this.user_key = user_key;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUser_thumb() {
		return user_thumb;
	}

	public void setUser_thumb(String user_thumb) {
		this.user_thumb = user_thumb;
	}

	public ImageThumbBean getUser_head() {
		return user_head;
	}

	public void setUser_head(ImageThumbBean user_head) {
		this.user_head = user_head;
	}

	public String getIs_realname() {
		return is_realname;
	}

	public void setIs_realname(String is_realname) {
		this.is_realname = is_realname;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getCountry_code() {
		return country_code;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}
}
