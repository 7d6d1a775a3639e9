/*
 * Holds one ordered dish. The gift flag, false from the constructor, changes two getters: the name
 * gains the suffix (赠送) and the total reads 0.
 */
package com.norrorex.escprinter.lib;

/**
 * OrderItem.java
 * 
 * <code>OrderItem</code>
 *
 * 订单商品项属性
 */
public class OrderItem {

	private String dishName;
	private int dishNo;
	private double dishPrice;
	private double dishTotalPrice;
	private boolean isGive;

	public OrderItem() {

		this.isGive = false;
	}

	public void setDishTotalPrice(double dishTotalPrice) {
		this.dishTotalPrice = dishTotalPrice;
	}
	
	public boolean isGive() {
		return isGive;
	}
	
	public void setGive(boolean isGive) {
		this.isGive = isGive;
	}
	
	public String getDishName() {
		if (this.isGive == true) {
			return dishName + "(赠送)";
		} 
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}

	public int getDishNo() {
		return dishNo;
	}

	public void setDishNo(int dishNo) {
		this.dishNo = dishNo;
	}

	public double getDishPrice() {
		return dishPrice;
	}

	public void setDishPrice(double dishPrice) {
		this.dishPrice = dishPrice;
	}

	/** 
	 * getDishTotalPrice()
	 *
	 * @return 赠送商品计算总额归零
	 */
	public String getDishTotalPrice() {
		if (isGive == true) {
			// Both branches right-align to width 9, e.g. 12.5 becomes "     12.5" and a gift
			// becomes "        0". The total is stored as set and is never derived from price or
			// count.
			return String.format("%1$9s", 0);
		} else {
			
		return	String.format("%1$9s", dishTotalPrice);
		}
	}
}
