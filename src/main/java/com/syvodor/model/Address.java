/*
 * A plain mutable address record with a field-by-field copy and one formatted line for display.
 */
package com.syvodor.model;

/**
 * A user's address. Type 1 is shipping, 2 billing and 0 a new address.
 */
public class Address {

	private String id;
	/**
	 * Stored without a range check. A default-constructed address has type 0, the new-address
	 * value.
	 */
	private int type;
	private String address1;
	private String address2;
	private String city;
	private String state;
	/**
	 * Kept as a String, so leading zeros survive.
	 */
	private String pinNo;
	private String country;
	/**
	 * Set separately from country; nothing here checks that the two agree.
	 */
	private String countryId;
	private String alternatePhNo;

	/**
	 * Returns a new Address with the same field values.
	 */
	public static Address getCopy(Address address) {
		// A shallow copy is enough: the fields are Strings and an int, so a later setter on either
		// object does not change the other.
		Address copy = new Address();
		copy.id = address.id;
		copy.type = address.type;
		copy.address1 = address.address1;
		copy.address2 = address.address2;
		copy.city = address.city;
		copy.state = address.state;
		copy.pinNo = address.pinNo;
		copy.country = address.country;
		copy.countryId = address.countryId;
		copy.alternatePhNo = address.alternatePhNo;
		return copy;
	}

	/**
	 * The state with the pin number, e.g. "Delhi - 110001".
	 */
	public String getAppendedStateString() {
		// A null state or pin is joined as the text null; for example, state null and pin 110001
		// give "null - 110001".
		return state + " - " + pinNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPinNo() {
		return pinNo;
	}

	public void setPinNo(String pinNo) {
		this.pinNo = pinNo;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getAlternatePhNo() {
		return alternatePhNo;
	}

	public void setAlternatePhNo(String alternatePhNo) {
		this.alternatePhNo = alternatePhNo;
	}
}
