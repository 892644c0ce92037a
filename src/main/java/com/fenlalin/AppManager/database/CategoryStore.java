/*
 * Stores Category records in the ftappcategory SQLite table through a single shared instance that
 * owns one DatabaseHelper. Every data method is synchronized on that instance. Each one opens the
 * database, does its writes inside its own transaction, and closes the database in finally, so no
 * connection is held between calls. Inserts skip names that are already stored. Reads rebuild
 * Category objects from column positions. Updates also point Folder children in ftappfolder at the
 * category's current name. Exceptions are printed and reach the caller only as -1, false or a
 * partly filled list.
 */
package com.fenlalin.AppManager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlalin.AppManager.storage.DatabaseHelper;
import com.fenlalin.AppManager.data.Category;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.data.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CategoryStore {
   /**
    * Created on the first getInstance call and then reused, so the context passed to any later
    * call is ignored.
    */
   private static CategoryStore instance = null;
   private Context context;
   private DatabaseHelper dbHelper;

   private CategoryStore(Context context) {
      this.context = context;
      if(this.dbHelper == null) {
         this.dbHelper = new DatabaseHelper(this.context);
      }

   }

   public static CategoryStore getInstance(Context context) {
      if(instance == null) {
         instance = new CategoryStore(context);
      }

      return instance;
   }

   /**
    * Returns the new row id. It returns -1 when the category is null, a row with the same name
    * already exists, the helper or database is null, or an exception is thrown.
    * SQLiteDatabase.insert itself also returns -1 on failure.
    */
   public final synchronized long insertCategory(Category category) {
      long rowid = -1L;
      if(category != null) {
         SQLiteDatabase db = null;
         ContentValues cv = new ContentValues();
         cv.put("categoryName", category.getName());
         cv.put("categoryType", Integer.valueOf(category.getSortOrder()));

         try {
            if(this.dbHelper != null) {
               db = this.dbHelper.getWritableDatabase();
               if(db != null) {
                  db.beginTransaction();
                  Cursor cursor = db.rawQuery("select * from ftappcategory where categoryName=?", new String[]{category.getName()});
                  // The name lookup and the insert run in one transaction. Calling this twice with
                  // "Games" makes the second call see a count of 1, skip the insert and return -1.
                  // A null cursor also skips the insert.
                  if(cursor != null && cursor.getCount() <= 0) {
                     rowid = db.insert("ftappcategory", null, cv);
                  } else {
                     rowid = -1L;
                  }

                  if(cursor != null) {
                     cursor.close();
                  }

                  // Marked successful even when nothing was inserted. If an exception skips this
                  // line, endTransaction in finally rolls the work back instead of committing it.
                  db.setTransactionSuccessful();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(db != null) {
               db.endTransaction();
            }

            // The transaction has to end before the database is closed, so this close comes after
            // endTransaction.
            if(db != null) {
               db.close();
            }

         }
      }

      return rowid;
   }

   /**
    * Returns an empty list when the helper or database is null. On an exception it returns the
    * categories read before the failure.
    */
   public final synchronized List getAllCategories() {
      ArrayList list = new ArrayList();
      SQLiteDatabase db = null;
      Cursor cursor = null;

      try {
         if(this.dbHelper != null) {
            db = this.dbHelper.getWritableDatabase();
            if(db != null) {
               cursor = db.rawQuery("select * from ftappcategory", null);

               while(cursor.moveToNext()) {
                  Category category = new Category();
                  // The select * relies on the table's column order: position 0 is the id, 1 the
                  // name, and 2 the type, which is stored as the sort order.
                  int categoryId = cursor.getInt(0);
                  String categoryName = cursor.getString(1);
                  int categoryType = cursor.getInt(2);
                  category.setId(categoryId);
                  category.setName(categoryName);
                  category.setSortOrder(categoryType);
                  list.add(category);
               }
            }
         }

         // The finally block still runs after this return, so the cursor and database are closed
         // before the caller gets the list.
         return list;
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
    * Inserts the whole batch in one transaction and skips names already in the table. Because
    * queries inside the transaction see its own inserts, a name repeated within the batch is also
    * inserted only once. Any exception, such as an element that is not a Category, rolls back the
    * entire batch.
    */
   public final synchronized void addCategories(List categories) {
      if(categories != null) {
         SQLiteDatabase db = null;
         Cursor cursor = null;

         try {
            if(this.dbHelper != null) {
               db = this.dbHelper.getWritableDatabase();
               if(db != null) {
                  db.beginTransaction();

                  Iterator iterator = categories.iterator();
                  while(iterator.hasNext()) {
                     Category category = (Category)iterator.next();
                     ContentValues cv = new ContentValues();
                     cv.put("categoryName", category.getName());
                     cv.put("categoryType", Integer.valueOf(category.getSortOrder()));
                     cursor = db.rawQuery("select * from ftappcategory where categoryName=?", new String[]{category.getName()});
                     if(cursor.getCount() <= 0) {
                        db.insert("ftappcategory", null, cv);
                     }
                     // Each cursor is closed inside the loop. The extra close in finally only
                     // matters when an exception hits between the query and this line.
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
    * keyId is bound as the categoryId value. Returns true only when at least one row was removed.
    * Rows in ftappfolder are not touched here.
    */
   public final synchronized boolean deleteCategory(String keyId) {
      boolean result = false;
      SQLiteDatabase db = null;

      try {
         if(this.dbHelper != null) {
            db = this.dbHelper.getWritableDatabase();
            if(db != null) {
               db.beginTransaction();
               long rows = db.delete("ftappcategory", "categoryId=?", new String[]{keyId});
               // Committing before checking the count is harmless, because a delete of zero rows
               // changes nothing.
               db.setTransactionSuccessful();
               if(rows > 0L) {
                  result = true;
               } else {
                  result = false;
               }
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
    * Every Folder child, in memory and in its row, is pointed at the category's current name
    * before the category row itself is rewritten, so folders follow a rename. Both writes share one transaction. Children that
    * are not Folder are skipped. The result reflects only the category row update.
    */
   public final synchronized boolean updateCategory(Category category) {
      if(category != null) {
         boolean result = false;
         SQLiteDatabase db = null;
         long rows = -1L;
         // The children are read before the database is opened. A null list skips the folder pass,
         // and only the category row is updated.
         List folders = category.getChildren();

         try {
            if(this.dbHelper == null) {
               // The finally block still runs after this return, but db is null, so nothing is
               // closed.
               return false;
            }

            db = this.dbHelper.getWritableDatabase();
            if(db == null) {
               result = false;
               return result;
            }

            db.beginTransaction();
            if(folders != null) {
               Iterator iterator = folders.iterator();

               while(iterator.hasNext()) {
                  Node node = (Node)iterator.next();
                  if(node instanceof Folder) {
                     Folder folder = (Folder)node;
                     ContentValues cvFolder = new ContentValues();
                     cvFolder.put("categoryRefer", category.getName());
                     // The in-memory title changes even if the transaction is later rolled back,
                     // so memory and database can disagree after a failure.
                     folder.setTitle(category.getName());
                     // The update count is ignored here. A folder id that has no row changes
                     // nothing and does not affect the result.
                     db.update("ftappfolder", cvFolder, "folderId=?", new String[]{String.valueOf(folder.getId())});
                  }
               }
            }

            ContentValues values = new ContentValues();
            values.put("categoryName", category.getName());
            values.put("categoryType", Integer.valueOf(category.getSortOrder()));
            // For example, category id 7 renamed to "Tools" matches one row, so rows is 1 and the
            // method returns true. An unknown id gives 0 and returns false, although the folder
            // updates are still committed.
            rows = db.update("ftappcategory", values, "categoryId=?", new String[]{String.valueOf(category.getId())});
            db.setTransactionSuccessful();
            if(rows > 0L) {
               result = true;
            } else {
               result = false;
            }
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
