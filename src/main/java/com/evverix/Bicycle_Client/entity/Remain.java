/*
 * Holds one double, remain, which reads 0.0 until setRemain is called.
 */
package com.evverix.Bicycle_Client.entity;

public class Remain {
	double remain;

	public double getRemain() {
		return remain;
	}

	public void setRemain(double remain) {
		this.remain = remain;
	}
	

}
