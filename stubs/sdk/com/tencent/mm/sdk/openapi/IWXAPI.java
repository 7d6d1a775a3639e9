/*
 * Stand-in for the WeChat open SDK (WeChat pay). Billing answers unpaid: sendReq(PayReq) (every
 * field set, else false) answers as WeChat does, by starting the app's
 * <package>.wxapi.WXPayEntryActivity with the answer in its extras, errCode -2 (user cancelled);
 * handleIntent turns that intent into a PayResp for handler.onResp.
 * Test hook: answerNextPay(errCode) sets the errCode of the next answer only (e.g. 0 = paid).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class IWXAPI {
	private static volatile int nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public static void answerNextPay(int errCode) {
		nextErrCode = errCode;
	}

	public boolean sendReq(BaseReq req) {
		if (!(req instanceof PayReq) || !req.checkArgs()) {
			return false;
		}
		int errCode = nextErrCode;
		nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		String pkg = context.getPackageName();
		context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
				.putExtra("_wxapi_command_type", req.getType()).putExtra("_wxapi_baseresp_errcode", errCode)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return false;
		}
		BaseResp resp = new PayResp();
		resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
		handler.onResp(resp);
		return true;
	}
}
