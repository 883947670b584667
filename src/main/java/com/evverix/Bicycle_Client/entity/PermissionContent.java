/*
 * Bundles a permission string with two Runnables, one for a grant and one for a denial. The
 * constructor sets all three, and the setters can replace each one later. Nothing here runs the
 * Runnables; callers fetch them through the getters.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 检查权限<br>
 * 表示一个权限的所有条目<br>
 */
public class PermissionContent 
{
	private String permission;
	private Runnable allowableRunnable;//允许权限时执行
	private Runnable disallowableRunnable;//拒绝权限时执行

	/**
	 * Arguments are stored as given, null included, so whoever runs a Runnable must guard against
	 * null.
	 */
	public PermissionContent(String permission,Runnable allowableRunnable,Runnable disallowableRunnable)
	{
		this.permission=permission;
		this.allowableRunnable=allowableRunnable;
		this.disallowableRunnable=disallowableRunnable;
	}

	public String getPermission()
	{
		return permission;
	}

	public void setPermission(String permission)
	{
		this.permission=permission;
	}

	public Runnable getAllowableRunnable()
	{
		return allowableRunnable;
	}

	public void setAllowableRunnable(Runnable allowableRunnable)
	{
		this.allowableRunnable=allowableRunnable;
	}

	public Runnable getDisallowableRunnable()
	{
		return disallowableRunnable;
	}

	public void setDisallowableRunnable(Runnable disallowableRunnable)
	{
		this.disallowableRunnable=disallowableRunnable;
	}
}
