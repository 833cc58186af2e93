/*
 * Robolectric tests cover the tabbed book page, the public writer-book page and the intro screen,
 * all against the stubbed backend that setUp starts. Each page is built from the intent extras its
 * caller would put. Several tests start offline to bring up an error view, then restore the
 * network and click that view to load. Sheets opened from a page (feedback, author, seasons) are
 * found among the activity's fragments and polled until their list has the expected size. Ratings
 * and comments are checked by the feedback list growing and by Prefs keys such as
 * "feedback_rate_<link>" and "saveratingallz<id>".
 */
package app.obbefen.roman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.ReadingActivity;
import app.obbefen.roman.activity.UserActivity;
import app.obbefen.roman.activity.WriteActivityPublic;
import app.obbefen.roman.desc.Desc_Activity;
import app.obbefen.roman.desc.Fragment_book;
import app.obbefen.roman.desc.Fragment_book_write_public;
import app.obbefen.roman.desc.Fragment_user;
import app.obbefen.roman.fragment.Fragment_Autor;
import app.obbefen.roman.fragment.Fragment_Feedback;
import app.obbefen.roman.fragment.Fragment_Seasen;
import app.obbefen.roman.lib.MainIntroActivity;
import app.obbefen.roman.lib.Prefs;

import com.hsalf.smilerating.SmileRating;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tabbed book page (Desc_Activity), public writer-book page (WriteActivityPublic) and intro. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        // Every test here, including the intro test that loads nothing, starts from
        // Harness.backend().
        Harness.backend();
    }

    @Test
    public void tabbedPageOfACatalogueBook() {
        // Signing in lets rating and download actions go ahead; the offline writer-page test shows
        // that a signed-out tap goes to the sign-in activity instead.
        Harness.signInTester();
        Harness.network(false);
        // model 0 selects the catalogue layout with three tabs, and the header shows the "title"
        // extra.
        Desc_Activity desc = desc(0, "10001");
        assertEquals("نام رمان : باران", text(desc, R.id.textview));
        assertEquals("توضیحات رمان|صفحه نویسنده|بحث و گفتگو", tabs(desc));
        Fragment_book book = page(desc, 0);
        // An offline first load shows the error card; after the network returns, clicking the card
        // retries.
        Harness.idleUntil(() -> book.errorCard.getVisibility() == View.VISIBLE);
        Harness.network(true);
        book.errorCard.performClick();
        Harness.idleUntil(() -> book.pageLayout.getVisibility() == View.VISIBLE);
        assertEquals("باران در خیابان لاله‌زار", text(book, R.id.txttitle));
        // The average and the two feedback rows load separately, so both are polled together.
        Harness.idleUntil(() -> "4.5".equals(text(book, R.id.rate0)) && count(book.rootView, R.id.recylcerViewfeedback) == 2);

        // Rating with a comment: the list shows it after the server took it.
        book.rootView.findViewById(R.id.card_chat_new).performClick();
        // The comment sheet is the latest dialog; after send the smile view holds 5 at once, and
        // "feedback_rate_10001" is 5 once the list has grown to three rows.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edittxt)).setText("خیلی قشنگ بود");
        sheet.findViewById(R.id.btn_send).performClick();
        assertEquals(5, book.ratingView.getRating());
        Harness.idleUntil(() -> count(book.rootView, R.id.recylcerViewfeedback) == 3);
        assertEquals(5, Prefs.getInt2("feedback_rate_10001", 0));

        // A download that fails closes its progress dialog; online, it downloads, then reads.
        Harness.network(false);
        // An offline download ends with the failure toast and its progress dialog closed; a
        // second, online attempt shows the success alert.
        book.rootView.findViewById(R.id.card_read).performClick();
        Harness.idleUntil(() -> "دانلود با اشکال مواجه شد!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(book.progressDialog.isShowing());
        Harness.network(true);
        book.rootView.findViewById(R.id.card_read).performClick();
        AlertDialog done = Harness.alert();
        assertEquals("رمان با موفقیت دانلود و به لیست رمان های ذخیره شده اضافه شد", Harness.message(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the work posted by the positive button start the reader before the intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent read = shadowOf(desc).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("10001", read.getStringExtra("link"));
        assertTrue(desc.getDatabasePath("10001.db").exists());
    }

    @Test
    public void tabbedPageOfAWriterBook() {
        Harness.signInTester();
        Harness.network(false);
        // model 1 with link 20001 selects the writer-book layout, whose first tab is
        // Fragment_book_write_public.
        Desc_Activity desc = desc(1, "20001");
        Fragment_book_write_public book = page(desc, 0);
        Harness.idleUntil(() -> book.viewError.getVisibility() == View.VISIBLE);
        Harness.network(true);
        book.viewError.performClick();
        Harness.idleUntil(() -> book.viewPage.getVisibility() == View.VISIBLE);
        assertEquals("ماه پشت ابر", text(book, R.id.txttitle));
        assertEquals("nasim", text(book, R.id.txtauthor));
        Harness.idleUntil(() -> "5.0".equals(text(book, R.id.rate0)) && count(book.rootView, R.id.recylcerViewfeedback) == 1);

        // Each rowsOf taps a card and waits for its sheet: feedback with 1 row, author with 1,
        // seasons with 2.
        assertEquals(1, rowsOf(desc, Fragment_Feedback.class, book.rootView.findViewById(R.id.more_feedback), R.id.recyclerview, 1));
        rowsOf(desc, Fragment_Autor.class, book.rootView.findViewById(R.id.card_author), R.id.recyclerview, 1);
        rowsOf(desc, Fragment_Seasen.class, book.rootView.findViewById(R.id.card_read), R.id.recylcerView, 2);
        book.rootView.findViewById(R.id.card_report).performClick();
        // The report click starts an intent that wraps the mail intent in EXTRA_INTENT, and the
        // mail text must carry the novel id.
        Intent mail = shadowOf(desc).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("آیدی رمان: 20001"));

        book.rootView.findViewById(R.id.card_chat_newz).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edittxt)).setText("دلنشین");
        sheet.findViewById(R.id.btn_send).performClick();
        // After send the latest dialog is a loading dialog; once it closes, the feedback sheet
        // must show two rows.
        Dialog loading = ShadowDialog.getLatestDialog();
        Harness.idleUntil(() -> !loading.isShowing());
        rowsOf(desc, Fragment_Feedback.class, book.rootView.findViewById(R.id.more_feedback), R.id.recyclerview, 2);
    }

    @Test
    public void tabbedPageAuthorTabRetries() {
        // No sign-in here: the author tab loads for a signed-out user too.
        Harness.network(false);
        Desc_Activity desc = desc(1, "20001");
        Fragment_user user = page(desc, 1);
        Harness.idleUntil(() -> user.view_error.getVisibility() == View.VISIBLE);
        Harness.network(true);
        user.view_error.performClick();
        Harness.idleUntil(() -> user.view_page.getVisibility() == View.VISIBLE && count(user.rootView, R.id.recyclerview) == 2);
        assertEquals("نسیم رحیمی", text(user, R.id.txtName));
        assertEquals("id: @nasim", text(user, R.id.txtid));
    }

    @Test
    public void writerBookPublicPage() {
        Harness.signInTester();
        WriteActivityPublic page = write();
        // The five counts in "saveratingallz20001" end with the one five-star vote that rate5
        // shows as "1", giving an average of 5.0.
        Harness.idleUntil(() -> "5.0".equals(text(page, R.id.rate0)) && count(page.getWindow().getDecorView(), R.id.recylcerViewfeedback) == 1);
        assertEquals("1", text(page, R.id.rate5));
        assertEquals("0,0,0,0,1", Prefs.getString2("saveratingallz20001"));
        // The author block appears only after a later load, so it is polled separately.
        Harness.idleUntil(() -> page.findViewById(R.id.write_layout).getVisibility() == View.VISIBLE);
        assertEquals("نویسنده: نسیم رحیمی", text(page, R.id.textTitle_write));
        page.findViewById(R.id.card_write).performClick();
        Intent author = shadowOf(page).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("nasim@mail.example", author.getStringExtra("email"));

        rowsOf(page, Fragment_Seasen.class, page.findViewById(R.id.card_read), R.id.recylcerView, 2);
        rowsOf(page, Fragment_Feedback.class, page.findViewById(R.id.more_feedback), R.id.recyclerview, 1);
        page.findViewById(R.id.card_report).performClick();
        Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("آیدی رمان: 20001"));

        // Four stars with a comment: the list reloads with it, and a new visit counts the vote.
        ((ViewGroup) page.findViewById(R.id.ratingView)).getChildAt(3).performClick();
        // Child 3 is the fourth smiley, so the rating becomes 4.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edittxt)).setText("خوب بود");
        sheet.findViewById(R.id.btn_send).performClick();
        Harness.idleUntil(() -> count(page.getWindow().getDecorView(), R.id.recylcerViewfeedback) == 2);
        assertEquals(4, ((SmileRating) page.findViewById(R.id.ratingView)).getRating());
        // A new visit recounts the votes: (5 + 4) / 2 = 4.5, with one vote in rate4.
        WriteActivityPublic again = write();
        Harness.idleUntil(() -> "4.5".equals(text(again, R.id.rate0)));
        assertEquals("1", text(again, R.id.rate4));

        // A novel edited just now says so.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The "time" extra is read as GMT, so formatting now in GMT must read as "0 minutes ago"
        // after the description.
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        assertEquals("دو هم‌کلاسی قدیمی\n\n\nآخرین ویرایش: 0 minutes ago", text(write(gmt.format(new Date())), R.id.txtdescription));
    }

    @Test
    public void writerBookPublicPageOffline() {
        // The first, online visit fills the cache that the second, offline visit shows.
        WriteActivityPublic first = write();
        Harness.idleUntil(() -> count(first.getWindow().getDecorView(), R.id.recylcerViewfeedback) == 1 && "5.0".equals(text(first, R.id.rate0)));
        Harness.network(false);
        WriteActivityPublic page = write();
        // The saved rating buckets and the cached comments are shown without a connection.
        assertEquals("5.0", text(page, R.id.rate0));
        Harness.idleUntil(() -> count(page.getWindow().getDecorView(), R.id.recylcerViewfeedback) == 1);

        View smileys = page.findViewById(R.id.ratingView);
        ((ViewGroup) smileys).getChildAt(2).performClick();
        // A signed-out tap starts the sign-in activity instead of opening the rating sheet.
        assertEquals(GoogleActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        Harness.signInTester();
        ((ViewGroup) smileys).getChildAt(2).performClick();
        // The send fails offline with a toast, and the sheet is shown again with its send button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        Harness.idleUntil(() -> "ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید".equals(ShadowToast.getTextOfLatestToast()));
        // The sheet comes back with the rating for another try.
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_send) != null);
    }

    @Test
    public void introOpensOnTheIntroScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainIntroActivity.class);
        // The intent must resolve through the manifest to MainIntroActivity, and setup must bring
        // it to RESUMED.
        assertEquals(MainIntroActivity.class.getName(), intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0).name);
        MainIntroActivity intro = Robolectric.buildActivity(MainIntroActivity.class, intent).setup().get();
        assertEquals(Lifecycle.State.RESUMED, intro.getLifecycle().getCurrentState());
    }

    // ---- helpers ----

    private static Desc_Activity desc(int model, String link) {
        // "title" is fixed; "model" chooses the layout and "link" is the book id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Desc_Activity.class).putExtra("model", model).putExtra("title", "باران").putExtra("link", link);
        return Robolectric.buildActivity(Desc_Activity.class, intent).setup().get();
    }

    private static WriteActivityPublic write() {
        // A fixed edit time is used wherever the test doesn't check the "ago" text.
        return write("2025-03-12 19:20:00");
    }

    /** The page as a writers' list opens it, for the novel last edited at the time (GMT). */
    private static WriteActivityPublic write(String time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteActivityPublic.class).putExtra("id", 20001).putExtra("status", 3)
                .putExtra("title", "ماه پشت ابر").putExtra("bio", "دو هم‌کلاسی قدیمی").putExtra("model", "عاشقانه")
                .putExtra("email", "nasim@mail.example").putExtra("time", time);
        return Robolectric.buildActivity(WriteActivityPublic.class, intent).setup().get();
    }

    /** Selects the tab and gives the page the pager shows for it. */
    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F page(Desc_Activity desc, int tab) {
        // Each poll advances the looper by 20 ms so delayed tab work runs, then looks for the
        // fragment tagged "f" plus the tab index with its view created.
        desc.tabLayout.getTabAt(tab).select();
        Harness.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Fragment f = desc.getSupportFragmentManager().findFragmentByTag("f" + tab);
            return f != null && f.getView() != null;
        });
        return (F) desc.getSupportFragmentManager().findFragmentByTag("f" + tab);
    }

    private static String tabs(Desc_Activity desc) {
        StringBuilder s = new StringBuilder();
        // Tab titles are joined with "|", with no separator before the first.
        for (int i = 0; i < desc.tabLayout.getTabCount(); i++) s.append(i > 0 ? "|" : "").append(desc.tabLayout.getTabAt(i).getText());
        return s.toString();
    }

    /** Taps the view, finds the sheet it opened and waits for its list to show the rows. */
    private static int rowsOf(FragmentActivity a, Class<? extends Fragment> sheet, View tap, int list, int rows) {
        // Any fragment of the class qualifies, so an earlier sheet of the same class that already
        // has the expected size also ends the wait; the returned value is always the requested
        // rows.
        tap.performClick();
        Harness.idleUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (sheet.isInstance(f) && f.getView() != null && count(f.getView(), list) == rows) return true;
            }
            return false;
        });
        return rows;
    }

    private static int count(View root, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(list)).getAdapter();
        // Returns -1 while the list is hidden or has no adapter, so a wait for an empty list never
        // passes on a placeholder.
        return root.findViewById(list).getVisibility() != View.VISIBLE || adapter == null ? -1 : adapter.getItemCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Fragment f, int id) {
        // The fragment's view must already be created, or getView() gives null.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }
}
