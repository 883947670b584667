/*
 * Mutable record of ids, an identity card and name, two amounts, riding totals, and three approval
 * flags, each paired with a String timestamp. Every field has a plain getter and setter that store
 * values unchecked. The fields are package-private, so other classes in this package can read or
 * write them directly and skip the accessors.
 */
package com.evverix.Bicycle_Client.entity;

public class Customer {
	/**
	 * Unset int fields read 0, so an id of 0 looks the same as one that was never set.
	 */
	int id,user_id,credit;
	/**
	 * cash_pledge and remaining are float, which keeps about seven significant digits; a value
	 * such as 0.1 is stored as an approximation.
	 */
	float cash_pledge,remaining;
	/**
	 * All five Strings read null until set; the timestamps are stored as given, with no parsing
	 * here.
	 */
	String identity_card,name,phone_timestamp,remaining_timestamp,identity_timestamp;
	/**
	 * Riding totals are float, so a sum built by repeated adds can drift in the last digits.
	 */
	float riding_time,riding_distance;
	/**
	 * The approval flags are ints, not booleans; the class gives their values no meaning, and an
	 * unset flag reads 0.
	 */
	int phone_approved,remaining_approved,identity_approved;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getIdentity_card() {
		return identity_card;
	}
	public void setIdentity_card(String identity_card) {
		this.identity_card = identity_card;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getRiding_time() {
		return riding_time;
	}
	public void setRiding_time(float riding_time) {
		this.riding_time = riding_time;
	}
	public float getRiding_distance() {
		return riding_distance;
	}
	public void setRiding_distance(float riding_distance) {
		this.riding_distance = riding_distance;
	}
	public float getCash_pledge() {
		return cash_pledge;
	}
	public void setCash_pledge(float cash_pledge) {
		this.cash_pledge = cash_pledge;
	}
	public float getRemaining() {
		return remaining;
	}
	public void setRemaining(float remaining) {
		this.remaining = remaining;
	}
	/**
	 * credit is an int here but a String in CreditData and PersonResult, so moving values between
	 * them needs a conversion.
	 */
	public int getCredit() {
		return credit;
	}
	public void setCredit(int credit) {
		this.credit = credit;
	}
	public int getPhone_approved() {
		return phone_approved;
	}
	public void setPhone_approved(int phone_approved) {
		this.phone_approved = phone_approved;
	}
	public String getPhone_timestamp() {
		return phone_timestamp;
	}
	public void setPhone_timestamp(String phone_timestamp) {
		this.phone_timestamp = phone_timestamp;
	}
	public int getRemaining_approved() {
		return remaining_approved;
	}
	public void setRemaining_approved(int remaining_approved) {
		this.remaining_approved = remaining_approved;
	}
	public String getRemaining_timestamp() {
		return remaining_timestamp;
	}
	public void setRemaining_timestamp(String remaining_timestamp) {
		this.remaining_timestamp = remaining_timestamp;
	}
	public int getIdentity_approved() {
		return identity_approved;
	}
	public void setIdentity_approved(int identity_approved) {
		this.identity_approved = identity_approved;
	}
	public String getIdentity_timestamp() {
		return identity_timestamp;
	}
	public void setIdentity_timestamp(String identity_timestamp) {
		this.identity_timestamp = identity_timestamp;
	}

}
