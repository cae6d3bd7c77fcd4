/*
 * A mutable contact record from a kid's phone: names, company, address, email, several
 * phone-number fields, a contact id, timestamps and a control pattern. Its only behaviour is
 * equals, which treats two contacts as the same when their phoneNo values match ignoring case.
 * List lookups such as contains, indexOf and remove therefore match contacts by number alone.
 */
package com.teldelin.parentapp.vo;

/**
 * Java object data for KidsContacts
 * 
 * 
 */
public class KidsContact {
	private Integer add;
	private String address;
	private String company;
	private String contactId;
	private Integer controlPattern;
	private Long createAt;
	private String email;
	private String firstName;
	private Long ID;
	private Long lastModified;
	private String lastName;
	private String name;
	private String others;
	private String phoneHome;
	private Long phoneId;
	private String phoneMobile;
	/**
	 * phoneNo is the only field equals reads; the other number fields (mobile, home, work, others)
	 * play no part in equality.
	 */
	private String phoneNo;
	private String phoneOthers;
	private String phoneWork;
	private String phoneWorkMobile;
	private Boolean typedNumber;

	/**
	 * Equality rests on phoneNo alone, compared ignoring case, so "ext12" and "EXT12" are equal
	 * even when names differ. A null argument returns false, and so does an argument whose phoneNo
	 * is null, even when this contact's number is also null. With a null phoneNo, x.equals(x) is
	 * therefore false.
	 */
	@Override
	public boolean equals(Object o) {
		// The cast comes before any type check, so passing an object of another class throws
		// ClassCastException instead of returning false; a null argument casts to null without
		// error.
		KidsContact temp = (KidsContact) o;
		if (temp != null && temp.getPhoneNo() != null) {
			// The call is made on the argument's number, so a null this.phoneNo is passed to
			// equalsIgnoreCase, which returns false rather than throwing.
			return temp.getPhoneNo().equalsIgnoreCase(this.phoneNo);

		}
		return false;
	}

	public Integer getAdd() {
		return add;
	}

	public String getAddress() {
		return address;
	}

	public String getCompany() {
		return company;
	}

	public String getContactId() {
		return contactId;
	}

	public Integer getControlPattern() {
		return controlPattern;
	}

	public Long getCreateAt() {
		return createAt;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public Long getID() {
		return ID;
	}

	public Long getLastModified() {
		return lastModified;
	}

	public String getLastName() {
		return lastName;
	}

	public String getName() {
		return name;
	}

	public String getOthers() {
		return others;
	}

	public String getPhoneHome() {
		return phoneHome;
	}

	public Long getPhoneId() {
		return phoneId;
	}

	public String getPhoneMobile() {
		return phoneMobile;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getPhoneOthers() {
		return phoneOthers;
	}

	public String getPhoneWork() {
		return phoneWork;
	}

	public String getPhoneWorkMobile() {
		return phoneWorkMobile;
	}

	public Boolean getTypedNumber() {
		return typedNumber;
	}

	public void setAdd(Integer add) {
		this.add = add;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setControlPattern(Integer controlPattern) {
		this.controlPattern = controlPattern;
	}

	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setID(Long iD) {
		ID = iD;
	}

	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public void setPhoneHome(String phoneHome) {
		this.phoneHome = phoneHome;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}

	public void setPhoneMobile(String phoneMobile) {
		this.phoneMobile = phoneMobile;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setPhoneOthers(String phoneOthers) {
		this.phoneOthers = phoneOthers;
	}

	public void setPhoneWork(String phoneWork) {
		this.phoneWork = phoneWork;
	}

	public void setPhoneWorkMobile(String phoneWorkMobile) {
		this.phoneWorkMobile = phoneWorkMobile;
	}

	public void setTypedNumber(Boolean typedNumber) {
		this.typedNumber = typedNumber;
	}
}
