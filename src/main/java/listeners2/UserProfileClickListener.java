/*
 * Opens UserActivity for a given user, passing the email as the "email" extra. Every kind value
 * leads to the same activity start with the same extra.
 */
package listeners2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.obbefen.roman.activity.UserActivity;

public final class UserProfileClickListener implements View.OnClickListener {

    public final int kind;
    public final String email;

    public UserProfileClickListener(String email,int kind) {
        this.kind = kind;
        this.email = email;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The clicked view's own context starts the activity, so the listener needs to
                // hold no context of its own.
                Context context = view.getContext();
                Intent intent = new Intent(context, UserActivity.class);
                intent.putExtra("email", email);
                context.startActivity(intent);
                break;
            default:
                Context context2 = view.getContext();
                Intent intent2 = new Intent(context2, UserActivity.class);
                intent2.putExtra("email", email);
                context2.startActivity(intent2);
                break;
        }
    }
}
