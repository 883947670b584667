/*
 * Holds one int, rs, which reads 0 until setRs is called.
 */
package com.evverix.Bicycle_Client.entity;

public class Rs {
	int rs;

	public int getRs() {
		return rs;
	}

	public void setRs(int rs) {
		this.rs = rs;
	}
	

}
