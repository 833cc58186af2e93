/*
 * Saves a book's feedback text and smiley rating when the feedback dialog closes, then asks the
 * host screen to redraw its rating. The kind picks which of four host types target is cast to and
 * which of its fields supplies the book key. Both values are stored in Prefs under a prefix joined
 * to that key. A dismiss listener runs on every dismissal, not only after a button press, so typed
 * text is saved however the dialog is closed.
 */
package listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.WriteActivityPublic;
import app.obbefen.roman.desc.Fragment_book;
import app.obbefen.roman.desc.Fragment_book_write_public;
import app.obbefen.roman.lib.Prefs;

import com.hsalf.smilerating.SmileRating;

// Shared logic for feedback save on dismiss

public final class FeedbackDismissListener implements DialogInterface.OnDismissListener {

    private static final String KEY_FEED = "feedback_text_";
    private static final String KEY_RATE = "feedback_rate_";

    private final int kind;
    /**
     * Must be an instance of the type that kind selects, or the cast in onDismiss throws
     * ClassCastException: DescActivity for 0, WriteActivityPublic for 1, Fragment_book for 2, and
     * Fragment_book_write_public otherwise.
     */
    private final Object target;
    private final EditText input;
    private final SmileRating smile_rating;

    public FeedbackDismissListener(Object target, EditText input, SmileRating rating, int kind) {
        this.kind = kind;
        this.target = target;
        this.input = input;
        this.smile_rating = rating;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                DescActivity da = (DescActivity) target;
                // A download link of 42 gives the keys feedback_text_42 and feedback_rate_42. In
                // every branch both writes happen before the host's refresh call.
                Prefs.putString(KEY_FEED + da.downloadLink, input.getText().toString());
                Prefs.putInt(KEY_RATE + da.downloadLink, smile_rating.getRating());
                da.setupRatingView();
                break;
            case 1:
                WriteActivityPublic wap = (WriteActivityPublic) target;
                Prefs.putString(KEY_FEED + wap.bookId, input.getText().toString());
                Prefs.putInt(KEY_RATE + wap.bookId, smile_rating.getRating());
                wap.setupSmileys();
                break;
            case 2:
                Fragment_book fb = (Fragment_book) target;
                Prefs.putString(KEY_FEED + fb.bookLink, input.getText().toString());
                Prefs.putInt(KEY_RATE + fb.bookLink, smile_rating.getRating());
                fb.setupRatingView();
                break;
            default:
                Fragment_book_write_public fbp = (Fragment_book_write_public) target;
                Prefs.putString(KEY_FEED + fbp.link, input.getText().toString());
                Prefs.putInt(KEY_RATE + fbp.link, smile_rating.getRating());
                fbp.setupRating();
        }
    }
}
