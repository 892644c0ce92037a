/*
 * Opens the prebuilt ftappinfo.db from the app's data directory, and first copies it from the
 * bundled localdb asset if the file does not yet exist. AppClassDao calls openDatabase for each
 * operation and closes the returned connection itself.
 */
package com.fenlalin.AppManager.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class DbFileOpener {

    /**
     * Environment.getDataDirectory() is normally "/data", giving
     * "/data/data/com.fenlalin.AppManager". openDatabase uses the app's own data directory, which
     * is this path on most devices.
     */
    public static final String dataDir = "/data"+ Environment.getDataDirectory().getAbsolutePath()
            + "/com.fenlalin.AppManager";
    private Context context = null;

    public DbFileOpener(Context context) {
        this.context = context;
    }

    public final SQLiteDatabase openDatabase() {
        SQLiteDatabase db = null;
        try {
            // The path comes from the application info, not from the dataDir constant above.
            String dbFilePath = this.context.getApplicationInfo().dataDir + "/ftappinfo.db";
            boolean exists = new File(dbFilePath).exists();
            // on first use, copy the bundled database out of the assets
            if (!exists) {
                InputStream inputStream = this.context.getAssets().open("localdb");
                FileOutputStream fileOutput = new FileOutputStream(dbFilePath);
                byte[] buffer = new byte[8192];
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    // read returns -1 at end of stream, which ends the copy and closes both
                    // streams.
                    if (bytesRead <= 0) {
                        fileOutput.close();
                        inputStream.close();
                        break;
                    }
                    fileOutput.write(buffer, 0, bytesRead);
                }
            }
            // Each call returns a new connection that the caller must close. On any exception it
            // returns null instead, and callers check for that.
            db = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }
}
