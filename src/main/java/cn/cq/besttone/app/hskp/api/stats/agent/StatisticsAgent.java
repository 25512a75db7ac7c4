/*
 * A process-wide singleton whose start, activation and page start/end calls only write a debug log
 * line with the given id or page name; nothing is kept.
 */
package cn.cq.besttone.app.hskp.api.stats.agent;

import cn.cq.besttone.library.core.util.LogUtil;

/** Usage statistics: the events are logged; there is no statistics service. */
public class StatisticsAgent {

	private static final String TAG = "StatisticsAgent";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final StatisticsAgent INSTANCE = new StatisticsAgent();

	public static StatisticsAgent getInstance() {
		return INSTANCE;
	}

	public void start(String appId) {
		LogUtil.d(TAG, "start " + appId);
	}

	public void trackActivation(String appId) {
		LogUtil.d(TAG, "activation " + appId);
	}

	public void onPageStart(String page) {
		LogUtil.d(TAG, "page start " + page);
	}

	public void onPageEnd(String page) {
		LogUtil.d(TAG, "page end " + page);
	}
}
