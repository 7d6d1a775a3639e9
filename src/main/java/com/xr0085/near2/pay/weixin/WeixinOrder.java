/*
 * Starts a WeChat payment. It builds a PayReq from the configured account and the trade number,
 * signs it, and stores the trade number and the callback where the result handler can find them.
 * It then closes the loading dialog and hands the request to the WeChat app. Only an immediate
 * refusal by sendReq is reported here; the real outcome arrives later through the stored listener.
 */
package com.xr0085.near2.pay.weixin;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xr0085.near2.common.cache.NearApplication;
import com.xr0085.near2.common.sys.SysInfo;
import com.xr0085.near2.common.sys.SysInfoRegistor;
import com.xr0085.near2.pay.byqq.SignUtil;
import com.xr0085.near2.pay.common.OnPayChangeListener;
import com.xr0085.near2.pay.common.PayCache;
import com.xr0085.near2.pay.common.PayCallBackListener;
import com.xr0085.near2.utils.CustomProgressDialog;
import com.xr0085.near2.weixincache.WeixinCache;

import java.util.UUID;

/**
 * TODO 微信支付: 服务端返回的交易号作预支付号, 按参数名排序后加商户密钥取MD5签名(SignUtil),
 * 结果由WXPayEntryActivity收到, 它从WeixinCache和NearApplication取交易号和回调; 微信收不下请求时回调支付失败
 */
public class WeixinOrder implements OnPayChangeListener {
	private Context context;
	private PayCallBackListener payCallBackListener;

	public WeixinOrder(Context c, PayCallBackListener pcbListener) {
		context = c;
		payCallBackListener = pcbListener;
	}

	@Override
	public void pay(String tradeno, String orderid, String amount, String name, String desc) {
		SysInfo.WxPay wxpay = SysInfoRegistor.sysinfo(context).getWxpay();
		PayReq req = new PayReq();
		req.appId = wxpay.getAppid();
		req.partnerId = wxpay.getPartnerid();
		req.prepayId = tradeno;
		req.packageValue = "Sign=WXPay";
		// A 32-character hex nonce: a random UUID without its dashes.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The signed string must list exactly the fields the request carries, with the same
		// values; SignUtil sorts them, so the order written here does not matter.
		req.sign = SignUtil.getSign(wxpay.getPartnerkey(), "appid=" + req.appId + "&noncestr=" + req.nonceStr
				+ "&package=" + req.packageValue + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId
				+ "&timestamp=" + req.timeStamp);

		WeixinCache.map.put("payno", tradeno);
		WeixinCache.map.put("out_trade_no", tradeno);
		((NearApplication) context.getApplicationContext()).getData().put("weixinCodeDo", payCallBackListener);
		CustomProgressDialog.hideDialog(context);
		IWXAPI api = WXAPIFactory.createWXAPI(context, wxpay.getAppid());
		if (!api.sendReq(req)) {
			payCallBackListener.onPay(PayCache.PAYFAIILED, null, null);
		}
	}
}
