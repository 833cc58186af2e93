/*
 * Stores favourite books in a local SQLite database named md_book with a single table, main.
 * DatabaseHelper creates the table, and open() must run before any query or write, because the
 * database field stays null until then. Reads pass their cursor to toFlowerList, which copies each
 * row into a Sh_Flower and closes the cursor. close() releases the helper when done.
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

public class DBAdapter {

    /**
     * The projection used by getFavorites; every column here is read back by toFlowerList.
     */
    public final String[] columns = {"id", "title", "subject", "img_adrs", "content", "more", "fav"};
    public final DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public DBAdapter(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Columns map onto differently named fields: subject goes to status, img_adrs to picKey,
     * content to author, more to summary and fav to kind.
     */
    public static ArrayList toFlowerList(Cursor cursor) {
        ArrayList flowers = new ArrayList();
        // An empty cursor yields an empty list, and the cursor is closed in both cases.
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                Sh_Flower flower = new Sh_Flower();

                flower.id = (cursor.getInt(cursor.getColumnIndex("id")));
                flower.title = (cursor.getString(cursor.getColumnIndex("title")));
                flower.status = (cursor.getString(cursor.getColumnIndex("subject")));
                flower.picKey = (cursor.getString(cursor.getColumnIndex("img_adrs")));
                flower.author = (cursor.getString(cursor.getColumnIndex("content")));
                flower.summary = (cursor.getString(cursor.getColumnIndex("more")));
                flower.kind = (cursor.getInt(cursor.getColumnIndex("fav")));

                flowers.add(flower);
            }
        }
        cursor.close();

        return flowers;
    }

    public void close() {
        dbHelper.close();
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public final void deleteById(int id) {
        // The id is compared as quoted text, so id 7 becomes the clause id LIKE '7'.
        String args = "id LIKE '" + id + "'";
        database.delete("main", args, null);
    }

    public final ArrayList getFavorites() throws SQLException {
        String selection = "fav == 1";
        // The first argument true asks for distinct rows, so identical rows come back only once.
        return toFlowerList(database.query(true, "main", columns, selection, null, null, null, null, null));
    }

    /**
     * No id is supplied, so SQLite assigns one through the INTEGER PRIMARY KEY column.
     */
    public final void insertFavorite(String title, String content, String more, String subject, String pickey) {
        ContentValues values = new ContentValues();

        values.put("img_adrs", pickey);
        values.put("subject", subject);
        values.put("content", content);
        values.put("more", more);
        values.put("title", title);
        // Setting fav to 1 makes the row match the filter used by getFavorites.
        values.put("fav", 1);


        database.insert("main", null, values);
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // The database name is fixed and the schema version is 1; raising it triggers
            // onUpgrade.
            super(context, "md_book", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(""
                        + "CREATE TABLE \"main\" (\"title\" TEXT, \"content\" TEXT, \"more\" TEXT, "
                        + "\"fav\" INTEGER NOT NULL  DEFAULT 0, \"subject\" TEXT, \"img_adrs\" TEXT, \"id\" INTEGER PRIMARY KEY  NOT NULL )");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("novels.example", "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            // An upgrade drops the table and recreates it empty, so every stored favourite is
            // lost.
            db.execSQL("DROP TABLE IF EXISTS main");
            onCreate(db);
        }
    }
}
