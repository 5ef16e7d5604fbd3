/*
 * Stores the device-side list of backgrounds in the SQLite table offline_items. When the file is
 * first made, onCreate creates the table and seeds it with six bundled entries. loadItems reads
 * every row, newest _id first, into BackgroundInfo objects. hasItem looks up a row by its hash.
 * insertItem writes through the database field, so that field must point at an open database
 * before insertItem is called.
 */
package com.PelbeTia.asteroids3d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class OfflineDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase database;
    /**
     * A database file made with a lower version number runs onUpgrade when it is opened.
     */
    private static final int DATABASE_VERSION = 2;

    private void addDefaultItems() {
        BackgroundInfo item1 = new BackgroundInfo("asteroids_back_00.jpg",
                "Nebula 1",
                "Nova Works",
                "https://gallery.example/space", "",
                "", "Space art fantasy", 0,
                0, "");
        BackgroundInfo item2 = new BackgroundInfo("asteroids_back_01.jpg",
                "Nebula 2",
                "Nova Works",
                "https://gallery.example/space", "",
                "", "Space art fantasy", 1, 0, "");

        BackgroundInfo item3 = new BackgroundInfo("asteroids_back_02.jpg",
                "Nebula 3",
                "Nova Works",
                "https://gallery.example/space", "",
                "", "Space art fantasy", 2, 0, "");

        BackgroundInfo item4 = new BackgroundInfo("asteroids_back_03.jpg",
                "Nebula 4",
                "Nova Works",
                "https://gallery.example/space", "",
                "", "Space art fantasy", 3, 0, "");
        BackgroundInfo item5 = new BackgroundInfo("asteroids_back_04.jpg",
                "Nebula 5",
                "Nova Works",
                "https://gallery.example/space", "",
                "", "Space art fantasy", 4, 0, "");
        BackgroundInfo item6 = new BackgroundInfo("asteroids_back_05.jpg",
                "Nebula 6",
                "Nova Works",
                "https://gallery.example/space", "",
                "", "Space art fantasy", 5, 0, "");
        // Items are inserted from item6 down to item1, so AUTOINCREMENT gives item6 _id 1 and
        // item1 _id 6. loadItems sorts by _id DESC, so this order makes "Nebula 1" come first.
        insertItem(item6);
        insertItem(item5);
        insertItem(item4);
        insertItem(item3);
        insertItem(item2);
        insertItem(item1);
    }

    public ArrayList<BackgroundInfo> loadItems() {
        int idx;
        ArrayList<BackgroundInfo> offlineList = new ArrayList<>();
        // This overwrites the shared database field, which insertItem also writes through.
        database = getReadableDatabase();
        String query = "SELECT * FROM offline_items ORDER BY _id DESC";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                idx = cursor.getColumnIndex("filename");
                String filename = cursor.getString(idx);
                idx = cursor.getColumnIndex("title");
                String title = cursor.getString(idx);
                idx = cursor.getColumnIndex("author");
                String author_name = cursor.getString(idx);
                idx = cursor.getColumnIndex("author_link");
                String author_link = cursor.getString(idx);
                idx = cursor.getColumnIndex("package_name");
                String package_name = cursor.getString(idx);
                idx = cursor.getColumnIndex("package_link");
                String package_link = cursor.getString(idx);
                idx = cursor.getColumnIndex("description");
                String description = cursor.getString(idx);
                idx = cursor.getColumnIndex("background_id");
                int background_id = cursor.getInt(idx);
                idx = cursor.getColumnIndex("md5");
                String md5 = cursor.getString(idx);
                // Package size is always 0 here. The resid and hashcode columns are not read back.
                offlineList.add(new BackgroundInfo(filename,
                        title, author_name, author_link, package_name,
                        package_link, description, background_id,
                        0, md5));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Both the cursor and the database are closed before the list is returned.
        database.close();
        return offlineList;
    }

    /**
     * database must already be set, as onCreate does, before this is called.
     */
    public void insertItem(BackgroundInfo offlineItem) {
        ContentValues values = new ContentValues();
        values.put("title", offlineItem.getTitle());
        values.put("filename", offlineItem.getImageFileName());
        values.put("author", offlineItem.getAuthor());
        values.put("author_link", offlineItem.getAuthorLink());
        values.put("description", offlineItem.getDescription());
        values.put("package_name", offlineItem.getPackageName());
        values.put("package_link", offlineItem.getPackageLink());
        values.put("background_id", offlineItem.getBackgroundId());
        // The resid column receives getDownloadCount().
        values.put("resid", offlineItem.getDownloadCount());
        // The hashcode column holds keyHash(), which is the value hasItem matches on.
        values.put("hashcode", offlineItem.keyHash());
        values.put("md5", offlineItem.getMd5());
        // insert reports a failure by returning -1. That value is not checked here.
        database.insert("offline_items", null, values);
    }

    OfflineDatabase(Context context) {
        super(context, "offlineBackgrounds.db", null, DATABASE_VERSION);
    }

    public boolean hasItem(int hashCode) {
        database = getReadableDatabase();
        // hashCode is an int joined into the SQL, so the text is always a numeric literal, such as
        // hashcode=-12 for a negative hash.
        String query = "SELECT * FROM offline_items WHERE hashcode=" + hashCode;
        Cursor cursor = database.rawQuery(query, null);
        // Returns true when one or more rows match.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The field must be set before addDefaultItems, because insertItem writes through it.
        // Without this line, seeding a fresh install would use a null database.
        database = db;
        String sql = "CREATE TABLE offline_items ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, filename TEXT, author TEXT, " +
                "author_link TEXT, description TEXT, package_name TEXT, " +
                "package_link TEXT, background_id INTEGER, resid INTEGER, " +
                "hashcode INTEGER, md5 TEXT )";
        db.execSQL(sql);
        // Seeding runs only when the file is first created. An upgrade does not add the defaults
        // again.
        addDefaultItems();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs for any older version and always adds md5. The table must not already have
        // that column, because SQLite rejects a duplicate column.
        db.execSQL("ALTER TABLE  offline_items add column md5 TEXT ");
    }
}
