/*
 * Orders objects by comparing their String.valueOf forms, so a null compares as the text "null".
 */
package cn.cq.besttone.app.hskp.activity;

import java.util.Comparator;

/** The ad pictures in the order of their URLs. */
class AdUrlComparator implements Comparator<Object> {
	private final PromotionAdActivity activity;

	AdUrlComparator(PromotionAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object a, Object b) {
		// The comparison is case-sensitive and character by character, so "a10" sorts before "a9".
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
