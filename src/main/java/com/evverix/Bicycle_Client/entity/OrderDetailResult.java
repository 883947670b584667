/*
 * Holds the order fields of OrderDetail without mac, plus coupon_num and remain. It is a separate
 * type, so values move between the two only by copying each field through the accessors. Setters
 * store values unchecked, and the package-private fields can also be written directly within this
 * package.
 */
package com.evverix.Bicycle_Client.entity;

public class OrderDetailResult {
	/**
	 * coupon_num joins the order ints; like the others it reads 0 until set.
	 */
	int id,user_id,riding_timestamp,riding_dis,over_region,payment,coupon_id,status,coupon_num;
	/**
	 * remain is a float here, while Remain and DepositAmountResult hold remain as a double; a
	 * double narrowed to float keeps only about seven significant digits.
	 */
	float  riding_cost,over_region_cost,coupon_cost,sum_cost,remain;
	/**
	 * There is no mac field here, so a mac value carried by OrderDetail is lost in a
	 * field-by-field copy.
	 */
	String bike_no,openlock_timestamp,closelock_timestamp,payed_timestamp;

	/**
	 * Returns 0.0 if setRemain was never called, which looks the same as a real zero balance.
	 */
	public float getRemain() {
		return remain;
	}

	public void setRemain(float remain) {
		this.remain = remain;
	}

	public int getCoupon_num() {
		return coupon_num;
	}

	public void setCoupon_num(int coupon_num) {
		this.coupon_num = coupon_num;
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

	/**
	 * sum_cost is stored independently; it is not recomputed from the cost parts or from
	 * coupon_cost.
	 */
	public float getSum_cost() {
		return sum_cost;
	}

	public void setSum_cost(float sum_cost) {
		this.sum_cost = sum_cost;
	}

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
