/*
 * Wraps a SQLite database whose file name is given by the caller, holding a single table, main, of
 * titled entries with a subject and a fav counter. Entries can be listed by subject or by highest
 * fav, and the counter raised by one. The name passes through the static dbName field, which the
 * helper's constructor reads. As with the other adapters, open() must come before any query.
 */
package app.obbefen.roman.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBAdapterEmoji {

    public final String[] columns = {"id", "title", "subject", "fav"};
    /**
     * Static and therefore shared: every instance overwrites it, and the helper uses whatever
     * value was set last.
     */
    public static String dbName = "";
    public final DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public DBAdapterEmoji(Context context, String _dbName) {
        // Must be assigned before the helper is built, because the helper's constructor reads this
        // static field for the file name.
        dbName = _dbName;
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Only id, title, subject and fav are mapped; Sh_Flower's other fields keep their defaults.
     */
    public static ArrayList toFlowerList(Cursor cursor) {
        ArrayList flowers = new ArrayList();
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                Sh_Flower flower = new Sh_Flower();

                flower.id = (cursor
                        .getInt(cursor.getColumnIndex("id")));
                flower.title = (cursor
                        .getString(cursor.getColumnIndex("title")));
                flower.status = (cursor.getString(cursor
                        .getColumnIndex("subject")));
                flower.kind = (cursor.getInt(cursor.getColumnIndex("fav")));

                flowers.add(flower);
            }
        }
        cursor.close();

        return flowers;
    }

    public final void close() {
        dbHelper.close();
    }

    public final void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The subject is bound as a parameter rather than pasted into the clause, and the query
     * returns distinct rows.
     */
    public final ArrayList getBySubject(String subject) {
        return toFlowerList(database.query(true, "main", columns,
                "subject == ?", new String[]{String.valueOf(subject)}, null, null,
                null, null));
    }

    /**
     * Only rows with a positive fav are returned, highest first, limited to 500 rows.
     */
    public final ArrayList getTopFavorites() {
        return toFlowerList(database.query("main", columns,
                "fav > 0", null, null, null, "fav DESC",
                "500"));
    }

    /**
     * The new value is computed from the count the caller passes, not read from the row; passing 4
     * stores 5 whatever the row holds.
     */
    public final void incrementFav(int id, int curfav) {
        ContentValues values = new ContentValues();
        values.put("fav", curfav + 1);
        database.update("main", values, "id=" + id, null);
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Takes the file name from the static field set by the outer constructor.
            super(context, DBAdapterEmoji.dbName, null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(""
                        + "CREATE TABLE \"main\" (\"title\" TEXT, "
                        + "\"fav\" INTEGER NOT NULL  DEFAULT 0, \"subject\" TEXT, \"id\" INTEGER PRIMARY KEY  NOT NULL )");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("novels.example", "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS main");
            onCreate(db);
        }
    }
}
