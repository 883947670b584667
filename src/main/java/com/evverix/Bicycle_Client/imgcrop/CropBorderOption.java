package com.evverix.Bicycle_Client.imgcrop;

/** 裁切边界选项 */
public enum CropBorderOption {
	/*1:1;
	 * 3:2
	 * 2:3
	 */
	ONE2ONE, THREE2TWO, TWO2THREE
	
}
