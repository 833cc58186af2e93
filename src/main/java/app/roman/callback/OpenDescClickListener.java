/*
 * Opens DescActivity for a list item when its view is tapped, copying the item's fields from the
 * model into intent extras. The type value picks a branch, but all three branches put the same
 * extras, the same modelzzz value of 0 and the same flag. So the screen that opens and the data it
 * gets do not depend on type.
 */
package app.roman.callback;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.adapter.ListModel;

/**
 * Click listener for opening a novel's description
 * Opens DescActivity with the novel's information (id, title, author, genre, etc.)
 */
public final class OpenDescClickListener implements View.OnClickListener {

    /**
     * Held by reference; its fields are read only when a click arrives, not when the listener is
     * built.
     */
    public final ListModel model;
    public final int type;

    public OpenDescClickListener(ListModel model, int type) {
        this.type = type;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                // The context comes from the tapped view at click time rather than being stored,
                // so the listener keeps no context of its own.
                Context context = v.getContext();
                Intent intent = new Intent(context, DescActivity.class);

                // Pass novel data to DescActivity
                intent.putExtra("id", model.id);
                intent.putExtra("title", model.title);
                intent.putExtra("author", model.author);
                intent.putExtra("genre", model.genre);
                intent.putExtra("description", model.description);
                intent.putExtra("subject", model.subject);
                intent.putExtra("link", model.link);
                intent.putExtra("view", model.view);
                intent.putExtra("dl", model.dl);
                // modelzzz is 0 here, the same value WriteNewResponseHandler sends with the same
                // keys, while WriteAdResponseHandler sends 1 with a different set of extras.
                intent.putExtra("modelzzz", 0);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is
                // not an Activity, such as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 1:
                Context context2 = v.getContext();
                Intent intent2 = new Intent(context2, DescActivity.class);

                // Pass novel data to DescActivity
                intent2.putExtra("id", model.id);
                intent2.putExtra("title", model.title);
                intent2.putExtra("author", model.author);
                intent2.putExtra("genre", model.genre);
                intent2.putExtra("description", model.description);
                intent2.putExtra("subject", model.subject);
                intent2.putExtra("link", model.link);
                intent2.putExtra("view", model.view);
                intent2.putExtra("dl", model.dl);
                intent2.putExtra("modelzzz", 0);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context2.startActivity(intent2);
                break;
            // Any type besides 0 and 1 lands here and still opens the same screen with the same
            // extras.
            default:
                Context context3 = v.getContext();
                Intent intent3 = new Intent(context3, DescActivity.class);

                // Pass novel data to DescActivity
                intent3.putExtra("id", model.id);
                intent3.putExtra("title", model.title);
                intent3.putExtra("author", model.author);
                intent3.putExtra("genre", model.genre);
                intent3.putExtra("description", model.description);
                intent3.putExtra("subject", model.subject);
                intent3.putExtra("link", model.link);
                intent3.putExtra("view", model.view);
                intent3.putExtra("dl", model.dl);
                intent3.putExtra("modelzzz", 0);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context3.startActivity(intent3);
                break;
        }
    }
}
