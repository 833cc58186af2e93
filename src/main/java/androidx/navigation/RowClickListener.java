package androidx.navigation;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.obbefen.roman.activity.ReadingActivity;
import app.obbefen.roman.adapter.Sh_Flower;
import app.obbefen.roman.adapter.SimpleStringRecyclerViewAdapternew;

/**
 * Click handler of a list row; the mode picks the action for the row at position in adapter.
 */
public final class RowClickListener implements View.OnClickListener {
    private final Object adapter;
    private final int position;
    private final int mode;

    public RowClickListener(Object adapter, int position, int mode) {
        this.adapter = adapter;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 1: {
                // A downloaded book: open it in the reader.
                Sh_Flower book = ((SimpleStringRecyclerViewAdapternew) adapter).items.get(position);
                Context context = view.getContext();
                Intent intent = new Intent(context, ReadingActivity.class);
                intent.putExtra("title", book.title);
                intent.putExtra("link", book.picKey);
                context.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
