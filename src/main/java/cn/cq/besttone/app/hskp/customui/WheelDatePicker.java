/*
 * Builds a year/month/day wheel date picker, with optional hour and minute wheels, on views found
 * in a root layout. initDateTime must run before getFormattedDate, since it looks up and
 * configures every wheel and attaches year and month listeners that resize the day wheel. Each
 * wheel's current item is an index: the year is offset by minYear, month and day are 0-based, and
 * hour and minute are the value itself.
 */
package cn.cq.besttone.app.hskp.customui;

import android.view.View;

import cn.cq.besttone.app.hskp.R;

import java.util.Arrays;
import java.util.List;

public class WheelDatePicker {

    public static int getMinYear() {
		return minYear;
	}

    /**
	 * 设置日期控件的最小限制年
	 * 
	 * @param minYear
	 */
	public static void setMinYear(int minYear) {
		WheelDatePicker.minYear = minYear;
	}

    /**
     * Year bounds are static, shared by all pickers and read at each use by the listeners and
     * getFormattedDate, so changing them after initDateTime shifts what existing year indexes
     * mean.
     */
    static int minYear = 1990;
	private static int maxYear = 2100;

	private boolean showTime;
	private View rootView;
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    /**
     * Screen-size base for the wheel text size; it must be set before initDateTime, or it stays 0
     * and so does every wheel's text size.
     */
    public int baseSize;

    public static int getMaxYear() {
		return maxYear;
	}
    
	/**
	 * 设置日期控件的最大限制年
	 * @param maxYear
	 */
	public static void setMaxYear(int maxYear) {
		WheelDatePicker.maxYear = maxYear;
	}

	public WheelDatePicker(View root){
        this.rootView = root;
        this.showTime = false;
        setRootView(root);
    }

    public WheelDatePicker(View root,boolean show){
        this.rootView = root;
        this.showTime = show;
        setRootView(root);
    }
    public void initDate(int year,int month,int day){
    	initDateTime(year, month, day, 0, 0);
    }
    
	/**
	 * month is 0-based, as from Calendar.MONTH, while day is 1-based; e.g. 2024, 1, 29 selects
	 * year index 34, month index 1 and day index 28 of a 29-day February.
	 */
	public void initDateTime(int year,int month,int day,int hour,int minute){
		String[] longMonth = new String[]{"1","3","5","7","8","10","12"}; 
	    String[]	shortMonth = new String[]{"4","6","9","11"}; 
	    final List longMonthList = Arrays.asList(longMonth); 
	    final List shortMonthList = Arrays.asList(shortMonth);
	     
	     
	    yearWheel = (WheelView) rootView.findViewById(R.id.year);
	    yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));// 设置"年"的显示数据
	    yearWheel.setCyclic(true);// 可循环滚动
	    yearWheel.setLabel("年");// 添加文字
	    yearWheel.setCurrentItem(year - minYear);// 初始化时显示的数据
	    
	    monthWheel = (WheelView) rootView.findViewById(R.id.month);
	    monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
	    monthWheel.setCyclic(true);
	    monthWheel.setLabel("月");
	    monthWheel.setCurrentItem(month);
	    
	    
	    dayWheel = (WheelView) rootView.findViewById(R.id.day);
	    dayWheel.setCyclic(true);
	    if (longMonthList.contains(String.valueOf(month + 1))) {
	    	dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
	    }else if (shortMonthList.contains(String.valueOf(month + 1))) {
	    	dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
	    }else{
	        // Leap rule: 2000 and 2024 get 29 days, 1900 and 2023 get 28.
	        if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)){
	            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
	        } else {
	        	dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
	        }
	    }
	    
	    dayWheel.setLabel("日");
	    dayWheel.setCurrentItem(day - 1);
	    
	    // Both time wheels are looked up even when hidden, since textSize is assigned to them
	    // below.
	    hourWheel = (WheelView) rootView.findViewById(R.id.hour);
	    minuteWheel = (WheelView) rootView.findViewById(R.id.min);
	    if (showTime) {
	        hourWheel.setVisibility(View.VISIBLE);
	        minuteWheel.setVisibility(View.VISIBLE);
	        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
	        hourWheel.setCyclic(true);
	        hourWheel.setLabel("时");
	        hourWheel.setCurrentItem(hour);
	        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
	        minuteWheel.setCyclic(true);
	        minuteWheel.setLabel("分");
	        minuteWheel.setCurrentItem(minute);
	    }else{
	        hourWheel.setVisibility(View.GONE);
	        minuteWheel.setVisibility(View.GONE);
	    }
	    YearChangeListener changer = new YearChangeListener(this, longMonthList, shortMonthList);
	    MonthChangeListener monthListener = new MonthChangeListener(this, longMonthList, shortMonthList);
	    yearWheel.addChangingListener(changer);
	    monthWheel.addChangingListener(monthListener);
	    int textSize = 0;
	    if (showTime) {
	        // Integer division comes first: baseSize 1920 gives 19*3 = 57 with time shown, and
	        // 19*4 = 76 without.
	        textSize = baseSize/100*3;
	    }else {
	        textSize = baseSize/100*4;
	    }
	    dayWheel.textSize = textSize;
	    monthWheel.textSize = textSize;
	    yearWheel.textSize = textSize;
	    hourWheel.textSize =  textSize;
	    minuteWheel.textSize =  textSize;
	    
	}
	
	/**
	 * Without time the parts are unpadded, e.g. 2024-3-5; with time, month, day, hour and minute
	 * are zero-padded to fit yyyy-MM-dd HH:mm, e.g. 2024-03-05 09:07.
	 */
	public String getFormattedDate(){
		 StringBuffer sb = new StringBuffer();
		 if (!showTime) {
			 sb.append((yearWheel.getCurrentItem() + minYear)).append("-").append(monthWheel.getCurrentItem() + 1).append("-").append(dayWheel.getCurrentItem() + 1);
		 }else{
			 sb.append((yearWheel.getCurrentItem() + minYear)).append("-").append((monthWheel.getCurrentItem() + 1) < 10 ? "0" + (monthWheel.getCurrentItem() + 1) : (monthWheel.getCurrentItem() + 1))
			 .append("-").append((dayWheel.getCurrentItem() + 1) < 10 ? "0" + (dayWheel.getCurrentItem() + 1) : (dayWheel.getCurrentItem() + 1))
			 .append(" ").append(hourWheel.getCurrentItem() < 10 ? "0" + hourWheel.getCurrentItem() : hourWheel.getCurrentItem()).append(":")
			 .append(minuteWheel.getCurrentItem() < 10 ? "0" + minuteWheel.getCurrentItem() : minuteWheel.getCurrentItem());
		 }
		return sb.toString();
	}
    private WheelView hourWheel;
    private WheelView minuteWheel;


	public View getRootView() {
		return rootView;
	}



	public void setRootView(View rootView) {
		this.rootView = rootView;
	}



}
