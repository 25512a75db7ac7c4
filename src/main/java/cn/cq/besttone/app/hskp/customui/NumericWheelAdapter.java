package cn.cq.besttone.app.hskp.customui;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {
	
    /** The default min value */
    private final static int DEFAULT_MIN_VALUE = 0;  
    
    /** The default max value */
    public final static int DEFAULT_MAX_VALUE = 9;

    // Values
    private int minValue;
    private int maxValue;

    // format
    private String format;

    /**
     * Default constructor
     */
    public NumericWheelAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format){
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
	public String getItem(int index) {
        // An index outside 0..count-1 returns null instead of throwing. Index 0 maps to minValue,
        // so for 1..12 index 0 gives "1".
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
	public int getItemsCount() {
        // Both ends are counted, so 1..31 gives 31 items.
        return maxValue - minValue + 1;
    }
    
    @Override
	public int getMaxLength() {
        // Width is taken from the larger absolute end. For -5..12 that is 12, which is 2 chars,
        // plus 1 for the minus sign gives 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
           maxLen++;
        }
        return maxLen;
    }
}
