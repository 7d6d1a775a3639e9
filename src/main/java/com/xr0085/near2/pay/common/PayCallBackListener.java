package com.xr0085.near2.pay.common;

/** 用户的支付回调类 **/
public interface PayCallBackListener {
	
	/** 支付结果 
	 * @param code {@linkplain PayCache#PAYSUCCESSCODE} 支付成功
	 * 				{@linkplain PayCache#PAYFAIILED} 支付失败
	 * 				{@linkplain PayCache#ODERFAILE} 服务端订单操作失败
	 * @param payId 订单的id
	 * @param data 支付时间 不可空记得保存*/
	public void onPay(int code,String payId,String data);
}
