/*
 * Receives WeChat Pay results. onCreate builds an IWXAPI with the app id from SysInfoRegistor and
 * passes it the launch intent; onNewIntent does the same for a reused instance. onResp fetches the
 * waiting PayCallBackListener from the application data and the pay and trade numbers from
 * WeixinCache. A non-success code reports failure and finishes at once, while success first
 * confirms the order with the server. The server's answer is forwarded to the listener, and the
 * activity finishes when the request ends.
 */
package com.velnelia.nearapp2.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearApplication;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;
import com.xr0085.near2.common.sys.SysInfoRegistor;
import com.xr0085.near2.pay.R;
import com.xr0085.near2.pay.common.PayCache;
import com.xr0085.near2.pay.common.PayCallBackListener;
import com.xr0085.near2.weixincache.WeixinCache;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private PayCallBackListener onPay;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay_result);
    	//获得微信支付参数
    	String appid = SysInfoRegistor.sysinfo(getApplicationContext()).getWxpay().getAppid();
        api = WXAPIFactory.createWXAPI(this, appid); 
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent makes later getIntent calls return this new one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {	
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onResp(BaseResp resp) {
		NearApplication nearApplication = (NearApplication)getApplication();
		// This can be null when no page is waiting for the result, so every use below checks it
		// first.
		onPay = (PayCallBackListener) nearApplication.getData().get("weixinCodeDo");
		
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		String payno = WeixinCache.map.get("payno") ;
		String out_trade_no = WeixinCache.map.get("out_trade_no");
		// The date records when this response was handled, to the minute, not a time from the
		// server.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String out_trade_date = format.format(new Date());
			
		// Zero is the WeChat SDK's success code; cancellation and errors are non-zero and take the
		// failure branch.
		if( resp.errCode == 0){
			//支付成功
			requestCompleteOrder(payno,out_trade_no,out_trade_date);
		}else{
			if(onPay!=null){
				onPay.onPay(PayCache.PAYFAIILED, null, null);
			}
			finish();
		}
	}

	private void requestCompleteOrder(String payno,final String out_trade_no,final String out_trade_date){
		RequestParams params = new RequestParams();
		params.put("tradeno", out_trade_no);
		params.put("payno", payno + "");
		params.put("userid", UserInfo.getInstance().getId());
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Sends a GET to the order-paid endpoint with the trade number, pay number and user id;
		// the activity finishes only when this request completes.
		client.get(this, Cache.instance().DoOrderPaid, params, new NearHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(onPay!=null){
					onPay.onPay(PayCache.ODERFAILE, null, null);
				}
				finish();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String status = response.optString("_status");
				// Returning early still lets onFinish close the activity.
				if(onPay==null){//没有等待结果的页面
					return;
				}
				// org.json's optString gives an empty string when _status is missing, so a missing
				// or unexpected status reports order failure.
				if("success".equals(status)){
					onPay.onPay(PayCache.PAYSUCCESSCODE,out_trade_no,out_trade_date);
				}else{
					onPay.onPay(PayCache.ODERFAILE, null, null);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				finish();
			}
		
		});
	}


}
