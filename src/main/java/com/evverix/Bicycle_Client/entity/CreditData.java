/*
 * Mutable record of six fields, each with a getter and a setter that stores the value without any
 * check.
 */
package com.evverix.Bicycle_Client.entity;

public class CreditData {
	private String id;
	private String user_id;
	/**
	 * credit_config_id is the only int field, so it reads 0, not null, when it was never set.
	 */
	private int credit_config_id;
	/**
	 * credit is a String here, but an int in Customer; a caller must parse it before doing
	 * arithmetic.
	 */
	private String credit;
	/**
	 * The timestamp is kept as whatever String the caller set, with no parsing or format check.
	 */
	private String credit_timestamp;
	private String title;
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public int getCredit_config_id() {
		return credit_config_id;
	}
	public void setCredit_config_id(int credit_config_id) {
		this.credit_config_id = credit_config_id;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit_timestamp(String credit_timestamp) {
		this.credit_timestamp = credit_timestamp;
	}
	public String getCredit_timestamp() {
		return credit_timestamp;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
}
