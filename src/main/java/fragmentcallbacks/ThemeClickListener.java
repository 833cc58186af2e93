/*
 * Handles a tap on one theme swatch. It stores the swatch's index under the "theme" preference and
 * recolours the given card and text view with that theme's colours. Kinds 0 to 5 use their own
 * value, and any other kind uses 6, so the stored index and the colours always agree within a
 * branch. Each recolour calls Simple_code.getThemeColor with the context, the theme index, and 0
 * for the card background or 1 for the text colour.
 */
package fragmentcallbacks;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.obbefen.roman.fragment.Fragment_Menu;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

public final class ThemeClickListener implements View.OnClickListener {

    /**
     * The card recoloured with the chosen theme's background colour.
     */
    private final CardView cardView;
    private final Context context;
    /**
     * The label recoloured with the chosen theme's text colour.
     */
    private final TextView textView;
    /**
     * Selects the theme index. Values 0 to 5 map to themselves, and anything else to 6.
     */
    private final int kind;

    public ThemeClickListener(CardView cardView, Context context, TextView textView, int kind) {
        this.cardView = cardView;
        this.context = context;
        this.textView = textView;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind){
            case 0:

                // Saved before recolouring, so the stored preference matches what the card now
                // shows.
                Prefs.putInt("theme", 0);

                new Simple_code();
                // getThemeColor is called on the class. Its third argument picks the colour slot:
                // 0 for the card background, 1 for the text.
                cardView.setCardBackgroundColor(Simple_code.getThemeColor(context, 0, 0));
                new Simple_code();
                textView.setTextColor(Simple_code.getThemeColor(context, 0, 1));
                break;
            case 1:

                Prefs.putInt("theme", 1);

                new Simple_code();
                cardView.setCardBackgroundColor(Simple_code.getThemeColor(context, 1, 0));
                new Simple_code();
                textView.setTextColor(Simple_code.getThemeColor(context, 1, 1));
                break;
            case 2:

                Prefs.putInt("theme", 2);

                new Simple_code();
                cardView.setCardBackgroundColor(Simple_code.getThemeColor(context, 2, 0));
                new Simple_code();
                textView.setTextColor(Simple_code.getThemeColor(context, 2, 1));
                break;
            case 3:

                Prefs.putInt("theme", 3);

                new Simple_code();
                cardView.setCardBackgroundColor(Simple_code.getThemeColor(context, 3, 0));
                new Simple_code();
                textView.setTextColor(Simple_code.getThemeColor(context, 3, 1));
                break;
            case 4:

                Prefs.putInt("theme", 4);

                new Simple_code();
                cardView.setCardBackgroundColor(Simple_code.getThemeColor(context, 4, 0));
                new Simple_code();
                textView.setTextColor(Simple_code.getThemeColor(context, 4, 1));
                break;
            case 5:

                Prefs.putInt("theme", 5);

                new Simple_code();
                cardView.setCardBackgroundColor(Simple_code.getThemeColor(context, 5, 0));
                new Simple_code();
                textView.setTextColor(Simple_code.getThemeColor(context, 5, 1));
                break;
            // Any kind outside 0 to 5, for example 7 or -1, stores and shows theme 6.
            default:

                Prefs.putInt("theme", 6);

                new Simple_code();
                cardView.setCardBackgroundColor(Simple_code.getThemeColor(context, 6, 0));
                new Simple_code();
                textView.setTextColor(Simple_code.getThemeColor(context, 6, 1));
        }
    }
}
