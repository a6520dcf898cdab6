/*
 * Creates and versions a local SQLite database holding one table of app records, each with an
 * auto-increment integer id, a non-null name and a non-null package name. The helper builds the
 * table on first open; on a version change it drops and rebuilds it, so any stored rows are lost.
 */
package com.selnolia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 定义数据表结构
 * 
 */
public class AppDataDBaseHelper extends SQLiteOpenHelper {

	@SuppressWarnings("unused")
	private static final String TAG = "AppDataDBaseHelper";
	public static String DATA_BASE_NAME = "appInfo.db";
	public static int DB_VERSION = 1;
	/**
	 * CREATE_APP_TABLE is built from TABLE_NAME once, when the class is initialized, so
	 * reassigning these non-final fields later would not change the create statement.
	 */
	public static String TABLE_NAME = "t_app_info";
	public static final String APP_INFO_APP_ID = "c_app_id";
	public static final String APP_INFO_APP_NAME = "c_app_name";
	public static final String APP_INFO_PACKAGE_NAME = "c_package_name";
	/*
	* 创建数据库表
	*/
	public static final String CREATE_APP_TABLE = "CREATE TABLE "
			+ TABLE_NAME + "(" + APP_INFO_APP_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + APP_INFO_APP_NAME
			+ " text not null," + APP_INFO_PACKAGE_NAME + " text not null)";

	public AppDataDBaseHelper(Context context) {
		super(context, DATA_BASE_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_APP_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}

}
