/*
 * Mutable order record holding a bike number, lock and payment timestamps, riding time and
 * distance, several cost parts, coupon data, a status and a mac string. Each field sits behind a
 * plain getter and setter with no validation. Nothing in the class links the fields together, so
 * callers set each one on its own.
 */
package com.evverix.Bicycle_Client.entity;

public class OrderDetail {
	/**
	 * riding_timestamp and riding_dis are ints here, unlike the Strings in MyRouteData and
	 * TripDetail; every int reads 0 until set.
	 */
	int id,user_id,riding_timestamp,riding_dis,over_region,payment,coupon_id,status;
	/**
	 * Nothing here keeps sum_cost equal to riding_cost plus over_region_cost minus coupon_cost, or
	 * any other mix; each float is set on its own and reads 0.0 by default.
	 */
	float  riding_cost,over_region_cost,coupon_cost,sum_cost;
	/**
	 * These Strings read null until set, so getMac and the timestamp getters return null before
	 * that.
	 */
	String bike_no,openlock_timestamp,closelock_timestamp,payed_timestamp,mac;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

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

	public String getBike_no() {
		return bike_no;
	}

	public void setBike_no(String bike_no) {
		this.bike_no = bike_no;
	}

	public String getOpenlock_timestamp() {
		return openlock_timestamp;
	}

	public void setOpenlock_timestamp(String openlock_timestamp) {
		this.openlock_timestamp = openlock_timestamp;
	}

	public String getCloselock_timestamp() {
		return closelock_timestamp;
	}

	public void setCloselock_timestamp(String closelock_timestamp) {
		this.closelock_timestamp = closelock_timestamp;
	}

	public int getRiding_timestamp() {
		return riding_timestamp;
	}

	public void setRiding_timestamp(int riding_timestamp) {
		this.riding_timestamp = riding_timestamp;
	}

	public int getRiding_dis() {
		return riding_dis;
	}

	public void setRiding_dis(int riding_dis) {
		this.riding_dis = riding_dis;
	}

	public float getRiding_cost() {
		return riding_cost;
	}

	public void setRiding_cost(float riding_cost) {
		this.riding_cost = riding_cost;
	}

	/**
	 * over_region is an int flag or count stored as given, with its partner cost kept separately
	 * in over_region_cost.
	 */
	public int getOver_region() {
		return over_region;
	}

	public void setOver_region(int over_region) {
		this.over_region = over_region;
	}

	public float getOver_region_cost() {
		return over_region_cost;
	}

	public void setOver_region_cost(float over_region_cost) {
		this.over_region_cost = over_region_cost;
	}

	public int getPayment() {
		return payment;
	}

	public void setPayment(int payment) {
		this.payment = payment;
	}

	public int getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}

	public float getCoupon_cost() {
		return coupon_cost;
	}

	public void setCoupon_cost(float coupon_cost) {
		this.coupon_cost = coupon_cost;
	}

	public float getSum_cost() {
		return sum_cost;
	}

	public void setSum_cost(float sum_cost) {
		this.sum_cost = sum_cost;
	}

	/**
	 * status is a raw int; this class defines no meaning for its values and performs no transition
	 * checks.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPayed_timestamp() {
		return payed_timestamp;
	}

	public void setPayed_timestamp(String payed_timestamp) {
		this.payed_timestamp = payed_timestamp;
	}

}
