/*
 * Abstract holder that a table model extends to supply its SQL: the subclass fills createSqls and
 * creatorMap, and columns gives shared column-name constants. These helpers are marked transient,
 * so Java serialization of a model skips them.
 */
package cn.cq.besttone.app.hskp.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of a table model: the subclass fills createSqls with the statements that create its table
 * (and creatorMap with those of a version upgrade); columns names its columns.
 */
public abstract class BaseTableModel {

	/** Column names of the table models. */
	public static class Columns {
		public final String guid = "guid";
		public final String userId = "userId";
		public final String userMobile = "userMobile";
		public final String overall = "overall";
		public final String timely = "timely";
		public final String attitude = "attitude";
		public final String quality = "quality";
		public final String comments = "comments";
		public final String businessId = "businessId";
	}

	protected final transient Columns columns = new Columns();
	/**
	 * A raw List. The getters hand back this same list, so a caller that changes it changes the
	 * model.
	 */
	protected final transient List createSqls = new ArrayList();
	protected final transient Map<Integer, List> creatorMap = new HashMap<Integer, List>();

	/** The statements that create the table. */
	public List getCreateSqls() {
		return createSqls;
	}

	/** The statements that bring the table to versionCode. */
	public List getCreateSqls(int versionCode) {
		return createSqls;
	}
}
