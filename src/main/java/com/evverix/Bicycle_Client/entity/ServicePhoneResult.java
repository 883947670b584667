/*
 * Holds one String, customerServicePhone, which reads null until its setter runs.
 */
package com.evverix.Bicycle_Client.entity;

public class ServicePhoneResult {
	String customerServicePhone;

	public String getCustomerServicePhone() {
		return customerServicePhone;
	}

	public void setCustomerServicePhone(String customerServicePhone) {
		this.customerServicePhone = customerServicePhone;
	}

	
}
