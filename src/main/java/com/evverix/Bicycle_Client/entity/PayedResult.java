/*
 * Holds three int flags, tran_type, payed and authed; each reads 0 until set, and the class gives
 * their values no meaning.
 */
package com.evverix.Bicycle_Client.entity;

public class PayedResult {

	int tran_type;
	int payed;
	int authed;

	public int getAuthed() {
		return authed;
	}

	public void setAuthed(int authed) {
		this.authed = authed;
	}

	public int getTran_type() {
		return tran_type;
	}

	public void setTran_type(int tran_type) {
		this.tran_type = tran_type;
	}

	public int getPayed() {
		return payed;
	}

	public void setPayed(int payed) {
		this.payed = payed;
	}

}
