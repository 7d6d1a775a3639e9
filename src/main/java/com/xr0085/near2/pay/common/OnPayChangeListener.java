package com.xr0085.near2.pay.common;

/** 支付方式接口，用于实现支付方式实现的抽象 **/
public interface OnPayChangeListener {

	/** 支付
	 * @param tradeno 支付方返回的交易号
	 * @param orderid 订单的id
	 * @param amount 订单的价格
	 * @param name 商品的名称
	 * @param desc 商品详细描述*/
	public void pay(String tradeno,String orderid,String amount,String name,String desc);
}
