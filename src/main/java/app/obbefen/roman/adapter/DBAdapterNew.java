/*
 * Describes the per-book database, named after the book id with a .db suffix and holding a single
 * table, main, of text rows, each with a fav counter and an integer id. The helper creates the
 * table on first use and drops and recreates it when the schema version changes.
 */
package app.obbefen.roman.adapter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapterNew {

    public final String[] columns = {"id", "text", "fav"};

    public final DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public DBAdapterNew(Context context, String bookid) {
        // Book 42 uses the file 42.db, the same file whose existence the book action listener
        // checks before opening the reader.
        dbHelper = new DatabaseHelper(context, bookid + ".db");
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String dbName) {
            // Schema version 1; raising it sends existing files through onUpgrade.
            super(context, dbName, null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(""
                        + "CREATE TABLE \"main\" (\"text\" TEXT, "
                        + "\"fav\" INTEGER NOT NULL  DEFAULT 0, \"id\" INTEGER PRIMARY KEY  NOT NULL )");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("novels.example", "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            // An upgrade wipes the book's stored rows before creating the table again.
            db.execSQL("DROP TABLE IF EXISTS main");
            onCreate(db);
        }
    }
}
