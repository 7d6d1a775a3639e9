/*
 * Carries the values of a shift-handover slip as strings for ESCPrinter.printJbOrder. printJbOrder
 * reads each value through its getter and concatenates it into a label line, so no number
 * formatting or checking happens here.
 */
package com.norrorex.escprinter.lib;

/**
 * PrintJiaoBanInfo.java
 * 
 * 交班单
 */
public class PrintJiaoBanInfo {

	// 交班单信息
	// 交班单标题
	private String pJbTitle;
	// 交班员
	private String pJbYuanGong;
	// 上班时间
	private String pJbStarWorkDate;
	// 下班时间
	private String pJbOverWorkDate;
	// 备用金额
	private String pJbBeiYouJin;
	// 销售总额
	private String pJbXiaoShouJine;
	// 赠送总额
	private String pJbZengSongJine;
	// 销毁总额
	private String pJbXiaoHuiJine;
	// 销售单数
	private String pJbXiaoShouDanShu;
	// 现金收入
	private String pJbXianJinShouRu;
	// 卡收入
	private String pJbKaShouRu;
	
	/**
	 * Presets the title to 交班单, an employee name, and the sales, gift, destroyed, order-count,
	 * cash and card fields to "22.00". Start time, end time and 备用金 stay null until their setters
	 * run.
	 */
	public PrintJiaoBanInfo(){
		this.pJbTitle = "交班单";
		this.pJbYuanGong = "张三"; 
		this.pJbXiaoShouJine = "22.00";
		this.pJbZengSongJine = "22.00";
		this.pJbXiaoHuiJine = "22.00";
		this.pJbXiaoShouDanShu = "22.00";
		this.pJbXianJinShouRu = "22.00";
		this.pJbKaShouRu = "22.00";
	}
	
	/**
	 * Start and end times are plain strings that printJbOrder prints as given, with no date
	 * parsing.
	 */
	public String getpJbStarWorkDate() {
		return pJbStarWorkDate;
	}
	
	public String getpJbBeiYouJin() {
		return pJbBeiYouJin;
	}

	public void setpJbBeiYouJin(String pJbBeiYouJin) {
		this.pJbBeiYouJin = pJbBeiYouJin;
	}

	public void setpJbStarWorkDate(String pJbStarWorkDate) {
		this.pJbStarWorkDate = pJbStarWorkDate;
	}
	
	public String getpJbOverWorkDate() {
		return pJbOverWorkDate;
	}
	
	public void setpJbOverWorkDate(String pJbOverWorkDate) {
		this.pJbOverWorkDate = pJbOverWorkDate;
	}
	
	public String getpJbTitle() {
		return pJbTitle;
	}
	public void setpJbTitle(String pJbTitle) {
		this.pJbTitle = pJbTitle;
	}
	
	public String getpJbYuanGong() {
		return pJbYuanGong;
	}
	
	public void setpJbYuanGong(String pJbYuanGong) {
		this.pJbYuanGong = pJbYuanGong;
	}
	
	/**
	 * printJbOrder reads this getter for both the 销售总额 and 实收总额 lines.
	 */
	public String getpJbXiaoShouJine() {
		return pJbXiaoShouJine;
	}
	
	public void setpJbXiaoShouJine(String pJbXiaoShouJine) {
		this.pJbXiaoShouJine = pJbXiaoShouJine;
	}
	
	public String getpJbZengSongJine() {
		return pJbZengSongJine;
	}
	
	public void setpJbZengSongJine(String pJbZengSongJine) {
		this.pJbZengSongJine = pJbZengSongJine;
	}
	
	public String getpJbXiaoHuiJine() {
		return pJbXiaoHuiJine;
	}
	
	public void setpJbXiaoHuiJine(String pJbXiaoHuiJine) {
		this.pJbXiaoHuiJine = pJbXiaoHuiJine;
	}

	public String getpJbXiaoShouDanShu() {
		return pJbXiaoShouDanShu;
	}
	
	public void setpJbXiaoShouDanShu(String pJbXiaoShouDanShu) {
		this.pJbXiaoShouDanShu = pJbXiaoShouDanShu;
	}
	
	public String getpJbXianJinShouRu() {
		return pJbXianJinShouRu;
	}
	
	public void setpJbXianJinShouRu(String pJbXianJinShouRu) {
		this.pJbXianJinShouRu = pJbXianJinShouRu;
	}
	
	public String getpJbKaShouRu() {
		return pJbKaShouRu;
	}
	
	public void setpJbKaShouRu(String pJbKaShouRu) {
		this.pJbKaShouRu = pJbKaShouRu;
	}
}
