/*
 * Mutable profile record with ids, nickname, head image, identity data, riding totals, amounts,
 * credit and three approval flags, each paired with a timestamp. Unlike Customer, user_id,
 * cash_pledge, remaining and credit are Strings here, while the riding totals stay float. All
 * fields are private, so the accessors are the only way in, and none of them checks or converts
 * its value.
 */
package com.evverix.Bicycle_Client.entity;

public class PersonResult {
	/**
	 * id is an int and reads 0 until set, while user_id below is a String that reads null.
	 */
	private int id;
	private String user_id;
	private String nick_name;
	/**
	 * head_img and nick_name exist here but not in Customer, so a copy into Customer drops them.
	 */
	private String head_img;
	private String identity_card;
	private String name;
	/**
	 * riding_time and riding_distance are floats, matching Customer, so they copy across directly.
	 */
	private float riding_time;
	private float riding_distance;
	/**
	 * cash_pledge, remaining and credit are Strings: null until set, and parsing is left to the
	 * caller.
	 */
	private String cash_pledge;
	private String remaining;
	private String credit;
	/**
	 * Each approval flag is an int that reads 0 until set, and the String timestamp beside it
	 * reads null.
	 */
	private int phone_approved;
	private String phone_timestamp;
	private int remaining_approved;
	private String remaining_timestamp;
	private int identity_approved;
	private String identity_timestamp;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id=id;
	}

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id=user_id;
	}

	public String getNick_name()
	{
		return nick_name;
	}

	public void setNick_name(String nick_name)
	{
		this.nick_name=nick_name;
	}

	public String getHead_img()
	{
		return head_img;
	}

	public void setHead_img(String head_img)
	{
		this.head_img=head_img;
	}

	public String getIdentity_card()
	{
		return identity_card;
	}

	public void setIdentity_card(String identity_card)
	{
		this.identity_card=identity_card;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name=name;
	}

	public float getRiding_time()
	{
		return riding_time;
	}

	public void setRiding_time(float riding_time)
	{
		this.riding_time=riding_time;
	}

	public float getRiding_distance()
	{
		return riding_distance;
	}

	public void setRiding_distance(float riding_distance)
	{
		this.riding_distance=riding_distance;
	}

	public String getCash_pledge()
	{
		return cash_pledge;
	}

	/**
	 * Stores the String exactly as given; an empty or non-numeric value is accepted.
	 */
	public void setCash_pledge(String cash_pledge)
	{
		this.cash_pledge=cash_pledge;
	}

	public String getRemaining()
	{
		return remaining;
	}

	public void setRemaining(String remaining)
	{
		this.remaining=remaining;
	}

	public String getCredit()
	{
		return credit;
	}

	/**
	 * credit is a String here but an int in Customer, so moving it across means Integer.parseInt
	 * or String.valueOf.
	 */
	public void setCredit(String credit)
	{
		this.credit=credit;
	}

	public int getPhone_approved()
	{
		return phone_approved;
	}

	public void setPhone_approved(int phone_approved)
	{
		this.phone_approved=phone_approved;
	}

	public String getPhone_timestamp()
	{
		return phone_timestamp;
	}

	public void setPhone_timestamp(String phone_timestamp)
	{
		this.phone_timestamp=phone_timestamp;
	}

	public int getRemaining_approved()
	{
		return remaining_approved;
	}

	public void setRemaining_approved(int remaining_approved)
	{
		this.remaining_approved=remaining_approved;
	}

	public String getRemaining_timestamp()
	{
		return remaining_timestamp;
	}

	public void setRemaining_timestamp(String remaining_timestamp)
	{
		this.remaining_timestamp=remaining_timestamp;
	}

	public int getIdentity_approved()
	{
		return identity_approved;
	}

	public void setIdentity_approved(int identity_approved)
	{
		this.identity_approved=identity_approved;
	}

	public String getIdentity_timestamp()
	{
		return identity_timestamp;
	}

	public void setIdentity_timestamp(String identity_timestamp)
	{
		this.identity_timestamp=identity_timestamp;
	}

}
