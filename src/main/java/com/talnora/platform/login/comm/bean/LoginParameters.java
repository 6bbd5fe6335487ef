package com.talnora.platform.login.comm.bean;

/**
 * The result of a login: code ("1000"/"1006" success, "1101" cancel), and the user's id, timestamp
 * and sign.
 */
public class LoginParameters {

	private String code;
	private long userId;
	private long timestamp;
	private String sign;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
