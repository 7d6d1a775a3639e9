/*
 * Drives PrintOrderPlugin through a page's bridge and checks both the page's callback and what the
 * Printer received. With a Printer started and "ip" saved in the "printer" preferences, a full
 * order prints, and the page's printed callback carries "打印完成". The text the Printer took is then
 * matched line by line, so these fixed-width lines pin down the receipt layout. An order without a
 * pay list instead ends in a callback carrying "打印错误".
 */
package com.xr0085.near2.browse.plugins;

import static com.xr0085.near2.browse.PageTestKit.exec;
import static com.xr0085.near2.browse.PageTestKit.lastUrl;
import static com.xr0085.near2.browse.PageTestKit.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xr0085.near2.browse.Near2WebView;
import com.xr0085.near2.browse.PageTestKit;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Printer;

/** Job 18: a page prints an order's receipt through PrintOrderPlugin. */
@RunWith(RobolectricTestRunner.class)
public class PrintOrderPluginTest {

	@Test
	public void printsTheOrder() throws Exception {
		Printer printer = Printer.start();
		printer.take(0);
		final Near2WebView web = PageTestKit.open("{url:\"http://127.0.0.1:18080/near2/order.html\",title:\"订单\"}").getWebView();
		// The "ip" value is written to the "printer" preferences before the plugin runs, and
		// commit() writes it at once rather than in the background.
		web.getContext().getSharedPreferences("printer", Context.MODE_PRIVATE).edit().putString("ip", "127.0.0.1").commit();

		exec(web, "PrintOrderPlugin", "", "{\"no\":\"D1001\",\"paytype\":\"sh\",\"address\":\"幸福路8号\","
				+ "\"user\":{\"text\":\"张三\",\"mobile\":\"13800000002\"},\"paylist\":[{\"paymode\":\"weixin\"}],"
				+ "\"items\":[{\"product\":{\"text\":\"苹果\",\"price\":\"3.5\"},\"nums\":\"2\",\"price\":\"7\"},"
				+ "{\"product\":{\"text\":\"香蕉\",\"price\":\"2\"},\"nums\":\"1\",\"price\":\"2\"}]}", "printed");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastUrl(web).startsWith("javascript:printed(");
			}
		});
		assertTrue(lastUrl(web), lastUrl(web).contains("打印完成"));
		String text = printer.text(2000);
		// The expected lines follow from the items: 2 of 3.5 gives 7 and 1 of 2 gives 2, so the
		// sum line reads 合计:9.0, and paymode weixin is printed as 微信支付; the inner spaces are part
		// of the column layout.
		for (String line : new String[] { "单号:D1001", " 苹果", "2*3.5               7   ", " 香蕉", "合计:9.0", "支付方式:       微信支付", "收货人: 张三", "收货人地址: 幸福路8号" }) {
			assertTrue(line, text.contains(line));
		}
		// an order without its pay list is not printed, and the page hears so
		web.loadUrl("about:blank");
		exec(web, "PrintOrderPlugin", "", "{\"no\":\"D1002\",\"user\":{},\"items\":[]}", "printed");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Also waits for the latest dialog to close, so the check runs only after the
				// plugin is done with it.
				return lastUrl(web).startsWith("javascript:printed(") && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertTrue(lastUrl(web), lastUrl(web).contains("打印错误"));
	}
}
