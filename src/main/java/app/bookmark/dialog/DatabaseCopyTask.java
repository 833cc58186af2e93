/*
 * Background task that copies an asset named fileName into the app's databases directory and then
 * posts a CompletionRunnable to the given handler. Both modes run the same copy; mode 0 posts code
 * 0, and any other mode posts code 1. The completion is posted whether the copy succeeded or
 * failed, and after a failure it is posted only once the partial file has been deleted.
 */
package app.bookmark.dialog;

import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseCopyTask implements Runnable {
    /**
     * Only picks the code posted at the end and does not change the copy.
     */
    public final int mode;
    public final Context context;
    public final String fileName;
    public final Handler handler;


    public DatabaseCopyTask(Context context, String fileName, Handler handler, int i) {
        mode = i;
        this.context = context;
        this.fileName = fileName;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    // The target is the app's databases directory. If that directory is missing,
                    // opening the output throws, and the exception is caught below.
                    String outFileName = this.context.getDatabasePath(this.fileName).getParent() + "/";
                    InputStream myInput = this.context.getAssets().open(this.fileName);
                    OutputStream myOutput = new FileOutputStream(outFileName + this.fileName);
                    // Copies in 1024-byte chunks. A 2500-byte asset is read as 1024, 1024 and 452
                    // bytes, then read returns -1 and the loop closes both streams.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int length = myInput.read(buffer);
                        // A read of 0 or -1 ends the loop, so only positive counts are written.
                        if (length > 0) {
                            myOutput.write(buffer, 0, length);
                        } else {
                            myInput.close();
                            myOutput.close();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial copy is removed, so the next start finds the table empty and
                    // copies again.
                    this.context.getDatabasePath(this.fileName).delete();
                }
                // Runs on the handler's thread, not on the thread running this task.
                this.handler.post(new CompletionRunnable(0));
                break;
            default:
                try {
                    // Same copy as mode 0; only the posted code differs.
                    String outFileName = this.context.getDatabasePath(this.fileName).getParent() + "/";
                    InputStream myInput = this.context.getAssets().open(this.fileName);
                    OutputStream myOutput = new FileOutputStream(outFileName + this.fileName);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int length = myInput.read(buffer);
                        if (length > 0) {
                            myOutput.write(buffer, 0, length);
                        } else {
                            myInput.close();
                            myOutput.close();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    this.context.getDatabasePath(this.fileName).delete();
                }
                this.handler.post(new CompletionRunnable(1));
                break;
        }
    }
}
