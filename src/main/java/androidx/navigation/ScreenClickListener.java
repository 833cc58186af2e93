package androidx.navigation;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.obbefen.roman.activity.TextEditorActivity;
import app.obbefen.roman.activity.TextViewActivity;
import app.obbefen.roman.adapter.ListModelWritePart;
import app.obbefen.roman.bookmark.Fragment_Bookmark;
import app.obbefen.roman.desc.Fragment_user;
import app.obbefen.roman.fragment.Fragment_Main;
import app.obbefen.roman.fragment.Fragment_Write_ad;
import app.obbefen.roman.fragment.Fragment_Write_list;

/**
 * Click handler shared by several screens; the mode picks the action and target is the screen or
 * row it acts on.
 */
public final class ScreenClickListener implements View.OnClickListener {
    private final int mode;
    private final Object target;

    public ScreenClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 1: {
                // Save button of the part editor.
                TextEditorActivity activity = (TextEditorActivity) target;
                activity.saveText(activity, activity.editText.getText().toString());
                break;
            }
            case 2: {
                // A part of a public novel: read it.
                ListModelWritePart part = (ListModelWritePart) target;
                Context context = view.getContext();
                Intent intent = new Intent(context, TextViewActivity.class);
                intent.putExtra("id", part.id);
                intent.putExtra("bookid", part.bookId);
                intent.putExtra("title", part.title);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case 3:
                // Error cards: load again.
                ((Fragment_Bookmark) target).loadBookmarks();
                break;
            case 5:
                ((Fragment_user) target).LoadUser();
                break;
            case 6:
                ((Fragment_Main) target).loadFirstPage();
                break;
            case 9:
                ((Fragment_Write_ad) target).loadBooks();
                break;
            case 10:
                ((Fragment_Write_list) target).reset();
                break;
            default:
                // Mode 7, the search icon, only opens the search field, which SearchView does
                // itself.
                break;
        }
    }
}
