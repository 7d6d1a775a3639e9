/*
 * Formats and parses dates with a new SimpleDateFormat per call, so no formatter state is shared
 * between calls. The String-to-Date parser underlies the rest: it falls back to the current time
 * instead of throwing. Its default lenient parsing lets out-of-range fields roll over, and
 * getWeeklyDate and getMonthLastDay both rely on that when they reparse rebuilt year, month or
 * day-of-year strings.
 */
package com.norrorex.escprinter.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static final String YEAR                       = "yyyy";
	public static final String MONTH                      = "M";
	public static final String WEEK_OF_YEAR_TEXT          = "第w周";
	public static final String WEEK_OF_YEAR_NUMBER        = "w";
	public static final String WEEK_OF_MONTH_TEXT         = "第W周";
	public static final String WEEK_OF_MONTH_NUMBER       = "W";
	public static final String DAY_OF_YEAR_TEXT           = "第D天";
	public static final String DAY_OF_YEAR_NUMBER         = "D";
	public static final String DAY_OF_MONTH_IN_YEAR_TEXT  = "yyyy年MM月dd日";
	public static final String DAY_OF_MONTH_IN_YEAR_SIGN  = "yyyy-MM-dd";
	public static final String DAY_OF_MONTH_IN_YEAR_NUMBER= "yyyyMMdd";
	public static final String DAY_OF_WEEK_IN_MONTH_TEXT  = "第F周";
	public static final String DAY_OF_WEEK_IN_MONTH_NUMBER= "F";
	public static final String DAY_OF_WEEK_TEXT           = "E";
	public static final String TIME_OF_DAY_IN_YEAR_TEXT   = "yyyy年MM月dd日 HH:mm:ss";
	public static final String TIME_OF_DAY_IN_YEAR_NUMBER = "yyyy-MM-dd HH:mm:ss";

	public static String getDate(String dformat) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(dformat);
		return sDateFormat.format(Calendar.getInstance().getTime());
	}

	public static String getDate(Date date, String dformat) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(dformat);
		return sDateFormat.format(date);
	}

	/**
	 * On a mismatch (a ParseException, which is also stack-traced) or any other exception from the
	 * pattern or arguments, the current time is returned, so a failed parse looks like "now" to
	 * every caller.
	 */
	public static Date getDate(String date, String dformat) {
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(dformat);
			return sDateFormat.parse(date);
		} catch (ParseException e1) {
			System.out.println("解析出错：格式" + dformat + "与日期" + date +  "不符! 暂时用当前日期代替！" + "error:" + e1.getMessage());
			e1.printStackTrace();
		} catch (Exception e2){
			System.out.println("解析出错：格式" + dformat + "包含不能解析格式符!"+ " 暂时用当前日期代替！ " + "error:" + e2.getMessage());
		} finally {}
		return Calendar.getInstance().getTime();
	}

	public static String getDate(String date, String dformat, String outformat) {
		Date d = getDate(date, dformat);
		return getDate(d, outformat);
	}

	public static String[] getWeeklyDate(String date, String dformat, String outformat){
		return getWeeklyDate(date, dformat, outformat, 0);
	}
	
	/**
	 * Example with Sunday-first weeks and 2009-03-05 (day 64): the loop walks back to day 59, the
	 * last day of the previous week, and oday becomes 60. The pre-increment below then yields days
	 * 61 to 67, Monday 2 March to Sunday 8 March, and week shifts that block by whole weeks.
	 */
	public static String[] getWeeklyDate(String date, String dformat, String outformat, int week){
		String[] WeeklyDate = new String[7];
		String currentYear = getDate(date, dformat, DateUtil.YEAR);		//获取当前日期中的年度信息
		String currentDay  = getDate(date, dformat, DateUtil.DAY_OF_YEAR_NUMBER); //获取当前日期位于年度中的第几天
		int oday = Integer.parseInt(currentDay);							//转换成int
		String currentWeek = getDate(currentYear + ";" + currentDay , 
					DateUtil.YEAR + ";" + DateUtil.DAY_OF_YEAR_NUMBER, 
						DateUtil.WEEK_OF_YEAR_NUMBER);	//获取当前日期位于年度中的第几周
		String tweek;
		while(true){
			tweek = getDate(currentYear + ";" + oday, DateUtil.YEAR + ";" + DateUtil.DAY_OF_YEAR_NUMBER, 
					DateUtil.WEEK_OF_YEAR_NUMBER);
			if(tweek.equals(currentWeek)){
				oday--;
				continue;
			}
			// When the date is itself the week's first day, e.g. Sunday 1 March 2009 (day 60), the
			// loop stops at 59 and oday drops to 52, so the output runs days 54 to 60 and ends on
			// that date.
			if(currentDay.equals(String.valueOf(oday + 1))){	//防止currentDay已经到下周
				oday -= 7;
			}
			oday++;
			oday += week * 7;	//向后/或前推weeks周=weeks*7
			break;
		}
		for(int i = 0;i < 7; i++){
			WeeklyDate[i] = getDate(currentYear + ";" + (++oday), DateUtil.YEAR + ";" + DateUtil.DAY_OF_YEAR_NUMBER, outformat);
		}
		return WeeklyDate;
	}
	
	/**
	 * Example: 2009-06-01 builds 20090701, subtracting one gives 20090700, and lenient parsing
	 * reads day 00 as 30 June. For December, month 13 rolls to 20100101, and 20100100 gives 31
	 * December 2009.
	 */
	public static String getMonthLastDay(String date, String dformat){
		String year = getDate(date, dformat, YEAR);
		String month = getDate(date, dformat, MONTH);
		int m = Integer.parseInt(month);
		m = m + 1;
		String mpdate =getDate(year + ";" + m, YEAR + ";" + MONTH, DAY_OF_MONTH_IN_YEAR_NUMBER);
		String mdate =  String.valueOf(Integer.parseInt(mpdate) - 1);
		return getDate(mdate, DAY_OF_MONTH_IN_YEAR_NUMBER, dformat);
	}
	
	
	public static void main(String args[]){
		String weeklydate[] ;
		weeklydate = DateUtil.getWeeklyDate("2009-2-29", "yyyy-MM-dd", "yyyyMMdd\tE");
		for (int z = 0; z < weeklydate.length; z++) {
			System.out.println(weeklydate[z]);
		}
		
		SimpleDateFormat format = new SimpleDateFormat(DAY_OF_MONTH_IN_YEAR_TEXT);
		System.out.println(format.format(DateUtil.getDate("2009-2-29", "yyyy-MM-dd")).substring(0, 8));
		
		System.out.println(DateUtil.getMonthLastDay("2009-6-1", "yyyy-MM-dd"));
		System.out.println(DateUtil.getMonthLastDay("2009-7-30", "yyyy-MM-dd"));
	}
}
