/*
 * A serializable record of one registered phone, holding its identifiers, version strings, feature
 * flags, two Date timestamps and a Long modification stamp, each reached through a plain getter
 * and setter. The constructor sets eight Boolean feature flags to false and the contact-block mode
 * to 0, so those read back as values on a fresh object, while every other field stays null until
 * set. The getters return the stored references as they are. For example, the Date returned by
 * `getCreateAt` is the same object that was passed to `setCreateAt`, so changing that Date changes
 * this record too.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Implementing Serializable makes every non-transient field part of the serialized form, including
 * the Date and wrapper fields.
 */
public class PhoneNew
  implements Serializable
{
  /**
   * The field name and its accessors `getID` and `setID` use upper case; keep that spelling when
   * matching them by name.
   */
  private Long ID;
  private String adminPhoneNumber;
  private String appVersion;
  /**
   * `appInstallAlert` and `callBlockAlert` are among the flags that the constructor starts at
   * false. `isParent`, `notified` and `trackUpdateByText` have no such default and start null.
   */
  private Boolean appInstallAlert;
  private Boolean callBlockAlert;
  private String carrier;
  private String clientUniqueCode;
  /**
   * `createAt` and `updateAt` are Date objects, while `lastModified` is a Long; the class does not
   * keep these in step, so each must be set on its own.
   */
  private Date createAt;
  private String currentAppVersion;
  private Boolean dailyReport;
  private String deviceId;
  private String gcmId;
  /**
   * This Boolean has no default, so `getIsParent` returns null on a fresh object; unboxing it
   * directly would throw a NullPointerException.
   */
  private Boolean isParent;
  private Long lastModified;
  private String name;
  private Boolean notified;
  private String os;
  private Boolean parentDefined;
  private String password;
  private String phoneNumber;
  /**
   * `platform` and `registrationTotal` are Integers with no default, so they read null until set.
   */
  private Integer platform;
  private String phoneStatus;
  private Integer registrationTotal;
  private Boolean safeDriving;
  private String safeDrivingAutoResponse;
  private Boolean safeDrivingRespEnabled;
  private Boolean sendSMSAdmin;
  private Boolean trackUpdateByText;
  private Date updateAt;
  private Boolean uninstallProtection;
  private String userUniqueId;
  private Long phoneTypeId;
  private Integer contactBlockMode;

  /**
   * The defaults cover `parentDefined`, `sendSMSAdmin`, `uninstallProtection`, `dailyReport`,
   * `appInstallAlert`, `callBlockAlert`, `safeDriving` and `safeDrivingRespEnabled`, plus
   * `contactBlockMode`.
   */
  public PhoneNew()
  {
    this.parentDefined = Boolean.valueOf(false);
    this.sendSMSAdmin = Boolean.valueOf(false);
    this.uninstallProtection = Boolean.valueOf(false);
    this.dailyReport = Boolean.valueOf(false);
    this.appInstallAlert = Boolean.valueOf(false);
    this.callBlockAlert = Boolean.valueOf(false);
    this.safeDriving = Boolean.valueOf(false);
    this.safeDrivingRespEnabled = Boolean.valueOf(false);
    // `contactBlockMode` starts at 0 rather than null, although `setContactBlockMode(null)` can
    // still clear it.
    this.contactBlockMode = Integer.valueOf(0);
  }

  public String getAdminPhoneNumber()
  {
    return this.adminPhoneNumber;
  }

  public Boolean getAppInstallAlert() {
    return this.appInstallAlert;
  }

  public String getAppVersion() {
    return this.appVersion;
  }

  public Boolean getCallBlockAlert() {
    return this.callBlockAlert;
  }

  public String getCarrier() {
    return this.carrier;
  }

  public String getClientUniqueCode() {
    return this.clientUniqueCode;
  }

  public Integer getContactBlockMode() {
    return this.contactBlockMode;
  }

  /**
   * Returns the stored Date reference itself, so a caller that mutates it alters this record.
   */
  public Date getCreateAt() {
    return this.createAt;
  }

  public String getCurrentAppVersion() {
    return this.currentAppVersion;
  }

  public Boolean getDailyReport() {
    return this.dailyReport;
  }

  public String getDeviceId() {
    return this.deviceId;
  }

  public String getGcmId() {
    return this.gcmId;
  }

  public Long getID() {
    return this.ID;
  }

  /**
   * Can return null, because `isParent` is not given a default in the constructor.
   */
  public Boolean getIsParent() {
    return this.isParent;
  }

  public Long getLastModified() {
    return this.lastModified;
  }

  public String getName() {
    return this.name;
  }

  public Boolean getNotified() {
    return this.notified;
  }

  public String getOs() {
    return this.os;
  }

  public Boolean getParentDefined() {
    return this.parentDefined;
  }

  public String getPassword() {
    return this.password;
  }

  public String getPhoneNumber() {
    return this.phoneNumber;
  }

  public String getPhoneStatus() {
    return this.phoneStatus;
  }

  public Long getPhoneTypeId() {
    return this.phoneTypeId;
  }

  public Integer getPlatform() {
    return this.platform;
  }

  public Integer getRegistrationTotal() {
    return this.registrationTotal;
  }

  public Boolean getSafeDriving() {
    return this.safeDriving;
  }

  public String getSafeDrivingAutoResponse() {
    return this.safeDrivingAutoResponse;
  }

  public Boolean getSafeDrivingRespEnabled() {
    return this.safeDrivingRespEnabled;
  }

  public Boolean getSendSMSAdmin() {
    return this.sendSMSAdmin;
  }

  public Boolean getTrackUpdateByText() {
    return this.trackUpdateByText;
  }

  public Boolean getUninstallProtection() {
    return this.uninstallProtection;
  }

  public Date getUpdateAt() {
    return this.updateAt;
  }

  public String getUserUniqueId() {
    return this.userUniqueId;
  }

  public void setAdminPhoneNumber(String adminPhoneNumber)
  {
    this.adminPhoneNumber = adminPhoneNumber;
  }

  public void setAppInstallAlert(Boolean appInstallAlert){
    this.appInstallAlert = appInstallAlert;
  }

  public void setAppVersion(String appVersion){
    this.appVersion = appVersion;
  }

  public void setCallBlockAlert(Boolean callBlockAlert){
    this.callBlockAlert = callBlockAlert;
  }

  public void setCarrier(String carrier){
    this.carrier = carrier;
  }

  public void setClientUniqueCode(String clientUniqueCode){
    this.clientUniqueCode = clientUniqueCode;
  }

  /**
   * Accepts null, which replaces the 0 set by the constructor.
   */
  public void setContactBlockMode(Integer contactBlockMode){
    this.contactBlockMode = contactBlockMode;
  }

  /**
   * Stores the caller's Date reference as given, so later changes the caller makes to that Date
   * show up here.
   */
  public void setCreateAt(Date createAt){
    this.createAt = createAt;
  }

  public void setCurrentAppVersion(String currentAppVersion){
    this.currentAppVersion = currentAppVersion;
  }

  public void setDailyReport(Boolean dailyReport){
    this.dailyReport = dailyReport;
  }

  public void setDeviceId(String deviceId){
    this.deviceId = deviceId;
  }

  public void setGcmId(String gcmId){
    this.gcmId = gcmId;
  }

  /**
   * The parameter is lower-case `id` but the field is `ID`, and `this.` selects the field.
   */
  public void setID(Long id){
    this.ID = id;
  }

  public void setIsParent(Boolean isParent){
    this.isParent = isParent;
  }

  public void setLastModified(Long lastModified){
    this.lastModified = lastModified;
  }

  public void setName(String name){
    this.name = name;
  }

  public void setNotified(Boolean notified){
    this.notified = notified;
  }

  public void setOs(String os){
    this.os = os;
  }

  public void setParentDefined(Boolean parentDefined){
    this.parentDefined = parentDefined;
  }

  public void setPassword(String password){
    this.password = password;
  }

  public void setPhoneNumber(String phoneNumber){
    this.phoneNumber = phoneNumber;
  }

  public void setPhoneStatus(String phoneStatus){
    this.phoneStatus = phoneStatus;
  }

  public void setPhoneTypeId(Long phoneTypeId){
    this.phoneTypeId = phoneTypeId;
  }

  public void setPlatform(Integer platform){
    this.platform = platform;
  }

  public void setRegistrationTotal(Integer registrationTotal){
    this.registrationTotal = registrationTotal;
  }

  public void setSafeDriving(Boolean safeDriving){
    this.safeDriving = safeDriving;
  }

  public void setSafeDrivingAutoResponse(String safeDrivingAutoResponse){
    this.safeDrivingAutoResponse = safeDrivingAutoResponse;
  }

  public void setSafeDrivingRespEnabled(Boolean safeDrivingRespEnabled){
    this.safeDrivingRespEnabled = safeDrivingRespEnabled;
  }

  public void setSendSMSAdmin(Boolean sendSMSAdmin){
    this.sendSMSAdmin = sendSMSAdmin;
  }

  public void setTrackUpdateByText(Boolean trackUpdateByText){
    this.trackUpdateByText = trackUpdateByText;
  }

  public void setUninstallProtection(Boolean uninstallProtection){
    this.uninstallProtection = uninstallProtection;
  }

  public void setUpdateAt(Date updateAt){
    this.updateAt = updateAt;
  }

  public void setUserUniqueId(String userUniqueId)
  {
    this.userUniqueId = userUniqueId;
  }
}
