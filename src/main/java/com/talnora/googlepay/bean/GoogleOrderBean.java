/*
 * Mutable player and role data for one order, filled by a BaseBillActivity subclass in
 * initGoogleOrderBean. BaseBillActivity.confirm sends each field as a form parameter under the
 * same name, for example userId as "userId". Null fields are sent as empty strings.
 */
package com.talnora.googlepay.bean;

public class GoogleOrderBean {
	private String userId;
	private String creditId;
	private String serverCode;
	private String remark;
	private String efunRole;
	private String efunLevel;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreditId() {
		return creditId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getEfunRole() {
		return efunRole;
	}

	public void setEfunRole(String efunRole) {
		this.efunRole = efunRole;
	}

	public String getEfunLevel() {
		return efunLevel;
	}

	public void setEfunLevel(String efunLevel) {
		this.efunLevel = efunLevel;
	}
}
