/*
 * Reads and writes app records keyed by package name. insert skips a package that is already
 * stored, delete removes every row with the given package name, and query returns all rows as
 * TaskInfo objects. Each public method opens its own database from the shared helper and closes it
 * before returning.
 */
package com.selnolia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolia.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class AppInfoBusiness {

	private static final String TAG = "AppInfoBusiness";
	private AppDataDBaseHelper baseHelper = null;

	/**
	 * 数据库操作中心
	 * @param mContext
	 */
	public AppInfoBusiness(Context mContext) {
		baseHelper = new AppDataDBaseHelper(mContext);
	}

	/**
	 * 查询数据库
	 * @param packageN
	 * @param db
	 * @return
	 */
	private String querys(String packageN, SQLiteDatabase db) {
		// Returns null when no row matches; if several rows match, the loop keeps the id of the
		// last one read.
		String id = null;
		Cursor cursor = db.query(AppDataDBaseHelper.TABLE_NAME, new String[] {
				AppDataDBaseHelper.APP_INFO_APP_ID,
				AppDataDBaseHelper.APP_INFO_APP_NAME,
				AppDataDBaseHelper.APP_INFO_PACKAGE_NAME },
				AppDataDBaseHelper.APP_INFO_PACKAGE_NAME + " =? ",
				new String[] { packageN }, null, null, null);
		while (cursor.moveToNext()) {
			id = cursor.getString(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * 删除指定包名的数据
	 * @param pkN
	 */
	public void deleteSpecifyPkcName(String pkN) {
		SQLiteDatabase db = baseHelper.getWritableDatabase();
		db.delete(baseHelper.TABLE_NAME, baseHelper.APP_INFO_PACKAGE_NAME + "=?",new String[] { pkN });
		System.out.println("mona  deleteSpecifyPkcName==>>" + pkN);
		db.close();
	}
	
	/**
	 * 添加数据
	 * @param appData
	 */
	public void insert(TaskInfo appData) {
		// isExist opens and closes its own connection, and querys below repeats the package-name
		// check on the new one, so a row is added only when both find nothing.
		if (isExist(appData.getPackageName())) {
			return;
		}
		SQLiteDatabase db = baseHelper.getWritableDatabase();
		String id = querys(appData.getPackageName(), db);
		if (id == null) {
			ContentValues cv = new ContentValues();
			// The caller's id is written into the AUTOINCREMENT primary key, so an id already
			// taken by another package makes SQLiteDatabase.insert return -1 instead of adding a
			// row; it does not throw.
			cv.put(AppDataDBaseHelper.APP_INFO_APP_ID, appData.getId());
			cv.put(AppDataDBaseHelper.APP_INFO_APP_NAME, appData.getName());
			cv.put(AppDataDBaseHelper.APP_INFO_PACKAGE_NAME,
					appData.getPackageName());
			db.insert(AppDataDBaseHelper.TABLE_NAME, null, cv);
		}
		db.close();

	}

	/**
	 * 查询数据是否存在
	 * @param pkN
	 * @return
	 */
	public boolean isExist(String pkN) {
		boolean hasData = true;
		SQLiteDatabase db = baseHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM "
				+ AppDataDBaseHelper.TABLE_NAME + " WHERE "
				+ AppDataDBaseHelper.APP_INFO_PACKAGE_NAME + " =? ",
				new String[] { pkN });
		// Any row count above zero, for example 2 duplicate rows, counts as existing; both
		// branches close the cursor and the database before returning.
		if (cursor.getCount() > 0) {
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			hasData = false;
		}
		return hasData;
	}
	

	/**
	 * 获取数据库数据
	 * @return
	 */
	public List<TaskInfo> query() {
		List<TaskInfo> list = new ArrayList<TaskInfo>();
		// 获得数据库的连接
		SQLiteDatabase db = baseHelper.getWritableDatabase();
		Cursor c = db.query(AppDataDBaseHelper.TABLE_NAME, null, null, null, null,
				null, null);

		// 读取游标里面数据
		if (c != null) {
			while (c.moveToNext()) {
				int id = c.getInt(c.getColumnIndex("c_app_id"));
				String name = c.getString(c.getColumnIndex("c_app_name"));
				String pkn = c.getString(c.getColumnIndex("c_package_name"));
				TaskInfo info = new TaskInfo();
				info.setId(id);
				info.setPackageName(pkn);
				info.setName(name);
				list.add(info);
			}
			c.close();
		}
		db.close();
		return list;
	}
}
