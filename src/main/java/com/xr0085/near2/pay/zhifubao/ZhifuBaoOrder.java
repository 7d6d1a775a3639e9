/*
 * Runs an Alipay payment for an order the server has already registered. pay builds a quoted
 * key=value order string, signs it with RSA using the app's stored private key, and calls the
 * AliPay SDK on a worker thread. The SDK's result string comes back through mHandler, which checks
 * it and, on success, reports the payment to DoOrderPaid through requestCompleteOrder. Every
 * outcome ends in one call to the PayCallBackListener given to the constructor, except an empty
 * SDK result, which sends no message.
 */
package com.xr0085.near2.pay.zhifubao;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.android.app.sdk.AliPay;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.cache.NearHttpResponseHandler;
import com.xr0085.near2.common.handler.NearHandler;
import com.xr0085.near2.common.sys.SysInfoRegistor;
import com.xr0085.near2.pay.common.OnPayChangeListener;
import com.xr0085.near2.pay.common.PayCache;
import com.xr0085.near2.pay.common.PayCallBackListener;
import com.xr0085.near2.utils.CustomProgressDialog;
import com.xr0085.near2.utils.StringUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ZhifuBaoOrder implements OnPayChangeListener {

	private Context context;
	private PayCallBackListener payCallBackListener;
	/**
	 * Server trade number from the last pay call; mHandler reads it when it reports the finished
	 * payment as payno.
	 */
	private String tradeno;
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;

	/**
	 * Treats a result as paid only when three checks agree: the parsed status equals "操作成功", the
	 * raw text contains success="true", and Result.checkSign accepts it. The sign value is only
	 * logged. Any other status, or a what other than RQF_PAY or RQF_LOGIN, reports PAYFAIILED.
	 */
	private Handler mHandler = new NearHandler() {
		public void handleMessage(Message msg) {
			String ResultString = (String) msg.obj;
			final String stat = Result.getResult(ResultString);
			boolean be = ResultString.contains("success=\"true\"");
			boolean signBo = Result.checkSign(ResultString);
			String sign = "1";
			if(ResultString.contains("sign=")){
				sign = Result.getSign(ResultString);
			}
			Log.e("getResult____" + be, ResultString);
			Log.e("sign", sign);
			Log.e("signBo", signBo + "");
			switch (msg.what) {

			case RQF_PAY:
			case RQF_LOGIN: {
				if (stat != null) {
					if (stat.equals("操作成功")&&be&&signBo) {
						String out_trade_no = Result
								.getOutTradeNo(ResultString);
						// The completion time is formatted to the minute with the pattern
						// yyyy-MM-dd HH:mm and becomes the data argument on success.
						requestCompleteOrder(tradeno, out_trade_no,new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
					} else
						payCallBackListener.onPay(PayCache.PAYFAIILED,null,null);
				} else
					payCallBackListener.onPay(PayCache.PAYFAIILED, null,null);

			}
				break;
			default:
				payCallBackListener.onPay(PayCache.PAYFAIILED, null,null);
				break;
			}
		}
	};

	public ZhifuBaoOrder(Context c, PayCallBackListener pcbListener) {
		context = c;
		payCallBackListener = pcbListener;
	}

	@Override
	public void pay(String tradeno,final String orderid,final String amount,final String name,final String desc) {
		zhifubao(tradeno, orderid, amount, name, desc);
		this.tradeno = tradeno;
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	private void zhifubao(String tradeno, final String orderid,final String amount,final String name,final String desc) {
		try {
			Log.i("ExternalPartner", "onItemClick");
			// Double.valueOf throws on a non-numeric amount, and the catch below turns that into
			// PAYFAIILED; an amount of "12" is written as total_fee "12.0".
			String info = getNewOrderInfo(tradeno, desc, Double.valueOf(amount));
			String sign = Rsa.sign(info, SysInfoRegistor.sysinfo(context).getAlipay().getPrivatekey());
			sign = URLEncoder.encode(sign);
			// The signature covers the order string as it was before the sign and sign_type fields
			// are appended, so those two fields must stay last.
			info += "&sign=" + "\"" + sign + "\"" + "&" + getSignType();
			Log.i("ExternalPartner", "start pay");
			final String orderInfo = info;
			new Thread() {
				public void run() {
					// AliPay is built with an Activity, so context must be one. The blocking pay
					// call runs off the calling thread, and its result is forwarded to mHandler as
					// RQF_PAY.
					AliPay alipay = new AliPay((Activity) context, mHandler);
					CustomProgressDialog.hideDialog(context);
					String result = alipay.pay(orderInfo);
					if (!StringUtils.isEmpty(result)) {
						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}
			}.start();

		} catch (Exception ex) {
			payCallBackListener.onPay(PayCache.PAYFAIILED,null,null);
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the Alipay out_trade_no as tradeno and the server's trade number as payno. A failed
	 * request or a non-success _status reports ODERFAILE; success reports PAYSUCCESSCODE with
	 * out_trade_no and the time.
	 */
	private void requestCompleteOrder(String payNo,final String out_trade_no,final String trade_date) {
		RequestParams rp = new RequestParams();
		rp.put("tradeno", out_trade_no);
		rp.put("payno", payNo);
		rp.put("userid", UserInfo.getInstance()
				.getId());

		AsyncHttpClient ahc = new AsyncHttpClient();
		ahc.get(context, Cache.instance().DoOrderPaid, rp,
				new NearHttpResponseHandler() {
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						payCallBackListener.onPay(PayCache.ODERFAILE, null,null);
					}

					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						if ("success".equals(arg0.optString("_status"))) {
							payCallBackListener.onPay(PayCache.PAYSUCCESSCODE,out_trade_no,trade_date);
						} else {
							payCallBackListener.onPay(PayCache.ODERFAILE, null,null);
						}
					}
				});
	}

	/**
	 * Each value is wrapped in double quotes and joined with &. Subject and body both carry des,
	 * and the notify and return URLs are URL-encoded because they sit inside the string.
	 */
	private String getNewOrderInfo(String no, String des, double amount) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(SysInfoRegistor.sysinfo(context).getAlipay().getPartnerid());
		sb.append("\"&out_trade_no=\"");
		sb.append(no);
		sb.append("\"&subject=\"");
		sb.append(des);
		sb.append("\"&body=\"");
		sb.append(des);
		sb.append("\"&total_fee=\"");
		sb.append(amount + "");
		sb.append("\"&notify_url=\"");
		sb.append(URLEncoder.encode(Cache.instance().AlipayNotifyUrl));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(SysInfoRegistor.sysinfo(context).getAlipay().getSeller());
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return new String(sb);
	}
}
