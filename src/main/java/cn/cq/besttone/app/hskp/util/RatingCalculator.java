/*
 * Two stateless helpers: one turns a star total and a count into a whole-star average, the other
 * collects each industry entry's code.
 */
package cn.cq.besttone.app.hskp.util;

import cn.cq.besttone.app.hskp.net.response.IndustryItem;

/** A business's rating and industries as the business screens show them. */
public class RatingCalculator {

	/** The average of count ratings whose stars add up to sum, rounded (0 when there are none). */
	public static int calculate(int sum, int count) {
		// The float division keeps the half: a sum of 9 over a count of 2 is 4.5, which Math.round
		// makes 5. A count of zero returns 0 instead of dividing.
		return count == 0 ? 0 : Math.round((float) sum / count);
	}

	/** The industry codes, in order. */
	public static String[] getIndustryCodes(IndustryItem[] industries) {
		// A null array gives an empty result, never null.
		String[] codes = new String[industries == null ? 0 : industries.length];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = industries[i].industryCode;
		}
		return codes;
	}
}
