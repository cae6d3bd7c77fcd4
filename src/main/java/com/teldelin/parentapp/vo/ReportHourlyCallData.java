/*
 * Carries one party's per-hour call figures as a plain bean: four text fields identify the contact
 * and the direction, and twenty-four float slots hold one value per hour. Nothing is computed or
 * checked here. Callers fill the object through the setters, or directly because the fields are
 * package-private, and read the values back through the getters.
 */
package com.teldelin.parentapp.vo;

public class ReportHourlyCallData {

	/**
	 * The fields have no access modifier, so any class in this package can read or write them
	 * without going through the accessors; the String fields start null.
	 */
	String contactID;
	String name;
	String phoneNumberOtherParty;
	String callDirection;
	/**
	 * Hour slots are numbered 1 through 24, with no hour0, and each defaults to 0.0f, so an unset
	 * hour reads as zero rather than as missing. A float keeps only about seven significant
	 * digits, so adding 1 to 16777216 leaves 16777216.
	 */
	float hour1;
	float hour2;
	float hour3;
	float hour4;
	float hour5;
	float hour6;
	float hour7;
	float hour8;
	float hour9;
	float hour10;
	float hour11;
	float hour12;
	float hour13;
	float hour14;
	float hour15;
	float hour16;
	float hour17;
	float hour18;
	float hour19;
	float hour20;
	float hour21;
	float hour22;
	float hour23;
	float hour24;

	/**
	 * callDirection is a String here, while the SMS counterpart keeps it as an int, so code that
	 * copies between the two must convert it.
	 */
	public String getCallDirection() {
		return callDirection;
	}

	public String getContactID() {
		return contactID;
	}

	/**
	 * Accessors are sorted by name as text, not by hour, so getHour10 through getHour19 sit
	 * between getHour1 and getHour2, and getHour24 comes before getHour3.
	 */
	public float getHour1() {
		return hour1;
	}

	public float getHour10() {
		return hour10;
	}

	public float getHour11() {
		return hour11;
	}

	public float getHour12() {
		return hour12;
	}

	public float getHour13() {
		return hour13;
	}

	public float getHour14() {
		return hour14;
	}

	public float getHour15() {
		return hour15;
	}

	public float getHour16() {
		return hour16;
	}

	public float getHour17() {
		return hour17;
	}

	public float getHour18() {
		return hour18;
	}

	public float getHour19() {
		return hour19;
	}

	public float getHour2() {
		return hour2;
	}

	public float getHour20() {
		return hour20;
	}

	public float getHour21() {
		return hour21;
	}

	public float getHour22() {
		return hour22;
	}

	public float getHour23() {
		return hour23;
	}

	public float getHour24() {
		return hour24;
	}

	public float getHour3() {
		return hour3;
	}

	public float getHour4() {
		return hour4;
	}

	public float getHour5() {
		return hour5;
	}

	public float getHour6() {
		return hour6;
	}

	public float getHour7() {
		return hour7;
	}

	public float getHour8() {
		return hour8;
	}

	public float getHour9() {
		return hour9;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumberOtherParty() {
		return phoneNumberOtherParty;
	}

	public void setCallDirection(String callDirection) {
		this.callDirection = callDirection;
	}

	public void setContactID(String contactID) {
		this.contactID = contactID;
	}

	public void setHour1(float hour1) {
		this.hour1 = hour1;
	}

	public void setHour10(float hour10) {
		this.hour10 = hour10;
	}

	public void setHour11(float hour11) {
		this.hour11 = hour11;
	}

	public void setHour12(float hour12) {
		this.hour12 = hour12;
	}

	public void setHour13(float hour13) {
		this.hour13 = hour13;
	}

	public void setHour14(float hour14) {
		this.hour14 = hour14;
	}

	public void setHour15(float hour15) {
		this.hour15 = hour15;
	}

	public void setHour16(float hour16) {
		this.hour16 = hour16;
	}

	public void setHour17(float hour17) {
		this.hour17 = hour17;
	}

	public void setHour18(float hour18) {
		this.hour18 = hour18;
	}

	public void setHour19(float hour19) {
		this.hour19 = hour19;
	}

	public void setHour2(float hour2) {
		this.hour2 = hour2;
	}

	public void setHour20(float hour20) {
		this.hour20 = hour20;
	}

	public void setHour21(float hour21) {
		this.hour21 = hour21;
	}

	public void setHour22(float hour22) {
		this.hour22 = hour22;
	}

	public void setHour23(float hour23) {
		this.hour23 = hour23;
	}

	public void setHour24(float hour24) {
		this.hour24 = hour24;
	}

	public void setHour3(float hour3) {
		this.hour3 = hour3;
	}

	public void setHour4(float hour4) {
		this.hour4 = hour4;
	}

	public void setHour5(float hour5) {
		this.hour5 = hour5;
	}

	public void setHour6(float hour6) {
		this.hour6 = hour6;
	}

	public void setHour7(float hour7) {
		this.hour7 = hour7;
	}

	public void setHour8(float hour8) {
		this.hour8 = hour8;
	}

	public void setHour9(float hour9) {
		this.hour9 = hour9;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNumberOtherParty(String phoneNumberOtherParty) {
		this.phoneNumberOtherParty = phoneNumberOtherParty;
	}

}
