/*
 * A mutable snapshot of a phone's most recent position: coordinates, accuracy, speed, an address
 * string, several timestamps, time-zone id and name, and three boolean flags. The boolean flags
 * are primitives and default to false, while every boxed field stays null until set.
 */
package com.teldelin.parentapp.vo;

public class LatestLocation {

	/**
	 * accuracy, latitude, longitude and speed are boxed Doubles that may be null. Assigning one to
	 * a primitive double unboxes it and throws NullPointerException when it is null.
	 */
	private Double accuracy;
	private String address;
	/**
	 * createAt, locatedAt and timeOfLocation are three independent Long times; nothing here
	 * converts between them or keeps them in step.
	 */
	private Long createAt;
	private Double latitude;
	private Long locatedAt;
	private Double longitude;
	private Long phoneId;
	private Double speed;
	/**
	 * storesTrack, track and usedLastKnowLocation are primitive booleans, so they can never be
	 * null and read false until set. Their getters use the is prefix rather than get.
	 */
	private boolean storesTrack;
	private Long timeOfLocation;
	/**
	 * The time-zone id and display name are separate Strings, and setting one does not fill in the
	 * other.
	 */
	private String timeZoneId;
	private String timeZoneName;
	private boolean track;
	private boolean usedLastKnowLocation;

	public Double getAccuracy() {
		return accuracy;
	}

	public String getAddress() {
		return address;
	}

	public Long getCreateAt() {
		return createAt;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Long getLocatedAt() {
		return locatedAt;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Long getPhoneId() {
		return phoneId;
	}

	public Double getSpeed() {
		return speed;
	}

	public Long getTimeOfLocation() {
		return timeOfLocation;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public String getTimeZoneName() {
		return timeZoneName;
	}

	public boolean isStoresTrack() {
		return storesTrack;
	}

	public boolean isTrack() {
		return track;
	}

	public boolean isUsedLastKnowLocation() {
		return usedLastKnowLocation;
	}

	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLocatedAt(Long locatedAt) {
		this.locatedAt = locatedAt;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}

	public void setSpeed(Double speed) {
		this.speed = speed;
	}

	public void setStoresTrack(boolean storesTrack) {
		this.storesTrack = storesTrack;
	}

	public void setTimeOfLocation(Long timeOfLocation) {
		this.timeOfLocation = timeOfLocation;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public void setTimeZoneName(String timeZoneName) {
		this.timeZoneName = timeZoneName;
	}

	public void setTrack(boolean track) {
		this.track = track;
	}

	public void setUsedLastKnowLocation(boolean usedLastKnowLocation) {
		this.usedLastKnowLocation = usedLastKnowLocation;
	}

}
