/*
 * Starts a QQ wallet payment through Tenpay. pay builds a signed order query; a background task
 * sends it and pulls token_id out of the XML reply; the UI thread then hands that token to mobile
 * QQ. The merchant id and signing key come from the qqpay entry of SysInfo. The listener is kept
 * in a static field so PaySuccessActivity, which receives the payment result, can report back to
 * it. Each new instance replaces that listener.
 */
package com.xr0085.near2.pay.byqq;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tenpay.paybyqq.Tenpay;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.common.sys.SysInfo;
import com.xr0085.near2.common.sys.SysInfoRegistor;
import com.xr0085.near2.pay.R;
import com.xr0085.near2.pay.common.OnPayChangeListener;
import com.xr0085.near2.pay.common.PayCallBackListener;
import com.xr0085.near2.utils.CustomProgressDialog;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * TODO QQ支付
 */
public class GetOrderActivity implements OnPayChangeListener {
	private Context context;
	private SysInfo.QQPay qqpay;
	private String mTokenId;
	
	public static PayCallBackListener pcbL;

	public GetOrderActivity(Context c, PayCallBackListener pcbL) {
		context = c;
		GetOrderActivity.pcbL = pcbL;		
		// pay requires this to be non-null, which means sysconfig must contain a qqpay account.
		qqpay = SysInfoRegistor.sysinfo(context).getQqpay();
	}


	@Override
	public void pay(String trade_no, String id, String amount, String name, String desc) {
		String strUrl = "http://myun.tenpay.com/cgi-bin/wappayv2.0/wappay_init.cgi?";
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("ver=2.0");
		stringBuffer.append("&sale_plat=211");
		stringBuffer.append("&charset=1");
		stringBuffer.append("&bank_type=0");
		stringBuffer.append("&desc=" + "").append(Uri.encode(name));// desc 必须encode，参与签名的desc是encode后的值
		stringBuffer.append("&bargainor_id=" + qqpay.getAppid());
		stringBuffer.append("&sp_billno=" + trade_no);
		DecimalFormat decimalFormat = new DecimalFormat("0");
		// 把元转换成分
		String total_fee = Integer.valueOf(decimalFormat.format(Double.valueOf(amount)*100)) + "";
		if (total_fee.length() > 0) {
			stringBuffer.append("&total_fee=");
			stringBuffer.append(total_fee);
		} else {
			stringBuffer.append("&total_fee=1");
		}
		
		// 回调地址
		stringBuffer.append("&notify_url=" + Cache.instance().QQPayNotifyUrl);
		stringBuffer.append("&attach=" + Uri.encode(desc));
		stringBuffer.append("&pay_channel=" + "1");
		// 签名并请求token_id
		String signString = SignUtil.getSign(qqpay.getAppkey(), stringBuffer.toString());
		Log.e("paylog", "url = " + strUrl + stringBuffer.toString() + "&sign=" + signString);
		new GetOrderTokenTask().execute(strUrl + stringBuffer.toString() + "&sign=" + signString);
	}
	
	
	/**
	 * TODO 获取QQ授权码
	 */
	private class GetOrderTokenTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			String strUrl = params[0];
			String retString = null;

			HttpUtil httpUtil = new HttpUtil(context);
			// 调用doGet向财付通发起GET请求
			Bundle data = httpUtil.doGet(strUrl);

			// 数据成功回来之后，再根据返回码来判断结果是否正常，正常时再取token_id 值
			if (data.getInt("http_status") == HttpURLConnection.HTTP_OK) {
				byte[] bt = data.getByteArray("http_body");// 真正的返回结果包在http
															// body 里面。
				if (null != bt) {
					// Decoded with the platform default charset.
					String strRet = new String(bt );
					Log.e("11", "doInBackground, recieved = " + strRet);
					Map map;
					try {
						map = XmlUtil.parse(strRet);
						retString = (String) map.get("token_id");// tokenid 是请求token_id 返回的结果
						Log.e("paylog", "doInBackground, token_id = " + retString);
					} catch (XmlUtil.ParseException e) {
						Log.e("11", e.toString());
					}
				}
			} 
			return retString;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hidden before the result is checked, so the dialog closes on every path.
			CustomProgressDialog.hideDialog(context);
			if (result != null) {
				// UI 线程更新token
				Log.e("paylog", "onPostExecute, result = " + result);
				mTokenId = result;	
			} else {
				// 当获取失败时，Toast 提示就可以。
				Toast.makeText(context, "生成订单失败，请检查请求参数再重试吧！", Toast.LENGTH_LONG).show();
				return;
			}
			// A token shorter than 32 characters is treated as a failed order.
			if (null == mTokenId || mTokenId.length() < 32) {
				Toast.makeText(context, "生成订单失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Log.e("tag", mTokenId);
			if (Tenpay.checkMobileQQ(context)) {
				String strVer = Tenpay.getMobileQQVersion(context);
				// Mobile QQ 4.2.x on Android below API 12 (HONEYCOMB_MR1) gets a not-supported
				// message instead of the payment.
				if (null != strVer && strVer.startsWith("4.2") && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
					Toast.makeText(context, R.string.can_not_support_qq_pay1, Toast.LENGTH_SHORT).show();
				} else {
					// 调接口让手机qq 可以启动
					Tenpay.startQQPay(context, mTokenId);
				}
			} else {
				// When checkMobileQQ returns false, only a message is shown.
				Toast.makeText(context, R.string.can_not_support_qq_pay2, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
