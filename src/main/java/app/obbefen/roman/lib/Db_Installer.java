/*
 * Checks whether the named database's "main" table holds any rows. When it holds none, it hands
 * DatabaseCopyTask to a new single-thread executor together with a main-looper handler. The check
 * itself runs on the calling thread.
 */
package app.obbefen.roman.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.obbefen.roman.adapter.DBAdapterEmoji;

import app.bookmark.dialog.DatabaseCopyTask;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Db_Installer {
    public static void installIfEmpty(Context act, String dbname){
        Handler handler;
        Executor executor;
        DBAdapterEmoji DbEmoji = new DBAdapterEmoji(act, dbname);
        DbEmoji.open();
        ArrayList contactListResult = DBAdapterEmoji.toFlowerList(
                DbEmoji.database.query("main", DbEmoji.columns, null, null, null, null, "RANDOM()", "30"));
        DbEmoji.close();
        Log.i("pashmak", "result: flowers.size():" + contactListResult.size());
        if (contactListResult.size() == 0) {
            executor = Executors.newSingleThreadExecutor();
            handler = new Handler(Looper.getMainLooper());
            executor.execute(new DatabaseCopyTask(act,dbname,handler,1));
        }
    }

}
