/*
 * Checks SignUtil.getSign against an MD5 digest worked out here, and checks XmlUtil.parse on a
 * well-formed reply and on a broken one.
 */
package com.xr0085.near2.pay.byqq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QQ pay request's signature and the token reply's XML. */
@RunWith(RobolectricTestRunner.class)
public class SignAndXmlTest {

	@Test
	public void signsSortedNonEmptyParams() throws Exception {
		// The expected digest covers the parameters sorted by name, with the empty attach left out
		// and "&key=" plus the key appended. It is printed as 32 upper-case hex digits, zero
		// padded.
		String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest("bargainor_id=1000000000&desc=%E8%8B%B9&total_fee=1999&key=qqappkey".getBytes("UTF-8"))));
		assertEquals(md5, SignUtil.getSign("qqappkey", "total_fee=1999&desc=%E8%8B%B9&attach=&bargainor_id=1000000000"));
	}

	@Test
	public void parsesTokenReplyAndRejectsBrokenXml() throws Exception {
		Map<String, String> m = XmlUtil.parse("<?xml version=\"1.0\"?><root><retcode>0</retcode><token_id>abc</token_id></root>");
		assertEquals("0", m.get("retcode"));
		assertEquals("abc", m.get("token_id"));
		try {
			// token_id is never closed, so parse must throw XmlUtil.ParseException instead of
			// returning a partial map.
			XmlUtil.parse("<root><token_id>abc</root>");
			fail();
		} catch (XmlUtil.ParseException e) {
			// expected
		}
	}
}
