/*
 * Prints an order receipt at the request of page script, through ESCPrinter at an address kept in
 * shared preferences. execute parses the order JSON and passes it to sysDetail, which builds a
 * payment-method summary from paylist and one SysDetail row per entry in items, adding each row's
 * total to totalPrice. printOrder then prints on a background thread and reports a message through
 * PrintCallBackListener, whose implementation in execute sends it to the page as success JSON and
 * hides the progress dialog. The fields paymodeN, sysDeta, totalPrice, sysList and orderNo carry
 * state between these steps and remain on the instance after the call.
 */
package com.xr0085.near2.browse.plugins;

import android.content.Context;
import android.util.Log;

import com.norrorex.escprinter.lib.ESCPrinter;
import com.norrorex.escprinter.lib.PrintOrderInfo;
import com.xr0085.near2.browse.JSPlugin;
import com.xr0085.near2.browse.JSPluginCallBack;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.common.bean.SysDetail;
import com.xr0085.near2.common.cache.Cache;
import com.xr0085.near2.utils.CustomProgressDialog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintOrderPlugin extends JSPlugin {

    /**
     * Printer address used when the "printer" shared preferences hold no "ip" entry.
     */
    private String ip = "192.168.123.100";

    String paymodeN;
    
    SysDetail sysDeta = null;
    
    private double totalPrice =0;
    
    ArrayList<SysDetail> sysList;
    
    String orderNo = null;
    
    /**
     * Shows a printing dialog, builds the rows synchronously, then returns null while printing
     * continues on its own thread; the outcome reaches the page later through the listener.
     */
    @Override
    public String execute(String params, final JSPluginCallBack callback)
            throws PluginException {

        //显示打印效果
        CustomProgressDialog.showDialog(callback.getWebView().getContext(), "正在打印小票...", true);
        final Near2WebView webview = callback.getWebView();
        
        try {
            JSONObject order = new JSONObject(params);
                
            sysDetail(order,new PrintCallBackListener() {
                
                @Override
                public void onPrint(String msg) {
                    // Every print outcome, failures included, arrives here and is sent as success
                    // JSON carrying only the message text.
                    PrintOrderPlugin.this.execJSCallbackOnMainThread(webview, callback, callback.getSuccessJson(msg));
                    //隐藏进度条
                    CustomProgressDialog.hideDialog(callback.getWebView().getContext());
                }
            }); 
            
            
        } catch (JSONException e) {
            CustomProgressDialog.hideDialog(callback.getWebView().getContext());
            this.execJSCallbackOnMainThread(webview, callback, callback.getErrorJson(1011, "参数不能解析为json格式"));
            // Besides reporting error 1011 to the page, the failure is raised to the caller as a
            // PluginException.
            throw new PluginException("参数不能解析为json格式:", e);
        }
        
        return null;
    }
    
        /**匹配订单明细*/
    private void sysDetail(JSONObject order,PrintCallBackListener callback) {
        // A new list per call, so rows built for an earlier order are not printed again.
        sysList = new ArrayList<SysDetail>();
        
        JSONObject user = order.optJSONObject("user");
        String userName = user.optString("text");
        String userPhone = user.optString("mobile");
        String userAddress = order.optString("address");
        orderNo = order.optString("no");
        
        // Stays null when paylist is absent or empty; it is stored as every row's pay type, which
        // printOrder checks before printing.
        String paymodeSys = null;
        String paytype = order.optString("paytype");
        
        try {
            // getJSONArray throws when paylist is absent, unlike optJSONArray used for items
            // below; the catch then leaves paymodeSys null.
            JSONArray ddItems = order.getJSONArray("paylist");
            if(ddItems != null && ddItems.length()>0){
                StringBuffer sbu = new StringBuffer();
                String mode = null;
                JSONObject optpayObject;
                for (int i = 0; i < ddItems.length(); i++) {
                    optpayObject = ddItems.optJSONObject(i);
                    // Each known mode adds its label and a trailing separator, and unknown modes
                    // add nothing; for example paylist [weixin, coupon with price 5] builds
                    // "微信支付、红包(5元)、" before the last separator is cut.
                    mode = optpayObject.optString("paymode");
                    if("zhifubao".equals(mode)){
                        sbu.append("支付宝、");
                        // paymodeN records only zhifubao or weixin, ending as the last such mode
                        // in the list.
                        paymodeN =mode;
                    }
                    if("jybao".equals(mode)){
                        sbu.append("金元宝、");
                    }
                    if("weixin".equals(mode)){
                        sbu.append("微信支付、");
                        paymodeN =mode;
                    }
                    
                    if ("mcard".equals(mode)){
                        sbu.append("会员卡支付("+optpayObject.optString("price")+"元)、");
                    }
                    if ("coupon".equals(mode)){
                        sbu.append("红包("+optpayObject.optString("price")+"元)、");
                    }
                    
                    
                }
                if(sbu.length()>0){
                    // Drops the trailing 、 so the labels read as a list.
                    sbu.deleteCharAt(sbu.length()-1);
                }
                paymodeSys = sbu.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        
        JSONArray items = order.optJSONArray("items");
        if(items != null && items.length()>0){
            for (int i = 0; i < items.length(); i++) {
                sysDeta = new SysDetail();
                JSONObject itemContent =  items.optJSONObject(i);
                
                JSONObject proObj = itemContent.optJSONObject("product");
                String goodsName = proObj.optString("text");
                sysDeta.setText(goodsName);
                
                // The product's unit price is parsed and reformatted as a double, so "5" is stored
                // as "5.0", while gPrice, the item's line total, is stored as given.
                String price = proObj.optString("price");
                
                String num = itemContent.optString("nums");
                sysDeta.setNum(num);
                
                String gPrice = itemContent.optString("price");
                double priceNum = Double.parseDouble(price);
                sysDeta.setPrice(priceNum+"");
                sysDeta.setAllprice(gPrice);
                // Sums the line totals; items with totals 12.5 and 7 give 19.5, which is passed to
                // printOrder as the total, the amount due and the amount received alike.
                totalPrice +=Double.parseDouble(gPrice);
                
                sysDeta.setReceiver(userName);
                sysDeta.setRecePhone(userPhone);
                sysDeta.setReceAddress(userAddress);
                // Receiver, order number and pay fields belong to the order but are copied onto
                // every row.
                sysDeta.setId(orderNo);
                sysDeta.setPayMode(paytype);
                sysDeta.setPayType(paymodeSys);
                sysList.add(sysDeta);
            }
        }
        Log.e("输出的sysList=",sysList.toString());
        String amount =totalPrice+"";
        printOrder(sysList, amount,amount, amount,callback);
    }
    /**
     * 打印订单小票
     * @param pItems    物品列表
     * @param pAmount    合计金额
     * @param pYingFuJinE 应付金额
     * @param pShiShouJinE 实收金额
     */
    private void printOrder(final ArrayList<SysDetail> pItems
                            , final String pAmount
                            , final String pYingFuJinE
                            , final String pShiShouJinE,final PrintCallBackListener callback) {
        // 启动线程
        new Thread(new Runnable() {
            public void run() {
                // sysDeta holds the last row built; when it is null there is no pay type and the
                // else branch reports a print error.
                String type = sysDeta == null ? null : sysDeta.getPayType();// null: no items
                
                if(orderNo != null && type != null){
                    
                    // The printer address is read from the "printer" shared preferences on each
                    // print, falling back to ip.
                    ESCPrinter escp = new ESCPrinter(Cache.context.getSharedPreferences("printer", Context.MODE_PRIVATE).getString("ip", ip),orderNo, type);
                    
                    try {
                        escp.printOrder(new PrintOrderInfo(pItems, pAmount, pYingFuJinE, pShiShouJinE));
                        callback.onPrint("打印完成！");
                    } catch (UnknownHostException e) {
                        Log.e("PrintOrderPlugin", e.toString());
                        callback.onPrint("无法连接打印机！");
                    } catch (IOException e) {
                        Log.e("PrintOrderPlugin", e.toString());
                        // ConnectException is a subclass of IOException, so a refused connection
                        // is told apart from other I/O errors here.
                        if (e instanceof ConnectException) {
                            callback.onPrint("无法连接打印机！");
                        } else {
                            callback.onPrint("打印错误！");
                        }
                    }
                } else {
                    callback.onPrint("打印错误！");
                }
            };
        }).start();
        
        
    }
    
    /**
     * Receives one message per print attempt, called from the printing thread rather than the main
     * thread.
     */
    public interface PrintCallBackListener {
        void onPrint(String msg);
    }
}
