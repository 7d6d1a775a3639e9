/*
 * Robolectric tests for the printer library. The first test builds an ESCPrinter aimed at the
 * loopback address, where a Printer started by the test collects what arrives. It checks the bytes
 * of a text print, then the text of a shift slip. The second test captures the standard output of
 * DateUtil's main and checks its lines.
 */
package com.norrorex.escprinter.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Printer;

/** Job 21 (the library's test print and shift slip to the printer) and job 22 (DateUtil's main). */
@RunWith(RobolectricTestRunner.class)
public class ESCPrinterTest {

	@Test
	public void printTextAndShiftSlip() throws Exception {
		Printer printer = Printer.start();
		printer.take(0);
		ESCPrinter escp = new ESCPrinter("127.0.0.1", "D1", "现金");
		escp.printText("你好");
		byte[] bytes = printer.take(2000);
		// The job opens with ESC @, the ESC/POS initialize command, which is the bytes 0x1b 0x40.
		assertEquals(0x1b, bytes[0]);
		assertEquals('@', bytes[1]);
		// The payload is decoded as GB2312, and the printed text carries a fixed prefix ahead of
		// the given string.
		assertTrue(new String(bytes, "GB2312").contains("测试数据你好"));

		PrintJiaoBanInfo pbi = new PrintJiaoBanInfo();
		pbi.setpJbTitle("交班单");
		pbi.setpJbYuanGong("李四");
		pbi.setpJbXiaoShouJine("88.5");
		escp.printJbOrder(pbi);
		String text = printer.text(2000);
		// The text is also the failure message, so a mismatch shows the whole slip; each label is
		// padded to a fixed column before its value.
		assertTrue(text, text.contains("交班单") && text.contains("交班员工:       李四") && text.contains("销售总额:       88.5"));
	}

	@Test
	public void dateUtilMain() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Swaps System.out for a UTF-8 buffer with autoflush on, so main's prints can be read back
		// afterwards.
		System.setOut(new PrintStream(b, true, "UTF-8"));
		try {
			DateUtil.main(new String[0]);
		} finally {
			// Restored in finally, so a main that throws still leaves later tests printing to the
			// real stream.
			System.setOut(out);
		}
		// Splits on \n alone; ten lines are expected: seven days of the week, then three more.
		String[] lines = b.toString("UTF-8").split("\n");
		assertEquals(10, lines.length);
		// the week of 2009-2-29, read leniently as 1 March, Monday to Sunday
		assertTrue(lines[0], lines[0].startsWith("20090223\t"));
		assertTrue(lines[6], lines[6].startsWith("20090301\t"));
		// The last three lines are a month label followed by two month-end dates.
		assertEquals("2009年03月", lines[7]);
		assertEquals("2009-06-30", lines[8]);
		assertEquals("2009-07-31", lines[9]);
	}
}
