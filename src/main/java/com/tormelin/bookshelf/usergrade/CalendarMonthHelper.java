/*
 * Computes month facts for a calendar grid: whether the year is a leap year, how many days the
 * month has, which weekday the first day falls on, and how many week rows the month spans when
 * weeks start on Sunday. Every method stores its result in the shared fields as well as returning
 * it, so each call overwrites what the previous one left there.
 */
package com.tormelin.bookshelf.usergrade;

import java.util.Calendar;

public class CalendarMonthHelper {
	
	private int dayCount = 0;   //月份的天数   
    private int firstWeekday = 0;   //该月第一天是星期几   
    private boolean leapYear = false;   //是否为闰年 
	
	
	/**  
	 * 日期 当月的周数  
	 * @param year 年份  
	 * @param month 月份  
	 * @return  
	 */  
	public int getWeeksInMonth(int year, int month) {    
	    //获取当前月天数   
	    this.leapYear = isLeapYear(year);
	    this.dayCount = getMonthDays(leapYear, month);   
	       
	    //获取当月第一天是星期几(0~6)   
	    this.firstWeekday = getFirstWeekday(year, month);   
	       
	    // Rows are (days + leading blank cells) / 7, rounded up. Example: 31 days starting on
	    // weekday 5 gives 36, which is 5 full weeks with remainder 1, so 6 rows. Example: 28 days
	    // starting on weekday 0 gives exactly 4.
	    if((this.dayCount + this.firstWeekday)%7 == 0){   
	        return (this.dayCount + this.firstWeekday)/7;   
	    }else{   
	        return (this.dayCount + this.firstWeekday)/7 + 1;   
	    }   
	} 
	
	/**  
	 * 日期 月的天数  
	 * @param year 年份  
	 * @param month 月份  
	 * @return  
	 */  
	public int getDaysOfMonth(int year, int month) {    
	    //获取当前月天数   
	    this.leapYear = isLeapYear(year);
	    this.dayCount = getMonthDays(leapYear, month);   
	    
	    return this.dayCount;
	}    
	
	/*  
	 *判断是否为闰年  
	 * @param year 年份  
	 */  
	 public boolean isLeapYear(int year) {    
	    // Leap-year rule: a year divisible by 400 is a leap year. A year divisible by 100 but not
	    // by 400 is not. Any other year divisible by 4 is.
	    return (year % 100 == 0 && year % 400 == 0) ||         
	             (year % 100 != 0 && year % 4 == 0);    
	}

	
	/*  
	 * 返回月份的天数  
	 */  
	public int getMonthDays(boolean isLeapyear , int month) {      
	    // The month is 1-based here. A value outside 1 to 12 matches no case and returns whatever
	    // dayCount already held, which is 0 on a fresh instance.
	    switch (month) {         
	        case 1:         
	        case 3:         
	        case 5:         
	        case 7:         
	        case 8:         
	        case 10:        
	        case 12:         
	            this.dayCount = 31;         
	            break;         
	         
	        case 4:         
	        case 6:        
	        case 9:         
	        case 11:         
	            this.dayCount = 30;         
	            break; 
	         
	        case 2:         
	            if (isLeapyear) {         
	                this.dayCount = 29;      
	            } else {      
	                this.dayCount = 28;    
	            }    
	            break;      
	    }      
	    return this.dayCount;      
	} 
	 
	/*  
	 * 返回月份的第一天是星期几(0~6)  
	 * @param year 年份  
	 * @param month 月份  
	 */  
	public int getFirstWeekday(int year, int month) {       
	       
	    Calendar cal = Calendar.getInstance();  
	    // Calendar months are 0-based, so the 1-based month is shifted down by one.
	    cal.set(year, month - 1, 1);
	       
	    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 gives 0 for Sunday
	    // through 6 for Saturday.
	    this.firstWeekday = cal.get(Calendar.DAY_OF_WEEK)-1;   
	       
	    return this.firstWeekday;
	} 
	   
}
