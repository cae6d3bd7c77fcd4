/*
 * Holds one device's settings as mutable fields, mostly nullable Boolean flags and strings, with
 * the daytime report hour and minute as Integers. Three static helpers copy groups of fields from
 * one instance into another. copyNormalSetting moves most of them, while the detailed SMS and call
 * flags each have their own helper, and no helper copies dataVersion or inconsistency. Getters
 * return fields as stored, except allowOtherTextingApps, mmsSendAttachment and
 * mmsReceiveAttachment, which substitute a default for null. Because the copies read through
 * getters, those defaults are written into the target.
 */
package com.teldelin.parentapp.vo;

public class DeviceSetting {

	private String adminPhoneNumber;
	private String password;
	private String passwordPlain;
	private String name;
	private Boolean dailyReport;
	private Boolean sendTimeChangeAlertByText;
	private Boolean uninstallProtection;
	private Boolean collectDetailedSms;
	private Boolean collectDetailedCall;
	/**
	 * No copy helper transfers this value, so a target instance keeps its own dataVersion after
	 * any copy.
	 */
	private String dataVersion;
	private String phoneStatus;
	private String appVersion;
	private Boolean messengerApp;
	private String kidAppMode;
	private Boolean mmsSendAttachment;
	private String messengerAppSeparate;
	private Boolean allowOtherTextingApps;
	private Boolean mmsReceiveAttachment;
	private Boolean dialerApp;
	private Boolean cameraEnabled;

	//---- report

	private Boolean daytimeReport;

	/**
	 * 0-23
	 */
	private Integer hourOfDaytimeReport;

	/**
	 * 0-59
	 */
	private Integer minuteOfDaytimeReport;

	//---- end report

	private String userName;

	/**
	 * 	Usage access
	 */
	private Boolean usageStatsEnabled;

	private Boolean accessibilityServiceEnabled;

	/**
	 * Like dataVersion, this is left untouched by all three copy helpers.
	 */
	private Integer inconsistency;

	/**
	 * Copies 23 fields one setter at a time. Each call touches a single field, so the order of the
	 * calls carries no meaning. Values are read through the getters, so a null mmsSendAttachment
	 * in the source reads as true and the target stores true, not null. The same holds for
	 * mmsReceiveAttachment (true) and allowOtherTextingApps (false). Other nulls pass through as
	 * null. A null fromSetting or toSetting throws NullPointerException at the first call.
	 */
	public static final void copyNormalSetting(DeviceSetting fromSetting, DeviceSetting toSetting) {
		toSetting.setUserName(fromSetting.getUserName());
		toSetting.setAdminPhoneNumber(fromSetting.getAdminPhoneNumber());
		toSetting.setPassword(fromSetting.getPassword());
		toSetting.setPasswordPlain(fromSetting.getPasswordPlain());
		toSetting.setName(fromSetting.getName());
		toSetting.setDailyReport(fromSetting.getDailyReport());
		toSetting.setSendTimeChangeAlertByText(fromSetting.getSendTimeChangeAlertByText());
		toSetting.setUninstallProtection(fromSetting.getUninstallProtection());
		toSetting.setUsageStatsEnabled(fromSetting.getUsageStatsEnabled());
		toSetting.setAccessibilityServiceEnabled(fromSetting.getAccessibilityServiceEnabled());
		toSetting.setPhoneStatus(fromSetting.getPhoneStatus());
		toSetting.setAppVersion(fromSetting.getAppVersion());
		toSetting.setMessengerApp(fromSetting.getMessengerApp());
		toSetting.setMessengerAppSeparate(fromSetting.getMessengerAppSeparate());
		toSetting.setKidAppMode(fromSetting.getKidAppMode());
		toSetting.setMmsSendAttachment(fromSetting.getMmsSendAttachment());
		toSetting.setAllowOtherTextingApps(fromSetting.getAllowOtherTextingApps());
		toSetting.setMmsReceiveAttachment(fromSetting.getMmsReceiveAttachment());
		toSetting.setDialerApp(fromSetting.getDialerApp());
		toSetting.setCameraEnabled(fromSetting.getCameraEnabled());
		toSetting.setDaytimeReport(fromSetting.getDaytimeReport());
		toSetting.setHourOfDaytimeReport(fromSetting.getHourOfDaytimeReport());
		toSetting.setMinuteOfDaytimeReport(fromSetting.getMinuteOfDaytimeReport());
	}

	/**
	 * Copies only the detailed SMS flag, which copyNormalSetting leaves alone. Its getter applies
	 * no default, so a null source value stays null in the target.
	 */
	public static final void copyCollectDetailedSms(DeviceSetting fromSetting, DeviceSetting toSetting) {
		toSetting.setCollectDetailedSms(fromSetting.getCollectDetailedSms());
	}

	/**
	 * Copies only the detailed call flag, which copyNormalSetting also skips. Null passes through
	 * as null.
	 */
	public static final void copyCollectDetailedCall(DeviceSetting fromSetting, DeviceSetting toSetting) {
		toSetting.setCollectDetailedCall(fromSetting.getCollectDetailedCall());
	}

	/**
	 * Like most getters here, this returns the raw field, so it is null until set. Unboxing the
	 * result into a boolean would then throw NullPointerException.
	 */
	public Boolean getAccessibilityServiceEnabled() {
		return accessibilityServiceEnabled;
	}

	public String getAdminPhoneNumber() {
		return adminPhoneNumber;
	}

	public Boolean getAllowOtherTextingApps() {
		// A null field reads as false, so this getter never returns null. The stored field itself
		// stays null until a setter changes it.
		return allowOtherTextingApps == null ? false : allowOtherTextingApps;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public Boolean getCameraEnabled() {
		return cameraEnabled;
	}

	public Boolean getCollectDetailedCall() {
		return collectDetailedCall;
	}

	public Boolean getCollectDetailedSms() {
		return collectDetailedSms;
	}

	public Boolean getDailyReport() {
		return dailyReport;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public Boolean getDaytimeReport() {
		return daytimeReport;
	}

	public Boolean getDialerApp() {
		return dialerApp;
	}

	public Integer getHourOfDaytimeReport() {
		return hourOfDaytimeReport;
	}

	public Integer getInconsistency() {
		return inconsistency;
	}

	public String getKidAppMode() {
		return kidAppMode;
	}

	public Boolean getMessengerApp() {
		return messengerApp;
	}

	public String getMessengerAppSeparate() {
		return messengerAppSeparate;
	}

	public Integer getMinuteOfDaytimeReport() {
		return minuteOfDaytimeReport;
	}

	public Boolean getMmsReceiveAttachment() {
		// A null field reads as true. For example, a freshly constructed instance returns true
		// here even though nothing was set.
		return mmsReceiveAttachment != null ? mmsReceiveAttachment : true;
	}

	public Boolean getMmsSendAttachment() {
		// Same rule as the receive side: a null field reads as true, and any explicitly stored
		// value is returned unchanged.
		return mmsSendAttachment != null ? mmsSendAttachment : true;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getPasswordPlain() {
		return passwordPlain;
	}

	public String getPhoneStatus() {
		return phoneStatus;
	}

	public Boolean getSendTimeChangeAlertByText() {
		return sendTimeChangeAlertByText;
	}

	public Boolean getUninstallProtection() {
		return uninstallProtection;
	}

	public Boolean getUsageStatsEnabled() {
		return usageStatsEnabled;
	}

	public String getUserName() {
		return userName;
	}

	public void setAccessibilityServiceEnabled(Boolean accessibilityServiceEnabled) {
		this.accessibilityServiceEnabled = accessibilityServiceEnabled;
	}

	public void setAdminPhoneNumber(String adminPhoneNumber) {
		this.adminPhoneNumber = adminPhoneNumber;
	}

	public void setAllowOtherTextingApps(Boolean allowOtherTextingApps) {
		this.allowOtherTextingApps = allowOtherTextingApps;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setCameraEnabled(Boolean cameraEnabled) {
		this.cameraEnabled = cameraEnabled;
	}

	public void setCollectDetailedCall(Boolean collectDetailedCall) {
		this.collectDetailedCall = collectDetailedCall;
	}

	public void setCollectDetailedSms(Boolean collectDetailedSms) {
		this.collectDetailedSms = collectDetailedSms;
	}

	public void setDailyReport(Boolean dailyReport) {
		this.dailyReport = dailyReport;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public void setDaytimeReport(Boolean daytimeReport) {
		this.daytimeReport = daytimeReport;
	}

	public void setDialerApp(Boolean dialerApp) {
		this.dialerApp = dialerApp;
	}

	public void setHourOfDaytimeReport(Integer hourOfDaytimeReport) {
		this.hourOfDaytimeReport = hourOfDaytimeReport;
	}

	public void setInconsistency(Integer inconsistency) {
		this.inconsistency = inconsistency;
	}

	public void setKidAppMode(String kidAppMode) {
		this.kidAppMode = kidAppMode;
	}

	public void setMessengerApp(Boolean messengerApp) {
		this.messengerApp = messengerApp;
	}

	public void setMessengerAppSeparate(String messengerAppSeparate) {
		this.messengerAppSeparate = messengerAppSeparate;
	}

	public void setMinuteOfDaytimeReport(Integer minuteOfDaytimeReport) {
		this.minuteOfDaytimeReport = minuteOfDaytimeReport;
	}

	public void setMmsReceiveAttachment(Boolean mmsReceiveAttachment) {
		this.mmsReceiveAttachment = mmsReceiveAttachment;
	}

	public void setMmsSendAttachment(Boolean mmsSendAttachment) {
		this.mmsSendAttachment = mmsSendAttachment;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPasswordPlain(String passwordPlain) {
		this.passwordPlain = passwordPlain;
	}

	public void setPhoneStatus(String phoneStatus) {
		this.phoneStatus = phoneStatus;
	}

	public void setSendTimeChangeAlertByText(Boolean sendTimeChangeAlertByText) {
		this.sendTimeChangeAlertByText = sendTimeChangeAlertByText;
	}

	public void setUninstallProtection(Boolean uninstallProtection) {
		this.uninstallProtection = uninstallProtection;
	}

	public void setUsageStatsEnabled(Boolean usageStatsEnabled) {
		this.usageStatsEnabled = usageStatsEnabled;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
