/*
 * Signs a fixed content string with Rsa.sign, using the Alipay key pair from the app's sysconfig.
 * It then checks that Rsa.doCheck and Result.checkSign accept the content only when it is
 * unchanged and carries its signature. The second test checks that Result's getters pull the
 * status message, trade number and signature out of Alipay's result string, and give null where
 * there is none.
 */
package com.xr0085.near2.pay.zhifubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xr0085.near2.common.sys.SysInfo;
import com.xr0085.near2.common.sys.SysInfoRegistor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing with sysconfig's Alipay key pair, and reading Alipay's result string. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	private static final String CONTENT = "partner=\"2088000000000000\"&out_trade_no=\"T00000042\"&total_fee=\"19.99\"&success=\"true\"";

	@Test
	public void signAndCheck() throws Exception {
		SysInfo.Alipay keys = SysInfoRegistor.sysinfo(RuntimeEnvironment.getApplication()).getAlipay();
		String sign = Rsa.sign(CONTENT, keys.getPrivatekey());
		assertTrue(Rsa.doCheck(CONTENT, sign, keys.getPublickey()));
		// Changing the fee to 0.01 leaves a signature made over the old text, so the check fails.
		assertFalse(Rsa.doCheck(CONTENT.replace("19.99", "0.01"), sign, keys.getPublickey()));

		String result = "resultStatus={9000};memo={};result={" + CONTENT + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
		assertTrue(Result.checkSign(result));
		assertFalse(Result.checkSign(result.replace("T00000042", "T00000043")));
		// A result with no sign_type and sign parts is rejected rather than taken as valid.
		assertFalse(Result.checkSign("resultStatus={9000};memo={};result={" + CONTENT + "}"));
	}

	@Test
	public void readsTheResultString() {
		String paid = "resultStatus={9000};memo={};result={" + CONTENT + "&sign_type=\"RSA\"&sign=\"c2lnbg==\"}";
		assertEquals("操作成功", Result.getResult(paid));
		assertEquals("T00000042", Result.getOutTradeNo(paid));
		// getSign returns the value between the quotes after sign=. Reading the fields does not
		// verify it.
		assertEquals("c2lnbg==", Result.getSign(paid));
		assertEquals("用户中途取消支付操作", Result.getResult("resultStatus={6001};memo={操作已经取消。};result={}"));
		assertNull(Result.getOutTradeNo("resultStatus={6001};memo={操作已经取消。};result={}"));
		// An unknown status such as 1234 gives null instead of a message.
		assertNull(Result.getResult("resultStatus={1234};memo={};result={}"));
	}
}
