/*
 * Mutable holder for one String, device_id, which reads null until set.
 */
package com.evverix.Bicycle_Client.entity;

public class BikeInfoResult {
	String device_id;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

}
