/*
 * Static date helpers: formatting, parsing, calendar arithmetic, month bounds and day differences.
 * Each call builds its own SimpleDateFormat or Calendar in the default locale and time zone, so
 * nothing is shared between calls. The month helpers work through the deprecated Date year, month
 * and day getters and setters.
 */
package com.nd.android.common;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeFun {
	public static String getDateTime(String DateFormat){
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException.
		SimpleDateFormat formatter = new SimpleDateFormat(DateFormat);
		Date curDate = Calendar.getInstance().getTime();		
		return formatter.format(curDate);
	}
	
	public static Date getDateTime(){		
		return new Date(System.currentTimeMillis());
	}
	 public static Date getDate(int day){
	        Calendar calendar = Calendar.getInstance();
	        // Adding to DAY_OF_YEAR rolls over into the next or previous year as needed.
	        calendar.add(Calendar.DAY_OF_YEAR, day);//下加N天，上加负N天
	        return calendar.getTime();
	    }
	public static Date getDateFromStr(String formatStr, String dateStr)
			throws Exception{		
		SimpleDateFormat dateformat = new SimpleDateFormat(formatStr);
		// Throws ParseException when the start of dateStr does not match formatStr.
		return dateformat.parse(dateStr);
	}
	public static String getFmtDate(String formatStr , Date date)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
		return formatter.format(date);
	}
	
	   /**
	     * 将短时间格式字符串转换为时间 yyyy-MM-dd
	     */
	    public static Date strToDate(String strDate) {
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	        ParsePosition pos = new ParsePosition(0);
	        // The ParsePosition overload returns null on failure instead of throwing.
	        Date strtodate = formatter.parse(strDate, pos);
	        return strtodate;
	    }
	    
	    //判断是否是闰年
		public static boolean isLeapYear(Date date) {		
	        /**
	        * 详细设计：
	        * 1.被400整除是闰年，否则：
	        * 2.不能被4整除则不是闰年
	        * 3.能被4整除同时不能被100整除则是闰年
	        * 3.能被4整除同时能被100整除则不是闰年
	        */
	        int year = date.getYear() + 1900;
			// getYear counts from 1900, hence the +1900. Examples: 2000 is leap (divisible by
			// 400), and 1900 is not (divisible by 100 but not 400).
			return (year % 4 == 0 && year % 100 != 0 || year % 400 == 0);
		}
		
		//当月的开始日期
		public static Date getStartOfTheMonth(Date date) {		
			// The result starts as the current instant, so its time of day is now, not the time of
			// day of the argument.
			Date rdate = new Date();
			int year = date.getYear();
	        int month = date.getMonth();
							
			// 先置为1日，避免改月份时因当天日数溢出到下个月
			rdate.setDate(1);
			rdate.setYear(year);
			rdate.setMonth(month);
			rdate.setDate(1);
			
			return rdate;
		}
		
		//当月的结束日期
		public static Date getEndOfTheMonth(Date date) {
			int day;
			Date rdate = new Date();
			int year = date.getYear();
			int iday = date.getDate();
	        int month = date.getMonth();
	        int mon = (month + 1);
			// getMonth is 0-based, so mon is 1-based; February picks 28 or 29 from the leap-year
			// test.
			if (mon == 1 || mon == 3 || mon == 5 || mon == 7 || mon == 8 || mon == 10
					|| mon == 12) {
				day = 31;
			} else if (mon == 4 || mon == 6 || mon == 9 || mon == 11) {
				day = 30;
			} else {
				if (isLeapYear(date)) {
					day = 29;
				} else {
					day = 28;
				}
			}		
			
			// 先置为1日，避免改月份时因当天日数溢出到下个月
			rdate.setDate(1);
			rdate.setYear(year);
			rdate.setMonth(month);
			rdate.setDate(day);
			
			return rdate;
		}
		
		//指定日期的指定月偏移量
		public static Date getDateIncMonth(Date date,int months)
		{
			// A clone keeps the argument's time of day, unlike the month-bound helpers.
			Date rdate = (Date) date.clone();
			int sign;
			sign = (months>=0) ? 1: -1;

			int year = date.getYear();
			int month = date.getMonth()+1;		
			
			int incyear = months/12;
			// Java remainders keep the dividend's sign, so negative offsets stay negative here.
			int incmonth = months%12;
			
			year += incyear;
			month += incmonth;
						
			// Worked cases: March +11 gives month 14, wrapped to February of the next year. March
			// -14 gives incyear -1 and month 1, which needs no wrap: January of the previous year.
			if( month>12 || month<=0 ) {
				year += sign;
				month -= sign*12;
			}
			
			// 先置为1日，避免改月份时因当天日数溢出到下个月
			rdate.setDate(1);
			rdate.setYear(year);
			rdate.setMonth(month-1);
			rdate.setDate(1);
			
			return rdate;
		}
		
		public static Date IncMinute(Date date,int iMinute)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MINUTE, iMinute);
			return calendar.getTime();
		}
		
		public static Date IncHour(Date date,int iDay)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Adds iDay hours, not days.
			calendar.add(Calendar.HOUR, iDay);
			return calendar.getTime();
		}
		
		public static Date IncDay(Date date,int iDay)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, iDay);
			return calendar.getTime();
		}
		
	    public static long getMillisecond( String time )
	    {
	    	// The first character is skipped. Minutes come from there up to the colon, and
	    	// seconds, with fraction, follow it: "x02:30.5" gives 120000 + 30500 = 150500. Without
	    	// a colon, pos is -1 and substring throws.
	    	int pos = time.indexOf(":");    	
	    	long t1 = Integer.parseInt(time.substring(1, pos))*60*1000;
	    	float t2 =  Float.parseFloat(time.substring(pos+1))*1000;
	    	return (long)(t1+t2);
	    }
	    
	    /**
	     * 计算两个日期之间相差的天数
	     * @param DATE1 第一个日期 yyyy-MM-dd
	     * @param DATE2 第二个日期 yyyy-MM-dd
	     * @return DATE1 减 DATE2 的天数，参数为空或解析失败时返回 -9999
	     */
		public static long compare_date(String DATE1, String DATE2) 
		{	
			// A null or empty argument gives the sentinel -9999.
			if(StrFun.StringIsNullOrEmpty(DATE1) ||  StrFun.StringIsNullOrEmpty(DATE2))
				return -9999;
	        // DateFormat.parse ignores text after the date, so full timestamps compare by calendar
	        // date only.
	        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	        try {
	            Date dt1 = df.parse(DATE1);
	            Date dt2 = df.parse(DATE2);
	            // Rounded, because a DST change can make a day 23 or 25 hours long.
	            long diff = Math.round((dt1.getTime() - dt2.getTime())/(24*60*60*1000.0));
	            // Example: when dt1 is two days after dt2, the difference is 172800000 ms /
	            // 86400000, which is 2.
	            return diff;
	        } catch (Exception exception) {
	            exception.printStackTrace();
	        }
	        return -9999;
	    }
}
