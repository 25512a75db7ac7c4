/*
 * Creates the SQLite database named location with one TSM_REGION table of regions linked through
 * PARENT_ID.
 */
package cn.cq.besttone.app.hskp.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助器
 */
public class LocationDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "location";

	/**
	 * version must be at least 1; a value higher than the stored one triggers onUpgrade.
	 */
	public LocationDbHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops and recreates TSM_REGION, so every stored row is lost on
		// upgrade.
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS TSM_REGION");
		db.execSQL("CREATE TABLE TSM_REGION("
				+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT, " // 编号
				+ "PARENT_ID INTEGER, " // 上级编号
				+ "REGION_NAME TEXT, " // 名称
				+ "REGION_TYPE INTEGER, " // 类型
				+ "SORT INTEGER, " // 排序
				+ "STATUS INTEGER)"); // 状态
	}

}
