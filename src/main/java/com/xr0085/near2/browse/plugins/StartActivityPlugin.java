/*
 * Lets page script drive the hosting Activity: open pages of the app's own classes, call public
 * page methods by name, close the page, show or hide a loading dialog and set one user profile
 * field. execute opens a page, while invoke calls a method found by reflection and posts its
 * String result to the page's callback on the main looper. showProgress and hideProgress never
 * touch the dialog directly; they send LOADING_SHOW and LOADING_HIDE messages to mHandler, which
 * shows or hides it. Every method takes the Activity from the callback's context, so page and
 * method calls act only when that context is an Activity.
 */
package com.xr0085.near2.browse.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.xr0085.near2.browse.JSPlugin;
import com.xr0085.near2.browse.JSPluginCallBack;
import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.common.bean.UserInfo;
import com.xr0085.near2.common.cache.NearApplication;
import com.xr0085.near2.common.handler.NearHandler;
import com.xr0085.near2.utils.CustomProgressDialog;
import com.xr0085.near2.utils.JsonUtils;
import com.xr0085.near2.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**基本插件 页面跳转插件*/
public class StartActivityPlugin extends JSPlugin {
    
    
    /**
     * Message codes for mHandler: showProgress sends the first with a map, hideProgress the second
     * with a Context.
     */
    private final int LOADING_SHOW = 1;
    private final int LOADING_HIDE = 2;
    
    /** The UserInfo fields that updateUserInfo may set: nick name and avatar. */
    private static final List<String> PAGE_USER_FIELDS = Arrays.asList("text", "photo");
    
    /** 更新UI的handler */
    private NearHandler mHandler = new NearHandler() {
        @Override
        public void handleMessage(Message msg) {
            // LOADING_SHOW expects msg.obj to be a map with "context" and "tiptext" entries, as
            // showProgress builds it; LOADING_HIDE expects the Context itself.
            switch (msg.what) {
                case LOADING_SHOW: 
                    @SuppressWarnings("unchecked")
                    Map<String,Object> params = (Map<String,Object>)msg.obj;
                    Context context = (Context)params.get("context");
                    String tiptext = params.get("tiptext").toString();
                    CustomProgressDialog.showDialog(context, tiptext, true);
                    break;
                case LOADING_HIDE:
                    CustomProgressDialog.hideDialog((Context)msg.obj);
                default:break;
            }
        }
    };
    
    /**
     * Calls a public one-String method of the hosting Activity, named by "method" in the JSON
     * param with "params" as its argument. Returns a status JSON such as
     * {"status":"success","msg":""}, or an empty string when param cannot be read.
     */
    public String invoke(String param, JSPluginCallBack callback) {
        
        String status="error";
        String msg = "";
        String methodStr = null;
        String params = null;
        
        try {
            JsonUtils jsonObj = new JsonUtils(param);
            methodStr = jsonObj.getString("method");
            params = jsonObj.getString("params");
            // A blank method name is treated as bad input, so the same toast and empty return
            // cover it.
            if(methodStr==null || "".equals(methodStr)) {
                throw new Exception("method is null.");
            }
        } catch (Exception e1) {
            Toast.makeText(callback.getContext(),"参数格式错误 "+param, Toast.LENGTH_SHORT).show();
            return "";
        }
        
        Context context = callback.getContext();
        // When the context is not an Activity nothing is called and the reply keeps status error
        // with an empty msg.
        if(context!=null && context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                // getMethod finds only public methods, inherited ones included, whose single
                // parameter is a String.
                Method method = activity.getClass().getMethod(methodStr, String.class);
                // Pages reach only the page methods of the app's own classes, as execute opens only them.
                String owner = method.getDeclaringClass().getName();
                // Inherited methods declared by framework classes fail this check and are reported
                // just like a missing method.
                if(!owner.startsWith("com.xr0085") && !owner.startsWith("com.velnelia")) {
                    throw new NoSuchMethodException(methodStr);
                }
                Object result = method.invoke(activity, params);
                // Only a String result is sent to the page; void methods return null and get no
                // callback but still count as success.
                if(result!=null && result instanceof String) {
                    //处理回调
                    Handler handler = new Handler(callback.getContext().getMainLooper());
                    // setCallBack copies the result into the Runnable, which runs on the main
                    // looper so loadUrl happens on the UI thread.
                    handler.post(new Runnable() {
                        String result = "";
                        
                        public Runnable setCallBack(String result){
                            this.result = result;
                            return this;
                        }
                        
                        public void run() {
                            String funName = callback.getCallBackFunctionName();
                            if(!StringUtils.isEmpty(funName)){
                                Near2WebView webview = callback.getWebView();
                                // For callback name cb this loads javascript:cb(<success JSON
                                // wrapping the result>); in the page.
                                webview.loadUrl("javascript:" + funName + "(" + callback.getSuccessJson(result) + ");");
                            }
                        }
                    }.setCallBack(result.toString()));
                }
                status="success";
            } catch (Exception e) {
                Toast.makeText(callback.getContext(),e.getMessage(), Toast.LENGTH_SHORT).show();
                msg = e.getMessage();
            }
        }
        // JSONObject.quote escapes msg, so quotes or backslashes in an exception message keep the
        // reply valid JSON.
        return "{\"status\":\"" + status + "\",\"msg\":" + JSONObject.quote(msg) + "}";
    }
    
    
    /**
     * Finishes the hosting Activity and ignores param; the context must be an Activity for the
     * cast to succeed.
     */
    public String closePage(String param, JSPluginCallBack callback) {
        Context context = callback.getContext();
        Activity activity = (Activity) context;
        activity.finish();
        return "";
    }
    
    
    /**
     * param may be empty; a non-empty "tip" entry replaces the default loading text.
     */
    public String showProgress(String param,JSPluginCallBack callback) throws PluginException{
        try {
            String tip = "数据加载中...";
            if(!StringUtils.isEmpty(param)){
               String tipParam = (new JsonUtils(param)).getString("tip");
               if(!StringUtils.isEmpty(tipParam)){
                  tip = tipParam;
               }
            }
            Message msg = new Message();
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("context", callback.getContext());
            params.put("tiptext", tip);
            msg.obj = params;
            msg.what = LOADING_SHOW;
            // The dialog is shown when mHandler handles this message, so this call only queues the
            // request.
            mHandler.sendMessage(msg);
            
        } catch (JSONException e) {
            throw new PluginException("显示进度条出错!",e);
        }
        return "";
    }
    
    
/**
 * Queues LOADING_HIDE from a new thread and returns at once; mHandler hides the dialog when it
 * handles the message.
 */
public String hideProgress(String param,JSPluginCallBack callback){
        
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                msg.what = LOADING_HIDE;
                msg.obj = callback.getContext();
                mHandler.sendMessage(msg);
            }
        }).start();
        return "";
    }
    
    
    @Override
    public String execute(String param,final JSPluginCallBack callback) {
        
        // A null or empty param is reported by toast and no page is opened.
        if(param==null || param.equals("")) {
            Toast.makeText(callback.getContext(),"没有传递要跳转的activity类", Toast.LENGTH_SHORT).show();
            return null;
        }
        
        String className = null;
        JSONObject params = null;
        boolean finish = false;
        
        try {
            JsonUtils obj = new JsonUtils(param);
            className = obj.getString("class");
            params = obj.getJsonObject("params");
            // finish is set only when params holds true under "finish", as a boolean or as a
            // string.
            if(params!=null && params.length()>0) {
                String f = params.optString("finish");
                if(f!=null && f.equals("true")) {
                    finish = true;
                }
            }
            
        } catch (JSONException e) {
            Toast.makeText(callback.getContext(),"参数格式错误", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return null;
        }
        
        // Only class names containing one of the app's two package prefixes are opened; any other
        // name returns null without a message.
        if(className!=null && (className.indexOf("com.xr0085")>-1 || className.indexOf("com.velnelia")>-1)) {
            // className is copied to a final local so the runnable can read it; params and finish,
            // reassigned above, go in through setParams instead.
            final String className2 = className;
            
            (new Handler()).post(new Runnable() {
                JSONObject p = null;
                boolean finish = false;
                
                public Runnable setParams(JSONObject p, boolean f) {
                    this.p = p;
                    this.finish = f;
                    return this;
                }
                
                public void run() {
                    Context context = callback.getContext();
                    if(context!=null && context instanceof Activity) {
                        Activity activity = (Activity) context;
                        try {
                            Intent intent = new Intent(activity, Class.forName(className2));
                            Bundle bundle = new Bundle();
                            
                            // When params is present, its whole JSON goes to the new page as the
                            // "params" extra.
                            if(p!=null) {
                                String url = p.optString("url");
                                if(!StringUtils.isEmpty(url)){
                                    /**先从activity队列中把已存在的url结束*/
                                    /**查询url是否有问号,有问号的把问号后面的去掉*/
                                    int index = url.indexOf("?");
                                    // index>0 cuts the query, so page.html?id=3 becomes page.html,
                                    // while a url starting with ? is kept whole.
                                    if(index>0){
                                        url = url.substring(0,index);
                                    }
                                    // An Activity the application returns for this url is finished
                                    // first, before the new page is started.
                                    Activity activity_temp = ((NearApplication)activity.getApplication()).getActivity(url);
                                    if(activity_temp!=null){
                                        activity_temp.finish();
                                    }
                                }
                                bundle.putString("params", p.toString());
                            }
                            
                            // With a callback name the page is started for a result with request
                            // code 1 and carries that name; otherwise it is started plainly.
                            if(!StringUtils.isEmpty(callback.getCallBackFunctionName())){
                                bundle.putString("callBackFunctionName", callback.getCallBackFunctionName());
                
                                intent.putExtras(bundle);
                                //有回调则带回执 RESULT
                                activity.startActivityForResult(intent, 1);
                            }else{
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                
                            // finish closes the calling page after the new one has been started.
                            if(finish) {
                                activity.finish();
                            }
                        } catch (ClassNotFoundException e) {
                            Toast.makeText(callback.getContext(),"没找到要跳转的activity页面"+className2, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
            }.setParams(params, finish));
            
        }
        
        return null;
    }
    
    /**
     * Sets one UserInfo field from the first key of the JSON object, so {"photo":"a.png"} sets the
     * avatar; further keys are ignored and an empty object changes nothing.
     */
    public String updateUserInfo(String param,JSPluginCallBack callback)
            throws PluginException {
        
        Context context = callback.getContext();
        
        try {
            JSONObject json = new JSONObject(param);
            Iterator<?> it = json.keys();
            Object key = it.hasNext() ? it.next() : null;
            
            if(key!=null) {
                // Pages update the profile they edit; the login and session fields stay the app's.
                if(!PAGE_USER_FIELDS.contains(key.toString())) {
                    throw new NoSuchFieldException(key.toString());
                }
                // getDeclaredField finds the field even when it is private, and setAccessible is
                // needed before it can be written.
                Field field = UserInfo.class.getDeclaredField(key.toString());
                field.setAccessible(true);
                // The raw JSON value is set as it is; a value whose type does not match the field,
                // such as a number for a String field, raises IllegalArgumentException, rethrown
                // below as a PluginException.
                field.set(UserInfo.getInstance(), json.opt(key.toString()));
            }
        } catch (JSONException e) {
            Toast.makeText(context, "值格式不为json", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            Toast.makeText(context, "字段不存在", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            throw new PluginException("字段类型不符", e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
}
