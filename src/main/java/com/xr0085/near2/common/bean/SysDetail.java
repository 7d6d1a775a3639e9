/*
 * One order line as a serializable bean, holding price, quantity, payment and receiver details.
 * When isGive marks the line as a gift, getAllprice reports 0 and getText adds a gift suffix, but
 * toString still shows the stored raw values.
 */
package com.xr0085.near2.common.bean;

import java.io.Serializable;

public class SysDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String payType; // 付款方式
	private String allprice;
	private String id;
	private String text;
	private String price;
	private String cid;
	private String num;
	private String receiver; // 收货人
	private String recePhone;// 联系电话
	private String receAddress; // 收货地址
	private String payMode;
	/**
	 * Starts false and is not set by the eleven-argument constructor, so a line becomes a gift
	 * only through setGive.
	 */
	private boolean isGive = false;

	public SysDetail() {

	}

	/**
	 * The parameter order differs from the field order, and all parameters are String, so swapped
	 * arguments still compile; callers must follow this order exactly.
	 */
	public SysDetail(String allprice, String id, String text, String price,
			String cid, String num, String payType, String receiver,
			String recePhone, String receAddress, String payMode) {
		super();
		this.allprice = allprice;
		this.id = id;
		this.text = text;
		this.price = price;
		this.cid = cid;
		this.num = num;
		this.payType = payType;
		this.receiver = receiver;
		this.recePhone = recePhone;
		this.receAddress = receAddress;
		this.payMode = payMode;

	}

	public String getPayMode() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getRecePhone() {
		return recePhone;
	}

	public void setRecePhone(String recePhone) {
		this.recePhone = recePhone;
	}

	public String getReceAddress() {
		return receAddress;
	}

	public void setReceAddress(String receAddress) {
		this.receAddress = receAddress;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public boolean isGive() {
		return isGive;
	}

	public void setGive(boolean isGive) {
		this.isGive = isGive;
	}

	public String getAllprice() {
		// Right-justifies the value to a width of 9 with leading spaces and never truncates. For
		// example, "12.5" becomes five spaces followed by "12.5", a gift line gives eight spaces
		// followed by "0", and a null allprice gives "     null".
		return String.format("%1$9s", isGive ? 0 : allprice);
	}

	public void setAllprice(String allprice) {
		this.allprice = allprice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		// Appends the gift suffix only while isGive is true; a null text on a gift line yields
		// "null" followed by the suffix.
		return isGive ? (text + "(赠送)") : text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so it omits isGive and skips the gift formatting that the getters
		// apply.
		return "SysDetail [allprice=" + allprice + ", id=" + id + ", text="
				+ text + ", price=" + price + ", cid=" + cid + ", num=" + num
				+ ", payType=" + payType + ", receiver=" + receiver
				+ ", recePhone=" + recePhone + ", receAddress=" + receAddress
				+ ", payMode=" + payMode + "]";
	}

}
