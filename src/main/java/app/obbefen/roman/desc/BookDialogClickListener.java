/*
 * Handles the download dialog's buttons for Fragment_book, with the action number chosen at
 * construction picking the branch.
 */
package app.obbefen.roman.desc;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.obbefen.roman.activity.ReadingActivity;
import app.obbefen.roman.lib.Simple_code;

import java.io.File;

public final class BookDialogClickListener implements DialogInterface.OnClickListener {
    public final Fragment_book fragment;
    public final int action;

    public BookDialogClickListener(Fragment_book fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
                // Action 0 cancels the running download, interrupting it if it has started, and
                // then removes its files. downloadTask must be non-null here, which holds once a
                // default branch has started a download.
                fragment.downloadTask.cancel(true);
                fragment.deleteDownloadFiles();
                return;
            default:
                // Any other action opens the reader when the book's .db file already exists.
                // Otherwise it starts a fresh download when the network is up, or shows a toast
                // when it is not, the same steps as BookActionClickListener's default branch.
                if (new File(fragment.requireContext().getDatabasePath(fragment.bookLink + ".db").getParent() + "/" + fragment.bookLink + ".db").exists()) {
                    Intent intent = new Intent(fragment.requireContext(), ReadingActivity.class);
                    intent.putExtra("title", fragment.bookTitle);
                    intent.putExtra("link", fragment.bookLink);
                    fragment.startActivity(intent);
                    return;
                } else {
                    new Simple_code();
                    if (Simple_code.isNetworkConnected(fragment.requireContext())) {
                        fragment.downloadTask = fragment.new DownloadTask(fragment.requireContext());
                        fragment.downloadTask.execute("https://dl.bookhub.example/roman/book/" + fragment.bookLink + ".zip");
                        return;
                    } else {
                        Toast.makeText(fragment.requireContext(), "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
        }
    }
}
