/*
 * Resets the day wheel's range when the year wheel moves, using the current month and the new year
 * (index plus minYear). Only February's length depends on the year, e.g. index 10 with minYear
 * 1990 gives 2000, a leap year, so 29 days.
 */
package cn.cq.besttone.app.hskp.customui;

import java.util.List;

class YearChangeListener implements OnWheelChangedListener {
	final WheelDatePicker picker;
    private final List longMonthList;
    private final List shortMonthList;

    YearChangeListener(WheelDatePicker picker, List longMonthList, List shortMonthList) {
	this.picker = picker;
	this.longMonthList = longMonthList;
	this.shortMonthList = shortMonthList;
}

	@Override
	public void onChanged(WheelView wheel, int oldValue,
			int newValue) {
	  int yearNum = newValue + WheelDatePicker.minYear;
      // The month index is 0-based, hence the +1.
      if (longMonthList.contains(String.valueOf(picker.monthWheel.getCurrentItem() + 1))) {
      	picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
      }else if(shortMonthList.contains(String.valueOf(picker.monthWheel.getCurrentItem() + 1))){
      	picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
      }else{
          if (((yearNum % 4 == 0) && (yearNum % 100 != 0)) || (yearNum % 400 == 0)) {
              picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
          } else {
          	picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
          }
      }

	}
}
