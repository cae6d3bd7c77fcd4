/*
 * A mutable holder for the content of one phone alert, with about fifty independent fields
 * covering app, contact, location, speed, message and time-limit data, each exposed through a
 * plain getter and setter. No method reads or changes any field other than its own, so callers
 * fill only the fields their kind of alert needs and leave the rest at their defaults. The
 * constructor sets four Boolean flags to false, and `isBlockNewApps` is the only accessor that
 * turns a null into a value. `blocked`, `source` and `subType` are primitives, so their getters
 * can never return null; every other field is a wrapper or a reference and reads back null until
 * it is set.
 */
package com.teldelin.parentapp.vo;

public class PhoneAlertContentVO {
	
	  private String address;
	  /**
	   * Boxed Integer, so `getAdd` returns null until `setAdd` runs, and unboxing that result into
	   * an int would throw a NullPointerException.
	   */
	  private Integer add;
	  private AppInfoVo appInfo;
	  /**
	   * These null initialisers match Java's default for reference fields, so they do not change
	   * the starting state.
	   */
	  private String appLabel = null;
	  private String appName = null;
	  private String company;
	  private String alertContent = null;
	  /**
	   * `blockNewApps` is a boxed Boolean that can hold null, true or false. `blocked`, on the
	   * next line, is a primitive that starts as false and can never be null.
	   */
	  private Boolean blockNewApps;
	  private boolean blocked;
	  private String blockedUrl;
	  private String contactId;
	  private String controlGroupId;
	  private Integer controlPattern;
	  private String currentLocation;
	  private String details;
	  private String device;
	  private String email;
	  private String firstName;
	  private String from = null;
	  private String groupName;
	  private Boolean inbound;
	  private String lastName;
	  private Boolean lockAllowed;
	  private String message = null;
	  private String message1;
	  private String message2;
	  private String name;
	  private Integer onOff;
	  private String others;
	  private String overridePlace;
	  private String overrideTime;
	  private String overspeedAdrress;
	  private String phoneHome;
	  private String phoneMobile;
	  private String phoneNo;
	  private String radius;
	  private String reason;
	  private Boolean safeAllowed;
	  private Integer serverSubType;
	  private String siteName;
	  /**
	   * `source` and `subType` are primitive ints that start at 0, while `serverSubType` is an
	   * Integer that starts at null, so an unset 0 cannot be told apart from an explicit 0.
	   */
	  private int source;
	  private String speed;
	  private int subType;
	  private String subject;
	  private Boolean systemApp;
	  private Boolean systemAppUpdated;
	  /**
	   * `time` is a boxed Long with no default, so `getTime` returns null until `setTime` runs.
	   */
	  private Long time;
	  private String to = null;
	  private String topic;
	  private String topicGeneric;
	  private Integer totalTimeAllowed;
	  private Integer totalTimeAllowedWeekend;
	  private String zoneCenter;

	  /**
	   * Only the four Boolean flags get a non-null value here. All the String assignments that
	   * follow store null, which the fields already hold by default.
	   */
	  public PhoneAlertContentVO()
	  {
	    // `systemApp`, `systemAppUpdated`, `lockAllowed` and `safeAllowed` start as false rather
	    // than null, so their getters return a usable value on a fresh object; a later setter call
	    // with null can still make them null.
	    this.systemApp = Boolean.valueOf(false);
	    this.systemAppUpdated = Boolean.valueOf(false);
	    this.lockAllowed = Boolean.valueOf(false);
	    this.safeAllowed = Boolean.valueOf(false);
	    // These explicit nulls repeat the default value of each field, so reordering or dropping
	    // them does not change what a new instance holds.
	    this.zoneCenter = null;
	    this.radius = null;
	    this.currentLocation = null;
	    this.overridePlace = null;
	    this.overrideTime = null;
	    this.overspeedAdrress = null;
	    this.speed = null;
	    this.name = null;
	    this.phoneNo = null;
	    this.contactId = null;
	    this.firstName = null;
	    this.lastName = null;
	    this.email = null;
	    this.phoneMobile = null;
	    this.phoneHome = null;
	    this.company = null;
	    this.address = null;
	    this.others = null;
	    this.subject = null;
	    this.message1 = null;
	    this.message2 = null;
	  }

	  public Integer getAdd()
	  {
	    return this.add;
	  }

	  public String getAddress() {
	    return this.address;
	  }

	  public String getAlertContent() {
	    return this.alertContent;
	  }

	  public AppInfoVo getAppInfo() {
	    return this.appInfo;
	  }

	  public String getAppLabel() {
	    return this.appLabel;
	  }

	  public String getAppName()
	  {
	    return this.appName;
	  }

	  /**
	   * Returns the raw wrapper, which is null unless one of the two `setBlockNewApps` overloads
	   * has run; use `isBlockNewApps` where a primitive is needed.
	   */
	  public Boolean getBlockNewApps() {
	    return this.blockNewApps;
	  }

	  public String getBlockedUrl() {
	    return this.blockedUrl;
	  }

	  public String getCompany() {
	    return this.company;
	  }

	  public String getContactId() {
	    return this.contactId;
	  }

	  public String getControlGroupId() {
	    return this.controlGroupId;
	  }

	  public Integer getControlPattern() {
	    return this.controlPattern;
	  }

	  public String getCurrentLocation() {
	    return this.currentLocation;
	  }

	  public String getDetails() {
	    return this.details;
	  }

	  public String getDevice() {
	    return this.device;
	  }

	  public String getEmail() {
	    return this.email;
	  }

	  public String getFirstName() {
	    return this.firstName;
	  }

	  public String getFrom()
	  {
	    return this.from;
	  }

	  public String getGroupName() {
	    return this.groupName;
	  }

	  public Boolean getInbound() {
	    return this.inbound;
	  }

	  public String getLastName() {
	    return this.lastName;
	  }

	  public Boolean getLockAllowed() {
	    return this.lockAllowed;
	  }

	  public String getMessage()
	  {
	    return this.message;
	  }

	  public String getMessage1() {
	    return this.message1;
	  }

	  public String getMessage2() {
	    return this.message2;
	  }

	  public String getName() {
	    return this.name;
	  }

	  public Integer getOnOff() {
	    return this.onOff;
	  }

	  public String getOthers() {
	    return this.others;
	  }

	  public String getOverridePlace() {
	    return this.overridePlace;
	  }

	  public String getOverrideTime() {
	    return this.overrideTime;
	  }

	  public String getOverspeedAdrress() {
	    return this.overspeedAdrress;
	  }

	  public String getPhoneHome() {
	    return this.phoneHome;
	  }

	  public String getPhoneMobile() {
	    return this.phoneMobile;
	  }

	  public String getPhoneNo() {
	    return this.phoneNo;
	  }

	  public String getRadius() {
	    return this.radius;
	  }

	  public String getReason() {
	    return this.reason;
	  }

	  public Boolean getSafeAllowed() {
	    return this.safeAllowed;
	  }

	  public Integer getServerSubType() {
	    return this.serverSubType;
	  }

	  public String getSiteName() {
	    return this.siteName;
	  }

	  /**
	   * Never null, because `source` is a primitive that reads 0 until it is set.
	   */
	  public int getSource() {
	    return this.source;
	  }

	  public String getSpeed() {
	    return this.speed;
	  }

	  public int getSubType() {
	    return this.subType;
	  }

	  public String getSubject() {
	    return this.subject;
	  }

	  public Boolean getSystemApp() {
	    return this.systemApp;
	  }

	  public Boolean getSystemAppUpdated() {
	    return this.systemAppUpdated;
	  }

	  /**
	   * May return null, because the field has no default.
	   */
	  public Long getTime() {
	    return this.time;
	  }

	  public String getTo()
	  {
	    return this.to;
	  }

	  public String getTopic()
	  {
	    return this.topic;
	  }

	  public String getTopicGeneric() {
	    return this.topicGeneric;
	  }

	  public Integer getTotalTimeAllowed() {
	    return this.totalTimeAllowed;
	  }

	  public Integer getTotalTimeAllowedWeekend() {
	    return this.totalTimeAllowedWeekend;
	  }

	  public String getZoneCenter() {
	    return this.zoneCenter;
	  }

	  /**
	   * Maps the three states of the Boolean field onto a primitive. For example, after
	   * `setBlockNewApps((Boolean) null)` this returns false, after `setBlockNewApps(true)` it
	   * returns true, and on a fresh object it returns false because the field starts null.
	   */
	  public boolean isBlockNewApps() {
	    return this.blockNewApps != null ? this.blockNewApps.booleanValue() : false;
	  }

	  /**
	   * Reads the primitive field directly, so the result is false until `setBlocked(true)` is
	   * called.
	   */
	  public boolean isBlocked() {
	    return this.blocked;
	  }

	  public void setAdd(Integer add)
	  {
	    this.add = add;
	  }

	  public void setAddress(String address){
	    this.address = address;
	  }

	  public void setAlertContent(String alertContent){
	    this.alertContent = alertContent;
	  }

	  public void setAppInfo(AppInfoVo appInfo){
	    this.appInfo = appInfo;
	  }

	  public void setAppLabel(String appLabel){
	    this.appLabel = appLabel;
	  }

	  public void setAppName(String appName)
	  {
	    this.appName = appName;
	  }

	  /**
	   * This overload takes the wrapper and accepts null. A call written as
	   * `setBlockNewApps(null)` binds here, because null cannot convert to a primitive boolean.
	   */
	  public void setBlockNewApps(Boolean blockNewApps){
	    this.blockNewApps = blockNewApps;
	  }

	  /**
	   * This overload takes a primitive and boxes it with `Boolean.valueOf`, so it always stores a
	   * non-null value. A literal such as `setBlockNewApps(false)` resolves here.
	   */
	  public void setBlockNewApps(boolean blockNewApps){
	    this.blockNewApps = Boolean.valueOf(blockNewApps);
	  }

	  public void setBlocked(boolean blocked){
	    this.blocked = blocked;
	  }

	  public void setBlockedUrl(String blockedUrl){
	    this.blockedUrl = blockedUrl;
	  }

	  public void setCompany(String company){
	    this.company = company;
	  }

	  public void setContactId(String contactId){
	    this.contactId = contactId;
	  }

	  public void setControlGroupId(String controlGroupId){
	    this.controlGroupId = controlGroupId;
	  }

	  public void setControlPattern(Integer controlPattern){
	    this.controlPattern = controlPattern;
	  }

	  public void setCurrentLocation(String currentLocation){
	    this.currentLocation = currentLocation;
	  }

	  public void setDetails(String details){
	    this.details = details;
	  }

	  public void setDevice(String device){
	    this.device = device;
	  }

	  public void setEmail(String email){
	    this.email = email;
	  }

	  public void setFirstName(String firstName){
	    this.firstName = firstName;
	  }

	  public void setFrom(String from)
	  {
	    this.from = from;
	  }

	  public void setGroupName(String groupName){
	    this.groupName = groupName;
	  }

	  public void setInbound(Boolean inbound){
	    this.inbound = inbound;
	  }

	  public void setLastName(String lastName){
	    this.lastName = lastName;
	  }

	  /**
	   * Accepts null, which replaces the false default set in the constructor, so `getLockAllowed`
	   * can return null again afterwards.
	   */
	  public void setLockAllowed(Boolean lockAllowed){
	    this.lockAllowed = lockAllowed;
	  }

	  public void setMessage(String message)
	  {
	    this.message = message;
	  }

	  public void setMessage1(String message1){
	    this.message1 = message1;
	  }

	  public void setMessage2(String message2){
	    this.message2 = message2;
	  }

	  public void setName(String name){
	    this.name = name;
	  }

	  public void setOnOff(Integer onOff){
	    this.onOff = onOff;
	  }

	  public void setOthers(String others){
	    this.others = others;
	  }

	  public void setOverridePlace(String overridePlace){
	    this.overridePlace = overridePlace;
	  }

	  public void setOverrideTime(String overrideTime){
	    this.overrideTime = overrideTime;
	  }

	  public void setOverspeedAdrress(String overspeedAdrress){
	    this.overspeedAdrress = overspeedAdrress;
	  }

	  public void setPhoneHome(String phoneHome){
	    this.phoneHome = phoneHome;
	  }

	  public void setPhoneMobile(String phoneMobile){
	    this.phoneMobile = phoneMobile;
	  }

	  public void setPhoneNo(String phoneNo){
	    this.phoneNo = phoneNo;
	  }

	  public void setRadius(String radius){
	    this.radius = radius;
	  }

	  public void setReason(String reason){
	    this.reason = reason;
	  }

	  /**
	   * Like `setLockAllowed`, this can overwrite the constructor's false with null.
	   */
	  public void setSafeAllowed(Boolean safeAllowed){
	    this.safeAllowed = safeAllowed;
	  }

	  public void setServerSubType(Integer serverSubType){
	    this.serverSubType = serverSubType;
	  }

	  public void setSiteName(String siteName){
	    this.siteName = siteName;
	  }

	  /**
	   * Stores a primitive; there is no way to put this field back into an unset state.
	   */
	  public void setSource(int source){
	    this.source = source;
	  }

	  public void setSpeed(String speed){
	    this.speed = speed;
	  }

	  public void setSubType(int subType){
	    this.subType = subType;
	  }

	  public void setSubject(String subject){
	    this.subject = subject;
	  }

	  public void setSystemApp(Boolean systemApp){
	    this.systemApp = systemApp;
	  }

	  public void setSystemAppUpdated(Boolean systemAppUpdated){
	    this.systemAppUpdated = systemAppUpdated;
	  }

	  public void setTime(Long time){
	    this.time = time;
	  }

	  public void setTo(String to)
	  {
	    this.to = to;
	  }

	  public void setTopic(String topic)
	  {
	    this.topic = topic;
	  }

	  public void setTopicGeneric(String topicGeneric){
	    this.topicGeneric = topicGeneric;
	  }

	  public void setTotalTimeAllowed(Integer totalTimeAllowed){
	    this.totalTimeAllowed = totalTimeAllowed;
	  }

	  public void setTotalTimeAllowedWeekend(Integer totalTimeAllowedWeekend){
	    this.totalTimeAllowedWeekend = totalTimeAllowedWeekend;
	  }

	  public void setZoneCenter(String zoneCenter)
	  {
	    this.zoneCenter = zoneCenter;
	  }
	}
