/*
 * Creates and opens ftuserappinfo.db at schema version 1, which holds the category, folder and app
 * tables that AppClassDao.addAppFolders fills.
 */
package com.fenlalin.AppManager.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private static String dbName = "ftuserappinfo.db";

	public DatabaseHelper(Context context) {
		// A null cursor factory gives the default cursors. Raising the version number would call
		// onUpgrade, which does nothing.
		super(context, dbName, null, 1);
	}

	public final void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("create table if not exists ftappcategory(categoryId integer primary key autoincrement,categoryName varchar,categoryType integer)");
			db.execSQL("create table if not exists ftappfolder(folderId integer primary key autoincrement,folderName varchar,folderType integer,categoryRefer varchar)");
			db.execSQL("create table if not exists ftappinfo(appId integer primary key autoincrement,appType integer,appName varchar,pkgName varchar,folderRefer varchar)");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
