/*
 * Stores Folder records in the ftappfolder SQLite table, and through updateFolder also rewrites
 * the folder's app rows in ftappinfo. It uses a single shared instance that owns one
 * DatabaseHelper. Every data method is synchronized, opens the database for that call only, and
 * closes it in finally. A folder's key is stored as folderName and used for duplicate checks. Its
 * title is stored as categoryRefer, which links it to a category by name. Apps link to a folder
 * through folderRefer, which holds the folder key. Exceptions are printed and reported as false or
 * a partly filled list.
 */
package com.fenlalin.AppManager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlalin.AppManager.storage.DatabaseHelper;
import com.fenlalin.AppManager.data.AppItem;
import com.fenlalin.AppManager.data.Folder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FolderStore {
   /**
    * Created on the first getInstance call and then reused, so the context passed to any later
    * call is ignored.
    */
   private static FolderStore instance = null;
   /**
    * Used to build the DatabaseHelper and every Folder that getAllFolders returns.
    */
   private Context context;
   private DatabaseHelper dbHelper;

   private FolderStore(Context context) {
      this.context = context;
      if(this.dbHelper == null) {
         this.dbHelper = new DatabaseHelper(this.context);
      }

   }

   public static FolderStore getInstance(Context context) {
      if(instance == null) {
         instance = new FolderStore(context);
      }

      return instance;
   }

   /**
    * Maps columns by position: 0 is the id, 1 folderName becomes the key, 2 the type becomes the
    * sort order, and 3 categoryRefer becomes the title. This method reads no app rows. On an
    * exception it returns the folders read before the failure.
    */
   public final synchronized List getAllFolders() {
      ArrayList list = new ArrayList();
      SQLiteDatabase db = null;
      Cursor cursor = null;

      try {
         if(this.dbHelper != null) {
            db = this.dbHelper.getWritableDatabase();
            if(db != null) {
               cursor = db.rawQuery("select * from ftappfolder", null);
            }

            // The null check covers the case where the database was null and no query ran, which
            // yields an empty list.
            while(cursor != null && cursor.moveToNext()) {
               Folder folder = new Folder(this.context);
               int folderId = cursor.getInt(0);
               String folderName = cursor.getString(1);
               int folderType = cursor.getInt(2);
               String categoryName = cursor.getString(3);
               folder.setId(folderId);
               folder.setKey(folderName);
               folder.setSortOrder(folderType);
               folder.setTitle(categoryName);
               list.add(folder);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null) {
            cursor.close();
         }

         if(db != null) {
            db.close();
         }

      }

      return list;
   }

   /**
    * Uses the same batch pattern as category inserts, keyed on folderName. A key repeated within
    * the batch is inserted once, and any exception rolls back every insert in the batch.
    */
   public final synchronized void addFolders(List folders) {
      if(folders != null) {
         SQLiteDatabase db = null;
         Cursor cursor = null;

         try {
            if(this.dbHelper != null) {
               db = this.dbHelper.getWritableDatabase();
               if(db != null) {
                  db.beginTransaction();

                  Iterator iterator = folders.iterator();
                  while(iterator.hasNext()) {
                     Folder folder = (Folder)iterator.next();
                     ContentValues cv = new ContentValues();
                     cv.put("folderName", folder.getKey());
                     cv.put("folderType", Integer.valueOf(folder.getSortOrder()));
                     cv.put("categoryRefer", folder.getTitle());
                     cursor = db.rawQuery("select * from ftappfolder where folderName=?", new String[]{folder.getKey()});
                     if(cursor.getCount() <= 0) {
                        db.insert("ftappfolder", null, cv);
                     }
                     cursor.close();
                  }

                  db.setTransactionSuccessful();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(db != null) {
               db.endTransaction();
            }

            if(cursor != null) {
               cursor.close();
            }

            if(db != null) {
               db.close();
            }

         }
      }

   }

   /**
    * Returns true when the folder is newly inserted or when a row with the same key already
    * exists. Returns false for a null folder, a null helper or database, a failed insert, or an
    * exception.
    */
   public final synchronized boolean addFolder(Folder newFolder) {
      if(newFolder != null) {
         SQLiteDatabase db = null;
         Cursor cursor = null;
         long rowid = -1L;
         boolean result = false;

         String folderName = newFolder.getKey();
         String[] value = new String[]{folderName};

         try {
            if(this.dbHelper != null) {
               db = this.dbHelper.getWritableDatabase();
               if(db != null) {
                  db.beginTransaction();
                  cursor = db.rawQuery("select * from ftappfolder where folderName=?", value);
                  if(cursor != null && cursor.getCount() <= 0) {
                     ContentValues cv = new ContentValues();
                     cv.put("folderName", newFolder.getKey());
                     cv.put("folderType", Integer.valueOf(newFolder.getSortOrder()));
                     cv.put("categoryRefer", newFolder.getTitle());
                     rowid = db.insert("ftappfolder", null, cv);
                     // The folder receives its row id here. If the insert fails, that id is -1.
                     newFolder.setId(rowid);
                     // Only the insert path commits. In the already-stored branch, endTransaction
                     // rolls back, which loses nothing because only a query ran.
                     db.setTransactionSuccessful();
                  } else {
                     // already stored, counts as success
                     rowid = 1L;
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
            // The finally block still ends the transaction and closes the cursor and database
            // before this false is returned.
            return false;
         } finally {
            if(db != null) {
               db.endTransaction();
            }

            if(cursor != null) {
               cursor.close();
            }

            if(db != null) {
               db.close();
            }

         }

         // For example, a new row with id 5 returns true, and an existing key (rowid set to 1)
         // returns true. A failed insert (-1) returns false, and a null database leaves rowid at
         // -1, which also returns false.
         if(rowid > 0L) {
            result = true;
         } else {
            result = false;
         }

         return result;
      } else {
         return false;
      }
   }

   /**
    * keyId is bound as the folderId value. Returns true only when a row was removed. App rows
    * whose folderRefer names this folder are left unchanged.
    */
   public final synchronized boolean deleteFolder(String keyId) {
      boolean result = false;
      long rows = -1L;
      SQLiteDatabase db = null;

      try {
         if(this.dbHelper != null) {
            db = this.dbHelper.getWritableDatabase();
            if(db != null) {
               db.beginTransaction();
               rows = db.delete("ftappfolder", "folderId=?", new String[]{keyId});
               db.setTransactionSuccessful();
            }

            // rows stays -1 when the database is null, so the result is false.
            if(rows > 0L) {
               result = true;
            } else {
               result = false;
            }
         } else {
            result = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(db != null) {
            db.endTransaction();
         }

         if(db != null) {
            db.close();
         }

      }

      return result;
   }

   /**
    * Rewrites each app row, found by appId, and then the folder row, all in one transaction, so an
    * exception rolls back the app updates too. The result reflects only the folder row update.
    */
   public final synchronized boolean updateFolder(Folder folder) {
      if(folder != null) {
         boolean result = false;
         SQLiteDatabase db = null;
         long rows = -1L;
         List apps = folder.getApps();

         try {
            if(this.dbHelper != null) {
               db = this.dbHelper.getWritableDatabase();
               if(db != null) {
                  db.beginTransaction();
                  if(apps != null) {
                     Iterator iterator = apps.iterator();

                     while(iterator.hasNext()) {
                        AppItem app = (AppItem)iterator.next();
                        ContentValues cvInfo = new ContentValues();
                        cvInfo.put("appName", app.getTitle());
                        cvInfo.put("pkgName", app.getKey());
                        cvInfo.put("appType", Integer.valueOf(app.getKind()));
                        // Apps are re-pointed at the folder's current key, so they stay linked
                        // when a folder's key changes in the same call.
                        cvInfo.put("folderRefer", folder.getKey());
                        db.update("ftappinfo", cvInfo, "appId=?", new String[]{String.valueOf(app.getId())});
                     }
                  }

                  ContentValues values = new ContentValues();
                  values.put("folderName", folder.getKey());
                  values.put("folderType", Integer.valueOf(folder.getSortOrder()));
                  values.put("categoryRefer", folder.getTitle());
                  rows = db.update("ftappfolder", values, "folderId=?", new String[]{String.valueOf(folder.getId())});
                  db.setTransactionSuccessful();
               }

               if(rows > 0L) {
                  result = true;
               } else {
                  result = false;
               }

               // The finally block ends the transaction and closes the database before this value
               // is returned.
               return result;
            }

            // Reached only when dbHelper is null.
            result = false;
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(db != null) {
               db.endTransaction();
               db.close();
            }

         }

         return result;
      } else {
         return false;
      }
   }
}
