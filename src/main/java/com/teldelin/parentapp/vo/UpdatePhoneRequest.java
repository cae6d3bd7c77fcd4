package com.teldelin.parentapp.vo;

/**
 * Request of /updatephone (code "6"): tells the server the phone's app version, package, OS and
 * ids. The identifying fields come from BaseRequest.
 */
public class UpdatePhoneRequest extends BaseRequest {

	private String androidId;
	private Integer appCode;
	private String deviceId;
	private String email;
	private Boolean notifyUserUpgradedToKidKat;
	private String OS;
	private String packageName;
	private String type;
	private String version;

	public String getAndroidId() {
		return androidId;
	}
	public Integer getAppCode() {
		return appCode;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getEmail() {
		return email;
	}
	public Boolean getNotifyUserUpgradedToKidKat() {
		return notifyUserUpgradedToKidKat;
	}
	public String getOS() {
		return OS;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getType() {
		return type;
	}
	public String getVersion() {
		return version;
	}
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
	public void setAppCode(Integer appCode) {
		this.appCode = appCode;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setNotifyUserUpgradedToKidKat(Boolean notifyUserUpgradedToKidKat) {
		this.notifyUserUpgradedToKidKat = notifyUserUpgradedToKidKat;
	}
	public void setOS(String OS) {
		this.OS = OS;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
