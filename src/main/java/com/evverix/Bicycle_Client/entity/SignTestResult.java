/*
 * Holds an int rs and two Strings, your_sign and my_sign; nothing here compares the two strings or
 * sets rs from them.
 */
package com.evverix.Bicycle_Client.entity;

public class SignTestResult {
	int rs;
	String your_sign;
	String my_sign;
	public int getRs() {
		return rs;
	}
	public void setRs(int rs) {
		this.rs = rs;
	}
	public String getYour_sign() {
		return your_sign;
	}
	public void setYour_sign(String your_sign) {
		this.your_sign = your_sign;
	}
	public String getMy_sign() {
		return my_sign;
	}
	public void setMy_sign(String my_sign) {
		this.my_sign = my_sign;
	}
	
	

}
