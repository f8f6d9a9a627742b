/*
 * Plain data holder for the signed-in account, written to and read from preferences as Gson JSON
 * by SessionManager, so its field names are the stored JSON keys.
 */
package app.session.model;

public class AccountInfo {
	
	private String companyId;
	private String serialNumber;
	/**
	 * Only setAccessToken writes this field; SessionManager's restore from the older keys leaves
	 * it null.
	 */
	private String accessToken;
	private String tenantName;
	private String userEmail;
	private String loginName;
	
	public String getCompanyId() {
		return companyId;
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}
	
	public String getTenantName() {
		return tenantName;
	}
	
	public String getLoginName() {
		return loginName;
	}
	
	public String getUserEmail() {
		return userEmail;
	}
	
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	
	public void setLocationId(String el) {
	
	}
	
	public void setFirstName(String fn) {
	
	}
	
	public void setLastName(String ln) {
	
	}
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public void setPhone(String phone) {
	}
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}
	
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
}
