/*
 * Keeps AppItem rows in SQLite behind one shared instance from getInstance. getAll reads every row
 * back into AppItems; saveAll and insertIfAbsent add a row only when its key is not yet stored,
 * upsert inserts or rewrites, and deleteByPackage removes by key. The public methods are
 * synchronized, so calls on the instance run one at a time, and every write runs in a transaction
 * that is committed only if no exception is thrown.
 */
package com.fenlalin.AppManager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlalin.AppManager.data.AppItem;
import com.fenlalin.AppManager.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores AppItem rows in the ftappinfo table. In every read and write here, column pkgName holds
 * the item's key and folderRefer holds its folderKey. Each method opens and closes its own
 * database handle.
 */
public final class AppInfoDao
{
    private static AppInfoDao instance;
    private DatabaseHelper dbHelper;
    private Context context;
    
    /**
     * Only the first call's context is used; later callers get the same instance whatever context
     * they pass.
     */
    public static AppInfoDao getInstance(Context context)
    {
        if (instance==null)
        {
            instance = new AppInfoDao(context);
        }
        return instance;
    }

    private AppInfoDao(Context context)
    {
        this.context = context;
        if (this.dbHelper == null)
        {
            this.dbHelper = new DatabaseHelper(this.context);
        }        
    }
    
    /**
     * 从数据库获取全部记录信息.
     */
    public synchronized List getAll()
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List appInfoList = new ArrayList();
        try
        {
            if (dbHelper==null)
                    return appInfoList;
            
            db = this.dbHelper.getWritableDatabase();
            if (db != null)
            {
                String sql = "select * from ftappinfo";
                cursor = db.rawQuery(sql, null);
                while (cursor!=null &&cursor.moveToNext())
                {                    
                    AppItem appItem = new AppItem();                                        
                    long id = cursor.getInt(0);
                    int appType = cursor.getInt(1);
                    String appName = cursor.getString(2);
                    String pkgName = cursor.getString(3);
                    String folderRefer = cursor.getString(4);
                    appItem.setId(id);
                    appItem.setKind(appType);
                    appItem.setTitle(appName);
                    appItem.setKey(pkgName);
                    appItem.setFolderKey(folderRefer);
                    appInfoList.add(appItem);                        
                }                           
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return appInfoList;
    }

    /**
     * batch persistent the appinfos to database.
     */
    public synchronized void saveAll(List appItems)
    {
        if ((appItems != null))
        {
            SQLiteDatabase db = null;
            try
            {
                db = this.dbHelper.getWritableDatabase();
                if (db != null)
                {
                    // The transaction is marked successful only once the iterator is exhausted,
                    // inside the loop.
                    db.beginTransaction();
                    Iterator iterator = appItems.iterator();
                    while (true)
                    {
                        if (!iterator.hasNext())
                        {
                            db.setTransactionSuccessful();
                            break;
                        }
                        AppItem appItem = (AppItem) iterator.next();
                        ContentValues contentValues = new ContentValues();
                        String appName = appItem.getTitle();
                        contentValues.put("appName", appName);
                        String pkgName = appItem.getKey();
                        contentValues.put("pkgName", pkgName);
                        int appType = appItem.getKind();
                        contentValues.put("appType", appType);
                        String folderRefer = appItem.getFolderKey();
                        contentValues.put("folderRefer", folderRefer);
                        String sql = "select * from ftappinfo where pkgName=?";
                        String[] selectionArgs = new String[]{pkgName};
                        Cursor cursor = db.rawQuery(sql, selectionArgs);
                        if (cursor.getCount() <= 0)
                        {
                            db.insert("ftappinfo",
                                    null, contentValues);
                        }
                        cursor.close();
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Without a prior setTransactionSuccessful, endTransaction rolls back, so an
                // exception on any item undoes every insert from this call.
                if (db != null)
                {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }
    
    /**
     * 保存一条记录.
     * 
     * @return 插入成功返回true；如果已存在记录，则不执行任何操作，返回false.
     */
    public synchronized boolean insertIfAbsent(AppItem appItem)
    {
        long result = -1;
        if (appItem == null)
            return false;
        
        ContentValues contentValues = new ContentValues();
        String appName = appItem.getTitle();
        contentValues.put("appName", appName);
        String pkgName = appItem.getKey();
        contentValues.put("pkgName", pkgName);
        int appType = appItem.getKind();
        contentValues.put("appType", appType);
        String folderRefer = appItem.getFolderKey();
        contentValues.put("folderRefer", folderRefer);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null)
            {
                db.beginTransaction();
                String sql = "select * from ftappinfo where pkgName=?";
                String[] selectionArgs = new String[]
                { pkgName };
                 cursor = db.rawQuery(sql, selectionArgs);
                // The existence check and the insert share one transaction and this instance's
                // lock, so no other method of this class can add the same key between them.
                if (cursor.getCount() <= 0)
                {
                     result = db.insert("ftappinfo",
                            null, contentValues);
                     appItem.setId(result);
                }
                // Marked successful even when the row already existed, since nothing was written
                // then.
                db.setTransactionSuccessful();
            }            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (db != null)
            {
                db.endTransaction();
            }
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
                db.close();
            }
        }
        // A successful insert yields a positive row id, while a skipped or failed insert leaves
        // -1, so only a new row returns true.
        return (result>0);
    }

    /**
     * delete the appInfo records which packageName equeal to packageName.
     * @return 成功，返回true.
     */
    public synchronized boolean deleteByPackage(String packageName)
    {
        long result = -1;
        if (this.dbHelper != null)
        {
            SQLiteDatabase db = null;
            try
            {
                db = this.dbHelper.getWritableDatabase();
                if (db != null)
                {
                    db.beginTransaction();
                    String whereClause = "pkgName=?";
                    String[] whereArgs = new String[]
                    { packageName };
                    result = db.delete(
                            "ftappinfo", whereClause, whereArgs);
                    db.setTransactionSuccessful();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (db != null)
                {
                    db.endTransaction();
                }
                if (db != null)
                {
                    db.close();
                }
            }
        }
        return (result > 0);
    }

    /** 如果appItem存在就更新，不存在就insert该记录.
     * 
     * @return 返回true表示操作成功.
     */
    public synchronized boolean upsert(AppItem appItem)
    {
        long result = -1;
        if (this.dbHelper != null && appItem!=null)
        {
            ContentValues contentValues = new ContentValues();
            String appName = appItem.getTitle();
            contentValues.put("appName", appName);
            String pkgName = appItem.getKey();
            contentValues.put("pkgName", pkgName);
            int appType = appItem.getKind();
            contentValues.put("appType", appType);
            String folderRefer = appItem.getFolderKey();
            contentValues.put("folderRefer", folderRefer);

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                db = this.dbHelper.getWritableDatabase();
                if (db != null)
                {
                    db.beginTransaction();
                    String sql = "select * from ftappinfo where pkgName=?";
                    String[] selectionArgs = new String[]
                    { appItem.getKey() };
                    cursor = db.rawQuery(sql, selectionArgs);
                    // Insert path: result is the new row id, or -1 on failure, and is also written
                    // into the item with setId.
                    if (cursor.getCount() <= 0)
                    {
                        result = db.insert("ftappinfo",
                                null, contentValues);
                        appItem.setId(result);
                    } else
                    {
                        // Update path: all four columns, pkgName included, are rewritten on every
                        // row with the key, and result is the number of rows changed, so the
                        // item's id is left as it was and true means at least one row matched.
                        String whereClause = "pkgName=?";
                        String[] whereArgs = new String[]
                        { String.valueOf(appItem.getKey()) };
                        result = db.update("ftappinfo",
                                contentValues, whereClause, whereArgs);
                    }
                    db.setTransactionSuccessful();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (db != null)
                {
                    db.endTransaction();
                }
                if (cursor != null)
                {
                    cursor.close();
                }
                if (db != null)
                {
                    db.close();
                }
            }
        }
        // Both paths report success as result > 0: a positive row id after an insert, or at least
        // one updated row.
        return (result > 0);
    }

}
