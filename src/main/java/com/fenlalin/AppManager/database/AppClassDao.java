/*
 * Reads and writes app classification records in two SQLite databases: the ftappclass table in the
 * asset-seeded file from DbFileOpener, and the ftappfolder and ftappinfo tables from
 * DatabaseHelper. Each data method is synchronized on the instance, opens its own connection and
 * closes it in a finally block before returning. Rows are mapped to and from AppRecord. Exceptions
 * are printed and turned into a sentinel result (-1, null, a partial list or false) rather than
 * thrown.
 */
package com.fenlalin.AppManager.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlalin.AppManager.storage.DatabaseHelper;
import com.fenlalin.AppManager.storage.DbFileOpener;
import com.fenlalin.AppManager.model.AppRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppClassDao {

	private static AppClassDao instance = null;
	private Context context;
	private DbFileOpener dbOpener;
	private DatabaseHelper dbHelper;

	/**
	 * Lazily creates one shared instance, and it keeps the context from the first call; contexts
	 * passed to later calls are ignored.
	 */
	public static AppClassDao getInstance(Context context) {
		if (instance == null)
			instance = new AppClassDao(context);
		return instance;
	}

	public AppClassDao(Context context) {
		this.context = context;
		if (dbOpener == null)
			dbOpener = new DbFileOpener(this.context);
		if (dbHelper == null)
			dbHelper = new DatabaseHelper(this.context);
	}

	public synchronized int countAppClasses() {
		// -1 means the count could not be read (no opener, no database or an exception), which
		// keeps it distinct from an empty table's 0.
		int count = -1;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			if (dbOpener == null) return count;
			db = dbOpener.openDatabase();
			if (db != null) {
				cursor = db.rawQuery("select count(*) from ftappclass", null);
				if (cursor != null && cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return count;
	}

	public synchronized AppRecord getAppClass(String packageName) {
		AppRecord info = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		if (dbOpener == null) return info;
		try {
			db = dbOpener.openDatabase();
			String[] selectionArgs = { packageName };
			if (db != null) {
				cursor = db.rawQuery("select * from ftappclass where packageName=?", selectionArgs);
			}
			if (cursor == null) return info;
			// Each matching row overwrites info, so the last row returned wins, and no match
			// leaves null.
			while (cursor.moveToNext()) {
				info = new AppRecord();
				// Columns are read by position from select *, so this mapping depends on the
				// table's column order, not on column names.
				info.setSize(cursor.getInt(0));
				info.setTime(cursor.getInt(1));
				info.setPath(cursor.getString(2));
				info.setName(cursor.getString(3));
				info.setCategory(cursor.getString(4));
				info.setFolder(cursor.getString(5));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return info;
	}

	public synchronized List queryAppClasses(List packages) {
		List pkgList = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		AppRecord classRecord = null;
		// A null list yields null, but a later failure yields the list built so far, which may be
		// empty or partial.
		if (packages == null) return pkgList;
		pkgList = new ArrayList();
		if (dbOpener == null) return pkgList;
		try {
			db = dbOpener.openDatabase();
			if (db == null) return pkgList;
			Iterator iterator = packages.iterator();
			while (iterator.hasNext()) {
				// Each element must be an ApplicationInfo; any other type throws
				// ClassCastException, which ends the loop with the records gathered so far.
				ApplicationInfo info = (ApplicationInfo) iterator.next();
				String[] selectionArgs = { info.packageName };
				if (db != null) {
					cursor = db.rawQuery("select * from ftappclass where packageName=?", selectionArgs);
				}
				if (cursor == null) continue;
				while (cursor.moveToNext()) {
					classRecord = new AppRecord();
					classRecord.setSize(cursor.getInt(0));
					classRecord.setTime(cursor.getInt(1));
					classRecord.setPath(cursor.getString(2));
					classRecord.setName(cursor.getString(3));
					classRecord.setCategory(cursor.getString(4));
					classRecord.setFolder(cursor.getString(5));
					pkgList.add(classRecord);
				}
				// Each package's cursor is closed before the next query replaces it; the finally
				// block covers a cursor left open when an exception breaks the loop.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return pkgList;
	}

	public synchronized void addAppClasses(List appClasses) {
		SQLiteDatabase db = null;
		if (appClasses == null) return;
		try {
			if (dbOpener == null) return;
			db = dbOpener.openDatabase();
			if (db != null) {
				// All inserts share one transaction, so an exception before
				// setTransactionSuccessful makes endTransaction roll back every row from this
				// call.
				db.beginTransaction();
				Iterator iterator = appClasses.iterator();
				while (iterator.hasNext()) {
					AppRecord info = (AppRecord) iterator.next();
					ContentValues values = new ContentValues();
					// Fields land in columns as follows: size to _id, path to appName, name to
					// packageName, time to parentId and folder to parentName.
					values.put("_id", Long.valueOf(info.getSize()));
					values.put("appName", info.getPath());
					values.put("categoryName", info.getCategory());
					values.put("packageName", info.getName());
					values.put("parentId", Long.valueOf(info.getTime()));
					values.put("parentName", info.getFolder());
					// insert returns -1 on a constraint failure instead of throwing, so a rejected
					// row is skipped without ending the loop.
					db.insert("ftappclass", null, values);
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) db.endTransaction();
			if (db != null) db.close();
		}
	}

	public synchronized boolean addAppFolders(List appFolders) {
		if (appFolders == null) return false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Holds the result of the most recent insert over all iterations, and stays -1 when every
		// folder and package already existed.
		long rowid = -1;
		try {
			if (dbHelper == null) return false;
			// Writes go to the helper-managed database, not to the asset-seeded file used by the
			// other methods.
			db = dbHelper.getWritableDatabase();
			if (db != null) {
				db.beginTransaction();
				Iterator iterator = appFolders.iterator();
				while (iterator.hasNext()) {
					AppRecord info = (AppRecord) iterator.next();
					String appName = info.getPath();
					String pkgName = info.getName();
					// The category supplies the folder name and the folder supplies the category
					// reference, the reverse of the getter names.
					String folderName = info.getCategory();
					String categoryName = info.getFolder();
					String[] selectionArgs = new String[] { folderName };
					cursor = db.rawQuery("select * from ftappfolder where folderName=?", selectionArgs);
					// A folder row is added only when none has this folderName; since queries see
					// the same transaction's inserts, a folder repeated later in the list is also
					// skipped.
					if (cursor.getCount() <= 0) {
						ContentValues values = new ContentValues();
						values.put("folderName", folderName);
						values.put("categoryRefer", categoryName);
						values.put("folderType", 2);
						rowid = db.insert("ftappfolder", null, values);
					}
					cursor.close();
					selectionArgs = new String[] { pkgName };
					cursor = db.rawQuery("select * from ftappinfo where pkgName=?", selectionArgs);
					// Likewise, an app row is added only when no row already has this pkgName.
					if (cursor.getCount() <= 0) {
						ContentValues values = new ContentValues();
						values.put("appName", appName);
						values.put("pkgName", pkgName);
						values.put("folderRefer", folderName);
						values.put("appType", 2);
						rowid = db.insert("ftappinfo", null, values);
					}
					cursor.close();
				}
				db.setTransactionSuccessful();
				// only a completed transaction with an insert counts as success
				if (rowid > 0) return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) db.endTransaction();
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return false;
	}

}
