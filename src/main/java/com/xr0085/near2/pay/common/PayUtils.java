/*
 * Starts a payment. The constructor picks a payment implementation from the method key, and pay
 * first asks the server to register the order, then hands the returned trade number to that
 * implementation. The implementation gets the same PayCallBackListener, so a failed server request
 * here (ODERFAILE) and a rejected order (PAYFAIILED) are reported by this class, while the later
 * outcomes come from the implementation.
 */
package com.xr0085.near2.pay.common;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;
import com.xr0085.near2.pay.byqq.GetOrderActivity;
import com.xr0085.near2.pay.weixin.WeixinOrder;
import com.xr0085.near2.pay.zhifubao.ZhifuBaoOrder;

import java.io.Serializable;

import org.json.JSONObject;

public class PayUtils implements Serializable {

	private static final long serialVersionUID = 1L;
	private OnPayChangeListener payChangeListener;
	private PayCallBackListener pcbListener;
	private Context context;
	private String mState;

	/**
	 * Matches state against the PayCache keys; mState is set only when one of them matches, and it
	 * is later sent as the paymode parameter.
	 */
	public PayUtils(String state, Context context,
			PayCallBackListener payCallBackListener) {
		pcbListener = payCallBackListener;
		this.context = context;
		if (state != null) {
			if (state.equals(PayCache.WEIXIN)) {
				payChangeListener = new WeixinOrder(context, payCallBackListener);
				mState = PayCache.WEIXIN;
			} else if (state.equals(PayCache.ZHIFUBAO)) {
				payChangeListener = new ZhifuBaoOrder(context, payCallBackListener);
				mState = PayCache.ZHIFUBAO;
			} else if (state.equals(PayCache.BYQQ)) {
				payChangeListener = new GetOrderActivity(context, payCallBackListener);
				mState = PayCache.BYQQ;
			}
		}
	}

	/**
	 * The order id, mode and current user id go to DoPayOrder. Only a _status of "success" leads
	 * to the implementation's pay, using the tradeno from the response, so a response without
	 * tradeno passes an empty string.
	 */
	public void pay(final String orderid,final String amount,final String name,final String desc) {
		RequestParams rp = new RequestParams();
		rp.put("oid", orderid);
		rp.put("paymode", mState + "");
		rp.put("userid", UserInfo.getInstance().getId());
		Log.e("tag", mState);
		if ("jybao".equals(mState)) {
			payChangeListener.pay("",orderid,amount,name,desc);
		} else {
			AsyncHttpClient ahc = new AsyncHttpClient();
			ahc.get(context, Cache.instance().DoPayOrder, rp,
					new NearHttpResponseHandler() {
						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							pcbListener.onPay(PayCache.ODERFAILE, null,null);
						}

						@Override
						public void onSuccess(JSONObject arg0) {
							super.onSuccess(arg0);
							if ("success".equals(arg0.optString("_status"))) {
								String tradeNo = arg0.optString("tradeno");
								payChangeListener.pay(tradeNo,orderid,amount,name,desc);
							} else {
								pcbListener.onPay(PayCache.PAYFAIILED, null,null);
							}
						}
					});
		}
	}
}
