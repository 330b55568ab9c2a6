/*
 * Formats epoch times as strings in the default locale and time zone, and counts how many calendar
 * months back a time lies. Most instance formatters take seconds, but getDateToString takes
 * milliseconds. getCompareDateToString compares the date part of getCurrentDate's output with that
 * of getDateToString. Each formatting call replaces sf with a new formatter for its own pattern,
 * and the static month methods need no instance.
 */
package com.galtedex.dianxin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 * 
 */
public class DateUtilsl {

	private SimpleDateFormat sf = null;

	/** 获取当前时间 */
	public String getCurrentDate() {
		Date d = new Date();
		sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return sf.format(d);
	}


	/** 毫秒时间转为字符串 */
	public String getDateToString(long time) {
		// The time is used as milliseconds without scaling, so callers holding seconds must
		// multiply by 1000 first.
		Date d = new Date(time);
		sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return sf.format(d);
	}
	/** 秒时间转为月日字符串 */
	public String getDateToString_Type2(long time) {
		long millis=time*1000;
		Date d = new Date(millis);
		sf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
		return sf.format(d);
	}
/**
 * Mutable holder for a target year and month and a current year and month; each field is 0 until
 * its setter is called.
 */
public static class YearAndMonth{
	
	private int targetTimeYear;
	private int targetTimeMonth;
	private int currentTimeYear;
	private int currentTimeMonth;
	
	
	public int getTargetTimeYear() {
		return targetTimeYear;
	}
	public void setTargetTimeYear(int targetTimeYear) {
		this.targetTimeYear = targetTimeYear;
	}
	public int getTargetTimeMonth() {
		return targetTimeMonth;
	}
	public void setTargetTimeMonth(int targetTimeMonth) {
		this.targetTimeMonth = targetTimeMonth;
	}
	public int getCurrentTimeYear() {
		return currentTimeYear;
	}
	public void setCurrentTimeYear(int currentTimeYear) {
		this.currentTimeYear = currentTimeYear;
	}
	public int getCurrentTimeMonth() {
		return currentTimeMonth;
	}
	public void setCurrentTimeMonth(int currentTimeMonth) {
		this.currentTimeMonth = currentTimeMonth;
	}
	
	
}
	/** 秒时间与当前时间同一天时只返回时分，否则返回日期 */
	public String getCompareDateToString(long time) {
		
		long millis=time*1000;
		String currentDate=getCurrentDate();
		String targetDate= getDateToString(millis);
		// Both strings use the pattern yyyy-MM-dd HH:mm. Characters 0 to 9 are the date and the
		// text from index 11 is the time, so a time from today yields only HH:mm and a time from
		// any other day yields only yyyy-MM-dd.
		return currentDate.substring(0, 10).equals(targetDate.substring(0, 10))?targetDate.substring(11):targetDate.substring(0, 10);
	}
	/** 秒时间转为年月日字符串 */
	public String getDataToStringofChiness(long time) {
		long millis=time*1000;
		Date d = new Date(millis);
		sf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
		return sf.format(d);
	}
	/** 秒时间转为字符串 */
	public String getDataToStringofStyle(long time) {
		long millis=time*1000;
		Date d = new Date(millis);
		sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return sf.format(d);
	}
	
	 public static int getCalculationMonth(long targetTime){
		 return calculateMonthOffset(targetTime);
	 }
		//比较时间，超出范围时返回13
	 public static int calculateMonthOffset(long targetTime){
		 // Year and month are read by formatting each date with yyyy and MM in the default time
		 // zone and parsing the digits, so months run from 1 to 12.
		 Date currentD = new Date();
			SimpleDateFormat currentYearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
			SimpleDateFormat currentMonthFormat = new SimpleDateFormat("MM", Locale.getDefault());
			long millis=targetTime*1000;
			Date targetD = new Date(millis);
			SimpleDateFormat targetYearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
			SimpleDateFormat targetMonthFormat = new SimpleDateFormat("MM", Locale.getDefault());
			int currentYear=Integer.parseInt(currentYearFormat.format(currentD));
			int currentMonth=Integer.parseInt(currentMonthFormat.format(currentD));
			int targetYear=Integer.parseInt(targetYearFormat.format(targetD));
			int targetMonth=Integer.parseInt(targetMonthFormat.format(targetD));
			int calMonthTime=0;
			if(targetYear==currentYear){
				
				// Counts back from the current month and returns currentMonth - targetMonth + 1.
				// For example, a current month of 3 and a target month of 1 gives 3, and the same
				// month gives 1.
				for(int i=0;i<currentMonth;i++){
					calMonthTime +=1;
					if(targetMonth==(currentMonth-i)){
						
						return calMonthTime;
					}
				}
				return  13;
				
			}else if(targetYear==currentYear-1){
				
				// For a month last year that comes after the current month number, the result is
				// currentMonth + 12 - targetMonth; for example, a current month of 3 and a target
				// month of 11 gives 4.
				calMonthTime=currentMonth;
				if(targetMonth>currentMonth){
					for(int i=0;i<12-targetMonth;i++){
						calMonthTime +=1;
					}
					return calMonthTime;
				}
				calMonthTime=13;
			}else{
				return  13;
			 
			}
			
			
			return
			  calMonthTime;
		 
	 }
}
