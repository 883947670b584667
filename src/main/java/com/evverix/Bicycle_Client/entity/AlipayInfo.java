/*
 * Mutable holder for one String, info, which reads null until setInfo is called.
 */
package com.evverix.Bicycle_Client.entity;

public class AlipayInfo {
	String info;
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
	

}
