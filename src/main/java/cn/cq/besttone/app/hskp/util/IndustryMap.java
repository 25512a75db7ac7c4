/*
 * Builds one map from an item key to that item's code-to-label table when the class loads, and
 * hands that same map to every caller. The static block fills it through put, which takes codes
 * and labels in alternation.
 */
package cn.cq.besttone.app.hskp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The labels of the choices an order's extra items hold as codes, by item key (typeId): 203 the
 * maid's lodging, 301 the computer type, 401 the appliance. The OrderEx screens offer the same
 * choices.
 */
public class IndustryMap {

	private static final Map<String, HashMap<String, String>> MAP = new HashMap<String, HashMap<String, String>>();

	static {
		put("203", "1", "住家", "2", "不住家");
		put("301", "1", "台式机", "2", "笔记本");
		// The codes run from 1 to 13 and then jump to 22, so a code is looked up as text and never
		// used as an index.
		put("401", "1", "空调", "2", "冰箱", "3", "洗衣机", "4", "电视机", "5", "热水器", "6", "油烟机", "7", "燃气灶",
				"8", "微波炉", "9", "消毒柜", "10", "饮水机", "11", "电饭煲", "12", "音响", "13", "其他", "22", "电脑");
	}

	/**
	 * Reads the arguments in pairs, code then label. An odd count makes the last pair reach past
	 * the end and throw. A repeated key replaces the table stored before it.
	 */
	private static void put(String key, String... codeLabels) {
		HashMap<String, String> labels = new HashMap<String, String>();
		for (int i = 0; i < codeLabels.length; i += 2) {
			labels.put(codeLabels[i], codeLabels[i + 1]);
		}
		MAP.put(key, labels);
	}

	/**
	 * Returns the shared map itself, so a change made by one caller is seen by every other caller.
	 */
	public static Map<String, HashMap<String, String>> getMap() {
		return MAP;
	}
}
