/*
 * Screen opened with the payment result URI. It pulls a JSON payload out of the URI and checks the
 * success codes. On success it asks the server to mark the order paid and reports the outcome to
 * GetOrderActivity's static listener. Every failure reports ODERFAILE to the same listener, so a
 * GetOrderActivity must have been constructed first.
 */
package com.xr0085.near2.pay.byqq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;
import com.xr0085.near2.pay.R;
import com.xr0085.near2.pay.common.PayCache;
import com.xr0085.near2.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TODO 支付结果
 */
public class PaySuccessActivity extends Activity {

	Button mCloseBtn;
	TextView mResultTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		mResultTxt = (TextView) findViewById(R.id.result_txt);
		mCloseBtn = (Button) findViewById(R.id.close_btn);
		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		// A null data string makes URLDecoder.decode throw NullPointerException, which is caught
		// below as a failure.
		if (intent != null) {
			handlePayResult(intent.getDataString());
		}
	}

	private void handlePayResult(String string) {
		try {
			String resultUrl = URLDecoder.decode(string, "UTF-8");
			// Keeps the text between the first and last '&' and drops its first nine characters,
			// so that segment must be a nine-character prefix followed by the JSON object. For
			// example, a=1&KKKKKKKK={...}&z=2 yields {...}.
			String result = resultUrl.substring(resultUrl.indexOf("&") + 1, resultUrl.lastIndexOf("&")).substring(9);

			JSONObject json = new JSONObject(result);
			JSONObject sub_json = json.optJSONObject("data");// 获取data节点内容
			JSONObject data_json = sub_json.optJSONObject("data");
			String ret = json.optString("ret");
			String resultCode = sub_json.optString("resultCode");
			String retmsg = sub_json.optString("retmsg");

			// Success needs ret, data.resultCode and data.retmsg all to match; anything else
			// counts as a failure.
			if ("0".equals(ret) && "0".equals(resultCode) && "success".equals(retmsg)) {
				String sp_data = data_json.optString("sp_data");
				String sp_data_decoded = URLDecoder.decode(sp_data, "utf-8");

				// sp_data is parsed as query parameters, and its sp_billno value becomes the order
				// number.
				String billno = HttpUtils.toQueryParams(sp_data_decoded).get("sp_billno").toString();

				String transaction_id = data_json.optString("transaction_id");
				String time_end = data_json.optString("pay_time");
				requestCompleteOrder(billno, transaction_id, time_end);
				// Finishes at once; requestCompleteOrder reports to the listener later, from its
				// HTTP callback.
				finish();
			} else {
				GetOrderActivity.pcbL.onPay(PayCache.ODERFAILE,null,null);
				finish();
			}
		} catch (UnsupportedEncodingException e) {
			// These catch paths do not call finish, so the activity stays open until the close
			// button is pressed.
			GetOrderActivity.pcbL.onPay(PayCache.ODERFAILE,null,null);
			e.printStackTrace();
		} catch (JSONException e) {
			GetOrderActivity.pcbL.onPay(PayCache.ODERFAILE,null,null);
			e.printStackTrace();
		} catch (RuntimeException e) {// 结果缺少分隔符、data节点或订单号
			GetOrderActivity.pcbL.onPay(PayCache.ODERFAILE,null,null);
			e.printStackTrace();
		}
	}

	// 通知服务器订单已支付
	private void requestCompleteOrder(String payNo, final String out_trade_no, final String paydate) {
		// The bill number is sent as tradeno and the transaction id as payno. The listener gets
		// the transaction id and pay time on every outcome.
		RequestParams rp = new RequestParams();
		rp.put("tradeno", payNo);
		rp.put("payno", out_trade_no);
		rp.put("userid", UserInfo.getInstance().getId());
		AsyncHttpClient ahc = new AsyncHttpClient();
		ahc.get(getApplicationContext(), Cache.instance().DoOrderPaid, rp, new NearHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				GetOrderActivity.pcbL.onPay(PayCache.ODERFAILE,out_trade_no,paydate);
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Only a _status of "success" counts; any other reply, like a network failure,
				// reports ODERFAILE.
				if("success".equals(response.optString("_status"))){
					GetOrderActivity.pcbL.onPay(PayCache.PAYSUCCESSCODE,out_trade_no,paydate);
				}else {
					// 失败，订单号OUT_TRADE_NO:未完成
					GetOrderActivity.pcbL.onPay(PayCache.ODERFAILE,out_trade_no,paydate);
				}
			}
		});
	}
}
