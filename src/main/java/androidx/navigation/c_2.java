package androidx.navigation;

import android.view.View;

/**
 * Click handler of a list row; the mode picks the action for the row at position in adapter.
 */
public final class c_2 implements View.OnClickListener {
    private final Object adapter;
    private final int position;
    private final int mode;

    public c_2(Object adapter, int position, int mode) {
        this.adapter = adapter;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
    }
}
