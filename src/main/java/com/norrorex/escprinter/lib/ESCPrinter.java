/*
 * Drives a network printer over a raw socket to port 9100 with ESC/P-style escape sequences.
 * initialize opens the socket, stores an unflushed GB2312 PrintStream in pstream, resets the
 * printer and selects 15 cpi; every command method then writes to that shared stream, so
 * initialize must run first. Each of the three print jobs calls initialize for a fresh connection,
 * writes its content, feeds 2 cm and cuts, then closes the stream. After closing, each turns a
 * write error reported by checkError into an IOException. pingIpAddr is a standalone reachability
 * check.
 */
package com.norrorex.escprinter.lib;

import android.util.Log;

import com.xr0085.near2.common.bean.SysDetail;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;

/**
 * ESCPrinter.java
 * 
 * ESC/P 命令排版实现数据打印
 * 
 * <code>ESCPrinter</code>
 */
public class ESCPrinter {
	
	/** 初始化打印机命令 */
	private static final char ESC = 0x1b;
	private static final char AT  = '@';
	private static final char GS  = 0x1d;
	/**
	 * The ARGUMENT_n constants are raw byte values written as command parameters, not digit
	 * characters.
	 */
	private static final char ARGUMENT_0 = 0;
	private static final char ARGUMENT_1 = 1;
	private static final char ARGUMENT_2 = 2;
	private static final char ARGUMENT_3 = 3;
	private static final char ARGUMENT_4 = 4;
	private static final char ARGUMENT_5 = 5;
	private static final char ARGUMENT_6 = 6;
	private static final char ARGUMENT_7 = 7;
	private static final char ARGUMENT_25 = 25;
	
	/** 换行代码 */
	private static final char LINE_FEED = 10;
	/** 表格间隔 */
	private static final char TAB = 9;
	/** 空格 */
	private static final char SP = 32;
	/** 换页代码 */
	private static final char FF = 0xc;
	/** 回车 */
	private static final char CR = 13;
	/** 设置字符集所用的"(" */
	private static final char PARENTHESIS_LEFT = 0x28;
	/** 反斜线，用于水平相对移位的命令 */
	private static final char BACKSLASH = '\\';
	
	/** 加粗打印命令,参数1开启,0关闭 */
	private static final char BOLD_CODE = 'E';
	/** 切纸命令符 */
	private static final char QIE_ZHI_CODE = 'm';
	/** 纵向进纸命令符 */
	private static final char ADVANCE_VERTICAL_CODE = 'J';
	/** 设定绝对水平打印位置 */
	private static final char ABSOLUTE_POSITION_CODE = '$';
	/** 连续多页纸命令符 */
	private static final char FORM_CONTROL_CODE = 'F';
	/** 对齐打印命令 */
	private static final char ALIGN_CODE = 'a';
	/** 字符集命令 */
	private static final char CHARSET_CODE = 't';
	/** 每英寸打印10个字符命令 */
	private static final char CPI_10_CODE = 'P';
	/** 每英寸打印15个字符命令 */
	private static final char CPI_15_CODE = 'g';
	/** 设定左边界列 */
	private static final char MARGIN_LEFT_CODE = 'l';
	/** 设定右边界列 */
	private static final char MARGIN_RIGHT_CODE = 'Q';
	/** 激活扩展模式1 */
	private static final char EXTRA_CODE_X = 'x';
	/** 设定文字大小(高度、宽度及下划线)（Select Character Size）(n=0,1) */
	private static final char SIZE = '!';
	/** 比例间距命令符 */
	private static final char PROPORTIONAL_CODE = 'p';
	
	/** 美国字符集 */
	public static final char USA      = 1;
	/** 巴西字符集 */
	public static final char BRAZIL  = 25;

	/** 厘米转换成英寸的常数值 */
	private static final float CM_PER_INCH = 2.54f;
	/** ESC/p 二代打印机垂直方向最大移位限制 */
	private static int MAX_ADVANCE_9PIN = 216;
	/**
	 * These are feed units per inch for advanceVertical, 180 in 24-pin mode and 216 otherwise;
	 * MAX_UNITS caps each ESC J parameter at 127, so larger feeds are split into several commands.
	 */
	private static int MAX_ADVANCE_24PIN = 180;
	private static int MAX_UNITS = 127;
	/**
	 * Host dialed on port 9100 by initialize and reported by getIp and toString.
	 */
	private String ip;
	/**
	 * Printed as the 单号 line of printOrder.
	 */
	private String orderNum;
	/** 支付方式 */
	private String paymode;
	/**
	 * Nothing sets this to false, so feeds always use the 180-per-inch factor.
	 */
	private boolean escp24pin = true;
	
	/**
	 * Cleared at the start of initialize and set only after the reset bytes are written;
	 * isInitialized reports it.
	 */
	private boolean streamOpenSuccess;
	/**
	 * Null until initialize runs, so calling any command method earlier throws
	 * NullPointerException.
	 */
	private PrintStream pstream;
	
	/**
	 * 构造函数
	 */
	public ESCPrinter(String ip, String orderNum, String paymode) {
		this.ip = ip;
		this.orderNum = orderNum;
		this.paymode  = paymode;
	}
	
	/**
	 * 关闭打印机流
	 */
	public void close() {
		// Closing the PrintStream also closes the socket's output stream and with it the socket.
		pstream.close();
	}
	
	/**
	 * 初始化打印机
	 * 
	 * @return true 成功初始化,else 未初始化
	 */
	public boolean initialize() throws UnknownHostException, IOException {
		// Cleared first, so a failed connect, which throws, leaves isInitialized false.
		streamOpenSuccess = false;
		Socket socket = new Socket(ip,9100);
		
		// autoFlush is false, so commands stay buffered until close or checkError flushes them.
		// GB2312 turns the Chinese text into double-byte codes, while command chars below 128 stay
		// single bytes.
		pstream = new PrintStream(socket.getOutputStream(), 
				false, "GB2312");
		// ESC @ resets the printer to its defaults before 15 cpi is selected.
		pstream.print(ESC);
		pstream.print(AT);
		select15CPI();
		streamOpenSuccess = true;
		
		return this.streamOpenSuccess; 
	}
	
	/**
	 * 设置每英寸打印字符个数为10CPI
	 * <code>select10CPI</code>
	 */
	public void select10CPI() {
		pstream.print(ESC);
		pstream.print(CPI_10_CODE);
	}
	
	/**
	 * 设置每英寸打印字符个数为15CPI
	 * <code>select15CPI</code>
	 */
	public void select15CPI() {
		pstream.print(ESC);
		pstream.print(CPI_15_CODE);
	}
	
	/**
	 * 设置行间距以1/16英寸为单位
	 * <code>selectSP</code>
	 */
	public void selectSP() {
		// LINE_FEED serves here only as the numeric parameter 10 after ESC and a space byte.
		pstream.print(ESC);
		pstream.print(SP);
		pstream.print(LINE_FEED);
	}
	
	/**
	 * 设置文字高度
	 * <code>selectTextSize</code>
	 */
	public void selectTextSize() {
	}
	
	/**
	 * 设置打印字符集
	 * <code>setCharacterSet</code>
	 */
	public void setCharacterSet(char charset) {
		// The bytes 3, 0 give the length of the three parameter bytes that follow (1, charset, 0);
		// ESC t 1 below then selects table 1.
		pstream.print(ESC);
		pstream.print(PARENTHESIS_LEFT);
		pstream.print(CHARSET_CODE);
		pstream.print(ARGUMENT_3);
		pstream.print(ARGUMENT_0);
		pstream.print(ARGUMENT_1);
		pstream.print(charset);
		pstream.print(ARGUMENT_0);
		//设置打印字符模式
		pstream.print(ESC);
		pstream.print(CHARSET_CODE);
		pstream.print(ARGUMENT_1);
	}
	
	/**
	 * 回车
	 * <code>lineFeed</code>
	 */
	public void lineFeed() {
	    // CR before LF returns the head to the left margin, so the next line starts there.
	    pstream.print(CR);
		pstream.print(LINE_FEED);
	}
	
	/**
	 * 换页
	 * <code>formFeed</code>
	 */
	public void formFeed() {
		// CR comes first so the page eject starts from the left margin.
		pstream.print(CR);
		pstream.print(FF);
	}
	
	/**
	 * 设置加粗打印字体
	 * <code>bold</code>
	 *
	 * @param bold
	 */
	public void bold(boolean bold) {
		pstream.print(ESC);
		if(bold){	// set bold mode
			pstream.print(BOLD_CODE);
			pstream.print(ARGUMENT_1);
		} else {	// cancel bold mode
			pstream.print(BOLD_CODE);
			pstream.print(ARGUMENT_0);
		}
	}
	
	/**
	 * 设置字间距为比例间距模式
	 * <code>proportionalMode</code>
	 * 
	 * @param proportional true启用比例间距,false则禁用
	 */
	public void proportionalMode(boolean proportional) {
		pstream.print(ESC);
		pstream.print(PROPORTIONAL_CODE);
		if(proportional){
			// Sends the digit characters '1' and '0', not the byte values 1 and 0 that bold uses.
			pstream.print('1');
		}else {
			pstream.print('0');
		}
	}
	
	/**
	 * 设置输出纸张的纵向移动量
	 * <code>advanceVertical</code>
	 *
	 * @param cm 纸张移位(cm)
	 */
	public void advanceVertical(float cm) {
		// Converts cm to inches and then to feed units at 180 per inch. Example: 2.0 cm is 0.787
		// in, or 141 units, sent as ESC J 127 then ESC J 14; zero or negative cm sends nothing.
		float value = cm / CM_PER_INCH;
		// esc/p2 打印机进行纵向偏移量计算(归一化)
		int units = (int)(value * (escp24pin ? MAX_ADVANCE_24PIN : MAX_ADVANCE_9PIN));
		while(units > 0) {
			char u;
			if(units > MAX_UNITS) {
				u = (char)MAX_UNITS;
			} else {
				u = (char)units;
			}
			pstream.print(ESC);
			pstream.print(ADVANCE_VERTICAL_CODE);
			pstream.print(u);
			units = units - MAX_UNITS;
		}
	}
	
	/**
	 * 表格间隔符
	 * <code>horizontalTab</code>
	 *
	 * @param count
	 */
	public void horizontalTab(int count) {
		// A count of zero or less sends nothing.
		for (int i = 0; i < count; i++) {
			pstream.print(TAB);
		}
	}
	
	/**
	 * 水平移位
	 * <code>advanceHorizontal</code>
	 *
	 * @param cm
	 */
	public void advanceHorizontal(float cm) {
		// The relative move is in 1/120-inch units, sent as a low byte then a high byte. Example:
		// 1 cm is 47.2 units, truncated to 47 and sent as 47 and 0.
		float value = cm / CM_PER_INCH;
		int DPI = 120;		//点阵密度
		int units_low =  (int)(value  * DPI) % 256;
		int units_high = (int)(value  * DPI) / 256;
		pstream.print(ESC);
		pstream.print(BACKSLASH);
		pstream.print((char) units_low);
		pstream.print((char) units_high);
	}
	
	/**
	 * 设置水平绝对移位
	 * <code>setAbsoluteHorizontalPosition</code>
	 *
	 * @param cm 单位 cm
	 */
	public void setAbsoluteHorizontalPosition(float cm) {
		// The absolute position is in 1/60-inch units, split the same way. Example: 12 cm is 4.724
		// in, or 283 units, sent as low 27 and high 1.
		float value = cm / CM_PER_INCH;
		int DPI = 60;		//点阵密度
		int units_low =  (int)(value  * DPI) % 256;
		int units_high = (int)(value  * DPI) / 256;
		pstream.print(ESC);
		pstream.print(ABSOLUTE_POSITION_CODE);
		pstream.print((char) units_low);
		pstream.print((char) units_high);
	}
	
	/**
	 * 设置打印起始列,以单个宽度的字符为单位(打印字体问题)
	 * <code>setMargins</code>
	 *
	 * @param columnsLeft 默认左起第一列表示为1
	 * @param columnsRight 到columnsRight列后不打印字符
	 */
	public void setMargins(int columnsLeft, int columnsRight) {
		//设置左起始列
		pstream.print(ESC);
		pstream.print(MARGIN_LEFT_CODE);
		pstream.print((char)columnsLeft);
		//设置右边界列
		pstream.print(ESC);
		pstream.print(MARGIN_RIGHT_CODE);
		pstream.print((char)columnsRight);
	}

	/**
	 * 切纸
	 * <code>qieZhi</code>
	 */
	public void qieZhi() {
		pstream.print(ESC);
		pstream.print(QIE_ZHI_CODE);
	}
	
	/**
	 * 对齐方式 右对齐
	 * <code>alignRight</code>
	 */
	public void alignRight() {
		pstream.print(ESC);
		pstream.print(ALIGN_CODE);
		pstream.print(ARGUMENT_2);
	}
	
	/**
	 * 对齐方式 左对齐
	 * <code>alignLeft</code>
	 */
	public void alignLeft() {
		pstream.print(ESC);
		pstream.print(ALIGN_CODE);
		pstream.print(ARGUMENT_0);
	}
	
	/**
	 * 取消对齐方式设置
	 * <code>alignCancel</code>
	 */
	public void alignCancel() {
		pstream.print(ESC);
		pstream.print(ALIGN_CODE);
		pstream.print(ARGUMENT_3);
	}

	/**
	 * 对齐方式 居中对齐
	 * <code>alignMid</code>
	 */
	public void alignMid() {
		pstream.print(ESC);
		pstream.print(ALIGN_CODE);
		pstream.print(ARGUMENT_1);
	}
	
	/**
	 * 以本地打印机上之前设置的样式打印内容
	 * <code>print</code>
	 *
	 * @param content 打印内容
	 */
	public void print(String content) {
		pstream.print(content);
	}
	
	public boolean isInitialized() {
		return streamOpenSuccess;
	}
	
	public String getIp() {
		return ip;
	}
	
	/**
	 * Prints one receipt over a fresh connection and closes it at the end, also when building the
	 * receipt fails; a write the connection lost throws IOException. Nothing is sent when POI is
	 * null. paymode must not be null, and the item list needs at least one entry, because the
	 * receiver block reads the first one.
	 */
	public void printOrder(PrintOrderInfo POI) throws UnknownHostException, IOException {
		if(POI != null) {
			if (this.initialize()) {
				try {
				this.bold(true);
				this.alignMid();
				this.print(POI.getpTitle());
				this.bold(false);
				this.lineFeed();
				this.lineFeed();
				this.alignLeft();
				this.print(" 日期:" + POI.getpData() + "    机号:" + POI.getpUnitNo());
				this.lineFeed();
				this.print(" 单号:" + orderNum);
				this.lineFeed();
				this.print(" 收银员:" + POI.getpCashier());
				this.lineFeed();
				this.alignMid();
				this.print(POI.getpTableItemTitle());
				this.lineFeed();
				this.bold(true);
				this.alignMid();
				this.bold(false);
				this.lineFeed();
				// Each item takes two lines: its text left-aligned, then quantity*price and the
				// line total right-aligned.
				ArrayList<SysDetail> items = POI.getpItems();
				for (int i = 0; i < items.size(); i++) {
					Log.d("ESCPrinter", "----------------printOrder()");
					SysDetail item = items.get(i);
					this.alignLeft();
					this.print(" "+item.getText());
					this.lineFeed();
					this.alignRight();
					this.print(item.getNum() + "*" + item.getPrice()+ "       " + item.getAllprice() +"   ");
					this.lineFeed();
				}
				this.bold(true);
				this.alignMid();
				this.bold(false);
				this.lineFeed();
				this.alignRight();
				this.print("合计:" + POI.getpAmount() + "   ");
				this.lineFeed();
				//资金区域
				this.lineFeed();
				this.bold(true);// set bold mode
				this.alignLeft();
				// A voided order skips total, discount, payment and received amount and prints
				// only the voided total.
				if(!POI.isDestory()){//是否为作废订单
					this.print("      总额:       "+POI.getpAmount());
					this.lineFeed();
					
					// A paymode containing 红包 prints a fixed 5-unit discount and recomputes the
					// payable amount from getpYingFuJinE, e.g. "30.00" prints as 25.0. A
					// non-numeric amount throws NumberFormatException, and finally still closes
					// the stream.
					if(paymode.contains("红包")){
						this.print("      折扣:       "+"红包5元");
						this.lineFeed();
						String yingmoney=POI.getpYingFuJinE();
						
						String discountedPayable=""+(Double.parseDouble(yingmoney)-5.0);
						
						this.print("  应付金额:       "+discountedPayable);
					}else{
					this.print("      折扣:       "+POI.getpZheKou());
					this.lineFeed();
					this.print("  应付金额:       "+POI.getpYingFuJinE());
					}
					this.lineFeed();
					
					this.print("  支付方式:       "+paymode);
					this.lineFeed();
					this.print("  实收金额:       "+POI.getpShiShouJinE());
					this.lineFeed();
				}else{
					this.print("  作废总额:       "+POI.getpYingFuJinE());
					this.lineFeed();
				}
				// Change is left out for reprinted slips; the lineFeed below runs either way.
				if(!POI.isBuda()){//是否为补打单
					this.print("      找零:       "+POI.getpZhaoLing());
				}
				this.lineFeed();
				this.print("");
				this.lineFeed();
				// 收货人信息
				for (int i = 0; i < 1; i++) {
					Log.d("ESCPrinter", "----------------printOrder()");
					// Only the first item is read. A null payMode prints nothing, "dd" or "js"
					// print an empty string, and any other value prints the three receiver lines.
					SysDetail item = items.get(0);
					if (item.getPayMode() != null) {
						if (item.getPayMode().equals("dd")
								|| item.getPayMode().equals("js")) {
							this.print("");
						} else {
							this.print("收货人: " + item.getReceiver());
							this.lineFeed();
							this.print("收货人电话: " + item.getRecePhone());
							this.lineFeed();
							this.print("收货人地址: " + item.getReceAddress());
						}
					}

				}
				this.bold(false);
				this.lineFeed();
				this.print("");
				this.lineFeed();
				this.print(" " + DateUtil.getDate(new Date(),DateUtil.TIME_OF_DAY_IN_YEAR_NUMBER));
				this.lineFeed();
				
				this.lineFeed();
				this.lineFeed();

				this.advanceVertical(2.0f);
				this.qieZhi();
				} finally {
				// 关闭流
				pstream.close();
				}
				// PrintStream reports write failures only through its error flag, so checkError is
				// what turns a dropped connection during the writes or the close into an
				// IOException.
				if (pstream.checkError()) {
					throw new IOException("打印机连接中断");
				}
			}
		}
	}

	// 打印测试数据
	public void printText(String info) throws UnknownHostException, IOException {
		// Prints 测试数据 plus info in bold, then feeds and cuts; a null info opens no connection.
		if (info != null) {
			if (this.initialize()) {
				this.bold(true);
				this.print("测试数据" + info);
				this.bold(false);
				this.advanceVertical(2.0f);
				this.qieZhi();
				// 关闭流
				pstream.close();
				if (pstream.checkError()) {
					throw new IOException("打印机连接中断");
				}
			}
		}
	}

	// 交班单打印
	public void printJbOrder(PrintJiaoBanInfo pbi) throws UnknownHostException, IOException {
		// Shift-handover slip over a fresh connection, closed at the end; a lost write throws as in
		// printOrder. Null fields print as "null".
		if (pbi != null) {
			if (this.initialize()) {
				this.bold(true);
				this.alignMid();
				this.print(pbi.getpJbTitle());
				this.bold(false);
				this.lineFeed();
				this.lineFeed();
				this.alignLeft();
				this.print("  交班员工:       "+ pbi.getpJbYuanGong());
				this.lineFeed();
				this.print("  上班时间:       "+ pbi.getpJbStarWorkDate());
				this.lineFeed();
				this.print("  下班时间:       "+ pbi.getpJbOverWorkDate());
				this.lineFeed();
				this.print("    备用金:       "+ pbi.getpJbBeiYouJin());
				this.lineFeed();
				this.print("  销售总额:       "+ pbi.getpJbXiaoShouJine());
				this.lineFeed();
				this.print("  实收总额:       "+ pbi.getpJbXiaoShouJine());
				this.lineFeed();
				this.print("  赠送总额:       "+ pbi.getpJbZengSongJine());
				this.lineFeed();
				this.print("  销毁总额:       "+ pbi.getpJbXiaoHuiJine());
				this.lineFeed();
				this.print("  销售单数:       "+ pbi.getpJbXiaoShouDanShu());
				this.lineFeed();
				this.print("  现金收入:       "+ pbi.getpJbXianJinShouRu());
				this.lineFeed();
				this.print("  银行卡收入:     "+ pbi.getpJbKaShouRu());
				this.bold(false);
				this.lineFeed();
				this.print("");
				this.lineFeed();
				this.print("                     " + DateUtil.getDate(new Date(),DateUtil.TIME_OF_DAY_IN_YEAR_NUMBER));
				this.lineFeed();

				this.advanceVertical(2.0f);
				this.qieZhi();
				// 关闭流
				pstream.close();
				if (pstream.checkError()) {
					throw new IOException("打印机连接中断");
				}
			}
		}
	}
	
	/**
	 * Runs the system ping once with a 0.2 s interval and a 1 s deadline, blocking until it exits.
	 * It returns true only for exit status 0, and false also when the command cannot start or the
	 * wait is interrupted.
	 */
	public final static boolean pingIpAddr(String ipAddress){
   	
	    try{   
	      // 地址作为单独参数传入，避免被拆分成额外的命令参数
	      Process p = Runtime.getRuntime().exec(new String[] {
	    		  "ping", "-c", "1", "-i", "0.2", "-w", "1", ipAddress });
	      int status = p.waitFor();   
	      if(status == 0){	
		    return true;
	      }
	    }catch(IOException e){  
		}catch(InterruptedException e){   
	    }   
	    return false;   
	}
	
	
	/**
	 * Reports ip under the label share together with the pin mode.
	 */
	@Override
	public String toString() {
		StringBuilder strb = new StringBuilder();
		strb.append("<ESCPrinter[share=").append(ip).append(", 24pin=").append(escp24pin).append("]>");
     	return strb.toString();
    }
}
