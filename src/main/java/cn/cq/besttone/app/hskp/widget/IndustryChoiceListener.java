/*
 * Receives both the code and the name of the chosen service, so the receiver does not need to look
 * the name up.
 */
package cn.cq.besttone.app.hskp.widget;

/** Told which service of a business the user wants to order (IndustryChoiceMatchListView). */
public interface IndustryChoiceListener {

	void onOrder(String industryCode, String industryName);
}
