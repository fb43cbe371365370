/*
 * Price, original price, purchase ability, balance and description for a dictionary group.
 */
package com.nd.android.physics.entity;

public class DictGroupExt extends NDBaseClass {
	public float dPrice;
	public float dOriginalPrice;
	public boolean bCanBuy;
	public float dBalance;
	public String desc;
	
	public DictGroupExt() {
	}
}
