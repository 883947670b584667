/*
 * Holds one double, remain; it has the same shape as Remain but is a distinct type.
 */
package com.evverix.Bicycle_Client.entity;

public class DepositAmountResult {
	double remain;

	public double getRemain() {
		return remain;
	}

	public void setRemain(double remain) {
		this.remain = remain;
	}
	
	

}
