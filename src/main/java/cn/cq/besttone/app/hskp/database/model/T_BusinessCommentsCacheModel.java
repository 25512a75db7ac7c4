/*
 * Defines the T_BusinessCommentsCache table, keyed by guid. Each row holds four integer ratings,
 * comment text, and user and business ids. The same model can be flattened into a Parcel. Both
 * getCreateSqls overloads build the CREATE TABLE and index statements and then return
 * BaseTableModel's result. writeToParcel writes the fields in a fixed order.
 */
package cn.cq.besttone.app.hskp.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cq.besttone.app.hskp.base.BaseTableModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class T_BusinessCommentsCacheModel extends BaseTableModel implements Parcelable, Serializable {
	/**
	 * guid is the table's primary key, so each value names one row. The four rating columns
	 * default to 0 in the table.
	 */
	public String guid;
	public int userId;
	public String userMobile;
	public int overall;
	public int timely;
	public int attitude;
	public int quality;
	public String comments;
	public int businessId;
	
	@Override
	public List getCreateSqls() {
		// The list is cleared first so that repeated calls do not add the same statements twice.
		createSqls.clear();

		// Every column fragment ends with a comma except the last, which closes the column list
		// with ");". The fragments must therefore be joined in this order.
		String guid = columns.guid + "    text    \t  primary key    \t\t   ,";
		String userId = columns.userId + "    integer    not null       default '',";
		String userMobile = columns.userMobile + "    text       not null       default '',";
		String overall = columns.overall + "    integer    not null       default 0,";
		String timely = columns.timely + "    integer    not null       default 0,";
		String attitude = columns.attitude + "    integer    not null       default 0,";
		String quality = columns.quality + "    integer    not null       default 0,";
		String comments = columns.comments + "    text\t      not null       default '',";
		String businessId = columns.businessId + "    integer    not null       default 0);";

		createSqls.add("CREATE TABLE if not exists T_BusinessCommentsCache ("+guid + userId + userMobile + overall + timely+attitude + quality + comments+businessId);
		// The two ascending indexes, on businessId and on userId, use "if not exists" like the
		// table does. Running these statements against an existing database therefore does not
		// fail.
		createSqls.add("CREATE INDEX if not exists IX_BusinessCommentsCache_1 on T_BusinessCommentsCache ('"+columns.businessId+"' asc);");
		createSqls.add("CREATE INDEX if not exists IX_BusinessCommentsCache_2 on T_BusinessCommentsCache ('"+columns.userId+"' asc);");
		
		// The statements are placed in the inherited createSqls list. The returned value comes
		// from BaseTableModel's own getCreateSqls.
		return super.getCreateSqls();
	}

	@Override
	public List getCreateSqls(int versionCode) {
		// creatorMap is cleared and then given one entry: version code 100000724 mapped to the
		// list sqls. The result then comes from BaseTableModel's overload called with versionCode.
		creatorMap.clear();
		List sqls = new ArrayList();

		String guid = columns.guid + "    text    \t  primary key    \t\t   ,";
		String userId = columns.userId + "    integer    not null       default '',";
		String userMobile = columns.userMobile + "    text       not null       default '',";
		String overall = columns.overall + "    integer    not null       default 0,";
		String timely = columns.timely + "    integer    not null       default 0,";
		String attitude = columns.attitude + "    integer    not null       default 0,";
		String quality = columns.quality + "    integer    not null       default 0,";
		String comments = columns.comments + "    text\t      not null       default '',";
		String businessId = columns.businessId + "    integer    not null       default 0);";

		createSqls.add("CREATE TABLE if not exists T_BusinessCommentsCache ("+guid + userId + userMobile + overall + timely+attitude + quality + comments+businessId);
		createSqls.add("CREATE INDEX if not exists IX_BusinessCommentsCache_1 on T_BusinessCommentsCache ('"+columns.businessId+"' asc);");
		createSqls.add("CREATE INDEX if not exists IX_BusinessCommentsCache_2 on T_BusinessCommentsCache ('"+columns.userId+"' asc);");
		
		creatorMap.put(100000724, sqls);
		return super.getCreateSqls(versionCode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in declaration order. Whatever reads this parcel must read them back
		// in the same order and with the same types.
		dest.writeString(guid);
		dest.writeInt(userId);
		dest.writeString(userMobile);
		dest.writeInt(overall);
		dest.writeInt(timely);
		dest.writeInt(attitude);
		dest.writeInt(quality);
		dest.writeString(comments);
		dest.writeInt(businessId);
	}

	/**
	 * Android finds this static field by the name CREATOR when it rebuilds objects from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new ModelCreator();
}
