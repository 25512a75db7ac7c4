/*
 * Resizes the day wheel whenever the month wheel moves. Months in the long list get 31 days and
 * months in the short list get 30. Any other month gets 29 or 28 by the leap rule, applied to the
 * year wheel's index plus minYear.
 */
package cn.cq.besttone.app.hskp.customui;

import java.util.List;

class MonthChangeListener implements OnWheelChangedListener {
	final WheelDatePicker picker;
    private final List longMonthList;
    private final List shortMonthList;

    MonthChangeListener(WheelDatePicker picker, List longMonthList, List shortMonthList) {
	this.picker = picker;
	this.longMonthList = longMonthList;
	this.shortMonthList = shortMonthList;
    }

	@Override
	public void onChanged(WheelView wheel, int oldValue,
			int newValue) {
	// Month items are 0-based, so index 1 is month 2.
	int	monthNum = newValue + 1;
	    if (longMonthList.contains(String.valueOf(monthNum))) {
	    	picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
	    }else if(shortMonthList.contains(String.valueOf(monthNum))){
	    	picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
	    }else{
	        if (((picker.yearWheel.getCurrentItem() + WheelDatePicker.minYear) % 4 == 0)
	        		&& ((picker.yearWheel.getCurrentItem() + WheelDatePicker.minYear) % 100 != 0)
	                || ((picker.yearWheel.getCurrentItem() + WheelDatePicker.minYear) % 400 == 0)) {
	        	picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
	        } else {
	        	picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
	        }
	    }
	    // A day past the new end is reset to the first, e.g. day index 30 (the 31st) when moving
	    // to April.
	    if(picker.dayWheel.getCurrentItem() > picker.dayWheel.getAdapter().getItemsCount() - 1){
	    	picker.dayWheel.setCurrentItem(0);
	    }

	}


}
