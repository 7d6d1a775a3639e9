/*
 * Starts a payment requested by page script and reports its outcome back to the page. execute
 * hands the JSON parameters to sendTOPay, which shows a progress dialog, reads the order fields
 * and passes them to PayUtils together with a listener. When the payment finishes, the listener
 * posts to the main looper and calls the page's callback function with the status code, trade
 * number and date. A parameter string that is not JSON hides the dialog and reports error 1011
 * instead.
 */
package com.xr0085.near2.browse.plugins;

import android.os.Handler;

import com.xr0085.near2.browse.JSPlugin;
import com.xr0085.near2.browse.JSPluginCallBack;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.pay.common.PayCallBackListener;
import com.xr0085.near2.pay.common.PayUtils;
import com.xr0085.near2.utils.CustomProgressDialog;
import com.xr0085.near2.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin extends JSPlugin {

    @Override
    public String execute(String params, final JSPluginCallBack callback) {
        // The result reaches the page only through the JavaScript callback, never through this
        // return value.
        sendTOPay(params,callback);
        return null;
    }
    
    public void sendTOPay(String params,final JSPluginCallBack callback){
        //显示支付进度提示框
        CustomProgressDialog.showDialog(callback.getWebView().getContext(), "正在支付...", true);
        final Near2WebView webview = callback.getWebView();
        try {
            // optString gives an empty string for absent keys, so missing fields do not throw;
            // only a string that is not a JSON object reaches the catch below.
            JSONObject payParams = new JSONObject(params);
            String paytype = payParams.optString("paytype");
            String orderids = payParams.optString("orderids");
            String name = payParams.optString("name");
            String desc = payParams.optString("desc");
            String amount = payParams.optString("amount");
            //接收支付返回参数
            PayCallBackListener payCallBackListener = new PayCallBackListener() {
                /***
                 * 支付完成回调
                 * @param code 交易状态码
                 * @param payno 支付订单或交易流水号
                 * @param date 支付完成时间
                 */
                @Override
                public void onPay(int code, String payno, String date) {
                    // Null payno or date become empty strings, so the callback JSON holds ""
                    // rather than the text null.
                    if (payno == null) {
                        payno = "";
                    }
                    if (date == null) {
                        date = "";
                    }
                    Handler handler = new Handler(callback.getContext().getMainLooper());
                    // Posting to the context's main looper runs the callback on the UI thread
                    // whatever thread onPay is called on; setParams copies the three values into
                    // the Runnable before it is posted.
                    handler.post(new Runnable() {
                        
                        String statusCode ;
                        
                        String tradeNo ;
                        
                        String payDate ;
                        
                        public Runnable setParams(String code, String payno, String date){
                            this.statusCode = code;
                            this.tradeNo = payno;
                            this.payDate = date;
                            return this;
                        }
                        
                        public void run() {
                            // A page that gave no callback function name gets no report of the
                            // payment.
                            if (!StringUtils.isEmpty(callback.getCallBackFunctionName())) {
                                // For code 0, payno "A1" and a null date this sends
                                // {"status":"0","tradeno":"A1","date":""}.
                                execJSCallbackOnMainThread(
                                        webview,
                                        callback,
                                        "{\"status\":\""+statusCode+"\",\"tradeno\":\""
                                                +tradeNo+"\",\"date\":\""+payDate+"\"}");
                            }
                        }
                    }.setParams(code+"", payno, date));
                }
            };
            //开始支付
            PayUtils payUtils = new PayUtils(paytype, callback.getContext(), payCallBackListener);
            payUtils.pay(orderids, amount, name, desc);
        } catch (JSONException e) {
            // The dialog shown at the start is hidden here because no payment was started.
            CustomProgressDialog.hideDialog(callback.getWebView().getContext());
            if (!StringUtils.isEmpty(callback.getCallBackFunctionName())) {
                execJSCallbackOnMainThread(
                        webview,
                        callback,
                        callback.getErrorJson(1011, "json参数格式错误!"));
            }
            
            e.printStackTrace();
        }
    
    }
}
