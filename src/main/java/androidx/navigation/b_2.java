package androidx.navigation;

import android.view.View;

import app.obbefen.roman.fragment.Fragment_Main;

/**
 * Click handler shared by several screens; the mode picks the action and target is the screen or
 * row it acts on.
 */
public final class b_2 implements View.OnClickListener {
    private final int mode;
    private final Object target;

    public b_2(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 6:
                // Error card of a home list: load the first page again.
                ((Fragment_Main) target).loadFirstPage();
                break;
            default:
                break;
        }
    }
}
